package org.elvatro.mss.msau.sdk.extra;

/**
 * Outbound side of the channel that a message consumer is given to send through.
 */
public interface IDispatcherConnector {

    /**
     * send string message to other side party
     */
    boolean sendMessage(String message);

}
