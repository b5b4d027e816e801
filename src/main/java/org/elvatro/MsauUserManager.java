/*
 * Manages one app user's account lifecycle against remote services: requesting an OTP, registering
 * by OTP or by a caller-supplied encrypted phone number, changing the PIN, and deleting the
 * account. A single shared instance, built lazily by getUserManager, holds the user preference
 * read from a JSON file plus a socket token kept in shared preferences; a null preference means no
 * user is registered. Network calls are Retrofit calls wrapped in ServiceFactory response
 * adapters, so results arrive later on listener callbacks rather than as return values. Both
 * registration paths end in completeRegistration, which saves the new preference, builds the
 * repository and PIN controller, notifies observers and then verifies the PIN.
 */
package org.elvatro;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUExceptionType;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;
import org.elvatro.mss.msau.sdk.extra.IUserAuthenticationObserver;
import org.elvatro.mss.msau.sdk.extra.IUserCryptoCreator;
import org.elvatro.mss.msau.sdk.extra.IUserOperationObserver;
import org.elvatro.mss.msau.sdk.model.config.PincodePolicy;
import org.elvatro.mss.msau.sdk.model.domain.DeviceSpec;
import org.elvatro.mss.msau.sdk.model.domain.IMSAUUserManager;
import org.elvatro.mss.msau.sdk.model.domain.IUserManager;
import org.elvatro.mss.msau.sdk.model.domain.IUserPreference;
import org.elvatro.mss.msau.sdk.model.domain.IUserRepo;
import org.elvatro.mss.msau.sdk.model.domain.UserPreference;
import org.elvatro.mss.msau.sdk.network.dto.auth.JwtEnvelop;
import org.elvatro.mss.msau.sdk.network.dto.auth.MsaUserDTO;
import org.elvatro.mss.msau.sdk.network.dto.auth.MsauRegistrationDto;
import org.elvatro.mss.msau.sdk.network.service.AuthService;
import org.elvatro.mss.msau.sdk.network.service.UserService;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.util.encoders.Base64;
import org.spongycastle.util.encoders.Hex;

import retrofit2.Call;

/**
 * Callers normally reach this class through getUserManager; the constructor alone only loads
 * preferences and builds clients, so an instance made directly gets no repository, controller or
 * socket wiring.
 */
public final class MsauUserManager implements IMSAUUserManager {

    /**
     * Shared instance, set on the first getUserManager call whose config load succeeds and reused
     * afterwards; deleteAccount does not reset it.
     */
    public static MsauUserManager instance;
    /**
     * This list object is passed to each UserDialogController built here and iterated in
     * completeRegistration; final keeps that reference fixed.
     */
    public final List<IUserOperationObserver> operationObservers = new ArrayList<>();
    /**
     * Null whenever no user is registered: before registration, after deleteAccount, or when
     * loading fails before the parsed value is assigned; isUserRegistered tests exactly this.
     */
    public UserPreference userPreference;
    /**
     * Set in getUserManager only when a stored preference exists, otherwise first set in
     * completeRegistration, so methods that touch it assume a registered user.
     */
    public UserDialogController authenticator;
    public String tag = MsauUserManager.class.getName();

    /**
     * Client for the key-archive endpoint; its adapter wraps the final response of a PIN change.
     */
    public final ServiceFactory keyArchClient;
    public final ServiceFactory authClient;
    /**
     * Null until a user is registered, and cleared again by deleteAccount.
     */
    public CertStatusChecker userRepository;
    public final CertIssuer certIssuer;

    static {
        // Registers the Spongy Castle provider once, when the class loads, before any instance
        // exists.
        Security.addProvider(new BouncyCastleProvider());
    }

    public MsauUserManager() {
        // Preferences load first, so userPreference is already decided when getUserManager checks
        // it right after construction.
        loadPreferences();
        keyArchClient = new ServiceFactory(ServiceFactory.DssEndpointConfig.KEY_ARCH);
        authClient = new ServiceFactory(ServiceFactory.DssEndpointConfig.AUTH);
        certIssuer = new CertIssuer(this);
    }

    /**
     * Only the first call builds the instance. ConfigHolder.load runs on every call, and each call
     * returns a new DelegatingUserManager around the same instance. When the config fails to load
     * this returns null, before any instance is built.
     */
    public static IUserManager getUserManager() {
        try {
            ConfigHolder.load();
        } catch (MSAUSDKException e) {
            Log.e("", "Error ", e);
            return null;
        }
        if (instance == null) {
            instance = new MsauUserManager();
            // With no stored user, the repository, controller and socket are left unset here;
            // completeRegistration builds the first two later, and the socket is connected only
            // for a user already stored when the instance is first built.
            if (instance.userPreference != null) {
                instance.userRepository = new CertStatusChecker(instance, instance.userPreference);
                instance.authenticator = new UserDialogController(instance.userPreference, instance.operationObservers);
                WebSocketManager.instance.connect(instance.userRepository,instance.userPreference);
                WebSocketManager.instance.messageConsumers.add(new SocketMessageConsumer(instance));
            }
        }

        return new DelegatingUserManager(instance);
    }

    public static IMSAUUserManager getUserManagerInstance() {

        // Called only for its side effects of loading config and building the shared instance. If
        // config fails on the very first call, instance is still null and null is returned; once
        // built, the existing instance is returned even if a later config load fails.
        getUserManager();

        return instance;
    }

    @Override
    public boolean addUserOperationObserver(IUserOperationObserver operationObserver) {
        // Duplicates are not filtered: an observer added twice is notified twice in
        // completeRegistration, and each remove call drops one copy.
        return operationObservers.add(operationObserver);
    }

    public final void loadPreferences() {
        try {
            // Any failure from here on, a missing file included, is caught and logged; if it
            // happens before the parsed value is assigned, userPreference stays null and the user
            // counts as unregistered.
            String content = IOUtils.toString(AppContext.appComponent.msauConfig.openFile("msau_user_preference.json"), "UTF-8");

            userPreference = new Gson().fromJson(content, UserPreference.class);
            SharedPreferences preferences = AppContext.appComponent.msauConfig.context.getSharedPreferences("MSAU_SECURE_PREFS", Context.MODE_PRIVATE);
            // The socket JWT is stored apart from the JSON file, in private shared preferences,
            // and is merged into the preference only when present.
            String jwtTokenJson = preferences.getString("msau_user_socket_jwt", null);
            if (jwtTokenJson != null) {
                JwtEnvelop jwtEnvelop = new Gson().fromJson(jwtTokenJson, JwtEnvelop.class);
                userPreference.setSocketJwtEnvelop(jwtEnvelop);
            }
        } catch (Throwable e) {
            Log.e(tag, "Error ", e);
        }
    }

    @Override
    public void changePincode(final char[] oldPin, final char[] newPin, final PinChangeListener listener) {
        // Checks run in order: registration, then the new PIN's policy, and only then the old PIN;
        // every failure goes to the listener rather than being thrown.
        if(!isUserRegistered()) {
            listener.changePinFailed(new MSAUSDKException(MSAUExceptionType.USER_NOT_REGISTERED));
            return;
        }

        if (!PinPolicyValidator.isValid(newPin)) {
            PincodePolicy pincodePolicy = ConfigHolder.getInstance().getRemoteConfiguration().getSdkConfig().getSecurityPolicy().getPincodePolicy();
            // The localized policy message is filled with the policy's minimum and maximum length,
            // in that order.
            String policyMessage = AppContext.appComponent.localizationProvider.getString(pincodePolicy.getPincodePolicyType().policyMessage, new Object[]{pincodePolicy.getMinLen(), pincodePolicy.getMaxLen()});
            listener.changePinFailed(new MSAUSDKException(MSAUExceptionType.PINCODE_NOT_VALID, policyMessage));
            return;
        }

        // When the controller is already unlocked, the old PIN is not verified locally and goes
        // straight into the server request.
        if(authenticator.isUnlocked())
            changePinOnServer(oldPin, newPin, listener);
        else {
            authenticator.verifyPin(oldPin, new UserDialogController.DialogCallback() {
                @Override
                public void onSuccess() {
                    changePinOnServer(oldPin, newPin, listener);
                }

                @Override
                public void onError(MSAUSDKException e) {
                    listener.changePinFailed(e);
                }
            });
        }
    }

    /**
     * Two chained asynchronous requests: first a nonce for the user's UUID, then the change
     * request built inside the nonce callback; neither blocks the caller.
     */
    public final void changePinOnServer(final char[] oldPin, final char[] newPin, final PinChangeListener listener) {
        // A fresh auth factory is made here, and the callbacks capture it so nonce errors are
        // mapped into exceptions by that same factory.
        final ServiceFactory authService = new ServiceFactory(ServiceFactory.DssEndpointConfig.AUTH);
        Call serviceNonce = authService.createService(AuthService.class).getNonce(userPreference.getUUID());

        ServiceFactory.ResponseCallback nonceReadCallback = new ServiceFactory.ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                final String nonce = (String) object;

                final UserService userService = authClient.createService(UserService.class);
                // The old PIN keys the crypto; the new PIN becomes key bytes using the PBKDF
                // iteration count from remote config, and those bytes are encrypted under the
                // old-PIN crypto.
                PinCrypto oldCrypto = PinCrypto.of(userPreference.getUUID(), oldPin);
                byte[] newPinBytes = PinCrypto.deriveKey(userPreference.getUUID(), newPin, ConfigHolder.getInstance().getRemoteConfiguration().getSdkConfig().getPBKDFIterationCount());
                String newEncodedPin = Hex.toHexString(oldCrypto.encryptPin(newPinBytes));
                // The nonce arrives as hex, is decoded to bytes, encrypted with the old-PIN crypto
                // and re-encoded as hex, so the server receives both values as hex strings.
                String encodedSignedNonce = Hex.toHexString(oldCrypto.encrypt(Hex.decode(nonce)));

                MsaUserDTO msaUserDTO = new MsaUserDTO(userPreference.getUUID(),userPreference.getPhoneNum(), newEncodedPin, encodedSignedNonce);
                Call serv = userService.changePincode(userPreference.getApiBearerToken(), msaUserDTO);

                // Both PINs go to PinChangeResponseCallback, which handles the server's answer and
                // reports to the listener.
                serv.enqueue(keyArchClient.new ResponseAdapter<>(new PinChangeResponseCallback(MsauUserManager.this, listener, newPin, oldPin)));
            }

            @Override
            public void onError(int code, String errorMessage) {
                final MSAUSDKException exception = authService.createException(code, errorMessage);
                listener.changePinFailed(exception);
            }

            @Override
            public void onFailure(Throwable e) {
                final MSAUSDKException exception = authService.createException(e);
                listener.changePinFailed(exception);
            }
        };
        serviceNonce.enqueue(authService.new ResponseAdapter<>(nonceReadCallback));
    }

    @Override
    public void deleteAccount() {
        // Removes the JSON file from the private "msau" directory and clears the stored socket
        // token under the same key that loadPreferences reads.
        File container = AppContext.appComponent.msauConfig.context.getDir("msau", Context.MODE_PRIVATE);
        File preferenceFile = new File(container, "msau_user_preference.json");
        preferenceFile.delete();
        AppContext.appComponent.msauConfig.putSecureString("msau_user_socket_jwt",null);

        // Clearing the preference makes isUserRegistered false at once; the PIN controller and the
        // shared instance are left as they are.
        userPreference = null;
        userRepository = null;

        // stop the socket thread if it is still running
        WebSocketManager socketManager = WebSocketManager.instance;
        Thread socketThread = socketManager.heartBeatThread;
        // Socket teardown runs only while the heartbeat thread is alive; if that thread has
        // already ended, webSocket is neither cancelled nor cleared here.
        if (socketThread != null && socketThread.isAlive()) {
            WebSocketManager.ThreadStopper.stop(socketManager.heartBeatThread, true);
            socketManager.heartBeatThread = null;
            socketManager.webSocket.cancel();
            socketManager.webSocket = null;
        }
    }

    public void savePreferences() {
        Log.i(tag, "Saving user preference");
        // Serializes with pretty printing and explicit nulls, so null fields are written as JSON
        // null rather than dropped; FileOutputStream opens without append, so each call replaces
        // the whole file.
        UserPreference userPreference = this.userPreference;
        OutputStream out = null;
        try {
            File container = AppContext.appComponent.msauConfig.context.getDir("msau", Context.MODE_PRIVATE);
            File preferenceFile = new File(container, "msau_user_preference.json");
            out = new FileOutputStream(preferenceFile);
            IOUtils.write(new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(userPreference), out, "UTF-8");
            out.flush();
            out.close();
        } catch (IOException e) {
            Log.e(tag, "Error ", e);
        }
    }

    @Override
    public UserDialogController getAuthenticator() {
        return authenticator;
    }

    @Override
    public IUserPreference getRegisteredUserPreference() {
        return userPreference == null ? null : userPreference;
    }

    @Override
    public CertIssuer getUserCertIssuer() {
        return certIssuer;
    }

    @Override
    public IUserRepo getUserRepo() {
        return userRepository;
    }

    @Override
    public boolean isUserLoggedIn() {
        // Short-circuits, so the controller is never touched when no user is registered.
        return isUserRegistered() && authenticator.isUnlocked();
    }

    @Override
    public boolean isUserRegistered(){
        return getRegisteredUserPreference() != null;
    }

    @Override
    public void registerByOtp(String phoneNum, final String otp, final char[] pin, final RegistrationListener listener) {
        // Order: already-registered check, then PIN policy, then normalization; the phone number
        // is not matched against the accepted patterns on this path.
        if (isUserRegistered()) {
            listener.registrationFailed(new MSAUSDKException(MSAUExceptionType.USER_REGISTERED_PREVIOUSLY));
            return;
        }

        if (!validateRegistrationPin(pin, listener))
            return;

        // Example: "09121234567" and "9121234567" both become "989121234567".
        final String normalizedPhoneNumber = normalizePhoneNum(phoneNum);

        final UserService userService = authClient.createService(UserService.class);

        final String uuid = createUuid(normalizedPhoneNumber);
        // The OTP itself keys the crypto, so both the derived PIN key and the normalized number
        // are encrypted under a key made from the OTP.
        PinCrypto crypto = PinCrypto.of(uuid, otp.toCharArray());
        String encryptedPin = Hex.toHexString(crypto.encryptPin(PinCrypto.deriveKey(uuid, pin, ConfigHolder.getInstance().getRemoteConfiguration().getSdkConfig().getPBKDFIterationCount())));
        String encryptedMsisdn = Hex.toHexString(crypto.encrypt(normalizedPhoneNumber.getBytes()));

        DeviceSpec deviceSpec = AppContext.appComponent.msauConfig.getDeviceSpec();
        MsauRegistrationDto dto = new MsauRegistrationDto(uuid, normalizedPhoneNumber, encryptedPin, encryptedMsisdn);

        dto.setApplicationId(deviceSpec.getApplicationId());
        dto.setDeviceInfo(deviceSpec.getDeviceInfo());
        dto.setDeviceId(deviceSpec.getDeviceId());

        Call<MsaUserDTO> serv = userService.register(dto);

        // On success, registration finishes locally through completeRegistration, using the PIN
        // given to this call.
        serv.enqueue(authClient.new ResponseAdapter<>(new ServiceFactory.ResponseCallback() {

            @Override
            public void onSuccess(Object result) {
                MsaUserDTO msaUserDTO = (MsaUserDTO) result;
                completeRegistration(MsauUserManager.this, pin, msaUserDTO, listener);
            }

            @Override
            public void onError(int code, String errorMessage) {
                listener.registrationFailed(authClient.createException(code, errorMessage));
            }

            @Override
            public void onFailure(Throwable e) {
                Log.e(tag, "Error ", e);
                listener.registrationFailed(authClient.createException(e));
            }
        }));
    }

    @Override
    public void registerBySignedMsisdn(String phoneNum, final String encryptedMsisdn, final char[] pin, final RegistrationListener listener) {
        // Accepted forms: ten digits starting with 9, eleven starting with 09, or that number
        // prefixed by 98 or 0098; a leading plus is rejected here.
        boolean isPhoneNumberValid = phoneNum != null && phoneNum.matches("9[0-9]{9}|09[0-9]{9}|00989[0-9]{9}|989[0-9]{9}");
        if (!isPhoneNumberValid) {
            listener.registrationFailed(new MSAUSDKException(MSAUExceptionType.PHONE_NUM_NOT_VALID));
            return;
        }

        if (isUserRegistered()) {
            listener.registrationFailed(new MSAUSDKException(MSAUExceptionType.USER_REGISTERED_PREVIOUSLY));
            return;
        }

        if (!validateRegistrationPin(pin, listener))
            return;

        try {
            final UserService userService = authClient.createService(UserService.class);

            PublicKey serverPublicKey = loadServerPublicKey();
            // On this path the number is used as given, without normalization, both for the UUID
            // and in the DTO.
            String uuid = createUuid(phoneNum);
            byte[] pinBytes = PinCrypto.deriveKey(uuid, pin, ConfigHolder.getInstance().getRemoteConfiguration().getSdkConfig().getPBKDFIterationCount());
            // The derived PIN key is RSA-encrypted with the server public key, while
            // encryptedMsisdn is forwarded unchanged from the caller.
            String pinCrypto = Hex.toHexString(new RsaEncryptor().encrypt(pinBytes, serverPublicKey));

            Call<MsaUserDTO> serv;

            DeviceSpec deviceSpec = AppContext.appComponent.msauConfig.getDeviceSpec();
            MsauRegistrationDto dto = new MsauRegistrationDto(uuid, phoneNum, pinCrypto, encryptedMsisdn);

            dto.setApplicationId(deviceSpec.getApplicationId());
            dto.setDeviceInfo(deviceSpec.getDeviceInfo());
            dto.setDeviceId(deviceSpec.getDeviceId());

            serv = userService.registerByNonceSign(dto);

            serv.enqueue(authClient.new ResponseAdapter<>(new ServiceFactory.ResponseCallback() {

                @Override
                public void onSuccess(Object result) {
                    MsaUserDTO msaUserDTO = (MsaUserDTO) result;

                    completeRegistration(MsauUserManager.this, pin, msaUserDTO, listener);
                }

                @Override
                public void onError(int code, String errorMessage) {
                    listener.registrationFailed(authClient.createException(code, errorMessage));
                }

                @Override
                public void onFailure(Throwable e) {
                    Log.e(tag, "Error ", e);
                    listener.registrationFailed(authClient.createException(e));
                }
            }));
        } catch (GeneralSecurityException e) {
            // Catches any GeneralSecurityException raised in the block, including key-spec errors
            // from loadServerPublicKey, and reports each as a general error.
            Log.e(tag, "Error ", e);
            listener.registrationFailed(new MSAUSDKException(MSAUExceptionType.GENRAL_ERROR));
        }
    }

    @Override
    public boolean removeUserOperationObserver(IUserOperationObserver operationObserver) {
        return operationObservers.remove(operationObserver);
    }

    @Override
    public void requestAuthenticateDialog(String title, String message, int requestId, final IUserAuthenticationObserver observer) {
        // The entered PIN is not checked here: the observer receives a creator that builds a
        // PinCrypto from it later, and any result reaching onOperationResult is passed on as a
        // failure with its message.
        authenticator.dialogPresenter.requestPin(title, message, requestId, new CertImportHandler.UserOperationObserver() {
            @Override
            public void onPinInput(char[] pin) {
                observer.onUserSuccessRespond(cryptoCreatorFor(pin));
            }

            @Override
            public void onOperationResult(UserOperationResult result) {
                observer.onFailed(result.message);
            }
        });
    }

    @Override
    public void sendOtpRequest(String phoneNum, final OtpRequestListener listener) {
        // Registration is checked before the number format, so a registered user gets that error
        // even for a malformed number.
        if (isUserRegistered()) {
            listener.otpRequestFailed(new MSAUSDKException(MSAUExceptionType.USER_REGISTERED_PREVIOUSLY));
            return;
        }

        boolean isPhoneNumberValid = phoneNum != null && phoneNum.matches("9[0-9]{9}|09[0-9]{9}|00989[0-9]{9}|989[0-9]{9}");
        if (!isPhoneNumberValid) {
            listener.otpRequestFailed(new MSAUSDKException(MSAUExceptionType.PHONE_NUM_NOT_VALID));
            return;
        }

        final String normalizedPhoneNumber = normalizePhoneNum(phoneNum);
        final UserService userService = authClient.createService(UserService.class);
        // The body of a successful response is not read; only the success itself is reported.
        Call<String> serv = userService.sendOtp(normalizedPhoneNumber);

        serv.enqueue(authClient.new ResponseAdapter<>(new ServiceFactory.ResponseCallback<String>() {

            @Override
            public void onSuccess(String result) {
                listener.otpRequestSentSuccesfully();
            }

            @Override
            public void onError(int code, String errorMessage) {
                listener.otpRequestFailed(authClient.createException(code, errorMessage));
            }

            @Override
            public void onFailure(Throwable e) {
                listener.otpRequestFailed(authClient.createException(e));
            }

        }));

    }

    /**
     * When remote config sets the unique-id flag, the id is computed from the Android ID, the
     * phone number and the application id, so the same three inputs always give the same id;
     * otherwise its six characters come from SecureRandom and each call differs.
     */
    public final String createUuid(String phoneNumber) {
        if (!ConfigHolder.getInstance().getRemoteConfiguration().getSdkConfig().isGenerateUniqueUuid()) {
            String androidId = android.provider.Settings.Secure.getString(AppContext.appComponent.msauConfig.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String systemTime = System.currentTimeMillis() + "";
            return generateRandomCode(true , androidId + systemTime);
        }

        String androidId = android.provider.Settings.Secure.getString(AppContext.appComponent.msauConfig.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String applicationId = AppContext.appComponent.msauConfig.getDeviceSpec().getApplicationId();
        return generateRandomCode(false , androidId , phoneNumber, applicationId);
    }

    /**
     * Returns "SL" plus six characters from A to Z and 0 to 9, eight characters in all. With the
     * flag set, each character is an independent SecureRandom draw from 36 values and the strings
     * do not affect the result.
     */
    public final String generateRandomCode(boolean doKeepGenerateNewCode,String... variateBringingCode){
        SecureRandom random = new SecureRandom();

        String randomCode = "";
        for (int i = 0; i < 6; i++) {
            int randomCharAsInt;
            if(doKeepGenerateNewCode){
                randomCharAsInt = random.nextInt(36);
            }else {
                // For position i, each string longer than i adds its byte at i plus the sum of all
                // its bytes. Example with the single string "AB" (bytes 65 and 66, sum 131):
                // position 0 gives 196, 196 mod 36 is 16, which maps to 'Q'; position 1 gives 197,
                // which maps to 'R'; positions 2 to 5 give 0, which maps to 'A', so the result is
                // "SLQRAAAA".
                int acc = 0;
                for (String currentVariateBringingCode : variateBringingCode) {
                    int subAcc = 0;
                    for (byte currentByte : currentVariateBringingCode.getBytes()) {
                        subAcc += currentByte;
                    }
                    if (i < currentVariateBringingCode.length()) {
                        acc += currentVariateBringingCode.getBytes()[i] + subAcc;
                    }
                }
                // abs keeps the index non-negative when sums go negative, as they can because Java
                // bytes above 127 are signed.
                randomCharAsInt = Math.abs(acc) % 36;
            }

            // Values 0 to 25 map to ASCII 65 to 90, 'A' to 'Z'; 26 to 35 map to 48 to 57, '0' to
            // '9'. For example, 27 becomes 27-26+48=49, the character '1'.
            if (randomCharAsInt < 26) {
                randomCharAsInt += 65;
            } else {
                randomCharAsInt -= 26;
                randomCharAsInt += 48;
            }
            randomCode = randomCode + (char) randomCharAsInt;
        }

        randomCode = "SL" + randomCode;
        return randomCode;
    }

    public final String normalizePhoneNum(String phoneNum) {
        String normalizedPhoneNumber;
        // Example: "00989121234567" drops two characters and "+989121234567" drops the plus, both
        // giving "989121234567"; input matching no pattern, an already normalized "989..."
        // included, is returned unchanged.
        if (phoneNum.matches("00989[0-9]{9}")) {
            normalizedPhoneNumber = phoneNum.substring(2);
        } else if (phoneNum.matches("\\+989[0-9]{9}")) {
            normalizedPhoneNumber = phoneNum.substring(1);
        } else if (phoneNum.matches("9[0-9]{9}")) {
            normalizedPhoneNumber = "98" + phoneNum;
        } else if (phoneNum.matches("09[0-9]{9}")) {
            normalizedPhoneNumber = "98" + phoneNum.substring(1);
        } else

            normalizedPhoneNumber = phoneNum;
        return normalizedPhoneNumber;
    }

    public static void completeRegistration(MsauUserManager manager, final char[] pin, final MsaUserDTO msaUserDTO, final RegistrationListener listener) {
        // Builds a fresh preference from the server's msisdn and user name, with both JWT
        // envelopes cleared, replacing any previous preference.
        UserPreference userPreference = new UserPreference();

        userPreference.setPhoneNum(msaUserDTO.getMsisdn());
        userPreference.setUserName(msaUserDTO.getUserName());
        userPreference.setSocketJwtEnvelop(null);
        userPreference.setApiJwtEnvelop(null);
        manager.userPreference = userPreference;

        // The file is saved before the repository and controller are built, so the stored copy
        // reflects the new user even if a later step throws.
        manager.savePreferences();

        manager.userRepository = new CertStatusChecker(manager, manager.userPreference);
        manager.authenticator = new UserDialogController(manager.userPreference, manager.operationObservers);

        // Observers hear about the registration before the PIN is verified; the listener's final
        // outcome comes through AuthDialogCallback.
        for (IUserOperationObserver observer : manager.operationObservers) {
            observer.onUserRegistered(manager.userPreference);
        }

        manager.authenticator.verifyPin(pin, new AuthDialogCallback(manager, listener, userPreference));
    }

    public final boolean validateRegistrationPin(char[] pin, RegistrationListener listener) {
        // The failure is reported to the listener here, so callers only need to return when this
        // yields false.
        if (!PinPolicyValidator.isValid(pin)) {
                PincodePolicy pincodePolicy = ConfigHolder.getInstance().getRemoteConfiguration().getSdkConfig().getSecurityPolicy().getPincodePolicy();
                String policyMessage = AppContext.appComponent.localizationProvider.getString(pincodePolicy.getPincodePolicyType().policyMessage, new Object[]{pincodePolicy.getMinLen(), pincodePolicy.getMaxLen()});
                listener.registrationFailed(new MSAUSDKException(MSAUExceptionType.PINCODE_NOT_VALID, policyMessage));
            return false;
        }
        return true;
    }

    /**
     * Callbacks shared by both registration paths; every failure arrives through
     * registrationFailed.
     */
    public interface RegistrationListener {
        void registrationFailed(MSAUSDKException e);

        void registrationDone(IUserPreference registeredUserPreference);
    }

    public interface OtpRequestListener {
        void otpRequestSentSuccesfully();

        void otpRequestFailed(MSAUSDKException e);
    }

    /**
     * Used by changePincode; failures from local checks, PIN verification and the nonce request
     * arrive through changePinFailed.
     */
    public interface PinChangeListener {
        void onPinChangedSuccessfully();

        void changePinFailed(MSAUSDKException e);
    }

    public final PublicKey loadServerPublicKey() throws InvalidKeySpecException {
        try {
            // The key comes Base64-encoded from remote config as an X.509 SubjectPublicKeyInfo; a
            // bad key spec throws InvalidKeySpecException to the caller, while a missing RSA
            // algorithm is logged and yields null.
            byte[] keyBytesDcr = Base64.decode(ConfigHolder.getInstance().getRemoteConfiguration().getApplicationProviderConfig().getSoPublicKey());
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytesDcr));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The array reference is captured, not copied, so any change to the PIN array before
     * createCrypto runs is seen by that call.
     */
    public static IUserCryptoCreator cryptoCreatorFor(final char[] pin) {
        return new IUserCryptoCreator() {
            @Override
            public PinCrypto createCrypto(String uuid, int pbkdfIterationCount) {
                return PinCrypto.create(uuid, pin, pbkdfIterationCount);
            }
        };
    }

}
