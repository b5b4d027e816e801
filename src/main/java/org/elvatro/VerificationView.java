/*
 * Second login step. It shows the phone number received from the previous page and asks the server
 * for a code on each show and on each press of the resend link. On submit it logs in with the
 * phone, the typed code and a person-type reference taken from the selected tab. The refId sent at
 * login is the one set by the latest code request, so requestCode must run before onNextPressed.
 * All network calls join the shared CompositeDisposable, and serverMessage reads the message field
 * from server error bodies.
 */
package org.elvatro;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.gtc.t1.R;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import ir.garlenix.android.ApplicationLoader;
import ir.garlenix.android.api.ApiManager;
import ir.garlenix.android.model.api.GetCodeOutput;
import ir.garlenix.android.model.api.LoginInput;
import ir.garlenix.android.model.api.LoginOutput;

import retrofit2.Response;

/**
 * Login page 1: asks the server to send a code to the phone of page 0, for the person type of the
 * tabs (0 legal, 1 natural), and logs in with the code typed. A known farmer goes on to the main
 * tabs, a new one to the registration page.
 */
public class VerificationView extends BaseFormLayout {
    private final TabLayout personTypeTabs;
    private final TextView submitButton;
    private final ScreenNavigator navigator;
    private final CompositeDisposable disposables;
    private final TextView hint;
    private final EditText codeInput;
    /**
     * Set from the PhoneNumber entry of the params bundle; a null bundle leaves it unchanged.
     */
    private String phone;
    /**
     * The selected tab position as text, for example "1" when the second tab is selected.
     * requestCode writes it and the login sends it back.
     */
    private String refId;

    public VerificationView(Context context, TabLayout personTypeTabs, TextView submitButton, ScreenNavigator navigator, CompositeDisposable disposables) {
        super(context);
        this.personTypeTabs = personTypeTabs;
        this.submitButton = submitButton;
        this.navigator = navigator;
        this.disposables = disposables;
        setOrientation(LinearLayout.VERTICAL);

        TextView title = TextViewFactory.createTextView(context, 16, true);
        title.setText("کد تایید");
        addView(title, LayoutHelper.linearMarginsGravity(-2, -2, Gravity.RIGHT, 16, 32, 16, 0));

        hint = TextViewFactory.createTextView(context, 15, false);
        hint.setGravity(Gravity.RIGHT);
        addView(hint, LayoutHelper.linearMarginsGravity(-2, -2, Gravity.RIGHT, 16, 8, 16, 0));

        codeInput = new EditText(context);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setSingleLine(true);
        codeInput.setGravity(Gravity.CENTER);
        codeInput.setTextColor(Color.BLACK);
        codeInput.setHint("کد ارسال شده");
        addView(codeInput, LayoutHelper.linearMarginsGravity(-1, -2, Gravity.RIGHT, 16, 26, 16, 0));

        TextView resend = TextViewFactory.createTextView(context, 14, ThemeColors.getColor("key_colorPrimary"), false);
        resend.setText("ارسال مجدد کد");
        // Resending reads the selected tab again, so switching tabs before a resend changes refId.
        resend.setOnClickListener(v -> requestCode());
        addView(resend, LayoutHelper.linearMarginsGravity(-2, -2, Gravity.RIGHT, 16, 12, 16, 0));
    }

    @Override
    public void setParams(Bundle params, boolean restore) {
        if (params != null) {
            phone = params.getString("PhoneNumber");
        }
    }

    @Override
    public String getHeaderName() {
        return "تایید شماره همراه";
    }

    @Override
    public void onShow() {
        // Each show resets the shared submit button and clears the code field before it asks for a
        // fresh code.
        submitButton.setText(R.string.confirm);
        submitButton.setEnabled(true);
        codeInput.setText("");
        hint.setText("کد ارسال شده به شماره " + phone + " را وارد کنید");
        requestCode();
    }

    private void requestCode() {
        // getSelectedTabPosition returns -1 when no tab is selected, and that is sent as "-1".
        refId = String.valueOf(personTypeTabs.getSelectedTabPosition());
        disposables.add(ApiManager.getInstance().getCode(phone, refId).subscribeWith(new ContractSubscriber<Response<GetCodeOutput>>() {
            @Override
            public void onNext(Response<GetCodeOutput> response) {
                // Only a non-2xx answer is shown; a successful answer needs no action here.
                if (!response.isSuccessful()) {
                    SimpleDialogs.showAlert(getContext(), serverMessage(response));
                }
            }

            @Override
            public void onError(Throwable e) {
                ApiCallUtils.ApiCallHelper.handleError(getContext(), e);
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    @Override
    public void onNextPressed() {
        String code = codeInput.getText().toString().trim();
        // The code is trimmed first, so a field holding only spaces counts as empty and no request
        // is sent.
        if (TextUtils.isEmpty(code)) {
            SimpleDialogs.showAlert(getContext(), "کد تایید را وارد کنید.");
            return;
        }
        ContractSubscriber<Response<LoginOutput>> subscriber = new ContractSubscriber<Response<LoginOutput>>() {
            @Override
            public void onNext(Response<LoginOutput> response) {
                LoginOutput output = response.body();
                if (response.isSuccessful() && output != null) {
                    // The token and phone are saved on ApiManager before either page is opened.
                    ApiManager.getInstance().setAuthToken(output.token);
                    ApiManager.getInstance().setPhoneNumber(phone);
                    if (output.registered) {
                        navigator.presentFragment(new MainTabFragment(), true);
                    } else {
                        // Unregistered users go to page 2 of the navigator instead of leaving the
                        // login flow.
                        navigator.selectPage(2, true, null, false);
                    }
                } else {
                    SimpleDialogs.showAlert(getContext(), serverMessage(response));
                }
            }

            @Override
            public void onError(Throwable e) {
                ApiCallUtils.ApiCallHelper.handleError(getContext(), e);
            }

            @Override
            public void onComplete() {
            }
        };
        LoadingDialog dialog = ApiCallUtils.ApiCallHelper.showProgressDialog(getContext(), subscriber);
        // doFinally dismisses the progress dialog after success, error or disposal alike.
        disposables.add(ApiManager.getInstance().login(new LoginInput(phone, code, refId))
                .doFinally(dialog::dismiss)
                .subscribeWith(subscriber));
    }

    /** The message of the server's error answer, or the general error. */
    private static String serverMessage(Response<?> response) {
        try {
            // Any failure here falls back to the general system error text, such as a null error
            // body, unreadable JSON or a missing message field. This includes a successful
            // response with a null body, which reaches here from onNextPressed.
            return ApplicationLoader.getGson().fromJson(response.errorBody().string(), JsonObject.class).get("message").getAsString();
        } catch (Exception e) {
            return ResourceUtils.getString(R.string.system_error);
        }
    }
}
