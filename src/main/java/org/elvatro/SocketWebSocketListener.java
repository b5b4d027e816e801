package org.elvatro;

import android.util.Log;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import org.elvatro.mss.msau.sdk.network.dto.socket.lifecycle.SocketHandshakeReq;
import org.elvatro.mss.msau.sdk.network.socket.SocketNetworkState;

/**
 * WebSocket Listener implementation
 * used to manage web socket events
 */
public class SocketWebSocketListener extends WebSocketListener {

    public String tag = SocketWebSocketListener.class.getName();

    public interface SocketStateCallback {
        void onMessageReceived(WebSocket webSocket, String message);
    }

    /**
     * Every callback casts this to WebSocketManager, so any other implementation throws
     * ClassCastException.
     */
    public final SocketStateCallback listener;
    public boolean connected = false;
    /** The socket last opened, until it opens, fails or closes. */
    public volatile WebSocket opening;

    /**
     * Create a WebSocket Listener
     * that implements the interface
     * <br>
     * to receive web socket events
     *
     * @param listener the listener
     */
    public SocketWebSocketListener(SocketStateCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        if (webSocket == opening) {
            opening = null;
        }
        Log.i(tag, "CLOSE on web socket :: " + code + " " + reason);
        ((WebSocketManager) this.listener).setNetworkState(SocketNetworkState.CONNECTION_FAILED);
        this.connected = false;
        // 1000 is the normal-closure status code from the WebSocket standard.
        webSocket.close(1000, null);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        if (webSocket == opening) {
            opening = null;
        }
        // Reading the response body can throw. The catch makes sure connected is still cleared and
        // the error is still logged.
        try {
            ((WebSocketManager) this.listener).setNetworkState(SocketNetworkState.CONNECTION_FAILED);
            Log.i(tag, "Failure on web socket :: "
                    + (response != null ? response.code() : "NULL") + "  "
                    + (response != null && response.body() != null ? response.body().string() : "NULL"));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        this.connected = false;
        Log.e(tag, "Error ", t);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        Log.i(tag, "MESSAGE TEXT on web socket :: " + text);
        ((WebSocketManager) listener).onMessageReceived(webSocket, text);
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        if (webSocket == opening) {
            opening = null;
        }
        Log.i(tag, "OPEN web socket :: ");
        ((WebSocketManager) this.listener).setNetworkState(SocketNetworkState.CONNECTION_STABLISHED);
        // Not volatile, so other threads may see a stale value.
        this.connected = true;
        // The handshake carries the token, the UUID and the phone number; it can go only once the
        // socket is open. Its reply sets clientIdentifier.
        WebSocketManager manager = (WebSocketManager) this.listener;
        manager.sendMessage(manager.toJson(new SocketHandshakeReq(manager.userPreference.getSocketJwt(),
                manager.userPreference.getUUID(), manager.userPreference.getPhoneNum())));
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        Log.i(tag, "MESSAGE BYTES on web socket :: " + bytes.hex());
    }

}
