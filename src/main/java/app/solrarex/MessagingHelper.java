/*
 * Bundles several unrelated callback roles into one class. Each constructor fixes `type` and
 * stores the matching object in `payload`, and each method casts `payload` back to the class it
 * expects. Calling a method on an instance built for a different role therefore fails with
 * ClassCastException. The roles are: posting gzip JSON uploads, grouping cursor rows into a map,
 * running SQL and purging events, finishing a remote config activation, loading key/value rows
 * from a content provider, removing overlay views, and starting the SDK through a shared instance.
 */
package app.solrarex;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import app.cache.NamedContext;
import app.logging.EvdeDex;

import collection.CompactMap;

import com.google.android.datatransport.cct.internal.m_2;
import com.google.android.datatransport.cct.internal.p_2;
import com.google.firebase.abt.AbtException;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.messaging.FirebaseMessaging;
import com.evdedex.infra.Infra;

import app.analytics.ConfigSource2;
import app.analytics.ContentConfigStore;

import encoders.DataEncoder;

import eventformat.EventFormat;

import eventstore.ConstantHolder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import jsonencoders.JsonDataEncoder;

import listeners.SuccessListener;

import messaging2.AppHolder;

import org.json.JSONArray;
import org.json.JSONException;

import responses.ResponseData;

import transport.TransportBackend;

import transportlog.TransportLog;

public class MessagingHelper implements ConstantHolder.Callback, ConfigSource2,
        SuccessListener, com.google.android.gms.tasks.a_2 {

    /** Created under the class lock. */
    public static MessagingHelper instance;
    public Object payload;
    // Selects which of the behaviours below this instance provides.
    public final int type;

    /**
     * Double-checked creation of a type 0 instance with no payload. This is the instance meant for
     * setup and isInfraReady, because those methods treat payload as an initializer.
     */
    public static MessagingHelper getInstance() {
        if (instance == null) {
            synchronized (MessagingHelper.class) {
                if (instance == null) {
                    instance = new MessagingHelper(0);
                }
            }
        }
        return instance;
    }

    /**
     * Type 6: onSuccess forwards task results to this FirebaseMessaging.
     */
    public MessagingHelper(FirebaseMessaging firebaseMessaging) {
        type = 6;
        payload = firebaseMessaging;
    }

    /**
     * Casts the result to the messaging result type and hands it to the wrapped
     * FirebaseMessaging's callback method. On an instance of any other type the payload cast
     * throws ClassCastException.
     */
    @Override
    public void onSuccess(Object obj) {
        ((FirebaseMessaging) payload)._lambda$new$1$FirebaseMessaging((com.google.firebase.messaging.c_2) obj);
    }

    /**
     * No payload here (the link preview cache, type 8, is app.crawler.LinkPreviewLruCache).
     */
    public MessagingHelper(int i) {
        type = i;
    }

    /**
     * Only valid on a type 1 instance, whose payload is the overlay captured by the ViewGroup
     * constructor.
     */
    public void removeOverlayView(View view) {
        ((ViewGroupOverlay) payload).remove(view);
    }

    /**
     * Type 2: execute2 posts transport requests through this backend.
     */
    public MessagingHelper(TransportBackend transportBackend) {
        type = 2;
        payload = transportBackend;
    }

    /**
     * Dispatches on type. Type 2 sends an upload and returns a Response. Type 3 fills the map from
     * a cursor. Every other type runs the stored SQL against the database passed in. Types 3 and
     * the default branch return null.
     */
    @Override
    public Object execute2(Object obj) {
        try {
            switch (this.type) {
                case 2:
                    TransportBackend backend = (TransportBackend) this.payload;
                    TransportBackend.Request request = (TransportBackend.Request) obj;
                    Objects.requireNonNull(backend);
                    TransportLog.debug("CctTransportBackend", "Making request to: %s", request.url);
                    // Opening the connection sits outside the try that maps failures to 400 and
                    // 500, so an IOException here skips that mapping and leaves through the outer
                    // catch.
                    URLConnection connection = request.url.openConnection();
                    com.dynatrace.android.callback.a_2.g(connection);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
                    // Allows 30 s to connect, with the read timeout taken from the backend.
                    // Redirects are not followed, so the Location header can be returned to the
                    // caller instead.
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setReadTimeout(backend.readTimeout);
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "2.3.3"));
                    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
                    String apiKey = request.apiKey;
                    // The API key header is sent only when the request carries one.
                    if (apiKey != null) {
                        httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    try {
                        OutputStream outputStream = com.dynatrace.android.callback.a_2.c(httpURLConnection);
                        try {
                            // The body is JSON-encoded through a BufferedWriter into a gzip
                            // stream, matching the Content-Encoding header set above.
                            GZIPOutputStream gzipStream = new GZIPOutputStream(outputStream);
                            try {
                                DataEncoder encoder = backend.encoder;
                                m_2 body = request.body;
                                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipStream));
                                ((JsonDataEncoder) encoder).encode(body, bufferedWriter);
                            } catch (Throwable failure) {
                                // Behaves like try-with-resources: on failure it closes the gzip
                                // stream, drops any error from that close and rethrows the
                                // encoding failure, so the original cause is not masked.
                                try {
                                    gzipStream.close();
                                } catch (Throwable ignored) {
                                    // the original failure is rethrown below
                                }
                                throw failure;
                            }
                            // Closing the gzip stream writes its trailer before the underlying
                            // output stream is closed.
                            gzipStream.close();
                        } catch (Throwable failure) {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (Throwable ignored) {
                                    // the original failure is rethrown below
                                }
                            }
                            throw failure;
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (ConnectException | UnknownHostException connectException) {
                        TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", connectException);
                        return new TransportBackend.Response(500, null, 0L);
                    } catch (EncodingException | IOException encodeException) {
                        TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", encodeException);
                        return new TransportBackend.Response(400, null, 0L);
                    }
                    // Only the write phase maps exceptions to status codes. Failures from here on,
                    // including while reading the body, leave through the outer catch unchanged.
                    int responseCode = com.dynatrace.android.callback.a_2.e(httpURLConnection);
                    TransportLog.info("CctTransportBackend", "Status Code: " + responseCode);
                    TransportLog.info("CctTransportBackend", "Content-Type: " + httpURLConnection.getHeaderField("Content-Type"));
                    TransportLog.info("CctTransportBackend", "Content-Encoding: " + httpURLConnection.getHeaderField("Content-Encoding"));
                    // 301, 302 and 307 skip the body and return the Location header as the
                    // redirect URL. Any other non-200 code, for example 404, returns that code
                    // with no URL and a zero wait.
                    if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                        if (responseCode != 200) {
                            return new TransportBackend.Response(responseCode, null, 0L);
                        }
                        InputStream inputStream = com.dynatrace.android.callback.a_2.a(httpURLConnection);
                        TransportBackend.Response response;
                        try {
                            // The body is unzipped only when the server reports gzip encoding;
                            // otherwise it is parsed as it arrives.
                            InputStream responseStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
                            try {
                                ResponseData responseData = (ResponseData) p_2.a(new BufferedReader(new InputStreamReader(responseStream)));
                                response = new TransportBackend.Response(responseCode, null, responseData.waitMillis);
                            } catch (Throwable failure) {
                                if (responseStream != null) {
                                    try {
                                        responseStream.close();
                                    } catch (Throwable ignored) {
                                        // the original failure is rethrown below
                                    }
                                }
                                throw failure;
                            }
                            if (responseStream != null) {
                                responseStream.close();
                            }
                        } catch (Throwable failure) {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (Throwable ignored) {
                                    // the original failure is rethrown below
                                }
                            }
                            throw failure;
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        return response;
                    }
                    return new TransportBackend.Response(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
                case 3:
                    // Groups rows by the id in column 0. Each row adds an Entry built from columns
                    // 1 and 2 to the set for its id, creating the set the first time that id
                    // appears. For example, rows (5,a,b), (5,c,d) and (7,e,f) leave 5 with two
                    // entries and 7 with one.
                    Map map = (Map) this.payload;
                    Cursor cursor = (Cursor) obj;
                    while (cursor.moveToNext()) {
                        long key = cursor.getLong(0);
                        // The long is boxed to a Long for both get and put, so lookups match the
                        // keys stored by earlier rows.
                        Set set = (Set) map.get(key);
                        if (set == null) {
                            set = new HashSet();
                            map.put(key, set);
                        }
                        set.add(new ConstantHolder.Entry(cursor.getString(1), cursor.getString(2), null));
                    }
                    return null;
                default:
                    // Default branch: payload is the SQL text from the String constructor. That
                    // statement runs first, then every event with 16 or more attempts is deleted.
                    String sql = (String) this.payload;
                    SQLiteDatabase database = (SQLiteDatabase) obj;
                    EventFormat format = ConstantHolder.defaults;
                    database.compileStatement(sql).execute();
                    database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                    return null;
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, is rethrown as it is.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Type 7 continuation: returns true exactly when task.r() is true, and false without side
     * effects otherwise. On the true path it replaces the store's field c under the store's lock,
     * deletes the file named by the NamedContext, and passes the task result's experiment array to
     * remoteConfig.b.
     */
    @Override
    public Object b(com.google.android.gms.tasks.c_2 task) {
        com.google.firebase.remoteconfig.a_2 remoteConfig = (com.google.firebase.remoteconfig.a_2) this.payload;
        Objects.requireNonNull(remoteConfig);
        boolean activated;
        if (task.r()) {
            com.google.firebase.remoteconfig.internal.a_2 activatedStore = remoteConfig.d;
            synchronized (activatedStore) {
                activatedStore.c = com.google.android.gms.tasks.d_2.e(null);
            }
            NamedContext namedContext = activatedStore.b;
            // The delete holds the NamedContext's lock so it is serialized with other code that
            // locks the same object.
            synchronized (namedContext) {
                namedContext.context.deleteFile(namedContext.name);
            }
            if (task.n() != null) {
                JSONArray experiments = ((com.google.firebase.remoteconfig.internal.b_2) task.n()).d;
                if (remoteConfig.b != null) {
                    // Parse and update failures for experiments are only logged; the method still
                    // returns true.
                    try {
                        List<Map<String, String>> list = com.google.firebase.remoteconfig.a_2.f(experiments);
                        remoteConfig.b.c(list);
                    } catch (JSONException jsonException) {
                        Log.e("FirebaseRemoteConfig", "Could not parse ABT experiments from the JSON response.", jsonException);
                    } catch (AbtException abtException) {
                        Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", abtException);
                    }
                }
            } else {
                Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.");
            }
            activated = true;
        } else {
            activated = false;
        }
        return activated;
    }

    /**
     * Creates the initializer in payload on the first call, then runs init on every call. Because
     * the method is synchronized, two concurrent first calls cannot create two initializers.
     */
    public synchronized void setup(Context context, SolraRexConfig solraRexConfig) {
        if (((SolraRexInitializer) payload) == null) {
            payload = new SolraRexInitializer();
        }
        ((SolraRexInitializer) payload).init(context, solraRexConfig);
    }

    /**
     * Returns false when no initializer exists. Once one exists, a null AppHolder controller makes
     * requireNonNull throw NullPointerException instead of returning false. Otherwise the result
     * is whether Infra reports itself initialized.
     */
    public boolean isInfraReady() {
        Object current = payload;
        if (((SolraRexInitializer) current) != null) {
            Objects.requireNonNull((SolraRexInitializer) current);
            Objects.requireNonNull(AppHolder.getInstance().controller);
            if (Infra.instance.isInitialized()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads every row from the store's URI into a map from column 0 to column 1. A null cursor or
     * zero rows gives Collections.emptyMap, which cannot be modified.
     */
    @Override
    public Object loadAllRows() {
        ContentConfigStore contentConfigStore = (ContentConfigStore) this.payload;
        Cursor query = contentConfigStore.resolver.query(contentConfigStore.uri, ContentConfigStore.KEY_VALUE_COLUMNS, null, null, null);
        if (query == null) {
            return Collections.emptyMap();
        }
        try {
            int count = query.getCount();
            if (count == 0) {
                return Collections.emptyMap();
            }
            Map<String, String> rows;
            // Up to 256 rows go into a CompactMap sized to the row count. Larger results use a
            // HashMap with load factor 1.0, whose power-of-two capacity is at least the count, so
            // 300 rows get capacity 512 and never rehash.
            if (count <= 256) {
                rows = new CompactMap<>(count);
            } else {
                rows = new HashMap<>(count, 1.0F);
            }
            while (query.moveToNext()) {
                // A repeated key keeps the value from the last row read.
                rows.put(query.getString(0), query.getString(1));
            }
            return rows;
        } finally {
            // The cursor is closed on every path once the query returned one, including when
            // reading throws.
            query.close();
        }
    }

    /**
     * Type 5: loadAllRows reads from this store.
     */
    public MessagingHelper(ContentConfigStore contentConfigStore) {
        type = 5;
        payload = contentConfigStore;
    }

    /**
     * Type 4: the string is the SQL run by execute2's default branch.
     */
    public MessagingHelper(String str) {
        type = 4;
        payload = str;
    }

    /**
     * Type 3: execute2 fills this map in place, so the caller sees the rows through its own
     * reference.
     */
    public MessagingHelper(Map map) {
        type = 3;
        payload = map;
    }

    /**
     * Type 1 keeps the view group's overlay, not the group itself, as the payload for
     * removeOverlayView.
     */
    public MessagingHelper(ViewGroup viewGroup) {
        type = 1;
        payload = viewGroup.getOverlay();
    }

    /**
     * Type 7: b completes activation on this remote config.
     */
    public MessagingHelper(com.google.firebase.remoteconfig.a_2 remoteConfig) {
        type = 7;
        payload = remoteConfig;
    }

    // Rethrows checked exceptions that the implemented interface method does not declare.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the unchecked cast lets the
        // original exception escape without being declared. The method never returns normally; its
        // return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
