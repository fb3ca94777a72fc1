package com.jalvador.converged.ui.contactus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.test.core.app.ApplicationProvider;

import app.account.FileRecord;
import app.network2.HistoryOptions;
import auth.callbacks.HttpRequestParams;
import authentication.AuthenticationParams;
import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.infra.database.tables.FilesTable;
import com.evdedex.messaging.background.filesharing.FileSharingType;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.util.evdedex.VMFirebaseEvdedex;
import database.Database;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import messaging2.AppHolder;
import messaging2.MessagingController;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** The chat SDK sends the consumer's photo through the chat service's file store, and fetches a file from it. */
@RunWith(RobolectricTestRunner.class)
public class ChatSdkFileSharingTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        File trust = File.createTempFile("chat-trust", ".p12");
        try (InputStream in = ChatSdkFileSharingTest.class.getResourceAsStream("/chat-trust.p12")) {
            Files.copy(in, trust.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "stubchat");
        server = StubServer.start(8089);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void await(String what, BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            AppDriver.idle(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private static MessagingController startAndConnect(String brand) {
        Context context = ApplicationProvider.getApplicationContext();
        AtomicReference<String> init = new AtomicReference<>();
        VMFirebaseEvdedex.INSTANCE.init(context, new HttpRequestParams() {
            @Override
            public void onInitSucceed() {
                init.set("ok");
            }

            @Override
            public void onInitFailed(Exception exception) {
                init.set(String.valueOf(exception));
            }
        });
        await("SDK started", () -> init.get() != null);
        assertEquals("ok", init.get());
        MessagingController controller = (MessagingController) AppHolder.getInstance().controller;
        controller.connectToBrand(brand, new AuthenticationParams(LPAuthenticationType.UN_AUTH), new HistoryOptions(), false);
        await("connected", () -> controller.isConnected(brand));
        return controller;
    }

    /** The stored message with the text and type, or null. */
    private static MessagingChatMessage.MessageState stateOf(String text, MessagingChatMessage.MessageType type) {
        Cursor cursor = Database.getInstance().query("messages", null, "text = ? AND type = ?", new String[]{text, String.valueOf(type.ordinal())}, null, null, null);
        try {
            return cursor.moveToFirst() ? MessagingChatMessage.MessageState.values()[cursor.getInt(cursor.getColumnIndex("status"))] : null;
        } finally {
            cursor.close();
        }
    }

    private static long rowOf(String text) {
        Cursor cursor = Database.getInstance().query("messages", new String[]{"_id"}, "text = ?", new String[]{text}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /** A photo in the gallery: a small red picture. */
    private static File photo(Context context) throws Exception {
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File photo = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    @Test
    public void aPhotoIsUploadedPublishedAndFetchedBack() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        String brand = context.getString(R.string.evdedex_brand_id);
        MessagingController controller = startAndConnect(brand);
        // Picasso (which scales the photo down) gets the app's context from its provider, as the app starts it.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);

        File photo = photo(context);
        controller.startUploadPhoto(FileSharingType.JPG, brand, brand, "file://" + photo.getPath(), "My router", false);

        // The photo's message is stored with its file, uploaded, published and accepted by the agent.
        await("photo delivered", () -> stateOf("My router", MessagingChatMessage.MessageType.CONSUMER_IMAGE) == MessagingChatMessage.MessageState.RECEIVED);
        long messageRow = rowOf("My router");
        assertNotNull(controller.fileDatabase.getFileByMessageRow(messageRow));
        await("upload completed", () -> controller.fileDatabase.getFileByMessageRow(messageRow).loadStatus == FilesTable.LoadStatus.COMPLETED);
        FileRecord file = controller.fileDatabase.getFileByMessageRow(messageRow);
        assertEquals("JPG", file.fileType);
        assertTrue(new File(file.localUrl).isFile());
        assertTrue(new File(file.preview).isFile());
        byte[] sent = Files.readAllBytes(new File(file.localUrl).toPath());

        // The row the list shows carries the file.
        assertTrue(controller.messages.queryRows(com.evdedex.messaging.model.AmsMessages.MessagesSortedBy.TargetId, brand, -1, -1, -1).stream()
                .anyMatch(row -> row.message.messageType == MessagingChatMessage.MessageType.CONSUMER_IMAGE && row.attachment != null
                        && file.localUrl.equals(row.attachment.localUrl)));

        // The published message names the file's place in the file store: fetching it from there gives the same bytes.
        Cursor cursor = Database.getInstance().query("files", null, "relatedMessageRowID = ?", new String[]{String.valueOf(messageRow)}, null, null, null);
        cursor.moveToFirst();
        String swiftPath = cursor.getString(cursor.getColumnIndex("swiftPath"));
        cursor.close();
        assertNotNull("the service's copy of the message named the file", swiftPath);
        long fileRow = file.fileRowId;
        controller.startFileDownload(FileSharingType.JPG, brand, brand, swiftPath, messageRow, fileRow, brand);
        await("fetched", () -> {
            FileRecord f = controller.fileDatabase.getFile(fileRow);
            return f.loadStatus == FilesTable.LoadStatus.COMPLETED && !f.localUrl.equals(file.localUrl);
        });
        byte[] fetched = Files.readAllBytes(new File(controller.fileDatabase.getFile(fileRow).localUrl).toPath());
        assertArrayEquals(sent, fetched);
    }

    @Test
    public void aPhotoInTheHistoryShowsItsPreviewAndIsFetchedOnDemand() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        String brand = context.getString(R.string.evdedex_brand_id);
        MessagingController controller = startAndConnect(brand);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        controller.startUploadPhoto(FileSharingType.JPG, brand, brand, "file://" + photo(context).getPath(), "Old photo", false);
        await("photo delivered", () -> stateOf("Old photo", MessagingChatMessage.MessageType.CONSUMER_IMAGE) == MessagingChatMessage.MessageState.RECEIVED);

        // Another device: nothing stored; the conversation comes back from the service's history.
        VMFirebaseEvdedex.INSTANCE.shutDown();
        await("shut down", () -> !core.EvdeDexFacade.isInitialized());
        Database.getInstance().delete("messages", null, null);
        Database.getInstance().delete("files", null, null);
        MessagingController again = startAndConnect(brand);
        await("history", () -> rowOf("Old photo") != -1);
        long messageRow = rowOf("Old photo");
        await("its file", () -> again.fileDatabase.getFileByMessageRow(messageRow) != null);
        FileRecord file = again.fileDatabase.getFileByMessageRow(messageRow);
        assertEquals(FilesTable.LoadStatus.NOT_STARTED, file.loadStatus);
        assertTrue("the preview is a picture on the device", new File(file.preview).isFile());
        assertEquals(null, file.localUrl);

        // Tapping it fetches the photo from the file store.
        again.startFileDownload(FileSharingType.JPG, brand, brand, file.swiftPath, messageRow, file.fileRowId, brand);
        await("fetched", () -> again.fileDatabase.getFile(file.fileRowId).loadStatus == FilesTable.LoadStatus.COMPLETED);
        assertTrue(new File(again.fileDatabase.getFile(file.fileRowId).localUrl).isFile());
    }

    private static int agentMessages() {
        Cursor cursor = Database.getInstance().query("messages", new String[]{"_id"}, "type = ?",
                new String[]{String.valueOf(MessagingChatMessage.MessageType.AGENT.ordinal())}, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void aPhotoIsSentAgainFromItsStoredFile() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        String brand = context.getString(R.string.evdedex_brand_id);
        MessagingController controller = startAndConnect(brand);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        controller.startUploadPhoto(FileSharingType.JPG, brand, brand, "file://" + photo(context).getPath(), "Again", false);
        await("photo delivered", () -> stateOf("Again", MessagingChatMessage.MessageType.CONSUMER_IMAGE) == MessagingChatMessage.MessageState.RECEIVED
                && agentMessages() > 0);
        int replies = agentMessages();
        long messageRow = rowOf("Again");
        await("upload completed", () -> controller.fileDatabase.getFileByMessageRow(messageRow).loadStatus == FilesTable.LoadStatus.COMPLETED);
        FileRecord file = controller.fileDatabase.getFileByMessageRow(messageRow);
        Cursor cursor = Database.getInstance().query("messages", null, "_id = ?", new String[]{String.valueOf(messageRow)}, null, null, null);
        cursor.moveToFirst();
        String eventId = cursor.getString(cursor.getColumnIndex("eventId"));
        String dialogId = cursor.getString(cursor.getColumnIndex("dialogId"));
        cursor.close();

        // The row's resend: the stored photo goes up again and its message is published again (the agent answers it).
        assertEquals(-1, controller.resendMessage(eventId, dialogId, file.fileRowId, MessagingChatMessage.MessageType.CONSUMER_IMAGE));
        await("published again", () -> agentMessages() == replies + 1);
        await("delivered again", () -> stateOf("Again", MessagingChatMessage.MessageType.CONSUMER_IMAGE) == MessagingChatMessage.MessageState.RECEIVED);
        assertEquals(FilesTable.LoadStatus.COMPLETED, controller.fileDatabase.getFile(file.fileRowId).loadStatus);
        Cursor rows = Database.getInstance().query("messages", new String[]{"_id"}, "text = ?", new String[]{"Again"}, null, null, null);
        assertEquals("the message is shown once", 1, rows.getCount());
        rows.close();
    }

    @Test
    public void aVoiceMessageIsUploadedAndPublished() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        String brand = context.getString(R.string.evdedex_brand_id);
        MessagingController controller = startAndConnect(brand);
        // A recording, where the composer keeps them.
        File recording = new File(controller.sessionHandler.getVoiceFolder(), "voice_1.m4a");
        Files.write(recording.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        controller.startUploadPhoto(FileSharingType.VOICE, brand, brand, recording.getPath(), "", false);

        await("voice message delivered", () -> stateOf("", MessagingChatMessage.MessageType.CONSUMER_VOICE) == MessagingChatMessage.MessageState.RECEIVED);
        long messageRow = rowOf("");
        await("upload completed", () -> controller.fileDatabase.getFileByMessageRow(messageRow).loadStatus == FilesTable.LoadStatus.COMPLETED);
        FileRecord file = controller.fileDatabase.getFileByMessageRow(messageRow);
        assertEquals(recording.getPath(), file.localUrl);
        await("named in the file store", () -> controller.fileDatabase.getFileByMessageRow(messageRow).swiftPath != null);
        assertTrue(controller.fileDatabase.getFileByMessageRow(messageRow).swiftPath.endsWith(".m4a"));
    }
}
