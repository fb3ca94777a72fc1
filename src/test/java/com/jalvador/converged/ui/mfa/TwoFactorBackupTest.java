/*
 * Checks that a text-message backup number can be added from the app's mfa deep link. It signs in
 * a cable account, opens the link, picks text, enters a number other than the listed one and sends
 * a code. It then reads the stub server's account record, the `account` object that the
 * TwoFactorSignedIn base fetches before each test. A wrong code must leave the new device PENDING
 * and show an error. The right code must make the device ACTIVE, store the backup number, set the
 * completion preference and lead back to the cable home.
 */
package com.jalvador.converged.ui.mfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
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
 * A text-message backup number for two-factor sign-in, from the app's start: a cable account signed in with two-factor
 * on offer opens the app's mfa link, picks text, and pairs the number with the code sent to it (a wrong one first).
 */
@RunWith(RobolectricTestRunner.class)
public class TwoFactorBackupTest extends TwoFactorSignedIn {
    @Test
    public void backupTextNumberFromTheAppLinkIsPairedByItsCode() throws Exception {
        // This is the same login the base class looked up, so `account` is this user's server
        // record.
        Activity main = AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        AppDriver.deliver(main, new Intent(Intent.ACTION_VIEW, Uri.parse("vmconvapp://mfa")));
        AppDriver.tap(main, R.id.textButton);
        // another number than the account's listed one
        RadioGroup numbers = main.findViewById(R.id.phoneNumberRadioGroup);
        // The number list fills in asynchronously. The loop polls up to 100 times at 200 ms (about
        // 20 seconds) until a button appears; otherwise the lookup of the last child below would
        // find nothing.
        for (int i = 0; i < 100 && numbers.getChildCount() == 0; i++) AppDriver.idle(200);
        ((RadioButton) numbers.getChildAt(numbers.getChildCount() - 1)).setChecked(true);
        ((EditText) main.findViewById(R.id.phoneNumberInput)).setText("07123 456789");
        AppDriver.tap(main, R.id.tfSendCodeButton);
        // The screen text is the assertion message, so a failure shows what was on screen while
        // the app was still on the contact step.
        assertEquals(AppDriver.screenText(main), "twoFactorContactUserFragment", at(main));
        // Moves the main looper's clock five seconds forward so that the pending move to the
        // code-entry screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("twoFactorOtpFragment", at(main));

        JsonObject device = null;
        // The loop keeps only the last element, so `device` is the last device in the account's
        // array, the one this send is expected to have added.
        for (JsonElement d : account.getAsJsonArray("devices")) device = d.getAsJsonObject();
        String sent = device.get("otp").getAsString();
        EditText code = main.findViewById(R.id.editCode);
        // The wrong code always differs from the sent one: if 000000 was sent, 111111 is entered,
        // otherwise 000000.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        // No button is tapped, because the code is checked once the text is entered; the two
        // seconds let that check and its reply finish.
        AppDriver.idle(2000);
        assertTrue(AppDriver.screenText(main).contains("That code didn't work"));
        assertEquals("PENDING", device.get("status").getAsString());

        code.setText("");
        code.setText(sent);
        // Polls up to 50 times at 200 ms while the code screen is still shown, then requires the
        // success screen.
        for (int i = 0; i < 50 && at(main).equals("twoFactorOtpFragment"); i++) AppDriver.idle(200);
        assertEquals("twoFactorSetupSecondarySuccessFragment", at(main));
        AppDriver.idle(2000);
        assertEquals("ACTIVE", device.get("status").getAsString());
        // The number typed as "07123 456789" must be stored as 447123456789, with the space
        // dropped and the leading 0 replaced by 44.
        assertEquals("447123456789", account.getAsJsonObject("mfa").getAsJsonArray("backup").get(0).getAsJsonObject()
                .get("contactNumber").getAsString());
        assertTrue(new PreferenceUtils(main).getBoolean("IS_MFA_COMPLETED", false));
        AppDriver.tap(main, R.id.buttonFinish);
        assertEquals("cableHomeFragment", at(main));
    }
}
