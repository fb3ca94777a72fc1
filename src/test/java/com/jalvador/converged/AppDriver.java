package com.jalvador.converged;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsService;
import androidx.browser.customtabs.CustomTabsSessionToken;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.test.core.app.ApplicationProvider;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.util.PreferenceUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app as a device would in the tests: starts activities the app starts, lets its background work land. */
public final class AppDriver {

    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

    private AppDriver() {
    }

    /** Lets the main looper run for about {@code millis}, so results posted from other threads land. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the manifest's launcher activity, then each activity the app starts after it, until none is started. */
    public static Activity launch() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        newProcess();
        startProviders();
        installBrowser(app);
        return follow(start(launcher));
    }

    /**
     * Each launch is a new process: the view models that the app's factories keep for the life of the
     * process (in static fields) start empty, as they do on a device, not as an earlier test left them.
     */
    private static void newProcess() {
        try (Stream<Path> files = Files.walk(Paths.get("target/classes/com/jalvador"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith("ViewModelFactory.class"))::iterator) {
                String name = Paths.get("target/classes").relativize(file).toString().replace(File.separatorChar, '.');
                Class<?> factory = Class.forName(name.substring(0, name.length() - 6), false, AppDriver.class.getClassLoader());
                for (Field field : factory.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && ViewModel.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates the content providers of the app's manifest, as Android does when it starts the app's process
     * (Robolectric creates one only when something first asks for it): FirebaseInitProvider sets up Firebase.
     */
    public static void startProviders() {
        Application app = ApplicationProvider.getApplicationContext();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                app.getContentResolver().acquireContentProviderClient(provider.authority.split(";")[0]).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activities that {@code current} and its successors start, and returns the last one. */
    public static Activity follow(Activity current) {
        Application app = ApplicationProvider.getApplicationContext();
        for (int i = 0; i < 10; i++) {
            idle(1500);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                return current;
            }
            current = start(next);
        }
        return current;
    }

    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            Activity activity = controller.setup().get();
            CONTROLLERS.put(activity, controller);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of every shown TextView (buttons included) under the activity's window, one a line. */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    /** Where the view sits on the screen. */
    public static Rect screenRect(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * Draws the activity's window into a PNG file (needs @GraphicsMode(NATIVE) on the test). The clock runs on first
     * and the window takes that time as its drawing time, as a phone's next frame would, so views fading in show.
     */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
    /** The device has a web browser (one that opens http and https links), as a phone has. */
    private static void installBrowser(Application app) {
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        browser.versionName = "1.0";
        browser.signatures = new Signature[] {new Signature("0102")};
        shadowOf(app.getPackageManager()).installPackage(browser);
        ComponentName activity = new ComponentName(browser.packageName, browser.packageName + ".Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(browser.packageName, browser.packageName + ".Tabs"), new BrowserTabs().onBind(null));
    }

    /** The browser's Custom Tabs service, as the app binds it: takes every call, opens nothing itself. */
    private static final class BrowserTabs extends CustomTabsService {
        @Override protected boolean warmup(long flags) { return true; }
        @Override protected boolean newSession(CustomTabsSessionToken token) { return true; }
        @Override protected boolean mayLaunchUrl(CustomTabsSessionToken token, Uri url, Bundle extras,
                List<Bundle> others) { return true; }
        @Override protected Bundle extraCommand(String command, Bundle args) { return null; }
        @Override protected boolean updateVisuals(CustomTabsSessionToken token, Bundle bundle) { return true; }
        @Override protected boolean requestPostMessageChannel(CustomTabsSessionToken token, Uri origin) { return false; }
        @Override protected int postMessage(CustomTabsSessionToken token, String message, Bundle extras) { return 0; }
        @Override protected boolean validateRelationship(CustomTabsSessionToken token, int relation, Uri origin,
                Bundle extras) { return false; }
        @Override protected boolean receiveFile(CustomTabsSessionToken token, Uri uri, int purpose, Bundle extras) {
            return false;
        }
    }

    /**
     * Starts the app as a first-time user who skips the onboarding pages: returns MainActivity on
     * the landing (sign-in) screen.
     */
    public static Activity launchToLanding() {
        Activity onboarding = launch();
        onboarding.findViewById(R.id.skipBtn).performClick();
        return follow(onboarding);
    }

    /** Taps the view {@code id} of the activity's window or of a dialog it shows, then lets the app run. */
    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            view = findInDialogs(((FragmentActivity) activity).getSupportFragmentManager(), id);
        }
        view.performClick();
        idle(2000);
    }

    private static View findInDialogs(FragmentManager manager, int id) {
        for (Fragment fragment : manager.getFragments()) {
            View view = fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    ? ((DialogFragment) fragment).getDialog().findViewById(id) : null;
            if (view == null) {
                view = findInDialogs(fragment.getChildFragmentManager(), id);
            }
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * Signs in to a broadband and TV account from the landing screen of {@code main} (the app's
     * MainActivity): taps the cable sign-in button, then does what the browser and the user do with
     * the sign-in page the app opens, and lets the app finish. Returns the MainActivity.
     */
    public static Activity signInCable(Activity main, String login) throws IOException {
        main.findViewById(R.id.landingLogonCable).performClick();
        idle(3000);
        browserSignIn(main, login);
        idle(3000);
        return main;
    }

    /**
     * Signs in to a mobile account with its email and password (eCare) from the landing screen:
     * mobile, then "email and password", then the browser's part, as in {@link #signInCable}.
     */
    public static Activity signInMobile(Activity main, String login) throws IOException {
        main.findViewById(R.id.landingLogonMobile).performClick();
        idle(1000);
        main.findViewById(R.id.emailPwdLoginButton).performClick();
        idle(1000);
        browserSignIn(main, login);
        idle(3000);
        return main;
    }

    /**
     * Signs in to the pay as you go line that the stand-in's networkLine names, by its SIM, from
     * the landing screen, with the rollover notice already seen. Returns the MainActivity.
     */
    public static Activity signInBySim(Activity main) {
        new PreferenceUtils(main).putLong("LAST_SEEN_ROLLOVER", System.currentTimeMillis());
        tap(main, R.id.landingLogonMobile);
        tap(main, R.id.simLoginButton);
        idle(3000);
        return main;
    }

    /**
     * The browser's part of a sign-in: opens the page the app started (a Custom Tab, or the page
     * inside AppAuth's authorization request), follows the link of the account {@code login} on
     * it, as the user picks it, and delivers the sign-in service's redirect back to the app, as the
     * browser does. Returns the redirect.
     */
    public static Uri browserSignIn(Activity main, String login) throws IOException {
        Application app = ApplicationProvider.getApplicationContext();
        Uri page = null;
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null && page == null;
                started = shadowOf(app).getNextStartedActivity()) {
            Intent inner = started.getParcelableExtra("authIntent");
            page = inner != null ? inner.getData() : started.getData();
        }
        if (page == null) {
            throw new IllegalStateException("the app opened no sign-in page");
        }
        HttpURLConnection connection = open(page.toString());
        String location = connection.getHeaderField("Location");
        if (location == null) {
            String html;
            try (InputStream in = connection.getInputStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String hint = "login_hint=" + URLEncoder.encode(login, StandardCharsets.UTF_8);
            Matcher link = Pattern.compile("href=\"([^\"]*" + Pattern.quote(hint) + "[^\"]*)\"").matcher(html);
            if (!link.find()) {
                throw new IllegalStateException("no account " + login + " on the sign-in page:\n" + html);
            }
            location = open(link.group(1).replace("&amp;", "&")).getHeaderField("Location");
        }
        Uri redirect = Uri.parse(location);
        deliver(main, new Intent(Intent.ACTION_VIEW, redirect));
        return redirect;
    }

    /**
     * Stores a fresh sign-in code for {@code login} from the stand-in at {@code baseUrl} where the
     * cable retry reads the code it sends again (the first one is spent).
     */
    public static void storeFreshCableCode(Activity main, String baseUrl, String login) throws IOException {
        String location = open(baseUrl + "/oauth2/authorize?response_type=code&client_id=" + main.getString(R.string.client_id)
                + "&login_hint=" + URLEncoder.encode(login, StandardCharsets.UTF_8) + "&redirect_uri="
                + URLEncoder.encode(main.getString(R.string.cable_schema) + "://signin", StandardCharsets.UTF_8)).getHeaderField("Location");
        JalvaDorApp.getInstance().getDependencyInjector().getPreferencesUtils().putStringEncrypted("CABLE_USER_NAME", Uri.parse(location).getQueryParameter("code"));
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.getResponseCode();
        return connection;
    }

    /** The controller of an activity the app started here, to take it through its lifecycle (pause, resume). */
    public static ActivityController<? extends Activity> controller(Activity activity) {
        return CONTROLLERS.get(activity);
    }

    /** Hands an intent to a running activity, as Android does for a single-task activity (onNewIntent). */
    public static void deliver(Activity activity, Intent intent) {
        CONTROLLERS.get(activity).newIntent(intent);
        idle(500);
    }

    /**
     * Ends the run of the app as far as one test process allows, so the next start is a fresh one:
     * destroys every activity this test started and drops the main view model that
     * MainViewModelFactory keeps for the life of the process.
     */
    public static void closeApp() {
        for (ActivityController<? extends Activity> controller : CONTROLLERS.values()) {
            Activity activity = controller.get();
            // An activity of an earlier test belongs to that test's application, which is gone.
            if (activity.isDestroyed() || activity.getApplication() != ApplicationProvider.getApplicationContext()) {
                continue;
            }
            if (activity instanceof androidx.lifecycle.LifecycleOwner) {
                androidx.lifecycle.Lifecycle.State state =
                        ((androidx.lifecycle.LifecycleOwner) activity).getLifecycle().getCurrentState();
                if (state.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
                    controller.pause();
                }
                if (state.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
                    controller.stop();
                }
            }
            controller.destroy();
        }
        CONTROLLERS.clear();
        com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory.INSTANCE.setMainViewModelInstance(null);
    }

    /**
     * Shows {@code dialog} in a plain activity, recreates the activity as a rotation does, and returns the
     * dialog that the recreated activity then holds under the same tag, if any.
     */
    public static DialogFragment recreatedWith(DialogFragment dialog) {
        startProviders();
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        dialog.show(host.get().getSupportFragmentManager(), "dialog");
        idle(500);
        host.recreate();
        idle(500);
        return (DialogFragment) host.get().getSupportFragmentManager().findFragmentByTag("dialog");
    }
}
