/*
 * Lists the user's certificates, sorted, with one CertItemView row each inside a layout. onCreate
 * starts a background load behind a waiting dialog and registers an observer. The load writes
 * certs, then posts populateList to the UI thread, which rebuilds every row from that list. The
 * observer reacts only to issued certificates and deleted keys, by running a UiRunnable through
 * reloadOnUiThread. unregisterObserver removes that same observer instance. The static methods
 * just forward to the instance ones.
 */
package org.elvatro.mss.msau.sdk.android.ui.activity;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.elvatro.AppContext;
import org.elvatro.BaseActivity;
import org.elvatro.CertItemView;
import org.elvatro.MsauUserManager;
import org.elvatro.UiRunnable;
import org.elvatro.mss.msau.sdk.android.AndroidUIUtil;
import org.elvatro.mss.msau.sdk.android.MSAU;
import org.elvatro.mss.msau.sdk.android.R;
import org.elvatro.mss.msau.sdk.extra.IUserCryptoCreator;
import org.elvatro.mss.msau.sdk.extra.IUserOperationObserver;
import org.elvatro.mss.msau.sdk.model.crypto.CertInfo;
import org.elvatro.mss.msau.sdk.model.crypto.KeyInfo;
import org.elvatro.mss.msau.sdk.model.domain.IUserPreference;

public class CertListActivity extends BaseActivity {

	/**
	 * Replaced by each load and read by populateList; it starts empty, so rendering before a load
	 * shows no rows.
	 */
	public List<CertInfo> certs;
	public IUserOperationObserver userObserver;

	public static void refreshList(CertListActivity certListActivity) {
		certListActivity.populateList();
	}

	public CertListActivity() {
		super();
		AndroidUIUtil uiUtil = AppContext.appComponent.uiUtil;

		this.certs = new ArrayList<>();
		this.userObserver = new IUserOperationObserver() {
			@Override
			public void onUserRegistered(IUserPreference pref) {
			}

			@Override
			public void onKeyGenerated(KeyInfo scard) {
			}

			@Override
			public void onCertIssued(CertInfo cert) {
				reloadOnUiThread(CertListActivity.this);
			}

			@Override
			public void onUserLoggedIn(IUserCryptoCreator user) {
			}

			@Override
			public void onUserLocked() {
			}

			@Override
			public void onUserAuthenticationChanged(IUserCryptoCreator previousAuthenticatedUser, IUserCryptoCreator newAuthenticatedUser) {
			}

			@Override
			public void onKeyDeleted(KeyInfo keyInfo) {
				reloadOnUiThread(CertListActivity.this);
			}

			@Override
			public void onSignSucceed() {
			}
		};
	}

	public static void loadCerts(final CertListActivity certListActivity, boolean fromCache) {
		certListActivity.loadCerts(fromCache);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cert_list);

		// false selects the background-thread path with a waiting dialog.
		loadCerts(false);

		MSAU.getInstance().getUserManager().addUserOperationObserver(this.userObserver);
	}

	public static void reloadOnUiThread(final CertListActivity certListActivity) {
		certListActivity.runOnUiThread(new UiRunnable(certListActivity));
	}

	/**
	 * With true, listing, sorting and populateList all run on the calling thread, which must then
	 * be the UI thread because populateList touches views.
	 */
	public final void loadCerts(boolean isPrivilegedThread) {
		if (isPrivilegedThread) {
			this.certs = MsauUserManager
					.getUserManager()
					.getUserRepo()
					.listCerts();
			// Sorts in place by CertInfo's natural order, so the list returned by the repository
			// must be modifiable.
			Collections.sort(this.certs);
			populateList();
		} else {
			final ProgressDialog pd = AndroidUIUtil.showWaitingUIThread(this);

			new Thread() {
				@Override
				public void run() {
					try {
						certs = MsauUserManager
								.getUserManager()
								.getUserRepo()
								.listCerts();
						Collections.sort(certs);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								refreshList(CertListActivity.this);
							}
						});

						// Dismissed right after posting, so the dialog can close before the rows
						// are drawn.
						pd.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
						pd.dismiss();
					}

				}
			}.start();
		}
	}

	public final void populateList() {

		LinearLayout linearLayout = findViewById(R.id.certListLinearLayout);

		// Cleared first so that repeated loads replace rows instead of appending duplicates.
		linearLayout.removeAllViews();

		for (CertInfo certInfo : this.certs) {
			CertItemView itemView = new CertItemView(CertListActivity.this, certInfo);

			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			Resources resources = getResources();
			// Converts dp to pixels, truncated by the int cast: at density 1.5, 10dp gives 15px
			// and 5dp gives 7px.
			int topBottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
			int leftRightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());

			// Argument order is left, top, right, bottom.
			parms.setMargins(leftRightMargin, topBottomMargin, leftRightMargin, topBottomMargin);

			itemView.setLayoutParams(parms);

			linearLayout.addView(itemView);
		}
	}

	@Override
	public void unregisterObserver() {
		MSAU.getInstance().getUserManager().removeUserOperationObserver(this.userObserver);
	}
}
