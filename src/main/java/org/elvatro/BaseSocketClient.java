package org.elvatro;

import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.elvatro.mss.msau.sdk.network.dto.socket.SocketCommonReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketCommonRes;
import org.elvatro.mss.msau.sdk.network.socket.SocketActionObserver;

/**
 * JSON framing and the request queue of the dispatcher socket: requests are handled one at a time,
 * and replying to the one at the head starts the next.
 */
public abstract class BaseSocketClient {
    public final List<SocketActionObserver> socketActionObservers = new CopyOnWriteArrayList<>();
    public CertImportHandler certImportHandler;
    public CertStatusChecker certStatusChecker;
    private final Gson gson = new Gson();

    public <T> T parseJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public abstract boolean sendMessage(String message);

    public void sendResponse(SocketCommonReq request, SocketCommonRes response) {
        sendMessage(toJson(response));
        WebSocketManager manager = (WebSocketManager) this;
        boolean wasQueued;
        synchronized (manager) {
            wasQueued = manager.pendingRequests.removeIf(queued -> queued == request);
        }
        if (wasQueued) {
            manager.processPendingRequests();
        }
    }
}
