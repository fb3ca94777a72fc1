package com.jalvador.converged.ui.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.FragmentActivity;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.JalvaDorApp;
import com.jalvador.converged.ui.mainactivity.MainActivity;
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

    @Test
    public void refusedSignInShowsAnErrorAndNoToken() {
        Activity main = AppDriver.launchToLanding();
        AppDriver.deliver(main, new Intent(Intent.ACTION_VIEW, Uri.parse("vmconvapp://signin?error=access_denied")));

        assertEquals(true, showing(main, "ErrorDialog"));
        assertNull(JalvaDorApp.getInstance().getOAuthToken());
    }
}
