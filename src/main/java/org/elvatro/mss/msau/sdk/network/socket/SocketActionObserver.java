/*
 * Callback interface for socket events: three methods each receive one decoded incoming request
 * (key-pair generation, signing, certificate import), and the fourth receives each change of
 * connection state.
 */
package org.elvatro.mss.msau.sdk.network.socket;

import org.elvatro.mss.msau.sdk.network.dto.socket.SocketGenerateKeyPairReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketImportCertReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketSignReq;

/** Hears the dispatcher's requests as they arrive, and the connection's state. */
public interface SocketActionObserver {
    void onGenrateKeyRequestReceived(SocketGenerateKeyPairReq request);

    void onSignRequestReceived(SocketSignReq request);

    void onImportCertRequestReceived(SocketImportCertReq request);

    void onNetworkStateChanged(SocketNetworkState state);
}
