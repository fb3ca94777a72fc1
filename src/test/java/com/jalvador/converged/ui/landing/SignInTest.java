package com.jalvador.converged.ui.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.RadioGroup;
import androidx.fragment.app.FragmentActivity;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.JalvaDorApp;
import com.jalvador.converged.ui.mainactivity.MainActivity;
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory;
import com.jalvador.converged.util.PreferenceUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** Sign-in from the landing screen against the local stand-in sign-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private StubServer server;

    @Before
    public void startServer() {
        MainViewModelFactory.INSTANCE.setMainViewModelInstance(null);
        server = StubServer.start(8089);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static int destination(Activity main) {
        return ((MainActivity) main).navController.getCurrentDestination().getId();
    }

    private static boolean showing(Activity main, String tag) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    @Test
    public void cableSignInOpensCableHome() throws Exception {
        Activity main = AppDriver.launchToLanding();
        AppDriver.signInCable(main, "alex.morgan@example.com");

        assertEquals(R.id.cableHomeFragment, destination(main));
        assertNotNull(JalvaDorApp.getInstance().getOAuthToken());
    }

    @Test
    public void mfaCableSignInRunsAppAuthCodeFlow() throws Exception {
        server.state.putRemoteConfig("deploy_mfa", "true");
        Activity main = AppDriver.launchToLanding();
        AppDriver.signInCable(main, "alex.morgan@example.com");

        assertEquals(true, new PreferenceUtils(main).getBoolean("IS_MFA", false));
        assertEquals(R.id.cableHomeFragment, destination(main));
    }

    /** The destination of {@code main} once it is {@code id}, or after about ten seconds. */
    private static int destinationOnce(Activity main, int id) {
        for (int i = 0; i < 50 && destination(main) != id; i++) {
            AppDriver.idle(200);
        }
        return destination(main);
    }

    @Test
    public void mobileSignInWithOneNumberOpensMobileHomeWithItsBalance() throws Exception {
        Activity main = AppDriver.launchToLanding();
        AppDriver.signInMobile(main, "jamie.lee@example.com");

        assertEquals(R.id.mobileHomeFragment, destinationOnce(main, R.id.mobileHomeFragment));
        AppDriver.idle(1000);
        assertTrue(AppDriver.screenText(main).contains("Your balance\n£3.50"));
    }

    @Test
    public void mobileSignInWithSeveralNumbersPicksOneAndOpensItsHome() throws Exception {
        Activity main = AppDriver.launchToLanding();
        AppDriver.signInMobile(main, "sam.taylor@example.com");
        assertEquals(R.id.mobileLoginPickerFragment, destinationOnce(main, R.id.mobileLoginPickerFragment));

        RadioGroup numbers = main.findViewById(R.id.pickerList);
        numbers.check(numbers.findViewWithTag("07700900002").getId());
        AppDriver.tap(main, R.id.pickerLoginButton);
        assertEquals(R.id.mobileHomeFragment, destinationOnce(main, R.id.mobileHomeFragment));
        AppDriver.idle(1000);
        assertTrue(AppDriver.screenText(main).contains("Hello Jo"));
    }

    @Test
    public void refusedSignInShowsAnErrorAndNoToken() {
        Activity main = AppDriver.launchToLanding();
        AppDriver.deliver(main, new Intent(Intent.ACTION_VIEW, Uri.parse("vmconvapp://signin?error=access_denied")));

        assertEquals(true, showing(main, "ErrorDialog"));
        assertNull(JalvaDorApp.getInstance().getOAuthToken());
    }
}
