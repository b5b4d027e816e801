/*
 * Response to an issue-certificate transaction query. It adds a numeric status and the last
 * issuance step reached to BaseRAResponse.
 */
package org.elvatro.mss.msau.sdk.network.dto.RA;

public class IssueCertTransactionRes extends BaseRAResponse {
    public int transactionStatus;
    /**
     * Null until set, which is distinct from INITIAL.
     */
    public IssueCertInProgressStep lastIssueCertInProgressStep;

    public IssueCertInProgressStep getLastIssueCertInProgressStep() {
        return lastIssueCertInProgressStep;
    }

    public int getTransactionStatus() {
        return transactionStatus;
    }

    public void setLastIssueCertInProgressStep(IssueCertInProgressStep lastIssueCertInProgressStep) {
        this.lastIssueCertInProgressStep = lastIssueCertInProgressStep;
    }

    public void setTransactionStatus(int transactionStatus) {
        this.transactionStatus = transactionStatus;
    }
}
