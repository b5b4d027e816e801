package org.elvatro.mss.msau.sdk.network.dto.RA;

/** The registration authority took a certificate request under this transaction. */
public class IssueCertRes extends BaseRAResponse {
}
