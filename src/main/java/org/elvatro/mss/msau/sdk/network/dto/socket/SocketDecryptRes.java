/*
 * Response of type DECRYPT carrying the decrypted data for a given message id.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

public class SocketDecryptRes extends SocketCommonRes {
    public String decryptedData;

    public SocketDecryptRes(String decryptedData, String messageId) {
        super(SocketMessageType.DECRYPT, messageId);
        this.decryptedData = decryptedData;
    }

    public String getDecryptedData() {
        return decryptedData;
    }

    public SocketDecryptRes setDecryptedData(String decryptedData) {
        this.decryptedData = decryptedData;
        return this;
    }

    /**
     * Prints only decryptedData, so "abc" gives SocketDecryptRes{decryptedData='abc'} and null
     * gives 'null'; the message id and success flag are left out.
     */
    @Override
    public String toString() {
        return "SocketDecryptRes{" +
                "decryptedData='" + decryptedData + "'" +
                '}';
    }
}
