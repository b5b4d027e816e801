/*
 * Screen that starts the MSAU SDK with PartEkyc as its embedded eKYC provider. createView stores
 * the context, builds a hidden status text and starts a worker thread that runs initMSAU. initMSAU
 * posts a progress dialog, builds the SDK with themed colors, posts the dialog's dismissal, and,
 * if the SDK reports success, opens OTP registration or the main SDK UI depending on whether a
 * user is registered. The fragment's own provider methods supply capture settings and log captured
 * video. onActivityResultFragment keeps the screen only when resultCode is 1001 and a user is
 * registered.
 */
package org.elvatro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.gtc.t1.R;

import ir.garlenix.android.ui.msau.ekyc.PartEkyc;
import ir.garlenix.ui.ActionBar.ActionBar;
import ir.garlenix.ui.ActionBar.BaseFragment;

import java.io.File;

import org.elvatro.mss.msau.sdk.android.MSAU;
import org.elvatro.mss.msau.sdk.android.MsauBuilder;
import org.elvatro.mss.msau.sdk.android.extra.ekyc.EkycSettings;
import org.elvatro.mss.msau.sdk.android.extra.ekyc.EkycUserInfo;
import org.elvatro.mss.msau.sdk.android.extra.ekyc.IMssEmbeddedEkycProvider;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;

public class EkycFragment extends BaseFragment implements IMssEmbeddedEkycProvider {

    private static final String TAG = "EkycFragment";
    private Context context;

    private Handler handler;
    private TextView statusText;
    private ProgressDialog progressDialog;
    private PartEkyc ekycPart;

    /**
     * Runs on the worker thread started in createView, so the context field must already be set.
     */
    private void initMSAU() {
        try {
            showLoading();
            ekycPart = new PartEkyc();
            new MsauBuilder(getParentActivity())
                    .setButtonBackgroundColorResId(R.color.green_primary)
                    .setButtonTextColorResId(R.color.green_primary)
                    .setButtonTextColorResId(R.color.white)
                    .setBackButtonBackgroundColorResId(R.color.backgroundColor)
                    .setBackButtonBackgroundColorResId(R.color.white)
                    .setBackButtonBorderColorResId(R.color.green_primary)
                    .setBackButtonTextColorResId(R.color.green_primary)
                    .setPageBackgroundResId(R.color.white)
                    .setTitleTextColorResId(R.color.green_primary)
                    .setEkycProvider(true, ekycPart)
                    .buildInstance();
        } catch (MSAUSDKException exception) {
            exception.getMessage();
            exception.getExceptionType();
            Log.e(TAG, "initMSAU: ", exception);
        } catch (Exception e) {
            Log.e(TAG, "onResume: ", e);
        }
        // Runs even when building threw; the loading dialog closes, and the SDK screens open only
        // if the SDK reports a successful init.
        // Both show and hide are posted to the main looper in order, so the dialog is shown
        // before this hide runs.
        hideLoading();
        if (MSAU.initializeSuccessfully()) {
            try {
                // Without its configuration the SDK has no user manager, and this throws.
                boolean userRegistered = MSAU.getInstance().getUserManager().isUserRegistered();
                if (!userRegistered) {
                    MSAU.getInstance().showRegistrationByOTP(getParentActivity(), false);
                } else {
                    MSAU.getInstance().showMSAUUI(getParentActivity());
                }
            } catch (Exception e) {
                Log.e(TAG, "initMSAU: ", e);
            }
        }
    }

    @Override
    protected ActionBar createActionBar(Context context) {
        // The action bar gets the default style, a grey back arrow, the screen title and a click
        // listener.
        actionBar = super.createActionBar(context);
        actionBar.applyDefaultStyle();
        actionBar.setBackButtonImage(R.drawable.arrow_back_grey);

        actionBar.titleTextView.setText(R.string.digital_signature);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // A click with id -1 closes the fragment; other ids are ignored.
                if (id == -1) {
                    EkycFragment.this.finishFragment();
                }
            }
        });
        return actionBar;
    }


    @Override
    public String getName() {
        Log.i(TAG, "getName: ss");
        return "MY EKYC Name";
    }

    private void showProgress() {
        // Builds the dialog from the context stored in createView. It runs on the main looper
        // because showLoading posts it there. With cancelling turned off, only dismissProgress
        // closes the dialog.
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0627\u0645\u0627\u0646\u0647 \u0627\u0645\u0636\u0627\u06cc \u062f\u06cc\u062c\u06cc\u062a\u0627\u0644");
        progressDialog.show();
    }

    private void dismissProgress() {
        progressDialog.dismiss();
    }

    private void showLoading() {
        Log.i(TAG, "showLoading: ");
        // Binding the Handler to the main looper makes the posted lambda run on the UI thread,
        // even though the caller is the worker thread.
        handler = new Handler(context.getMainLooper());
        handler.post(() -> showProgress());
    }

    private void hideLoading() {
        Log.i(TAG, "hideLoading: ");
        handler = new Handler(context.getMainLooper());
        handler.post(() -> dismissProgress());
    }


    @Override
    public View createView(Context context) {
        // Stored before the worker thread starts, because initMSAU and both dialog methods read
        // this field.
        this.context = context;

        FrameLayout frameLayout = new FrameLayout(context);
        fragmentView = frameLayout;

        statusText = new TextView(context);
        statusText.setText("\u062f\u0631 \u062d\u0627\u0644 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc");
        statusText.setTypeface(DimensionUtils.getTypeface("fonts/iranyekanwebbold.ttf"));
        statusText.setTextSize(16);
        statusText.setGravity(Gravity.CENTER);
        statusText.setTextColor(context.getResources().getColor(R.color.green_primary));
        statusText.setVisibility(View.INVISIBLE);
        frameLayout.setPadding(DimensionUtils.dpToPx(8), DimensionUtils.dpToPx(16), DimensionUtils.dpToPx(8), 0);
        frameLayout.addView(statusText, LayoutHelper.frameParams(-1, -1f));

        // SDK setup runs on a new thread, so createView returns the view without waiting for it.
        new Thread(() -> initMSAU()).start();

        return fragmentView;
    }


    @Override
    public void onVideoCaptured(Context context, EkycUserInfo ekycUserInfo, File file, EkycResultObserver ekycResultObserver) {
        Log.i(TAG, "onVideoCaptured: msau");
    }

    @Override
    public void prepareEkycSettings(Context context, EkycUserInfo ekycUserInfo, EkycSettingsObserver ekycSettingsObserver) {
        Log.i(TAG, "prepareEkycSettings: msau");
        // Medium capture quality and a 5000 ms (five second) video are set, and the settings are
        // handed back synchronously through the observer.
        EkycSettings ekycSettings = new EkycSettings();
        ekycSettings.setCaptureQuality(EkycSettings.CaptureQuality.MEDIUM);
        ekycSettings.setLivenessVoiceCaptchaText("\u0647\u0633\u062a\u0645 \u0647\u0648\u064a\u062a \u0627\u062d\u0631\u0627\u0632 \u062d\u0627\u0644 \u062f\u0631 \u0645\u0646");
        ekycSettings.setLivenessGestureCaptchaText("\u062f\u0647\u064a\u062f \u0646\u0634\u0627\u0646 \u0631\u0627 \u0633\u0647 \u0639\u062f\u062f \u062e\u0648\u062f \u062f\u0633\u062a \u0628\u0627");
        ekycSettings.setVideoLengthMillis(5000);
        ekycSettingsObserver.onSettingsPrepared(ekycSettings);

    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResultFragment: " + resultCode);
        // The && short-circuits, so the MSAU user manager is consulted only when resultCode is
        // 1001. Any other code finishes the fragment without touching MSAU.
        if (resultCode == 1001 && MSAU.getInstance().getUserManager().isUserRegistered()) {
            Log.i(TAG, "onActivityResultFragment: ");
        } else {
            finishFragment();
        }

    }


}
