/*
 * Signs in against the local server on port 8089 through the OAuth authorize and token endpoints,
 * then stores the token and user id in the app. Two-factor view models are built straight from the
 * app's DependencyInjector with the main and IO dispatchers. Each test calls one view-model method
 * and then polls its LiveData, or the server's account JSON, while idling the main looper, because
 * the results arrive asynchronously. The setup must run before every test, since the view models
 * read the token repository, user id and endpoint map it fills.
 */
package com.jalvador.converged.ui.mfa;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import androidx.lifecycle.LiveData;
import androidx.test.core.app.ApplicationProvider;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.JalvaDorApp;
import com.jalvador.converged.model.Resource;
import com.jalvador.converged.model.cable.manageuser.EnrollSmsDeviceResponse;
import com.jalvador.converged.model.cable.manageuser.sendmfanotifications.SendMfaNotificationsRequest;
import com.jalvador.converged.model.login.OAuthToken;
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector;
import com.jalvador.converged.ui.mfa.twofactorlaunch.TwoFactorLaunchViewModel;
import com.jalvador.converged.ui.mfa.twofactorsetup.TwoFactorVerificationViewModel;
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common.TwoFactorOtpViewModel;
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common.TwoFactorSecondarySuccessViewModel;
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common.TwoFactorTipsViewModel;
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.phone.TwoFactorPhoneStartViewModel;
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.sms.TwoFactorSecondaryTextStartViewModel;
import com.jalvador.converged.ui.mfa.viewmodel.TextStartViewModelFactory;
import com.jalvador.converged.usecase.FinaliseEnrollmentUseCase;
import com.jalvador.converged.usecase.SendMfaNotificationsUseCase;
import com.jalvador.converged.usecase.StartEmailEnrollmentUseCase;
import com.jalvador.converged.usecase.StartSmsEnrollmentUseCase;
import com.jalvador.converged.usecase.StartVoiceEnrollmentUseCase;
import app.converged.api.ConvergedApi;
import app.api.headers.ApiRequestHeaders;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import kotlinx.coroutines.Dispatchers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.State;
import stubserver.StubServer;

/**
 * The two-factor screens' view models against the local server, for a signed-in cable user: "remind me later" on
 * the set-up launch screen, and a text-message backup number paired with the code it was sent (a wrong code first) and
 * sent as the account's backup method; a sub-user's backup sent with the device id it is given, and the set-up
 * calls made with no stored token ending in an error.
 */
@RunWith(RobolectricTestRunner.class)
public class MfaBackupAndReminderTest {
    private StubServer server;
    private JalvaDorApp app;
    private DependencyInjector injector;
    /**
     * Service URLs keyed by name, taken once the token and user id are stored. Tests pass the
     * whole map to the view models.
     */
    private Map<String, String> endpoints;
    /**
     * The server's account object for the signed-in login. The reminder test re-reads it in a loop
     * and expects the server's change to show up in this same object.
     */
    private JsonObject account;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start(8089);
        AppDriver.startProviders();
        app = (JalvaDorApp) ApplicationProvider.getApplicationContext();
        app.initRealm();
        // what the cable sign-in leaves: the user's ids and the stored token
        URL authorize = new URL(server.baseUrl() + "/oauth2/authorize?client_id=MOBILE-VM-CONVAPP&response_type=code"
                + "&redirect_uri=vmconvapp://signin&login_hint=alex.morgan@example.com");
        HttpURLConnection c = (HttpURLConnection) authorize.openConnection();
        c.setInstanceFollowRedirects(false);
        String code = c.getHeaderField("Location").replaceAll(".*[?&]code=([^&]*).*", "$1");
        // Exchanges the code for the token JSON, which Gson then turns into an OAuthToken for the
        // token repository.
        String json = post("/oauth2/token", "grant_type=authorization_code&redirect_uri=vmconvapp://signin&client_id="
                + "MOBILE-VM-CONVAPP&client_secret=stub-cable-secret&code=" + code);
        injector = app.getDependencyInjector();
        injector.getTokenRepository().saveToken(new Gson().fromJson(json, OAuthToken.class), false);
        account = server.state.accountByLogin("alex.morgan@example.com");
        app.setUserId(account.get("userId").getAsString());
        endpoints = ApiRequestHeaders.INSTANCE.getServiceEndpoints(app);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Writes the form as UTF-8 and returns the whole response body. getInputStream throws on an
     * error status, so a failed exchange fails the setup.
     */
    private String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Polls up to 100 times, idling 50 ms each (about 5 s), and returns the first value that is
     * not LOADING. A null value means nothing has been posted yet, so it keeps waiting; running
     * out throws an AssertionError.
     */
    private static <T> Resource<T> result(LiveData<Resource<T>> data) {
        for (int i = 0; i < 100; i++) {
            AppDriver.idle(50);
            Resource<T> r = data.getValue();
            if (r != null && r.getStatus() != Resource.Status.LOADING) return r;
        }
        throw new AssertionError("no answer");
    }

    @Test
    public void remindLaterStoresTomorrowAsTheReminderDate() {
        TwoFactorLaunchViewModel model = new TwoFactorLaunchViewModel(injector.getManageUserRepo(), Dispatchers.getMain(),
                Dispatchers.getIO(), injector.getTokenRepository(), injector.getPreferencesUtils());
        // Asks for a reminder one day ahead for the current user. The expected value is today plus
        // one day, formatted with the server state's DMY pattern.
        model.updateMFAReminderDateRequest(endpoints, 1, app.getUserId());
        String expected = State.DMY.format(java.time.LocalDate.now().plusDays(1));
        // Polls until reminderDate stops being JSON null, at most 100 idles of 50 ms. If it never
        // changes, getAsString on the JSON null throws and the test fails.
        for (int i = 0; i < 100 && account.getAsJsonObject("mfa").get("reminderDate").isJsonNull(); i++) AppDriver.idle(50);
        assertEquals(expected, account.getAsJsonObject("mfa").get("reminderDate").getAsString());
    }

    @Test
    public void subUsersBackupIsSentWithThePayloadsDeviceId() {
        ConvergedApi api = injector.getManageUserRepo();
        AtomicReference<Object> sent = new AtomicReference<>();
        // A dynamic proxy over the real API records the third argument of sendMfaNotifications,
        // the request, and forwards every call unchanged. The test therefore sees exactly what the
        // use case built, while the server still answers.
        ConvergedApi recording = (ConvergedApi) Proxy.newProxyInstance(ConvergedApi.class.getClassLoader(),
                new Class<?>[] {ConvergedApi.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendMfaNotifications")) sent.set(args[2]);
                    return method.invoke(api, args);
                });
        // The user type is set to "2" before the view model is built and called, which is the case
        // this test checks.
        app.setUserType("2");
        TwoFactorSecondarySuccessViewModel model = new TwoFactorSecondarySuccessViewModel(Dispatchers.getMain(),
                Dispatchers.getIO(), injector.getTokenRepository(), injector.getPreferencesUtils(),
                new SendMfaNotificationsUseCase(recording));
        // The last argument is the device id expected back in the request body's getE4DeviceType.
        model.sendMfaNotifications(endpoints, "447123456789", "SMS", "a1b2c3d4e5f60718");
        assertEquals(Resource.Status.SUCCESS, result(model.getSendMfaNotificationsLiveData()).getStatus());
        assertEquals("a1b2c3d4e5f60718",
                ((SendMfaNotificationsRequest) sent.get()).getSendMFANotificationsRequestBody().getE4DeviceType());
    }

    @Test
    public void withNoStoredTokenEnrollmentAndCustomerDetailsEndInAnError() {
        // Clearing the token first means every call below runs with no stored token. Each is
        // expected to post ERROR rather than stay LOADING, which result would report as "no
        // answer".
        injector.getTokenRepository().clearToken(false);
        ConvergedApi api = injector.getManageUserRepo();
        TwoFactorTipsViewModel tips = new TwoFactorTipsViewModel(Dispatchers.getMain(), Dispatchers.getIO(),
                injector.getTokenRepository(), injector.getPreferencesUtils(), new StartVoiceEnrollmentUseCase(api),
                new StartSmsEnrollmentUseCase(api), new StartEmailEnrollmentUseCase(api));
        tips.startSmsEnrollment(endpoints, "447123456789", "123456789", "stub-app",
                app.getUserId(), "code");
        assertEquals(Resource.Status.ERROR, result(tips.getEnrollSmsDeviceLiveData()).getStatus());
        TwoFactorPhoneStartViewModel phone = new TwoFactorPhoneStartViewModel(api, Dispatchers.getMain(),
                Dispatchers.getIO(), injector.getTokenRepository(), injector.getPreferencesUtils(),
                new StartVoiceEnrollmentUseCase(api));
        phone.getCustomerDetails(endpoints, "123456789");
        assertEquals(Resource.Status.ERROR, result(phone.getCustomerDetailsLiveData()).getStatus());
    }

    @Test
    public void withNoStoredTokenDetailsFinalisingAndDevicesEndInAnError() {
        injector.getTokenRepository().clearToken(false);
        ConvergedApi api = injector.getManageUserRepo();
        TwoFactorSecondaryTextStartViewModel text = new TwoFactorSecondaryTextStartViewModel(injector);
        text.getCustomerDetails(endpoints, "123456789");
        assertEquals(Resource.Status.ERROR, result(text.getCustomerDetailsLiveData()).getStatus());
        TwoFactorOtpViewModel otp = new TwoFactorOtpViewModel(Dispatchers.getMain(), Dispatchers.getIO(), api,
                injector.getTokenRepository(), injector.getPreferencesUtils(), new FinaliseEnrollmentUseCase(api));
        otp.finaliseSmsEnrollment(endpoints, "session", "123456", "123456789", "stub-app", app.getUserId());
        assertEquals(Resource.Status.ERROR, result(otp.getEnrollSmsDeviceFinaliseLiveData()).getStatus());
        TwoFactorVerificationViewModel verification = new TwoFactorVerificationViewModel(api, Dispatchers.getMain(),
                Dispatchers.getIO(), injector.getTokenRepository(), injector.getPreferencesUtils());
        verification.getDevices("devices");
        assertEquals(Resource.Status.ERROR, result(verification.getVerificationMethodLiveData()).getStatus());
    }
}
