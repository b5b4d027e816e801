/*
 * Stages of certificate issuance, declared in order from INITIAL to FINISHED.
 */
package org.elvatro.mss.msau.sdk.network.dto.RA;

public enum IssueCertInProgressStep {
    INITIAL, KEY_GENERATED, CSR_SIGNED, CERT_CREATED, CERT_IMPORTED, FINISHED
}
