/*
 * Lists stored transactions a page of five at a time and opens TransactionDetailActivity for a
 * tapped entry. onCreate clears the list, registers userOperationObserver with the user manager
 * and requests page 0 from the user repository, handing a TransactionListCallback the activity and
 * a waiting dialog. loadMore requests the next page the same way. Observer events call
 * refreshList, and unregisterObserver removes the observer.
 */
package org.elvatro.mss.msau.sdk.android.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.elvatro.BaseActivity;
import org.elvatro.MsauUserManager;
import org.elvatro.RefreshRunnable;
import org.elvatro.TransactionListCallback;
import org.elvatro.mss.msau.sdk.android.AndroidUIUtil;
import org.elvatro.mss.msau.sdk.android.MSAU;
import org.elvatro.mss.msau.sdk.android.R;
import org.elvatro.mss.msau.sdk.extra.IUserCryptoCreator;
import org.elvatro.mss.msau.sdk.extra.IUserOperationObserver;
import org.elvatro.mss.msau.sdk.model.crypto.CertInfo;
import org.elvatro.mss.msau.sdk.model.crypto.KeyInfo;
import org.elvatro.mss.msau.sdk.model.domain.IUserPreference;
import org.elvatro.mss.msau.sdk.network.dto.common.Transaction;

public class TransactionListActivity extends BaseActivity {


    public ListView listView;
    public List<Transaction> transactions = new ArrayList<>();
    /**
     * Zero-based index of the last requested page; loadMore increments it before fetching, so its
     * first call asks for page 1.
     */
    public int page = 0;
    /** True while a page is being fetched. */
    public boolean loading;

    /**
     * Only key deletion, key generation, signing and certificate issuance refresh the list; the
     * authentication, lock, login and registration callbacks do nothing.
     */
    public IUserOperationObserver userOperationObserver = new   IUserOperationObserver() {
        @Override
        public void onUserAuthenticationChanged(IUserCryptoCreator from, IUserCryptoCreator to) {

        }

        @Override
        public void onKeyDeleted(KeyInfo keyInfo) {
            refreshList(TransactionListActivity.this);
        }

        @Override
        public void onUserLocked() {

        }

        @Override
        public void onUserLoggedIn(IUserCryptoCreator userCryptoCreator) {

        }

        @Override
        public void onKeyGenerated(KeyInfo keyInfo) {
            refreshList(TransactionListActivity.this);
        }

        @Override
        public void onSignSucceed() {
            refreshList(TransactionListActivity.this);

        }

        @Override
        public void onCertIssued(CertInfo certInfo) {
            refreshList(TransactionListActivity.this);

        }

        @Override
        public void onUserRegistered(IUserPreference userPreference) {

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_list);
        final TransactionListActivity activity = this;
        listView = findViewById(R.id.transaction_list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes transactions directly, so that list must hold entries in the
                // order they are displayed.
                Transaction transaction = transactions.get(position);
                Intent intent = new Intent(activity, TransactionDetailActivity.class);
                // The Transaction travels as a Serializable extra under the key
                // TransactionDetailActivity reads.
                intent.putExtra("TRANSACTION_JSON_EXTRA", transaction);
                startActivity(intent);
            }
        });
        // Clearing before the first fetch makes each new activity instance start from an empty
        // list.
        this.transactions.clear();
        MSAU.getInstance().getUserManager().addUserOperationObserver(userOperationObserver);
        ProgressDialog waitingPopup = AndroidUIUtil.showWaitingUIThread(this);
        // Page size 5 is shared with loadMore.
        MsauUserManager.getUserManager().getUserRepo().
                listTransactions(page, 5, new TransactionListCallback(this, waitingPopup));
    }


    @Override
    public void unregisterObserver() {
        MSAU.getInstance().getUserManager().removeUserOperationObserver(userOperationObserver);
    }

    public static boolean isLoading(TransactionListActivity transactionListActivity) {
        return transactionListActivity.loading;
    }


    /**
     * Takes a View so it can serve as a click handler.
     */
    public void loadMore(View v) {
        TransactionListActivity.this.page = TransactionListActivity.this.page + 1;
        ProgressDialog waitingPopup = AndroidUIUtil.showWaitingUIThread(TransactionListActivity.this);
        MsauUserManager.getUserManager().getUserRepo().
                listTransactions(page, 5, new TransactionListCallback(TransactionListActivity.this, waitingPopup));
    }

    public static void refreshList(TransactionListActivity activity) {
        // runOnUiThread runs the RefreshRunnable at once on the main thread and posts it there
        // otherwise, so calls from any thread reach the views on the main thread.
        activity.runOnUiThread(new RefreshRunnable(activity));
    }
}
