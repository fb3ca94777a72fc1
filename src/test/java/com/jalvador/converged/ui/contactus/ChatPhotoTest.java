/*
 * Runs the chat screen in Robolectric against a stub server. One test sends a red JPEG from the
 * gallery with a caption and checks that it is shown, uploaded, kept locally with the same bytes,
 * shared through the copy action mode and shown again from history. The other asks for storage,
 * camera and microphone in turn and checks that the conversation stays stored and connected while
 * the screen is paused. The shown photo is judged by sampling the decoded bitmap's centre pixel,
 * and the kept file is found by caption through the messages and files tables.
 */
package com.jalvador.converged.ui.contactus;

import static com.jalvador.converged.ui.contactus.ChatScreenTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.chat.ui.ConversationFragment;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import database.Database;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import messaging2.AppHolder;
import messaging2.MessagingController;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import stubserver.ChatEndpoints;
import stubserver.StubServer;

/** A photo sent from the chat screen's attachment menu, from the app's start (real pictures: the preview decodes the photo). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatPhotoTest {

    /**
     * Started before and stopped after each test, so each test has its own server on port 8089.
     */
    private StubServer server;

    @Before
    public void start() {
        server = StubServer.start(8089);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The list shows the red photo with this caption. */
    private static boolean showsPhoto(Activity chat, String caption) {
        // Picasso hands decoded pictures to the screen in batches 200 ms apart by the device's clock, which runs here when told.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // findViewById returns the first matching view, so only one image row is checked.
        ImageView image = chat.findViewById(R.id.lpui_message_image);
        // No drawable yet, or a drawable that is not a decoded bitmap, counts as not shown, and
        // await keeps polling.
        if (image == null || !image.isShown() || !(image.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The centre pixel is red for the 64×48 red picture at any scale. JPEG compression shifts
        // colours slightly, so thresholds are used rather than exact equality.
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && AppDriver.screenText(chat).contains(caption);
    }

    /** The photo file the app keeps for its message with this caption. */
    private static File keptPhoto(String caption) {
        // The second cursor's argument is built from the first while the resources open. With no
        // message row it falls back to "-1", so the files query finds nothing and null is
        // returned.
        try (Cursor message = Database.getInstance().query("messages", new String[]{"_id"}, "text = ?", new String[]{caption}, null, null, null);
             Cursor file = Database.getInstance().query("files", new String[]{"localUrl"}, "relatedMessageRowID = ?",
                     new String[]{message.moveToFirst() ? message.getString(0) : "-1"}, null, null, null)) {
            return file.moveToFirst() ? new File(file.getString(0)) : null;
        }
    }

    @Test
    public void aPhotoFromTheGalleryIsSentShownAndKept() throws Exception {
        // The main activity is kept so that the chat can be reopened from Help at the end.
        Activity main = ChatScreenTest.cableHelp();
        FragmentActivity chat = ChatScreenTest.openChat(main);
        // Accepting the first-time dialog and sending text opens the conversation before anything
        // is attached.
        ChatScreenTest.acceptAndSend(chat, "Here is my router");

        // The gallery holds a photo and hands it over by a content address.
        File photo = new File(chat.getFilesDir(), "images/router.jpg");
        // The images folder may not exist yet, and writing the file needs it.
        photo.getParentFile().mkdirs();
        // A solid red 64×48 picture is saved as a JPEG at quality 90.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The content address comes from a FileProvider whose authority is built from the package
        // name, as a gallery would hand over.
        Uri uri = FileProvider.getUriForFile(chat, "com.evdedex.infra.provider." + chat.getPackageName(), photo);
        // With storage already allowed, the gallery tap starts the picker instead of asking for
        // permission, which is the path the second test takes.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        AppDriver.tap(chat, R.id.lpui_attach_file);
        AppDriver.tap(chat, R.id.lpui_attach_gallery);
        // The picker is not launched. Its intent is caught, and receiveResult plays back the
        // gallery's answer carrying the address.
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Gives the app time to read the address and show the caption field before it is filled.
        AppDriver.idle(1000);
        ((EditText) chat.findViewById(R.id.lpui_caption_text)).setText("My router");
        AppDriver.tap(chat, R.id.lpui_caption_send);

        await("photo shown", () -> showsPhoto(chat, "My router"));
        await("in the file store", () -> ChatEndpoints.current().sharedFile("My router") != null);
        assertNotNull(keptPhoto("My router"));
        // The local copy must match, byte for byte, what the stub server received.
        assertArrayEquals(Files.readAllBytes(keptPhoto("My router").toPath()), ChatEndpoints.current().sharedFile("My router"));

        // A long press picks the text, a tap adds the photo: Share hands over the photo.
        RecyclerView list = chat.findViewById(R.id.lpui_recycler_view);
        // Scrolling to the first row lays out the text message so that it can be long-pressed.
        // Scrolling back to the newest row then brings the image into view.
        list.scrollToPosition(0);
        AppDriver.idle(100);
        ChatScreenTest.shown(chat.getWindow().getDecorView(), "Here is my router").performLongClick();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.idle(100);
        chat.findViewById(R.id.lpui_message_image).performClick();
        // The predicate accepts any fragment, so the first ConversationFragment found is used.
        ConversationFragment screen = ChatScreenTest.find(chat.getSupportFragmentManager(), ConversationFragment.class, f -> true);
        // No menu is on screen, so the Share item is delivered straight to the action mode's
        // callback.
        screen.copyBehavior.onActionItemClicked(screen.copyBehavior.actionMode, new RoboMenuItem(R.id.context_menu_share));
        // The started chooser wraps the real share intent in EXTRA_INTENT.
        Intent share = shadowOf(chat).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is the app's own kept copy, addressed through the same provider, not
        // the gallery's address.
        assertEquals(FileProvider.getUriForFile(chat, "com.evdedex.infra.provider." + chat.getPackageName(), keptPhoto("My router")),
                share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Reopened, the chat shows the photo from its history.
        AppDriver.tap(chat, R.id.backButton);
        // follow returns the activity shown after the chat closes, and Help's button opens the
        // chat again from there.
        FragmentActivity again = ChatScreenTest.openChat(AppDriver.follow(main));
        await("photo from history", () -> showsPhoto(again, "My router"));
    }

    @Test
    public void theChatIsKeptWhileThePhotoOrVoicePermissionIsAskedFor() throws Exception {
        FragmentActivity chat = ChatScreenTest.openChat(ChatScreenTest.cableHelp());
        ChatScreenTest.acceptAndSend(chat, "Can I send a photo?");
        await("answered", () -> AppDriver.screenText(chat).contains(ChatScreenTest.AGENT_REPLY));
        // Read once, and used after each request to check that the brand's connection stays up.
        MessagingController controller = AppHolder.getInstance().controller;
        String brand = chat.getString(R.string.evdedex_brand_id);

        // Storage, camera and microphone are not allowed yet: gallery, camera and the mic's long press each ask,
        // and the system's dialog pauses the screen until the user answers.
        for (Runnable ask : new Runnable[]{
                () -> { AppDriver.tap(chat, R.id.lpui_attach_file); AppDriver.tap(chat, R.id.lpui_attach_gallery); },
                () -> { AppDriver.tap(chat, R.id.lpui_attach_file); AppDriver.tap(chat, R.id.lpui_attach_camera); },
                () -> chat.findViewById(R.id.lpui_enter_message_mic).performLongClick()}) {
            // getLastRequestedPermission still holds the previous round's request. A different
            // object afterwards proves that this action asked.
            ShadowActivity.PermissionsRequest before = shadowOf(chat).getLastRequestedPermission();
            ask.run();
            ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
            assertTrue(asked != null && asked != before);
            // Pausing stands in for the system's permission dialog covering the screen.
            AppDriver.controller(chat).pause();
            AppDriver.idle(1000);
            // While the dialog is up the conversation is kept and stays connected.
            try (Cursor message = Database.getInstance().query("messages", null, "text = ?", new String[]{"Can I send a photo?"}, null, null, null)) {
                // Exactly one stored row shows that the message was neither dropped nor duplicated
                // during the pause.
                assertEquals("kept while " + asked.requestedPermissions[0] + " is asked for", 1, message.getCount());
            }
            assertTrue("connected while " + asked.requestedPermissions[0] + " is asked for", controller.isConnected(brand));
            // The screen resumes before the answer is delivered.
            AppDriver.controller(chat).resume();
            // The user said no; the system hands the answer back as it does on a device.
            int[] denied = new int[asked.requestedPermissions.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            // The hidden Activity method is reached by reflection. It reads the names and results
            // from these extras and delivers them with the original request code.
            ReflectionHelpers.callInstanceMethod(Activity.class, chat, "dispatchRequestPermissionsResult",
                    ClassParameter.from(int.class, asked.requestCode),
                    ClassParameter.from(Intent.class, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied)));
            // Lets the screen handle the refusal before the next kind of request is tried.
            AppDriver.idle(500);
        }
    }
}
