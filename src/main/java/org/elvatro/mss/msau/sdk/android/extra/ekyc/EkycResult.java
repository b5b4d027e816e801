/*
 * Carries the outcome of one EKYC check: an error type and a tracking receipt, both set once in
 * the constructor.
 */
package org.elvatro.mss.msau.sdk.android.extra.ekyc;

public class EkycResult {
    public final EkycErrorType ekycErrorType;
    public final String trackingReceipt;

    public EkycResult(EkycErrorType ekycErrorType, String trackingRecp) {
        this.ekycErrorType = ekycErrorType;
        this.trackingReceipt = trackingRecp;
    }

    /**
     * Returns the ekycErrorType field, even though the getter has a different name.
     */
    public EkycErrorType getEkycAuthErrorType() {
        return ekycErrorType;
    }

    public String getTrackingReceipt() {
        return trackingReceipt;
    }
}
