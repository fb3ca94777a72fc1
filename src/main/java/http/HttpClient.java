/*
 * Turns an HttpRequest into an asynchronous OkHttp call, sent at once or after a delay on one
 * shared scheduler thread. Each request gets a new client carrying its timeout, the static
 * interceptors and any sha256 pins for its host. Transport failures and IOExceptions from the
 * request's handleResponse both reach its callback.
 */
package http;

import android.text.TextUtils;
import android.util.Pair;

import app.logging.EvdeDex;
import com.evdedex.infra.network.http.request.HttpRequest;
import content.Content;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the SDK's HTTP requests with OkHttp, after an optional delay, and hands each response to
 * its request.
 */
public class HttpClient {

    /**
     * The host app's interceptors, added to every request's client in order.
     */
    public static List<Interceptor> interceptors;

    /**
     * Serves every delayed request; it only builds and enqueues calls, while OkHttp runs them on
     * its own threads.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public static void execute(final HttpRequest httpRequest, long delayMillis) {
        // Zero or less sends on the caller's thread; 500 waits half a second on the scheduler
        // first.
        if (delayMillis > 0) {
            scheduler.schedule(() -> enqueue(httpRequest), delayMillis, TimeUnit.MILLISECONDS);
        } else {
            enqueue(httpRequest);
        }
    }

    private static void enqueue(final HttpRequest httpRequest) {
        Request.Builder builder = new Request.Builder().url(httpRequest.url);
        // POST and PUT always get a body, empty when there is no content; any method besides HEAD,
        // POST and PUT is sent as GET.
        switch (httpRequest.method) {
            case HEAD:
                builder.head();
                break;
            case POST:
                builder.post(body(httpRequest.body));
                break;
            case PUT:
                builder.put(body(httpRequest.body));
                break;
            default:
                builder.get();
                break;
        }
        // Values are masked in the log; a repeated header name is added again, not replaced.
        for (Pair<String, String> header : httpRequest.headers) {
            EvdeDex.debug("HttpHandler", "header.first " + header.first + " header.second " + EvdeDex.maskSensitive(header.second));
            builder.addHeader(header.first, header.second);
        }
        Request request = builder.build();
        // The one timeout bounds connect, write and read separately, so 30000 allows up to thirty
        // seconds for each.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(httpRequest.timeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(httpRequest.timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(httpRequest.timeoutMillis, TimeUnit.MILLISECONDS)
                .followRedirects(true);
        // A null list adds none.
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                clientBuilder.addInterceptor(interceptor);
            }
        }
        if (httpRequest.certificatePins != null && !httpRequest.certificatePins.isEmpty()) {
            CertificatePinner.Builder pinner = new CertificatePinner.Builder();
            for (String pin : httpRequest.certificatePins) {
                // Empty entries and ones without the sha256/ prefix are skipped; the rest pin the
                // request URL's host only.
                if (!TextUtils.isEmpty(pin) && pin.startsWith("sha256/")) {
                    pinner.add(request.url().host(), pin);
                }
            }
            clientBuilder.certificatePinner(pinner.build());
        }
        EvdeDex.debug("HttpHandler", "Sending http request: " + request.url());
        clientBuilder.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                EvdeDex.warning("HttpHandler", "Request failed: " + request.url(), e);
                if (httpRequest.callback != null) {
                    httpRequest.callback.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The finally block closes the response however handleResponse ends.
                    httpRequest.handleResponse(response);
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Null content gives an empty body with no media type; a byte array goes as it is, any other
     * value as its String.valueOf text.
     */
    private static RequestBody body(Content content) {
        if (content == null) {
            return RequestBody.create(new byte[0], null);
        }
        MediaType type = MediaType.parse(content.getContentType());
        Object value = content.get();
        if (value instanceof byte[]) {
            return RequestBody.create((byte[]) value, type);
        }
        return RequestBody.create(String.valueOf(value), type);
    }
}
