package org.elvatro;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.gtc.t1.R;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Login page 2, for a farmer the server does not know yet: he is signed in, and told that his
 * farmer's record is made at his agricultural centre; confirm goes on to the main tabs.
 */
public class RegistrationView extends BaseFormLayout {
    private final TextView submitButton;
    private final ScreenNavigator navigator;

    public RegistrationView(Context context, TextView submitButton, ScreenNavigator navigator, CompositeDisposable disposables) {
        super(context);
        this.submitButton = submitButton;
        this.navigator = navigator;
        setOrientation(LinearLayout.VERTICAL);

        TextView title = TextViewFactory.createTextView(context, 16, true);
        title.setText("ثبت نام");
        addView(title, LayoutHelper.linearMarginsGravity(-2, -2, Gravity.RIGHT, 16, 32, 16, 0));

        TextView message = TextViewFactory.createTextView(context, 15, false);
        message.setGravity(Gravity.RIGHT);
        message.setText("شماره همراه شما هنوز در سامانه کشاورزان ثبت نشده است. برای ثبت مشخصات و اراضی خود به مرکز جهاد کشاورزی محل مراجعه کنید.");
        addView(message, LayoutHelper.linearMarginsGravity(-1, -2, Gravity.RIGHT, 16, 8, 16, 0));
    }

    @Override
    public String getHeaderName() {
        return "ثبت نام";
    }

    @Override
    public void onShow() {
        submitButton.setText(R.string.confirm);
        submitButton.setEnabled(true);
    }

    @Override
    public void onNextPressed() {
        navigator.presentFragment(new MainTabFragment(), true);
    }
}
