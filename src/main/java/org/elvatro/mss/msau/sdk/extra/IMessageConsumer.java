/*
 * Receives string messages and is handed the connector it replies through.
 */
package org.elvatro.mss.msau.sdk.extra;

public interface IMessageConsumer {

    boolean processReceivedMessage(String message);

    void setDispatcherConnector(IDispatcherConnector dispatcherConnector);

}
