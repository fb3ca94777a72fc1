// Stand-in for the Braze Android SDK's com.braze.Braze (not servable here). Content cards come from
// an HTTP GET of the URL in the system property "braze.contentcards.url", else in the application's
// <meta-data android:name="com.braze.CONTENT_CARDS_URL">, with "user_id=<id>" added once changeUser
// has named the user. The answer is JSON: {"cards": [<card>, ...]} (see com.appboy.models.cards.Card).
// The last cards and the user id are kept in the app's SharedPreferences; subscribers get a
// ContentCardsUpdatedEvent on the main thread after each refresh. User attributes, push opt-in and
// sessions are kept in memory and logged (tag "Braze"); nothing else leaves the device.
package com.braze;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appboy.events.IEventSubscriber;
import com.appboy.models.cards.Card;
import com.braze.configuration.BrazeConfig;
import com.braze.events.ContentCardsUpdatedEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Braze {

    static final String TAG = "Braze";
    static final String URL_PROPERTY = "braze.contentcards.url";
    static final String URL_META_DATA = "com.braze.CONTENT_CARDS_URL";

    private static Braze instance;

    private final Context context;
    private final SharedPreferences storage;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<IEventSubscriber<ContentCardsUpdatedEvent>> subscribers = new CopyOnWriteArrayList<>();
    private BrazeUser user;
    private List<Card> cards;

    private Braze(Context context) {
        this.context = context;
        this.storage = context.getSharedPreferences("com.braze.storage", Context.MODE_PRIVATE);
    }

    /**
     * A new instance replaces the kept one whenever a different application context is passed,
     * losing its cards, user and subscribers; the Braze SDK keeps one instance per process.
     */
    public static synchronized Braze getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new Braze(appContext);
        }
        return instance;
    }

    /**
     * Ignores the config beyond logging it and always returns true, whereas the Braze SDK keeps
     * the configuration for the instance it creates afterwards.
     */
    public static boolean configure(Context context, BrazeConfig config) {
        Log.i(TAG, "Configured: " + config);
        return true;
    }

    public synchronized BrazeUser getCurrentUser() {
        if (user == null) {
            user = new BrazeUser(storage.getString("user_id", null));
        }
        return user;
    }

    /** Names the user; the cards kept for the previous user are dropped. */
    public synchronized void changeUser(String userId) {
        if (userId == null || userId.isEmpty()) {
            Log.w(TAG, "changeUser needs a non-empty user id");
            return;
        }
        if (userId.equals(getCurrentUser().getUserId())) {
            return;
        }
        storage.edit().putString("user_id", userId).remove("cards").apply();
        user = new BrazeUser(userId);
        cards = new ArrayList<>();
        Log.i(TAG, "Changed user to " + userId);
    }

    public void subscribeToContentCardsUpdates(IEventSubscriber<ContentCardsUpdatedEvent> subscriber) {
        if (subscriber != null) {
            subscribers.add(subscriber);
        }
    }

    public <T> void removeSingleSubscription(IEventSubscriber<T> subscriber, Class<T> eventClass) {
        if (eventClass == ContentCardsUpdatedEvent.class) {
            subscribers.remove(subscriber);
        }
    }

    /** From offline storage: the kept cards; otherwise downloads them first, in the background. */
    public void requestContentCardsRefresh(boolean fromOfflineStorage) {
        if (fromOfflineStorage) {
            publish(keptCards());
            return;
        }
        executor.execute(() -> {
            try {
                String json = download();
                List<Card> fresh = parse(json);
                synchronized (this) {
                    storage.edit().putString("cards", json).apply();
                    cards = fresh;
                }
                publish(fresh);
            } catch (IOException | JSONException e) {
                Log.w(TAG, "Content cards refresh failed", e);
            }
        });
    }

    public int getContentCardUnviewedCount() {
        int count = 0;
        for (Card card : keptCards()) {
            if (!card.isViewed()) {
                count++;
            }
        }
        return count;
    }

    public void openSession(Activity activity) {
        Log.i(TAG, "Session opened by " + activity.getClass().getName());
    }

    public void closeSession(Activity activity) {
        Log.i(TAG, "Session closed by " + activity.getClass().getName());
    }

    private synchronized List<Card> keptCards() {
        if (cards == null) {
            try {
                cards = parse(storage.getString("cards", "{\"cards\":[]}"));
            } catch (JSONException e) {
                Log.w(TAG, "Kept content cards unreadable", e);
                cards = new ArrayList<>();
            }
        }
        return cards;
    }

    private List<Card> parse(String json) throws JSONException {
        JSONArray array = new JSONObject(json).getJSONArray("cards");
        List<Card> parsed = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            parsed.add(new Card(array.getJSONObject(i), storage));
        }
        return parsed;
    }

    private void publish(List<Card> current) {
        mainThread.post(() -> {
            for (IEventSubscriber<ContentCardsUpdatedEvent> subscriber : subscribers) {
                subscriber.trigger(new ContentCardsUpdatedEvent(current));
            }
        });
    }

    private String download() throws IOException {
        String url = setting();
        if (url == null) {
            throw new IOException("No content cards URL: set the system property " + URL_PROPERTY
                    + " or the application meta-data " + URL_META_DATA);
        }
        String userId = getCurrentUser().getUserId();
        if (userId != null) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("user_id", userId).build().toString();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10_000);
        connection.setReadTimeout(10_000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, read);
                }
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    private String setting() {
        String url = System.getProperty(URL_PROPERTY);
        if (url != null && !url.isEmpty()) {
            return url;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString(URL_META_DATA) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
