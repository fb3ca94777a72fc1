/*
 * Holds two kinds of test. The first drives the full app through MobileServicesTest's sign-in and
 * view-search helpers, changing call barring and then each profile field. Right after each tap it
 * checks the change against the stub server's live line or account JSON. The rest hand a dialog
 * fragment to AppDriver.recreatedWith: dialogs built with constructor arguments must show the same
 * text again, the two factory-made confirm dialogs must come back null, and the error dialog must
 * still close from its button.
 */
package com.jalvador.converged.ui.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.model.ErrorResponse;
import com.jalvador.converged.ui.services.controls.SpendControlsFragment;
import com.jalvador.converged.ui.util.CustomizableConfirmDialogFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/**
 * A signed-in mobile line's international call barring (services tab) and, on the profile tab, its
 * contact number, address and security question, each kept by the server. (Its billing preferences and
 * email rows are hidden by the profile's own rules.)
 */
@RunWith(RobolectricTestRunner.class)
public class MobileProfileTest {
    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(8089);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Selects tab 1 and also moves the ViewPager2 there without animation; it is called before
     * each section so that every section starts on the profile page.
     */
    private void profileTab(Activity main) {
        MobileServicesTest.find(main.getWindow().getDecorView(), TabLayout.class).getTabAt(1).select();
        AppDriver.idle(1000);
        ((ViewPager2) main.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        AppDriver.idle(2000);
    }

    @Test
    public void callBarringAndProfileDetailsAreChangedAndKept() throws Exception {
        Activity main = MobileServicesTest.servicesOfFirstLine();
        // The server's live line object, so reading it after a tap shows what the app sent.
        JsonObject line = server.state.line("07700900001");
        MobileServicesTest.titled(main.getWindow().getDecorView(), "International call barring").performClick();
        AppDriver.idle(1000);
        AppDriver.tap(main, R.id.expandableIntCallBarSwitch);
        AppDriver.tap(main, R.id.dialogButton); // the warning's "turn on"
        // The server records the change on the warning's confirm, before the success dialog is
        // closed.
        assertEquals("ENABLED", line.getAsJsonObject("services").get("InternationalCallBarring").getAsString());
        AppDriver.tap(main, R.id.buttonOkay);

        // The contact details belong to the account, not the line, so the later checks read this
        // object.
        JsonObject account = server.state.accountOf(line);
        profileTab(main);
        AppDriver.tap(main, R.id.contactNumberTitle);
        ((TextView) main.findViewById(R.id.contactNumberInput)).setText("07700900999");
        AppDriver.tap(main, R.id.changeContactNumberButton);
        // Checked before the success dialog closes, so the save happens on the button tap.
        assertEquals("07700900999", account.get("contactNumber").getAsString());
        AppDriver.idle(3000); // the dialog's button answers once its animation ends
        AppDriver.tap(main, R.id.buttonOkay);

        profileTab(main);
        AppDriver.tap(main, R.id.contactAddressTitle);
        // fields and values are parallel arrays, with index i pairing each input with its value.
        int[] fields = {R.id.addressNumberInput, R.id.addressStreetInput, R.id.addressTownInput, R.id.addressCountyInput, R.id.addressPostcodeInput};
        String[] values = {"7", "New Street", "Leeds", "West Yorkshire", "LS1 4AP"};
        for (int i = 0; i < fields.length; i++) {
            ((TextView) main.findViewById(fields[i])).setText(values[i]);
        }
        AppDriver.tap(main, R.id.addressNextButton);
        AppDriver.tap(main, R.id.addressUpdateButton); // the confirm screen
        assertEquals("LS1 4AP", account.getAsJsonObject("address").get("postcode").getAsString());
        AppDriver.idle(3000);
        AppDriver.tap(main, R.id.buttonOkay);

        profileTab(main);
        AppDriver.tap(main, R.id.securityQuestionTitle);
        AppDriver.tap(main, R.id.textQuestion);
        ((ViewGroup) main.findViewById(R.id.linearSecurityQuestions)).getChildAt(1).performClick();
        AppDriver.idle(1000);
        ((TextView) main.findViewById(R.id.editAnswer)).setText("bristol");
        AppDriver.tap(main, R.id.buttonUpdate);
        // The server stores the answer under dpaPassword.
        assertEquals("bristol", account.get("dpaPassword").getAsString());
    }

    /**
     * requireView throws if the dialog has no view, so a missing view fails loudly instead of
     * returning empty text.
     */
    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    /** Without their listeners, their OK only closes them. */
    @Test
    public void successDialogsOpenOnARotationShowTheSameAgain() {
        // Each dialog is rebuilt by recreatedWith, and the checks show that its constructor text
        // survives.
        DialogFragment email = AppDriver.recreatedWith(new ChangeEmailAddressCompletedDialogFragment("sam@example.com", () -> { }));
        assertEquals("sam@example.com", text(email, R.id.dialogEmail));
        DialogFragment number = AppDriver.recreatedWith(new ChangeContactNumberSuccessDialogFragment("07700900999", () -> { }));
        // The number comes back with a space after its fifth digit: "07700900999" is shown as
        // "07700 900999".
        assertEquals("07700 900999", text(number, R.id.dialogAccountNumber));
        DialogFragment name = AppDriver.recreatedWith(new ServiceSuccessDialogFragment(
                ServiceSuccessDialogFragment.ServiceSuccessType.UPDATE_ACCOUNT_NAME_SUCCESS, () -> { }, false, "07700900001"));
        // The subtitle is built from the number passed as the last argument.
        assertEquals("The new name of 07700900001 is saved.", text(name, R.id.dialogSubtitle));
    }

    @Test
    public void callBarringWarningOpenOnARotationClosesItself() {
        // null from recreatedWith means the rebuilt warning closed itself.
        assertNull(AppDriver.recreatedWith(ToggleFeatureDialogFragment.Factory.newInstance(
                ToggleFeatureDialogFragment.Type.INTERNATIONAL_CALL_BARRING_ON, new SpendControlsFragment.DialogListener() {
                    @Override public void onDialogButtonClick() { }
                    @Override public void onCancel() { }
                })));
    }

    @Test
    public void errorOpenOnARotationStillCloses() {
        // An empty ErrorResponse is enough to build and show the dialog.
        DialogFragment shown = AppDriver.recreatedWith(MobileServicesErrorDialogFragment.Factory.newInstance(new ErrorResponse()));
        shown.requireView().findViewById(R.id.dialogButton).performClick();
        AppDriver.idle(500);
        // isAdded turns false once the button has dismissed the dialog.
        assertFalse(shown.isAdded());
    }

    @Test
    public void billingConfirmationOpenOnARotationClosesItself() {
        CustomizableConfirmDialogFragment.CustomizableConfirmDialogListener listener = new CustomizableConfirmDialogFragment.CustomizableConfirmDialogListener() {
            public void onConfirmTapped() { }
            public void onCancelTapped() { }
        };
        // The billing confirmation, built with a null last argument, also closes itself after the
        // rebuild.
        assertNull(AppDriver.recreatedWith(CustomizableConfirmDialogFragment.Factory.newInstance("E-billing", "", "", "Okay", "Cancel", listener, null)));
    }
}
