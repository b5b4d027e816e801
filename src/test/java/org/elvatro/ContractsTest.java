/*
 * Drives the contract screens end to end through the UI against a local AppServer, signed in as a
 * farmer before MainActivity starts. It covers the history list, a contract's status steps,
 * signing a new contract, error alerts, and area entry limits. Rx work runs on the test thread and
 * delay timers on a TestScheduler. root() idles the main looper for 100 ms before every view
 * lookup, so posted UI work has been applied. Views are found by their visible text, and alerts
 * are read from Robolectric's record of shown dialogs.
 */
package org.elvatro;

import static ir.garlenix.android.AppTestSupport.find;
import static ir.garlenix.android.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import ir.garlenix.android.AppTestSupport;
import ir.garlenix.android.ui.activity.MainActivity;
import ir.garlenix.android.ui.fragment.contract.CultivationContractFragment;
import ir.garlenix.stub.AppServer;
import ir.garlenix.ui.ActionBar.BaseFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.gtc.t1.R;

@RunWith(RobolectricTestRunner.class)
public class ContractsTest {
    private final TestScheduler delays = new TestScheduler();
    private AppServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Trampoline schedulers make each network answer arrive inside the click that triggers it.
        AppTestSupport.synchronousCalls();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> delays);
        server = AppTestSupport.startServer();
        // Signing in before the activity is built stores the token and phone that the contract
        // screens send.
        AppTestSupport.signIn(server, "989121234567");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stop(server);
    }

    private View root() {
        // Runs main-looper tasks due within 100 ms. Every finder goes through root(), so
        // assertions see the updated tree.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity.actionBarLayout;
    }

    private BaseFragment top() {
        return activity.actionBarLayout.getLastFragment();
    }

    /** Taps the text, or the row around it that takes the tap. */
    private void click(String label) {
        View view = text(root(), label);
        // Climbs from the label to the nearest ancestor that has a click listener, since list rows
        // often take the tap instead of the text.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The messages of the alerts shown so far (title, message, button each). */
    private List<String> alerts() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            List<TextView> texts = find(dialog.getWindow().getDecorView(), TextView.class);
            // Dialogs with fewer than three TextViews are skipped. Index 1 is the message, between
            // the title and the button.
            if (texts.size() >= 3) {
                messages.add(texts.get(1).getText().toString());
            }
        }
        return messages;
    }

    private String alertText() {
        List<String> messages = alerts();
        // The most recent alert's message; throws if no alert has been shown.
        return messages.get(messages.size() - 1);
    }

    private void openHistory() {
        // The first IconTextButton on the opening screen leads to the history.
        find(root(), IconTextButton.class).get(0).performClick();
        assertTrue(top() instanceof ContractHistoryFragment);
    }

    private void step(int position) {
        RecyclerView steps = find(root(), RecyclerView.class).get(0);
        // Scrolling binds the step's holder and root() lays it out; before that,
        // findViewHolderForAdapterPosition returns null for an unbound position.
        steps.scrollToPosition(position);
        root();
        steps.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cultivation_iv).performClick();
    }

    @Test
    public void historyListsContractsWithTheirPersianDateOrTheEmptyState() throws Exception {
        openHistory();
        // Dates, years, areas and amounts are shown in Persian digits.
        assertNotNull(text(root(), "۱۴۰۲/۰۳/۲۵"));
        assertNotNull(text(root(), "۱۴۰۰"));
        assertNotNull(text(root(), "۱ هکتار"));
        assertNotNull(text(root(), "۶۳۲,۵۰۰,۰۰۰ ریال"));
        assertNull(text(root(), activity.getString(R.string.EmptyContract)));

        // A second phone that has no contracts. A newly presented history fragment loads with the
        // new token and shows the empty state.
        AppTestSupport.signIn(server, "989351112233");
        activity.presentFragment(new ContractHistoryFragment(), true);
        assertNotNull(text(root(), activity.getString(R.string.EmptyContract)));
    }

    @Test
    public void aContractsStepsSwitchTheContentWithinItsStatus() {
        openHistory();
        // Opens contract 1400. Each step(n) then taps step icon n, and the text below the icons
        // switches to that step's content.
        click("۱۴۰۰");
        assertTrue(top() instanceof CultivationContractFragment);
        assertNotNull(text(root(), "AJ-1400"));
        step(1);
        assertNotNull(text(root(), "مبلغ تایید شده بانک: ۶۳۲,۵۰۰,۰۰۰ ریال"));
        step(2);
        assertNotNull(text(root(), activity.getString(R.string.insurance_info)));
        step(3);
        assertNotNull(text(root(), "اوره"));
        step(4);
        assertNotNull(text(root(), activity.getString(R.string.financial_status_info)));
        step(5);
        assertNotNull(text(root(), activity.getString(R.string.contract_finished)));
        // Step 0 shows the same financial status text that step 4 showed.
        step(0);
        assertNotNull(text(root(), activity.getString(R.string.financial_status_info)));
    }

    @Test
    public void signingANewContractRegistersItAndAGrainStepIsItsLast() {
        openHistory();
        click(activity.getString(R.string.sign_new_contract));
        assertTrue(top() instanceof ContractSignFragment);
        List<ProductInfoCell> lands = find(root(), ProductInfoCell.class);
        assertNotNull(text(lands.get(0), "مرکز جهاد کشاورزی ورامین"));
        assertNotNull(text(lands.get(0), "۲ قطعه"));
        assertNotNull(text(lands.get(1), "مرکز جهاد کشاورزی مرودشت"));
        assertNotNull(text(lands.get(1), "۱ قطعه"));
        // Accepting the first land, which has two parcels, selects all its area: 4.25 hectares.
        lands.get(0).findViewById(R.id.btnAccept).performClick();
        assertNotNull(text(root(), "مجموع مساحت انتخاب شده: ۴.۲۵ هکتار"));

        click(activity.getString(R.string.confirm_and_continue));
        assertTrue(top() instanceof ContractInfoFragment);
        assertNotNull(text(root(), "۰۰۱۲۳۴۵۶۷۸"));
        assertNotNull(text(root(), "۴.۲۵ هکتار"));
        click(activity.getString(R.string.confirm_and_continue));
        assertTrue(top() instanceof CostFragment);
        // 23,375 kg equals 4.25 ha × 5,500 kg, and 2,688,125,000 rial equals 23,375 × 115,000.
        assertNotNull(text(root(), "۲۳,۳۷۵ کیلوگرم"));
        assertNotNull(text(root(), "۲,۶۸۸,۱۲۵,۰۰۰ ریال"));
        click(activity.getString(R.string.confirm_and_continue));
        assertTrue(top() instanceof ContractResultEvent);
        click(activity.getString(R.string.register_contract));
        // Registering shows an alert with the new number 1401 and returns to the history, leaving
        // two fragments on the stack.
        assertEquals("قرارداد شماره 1401 ثبت شد.", alertText());

        assertTrue(top() instanceof ContractHistoryFragment);
        assertEquals(2, activity.actionBarLayout.fragmentsStack.size());
        click("۱۴۰۱");
        assertNotNull(text(root(), activity.getString(R.string.grain_pending)));
        // For this new contract, switching steps keeps the grain pending text, and the bank amount
        // line never appears.
        step(1);
        step(0);
        assertNotNull(text(root(), activity.getString(R.string.grain_pending)));
        assertNull(text(root(), "مبلغ تایید شده بانک"));
    }

    @Test
    public void noAreaPickedAndAServerErrorEachShowTheirMessage() throws Exception {
        openHistory();
        click(activity.getString(R.string.sign_new_contract));
        find(root(), ProductInfoCell.class).get(0).findViewById(R.id.btnAccept).performClick();
        for (EditText field : find(root(), EditText.class)) {
            // Setting every area field to 0 makes the total 0; the second confirm then gets a
            // server error, and the screen stays on ContractInfoFragment.
            field.setText("0");
        }
        assertNotNull(text(root(), "مجموع مساحت انتخاب شده: ۰ هکتار"));
        click(activity.getString(R.string.confirm_and_continue));
        click(activity.getString(R.string.confirm_and_continue));
        assertEquals(activity.getString(R.string.system_error), alertText());
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(top() instanceof ContractInfoFragment);

        activity.onBackPressed();
        activity.onBackPressed();
        click(activity.getString(R.string.sign_new_contract));
        find(root(), ProductInfoCell.class).get(0).findViewById(R.id.btnAccept).performClick();
        click(activity.getString(R.string.confirm_and_continue));
        // The server is shut down between the two confirms. Advancing 15 s uses up the retries,
        // and exactly one new alert appears.
        server.shutdown();
        int shown = alerts().size();
        click(activity.getString(R.string.confirm_and_continue));
        delays.advanceTimeBy(15, TimeUnit.SECONDS);
        assertEquals(shown + 1, alerts().size());
        assertEquals(activity.getString(R.string.system_error), alertText());
        assertTrue(top() instanceof ContractInfoFragment);
    }

    @Test
    public void fieldAreasStayWithinTheirFieldAndAddUp() {
        openHistory();
        click(activity.getString(R.string.sign_new_contract));
        find(root(), ProductInfoCell.class).get(0).findViewById(R.id.btnAccept).performClick();
        EditText first = find(root(), EditText.class).get(0);
        // 9 is more than this field's 2.5 hectares, so the field clamps it to 2.5. Setting 1.5
        // then makes the total 1.5 + 1.75 from the other field = 3.25.
        first.setText("9");
        assertEquals("۲.۵", first.getText().toString());
        first.setText("1.5");
        assertNotNull(text(root(), "مجموع مساحت انتخاب شده: ۳.۲۵ هکتار"));
        View list = first;
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        ((RecyclerView) list).getAdapter().notifyItemChanged(0);
        assertNotNull(text(root(), "مجموع مساحت انتخاب شده: ۳.۲۵ هکتار"));
        first = find(root(), EditText.class).get(0);
        first.setText("1.55");
        // A third decimal digit is refused, so the text stays 1.55.
        first.append("5");
        assertEquals("1.55", first.getText().toString());
    }
}
