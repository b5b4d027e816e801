/*
 * Answers key and certificate lookups for the SDK. Key infos come straight from the UserPreference
 * list. Certificates are parsed from cert_<keyId>.der files in the private msau directory, one
 * file per key. Lookups by id scan the list and return null when nothing matches. Transaction
 * calls build a ServiceFactory for the key-archive endpoint, send the preference's bearer token,
 * and report results and errors asynchronously to the given observer.
 */
package org.elvatro;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.elvatro.mss.msau.sdk.model.crypto.CertInfo;
import org.elvatro.mss.msau.sdk.model.crypto.KeyInfo;
import org.elvatro.mss.msau.sdk.model.domain.INetFetchObserver;
import org.elvatro.mss.msau.sdk.model.domain.IUserRepo;
import org.elvatro.mss.msau.sdk.model.domain.UserPreference;
import org.elvatro.mss.msau.sdk.network.dto.common.Transaction;
import org.elvatro.mss.msau.sdk.network.dto.karch.ListTransactionsDTO;
import org.elvatro.mss.msau.sdk.network.service.KArchService;

/**
 * The registered user's keys (kept in the user preference), their certificates (files in the
 * app's "msau" directory) and the transaction log on the key archive.
 */
public class CertStatusChecker implements IUserRepo {
    public final MsauUserManager manager;
    public final UserPreference keyStore;

    public CertStatusChecker(MsauUserManager manager, UserPreference keyStore) {
        this.manager = manager;
        this.keyStore = keyStore;
    }

    @Override
    public List<KeyInfo> listKeyInfos() {
        return keyStore.getKeyInfoList();
    }

    @Override
    public KeyInfo getKeyInfoByID(String keyId) {
        for (KeyInfo info : keyStore.getKeyInfoList()) {
            // The first match wins if ids repeat. The stored id is the receiver of equals, so a
            // null keyId just finds nothing.
            if (info.getKeyID().equals(keyId)) {
                return info;
            }
        }
        return null;
    }

    public String getKeyFileName(String keyId) {
        // Example: key 7 maps to cert_7.der. The id is used as it is.
        return "cert_" + keyId + ".der";
    }

    private File certificateFile(String keyId) {
        // Needs AppContext.appComponent to be set, i.e. the SDK initialized; getDir creates the
        // directory if it does not exist.
        return new File(AppContext.appComponent.msauConfig.context.getDir("msau", Context.MODE_PRIVATE), getKeyFileName(keyId));
    }

    public void saveCertificate(Integer keyId, byte[] encoded) throws IOException {
        // String concatenation turns a null id into cert_null.der, and an existing file is
        // overwritten. The stream closes even if write fails, and the IOException reaches the
        // caller.
        try (OutputStream out = new FileOutputStream(certificateFile("" + keyId))) {
            out.write(encoded);
        }
    }

    @Override
    public List<CertInfo> listCerts() {
        List<CertInfo> certs = new ArrayList<>();
        for (KeyInfo info : keyStore.getKeyInfoList()) {
            File file = certificateFile(info.getKeyID());
            // Keys without a certificate file are skipped, so the result can be shorter than the
            // key list.
            if (!file.exists()) {
                continue;
            }
            try (InputStream in = new FileInputStream(file)) {
                // The whole file is read into memory and parsed as one X.509 certificate.
                X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(IOUtils.toByteArray(in)));
                certs.add(new CertInfo(info.getKeyID(), certificate));
            } catch (IOException | CertificateException e) {
                // A file that cannot be read or parsed is logged under the manager's tag and left
                // out, and the rest are still returned.
                android.util.Log.e(manager.tag, "Error ", e);
            }
        }
        return certs;
    }

    @Override
    public CertInfo getCetInfoByID(String certId) {
        // Goes through listCerts, so every certificate file is parsed again on each call.
        for (CertInfo cert : listCerts()) {
            if (cert.getKeyID().equals(certId)) {
                return cert;
            }
        }
        return null;
    }

    @Override
    public VaProvider getVAProvider() {
        // Each call builds a new VaProvider over the same preference.
        return new VaProvider(keyStore);
    }

    @Override
    public void listTransactions(int page, int size, final INetFetchObserver<List<? extends Transaction>> observer) {
        // One factory per call builds the service, wraps the callback and creates the exceptions,
        // so errors are mapped by the factory that sent the request.
        final ServiceFactory factory = new ServiceFactory(ServiceFactory.DssEndpointConfig.KEY_ARCH);
        factory.createService(KArchService.class).listTransactions(keyStore.getApiBearerToken(), page, size)
                .enqueue(factory.new ResponseAdapter<>(new FetchCallback<ListTransactionsDTO>(factory, observer) {
                    @Override
                    public void onSuccess(ListTransactionsDTO result) {
                        // Only the result's content list reaches the observer.
                        observer.onFetchSuccessful(result.getContent());
                    }
                }));
    }

    @Override
    public void getTransactionByID(String trxId, final INetFetchObserver<Transaction> observer) {
        final ServiceFactory factory = new ServiceFactory(ServiceFactory.DssEndpointConfig.KEY_ARCH);
        factory.createService(KArchService.class).getTransaction(keyStore.getApiBearerToken(), trxId)
                .enqueue(factory.new ResponseAdapter<>(new FetchCallback<Transaction>(factory, observer) {
                    @Override
                    public void onSuccess(Transaction result) {
                        observer.onFetchSuccessful(result);
                    }
                }));
    }

    /** Hands a fetch's errors to its observer. */
    private abstract static class FetchCallback<T> implements ServiceFactory.ResponseCallback<T> {
        private final ServiceFactory factory;
        private final INetFetchObserver<?> observer;

        FetchCallback(ServiceFactory factory, INetFetchObserver<?> observer) {
            this.factory = factory;
            this.observer = observer;
        }

        @Override
        public void onError(int code, String errorMessage) {
            // An error code and message become an SDK exception through the issuing factory, so
            // the observer sees the same failure callback on both error paths.
            observer.onFetchFailed(factory.createException(code, errorMessage));
        }

        @Override
        public void onFailure(Throwable e) {
            observer.onFetchFailed(factory.createException(e));
        }
    }

    /** Hears a certificate's status from the validation authority. */
    public interface StatusListener {
        void onStatusChecked(CertInfo.CertValidationStatus status);
    }
}
