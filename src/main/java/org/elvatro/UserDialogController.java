/*
 * Unlocks the registered user. verifyPin turns the PIN into a PBKDF-derived hex key and sends it,
 * with the user's UUID, as a password grant to the auth server. On success it stores the returned
 * token as both the API and socket token, keeps the PIN in the PinStore, marks the user unlocked,
 * tells each observer and starts the dispatcher socket on a new thread. logout clears the unlocked
 * flag, the stored PIN and the API token. The flag is volatile so that a write from the network
 * callback is seen by any thread that reads it.
 */
package org.elvatro;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.ResponseBody;

import org.elvatro.mss.msau.sdk.android.AndroidUIUtil;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;
import org.elvatro.mss.msau.sdk.extra.IUserOperationObserver;
import org.elvatro.mss.msau.sdk.model.domain.UserPreference;
import org.elvatro.mss.msau.sdk.network.dto.auth.JwtEnvelop;
import org.elvatro.mss.msau.sdk.network.service.AuthService;
import org.spongycastle.util.encoders.Base64;
import org.spongycastle.util.encoders.Hex;

/**
 * Logs the registered user in with the PIN, and asks for the PIN through its PinStore.
 */
public class UserDialogController {
    public final UserPreference userPreference;
    public final List<IUserOperationObserver> observers;
    public final PinStore dialogPresenter;
    public volatile boolean unlocked;

    public UserDialogController(UserPreference userPreference, List<IUserOperationObserver> observers) {
        this.userPreference = userPreference;
        this.observers = observers;
        this.dialogPresenter = new PinStore(this);
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    /** Whether a PIN dialog is waiting for the user. */
    public boolean isShowing() {
        // The latch is a static of AndroidUIUtil.ResultWaiter. A non-null latch with a count above
        // zero means a dialog still waits for its result. Null means no dialog has been set up.
        CountDownLatch latch = AndroidUIUtil.ResultWaiter.latch;
        return latch != null && latch.getCount() > 0;
    }

    /**
     * Asks the auth server for tokens with the PIN-derived key as the password. On success the
     * user is unlocked and the socket to the dispatcher starts.
     */
    public void verifyPin(final char[] pin, final DialogCallback callback) {
        final ServiceFactory auth = new ServiceFactory(ServiceFactory.DssEndpointConfig.AUTH);
        final String uuid = userPreference.getUUID();
        // The iteration count comes from the remote SDK configuration, so the derived key changes
        // whenever that count changes.
        String password = Hex.toHexString(PinCrypto.deriveKey(uuid, pin,
                ConfigHolder.getInstance().getRemoteConfiguration().getSdkConfig().getPBKDFIterationCount()));
        final MsauConfig config = AppContext.appComponent.msauConfig;
        // These are HTTP Basic client credentials: the application id with an empty secret, that
        // is "id:" in Base64.
        String client = "Basic " + Base64.toBase64String((config.getDeviceSpec().getApplicationId() + ":").getBytes());
        auth.createService(AuthService.class).getJWTToken("password", uuid, password, client)
                .enqueue(auth.new ResponseAdapter<>(new ServiceFactory.ResponseCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody body) {
                        String json;
                        try {
                            json = body.string();
                        } catch (IOException e) {
                            // A body that cannot be read is treated like a transport failure.
                            onFailure(e);
                            return;
                        }
                        JwtEnvelop token = new Gson().fromJson(json, JwtEnvelop.class);
                        userPreference.setApiJwtEnvelop(token);
                        // One token serves both the API and the socket, and its raw JSON is also
                        // kept in secure storage.
                        userPreference.setSocketJwtEnvelop(token);
                        config.putSecureString("msau_user_socket_jwt", json);
                        dialogPresenter.setPin(pin);
                        // The PIN is stored before unlocked is set, so a thread that reads
                        // unlocked as true also finds the PIN.
                        unlocked = true;
                        for (IUserOperationObserver observer : observers) {
                            observer.onUserLoggedIn(MsauUserManager.cryptoCreatorFor(pin));
                        }
                        final CertStatusChecker repository = MsauUserManager.instance.userRepository;
                        // connect waits for the socket, so it runs off the main thread.
                        new Thread(() -> WebSocketManager.instance.connect(repository, userPreference)).start();
                        // The caller hears of success right away, without waiting for the socket
                        // to connect.
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(int code, String errorMessage) {
                        callback.onError(auth.createException(code, errorMessage));
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onError(auth.createException(e));
                    }
                }));
    }

    /** Locks the user again; forced is true when the server ended the session. */
    public void logout(boolean forced) {
        unlocked = false;
        // Only the API token is cleared; the socket token and its secure JSON copy are left in
        // place.
        dialogPresenter.clearPin();
        userPreference.setApiJwtEnvelop(null);
    }

    /** The result of a PIN check. */
    public interface DialogCallback {
        void onSuccess();

        void onError(MSAUSDKException e);
    }
}
