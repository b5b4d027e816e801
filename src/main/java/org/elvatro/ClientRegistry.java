/*
 * Passes one imported certificate first to every registered socket-event listener, then to each
 * operation observer that MsauUserManager.instance holds.
 */
package org.elvatro;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.elvatro.mss.msau.sdk.extra.IUserOperationObserver;
import org.elvatro.mss.msau.sdk.model.crypto.CertInfo;

/** The listeners of socket events, told when a certificate is imported. */
public class ClientRegistry {
    /**
     * Copy-on-write, so listeners can be added or removed while registerCertificate iterates,
     * without a ConcurrentModificationException.
     */
    public final List<MssEventListener> listeners = new CopyOnWriteArrayList<>();

    public void registerCertificate(CertInfo certInfo) {
        for (MssEventListener listener : listeners) {
            listener.onImportCertSucceed(certInfo);
        }
        for (IUserOperationObserver observer : MsauUserManager.instance.operationObservers) {
            observer.onCertIssued(certInfo);
        }
    }
}
