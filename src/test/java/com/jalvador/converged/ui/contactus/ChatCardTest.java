package com.jalvador.converged.ui.contactus;

import static com.jalvador.converged.ui.contactus.ChatScreenTest.AGENT_REPLY;
import static com.jalvador.converged.ui.contactus.ChatScreenTest.await;
import static com.jalvador.converged.ui.contactus.ChatScreenTest.kept;
import static com.jalvador.converged.ui.contactus.ChatScreenTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.evdedex.lpdatepicker.DatePickerActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.ChatEndpoints;
import stubserver.StubServer;

/** Structured content (cards and quick replies) the agent sends, from the app's start: Help's chat, cable account. */
@RunWith(RobolectricTestRunner.class)
public class ChatCardTest {

    /**
     * One server for the class: the chat SDK's store outlives a test in this process, so both tests
     * go on in the one conversation that it and the server keep.
     */
    private static StubServer server;

    @BeforeClass
    public static void start() {
        server = StubServer.start(8089);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** Opens chat from Help, sends a first message (which opens the conversation) and waits for the agent's reply. */
    private static FragmentActivity openConversation() throws Exception {
        FragmentActivity chat = ChatScreenTest.openChat(ChatScreenTest.cableHelp());
        ChatScreenTest.acceptAndSend(chat, "I have a question");
        await("answered", () -> AppDriver.screenText(chat).contains(AGENT_REPLY));
        return chat;
    }

    /** The agent sends the card and the quick replies (or null), written in JSON, into the open conversation. */
    private static void agentSends(String card, String quickReplies) {
        assertTrue("no open conversation", ChatEndpoints.sendAgentStructuredContent(JsonParser.parseString(card).getAsJsonObject(),
                quickReplies == null ? null : JsonParser.parseString(quickReplies).getAsJsonObject()) >= 0);
    }

    @Test
    public void cardAndQuickRepliesShowAndSendTheirText() throws Exception {
        FragmentActivity chat = openConversation();
        agentSends("{type:'vertical',elements:[{type:'text',text:'Which speed would you like?'},"
                        + "{type:'button',title:'Fibre 500',click:{actions:[{type:'publishText',text:'I would like Fibre 500'}]}}]}",
                "{type:'quickReplies',itemsPerRow:8,replies:["
                        + "{type:'button',title:'Call me',click:{actions:[{type:'publishText',text:'Please call me'}]}},"
                        + "{type:'button',title:'Not now',click:{actions:[{type:'publishText',text:'Not now, thanks'}]}}]}");
        await("card and quick replies shown", () -> shown(chat, "Which speed would you like?") != null
                && shown(chat, "Fibre 500") != null && shown(chat, "Call me") != null && shown(chat, "Not now") != null);

        // The card's button sends its text.
        shown(chat, "Fibre 500").performClick();
        await("button's text sent", () -> shown(chat, "I would like Fibre 500") != null && kept(chat, "I would like Fibre 500") != null);

        // The quick replies, offered until answered (now under the agent's reply): one sends its text, and they go.
        await("quick replies still shown", () -> shown(chat, "Call me") != null);
        shown(chat, "Call me").performClick();
        await("quick reply sent", () -> shown(chat, "Please call me") != null && kept(chat, "Please call me") != null);
        await("quick replies gone", () -> shown(chat, "Call me") == null && shown(chat, "Not now") == null);
    }

    @Test
    public void cardWithAnEmptyColourStillShows() throws Exception {
        FragmentActivity chat = openConversation();
        agentSends("{type:'vertical',elements:[{type:'text',text:'Your plan is ready',style:{color:''}}]}", null);
        await("card shown", () -> shown(chat, "Your plan is ready") != null);
    }

    @Test
    public void datePickerButtonSendsThePickedDay() throws Exception {
        FragmentActivity chat = openConversation();
        agentSends("{type:'vertical',elements:[{type:'text',text:'When can our engineer come?'},"
                + "{type:'button',title:'Pick a day',click:{actions:[{type:'datePicker',class:'single',title:'Engineer visit',"
                + "dateFormat:'dd/MM/yyyy'}]}}]}", null);
        await("card shown", () -> shown(chat, "When can our engineer come?") != null && shown(chat, "Pick a day") != null);

        shown(chat, "Pick a day").performClick();
        Activity picker = AppDriver.follow(chat);
        assertEquals(DatePickerActivity.class, picker.getClass());
        assertNotNull(shown(picker.getWindow().getDecorView(), "Engineer visit"));
        // The 15th of the month shown, then the picker's button.
        TextView day = shown(picker.findViewById(R.id.lp_date_picker_calendar), "15");
        day.performClick();
        picker.findViewById(R.id.lp_date_picker_button).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(chat).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Calendar picked = (Calendar) day.getTag();
        String sent = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(picked.getTime());
        await("date sent", () -> shown(chat, sent) != null && kept(chat, sent) != null);
        JsonObject response = kept(chat, sent).getAsJsonArray("metadata").get(0).getAsJsonObject();
        assertEquals("datePickerResponse", response.get("type").getAsString());
        assertEquals(picked.getTimeInMillis() / 1000, response.get("start").getAsLong());
        assertFalse(response.has("end"));
    }
}
