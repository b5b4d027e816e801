package org.elvatro.mss.msau.sdk.android.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.apache.commons.lang3.StringUtils;
import org.elvatro.AppComponent;
import org.elvatro.AppContext;
import org.elvatro.BaseActivity;
import org.elvatro.ConfigHolder;
import org.elvatro.DefaultDeviceSpecProvider;
import org.elvatro.DefaultUiConfig;
import org.elvatro.MsauUserManager;
import org.elvatro.PinCrypto;
import org.elvatro.RegistrationCallback;
import org.elvatro.RsaEncryptor;
import org.elvatro.ServiceFactory;
import org.elvatro.mss.msau.sdk.android.AndroidUIUtil;
import org.elvatro.mss.msau.sdk.android.R;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUExceptionType;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;
import org.elvatro.mss.msau.sdk.model.config.RemoteConfiguration;
import org.elvatro.mss.msau.sdk.model.domain.DeviceSpec;
import org.elvatro.mss.msau.sdk.network.dto.auth.MsauRegistrationDto;
import org.elvatro.mss.msau.sdk.network.service.UserService;
import org.spongycastle.util.encoders.Hex;

import retrofit2.Call;

/**
 * Second registration step. In OTP mode it sends a PIN key encrypted under an OTP-derived
 * PinCrypto to register. Otherwise it sends a PIN key RSA-encrypted to the server key, with
 * SIGNED_MSISDN_EXTRA, to registerByNonceSign.
 */
public class RegistrationPincodeOTPActivity extends BaseActivity {

    public String msisdn;
    public String signedMsisdn;
    public boolean otpRegistration;

    /**
     * The result reflects the stored registration state, not the outcome of this screen's last
     * request.
     */
    public static void finishWithRegistrationResult(RegistrationPincodeOTPActivity activity) {
        activity.setResult(MsauUserManager.getUserManager().isUserRegistered() ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msisdn = getIntent().getStringExtra("MSISDN_EXTRA");
        signedMsisdn = getIntent().getStringExtra("SIGNED_MSISDN_EXTRA");
        otpRegistration = getIntent().getBooleanExtra("OTP_REGISTRATION_EXTRA", false);
        DefaultUiConfig uiConfig = ((AppComponent) AppContext.component).config.uiConfig;
        setContentView(R.layout.activity_registration_pincode_otp);
        // Outside OTP mode the OTP field is hidden. The title comes from a configured string
        // resource id, and a null id blanks it.
        if(!otpRegistration) {
            TextView registrationMainTitleTextView = (TextView) findViewById(R.id.registrationMainTitleTextView);
            Integer title = uiConfig.labels.title;
            if (title == null) {
                registrationMainTitleTextView.setText("");
            } else {
                registrationMainTitleTextView.setText(title);
            }
            findViewById(R.id.optEditText).setVisibility(View.GONE);
        }
        Button nextButton = findViewById(R.id.registerButton);
        // This is a string resource id; when it is null the layout's own text stays.
        Integer button = uiConfig.labels.button;
        if(button != null) {
            nextButton.setText(button);
        }
    }

    public void back(View v) {
        super.onBackPressed();
    }

    public void finalRegister(View v) {
        String otp = ((EditText) RegistrationPincodeOTPActivity.this.findViewById(R.id.optEditText)).getText().toString();
        EditText pinEditText = (EditText) RegistrationPincodeOTPActivity.this.findViewById(R.id.pincodeEditText);
        // The PIN is copied from the Editable straight into a char[] with getChars, without
        // passing through a String.
        char[] pin = new char[pinEditText.getText().length()];
        pinEditText.getText().getChars(0, pin.length, pin, 0);
        EditText confirmPinEditText = (EditText) RegistrationPincodeOTPActivity.this.findViewById(R.id.pincodeConfirmEditText);
        char[] confirmPin = new char[confirmPinEditText.getText().length()];
        confirmPinEditText.getText().getChars(0, confirmPin.length, confirmPin, 0);

        // Equality is checked first, so an empty PIN with an empty confirmation passes here and is
        // left to validatePincode.
        if (!Arrays.equals(pin, confirmPin)) {
            AndroidUIUtil.showErrorDialogUIThread(RegistrationPincodeOTPActivity.this, getString(R.string.msau_error_message_pincode_confirm_not_equal));
        } else if (otpRegistration && StringUtils.isEmpty(otp)) {
            AndroidUIUtil.showErrorDialogUIThread(RegistrationPincodeOTPActivity.this, getString(R.string.msau_error_message_otp_empty));
        } else if (otpRegistration) {
            MsauUserManager.getUserManager();
            MsauUserManager userManager = MsauUserManager.instance;
            String msisdn = this.msisdn;
            ProgressDialog dialog = AndroidUIUtil.showWaitingUIThread(this);
            // Created before any check, so every failure path, including the waiting dialog it
            // holds, goes through this callback.
            RegistrationCallback callback = new RegistrationCallback(this, pin, dialog);
            if (userManager.isUserRegistered()) {
                callback.registrationFailed(new MSAUSDKException(MSAUExceptionType.USER_REGISTERED_PREVIOUSLY));
            } else if (userManager.validatePincode(pin, callback)) {
                String normalizedMsisdn = userManager.normalizeMsisdn(msisdn);
                UserService service = userManager.serviceFactory.create(UserService.class);
                String userId = userManager.generateUserId(normalizedMsisdn);
                PinCrypto otpCrypto = PinCrypto.fromOtp(userId, otp.toCharArray());
                ConfigHolder configHolder = ConfigHolder.getInstance();
                RemoteConfiguration remoteConfiguration;
                // remoteConfiguration must already be loaded, because getSdkConfig() is called on
                // it below.
                synchronized (configHolder) {
                    remoteConfiguration = configHolder.remoteConfiguration;
                }
                // The PIN-derived key, stretched with the remote PBKDF iteration count, is
                // encrypted with the OTP crypto and hex-encoded. The DTO carries this key, not the
                // PIN.
                String encryptedPinKey = Hex.toHexString(otpCrypto.encrypt(PinCrypto.deriveKey(userId, pin, remoteConfiguration.getSdkConfig().getPBKDFIterationCount())));
                // This MAC of the normalized number fills the DTO slot that holds signedMsisdn in
                // the nonce flow.
                String msisdnMac = Hex.toHexString(otpCrypto.computeMac(normalizedMsisdn.getBytes()));
                DeviceSpec spec = ((DefaultDeviceSpecProvider) ((AppComponent) AppContext.component).deviceSpecProvider).getDeviceSpec();
                MsauRegistrationDto dto = new MsauRegistrationDto(userId, normalizedMsisdn, encryptedPinKey, msisdnMac);
                dto.setApplicationId(spec.getApplicationId());
                dto.setDeviceInfo(spec.getDeviceInfo());
                dto.setDeviceId(spec.getDeviceId());
                Call call = service.register(dto);
                ServiceFactory serviceFactory = userManager.serviceFactory;
                MsauUserManager.OtpRegistrationHandler handler = new MsauUserManager.OtpRegistrationHandler(userManager, callback, pin);
                call.enqueue(serviceFactory.new ApiCallback<>(handler));
            }
        }else {
            MsauUserManager.getUserManager();
            MsauUserManager userManager = MsauUserManager.instance;
            String msisdn = this.msisdn;
            String signedMsisdn = this.signedMsisdn;
            ProgressDialog dialog = AndroidUIUtil.showWaitingUIThread(this);
            RegistrationCallback callback = new RegistrationCallback(this, pin, dialog);
            // In this mode the number is used unnormalized for validation, the user id and the
            // DTO.
            if (msisdn == null || !msisdn.matches("9[0-9]{9}|09[0-9]{9}|00989[0-9]{9}|989[0-9]{9}")) {
                callback.registrationFailed(new MSAUSDKException(MSAUExceptionType.PHONE_NUM_NOT_VALID));
            } else if (userManager.isUserRegistered()) {
                callback.registrationFailed(new MSAUSDKException(MSAUExceptionType.USER_REGISTERED_PREVIOUSLY));
            } else if (userManager.validatePincode(pin, callback)) {
                try {
                    UserService service = userManager.serviceFactory.create(UserService.class);
                    PublicKey publicKey = userManager.getServerPublicKey();
                    String userId = userManager.generateUserId(msisdn);
                    // The key is derived from the raw msisdn, unlike the OTP branch, which uses
                    // the normalized one.
                    byte[] pinKey = PinCrypto.deriveKey(userId, pin, ConfigHolder.getInstance().getRemoteConfiguration().getSdkConfig().getPBKDFIterationCount());
                    String encryptedPinKey = Hex.toHexString(new RsaEncryptor().encrypt(pinKey, publicKey));
                    DefaultDeviceSpecProvider deviceSpecProvider = (DefaultDeviceSpecProvider) ((AppComponent) AppContext.component).deviceSpecProvider;
                    DeviceSpec spec = deviceSpecProvider.getDeviceSpec();
                    MsauRegistrationDto dto = new MsauRegistrationDto(userId, msisdn, encryptedPinKey, signedMsisdn);
                    dto.setApplicationId(spec.getApplicationId());
                    dto.setDeviceInfo(spec.getDeviceInfo());
                    dto.setDeviceId(spec.getDeviceId());
                    Call call = service.registerByNonceSign(dto);
                    ServiceFactory serviceFactory = userManager.serviceFactory;
                    MsauUserManager.NonceRegistrationHandler handler = new MsauUserManager.NonceRegistrationHandler(userManager, callback, pin);
                    call.enqueue(serviceFactory.new ApiCallback<>(handler));
                } catch (BadPaddingException | IllegalBlockSizeException | InvalidKeySpecException e) {
                    Log.e(userManager.logTag, "Error ", e);
                    callback.registrationFailed(new MSAUSDKException(MSAUExceptionType.GENRAL_ERROR));
                }
            }
        }
    }

}
