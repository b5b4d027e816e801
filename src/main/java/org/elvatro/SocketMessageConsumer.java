package org.elvatro;

import org.elvatro.mss.msau.sdk.extra.IDispatcherConnector;
import org.elvatro.mss.msau.sdk.extra.IMessageConsumer;

/**
 * The user manager's place among the dispatcher's message consumers. The SDK has no message of
 * its own outside the protocol, so it takes none and leaves them to the host's consumers.
 */
public class SocketMessageConsumer implements IMessageConsumer {
    public final MsauUserManager manager;
    public IDispatcherConnector connector;

    public SocketMessageConsumer(MsauUserManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean processReceivedMessage(String message) {
        return false;
    }

    @Override
    public void setDispatcherConnector(IDispatcherConnector dispatcherConnector) {
        this.connector = dispatcherConnector;
    }
}
