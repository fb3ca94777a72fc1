/*
 * Checks the diagnostics feature two ways against a StubServer on port 8089. The first test signs
 * in through the UI, runs a test from the status screen and polls until the result banner appears.
 * The second test launches no screen. It builds a DiagnosticsViewModel by hand, giving it a
 * Retrofit API and a token fetched straight from the server's PKCE endpoints, then reads a
 * diagnose code and two result-card configs. The diagnose and config helpers both block in await,
 * which polls a LiveData event until it reports success or error, or until time runs out.
 */
package com.jalvador.converged.ui.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;
import api.SelfCareDiagnoseApi;
import app.api.headers.ApiRequestHeaders;
import app.converged.api.DiagnosticsRepository;
import app.converged.api.OAuthSessionStore;
import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.JalvaDorApp;
import com.jalvador.converged.core.DataEvent;
import com.jalvador.converged.model.Resource;
import com.jalvador.converged.model.cable.diagnostics.DiagnosticsConfig;
import com.jalvador.converged.model.cable.service.SelfCareDiagnoseResponse;
import com.jalvador.converged.model.login.OAuthToken;
import com.jalvador.converged.ui.ErrorLiveData;
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory;
import com.jalvador.converged.util.PreferenceUtils;
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;
import kotlinx.coroutines.Dispatchers;
import network.RetrofitFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import stubserver.StubServer;

/** A diagnostic test run from the status screen, and the self-care diagnose call per product with its result card. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsResultTest {

    /**
     * Started in start() and stopped in stop(), so each test runs against its own server instance.
     */
    private StubServer server;

    @Before
    public void start() {
        server = StubServer.start(8089);
    }

    @After
    public void stop() {
        // Stopping frees port 8089 for the next test's start().
        server.stop();
    }

    @Test
    public void broadbandTestFromStatusShowsTheResultCard() throws Exception {
        // The main activity after the cable sign-in is the activity every tap below acts on.
        Activity main = AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        // A broadband issue journey is pending (the app's start point for a test): the status screen opens step 1.
        JalvaDorApp.getInstance().setDeviceToken("BB");
        // The order matters: the status tab shows step 1, its run button opens a dialog, and
        // confirming the dialog leads to the step 2 progress animation.
        AppDriver.tap(main, R.id.servicesStatus);
        AppDriver.tap(main, R.id.step1RunTestButton);
        AppDriver.tap(main, R.id.dialogButton);
        // The test starts when the running animation first repeats; the window shows it, as a device does.
        ((LottieAnimationView) main.findViewById(R.id.step2ProgressAnimation)).getDrawable().setVisible(true, false);
        // The loop runs at most 30 rounds and ends early once the banner view exists. If the
        // banner never appears, the cast below gets a null view and the test fails there.
        for (int i = 0; i < 30 && main.findViewById(R.id.resultsCardBannerStatus) == null; i++) {
            // Advancing the main looper's clock by 500 ms lets delayed messages, such as animation
            // frames and timers, run. AppDriver.idle(200) follows in each round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            AppDriver.idle(200);
        }
        // Broadband has an open fault in the area: remote config's OUTAGE card.
        assertEquals("There is a fault in your area",
                ((TextView) main.findViewById(R.id.resultsCardBannerStatus)).getText().toString());
    }

    @Test
    public void tvAndUnknownCodesGetTheirResultCards() throws Exception {
        // Clearing the shared view-model instance stops this test, which launches no activity,
        // from reusing one set earlier in the same process.
        MainViewModelFactory.INSTANCE.setMainViewModelInstance(null);
        // With no activity launched, the app setup this test needs is done step by step: providers
        // first, then a RemoteConfigHelper built only for its side effect.
        AppDriver.startProviders();
        new RemoteConfigHelper();
        Application app = JalvaDorApp.getInstance();
        // The phone is on Wi-Fi.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A new capabilities object with only the Wi-Fi transport, bound to the active network, is
        // what the app's connectivity checks will read.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // This is the same token store that is passed to the view model below, so the token saved
        // here is the one its diagnose call uses.
        OAuthSessionStore tokens = JalvaDorApp.getInstance().getDependencyInjector().getTokenRepository();
        // The token comes from cableToken's direct PKCE exchange with the server, not from a
        // sign-in through the UI.
        tokens.saveToken(cableToken(server, "alex.morgan@example.com"), false);
        // The app's own RetrofitFactory and its base URL from ApiRequestHeaders send the API's
        // requests where the app would send them. The boolean flags are passed as the app's
        // factory expects them.
        SelfCareDiagnoseApi api = RetrofitFactory.INSTANCE.createRetrofit(app, false, new PreferenceUtils(app), true,
                ApiRequestHeaders.INSTANCE.getAkanaBaseUrl()).create(SelfCareDiagnoseApi.class);
        // The view model gets the main and IO dispatchers. Robolectric runs main-looper work only
        // when the looper is idled, which is why the helpers poll through await.
        DiagnosticsViewModel model = new DiagnosticsViewModel(api, tokens, new DiagnosticsRepository(app),
                Dispatchers.getMain(), Dispatchers.getIO());

        // TV has no fault.
        assertEquals("NO_FAULT_FOUND", diagnose(model, "C"));
        // A known code's card lists that code itself among its response codes: NO_FAULT_FOUND
        // gives [NO_FAULT_FOUND].
        assertEquals(List.of("NO_FAULT_FOUND"), config(model, "NO_FAULT_FOUND").getResponseCodes());
        // A code with no card of its own gets the UNKNOWN card.
        assertEquals(List.of("UNKNOWN"), config(model, "NEW_CODE").getResponseCodes());
    }

    /**
     * Starts a diagnose for the product code, waits for the result and digs down to the action
     * code in the summary. A null at any level of that chain throws a NullPointerException.
     */
    private static String diagnose(DiagnosticsViewModel model, String product) {
        // Clearing the LiveData first means await can only return a result posted after this
        // start.
        model.getDiagnosticsResultLiveData().setValue(null);
        // The product code is passed as it stands, for example "C" in the test above, along with a
        // fixed conversation id.
        model.startDiagnostics(product, "conversation-1");
        SelfCareDiagnoseResponse response = await(() -> model.getDiagnosticsResultLiveData().getValue());
        return response.getPerformSelfCareDiagnosticsResponse().getSuccess().getSelfCareDiagnosticDetails()
                .getSelfCareDiagnosticSummary().getSelfCareAction().getDiagnosticsActionCode();
    }

    /**
     * Builds a throwaway activity that Robolectric runs through setup(), then waits on the config
     * LiveData.
     */
    private static DiagnosticsConfig config(DiagnosticsViewModel model, String code) {
        // The screen asks with its activity, which the remote config fetch reports back to.
        model.getDiagnosticsConfig(Robolectric.buildActivity(Activity.class).setup().get(), code);
        return await(() -> model.getDiagnosticsResponseLiveData().getValue());
    }

    /**
     * Polls up to 50 times, with AppDriver.idle(200) before each look. It returns the data on
     * SUCCESS and throws an AssertionError carrying the Resource on ERROR. A null event or any
     * other status keeps it waiting.
     */
    private static <T> T await(Supplier<DataEvent<Resource<T>>> event) {
        for (int i = 0; i < 50; i++) {
            AppDriver.idle(200);
            DataEvent<Resource<T>> e = event.get();
            if (e != null && e.getData().getStatus() == Resource.Status.SUCCESS) return e.getData().getData();
            if (e != null && e.getData().getStatus() == Resource.Status.ERROR) throw new AssertionError(e.getData());
        }
        // After all 50 rounds, the failure message carries whatever ErrorLiveData holds, to show
        // what the app reported instead.
        throw new AssertionError("no result: " + ErrorLiveData.INSTANCE.getErrors().getValue());
    }

    /** The token the cable sign-in leaves: the sign-in service's code for the account, exchanged with PKCE. */
    private static OAuthToken cableToken(StubServer server, String login) throws Exception {
        // The verifier is 53 characters, inside the 43 to 128 range that PKCE (RFC 7636) allows.
        String verifier = "diagnostics-test-verifier-0123456789-abcdefghijklmnop";
        // This is the S256 challenge: the SHA-256 of the ASCII verifier in base64url with no
        // padding or line breaks. The 32 digest bytes encode to 43 characters.
        String challenge = Base64.encodeToString(MessageDigest.getInstance("SHA-256")
                .digest(verifier.getBytes(StandardCharsets.US_ASCII)), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        // The login hint has '@' written as %40, and the redirect URI is URL-encoded in the query.
        HttpURLConnection authorize = (HttpURLConnection) new URL(server.baseUrl()
                + "/oauth2/authorize?client_id=MOBILE-VM-CONVAPP&response_type=code&scope=openid"
                + "&redirect_uri=vmconvapp%3A%2F%2Fsignin&code_challenge_method=S256&code_challenge=" + challenge
                + "&login_hint=" + login.replace("@", "%40")).openConnection();
        // Without following redirects, the server's redirect response stays readable, and its
        // Location header carries the code. getHeaderField is what sends the request.
        authorize.setInstanceFollowRedirects(false);
        String location = authorize.getHeaderField("Location");
        String code = location.replaceAll(".*[?&]code=([^&]*).*", "$1");
        HttpURLConnection token = (HttpURLConnection) new URL(server.baseUrl() + "/oauth2/token").openConnection();
        // Enabling output turns the request into a POST carrying the form body below.
        token.setDoOutput(true);
        token.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The code and verifier go into the form body as they are, with no further encoding.
        try (OutputStream out = token.getOutputStream()) {
            out.write(("grant_type=authorization_code&client_id=MOBILE-VM-CONVAPP&redirect_uri=vmconvapp%3A%2F%2Fsignin"
                    + "&code=" + code + "&code_verifier=" + verifier).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream completes the exchange. A non-2xx reply makes HttpURLConnection
        // throw an IOException here.
        try (InputStream in = token.getInputStream()) {
            // Gson maps the JSON keys to OAuthToken's fields by name, hence the access_token
            // accessor.
            OAuthToken result = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), OAuthToken.class);
            assertNotNull(result.getAccess_token());
            return result;
        }
    }
}
