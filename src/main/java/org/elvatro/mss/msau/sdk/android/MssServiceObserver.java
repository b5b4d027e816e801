/*
 * Listens for MSS service events and, for each success or failure event except key removal, posts
 * a toast runnable to the main thread. The runnables read the stored context, and the failure text
 * argument is not shown. onKeyRemoved does nothing, and the MSAU argument is not kept.
 */
package org.elvatro.mss.msau.sdk.android;

import android.content.Context;

import org.elvatro.MssEventListener;
import org.elvatro.mss.msau.sdk.model.crypto.CertInfo;
import org.elvatro.mss.msau.sdk.model.crypto.KeyInfo;

public class MssServiceObserver implements MssEventListener {
    public final Context context;

    public MssServiceObserver(MSAU msau, Context context) {
        this.context = context;
    }

    @Override
    public void onKeyRemoved(KeyInfo keyInfo) {
    }

    @Override
    public void onGenerateKeyFailed(String s) {
        AndroidUIUtil.runOnUIThread(new GenerateKeyFailedToast(this));
    }

    @Override
    public void onSignFailed(String s) {
        AndroidUIUtil.runOnUIThread(new SignFailedToast(this));
    }

    @Override
    public void onSignSucceed() {
        AndroidUIUtil.runOnUIThread(new SignSuccessToast(this));
    }

    @Override
    public void onGenerateKeySucceed(KeyInfo keyInfo) {
        AndroidUIUtil.runOnUIThread(new GenerateKeySuccessToast(this));
    }

    @Override
    public void onImportCertSucceed(CertInfo certInfo) {
        AndroidUIUtil.runOnUIThread(new ImportCertSuccessToast(this));
    }
}
