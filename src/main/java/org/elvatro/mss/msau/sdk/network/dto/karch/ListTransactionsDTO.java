/*
 * Serializable wrapper around a list of Transaction objects, read through getContent.
 */
package org.elvatro.mss.msau.sdk.network.dto.karch;

import java.io.Serializable;
import java.util.List;

import org.elvatro.mss.msau.sdk.network.dto.common.Transaction;

public class ListTransactionsDTO implements Serializable {

    /**
     * Has no setter, so it is filled through this public field and stays null until then.
     */
    public List<Transaction> content;


    public List<Transaction> getContent() {
        return content;
    }


}
