package com.jalvador.converged.ui.mfa;

import android.app.Activity;
import android.provider.Settings;
import android.widget.RadioButton;
import androidx.test.core.app.ApplicationProvider;
import com.google.gson.JsonObject;
import com.jalvador.converged.ui.mainactivity.MainActivity;
import org.junit.After;
import org.junit.Before;
import stubserver.StubServer;

/** A cable account with two-factor on offer and the SDK's device set-up, for the two-factor tests from the app's start. */
public abstract class TwoFactorSignedIn {
    StubServer server;
    JsonObject account;

    @Before
    public void signIn() {
        // the phone's Android id, which the SDK takes as its fingerprint
        Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        server = StubServer.start(8089);
        server.state.putRemoteConfig("deploy_mfa", "true");
        account = server.state.accountByLogin("alex.morgan@example.com");
    }

    @After
    public void stop() {
        server.stop();
    }

    static String at(Activity main) {
        return main.getResources().getResourceEntryName(((MainActivity) main).navController.getCurrentDestination().getId());
    }

    static void check(Activity main, int id) {
        ((RadioButton) main.findViewById(id)).setChecked(true);
    }
}
