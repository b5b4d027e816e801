/*
 * Loads one page of transactions into a TransactionListActivity while its progress dialog shows.
 * Constructing it sets the activity's loading flag. Either callback clears that flag after
 * dismissing the dialog.
 */
package org.elvatro;

import android.app.ProgressDialog;

import java.util.List;

import org.elvatro.mss.msau.sdk.android.AndroidUIUtil;
import org.elvatro.mss.msau.sdk.android.ui.activity.TransactionListActivity;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;
import org.elvatro.mss.msau.sdk.model.domain.INetFetchObserver;
import org.elvatro.mss.msau.sdk.network.dto.common.Transaction;

/** Appends a fetched page of transactions to the list, or shows why it could not be fetched. */
public class TransactionListCallback implements INetFetchObserver<List<? extends Transaction>> {
    public final TransactionListActivity activity;
    public final ProgressDialog dialog;

    public TransactionListCallback(TransactionListActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
        activity.loading = true;
    }

    @Override
    public void onFetchSuccessful(List<? extends Transaction> page) {
        dialog.dismiss();
        // Pages are appended, not replaced, so each successful fetch grows the list before the
        // refresh.
        activity.transactions.addAll(page);
        activity.loading = false;
        TransactionListActivity.refreshList(activity);
    }

    @Override
    public void onFetchFailed(MSAUSDKException e) {
        dialog.dismiss();
        activity.loading = false;
        // Nothing is added on failure, so the list keeps what it already had.
        AndroidUIUtil.showErrorDialogUIThread(activity, e);
    }
}
