/*
 * Builds one text row per transaction, in the order of the activity's list. Each row is the title
 * that TransactionTypeMapper picks, a space, and the transaction id. Each run swaps in a new
 * adapter.
 */
package org.elvatro;

import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.elvatro.mss.msau.sdk.android.ui.activity.TransactionListActivity;
import org.elvatro.mss.msau.sdk.network.dto.common.Transaction;

/** Shows the loaded transactions, a row each with its type and id; runs on the main thread. */
public class RefreshRunnable implements Runnable {
    public final TransactionListActivity activity;

    public RefreshRunnable(TransactionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<String> rows = new ArrayList<>();
        for (Transaction transaction : activity.transactions) {
            // A transaction with id 42 shows as its type's title followed by " 42".
            rows.add(activity.getString(TransactionTypeMapper.getTitleResId(transaction)) + " " + transaction.getId());
        }
        // This touches the list view, so it has to run on the main thread.
        activity.listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
    }
}
