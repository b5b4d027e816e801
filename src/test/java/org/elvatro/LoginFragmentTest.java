/*
 * Drives the login flow of a fresh MainActivity with no saved sign-in, against an AppServer. It
 * covers phone entry, the code page, the registration page for a number the server does not know,
 * and the terms page. Every view lookup goes through root(), which first idles the main looper so
 * that server replies and page changes have landed. confirm() presses whichever TextView carries
 * the confirm label on the current page. Codes are read back with lastCode under the number in its
 * 98 form, which also shows how the app normalises what was typed.
 */
package org.elvatro;

import static ir.garlenix.android.AppTestSupport.find;
import static ir.garlenix.android.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import ir.garlenix.android.AppTestSupport;
import ir.garlenix.android.helper.AppPreferences;
import ir.garlenix.android.ui.activity.MainActivity;
import ir.garlenix.stub.AppServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    /**
     * This is the form the server keys codes under; the tests type it as 09121234567 or
     * +989121234567.
     */
    private static final String PHONE = "989121234567";
    private AppServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.synchronousCalls();
        server = AppTestSupport.startServer();
        // No sign-in is stored here, so the activity opens on LoginFragment.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stop(server);
    }

    private View root() {
        // Idling up to one second before each lookup lets work posted to the main looper finish
        // first, so a lookup right after a click sees the new page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity.actionBarLayout;
    }

    /**
     * The button is looked up by its label on every call because each page draws its own; the
     * method returns null when no view has that label.
     */
    private TextView confirmButton() {
        for (TextView view : find(root(), TextView.class)) {
            if (view.getText().toString().equals("تایید")) {
                return view;
            }
        }
        return null;
    }

    private void confirm() {
        confirmButton().performClick();
    }

    /**
     * Types the number, ticks the page's first CheckBox and confirms.
     */
    private void enterPhone(String phone) {
        find(root(), PhoneEditText.class).get(0).setText(phone);
        find(root(), CheckBox.class).get(0).setChecked(true);
        confirm();
    }

    private VerificationView verificationPage() {
        return find(root(), VerificationView.class).get(0);
    }

    /**
     * Takes the latest dialog's message as the second TextView found in its decor view.
     */
    private String alertText() {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class).get(1).getText().toString();
    }

    @Test
    public void newUserLogsInWithTheCodeSentToHisPhone() {
        assertTrue(activity.actionBarLayout.getLastFragment() instanceof LoginFragment);
        enterPhone("09121234567");
        String code = server.lastCode(PHONE);
        assertNotNull(code);

        EditText codeInput = find(verificationPage(), EditText.class).get(0);
        // Changing the first digit gives a code that surely differs from the real one: 4821
        // becomes 1821, and 1821 becomes 2821.
        codeInput.setText(code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        confirm();
        assertEquals("کد وارد شده صحیح نیست.", alertText());
        // The alert is dismissed before going on, and the wrong code must leave the user on the
        // code page.
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(activity.actionBarLayout.getLastFragment() instanceof LoginFragment);
        assertNotNull(verificationPage());

        // The same EditText is reused, because the code page stayed up after the refused code.
        codeInput.setText(code);
        confirm();
        assertTrue(activity.actionBarLayout.getLastFragment() instanceof MainTabFragment);
        // On success a non-empty auth1 token and the number in 98 form are both saved.
        String token = AppPreferences.getInstance().getString(AppPreferences.Key.auth1);
        assertFalse(token.isEmpty());
        assertEquals(PHONE, AppPreferences.getInstance().getString(AppPreferences.Key.phoneNumber));
    }

    @Test
    public void farmerTheServerDoesNotKnowGetsTheRegistrationPageThenTheTabs() {
        // A number the server does not know gets a code too, but confirming it leads to the
        // registration page instead of the tabs.
        enterPhone("09129999999");
        find(verificationPage(), EditText.class).get(0).setText(server.lastCode("989129999999"));
        confirm();
        assertEquals(1, find(root(), RegistrationView.class).size());
        // Back from registration returns to the code page and does not leave login.
        activity.onBackPressed();
        assertTrue(find(root(), RegistrationView.class).isEmpty());
        assertNotNull(verificationPage());

        // The code is read again for the same number; the first confirm reaches the registration
        // page once more, and the second one gets past it to the tabs.
        find(verificationPage(), EditText.class).get(0).setText(server.lastCode("989129999999"));
        confirm();
        confirm();
        assertTrue(activity.actionBarLayout.getLastFragment() instanceof MainTabFragment);
    }

    @Test
    public void backFromTheCodePageReturnsToThePhonePage() {
        enterPhone("09121234567");
        assertNotNull(verificationPage());
        activity.onBackPressed();
        assertTrue(find(root(), VerificationView.class).isEmpty());
        assertEquals(1, find(root(), PhoneEntryView.class).size());
        // Back from the code page must not close the activity.
        assertFalse(activity.isFinishing());

        // Confirm is pressed again without retyping; whatever page it opens, back must then leave
        // exactly one phone page.
        confirm();
        activity.onBackPressed();
        assertEquals(1, find(root(), PhoneEntryView.class).size());
    }

    @Test
    public void phoneNumbersAreNormalisedTo98AndBadOnesRejectedWithoutACall() {
        // A ten-digit number with neither 0 nor 98 in front leaves confirm disabled, even with the
        // box ticked.
        find(root(), PhoneEditText.class).get(0).setText("9121234567");
        find(root(), CheckBox.class).get(0).setChecked(true);
        assertFalse(confirmButton().isEnabled());

        // A number starting with 1 is refused by the app itself, and requestCount of 0 shows that
        // nothing reached the server.
        enterPhone("19121234567");
        assertEquals(activity.getString(app.gtc.t1.R.string.wrong_phone_hamrah), alertText());
        assertEquals(0, server.requestCount());
        ShadowDialog.getLatestDialog().dismiss();

        // The code lands under PHONE, so the leading + is dropped when the number is normalised.
        enterPhone("+989121234567");
        assertNotNull(server.lastCode(PHONE));
    }

    @Test
    public void termsLinkShowsThePolicyFromTheServerAndBackReturns() {
        // The terms text carries a ClickableSpan, and calling its onClick directly acts as a tap
        // on the link.
        TextView terms = text(root(), "قوانین و مقررات");
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        assertTrue(activity.actionBarLayout.getLastFragment() instanceof TermsAndConditionsFragment);
        assertNotNull(text(root(), "کاربر گرامی"));

        // Back from the terms page returns to LoginFragment showing its phone page.
        activity.onBackPressed();
        assertTrue(activity.actionBarLayout.getLastFragment() instanceof LoginFragment);
        assertEquals(1, find(root(), PhoneEntryView.class).size());
    }
}
