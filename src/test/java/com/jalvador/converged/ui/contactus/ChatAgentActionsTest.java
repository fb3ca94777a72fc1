/*
 * Checks what the app does when a chat agent acts in an open conversation: a closing survey, a
 * call invitation and a secure form. Before each test the chat screen opens, the consumer sends a
 * message, and the test waits for the agent's reply. It then takes the conversation id from the
 * messaging controller's active conversation for the brand, and ChatEndpoints uses that id to
 * drive the agent's side. Each test acts on the screen and then checks, through ChatEndpoints,
 * what the server received. Polling goes through the shared await helper, because the chat traffic
 * arrives asynchronously.
 */
package com.jalvador.converged.ui.contactus;

import static com.jalvador.converged.ui.contactus.ChatScreenTest.AGENT_REPLY;
import static com.jalvador.converged.ui.contactus.ChatScreenTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.RatingBar;
import androidx.fragment.app.FragmentActivity;
import app.chat.ui.ConversationFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import messaging2.AppHolder;
import messaging2.MessagingController;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.ChatEndpoints;
import stubserver.StubServer;

/** What the agent does in the conversation, from the app's start: the survey on close, a call invitation, a secure form. */
@RunWith(RobolectricTestRunner.class)
public class ChatAgentActionsTest {

    /**
     * One server for the class: the chat SDK's state lives on from test to test (one JVM, as one process),
     * and so does what the server knows of the conversation it holds.
     */
    private static StubServer server;
    /**
     * This test's chat screen, opened anew before each test.
     */
    private FragmentActivity chat;
    /**
     * The id the server gave the conversation, which every ChatEndpoints call uses to target it.
     */
    private String conversationId;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(8089);
    }

    @Before
    public void start() throws Exception {
        chat = ChatScreenTest.openChat(ChatScreenTest.cableHelp());
        ChatScreenTest.acceptAndSend(chat, "Can someone call me?");
        MessagingController controller = AppHolder.getInstance().controller;
        String brand = chat.getString(R.string.evdedex_brand_id);
        // Waits for both the reply on screen and the controller's active conversation for the
        // brand. The next line reads that entry and would get null without it.
        await("answered", () -> AppDriver.screenText(chat).contains(AGENT_REPLY) && controller.conversations.activeByTarget.get(brand) != null);
        conversationId = controller.conversations.activeByTarget.get(brand).conversationId;
    }

    /** The app closes (its screens' receivers with it), so the next test's chat screen is the only one. */
    @After
    public void close() {
        AppDriver.closeApp();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * The predicate accepts any fragment, so this returns whichever ConversationFragment the
     * helper finds first.
     */
    private ConversationFragment conversation() {
        return ChatScreenTest.find(chat.getSupportFragmentManager(), ConversationFragment.class, fragment -> true);
    }

    @Test
    public void surveyAfterTheAgentClosesIsAnswered() {
        ChatEndpoints.current().closeAsAgent(conversationId);
        // The fragment must be resumed before its view is taken, or requireView could fail.
        await("survey", () -> conversation().findFeedbackFragment() != null && conversation().findFeedbackFragment().isResumed());
        View survey = conversation().findFeedbackFragment().requireView();
        ((RatingBar) survey.findViewById(R.id.lpui_feedback_rating)).setRating(4);
        survey.findViewById(R.id.lpui_feedback_yes).performClick();
        survey.findViewById(R.id.lpui_feedback_submit).performClick();
        await("answer kept", () -> ChatEndpoints.current().surveyAnswer(conversationId) != null);
        // The server is expected to hold exactly these three fields, with the status FILLED.
        assertEquals(JsonParser.parseString("{csatRate:4, csatResolutionConfirmation:true, status:'FILLED'}"),
                ChatEndpoints.current().surveyAnswer(conversationId));
        await("survey gone", () -> conversation().findFeedbackFragment() == null);
    }

    @Test
    public void callInvitationIsDeclined() {
        String call = ChatEndpoints.current().inviteToCall(conversationId, true);
        await("invitation", () -> AppDriver.screenText(chat).contains("Video call invitation"));
        chat.findViewById(R.id.lpui_cobrowse_decline_button).performClick();
        // The server closing the call session is the sign that the decline reached it.
        await("declined", () -> "CLOSED".equals(ChatEndpoints.current().call(call).get("sessionState").getAsString()));
        JsonArray answers = ChatEndpoints.current().call(call).getAsJsonArray("answers");
        // Declining is expected to send exactly one answer, 'decline'.
        assertEquals(JsonParser.parseString("['decline']"), answers);
        await("invitation gone", () -> !AppDriver.screenText(chat).contains("Video call invitation")
                && chat.findViewById(R.id.lpui_cobrowse_decline_button) == null);
    }

    @Test
    public void secureFormIsFilledInAndSent() throws Exception {
        // Returns the invitation's id. The form asks for two fields, name and card.
        String invitation = ChatEndpoints.current().sendForm(conversationId, "Card details", "name", "card");
        await("form row", () -> AppDriver.screenText(chat).contains("Fill in form"));
        chat.findViewById(R.id.lpui_message_form_btn).performClick();
        await("form open", () -> conversation().findSecuredFormFragment() != null && conversation().findSecuredFormFragment().isResumed());
        WebView page = conversation().findSecuredFormFragment().requireView().findViewById(R.id.lpui_secure_form_web_view);
        URL url = new URL(shadowOf(page).getLastLoadedUrl());
        // The page's URL must carry an otk query parameter, and the POST below sends it back.
        String otk = Uri.parse(url.toString()).getQueryParameter("otk");
        assertTrue(url.toString(), url.getPath().endsWith("/forms/" + invitation) && otk != null);

        // The page: the consumer fills in the fields and sends them; the page lands on the submission.
        HttpURLConnection post = (HttpURLConnection) new URL(url, url.getPath()).openConnection();
        // Redirects are not followed, so the 303 status and its Location header can be read.
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            // URLEncoder turns the space in the name into '+', as form encoding expects.
            out.write(("otk=" + otk + "&name=" + URLEncoder.encode("Alex Morgan", "UTF-8") + "&card=4111111111111111")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // A 303 means the server accepted the form and points the page to the submission.
        assertEquals(303, post.getResponseCode());
        // Location is resolved against the form's URL, so a relative path still makes a full
        // address.
        String landed = new URL(url, post.getHeaderField("Location")).toString();
        // The shadow web view loads nothing, so the client is told by hand that the page landed on
        // the submission. That is what the app reacts to.
        shadowOf(page).getWebViewClient().onPageFinished(page, landed);

        // The submission must exist and be marked sent in the conversation. Testing the flag alone
        // would throw while the submission is still null.
        await("submission sent", () -> ChatEndpoints.current().formSubmission(invitation) != null
                && ChatEndpoints.current().formSubmission(invitation).get("sentInConversation").getAsBoolean());
        JsonObject submission = ChatEndpoints.current().formSubmission(invitation);
        assertEquals(JsonParser.parseString("{name:'Alex Morgan', card:'4111111111111111'}"), submission.get("fields"));
        await("form closed", () -> conversation().findSecuredFormFragment() == null);
        // The conversation then shows a row for the sent form, named by the form's title.
        await("sent form shown", () -> AppDriver.screenText(chat).contains("You sent the form Card details"));
    }
}
