/*
 * Credential modes a user can hold; UserPreference defaults to APP_PINCODE_CREDENTIAL.
 */
package org.elvatro.mss.msau.sdk.model.domain;

public enum UserCredentialsType {
    AUTO, APP_PINCODE_CREDENTIAL, DEVICE_SIMPLE_CREDENTIAL, DEVICE_BIOMETRICS
}
