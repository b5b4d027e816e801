/*
 * Turns the result of a transaction fetch into a socket reply. A found Transaction is serialized
 * with Gson and sent as a SocketLogRes through the responder's manager. A null result or a failure
 * is sent as an error through the same responder.
 */
package org.elvatro;

import android.util.Log;

import com.google.gson.Gson;

import java.util.Objects;

import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;
import org.elvatro.mss.msau.sdk.model.domain.INetFetchObserver;
import org.elvatro.mss.msau.sdk.network.dto.common.ErrorCode;
import org.elvatro.mss.msau.sdk.network.dto.common.Transaction;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketLogReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketLogRes;

public class SocketLogFetchObserver implements INetFetchObserver {

    public final CertImportHandler context;
    public final ResultCallback callback;
    public final SocketLogReq request;

    public SocketLogFetchObserver(CertImportHandler certImportHandler, ResultCallback result, SocketLogReq req){
        this.context = certImportHandler;
        this.callback = result;
        this.request = req;
    }

    /**
     * callback must be a SocketResponder, since both paths cast it. Failures are reported as
     * INTERNAL_ERROR with the exception's message.
     */
    @Override
    public void onFetchFailed(MSAUSDKException e) {
        // the shared logger has to be set up before anything is logged
        Objects.requireNonNull(AppContext.appComponent);
        // The tag comes from the handler held in context, which is used for nothing else here.
        Log.e(context.TAG, "Error ", e);
        ((SocketResponder) callback).sendError(ErrorCode.INTERNAL_ERROR, e.getMessage());
    }

    @Override
    public void onFetchSuccessful(Object o) {
        // A non-null result that is not a Transaction fails this cast with ClassCastException.
        Transaction transaction = (Transaction) o;

        if (transaction == null) {
            ((SocketResponder) callback).sendError(ErrorCode.NO_ENTITY,
                    "transaction no found for id = " + request.getId());
            return;
        }

        String trxJson = new Gson().toJson(transaction);
        // The reply carries the request's messageId and is sent against the responder's stored
        // request, not this.request.
        SocketLogRes response = new SocketLogRes(trxJson, request.getMessageId());
        SocketResponder resultCallback = (SocketResponder) callback;
        resultCallback.manager.sendResponse(resultCallback.request, response);
    }
}
