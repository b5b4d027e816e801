/*
 * Lists the outcomes that end a user authentication without success.
 */
package org.elvatro.mss.msau.sdk.extra;

public enum UserAuthenticationFailedReason {

    USER_CANCELED, USER_UNAUTHORIZED, USER_PIN_LOCKED, USER_PIN_EMPTY, USER_NOT_RESPOND,

}
