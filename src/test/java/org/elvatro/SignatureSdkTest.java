/*
 * Drives the signature SDK the way the host app starts it: setUp starts both servers, signs the
 * host in and builds MainActivity. Robolectric records started activities without launching them,
 * so each SDK screen is reached by reading the next started Intent with nextStarted and building
 * that activity. Requests coming from the SDK server run on their own thread through send, which
 * waits in sdkServer.request, while the test thread answers the PIN screen the request opens.
 * Helpers build on each other: codeScreen and fill make register, and send and answerPin make
 * requestWithPin. nextStarted consumes each recorded start, so screens must be read in the order
 * they were started.
 */
package org.elvatro;

import static ir.garlenix.android.AppTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import ir.garlenix.android.AppTestSupport;
import ir.garlenix.android.ui.activity.MainActivity;
import ir.garlenix.stub.AppServer;
import ir.garlenix.stub.MsauServer;

import java.io.File;
import java.nio.file.Files;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;

import org.elvatro.mss.msau.sdk.android.MSAU;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;
import org.elvatro.mss.msau.sdk.extra.IDispatcherConnector;
import org.elvatro.mss.msau.sdk.extra.IMessageConsumer;
import org.elvatro.mss.msau.sdk.extra.IUserAuthenticationObserver;
import org.elvatro.mss.msau.sdk.extra.IUserCryptoCreator;
import org.elvatro.mss.msau.sdk.extra.UserAuthenticationFailedReason;
import org.elvatro.mss.msau.sdk.model.crypto.IssueCertInfo;
import org.elvatro.mss.msau.sdk.android.R;
import org.elvatro.mss.msau.sdk.android.ui.activity.CertDetailsActivity;
import org.elvatro.mss.msau.sdk.android.ui.activity.CertListActivity;
import org.elvatro.mss.msau.sdk.android.ui.activity.ChangePinActivity;
import org.elvatro.mss.msau.sdk.android.ui.activity.DocSignActivity;
import org.elvatro.mss.msau.sdk.android.ui.activity.EkycActivity;
import org.elvatro.mss.msau.sdk.android.ui.activity.HumanSignatureActivity;
import org.elvatro.mss.msau.sdk.android.ui.activity.IssueCertActivity;
import org.elvatro.mss.msau.sdk.android.ui.activity.MSAULoginActivity;
import org.elvatro.mss.msau.sdk.android.ui.activity.MainMenuActivity;
import org.elvatro.mss.msau.sdk.android.ui.activity.PdfBrowserActivity;
import org.elvatro.mss.msau.sdk.android.ui.activity.TransactionDetailActivity;
import org.elvatro.mss.msau.sdk.android.ui.activity.TransactionListActivity;
import org.elvatro.mss.msau.sdk.android.ui.activity.RegistrationPhoneNumActivity;
import org.elvatro.mss.msau.sdk.android.ui.activity.RegistrationPincodeOTPActivity;
import org.elvatro.mss.msau.sdk.android.ui.activity.RequestDialogActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The signature SDK's jobs, started as the app starts it, against the servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignatureSdkTest {
    /**
     * The number is typed in local form; the SDK server files its OTP under 989121234567.
     */
    private static final String PHONE = "09121234567";
    private AppServer server;
    private MsauServer sdkServer;
    private MainActivity host;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.synchronousCalls();
        server = AppTestSupport.startServer();
        sdkServer = AppTestSupport.startSdkServer();
        AppTestSupport.signIn(server, "989121234567");
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // The overlay permission is a global shadow setting, and one test turns it on.
        ShadowSettings.setCanDrawOverlays(false);
        AppTestSupport.stop(server);
        sdkServer.shutdown();
    }

    @Test
    public void registeringWithTheSmsCodeLogsInAndConnectsToTheDispatcher() throws Exception {
        // The code screen's three fields take the OTP from the SDK server, then the PIN and its
        // confirmation.
        RegistrationPincodeOTPActivity otpScreen = codeScreen();
        fill(otpScreen, sdkServer.lastOtp("989121234567"), "1357", "1357");
        AppTestSupport.waitFor(otpScreen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(otpScreen).getResultCode());
        assertTrue(MSAU.getInstance().getUserManager().isUserLoggedIn());
        AppTestSupport.waitFor(sdkServer::deviceConnected);
    }

    @Test
    public void aWrongSmsCodeRegistersNobody() throws Exception {
        RegistrationPincodeOTPActivity otpScreen = codeScreen();
        // Sends 000000 unless that happens to be the real OTP, in which case it sends 111111, so
        // the code is always wrong.
        fill(otpScreen, "000000".equals(sdkServer.lastOtp("989121234567")) ? "111111" : "000000", "1357", "1357");
        // A refused code shows an error dialog, and the screen must stay open with nobody
        // registered.
        AppTestSupport.waitFor(SignatureSdkTest::errorShown);

        assertFalse(otpScreen.isFinishing());
        assertFalse(MSAU.getInstance().getUserManager().isUserRegistered());
    }

    @Test
    public void theServerHasAKeyMadeAndSignsWithItAfterThePin() throws Exception {
        register("1357");
        JsonObject key = requestWithPin(generateKey(), "1357");
        // This is the first key of a fresh registration, so its id is 1, the id sign() asks for.
        assertEquals("1", key.get("keyID").getAsString());
        assertTrue(verifies(key, requestWithPin(sign(), "1357")));
        // A toast confirms the signature once the SDK has sent it.
        assertEquals("امضا انجام شد.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMenuOrTheServerLogsOutAndOnlyTheRightPinLogsBackIn() throws Exception {
        register("1357");
        // showMSAUUI opens the main menu while the user is logged in, and the login screen after a
        // logout.
        MainMenuActivity menu = open(MainMenuActivity.class, () -> MSAU.getInstance().showMSAUUI(host));
        menu.findViewById(R.id.exitButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the logout that the dialog's positive button posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MSAU.getInstance().getUserManager().isUserLoggedIn());

        MSAULoginActivity login = open(MSAULoginActivity.class, () -> MSAU.getInstance().showMSAUUI(host));
        // The exit dialog is cleared so that errorShown only sees dialogs raised by the login
        // attempts.
        ShadowDialog.reset();
        ((EditText) login.findViewById(R.id.pincodeEditText)).setText("9999");
        login.login(null);
        AppTestSupport.waitFor(SignatureSdkTest::errorShown);
        assertFalse(MSAU.getInstance().getUserManager().isUserLoggedIn());
        ((EditText) login.findViewById(R.id.pincodeEditText)).setText("1357");
        login.login(null);
        // The right PIN logs in and moves on to the main menu.
        assertEquals(MainMenuActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(MSAU.getInstance().getUserManager().isUserLoggedIn());

        // A FORCE_LOGOUT request from the server needs no PIN and logs the user out.
        assertTrue(requestWithPin(message("FORCE_LOGOUT"), null).get("success").getAsBoolean());
        assertFalse(MSAU.getInstance().getUserManager().isUserLoggedIn());
    }

    @Test
    public void aNewPinStillSignsWithTheKeysMadeUnderTheOldOne() throws Exception {
        register("1357");
        JsonObject key = requestWithPin(generateKey(), "1357");
        MainMenuActivity menu = open(MainMenuActivity.class, () -> MSAU.getInstance().showMSAUUI(host));
        // The change screen is started by the menu button, so open reads the Intent that the click
        // produced.
        ChangePinActivity change = open(ChangePinActivity.class, () -> menu.findViewById(R.id.changePincodeButton).performClick());
        ((EditText) change.findViewById(R.id.oldPincodeEditText)).setText("1357");
        ((EditText) change.findViewById(R.id.newPincodeEditText)).setText("24");
        ((EditText) change.findViewById(R.id.newPincodeConfirmEditText)).setText("24");
        // A two-digit new PIN is refused with an error dialog, and the screen stays open.
        change.change(null);
        AppTestSupport.waitFor(SignatureSdkTest::errorShown);
        assertFalse(change.isFinishing());
        ((EditText) change.findViewById(R.id.newPincodeEditText)).setText("2468");
        ((EditText) change.findViewById(R.id.newPincodeConfirmEditText)).setText("2468");
        change.change(null);
        AppTestSupport.waitFor(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

        // The key made under 1357 must still sign once the PIN is 2468.
        assertTrue(verifies(key, requestWithPin(sign(), "2468")));
    }

    @Test
    public void theTransactionListShowsWhatTheServerAskedForAndDeletingTheAccountForgetsTheUser() throws Exception {
        register("1357");
        requestWithPin(generateKey(), "1357");
        MainMenuActivity menu = open(MainMenuActivity.class, () -> MSAU.getInstance().showMSAUUI(host));
        // One key generation means the list must show exactly one transaction.
        TransactionListActivity list = open(TransactionListActivity.class, () -> menu.findViewById(R.id.transactionsListButton).performClick());
        AppTestSupport.waitFor(() -> list.listView.getAdapter() != null && list.listView.getAdapter().getCount() == 1);
        shadowOf(list.listView).performItemClick(0);
        // The item click has already started the detail screen, so the start step passed to open
        // does nothing.
        TransactionDetailActivity detail = open(TransactionDetailActivity.class, () -> { });
        assertNotNull(AppTestSupport.text(detail.getWindow().getDecorView(), "تولید کلید"));

        // The same menu activity is still usable here, and deleting the account must forget the
        // user and close the socket.
        menu.findViewById(R.id.deleteAccountButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MSAU.getInstance().getUserManager().isUserRegistered());
        AppTestSupport.waitFor(() -> !sdkServer.deviceConnected());
    }

    @Test
    public void aCertificateIsIssuedAfterTheVideoCheckAndListedAsValid() throws Exception {
        register("1357");
        // The PIN asked for after the video check confirms the certificate request.
        IssueCertActivity issue = requestCertificateAfterTheVideoCheck();
        answerPin("1357");
        AppTestSupport.waitFor(issue::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(issue).getResultCode());

        MainMenuActivity menu = open(MainMenuActivity.class, () -> MSAU.getInstance().showMSAUUI(host));
        CertListActivity list = open(CertListActivity.class, () -> menu.findViewById(R.id.certListButton).performClick());
        // The list is filled asynchronously, so the test waits for the first CertItemView.
        AppTestSupport.waitFor(() -> !find(list.getWindow().getDecorView(), CertItemView.class).isEmpty());
        find(list.getWindow().getDecorView(), CertItemView.class).get(0).performClick();
        CertDetailsActivity details = open(CertDetailsActivity.class, () -> { });
        AppTestSupport.waitFor(() -> AppTestSupport.text(details.getWindow().getDecorView(), "معتبر") != null);
        // The name shown comes from the Latin names given in startCertificateRequest.
        assertNotNull(AppTestSupport.text(details.getWindow().getDecorView(), "Ali Rezaei"));
    }

    @Test
    public void aCrashInTheSdkIsReportedToTheReportingServer() throws Exception {
        // Opening the SDK first makes sure it has started before the crash.
        openSdk();
        // The exception is thrown uncaught on a plain thread, and join waits until the thread has
        // ended.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("broken in org.elvatro");
        });
        crashing.start();
        crashing.join();
        // Exactly one crash report must reach the SDK server, carrying the exception's message in
        // its errorLog.
        assertEquals(1, sdkServer.crashReports().size());
        assertTrue(sdkServer.crashReports().get(0).get("errorLog").getAsString().contains("broken in org.elvatro"));
    }

    @Test
    public void theDispatcherFindsUsesAndDeletesAKeyAndRefusesWhatItDoesNotKnow() throws Exception {
        register("1357");
        // The public key comes back as base64 X.509 data, and its modulus is checked against the
        // replies below.
        RSAPublicKey publicKey = (RSAPublicKey) publicKey(requestWithPin(generateKey(), "1357"));
        assertEquals("[\"1\"]", requestWithPin(message("ALL_PUBLIC_KEYS"), null).get("keyIDList").toString());
        JsonObject read = message("PUBLIC_KEY");
        read.addProperty("keyID", "1");
        // BigInteger reads the decoded bytes as two's complement; an RSA modulus has its top bit
        // set, so the two values match only if the reply carries the leading sign byte, as
        // BigInteger.toByteArray gives it.
        assertEquals(publicKey.getModulus(), new BigInteger(Base64.getDecoder().decode(
                requestWithPin(read, null).get("modulus").getAsString())));
        JsonObject find = message("KEY_ID");
        // KEY_ID finds a key by its modulus written in hexadecimal.
        find.addProperty("modulus", publicKey.getModulus().toString(16));
        assertEquals("1", requestWithPin(find, null).get("keyID").getAsString());

        // The plaintext is encrypted here with the public key, so DECRYPT must use the private key
        // kept by the SDK, which it releases only after the PIN.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        JsonObject decrypt = message("DECRYPT");
        decrypt.addProperty("keyID", "1");
        decrypt.addProperty("encryptedData", Base64.getEncoder().encodeToString(cipher.doFinal("wheat price".getBytes())));
        decrypt.addProperty("displayMessage", "رمزگشایی قیمت");
        assertEquals("wheat price", new String(Base64.getDecoder().decode(requestWithPin(decrypt, "1357").get("decryptedData").getAsString())));

        JsonObject log = message("LOG_DETAILS");
        // The log of the last transaction, the decryption, must name its type.
        log.addProperty("id", sdkServer.lastTransactionId());
        assertTrue(requestWithPin(log, null).get("logDetails").getAsString().contains("DECRYPT"));
        JsonObject show = message("SHOW_MESSAGE");
        show.addProperty("displayMessage", "قرارداد ثبت شد");
        assertTrue(requestWithPin(show, null).get("success").getAsBoolean());
        // SHOW_MESSAGE starts a dialog screen with the text; since the default passed to
        // getBooleanExtra is true, false shows the extra was set to false, so no PIN is asked.
        Intent shown = nextStarted();
        assertEquals("قرارداد ثبت شد", shown.getStringExtra("DIALOG_MESSAGE"));
        assertFalse(shown.getBooleanExtra("DIALOG_SHOW_PINCODE", true));

        JsonObject delete = message("DELETE_KEY");
        delete.addProperty("keyID", "1");
        assertTrue(requestWithPin(delete, null).get("success").getAsBoolean());
        // After DELETE_KEY the list of key ids is empty.
        assertEquals("[]", requestWithPin(message("ALL_PUBLIC_KEYS"), null).get("keyIDList").toString());

        // With no message consumer added, PUSH_SYNCH is answered as an error with code 1044.
        JsonObject unknown = requestWithPin(message("PUSH_SYNCH"), null);
        assertEquals("ERROR", unknown.get("messageType").getAsString());
        assertEquals(1044, unknown.get("errorCode").getAsInt());
    }

    private static JsonObject message(String type) {
        JsonObject message = new JsonObject();
        message.addProperty("messageType", type);
        return message;
    }

    /**
     * Rebuilds the RSA public key from the base64 publicKeyEncodedBase64 field, read as X.509 key
     * data.
     */
    private static PublicKey publicKey(JsonObject generated) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(generated.get("publicKeyEncodedBase64").getAsString())));
    }

    @Test
    public void aNumberSignedElsewhereRegistersWithoutAnSmsCode() throws Exception {
        openSdk();
        String challenge = MSAU.getInstance().getChallengeBase64("989121234567");
        // The challenge is the number encoded in base64; the MIME decoder also accepts line breaks
        // in it.
        assertEquals("989121234567", new String(Base64.getMimeDecoder().decode(challenge)));
        RegistrationPincodeOTPActivity screen = open(RegistrationPincodeOTPActivity.class, () -> {
            try {
                MSAU.getInstance().showRegistrationBySignedMsisdn(host, "989121234567", "c2qvjmRlEKC0HOYpBCCPB0VH");
            } catch (MSAUSDKException e) {
                throw new AssertionError(e);
            }
        });
        java.util.List<EditText> fields = find(screen.getWindow().getDecorView(), EditText.class);
        // With the number already signed there is no OTP field, only the PIN and its confirmation.
        assertEquals(2, fields.size());
        fields.get(0).setText("2468");
        fields.get(1).setText("2468");
        find(screen.getWindow().getDecorView(), Button.class).get(0).performClick();
        AppTestSupport.waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(MSAU.getInstance().getUserManager().isUserLoggedIn());
    }

    @Test
    public void aDocumentToSignCanBeReadBeforeThePinSignsIt() throws Exception {
        register("1357");
        JsonObject key = requestWithPin(generateKey(), "1357");
        // The display message is the document in base64, and FILE_PDF tells the SDK to show it as
        // a file.
        byte[] document = "%PDF-1.4 contract 1400".getBytes();
        JsonObject sign = sign();
        sign.addProperty("displayMessageContentType", "FILE_PDF");
        sign.addProperty("displayMessage", Base64.getEncoder().encodeToString(document));
        AtomicReference<JsonObject> reply = new AtomicReference<>();
        // The request waits on its own thread while the test works the signing screen.
        Thread dispatcher = send(sign, reply);
        DocSignActivity dialog = open(DocSignActivity.class, () -> { });
        // The neutral button hands the document to PdfBrowserActivity as a file whose bytes must
        // equal the ones sent; it runs on this thread, so a single read of the started queue is
        // enough.
        dialog.neutralClicked(null);
        Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PdfBrowserActivity.class.getName(), reader.getComponent().getClassName());
        assertTrue(Arrays.equals(document, Files.readAllBytes(((File) reader.getSerializableExtra("DOC_FILE")).toPath())));

        // The PIN is typed into this screen's own field, not into RequestDialogActivity.
        find(dialog.getWindow().getDecorView(), EditText.class).get(0).setText("1357");
        dialog.okClicked(null);
        AppTestSupport.waitFor(() -> !dispatcher.isAlive());
        assertTrue(verifies(key, reply.get()));
    }

    @Test
    public void theHostCanAskForThePinAndHearTheSocketsOtherMessages() throws Exception {
        register("1357");
        AtomicReference<IUserCryptoCreator> creator = new AtomicReference<>();
        // The request runs on another thread, so the test thread stays free to answer the PIN
        // screen it opens; a successful PIN hands the observer an IUserCryptoCreator.
        new Thread(() -> MSAU.getInstance().getUserManager().requestAuthenticateDialog("تایید", "پرداخت قسط", 3,
                new IUserAuthenticationObserver() {
                    @Override
                    public void onUserSuccessRespond(IUserCryptoCreator userCryptoCreator) {
                        creator.set(userCryptoCreator);
                    }

                    @Override
                    public void onFailed(UserAuthenticationFailedReason reason) {
                    }
                })).start();
        answerPin("1357");
        AppTestSupport.waitFor(() -> creator.get() != null);

        // The consumer answers every received message with a PUSH_SYNCH carrying the same
        // messageId; it relies on setDispatcherConnector having been called before the first
        // message.
        MSAU.getInstance().addMessageConsumer(new IMessageConsumer() {
            private IDispatcherConnector connector;

            @Override
            public boolean processReceivedMessage(String text) {
                JsonObject received = new com.google.gson.Gson().fromJson(text, JsonObject.class);
                JsonObject answer = message("PUSH_SYNCH");
                answer.add("messageId", received.get("messageId"));
                return connector.sendMessage(answer.toString());
            }

            @Override
            public void setDispatcherConnector(IDispatcherConnector dispatcherConnector) {
                connector = dispatcherConnector;
            }
        });
        // The PUSH_SYNCH request that was refused with an error in the key test is now answered by
        // the added consumer.
        assertEquals("PUSH_SYNCH", requestWithPin(message("PUSH_SYNCH"), null).get("messageType").getAsString());
    }

    @Test
    public void aHandwrittenSignatureCanGoWithTheCertificateRequest() throws Exception {
        register("1357");
        // With this flag set, the certificate request goes on to the handwritten-signature screen
        // after the video check.
        AppContext.appComponent.appConfig.showHumanPhysicalSignature = true;
        requestCertificateAfterTheVideoCheck();
        HumanSignatureActivity signing = open(HumanSignatureActivity.class, () -> { });
        // Taking the signature from an empty pad must show an error.
        signing.takeHumanSign(null);
        AppTestSupport.waitFor(SignatureSdkTest::errorShown);
        View pad = signing.findViewById(R.id.signature_view);
        // A press at (10, 10) and a move to (60, 40) draw one stroke on the pad.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        signing.takeHumanSign(null);
        answerPin("1357");
        AppTestSupport.waitFor(signing::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(signing).getResultCode());
        // The drawn signature is stored as a base64 bitmap in the registered user's preferences.
        assertNotNull(MSAU.getInstance().getUserManager().getRegisteredUserPreference().getPhysicalSignatureBase64BmpImage());
    }

    /** Fills the certificate request and passes the video check (its result as the camera screen gives it). */
    private IssueCertActivity requestCertificateAfterTheVideoCheck() throws Exception {
        IssueCertActivity issue = startCertificateRequest();
        // videoCheck reads the EkycActivity start that nextStep caused, and its result carries a
        // recorded-video file.
        shadowOf(issue).receiveResult(videoCheck(issue), Activity.RESULT_OK, new Intent().putExtra("EKYC_RECORDED_VIDEO_FILE", new File("video.mp4")));
        return issue;
    }

    private IssueCertActivity startCertificateRequest() throws Exception {
        IssueCertInfo info = new IssueCertInfo();
        info.setNationalId("0012345679");
        info.setNationalCardSerial("1A23456789");
        info.setFirstNameLatin("Ali");
        info.setLastNameLatin("Rezaei");
        info.setBirthYear(1370);
        info.setBirthMonth(5);
        info.setBirthDayOfMonth(12);
        IssueCertActivity issue = open(IssueCertActivity.class, () -> {
            try {
                MSAU.getInstance().showIssueCert(host, info);
            } catch (MSAUSDKException e) {
                throw new AssertionError(e);
            }
        });
        // nextStep moves the request on and starts the video check.
        issue.nextStep(null);
        return issue;
    }

    private static Intent videoCheck(IssueCertActivity issue) throws Exception {
        // Consumes the started Intent and requires it to be the video-check screen.
        Intent video = nextStarted();
        assertEquals(EkycActivity.class.getName(), video.getComponent().getClassName());
        return video;
    }

    @Test
    public void anExpiredSessionAsksForThePinAndReconnects() throws Exception {
        register("1357");
        // Once the SDK server expires its sessions, the SDK asks for the PIN and then connects
        // again.
        sdkServer.expireSessions();
        answerPin("1357");
        AppTestSupport.waitFor(sdkServer::deviceConnected);
    }

    @Test
    public void theWaitDialogClosesWhenTheSdkCannotStart() throws Exception {
        // The SDK server is stopped before the SDK is opened, so starting it fails.
        sdkServer.shutdown();
        host.presentFragment(new EkycFragment(), false);
        // The ProgressDialog shown while the SDK starts must end up closed.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theVideoCheckNeedsACamera() throws Exception {
        register("1357");
        IssueCertActivity issue = startCertificateRequest();
        Intent video = videoCheck(issue);
        // The camera screen finishes during setup because the environment reports no usable
        // camera.
        EkycActivity camera = Robolectric.buildActivity(EkycActivity.class, video).setup().get();
        assertTrue(camera.isFinishing());
        // Its result is passed back to the request screen, which shows a toast and stays open.
        shadowOf(issue).receiveResult(video, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertEquals(issue.getString(R.string.msau_error_message_ekyc_camera_not_supported), ShadowToast.getTextOfLatestToast());
        assertFalse(issue.isFinishing());
    }

    @Test
    public void withTheOverlayPermissionThePinIsTypedIntoAnOverlayDialog() throws Exception {
        register("1357");
        // With the overlay permission, the PIN is asked in an AlertDialog instead of
        // RequestDialogActivity.
        ShadowSettings.setCanDrawOverlays(true);
        AtomicReference<JsonObject> reply = new AtomicReference<>();
        Thread dispatcher = send(generateKey(), reply);
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.pincodeEditText) != null);
        // The right PIN here lets the key be made with id 1.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pincodeEditText)).setText("1357");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> !dispatcher.isAlive());
        assertEquals("1", reply.get().get("keyID").getAsString());

        // Each wrong PIN is told in a dialog whose OK asks again; the last one's OK only closes it.
        Thread refused = send(generateKey(), reply);
        Dialog shown = dialog;
        for (int typed = 0; typed < 3; typed++) {
            // before is a fresh local for each round because a lambda may only capture effectively
            // final variables.
            Dialog before = shown;
            AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before);
            AlertDialog pin = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) pin.findViewById(R.id.pincodeEditText)).setText("2468");
            pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Waits for the dialog that reports the wrong PIN, then presses its OK.
            AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != pin);
            shown = ShadowDialog.getLatestDialog();
            ((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        AppTestSupport.waitFor(() -> !refused.isAlive());
        // After three wrong PINs the request is answered with an error.
        assertEquals("ERROR", reply.get().get("messageType").getAsString());
        // Idling runs the close posted by the last OK, so the last dialog must be gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.isShowing());
    }

    /** An error dialog, not the waiting one, is up. */
    private static boolean errorShown() {
        // ProgressDialog extends AlertDialog, so it is excluded explicitly.
        return ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing();
    }

    /** Registers through the SDK's screens and waits for the dispatcher socket. */
    private void register(String pin) throws Exception {
        fill(codeScreen(), sdkServer.lastOtp("989121234567"), pin, pin);
        // Waits for the socket, since server requests can only reach the SDK once it is connected.
        AppTestSupport.waitFor(sdkServer::deviceConnected);
    }

    /** Runs start, which opens an SDK screen from any context, and builds that screen. */
    private <T extends Activity> T open(Class<T> screen, Runnable start) throws Exception {
        start.run();
        Intent started = nextStarted();
        // The Intent is checked against the expected screen and then used to build it, so its
        // extras reach the new activity.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static JsonObject generateKey() {
        JsonObject generate = new JsonObject();
        generate.addProperty("messageType", "GENERATE_KEY_PAIR");
        // Asks for a 2048-bit RSA key that allows KEY_SPLITTING protection, with a text message
        // shown to the user.
        generate.addProperty("keyType", "RSA_2048");
        generate.addProperty("displayMessageContentType", "TEXT_UTF8");
        generate.addProperty("displayMessage", "کلید امضای قرارداد");
        JsonArray protections = new JsonArray();
        protections.add("KEY_SPLITTING");
        generate.add("allowedKeyProtectionTypes", protections);
        return generate;
    }

    private static JsonObject sign() {
        JsonObject sign = new JsonObject();
        sign.addProperty("messageType", "SIGN");
        // Always signs with key 1, the first key a fresh registration makes.
        sign.addProperty("keyID", "1");
        // The signed data is the same bytes verifies checks, under a mechanism that matches
        // SHA256withRSA.
        sign.addProperty("dtbs", Base64.getEncoder().encodeToString("contract 1400".getBytes()));
        sign.addProperty("displayMessage", "امضای قرارداد ۱۴۰۰");
        sign.addProperty("displayMessageContentType", "TEXT_UTF8");
        sign.addProperty("signMechanism", "RSA_PKCS1_SHA256");
        return sign;
    }

    /**
     * Checks the base64 sign field of the reply against the public key from the key-generation
     * reply.
     */
    private static boolean verifies(JsonObject key, JsonObject signed) throws Exception {
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(publicKey(key));
        verifier.update("contract 1400".getBytes());
        return verifier.verify(Base64.getDecoder().decode(signed.get("sign").getAsString()));
    }

    /** Opens the SDK from the digital-signature tile and goes through the phone screen. */
    private RegistrationPincodeOTPActivity codeScreen() throws Exception {
        Intent phone = openSdk();
        // A user the SDK does not know is sent to the phone screen first.
        assertEquals(RegistrationPhoneNumActivity.class.getName(), phone.getComponent().getClassName());
        RegistrationPhoneNumActivity phoneScreen = Robolectric.buildActivity(RegistrationPhoneNumActivity.class, phone).setup().get();
        find(phoneScreen.getWindow().getDecorView(), EditText.class).get(0).setText(PHONE);
        find(phoneScreen.getWindow().getDecorView(), Button.class).get(0).performClick();
        // The phone screen's first button starts the code screen, which is then built from that
        // Intent.
        Intent code = nextStarted();
        return Robolectric.buildActivity(RegistrationPincodeOTPActivity.class, code).setup().get();
    }

    /** The digital-signature screen starts the SDK, which opens its first screen. */
    private Intent openSdk() throws Exception {
        // Showing EkycFragment is what starts the SDK.
        host.presentFragment(new EkycFragment(), false);
        return nextStarted();
    }

    private static void fill(RegistrationPincodeOTPActivity screen, String otp, String pin, String confirm) {
        // The fields are, in order, the OTP, the PIN and its confirmation; the first Button
        // submits them.
        java.util.List<EditText> fields = find(screen.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText(otp);
        fields.get(1).setText(pin);
        fields.get(2).setText(confirm);
        find(screen.getWindow().getDecorView(), Button.class).get(0).performClick();
    }

    /** The next screen started, from any context: the host records every start in one place. */
    private static Intent nextStarted() throws InterruptedException {
        AtomicReference<Intent> started = new AtomicReference<>();
        AppTestSupport.waitFor(() -> {
            // getNextStartedActivity removes what it returns, and compareAndSet keeps the first
            // Intent found so later polls cannot lose it.
            started.compareAndSet(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return started.get() != null;
        });
        return started.get();
    }

    /** Sends a dispatcher request and answers the PIN dialog it brings up, if one is given. */
    private JsonObject requestWithPin(JsonObject request, String pin) throws Exception {
        AtomicReference<JsonObject> reply = new AtomicReference<>();
        Thread dispatcher = send(request, reply);
        // A null PIN is for requests that open no PIN screen.
        if (pin != null) {
            answerPin(pin);
        }
        AppTestSupport.waitFor(() -> !dispatcher.isAlive());
        // A null reply means the request did not finish with an answer.
        assertNotNull(reply.get());
        return reply.get();
    }

    /** Sends a dispatcher request from another thread, as the server does; its reply lands in reply. */
    private Thread send(JsonObject request, AtomicReference<JsonObject> reply) {
        Thread dispatcher = new Thread(() -> {
            try {
                // Passes 30000 as the limit on how long request waits for the SDK's reply.
                reply.set(sdkServer.request(request, 30000));
            } catch (InterruptedException ignored) {
                // the test fails on the missing reply
            }
        });
        dispatcher.start();
        return dispatcher;
    }

    /** Types the PIN into the dialog the SDK opens for a dispatcher request. */
    private static void answerPin(String pin) throws Exception {
        Intent dialog = nextStarted();
        assertEquals(RequestDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // The PIN screen is built from the recorded Intent and its first field filled;
        // okClicked(null) submits without a view.
        RequestDialogActivity pinDialog = Robolectric.buildActivity(RequestDialogActivity.class, dialog).setup().get();
        find(pinDialog.getWindow().getDecorView(), EditText.class).get(0).setText(pin);
        pinDialog.okClicked(null);
    }
}
