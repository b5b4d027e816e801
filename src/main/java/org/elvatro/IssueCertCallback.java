/*
 * Holds the latest certificate-issue transaction result for callers that poll issueCertResult;
 * only a non-null success response replaces the preset in-progress value.
 */
package org.elvatro;

import org.elvatro.mss.msau.sdk.network.dto.RA.IssueCertInProgressStep;
import org.elvatro.mss.msau.sdk.network.dto.RA.IssueCertTransactionRes;
import org.elvatro.mss.msau.sdk.network.dto.common.ErrorCode;

/**
 * The result starts as in progress at INITIAL. onError and onFailure leave it unchanged.
 */
public class IssueCertCallback implements ServiceFactory.ResponseCallback {

    /**
     * Volatile so a thread polling the field sees the object stored by onSuccess.
     */
    public volatile IssueCertTransactionRes issueCertResult;

    public IssueCertCallback() {
        issueCertResult = new IssueCertTransactionRes();
        issueCertResult.setLastIssueCertInProgressStep(IssueCertInProgressStep.INITIAL);
        issueCertResult.setTransactionStatus(ErrorCode.RA_ISSUE_IN_PROGRESS.getCodeValue());
    }

    @Override
    public void onSuccess(Object res) {
        // A null response casts without error and is ignored below; any object of another type
        // throws ClassCastException here.
        IssueCertTransactionRes response = (IssueCertTransactionRes) res;
        if (response != null) {
            issueCertResult = response;
        }
    }

    @Override
    public void onError(int responseCode, String apiId) {

    }

    @Override
    public void onFailure(Throwable error) {

    }
}
