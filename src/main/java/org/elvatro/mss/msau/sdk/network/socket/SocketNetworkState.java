package org.elvatro.mss.msau.sdk.network.socket;

/** Where the connection to the dispatcher stands. */
public enum SocketNetworkState {
    CONNECTION_STABLISHED, HANDSHAKE_DONE, CONNECTION_FAILED, SESSION_EXPIRED
}
