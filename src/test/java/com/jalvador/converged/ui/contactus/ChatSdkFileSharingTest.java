package com.jalvador.converged.ui.contactus;

import static com.jalvador.converged.ui.contactus.ChatScreenTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import androidx.test.core.app.ApplicationProvider;
import app.account.FileRecord;
import com.evdedex.infra.database.tables.FilesTable;
import com.evdedex.messaging.background.filesharing.FileSharingType;
import com.evdedex.messaging.model.MessagingChatMessage.MessageType;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.util.evdedex.VMFirebaseEvdedex;
import database.Database;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import messaging2.MessagingController;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.ChatEndpoints;
import stubserver.StubServer;

/** What the screen's ChatPhotoTest does not reach: a photo's resend, a photo from the history fetched on demand, a voice message. */
@RunWith(RobolectricTestRunner.class)
public class ChatSdkFileSharingTest {
    // One service for the class: the SDK stays connected to it from one test to the next.
    private static StubServer server;
    private Context context;
    private String brand;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(8089);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void start() {
        context = ApplicationProvider.getApplicationContext();
        brand = context.getString(R.string.evdedex_brand_id);
        // Picasso (which scales a photo down) gets the app's context from its provider.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    /** The stored messages with this text: row, event and dialog. */
    private static Cursor messages(String text) {
        return Database.getInstance().query("messages", new String[]{"_id", "eventId", "dialogId"}, "text = ?", new String[]{text}, null, null, null);
    }

    private static long rowOf(String text) {
        try (Cursor message = messages(text)) {
            return message.moveToFirst() ? message.getLong(0) : -1;
        }
    }

    private static int count(MessageType type) {
        try (Cursor cursor = Database.getInstance().query("messages", null, "type = ?", new String[]{String.valueOf(type.ordinal())}, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** Sends a small red photo with the caption and waits until the agent has accepted it and answered. */
    private void sendPhoto(MessagingController controller, String caption) throws Exception {
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File photo = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        int replies = count(MessageType.AGENT);
        controller.startUploadPhoto(FileSharingType.JPG, brand, brand, "file://" + photo.getPath(), caption, false);
        await("photo sent", () -> ChatEndpoints.current().sharedFile(caption) != null && count(MessageType.AGENT) > replies);
    }

    @Test
    public void aPhotoIsSentAgainFromItsStoredFile() throws Exception {
        MessagingController controller = ChatSdkMessagingTest.startAndConnect(brand);
        sendPhoto(controller, "Again");
        int replies = count(MessageType.AGENT);
        try (Cursor message = messages("Again")) {
            message.moveToFirst();
            long fileRow = controller.fileDatabase.getFileByMessageRow(message.getLong(0)).fileRowId;
            // The row's resend: the stored photo goes up again and its message is published again (the agent answers it).
            assertEquals(-1, controller.resendMessage(message.getString(1), message.getString(2), fileRow, MessageType.CONSUMER_IMAGE));
        }
        await("published again", () -> count(MessageType.AGENT) == replies + 1);
        try (Cursor message = messages("Again")) {
            assertEquals("the message is shown once", 1, message.getCount());
        }
    }

    @Test
    public void aPhotoInTheHistoryShowsItsPreviewAndIsFetchedOnDemand() throws Exception {
        sendPhoto(ChatSdkMessagingTest.startAndConnect(brand), "Old photo");

        // Another device: nothing stored; the conversation comes back from the service's history.
        VMFirebaseEvdedex.INSTANCE.shutDown();
        await("shut down", () -> !core.EvdeDexFacade.isInitialized());
        Database.getInstance().delete("messages", null, null);
        Database.getInstance().delete("files", null, null);
        MessagingController again = ChatSdkMessagingTest.startAndConnect(brand);
        await("history", () -> rowOf("Old photo") != -1);
        long messageRow = rowOf("Old photo");
        await("its file", () -> again.fileDatabase.getFileByMessageRow(messageRow) != null);
        FileRecord file = again.fileDatabase.getFileByMessageRow(messageRow);
        assertEquals(FilesTable.LoadStatus.NOT_STARTED, file.loadStatus);
        assertTrue("the preview is a picture on the device", new File(file.preview).isFile());

        // Its row's tap: the photo is fetched from the file store.
        again.startFileDownload(FileSharingType.JPG, brand, brand, file.swiftPath, messageRow, file.fileRowId, brand);
        await("fetched", () -> again.fileDatabase.getFile(file.fileRowId).loadStatus == FilesTable.LoadStatus.COMPLETED);
        assertArrayEquals(ChatEndpoints.current().sharedFile("Old photo"),
                Files.readAllBytes(new File(again.fileDatabase.getFile(file.fileRowId).localUrl).toPath()));
    }

    @Test
    public void aRecordedVoiceMessageGoesToTheFileStore() throws Exception {
        MessagingController controller = ChatSdkMessagingTest.startAndConnect(brand);
        // A recording, where the composer keeps them.
        File recording = new File(controller.sessionHandler.getVoiceFolder(), "voice_1.m4a");
        Files.write(recording.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        controller.startUploadPhoto(FileSharingType.VOICE, brand, brand, recording.getPath(), "", false);

        await("in the file store", () -> ChatEndpoints.current().sharedFile("") != null);
        assertArrayEquals(Files.readAllBytes(recording.toPath()), ChatEndpoints.current().sharedFile(""));
    }
}
