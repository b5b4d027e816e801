/*
 * Lists socket message types for connection setup and heartbeat, key management, signing and
 * decryption, and control messages such as logout, echo and error.
 */
package org.elvatro.mss.msau.sdk.network.dto.common;

public enum SocketMessageType {
    UNKNOWN,
    HANDSHAKE,
    PUSH_SYNCH,
    PUSH_HANDSHAKE,
    HEARTBEAT,

    GENERATE_KEY_PAIR,
    ALL_PUBLIC_KEYS,
    PUBLIC_KEY,
    KEY_ID,
    SHOW_MESSAGE,
    DELETE_KEY,
    IMPORT_KEY,

    SIGN,
    DECRYPT,

    LOG_DETAILS,
    FORCE_LOGOUT,
    IMPORT_CERT,
    ECHO,
    APDU,
    ERROR
}
