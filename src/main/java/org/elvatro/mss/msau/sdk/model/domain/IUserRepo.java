/*
 * Repository interface for a user's keys and certificates and their transactions.
 */
package org.elvatro.mss.msau.sdk.model.domain;

import java.util.List;

import org.elvatro.VaProvider;
import org.elvatro.mss.msau.sdk.model.crypto.CertInfo;
import org.elvatro.mss.msau.sdk.model.crypto.KeyInfo;
import org.elvatro.mss.msau.sdk.network.dto.common.Transaction;

public interface IUserRepo {

    List<KeyInfo> listKeyInfos();

    KeyInfo getKeyInfoByID(String keyId);

    List<CertInfo> listCerts();

    CertInfo getCetInfoByID(String certId);

    public VaProvider getVAProvider();

    /**
     * Unlike the key and certificate lookups, transaction calls return nothing directly; results
     * arrive through the given INetFetchObserver, one page of the given size at a time.
     */
    void listTransactions(int page, int size, INetFetchObserver<List<? extends Transaction>> transFetchListener);

    void getTransactionByID(String trxId, INetFetchObserver<Transaction> transFetchListener);
}
