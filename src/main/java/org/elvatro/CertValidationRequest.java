/*
 * Turns the three outcomes of a validation-authority call into one status for a CertStatusChecker
 * listener. Only a success stores the status on the CertInfo. An error response or a thrown
 * failure reports UNKNOWN to the listener and leaves the certificate's stored status as it was.
 */
package org.elvatro;

import org.elvatro.mss.msau.sdk.model.crypto.CertInfo;

/** Keeps the status the validation authority gives a certificate and reports it. */
public class CertValidationRequest implements ServiceFactory.ResponseCallback<CertInfo.CertValidationStatus> {
    public final VaProvider vaProvider;
    public final CertInfo certInfo;
    public final CertStatusChecker.StatusListener listener;

    public CertValidationRequest(VaProvider vaProvider, CertInfo certInfo, CertStatusChecker.StatusListener listener) {
        this.vaProvider = vaProvider;
        this.certInfo = certInfo;
        this.listener = listener;
    }

    @Override
    public void onSuccess(CertInfo.CertValidationStatus status) {
        // Stored before the listener is called, so a listener that reads certInfo already sees the
        // new status.
        certInfo.setCertValidationStatus(status);
        listener.onStatusChecked(status);
    }

    @Override
    public void onError(int code, String errorMessage) {
        listener.onStatusChecked(CertInfo.CertValidationStatus.UNKNOWN);
    }

    @Override
    public void onFailure(Throwable e) {
        listener.onStatusChecked(CertInfo.CertValidationStatus.UNKNOWN);
    }
}
