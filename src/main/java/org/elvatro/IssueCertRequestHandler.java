/*
 * Receives the registration authority's answer to an issue-certificate request. On success, it
 * polls the transaction status on a background thread for as long as the status is in progress.
 * Every outcome, including errors from the first call, reaches the result handler through deliver,
 * which runs a DeliverErrorRunnable on the handler's activity UI thread. A null error is passed
 * only when the final status is OK.
 */
package org.elvatro;

import java.io.IOException;

import org.elvatro.mss.msau.sdk.android.ui.activity.IssueCertResultHandler;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUExceptionType;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;
import org.elvatro.mss.msau.sdk.network.dto.RA.IssueCertRes;
import org.elvatro.mss.msau.sdk.network.dto.RA.IssueCertTransactionRes;
import org.elvatro.mss.msau.sdk.network.dto.RA.RemoteIssueCertReq;
import org.elvatro.mss.msau.sdk.network.dto.common.ErrorCode;
import org.elvatro.mss.msau.sdk.network.service.RAService;

import retrofit2.Response;

/**
 * Once the registration authority takes the request, follows its status until the certificate is
 * issued (meanwhile the authority has the device make and use the key over the socket) or fails.
 */
public class IssueCertRequestHandler implements ServiceFactory.ResponseCallback<IssueCertRes> {
    /**
     * This delay comes before every status request, the first included, so each poll costs at
     * least two seconds.
     */
    private static final long POLL_MILLIS = 2000;

    public final CertIssuer certIssuer;
    public final IssueCertResultHandler handler;
    public final ServiceFactory serviceFactory;
    public final RemoteIssueCertReq request;

    public IssueCertRequestHandler(CertIssuer certIssuer, IssueCertResultHandler handler, ServiceFactory serviceFactory, RemoteIssueCertReq request) {
        this.certIssuer = certIssuer;
        this.handler = handler;
        this.serviceFactory = serviceFactory;
        this.request = request;
    }

    @Override
    public void onSuccess(final IssueCertRes result) {
        new Thread(() -> {
            // The loop runs only while this callback's recorded status equals
            // RA_ISSUE_IN_PROGRESS, and each successful poll feeds the new body into it through
            // onSuccess.
            IssueCertCallback status = new IssueCertCallback();
            RAService service = serviceFactory.createService(RAService.class);
            String bearer = certIssuer.userManager.userPreference.getApiBearerToken();
            try {
                while (status.issueCertResult.getTransactionStatus() == ErrorCode.RA_ISSUE_IN_PROGRESS.getCodeValue()) {
                    Thread.sleep(POLL_MILLIS);
                    Response<IssueCertTransactionRes> response = service.getIssueCertStatus(result.getTransactionId(), bearer).execute();
                    if (!response.isSuccessful()) {
                        // A response that is not a success stops polling at once and delivers an
                        // error built from its HTTP code and its body text.
                        deliver(serviceFactory.createException(response.code(), response.errorBody().string()), null);
                        return;
                    }
                    status.onSuccess(response.body());
                }
            } catch (IOException | InterruptedException e) {
                deliver(serviceFactory.createException(e), null);
                return;
            }
            // Both outcomes pass the transaction id; any final status other than OK becomes
            // ISSUE_CERT_FAILED.
            boolean issued = status.issueCertResult.getTransactionStatus() == ErrorCode.OK.getCodeValue();
            deliver(issued ? null : new MSAUSDKException(MSAUExceptionType.ISSUE_CERT_FAILED), result.getTransactionId());
        }).start();
    }

    private void deliver(MSAUSDKException error, String transactionId) {
        handler.activity.runOnUiThread(new DeliverErrorRunnable(handler, error, transactionId));
    }

    @Override
    public void onError(int code, String errorMessage) {
        deliver(serviceFactory.createException(code, errorMessage), null);
    }

    @Override
    public void onFailure(Throwable e) {
        deliver(serviceFactory.createException(e), null);
    }
}
