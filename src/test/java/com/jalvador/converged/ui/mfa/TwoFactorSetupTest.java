package com.jalvador.converged.ui.mfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.test.core.app.ApplicationProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.ui.mainactivity.MainActivity;
import com.jalvador.converged.ui.mfa.viewmodel.TextStartViewModelFactory;
import com.jalvador.converged.util.PreferenceUtils;
import java.security.Security;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;
import syvania.PingID;

/**
 * Two-factor set-up from the app's start, for a cable account signed in with two-factor on offer: this phone made
 * the primary method from "Two-step verification" in More, then the email set-up screens up to the backup choice.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoFactorSetupTest extends TwoFactorSignedIn {
    @Test
    public void phoneIsTrustedFromMoreThenEmailSetUpLeadsToBackup() throws Exception {
        Activity main = AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        AppDriver.tap(main, R.id.moreButton);
        AppDriver.tap(main, R.id.twoFactorButton);
        assertEquals("twoFactorSetupLaunchFragment", at(main));
        AppDriver.tap(main, R.id.benefitsButton);
        assertEquals("twoFactorBenefitsFragment", at(main));
        main.onBackPressed();
        AppDriver.idle(500);

        AppDriver.tap(main, R.id.tfLaunchButton);
        assertTrue(AppDriver.screenText(main).contains("alex.morgan@example.com"));
        AppDriver.tap(main, R.id.buttonContinue);
        assertEquals("twoFactorPrimaryPairingFragment", at(main));
        AppDriver.browserSignIn(main, "alex.morgan@example.com");
        for (int i = 0; i < 100 && at(main).equals("twoFactorPrimaryPairingFragment"); i++) AppDriver.idle(200);
        assertEquals("trusted " + PingID.getInstance().isDeviceTrusted() + " " + account.get("devices"),
                "twoFactorSetupPrimarySuccessFragment", at(main));
        assertTrue(PingID.getInstance().isDeviceTrusted());
        assertEquals("Android", account.getAsJsonArray("devices").get(0).getAsJsonObject().get("type").getAsString());

        AppDriver.tap(main, R.id.tfContinueButton);
        check(main, R.id.radioCurrentAccount);
        // Continue tapped twice quickly: the second tap lands before the next screen replaces this one.
        // performClick ignores the enabled state, so the second tap is made only if a touch would reach it.
        Button continueButton = main.findViewById(R.id.continueButton);
        continueButton.performClick();
        if (continueButton.isEnabled()) continueButton.performClick();
        AppDriver.idle(2000);
        assertEquals("twoFactorSetupEmailProgramFragment", at(main));
        check(main, R.id.radioEmailProgram);
        AppDriver.tap(main, R.id.buttonContinue);
        assertEquals("twoFactorSetupEmailPasswordFragment", at(main));
        AppDriver.tap(main, R.id.textContinue);
        assertEquals("twoFactorSecondaryStartFragment", at(main));
    }
}
