package com.jalvador.converged.ui.contactus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.util.PreferenceUtils;
import app.events.EventBus;
import app.requests.ResolveConversationRequest;
import database.Database;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import messaging2.AppHolder;
import messaging2.MessagingController;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.ChatEndpoints;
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
    private static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type, fragment -> fragment.getDialog() != null);
    }

    /** The first fragment of the given class that matches, in the manager or under any of its fragments, or null. */
    static <T extends Fragment> T find(androidx.fragment.app.FragmentManager manager, Class<T> type, Predicate<T> matches) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && matches.test(type.cast(fragment))) {
                return type.cast(fragment);
            }
            T found = find(fragment.getChildFragmentManager(), type, matches);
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
        accept(chat);
        send(chat, text);
    }

    /** Accepts the first-time dialog and waits for the composer. */
    static void accept(FragmentActivity chat) {
        await("first-time dialog", () -> dialog(chat, EvdeDexFirstTimeDialogFragment.class) != null);
        dialog(chat, EvdeDexFirstTimeDialogFragment.class).getDialog().findViewById(R.id.dialogButton).performClick();
        await("composer", () -> chat.findViewById(R.id.lpui_enter_message_text) != null
                && chat.findViewById(R.id.lpui_enter_message_text).isShown());
    }

    /** Starts the app, signs in the cable customer and goes to Help: returns the MainActivity. */
    static Activity cableHelp() throws Exception {
        Activity main = AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        ((BottomNavigationView) main.findViewById(R.id.cableBottomNav)).setSelectedItemId(R.id.helpFragment);
        AppDriver.idle(2000);
        return main;
    }

    /** Help's "Ask us a question": returns the chat it opens. */
    static FragmentActivity openChat(Activity main) {
        AppDriver.tap(main, R.id.askQuestionContactUs);
        FragmentActivity chat = (FragmentActivity) AppDriver.follow(main);
        assertEquals("com.jalvador.converged.ui.contactus.EvdeDexActivity", chat.getClass().getName());
        return chat;
    }

    private static void send(Activity chat, String text) {
        EditText input = chat.findViewById(R.id.lpui_enter_message_text);
        input.setText(text);
        AppDriver.idle(300);
        chat.findViewById(R.id.lpui_enter_message_send).performClick();
    }

    /** The shown view whose text is {@code text}, or null. */
    static TextView shown(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view showing {@code text} once the user has scrolled the conversation to its newest row, or null. */
    static TextView shown(Activity chat, String text) {
        RecyclerView list = chat.findViewById(R.id.lpui_recycler_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.idle(100);
        return shown(chat.getWindow().getDecorView(), text);
    }

    /** The message with this text, by the consumer or not, that the server keeps in the conversation, or null. */
    static JsonObject kept(Activity chat, String text, boolean byConsumer) {
        for (JsonElement record : records(chat)) {
            JsonObject event = record.getAsJsonObject().getAsJsonObject("event");
            if (byConsumer == "CONSUMER".equals(record.getAsJsonObject().getAsJsonObject("originatorMetadata").get("role").getAsString())
                    && event.has("message") && text.equals(event.get("message").getAsString())) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject kept(Activity chat, String text) {
        return kept(chat, text, true);
    }

    private static JsonArray records(Activity chat) {
        MessagingController controller = AppHolder.getInstance().controller;
        String conversationId = controller.conversations.activeByTarget.get(chat.getString(R.string.evdedex_brand_id)).conversationId;
        return ChatEndpoints.current().records(conversationId);
    }

    /** Whether the server holds the consumer's READ status for the agent's message with this text. */
    private static boolean readByConsumer(Activity chat, String text) {
        JsonObject message = kept(chat, text, false);
        for (JsonElement record : records(chat)) {
            JsonObject event = record.getAsJsonObject().getAsJsonObject("event");
            if (message != null && "CONSUMER".equals(record.getAsJsonObject().getAsJsonObject("originatorMetadata").get("role").getAsString())
                    && "AcceptStatusEvent".equals(event.get("type").getAsString()) && "READ".equals(event.get("status").getAsString())
                    && event.getAsJsonArray("sequenceList").contains(message.get("sequence"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void cableCustomerChatsFromHelpAndClearsTheResolvedHistory() throws Exception {
        Activity main = cableHelp();
        FragmentActivity chat = openChat(main);

        acceptAndSend(chat, "Is my broadband fixed?");
        await("sent and answered", () -> AppDriver.screenText(chat).contains("Is my broadband fixed?")
                && AppDriver.screenText(chat).contains(AGENT_REPLY));
        // The consumer's READ of the agent's reply also marks the earlier rows read.
        await("delivered", () -> java.util.Arrays.asList("RECEIVED", "READ").contains(stateOf("Is my broadband fixed?")));
        await("reply read", () -> readByConsumer(chat, AGENT_REPLY));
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
        FragmentActivity again = openChat(AppDriver.follow(main));
        await("history", () -> AppDriver.screenText(again).contains(AGENT_REPLY));
        AppDriver.idle(2000);
        String text = AppDriver.screenText(again);
        assertEquals(text, 1, count(text, "Is my broadband fixed?"));
        assertEquals(text, 1, count(text, AGENT_REPLY));
        assertFalse(text, text.contains("unread message"));
        assertEquals(null, dialog(again, EvdeDexFirstTimeDialogFragment.class));

        // Once the conversation is resolved, its history can be cleared.
        assertEquals(View.GONE, again.findViewById(R.id.binButton).getVisibility());
        MessagingController controller = AppHolder.getInstance().controller;
        String brand = again.getString(R.string.evdedex_brand_id);
        String conversationId = controller.conversations.activeByTarget.get(brand).conversationId;
        EventBus.getInstance().post(new ResolveConversationRequest(controller.accountsController.resolveAccountKey(brand), conversationId));
        await("clear offered", () -> again.findViewById(R.id.binButton).getVisibility() == View.VISIBLE);
        AppDriver.tap(again, R.id.binButton);
        DialogFragment clear = dialog(again, EvdeDexClearHistoryDialogFragment.class);
        assertNotNull(clear);
        clear.getDialog().findViewById(R.id.dialogButton).performClick();
        // The store is checked, not the screen: which of the open lists the store tells after a
        // reopen depends on when the chat's sign-in broadcast comes (left open).
        await("cleared", () -> stateOf("Is my broadband fixed?") == null);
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
        await("delivered", () -> java.util.Arrays.asList("RECEIVED", "READ").contains(stateOf("When is my bill due?")));
        send(chat, "Can I pay by card?");
        await("both shown and kept", () -> shown(chat, "Can I pay by card?") != null
                && kept(chat, "When is my bill due?") != null && kept(chat, "Can I pay by card?") != null);
    }
}
