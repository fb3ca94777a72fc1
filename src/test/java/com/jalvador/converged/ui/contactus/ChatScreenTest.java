package com.jalvador.converged.ui.contactus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.util.PreferenceUtils;
import app.events.EventBus;
import app.requests.ResolveConversationRequest;
import database.Database;
import java.util.function.BooleanSupplier;
import messaging2.AppHolder;
import messaging2.MessagingController;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** The chat screen from the app's start: Help's "Ask us a question" for cable, More's chat for mobile. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    static final String AGENT_REPLY = "Thanks for your message. An adviser will reply here shortly.";

    private StubServer server;

    @Before
    public void start() {
        server = StubServer.start(8089);
    }

    @After
    public void stop() {
        server.stop();
    }

    static void await(String what, BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            AppDriver.idle(200);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The dialog of the given class shown by the activity or any of its fragments, or null. */
    private static DialogFragment dialog(FragmentActivity activity, Class<?> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static DialogFragment find(androidx.fragment.app.FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null) {
                return (DialogFragment) fragment;
            }
            DialogFragment found = find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The state of the stored message with this text, or null. */
    private static String stateOf(String text) {
        try (Cursor cursor = Database.getInstance().query("messages", null, "text = ?", new String[]{text}, null, null, null)) {
            return cursor.moveToFirst() ? com.evdedex.messaging.model.MessagingChatMessage.MessageState.values()[
                    cursor.getInt(cursor.getColumnIndex("status"))].name() : null;
        }
    }

    private static int storedMessages() {
        try (Cursor cursor = Database.getInstance().query("messages", null, null, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /** Accepts the first-time dialog, then sends the text from the composer. */
    static void acceptAndSend(FragmentActivity chat, String text) {
        await("first-time dialog", () -> dialog(chat, EvdeDexFirstTimeDialogFragment.class) != null);
        dialog(chat, EvdeDexFirstTimeDialogFragment.class).getDialog().findViewById(R.id.dialogButton).performClick();
        await("composer", () -> chat.findViewById(R.id.lpui_enter_message_text) != null
                && chat.findViewById(R.id.lpui_enter_message_text).isShown());
        send(chat, text);
    }

    private static void send(Activity chat, String text) {
        EditText input = chat.findViewById(R.id.lpui_enter_message_text);
        input.setText(text);
        AppDriver.idle(300);
        chat.findViewById(R.id.lpui_enter_message_send).performClick();
    }

    /** Signs in the cable customer and opens the chat from Help's "Ask us a question"; returns the main activity. */
    static Activity signInAndOpenChatFromHelp() throws Exception {
        Activity main = AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        ((BottomNavigationView) main.findViewById(R.id.cableBottomNav)).setSelectedItemId(R.id.helpFragment);
        AppDriver.idle(2000);
        AppDriver.tap(main, R.id.askQuestionContactUs);
        return main;
    }

    @Test
    public void cableCustomerChatsFromHelpAndClearsTheResolvedHistory() throws Exception {
        Activity main = signInAndOpenChatFromHelp();
        FragmentActivity chat = (FragmentActivity) AppDriver.follow(main);
        assertEquals("com.jalvador.converged.ui.contactus.EvdeDexActivity", chat.getClass().getName());

        acceptAndSend(chat, "Is my broadband fixed?");
        await("sent and answered", () -> AppDriver.screenText(chat).contains("Is my broadband fixed?")
                && AppDriver.screenText(chat).contains(AGENT_REPLY));
        await("delivered", () -> "RECEIVED".equals(stateOf("Is my broadband fixed?")));
        // An empty message can't be sent.
        ((EditText) chat.findViewById(R.id.lpui_enter_message_text)).setText("");
        AppDriver.idle(300);
        View sendButton = chat.findViewById(R.id.lpui_enter_message_send);
        assertFalse(sendButton.isShown() && sendButton.isEnabled());
        int stored = storedMessages();
        sendButton.performClick();
        AppDriver.idle(2000);
        assertEquals(stored, storedMessages());

        // Back, and in again: the history shows once, without the first-time dialog.
        AppDriver.tap(chat, R.id.backButton);
        assertTrue(chat.isFinishing());
        Activity home = AppDriver.follow(main);
        AppDriver.tap(home, R.id.askQuestionContactUs);
        FragmentActivity again = (FragmentActivity) AppDriver.follow(home);
        await("history", () -> AppDriver.screenText(again).contains(AGENT_REPLY));
        AppDriver.idle(2000);
        String text = AppDriver.screenText(again);
        assertEquals(text, 1, count(text, "Is my broadband fixed?"));
        assertEquals(text, 1, count(text, AGENT_REPLY));
        assertEquals(null, dialog(again, EvdeDexFirstTimeDialogFragment.class));

        // Once the conversation is resolved, its history can be cleared.
        assertEquals(View.GONE, again.findViewById(R.id.binButton).getVisibility());
        MessagingController controller = (MessagingController) AppHolder.getInstance().controller;
        String brand = again.getString(R.string.evdedex_brand_id);
        String conversationId = controller.conversations.activeByTarget.get(brand).conversationId;
        EventBus.getInstance().post(new ResolveConversationRequest(controller.accountsController.resolveAccountKey(brand), conversationId));
        await("clear offered", () -> again.findViewById(R.id.binButton).getVisibility() == View.VISIBLE);
        AppDriver.tap(again, R.id.binButton);
        DialogFragment clear = dialog(again, EvdeDexClearHistoryDialogFragment.class);
        assertNotNull(clear);
        clear.getDialog().findViewById(R.id.dialogButton).performClick();
        await("cleared", () -> !AppDriver.screenText(again).contains("Is my broadband fixed?") && stateOf("Is my broadband fixed?") == null);
    }

    @Test
    public void mobileCustomerChatsFromMore() throws Exception {
        Activity landing = AppDriver.launchToLanding();
        new PreferenceUtils(landing).putLong("LAST_SEEN_ROLLOVER", System.currentTimeMillis());
        Activity main = AppDriver.signInMobile(landing, "sam.taylor@example.com");
        AppDriver.idle(2000);
        RadioGroup numbers = main.findViewById(R.id.pickerList);
        numbers.check(numbers.findViewWithTag("07700900001").getId());
        AppDriver.tap(main, R.id.pickerLoginButton);
        AppDriver.idle(3000);
        AppDriver.tap(main, R.id.moreButton);
        AppDriver.tap(main, R.id.buttonChat);
        FragmentActivity chat = (FragmentActivity) AppDriver.follow(main);
        assertEquals("com.jalvador.converged.ui.contactus.EvdeDexActivity", chat.getClass().getName());

        acceptAndSend(chat, "When is my bill due?");
        await("sent and answered", () -> AppDriver.screenText(chat).contains("When is my bill due?")
                && AppDriver.screenText(chat).contains(AGENT_REPLY));
        await("delivered", () -> "RECEIVED".equals(stateOf("When is my bill due?")));
    }
}
