/*
 * Builds a vertical phone-login form with a title, a subtitle, a phone field and a terms checkbox
 * whose sentence opens a terms fragment through the navigator. The submit button is passed in and
 * shared. Every text edit, checkbox toggle and onShow call recomputes its enabled flag from the
 * checkbox and the input length. On next, the input is normalized to a 98-prefixed number and
 * checked against a strict pattern. It is then either passed to navigator page 1 in a Bundle or
 * rejected with an alert.
 */
package org.elvatro;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.gtc.t1.R;

public class PhoneEntryView extends BaseFormLayout {

    private PhoneEditText phoneInput;
    /**
     * Owned by the caller; this view only changes its text and enabled state.
     */
    private TextView submitButton;
    private CheckBox termsCheckBox;
    private ScreenNavigator navigator;

    public PhoneEntryView(Context context, TextView button, ScreenNavigator navigator) {
        super(context);
        this.submitButton = button;
        this.navigator = navigator;
        setOrientation(LinearLayout.VERTICAL);

        // عنوان
        TextView title = TextViewFactory.createTextView(context, 16, true);
        title.setText("ورود به سامانه");
        addView(title, LayoutHelper.linearMarginsGravity(-2, -2, Gravity.RIGHT, 16, 32, 16, 0));

        // پیام توضیحی
        TextView subtitle = TextViewFactory.createTextView(context, 15, false);
        subtitle.setText("شماره همراه خود را جهت ورود وارد کنید");
        subtitle.setGravity(Gravity.RIGHT);
        addView(subtitle, LayoutHelper.linearMarginsGravity(-2, -2, Gravity.RIGHT, 16, 8, 16, 0));

        // فیلد شماره تلفن
        phoneInput = new PhoneEditText(context);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setTypeface(DimensionUtils.getTypeface("fonts/iranyekanwebregular.ttf"));
        phoneInput.setTextColor(Color.BLACK);
        phoneInput.setTextSize(14);
        int padding = DimensionUtils.dpToPx(16.0f);
        phoneInput.setPadding(padding, padding, padding, padding);
        phoneInput.setHint("شماره همراه (۰۹۱۲۳۴۵۶۷۸۹)");
        // Only afterTextChanged acts, so the button state follows every edit, including pastes and
        // deletions.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitEnabled();
            }
        });
        addView(phoneInput, LayoutHelper.linearMarginsGravity(-1, -2, Gravity.RIGHT,16, 26, 16, 0));

        // پذیرش قوانین
        LinearLayout termsLayout = new LinearLayout(context);
        termsLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Must exist before createTermsText runs, because that method tints this checkbox.
        termsCheckBox = new CheckBox(context);
        termsCheckBox.setOnCheckedChangeListener(this::onTermsCheckedChanged);
        termsLayout.addView(termsCheckBox, LayoutHelper.linearGravity(-2, -2, Gravity.CENTER));

        TextView terms = createTermsText(context);
        // Index 0 puts the sentence before the checkbox. Zero width with weight 1 lets the text
        // fill the row's remaining space.
        termsLayout.addView(terms, 0, LayoutHelper.linearWeightMarginsGravity(0, -2, 1.0f, Gravity.CENTER, 0, 0, 0, 0));


        addView(termsLayout, LayoutHelper.linearMarginsGravity(-1, -2, Gravity.RIGHT,16, 12, 16, 0));


        // اعمال اولیه
        updateSubmitEnabled();
    }


    /**
     * Example: "09123456789" loses its leading 0 to become "9123456789", then gets "98" prepended
     * to give "989123456789". "+989123456789" loses only the plus sign.
     */
    private String normalizePhone(EditText editText) {
        String phone = String.valueOf(editText.getText());
        if (phone.startsWith("0"))
            phone = phone.substring(1);
        if (phone.startsWith("+"))
            phone = phone.substring(1);
        // Input that already starts with 98 is kept as is, so the prefix is never doubled.
        if (!phone.startsWith("98"))
            phone = "98" + phone;
        return phone;
    }


    private TextView createTermsText(Context context) {
        TextView terms = TextViewFactory.createTextView(context, 14, false);
        SpannableString ssb = new SpannableString("کلیه قوانین و مقررات را خوانده\u200cام و آنها را می\u200cپذیرم.");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                navigator.presentFragment(new TermsAndConditionsFragment(), false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        terms.setHighlightColor(Color.TRANSPARENT);
        // Only characters 5 to 19 of the sentence are clickable, and flags 0 applies the default
        // span behaviour.
        ssb.setSpan(clickableSpan, 5, 20, 0);
        // Without LinkMovementMethod, taps on the ClickableSpan would not be delivered.
        terms.setMovementMethod(LinkMovementMethod.getInstance());

        // Before Lollipop, setButtonTintList is unavailable, so tinting goes through the helper.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CheckBoxTintHelper.setTint(termsCheckBox, ColorStateList.valueOf(ThemeColors.getColor("key_colorPrimary")));
        } else {
            termsCheckBox.setButtonTintList(ColorStateList.valueOf(ThemeColors.getColor("key_colorPrimary")));
        }
        terms.setTypeface(DimensionUtils.getTypeface("fonts/iranyekanwebregular.ttf"));
        terms.setText(ssb);
        return terms;
    }


    private void onTermsCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateSubmitEnabled();
    }

    /**
     * The input needs at least 11 characters; "09123456789" has exactly 11 and passes once the box
     * is checked. The returned flag lets onNextPressed reuse the same rule.
     */
    public boolean updateSubmitEnabled() {
        boolean enabled = termsCheckBox.isChecked()
                && !TextUtils.isEmpty(phoneInput.getText()) &&
                phoneInput.getText().toString().length() > 10;
        submitButton.setEnabled(enabled);
        return enabled;
    }

    @Override
    public void onShow() {
        // Re-applied on every show because the shared button may carry another page's label.
        submitButton.setText("تایید");
        updateSubmitEnabled();
    }

    @Override
    public void onNextPressed() {
        // Disabling first means the button stays off if the checks below fail. If they pass,
        // updateSubmitEnabled turns it back on.
        submitButton.setEnabled(false);
        if (updateSubmitEnabled()) {
            String rawPhoneNumber =normalizePhone(phoneInput);
            requestVerification(6, rawPhoneNumber);
        }
    }

    public void requestVerification(int type, String phone) {

        if (isValidPhone(phone)) {
            Bundle data = new Bundle();
            data.putString("PhoneNumber", phone);
            // The normalized number reaches the next page under the "PhoneNumber" key.
            navigator.selectPage(1,true, data, false);

        } else {
            SimpleDialogs.showAlert(getContext(), getContext().getString(R.string.wrong_phone_hamrah));
        }
    }

    private boolean isValidPhone(String phone) {
        // Accepts only "989" followed by exactly nine digits, so a normalized number totals 12
        // digits; anything else triggers the alert.
        return phone.matches("989\\d{9}");
    }

}
