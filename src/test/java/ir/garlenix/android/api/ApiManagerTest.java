/*
 * Exercises ApiManager against a local AppServer, with all Rx work running on the test thread. It
 * covers token use after login, the contract flow, caching of contract expectations, offline and
 * stub modes, and retries. The computation scheduler is replaced by a TestScheduler, so retry
 * delays pass only when a test advances it. startServer clears the app singletons, so each test's
 * getInstance builds a new ApiManager bound to that test's server.
 */
package ir.garlenix.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import ir.garlenix.android.ApplicationLoader;
import ir.garlenix.android.AppTestSupport;
import ir.garlenix.android.helper.CacheDatabaseHelper;
import ir.garlenix.android.model.ApiCacheObject;
import ir.garlenix.android.model.Policy;
import ir.garlenix.android.model.GroupByLocation;
import ir.garlenix.android.model.api.ContractExpectation;
import ir.garlenix.android.model.api.ContractHistory;
import ir.garlenix.android.model.api.GetContractOutput;
import ir.garlenix.android.model.api.LogoutInput;
import ir.garlenix.android.model.api.RegisterContract;
import ir.garlenix.android.model.api.RegisterProduct;
import ir.garlenix.android.model.api.GetContractInput;
import ir.garlenix.android.model.api.LoginInput;
import ir.garlenix.android.model.api.LoginOutput;
import ir.garlenix.android.model.api.WalletResponse;
import ir.garlenix.stub.AppServer;

import java.net.ConnectException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.elvatro.DeviceInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {
    private static final String PHONE = "989121234567";
    /**
     * Virtual clock for every computation-scheduler delay; time moves only through advanceTimeBy.
     */
    private final TestScheduler delays = new TestScheduler();
    private AppServer server;
    private ApiManager api;

    @Before
    public void setUp() throws Exception {
        // The hooks go in before any call, so each Observable runs and answers synchronously and
        // test() already holds the result when it returns.
        AppTestSupport.synchronousCalls();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> delays);
        server = AppTestSupport.startServer();
        api = ApiManager.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        // Resetting the Rx plugins keeps the trampoline and TestScheduler hooks from leaking into
        // later test classes.
        AppTestSupport.stop(server);
    }

    /**
     * Asserts exactly one Response and no error, then unwraps its body. An HTTP error status still
     * arrives as a value, which is why the status checks read code() from values() directly.
     */
    private static <T> T only(TestObserver<Response<T>> observer) {
        observer.assertNoErrors().assertValueCount(1);
        return observer.values().get(0).body();
    }

    @Test
    public void callsWithTheTokenOfALogin() {
        // No token is sent yet, so the server answers 401 as a Response value rather than as an
        // error.
        assertEquals(401, api.getWallet().test().values().get(0).code());
        only(api.getCode(PHONE, "ref-1").test());
        // lastCode returns the code the server issued for this phone in the getCode call above.
        LoginOutput login = only(api.login(new LoginInput(PHONE, server.lastCode(PHONE), "ref-1")).test());
        assertTrue(login.registered);
        api.setAuthToken(login.token);

        WalletResponse wallet = only(api.getWallet().test());
        assertEquals(2500000, wallet.balance);
        // setAuthToken also persists the token in preferences under the auth1 key.
        assertEquals(login.token, ApiManager.getInstance().getPreferences().getString(ir.garlenix.android.helper.AppPreferences.Key.auth1));
    }

    /**
     * Logs in and returns an expectation input for two product ids and an area of 2. Callers that
     * only need the login ignore the returned input.
     */
    private GetContractInput loggedInExpectationInput() {
        only(api.getCode(PHONE, "r").test());
        api.setAuthToken(only(api.login(new LoginInput(PHONE, server.lastCode(PHONE), "r")).test()).token);
        return new GetContractInput(Arrays.asList("VR-101", "VR-102"), 2f);
    }

    @Test
    public void contractIsComputedRegisteredListedAndPaidOutByTheBank() {
        loggedInExpectationInput();
        GroupByLocation land = only(api.getByLocation().test()).locations.get(0);
        // Only the first product gets area; the second is sent with 0.
        RegisterContract contract = new RegisterContract(Arrays.asList(
                new RegisterProduct(land.products.get(0).unique_id, 1.5f), new RegisterProduct(land.products.get(1).unique_id, 0f)), 1.5f);

        GetContractOutput computed = only(api.getContract(contract).test());
        // 8250 × 115000 = 948,750,000, the total the server computes from this expectation.
        assertEquals(8250, computed.expectation);
        assertEquals(8250L * 115000, computed.total_price.longValueExact());
        // One contract already exists, so the newly registered one appears at index 1.
        assertEquals(1, only(api.getContractHistory().test()).contracts.size());

        String number = only(api.registerContract(contract).test()).short_id;
        ContractHistory registered = only(api.getContractHistory().test()).contracts.get(1);
        assertEquals(number, registered.short_id);
        assertEquals(computed.total_price.longValueExact(), (long) registered.total_price);
        assertEquals(computed.total_price.longValueExact(), only(api.getBankValidation(number).test()).amount);
        // An unknown contract number comes back as a 404 Response.
        assertEquals(404, api.getBankValidation("1").test().values().get(0).code());

        only(api.logout(new LogoutInput()).test());
        // After logout the old token is refused with 401.
        assertEquals(401, api.getContractHistory().test().values().get(0).code());
    }

    @Test
    public void freshCacheEntryAnswersWithoutTheNetwork() throws Exception {
        GetContractInput input = loggedInExpectationInput();
        ContractExpectation first = only(api.getContractExpectation(input).test());
        assertEquals(11000, first.expectation);
        // Takes a snapshot of the request count; the cached answer must leave it unchanged.
        int requests = server.requestCount();

        TestObserver<Response<ContractExpectation>> again = api.getContractExpectation(input).test();
        assertEquals(11000, only(again).expectation);
        assertEquals(requests, server.requestCount());
        // The fromCache header marks a response built from the cache database instead of the
        // network.
        assertNotNull(again.values().get(0).headers().get("fromCache"));
    }

    @Test
    public void failedCallFallsBackToAStaleEntry() throws Exception {
        GetContractInput input = loggedInExpectationInput();
        String body = "{\"expectation\":7,\"price_per_kg\":3,\"total_price\":21}";
        // Seeds the cache row under the same URL, JSON input and device id the call uses. The
        // server is then shut down, so the live request fails.
        CacheDatabaseHelper.getInstance().saveCache(new ApiCacheObject(server.baseUrl() + "contract/expectation", new Gson().toJson(input),
                DeviceInfo.getDeviceId(ApplicationLoader.appContext), body, System.currentTimeMillis() - 1000));
        server.shutdown();

        TestObserver<Response<ContractExpectation>> stale = api.getContractExpectation(input).test();
        // A total of 21 can only come from the seeded body.
        assertEquals(21, only(stale).total_price.intValue());
        assertNotNull(stale.values().get(0).headers().get("fromCache"));
    }

    @Test
    public void offlineAndStubModesAnswerEmptyWithoutTheNetwork() throws Exception {
        // Each flag alone yields an empty body, and the count of 0 shows neither mode reached the
        // server.
        api.offlineMode = true;
        assertEquals("", only(api.getFile("guide.txt").test()).string());
        api.offlineMode = false;
        api.stubMode = true;
        assertEquals("", only(api.getFile("guide.txt").test()).string());
        assertEquals(0, server.requestCount());
    }

    @Test
    public void retriesAfterADelayThenGivesUp() throws Exception {
        // The port is kept so the restarted server binds the same address the client already uses.
        int port = java.net.URI.create(server.baseUrl()).getPort();
        server.shutdown();
        TestObserver<Response<Policy>> recovered = api.getPolicy().test();
        // The first attempt fails and the retry waits on the virtual clock, so nothing has been
        // emitted yet.
        recovered.assertNoValues().assertNoErrors();
        server = new AppServer().start(port);
        // Advancing 5 s runs the retry against the restarted server, which then answers.
        delays.advanceTimeBy(5, TimeUnit.SECONDS);
        assertTrue(only(recovered).body.length() > 0);

        server.shutdown();
        TestObserver<Response<Policy>> failed = api.getPolicy().test();
        // 15 s is enough to use up the retries here, and the final error carries the
        // ConnectException as its cause.
        delays.advanceTimeBy(15, TimeUnit.SECONDS);
        failed.assertNoValues().assertError(error -> error.getCause() instanceof ConnectException);
    }
}
