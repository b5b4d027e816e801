package org.elvatro.mss.msau.sdk.network.dto.RA;

import java.io.Serializable;

/** What every registration-authority answer carries: the transaction it belongs to. */
public class BaseRAResponse implements Serializable {
    public String transactionId;

    public String getTransactionId() {
        return transactionId;
    }
}
