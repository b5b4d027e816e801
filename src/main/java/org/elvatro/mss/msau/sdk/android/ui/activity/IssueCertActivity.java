/*
 * Collects the identity details for a certificate request, optionally runs an eKYC check through
 * one of the configured providers, and then submits the request to the RA service. onCreate reads
 * an IssueCertInfo from the launching intent, fills the form and shows the form page. nextStep
 * copies the form back into certInfo and then either starts eKYC or calls submitIssueCert
 * directly. The eKYC path runs through startEkyc and onActivityResult, and ekycState is shared
 * with the observer callbacks so that settings or results arriving after the flow has moved on or
 * been reset are ignored. A successful eKYC ends in proceedAfterEkyc, which either hands off to
 * the signature screen or submits.
 */
package org.elvatro.mss.msau.sdk.android.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.elvatro.AppConfig;
import org.elvatro.AppContext;
import org.elvatro.BaseActivity;
import org.elvatro.CertIssuer;
import org.elvatro.DefaultUiConfig;
import org.elvatro.IssueCertRequestHandler;
import org.elvatro.MsauUserManager;
import org.elvatro.PersianCalendar;
import org.elvatro.PinPolicyValidator;
import org.elvatro.ProceedCallback;
import org.elvatro.EkycPollTask;
import org.elvatro.DeliverErrorRunnable;
import org.elvatro.ServiceFactory;
import org.elvatro.ServiceFactory.DssEndpointConfig;
import org.elvatro.android.persiandatepicker.PersianDatePickerDialog;
import org.elvatro.android.persiandatepicker.api.PersianPickerDate;
import org.elvatro.android.persiandatepicker.api.PersianPickerListener;
import org.elvatro.mss.msau.sdk.android.AndroidUIUtil;
import org.elvatro.mss.msau.sdk.android.R;
import org.elvatro.mss.msau.sdk.android.extra.ekyc.EkycErrorType;
import org.elvatro.mss.msau.sdk.android.extra.ekyc.EkycResult;
import org.elvatro.mss.msau.sdk.android.extra.ekyc.EkycSettings;
import org.elvatro.mss.msau.sdk.android.extra.ekyc.EkycUserInfo;
import org.elvatro.mss.msau.sdk.android.extra.ekyc.ICustomEkycProvider;
import org.elvatro.mss.msau.sdk.android.extra.ekyc.IEkycProvider;
import org.elvatro.mss.msau.sdk.android.extra.ekyc.IMssEmbeddedEkycProvider;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;
import org.elvatro.mss.msau.sdk.model.crypto.IssueCertInfo;
import org.elvatro.mss.msau.sdk.model.domain.IUserPreference;
import org.elvatro.mss.msau.sdk.network.dto.RA.RemoteIssueCertReq;
import org.elvatro.mss.msau.sdk.network.service.RAService;
import org.spongycastle.util.encoders.Base64;

import retrofit2.Call;

/**
 * The flipper has two pages: child 0 holds the level buttons, and child 1 holds the form. Both
 * level buttons and populateFields lead to child 1, and cancel returns to child 0.
 */
public class IssueCertActivity extends BaseActivity {
    /**
     * This is the current step of the eKYC flow, and null means no flow is running. onCreate and
     * showEkycError set it back to null. It is volatile, so a write made on one thread is seen by
     * any other thread that reads it.
     */
    public volatile EkycFlowState ekycState = null;
    /**
     * Holds the wall-clock milliseconds at which an embedded eKYC result was accepted. nextStep
     * treats EKYC_RESOLVED as still valid only while at most 1200 whole seconds have passed since
     * this time. Only the embedded result observer sets it.
     */
    public long ekycResolvedTime;
    /**
     * The request data shared by every step. It is filled from the intent in onCreate, overwritten
     * from the form by collectFormInput and from the date picker, and then handed to eKYC, the
     * signature screen and submitIssueCert.
     */
    public IssueCertInfo certInfo;
    /**
     * Chosen in startEkyc and null until then, so onActivityResult ignores every result that
     * arrives before any eKYC attempt. Its runtime type decides how a result is read.
     */
    public IEkycProvider ekycProvider;
    public ViewFlipper flipper;

    /**
     * In the embedded flow, startEkyc sets INIT, arriving settings move the state to
     * EKYC_SETTINGS_PREPARED, the returned video moves it to EKYC_VIDEO_CAPTURED, and an accepted
     * result moves it to EKYC_RESOLVED.
     */
    public enum EkycFlowState {
        INIT, EKYC_SETTINGS_PREPARED, EKYC_CAPTURING_VIDEO, EKYC_VIDEO_CAPTURED, EKYC_RESOLVED
    }

    /**
     * Stores the eKYC receipt and then takes one of two routes. When AppConfig enables the
     * physical signature, it opens HumanSignatureActivity with certInfo under request code 11 and
     * finishes this screen. Otherwise it submits right away with a ProceedCallback.
     */
    public final void proceedAfterEkyc(String ekycTrackingReceipt) {
        final AppConfig appConfig = AppContext.appComponent.appConfig;

        // The receipt is set before either branch, so both the signature screen and the submitted
        // request carry it.
        certInfo.setEkycSuccessToken(ekycTrackingReceipt);
        if (appConfig.showHumanPhysicalSignature) {
            final Intent intent = new Intent(this, HumanSignatureActivity.class);
            intent.putExtra("USER_ISSUE_CERT_INFO", certInfo);
            startActivityForResult(intent, 11);
            finish();
        } else {
            IssueCertActivity.this.submitIssueCert(IssueCertActivity.this, certInfo, new ProceedCallback(this));
        }
    }

    public final void startEkyc() {
        final IUserPreference userPreference = MsauUserManager.getUserManager().getRegisteredUserPreference();
        final EkycUserInfo userInfo = new EkycUserInfo(certInfo, userPreference.getPhoneNum());

        final List<IEkycProvider> allEkycProviders = AppContext.appComponent.appConfig.ekycProviders;
        // The Random is seeded with the current time. For example, with 3 providers and nextInt()
        // = -7, abs gives 7 and 7 % 3 = 1, so the second provider is used. An empty list would
        // make the integer modulo throw ArithmeticException, so this must only run when
        // ekycProviders is non-empty, which nextStep checks first.
        final int selectedProviderIndex = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % allEkycProviders.size();
        this.ekycProvider = allEkycProviders.get(selectedProviderIndex);

        final EkycFlowState startState = EkycFlowState.INIT;
        // INIT is set before either kind of provider is launched. The embedded branch also passes
        // this same value to EkycPollTask as its starting state.
        this.ekycState = startState;
        // A custom provider supplies its own activity and request code. onActivityResult matches
        // that code and lets the provider turn the result into an EkycResult.
        if (ekycProvider instanceof ICustomEkycProvider) {
            final ICustomEkycProvider customEkycProvider = (ICustomEkycProvider) ekycProvider;
            final Intent ekycIntent = customEkycProvider.createCustomEkycActivityIntent(this, userInfo);
            startActivityForResult(ekycIntent, customEkycProvider.getRequestCode());
        } else if (ekycProvider instanceof IMssEmbeddedEkycProvider) {
            final ProgressDialog dialog = AndroidUIUtil.showWaitingUIThread(this);

            final IMssEmbeddedEkycProvider embeddedEkycProvider = (IMssEmbeddedEkycProvider) this.ekycProvider;
            IMssEmbeddedEkycProvider.EkycSettingsObserver ekycSettingsObserver = new IMssEmbeddedEkycProvider.EkycSettingsObserver() {

                @Override
                public void onSettingsPrepared(EkycSettings ekycSettings) {
                    // The dismissal is guarded by isShowing, so it is harmless if the dialog has
                    // already been closed.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // Only a settings callback that arrives while the state is still INIT opens
                    // EkycActivity, under request code 11. The state then moves on, so a repeated
                    // callback, or one that arrives after an error has reset the state to null, is
                    // ignored.
                    if (EkycFlowState.INIT.equals(ekycState)) {
                        ekycState = EkycFlowState.EKYC_SETTINGS_PREPARED;
                        final Intent ekycActivityIntent = new Intent(IssueCertActivity.this, EkycActivity.class);
                        ekycActivityIntent.putExtra("EKYC_SETTINGS", ekycSettings);
                        startActivityForResult(ekycActivityIntent, 11);
                    }
                }

                @Override
                public void onTimeout() {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // The error goes through showEkycError, which clears ekycState and shows a
                    // toast. The user can then start again from nextStep.
                    IssueCertActivity.this.reportEkycError(IssueCertActivity.this,
                            EkycErrorType.EKYC_SETTINGS_PREPARING_TIMEOUT);
                }

                @Override
                public void onFailed(EkycErrorType ekycErrorType) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    IssueCertActivity.this.reportEkycError(IssueCertActivity.this, ekycErrorType);
                }
            };
            // The same observer instance goes to both the provider and the poll task.
            embeddedEkycProvider.prepareEkycSettings(this, userInfo, ekycSettingsObserver);
            // Since the prepareEkycSettings() method takes time, we need to monitor the outcome.
            new EkycPollTask(this, startState, ekycSettingsObserver).execute(new Void[0]);
        }
    }

    /**
     * submitIssueCert reports its outcome through this interface via IssueCertResultHandler.
     * onSuccess receives the string that the handler gets in onCertIssued, and onFailed is called
     * after an error dialog has been shown.
     */
    public static interface IssueCertCallback {
        public void onSuccess(String digitalSignatureBase64);

        public void onCancelled();

        public void onFailed();
    }

    /**
     * Delegates to PinPolicyValidator using the three birth date parts stored in certInfo. It is
     * checked again on every call, so it always reflects the latest picker selection.
     */
    public final boolean isBirthDateValid() {
        return PinPolicyValidator.isValidBirthDate(certInfo.getBirthYear(), certInfo.getBirthMonth(),
                certInfo.getBirthDayOfMonth());
    }

    /**
     * Returns to the level-button page, and the title follows the page.
     */
    public void cancel(final View view) {
        flipper.setDisplayedChild(0);
        updateTitle();
    }

    /**
     * Opens a Persian-calendar picker in a bottom sheet, using the button font named in the UI
     * config. The picker starts at the stored birth date when that date is valid, and otherwise at
     * today's Persian date. Choosing a date writes it into certInfo and refreshes the label.
     */
    public final void showBirthDatePicker() {
        final DefaultUiConfig uiConfig = AppContext.appComponent.appConfig.uiConfig;
        final Typeface typeface = Typeface.createFromAsset(getAssets(), uiConfig.buttonFontAssetPath);
        final PersianCalendar persianCalendar = new PersianCalendar();

        new PersianDatePickerDialog(this)
                .setPositiveButtonString(getString(R.string.msau_button_ok))
                .setNegativeButton(getString(R.string.msau_button_cancel))
                .setMinYear(1250)
                .setMaxYear(-1)
                .setMaxDay(-3)
                .setInitDate(isBirthDateValid() ? certInfo.getBirthYear() : persianCalendar.year,
                        isBirthDateValid() ? certInfo.getBirthMonth() : persianCalendar.getMonth(),
                        isBirthDateValid() ? certInfo.getBirthDayOfMonth() : persianCalendar.day)
                .setActionTextColor(Color.BLACK)
                .setTypeFace(typeface)
                .setTitleType(2)
                .setShowInBottomSheet(true)
                .setListener(new PersianPickerListener() {
                    @Override
                    public void onDateSelected(PersianPickerDate persianPickerDate) {
                        // These three birth fields are what isBirthDateValid, the label and the
                        // submitted request all read.
                        certInfo.setBirthYear(persianPickerDate.getPersianYear());
                        certInfo.setBirthMonth(persianPickerDate.getPersianMonth());
                        certInfo.setBirthDayOfMonth(persianPickerDate.getPersianDay());

                        updateBirthDateText();
                    }

                    // Dismissing the picker without choosing leaves the stored date unchanged.
                    @Override
                    public void onDismissed() {
                    }
                }).show();
    }

    /**
     * When the stored date is valid, it is formatted into the hint string with year, month and day
     * as the arguments in that order, using the default locale. Otherwise the label shows the
     * select prompt.
     */
    public final void updateBirthDateText() {
        final TextView birthDateTextView = findViewById(R.id.birthDateTextView);
        final String hintBirthDate = getString(R.string.msau_hint_birth_date);
        final String hintBirthDateSelect = getString(R.string.msau_hint_birth_date_select);
        final String birthDateText = isBirthDateValid() ?
                String.format(Locale.getDefault(), hintBirthDate,
                        certInfo.getBirthYear(), certInfo.getBirthMonth(), certInfo.getBirthDayOfMonth()) :
                hintBirthDateSelect;
        birthDateTextView.setText(birthDateText);
    }

    /**
     * Copies the four text fields into certInfo exactly as typed, so an empty field becomes an
     * empty string and nothing is trimmed. The birth date is not read here because the picker
     * writes it into certInfo directly.
     */
    public final void collectFormInput() {
        final EditText nationalIdEditText = findViewById(R.id.nationalIdEditText);
        final String nationalIdText = nationalIdEditText.getText().toString();

        final EditText nationalCardSerialEditText = findViewById(R.id.nationalCardSerialEditText);
        final String nationalCardSerialText = nationalCardSerialEditText.getText().toString();

        final EditText firstNameEditText = findViewById(R.id.firstNameEditText);
        final String firstNameText = firstNameEditText.getText().toString();

        final EditText lastNameEditText = findViewById(R.id.lastNameEditText);
        final String lastNameText = lastNameEditText.getText().toString();

        certInfo.setNationalId(nationalIdText);
        certInfo.setCertClass(1); // Always use first level cert class.
        certInfo.setFirstNameLatin(firstNameText);
        certInfo.setLastNameLatin(lastNameText);
        certInfo.setNationalCardSerial(nationalCardSerialText);
    }

    public final void showSecondPage() {
        flipper.setDisplayedChild(1);
        updateTitle();
    }

    /**
     * Page 0 shows the general issue title, and any other page shows the level-1 title.
     */
    public final void updateTitle() {
        final TextView titleTextView = findViewById(R.id.titleTextView);
        final int i = flipper.getDisplayedChild();
        if (i == 0) {
            titleTextView.setText(getString(R.string.msau_title_issue_cert));
        } else {
            titleTextView.setText(getString(R.string.msau_issue_cert_level1));
        }
    }

    /**
     * Prefills the form from certInfo and ends on the form page.
     */
    public final void populateFields() {
        final AppConfig appConfig = AppContext.appComponent.appConfig;

        final EditText nationalIdEditText = findViewById(R.id.nationalIdEditText);
        nationalIdEditText.setText(certInfo.getNationalId());
        // The national ID can be edited only when certInfo carries none, whether it is null or
        // empty.
        nationalIdEditText.setEnabled(StringUtils.isEmpty(certInfo.getNationalId()));

        final EditText firstNameEditText = findViewById(R.id.firstNameEditText);
        firstNameEditText.setText(certInfo.getFirstNameLatin());

        final EditText lastNameEditText = findViewById(R.id.lastNameEditText);
        lastNameEditText.setText(certInfo.getLastNameLatin());

        final EditText nationalCardSerialEditText = findViewById(R.id.nationalCardSerialEditText);
        nationalCardSerialEditText.setText(certInfo.getNationalCardSerial());
        // The card serial field is shown only when eKYC providers are configured, because only the
        // eKYC path in nextStep checks the serial.
        nationalCardSerialEditText.setVisibility(appConfig.ekycProviders.isEmpty() ? View.GONE : View.VISIBLE);

        updateBirthDateText();
        showSecondPage();
    }

    /**
     * Both level buttons open the same form. The certificate class stays 1, as set in onCreate and
     * collectFormInput.
     */
    public void issueCertLevel1(final View view) {
        showSecondPage();
    }

    public void issueCertLevel2(final View view) {
        showSecondPage();
    }

    /**
     * Only closes this screen, with no account action.
     */
    public void logout(final View view) {
        finish();
    }

    /**
     * Runs when the form is submitted. It copies the form into certInfo, decides whether eKYC is
     * still needed, and then either starts eKYC after validating the input or submits directly.
     */
    public void nextStep(final View view) {
        // Copy the form input into the cert info.
        collectFormInput();

        final AppConfig appConfig = AppContext.appComponent.appConfig;
        // The elapsed time is truncated to whole seconds. For example, a result resolved 1,199,500
        // ms ago gives 1199 seconds, which is within 1200, so it is reused. One resolved 1,201,000
        // ms ago gives 1201 seconds, so eKYC runs again.
        final boolean ekycResolved = EkycFlowState.EKYC_RESOLVED.equals(ekycState)
                && (((System.currentTimeMillis() - ekycResolvedTime) / 1000) <= 20 * 60); // 20 minutes
        final boolean ekycRequired = !appConfig.ekycProviders.isEmpty() && !ekycResolved;
        if (ekycRequired) {
            try {
                MsauUserManager.getUserManager();
                // Validation runs before eKYC, so bad input is reported as a dialog through the
                // catch below before any provider is contacted.
                MsauUserManager.instance.certIssuer.validate(certInfo);

                // Now, do the eKYC work.
                final String nationalCardSerialText = certInfo.getNationalCardSerial();
                // matches() has to match the whole string, so only two forms pass: a digit, a
                // letter and eight digits, such as "1A23456789", or eight or more digits, such as
                // "12345678". "1A2345678" fails both forms, and null fails without a match.
                boolean nationalCardSerialTextValid = nationalCardSerialText != null
                        && (nationalCardSerialText.matches("[0-9]{1}[a-zA-Z]{1}[0-9]{8}|[0-9]{8,}"));
                if (nationalCardSerialTextValid) {
                    startEkyc();
                } else {
                    AndroidUIUtil.showErrorDialogUIThread(this, getString(R.string.msau_error_message_invalid_national_card_serial));
                }
            } catch (final MSAUSDKException e) {
                /*
                 * The input is invalid, so display the error to the user. The user MUST correct
                 * his/her input in order to be able to proceed.
                 */
                AndroidUIUtil.showErrorDialogUIThread(this, e);
            }
        } else {
            /*
             * No eKYC is required, or it was resolved recently.
             * So, the user may proceed now.
             */
            IssueCertActivity.this.submitIssueCert(IssueCertActivity.this, certInfo, new ProceedCallback(this));
        }
    }

    /**
     * Dispatches on the type of the selected provider. The custom branch acts only on that
     * provider's own request code. The embedded branch does not look at the request code and
     * treats the result as coming from EkycActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ekycProvider != null) {
            if (ekycProvider instanceof ICustomEkycProvider) {
                final ICustomEkycProvider customEkycProvider = (ICustomEkycProvider) ekycProvider;

                if (customEkycProvider.getRequestCode() == requestCode) {
                    final EkycResult ekycResult = customEkycProvider.onActivityResult(this, resultCode, data);
                    // A null error type means success, and the provider's tracking receipt goes on
                    // to proceedAfterEkyc.
                    if (ekycResult.getEkycAuthErrorType() == null) {
                        proceedAfterEkyc(ekycResult.getTrackingReceipt());
                    } else {
                        showEkycError(ekycResult.getEkycAuthErrorType());
                    }
                }
            } else if (ekycProvider instanceof IMssEmbeddedEkycProvider) {
                final IMssEmbeddedEkycProvider embeddedEkycProvider = (IMssEmbeddedEkycProvider) ekycProvider;

                final EkycErrorType ekycErrorType;
                // The error extra is read only when data and its extras are present. Otherwise the
                // error stays null.
                if (data != null && data.getExtras() != null && data.hasExtra("EKYC_ERROR")) {
                    ekycErrorType = (EkycErrorType) data.getSerializableExtra("EKYC_ERROR");
                } else {
                    ekycErrorType = null;
                }

                // Success needs RESULT_OK with no error extra. The recorded video file is optional
                // and is passed to the provider as null when it is absent.
                if (resultCode == Activity.RESULT_OK && ekycErrorType == null) {
                    final IUserPreference userPreference = MsauUserManager.getUserManager().getRegisteredUserPreference();
                    final EkycUserInfo userInfo = new EkycUserInfo(certInfo, userPreference.getPhoneNum());
                    final File videoFile;
                    if (data != null && data.getExtras() != null && data.hasExtra("EKYC_RECORDED_VIDEO_FILE")) {
                        videoFile = (File) data.getSerializableExtra("EKYC_RECORDED_VIDEO_FILE");
                    } else {
                        videoFile = null;
                    }

                    final EkycFlowState capturedState = EkycFlowState.EKYC_VIDEO_CAPTURED;
                    // The state moves to EKYC_VIDEO_CAPTURED before the upload starts, and
                    // onEkycResult acts only while the state still has this value.
                    ekycState = capturedState;

                    final ProgressDialog dialog = AndroidUIUtil.showWaitingUIThread(this);

                    final IMssEmbeddedEkycProvider.EkycResultObserver ekycResultObserver = new IMssEmbeddedEkycProvider.EkycResultObserver() {

                        @Override
                        public void onEkycResult(EkycResult ekycResult) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            if (EkycFlowState.EKYC_VIDEO_CAPTURED.equals(ekycState)) {
                                if (isEkycResultValid(IssueCertActivity.this, ekycResult)) {
                                    // The timestamp is written before the volatile state turns
                                    // EKYC_RESOLVED. A thread that sees EKYC_RESOLVED therefore
                                    // also sees this time.
                                    ekycResolvedTime = System.currentTimeMillis();
                                    ekycState = EkycFlowState.EKYC_RESOLVED;

                                    proceedAfterEkyc(ekycResult.getTrackingReceipt());
                                } else {
                                    // A null result is reported as UNKNOWN_ERROR. Otherwise the
                                    // provider's own error type is shown.
                                    showEkycError(ekycResult == null ? EkycErrorType.UNKNOWN_ERROR : ekycResult.getEkycAuthErrorType());
                                }
                            }
                        }

                        @Override
                        public void onTimeout() {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            IssueCertActivity.this.reportEkycError(IssueCertActivity.this,
                                    EkycErrorType.EKYC_TEST_VIDEO_TIMEOUT);
                        }
                    };
                    /*
                     * Register the EkycResultObserver instance to the embedded eKYC provider in order
                     * to monitor the test video upload outcome.
                     * The embedded eKYC provider will deliver the final EkycResult instance in
                     * the method, onEkycResult(EkycResult).
                     */
                    embeddedEkycProvider.onVideoCaptured(this, userInfo, videoFile, ekycResultObserver);

                    // Delegate the task of checking eKYC result to the poll task.
                    new EkycPollTask(this, capturedState, ekycResultObserver).execute(new Void[0]);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // On cancel, the error from the extra is used when there is one, and otherwise
                    // USER_CANCELED. Every other case, including RESULT_OK that carries an error
                    // extra, ends in UNKNOWN_ERROR.
                    showEkycError(ekycErrorType != null ? ekycErrorType : EkycErrorType.USER_CANCELED);
                } else {
                    showEkycError(EkycErrorType.UNKNOWN_ERROR);
                }
            }
        }
    }

    /**
     * Clearing the state makes guarded observer callbacks that arrive later do nothing, and the
     * next nextStep call starts a fresh flow. The toast text comes from the resource id of the
     * error type.
     */
    public final void showEkycError(EkycErrorType ekycErrorType) {
        this.ekycState = null;
        Toast.makeText(this, getString(ekycErrorType.getErrorMessageResId()), Toast.LENGTH_LONG).show();
    }

    /**
     * The context is only checked for null. A result is valid when it is non-null and carries no
     * error type.
     */
    public static boolean isEkycResultValid(IssueCertActivity context, EkycResult ekycResult) {
        Objects.requireNonNull(context);
        return ekycResult != null && ekycResult.getEkycAuthErrorType() == null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_cert);

        // The launching intent must carry this extra, because a missing one leaves certInfo null
        // and the next line throws.
        certInfo = (IssueCertInfo) getIntent().getSerializableExtra("USER_ISSUE_CERT_INFO");
        // When a national ID is already known, the two level buttons are relabelled with the
        // "another certificate" wording.
        if (certInfo.getNationalId() != null) {
            final Button issueCertLevel1Button = findViewById(R.id.issueCertLevel1Button);
            final Button issueCertLevel2Button = findViewById(R.id.issueCertLevel2Button);

            final String nextCertTitle = getString(R.string.msau_button_issue_cert_another,
                    getString(R.string.msau_issue_cert_level1));
            issueCertLevel1Button.setText(nextCertTitle);

            final String nextCertTitle2 = getString(R.string.msau_button_issue_cert_another,
                    getString(R.string.msau_issue_cert_level2));
            issueCertLevel2Button.setText(nextCertTitle2);
        }

        flipper = findViewById(R.id.flipper);

        /**
         * class 1 and class 2 cert issue is just same in this activity.
         */
        certInfo.setCertClass(1);

        flipper.setDisplayedChild(1);

        final TextView birthDateTextView = findViewById(R.id.birthDateTextView);
        birthDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showBirthDatePicker();
            }
        });

        // Populate pre-determined user UI inputs.
        populateFields();

        this.ekycState = null; // Reset eKYC flow state.
    }

    public static void openBirthDatePicker(IssueCertActivity context) {
        context.showBirthDatePicker();
    }

    /**
     * A static bridge that lets the anonymous observers reach showEkycError on this activity.
     */
    public static void reportEkycError(IssueCertActivity context, EkycErrorType ekycErrorType) {
        context.showEkycError(ekycErrorType);
    }

    /**
     * Shows a waiting dialog, validates certInfo, builds a RemoteIssueCertReq and sends it
     * asynchronously to the RA endpoint. The outcome reaches the callback through
     * IssueCertRequestHandler and the IssueCertResultHandler wrapped around the dialog and the
     * callback.
     */
    public static void submitIssueCert(final Activity activity, final IssueCertInfo certInfo, final IssueCertCallback
            callback) {
        final ProgressDialog dialog = AndroidUIUtil.showWaitingUIThread(activity);
        MsauUserManager.getUserManager();
        final CertIssuer certIssuer = MsauUserManager.instance.certIssuer;
        final IssueCertResultHandler handler = new IssueCertResultHandler(activity, dialog, callback);

        Objects.requireNonNull(certIssuer);
        try {
            certIssuer.validate(certInfo);
        } catch (final MSAUSDKException e) {
            // A validation failure is delivered on the UI thread through the handler, and the
            // return keeps the request from being sent.
            handler.activity.runOnUiThread(new DeliverErrorRunnable(handler, e, null));
            return;
        }

        final RemoteIssueCertReq request = new RemoteIssueCertReq();
        request.setNationalId(certInfo.getNationalId());
        // The phone number, user UUID and bearer token come from the stored user preference, not
        // from certInfo.
        request.setPhoneNum(certIssuer.userManager.userPreference.getPhoneNum());
        request.setMssUserId(certIssuer.userManager.userPreference.getUUID());
        request.setFirstNameLatin(certInfo.getFirstNameLatin());
        request.setLastNameLatin(certInfo.getLastNameLatin());
        request.setCardSerialNum(certInfo.getNationalCardSerial());
        request.setBirthYear(certInfo.getBirthYear());
        request.setBirthMonth(certInfo.getBirthMonth());
        request.setBirthDayOfMonth(certInfo.getBirthDayOfMonth());
        // A captured signature image is not put in the request. It is Base64-encoded and saved
        // into the user preference instead.
        if (certInfo.getHumanSignatureBitmapImage() != null) {
            certIssuer.userManager.userPreference.setPhysicalSignatureBase64BmpImage(
                    Base64.toBase64String(certInfo.getHumanSignatureBitmapImage()));
        }
        request.setCertClass(certInfo.getCertClass());

        final DssEndpointConfig endpoint = DssEndpointConfig.RA;
        final ServiceFactory serviceFactory = new ServiceFactory(endpoint.baseUrl, endpoint.getHostName(), 45,
                endpoint.getCertificatePins());
        final Call call = serviceFactory.createService(RAService.class).issueCert(request,
                certIssuer.userManager.userPreference.getApiBearerToken());
        final IssueCertRequestHandler requestHandler = new IssueCertRequestHandler(certIssuer, handler,
                serviceFactory, request);
        // Retrofit's enqueue runs the call asynchronously, so this method returns while the
        // waiting dialog is still showing.
        call.enqueue(serviceFactory.new ResponseAdapter<>(requestHandler));
    }
}
