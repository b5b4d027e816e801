/*
 * Response of type ALL_PUBLIC_KEYS listing key id strings.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import java.util.ArrayList;
import java.util.List;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

public class SocketGetAllPublicRes extends SocketCommonRes {
    public List<String> keyIDList = new ArrayList<String>();

    public SocketGetAllPublicRes(List<String> keyIDList, String messageId) {
        super(SocketMessageType.ALL_PUBLIC_KEYS, messageId);
        // Replaces the empty list from the field initialiser with the argument, so passing null
        // leaves keyIDList null rather than empty.
        this.keyIDList = keyIDList;
    }

    public List<String> getKeyIDList() {
        return keyIDList;
    }

    public SocketGetAllPublicRes setKeyIDList(List<String> keyIDList) {
        this.keyIDList = keyIDList;
        return this;
    }
}
