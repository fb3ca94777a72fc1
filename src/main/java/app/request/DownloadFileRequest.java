/*
 * Downloads a stored object over HTTPS through a temporary signed URL and hands the whole body to
 * the callback as a byte array. execute builds the address from the domain, the object path and
 * the TemporaryUrl's signature and expiry, then sends it with a 30-second timeout. The body is
 * read into memory, and read failures and request errors both go to the callback's onError.
 */
package app.request;

import android.net.Uri;

import app.logging.EvdeDex;
import app.network2.Command;
import app.network2.ResultCallback;
import app.network.request.ResponseCallbackRequest;
import http.HttpClient;

import com.evdedex.infra.network.http.request.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Response;
import storage.TemporaryUrl;

public class DownloadFileRequest implements Command {

    public String objectPath;
    public TemporaryUrl tempUrl;
    public ResultCallback<byte[], Exception> callback;
    public String storageUrl;
    /**
     * Applied to the request as its certificate pins.
     */
    public List<String> headers;

    public DownloadFileRequest(String domain, String path, TemporaryUrl url, List<String> newHeaders, ResultCallback<byte[], Exception> callbackParam) {
        objectPath = path;
        tempUrl = url;
        callback = callbackParam;
        storageUrl = domain;
        headers = newHeaders;
    }

    @Override
    public void execute() {

        // The domain is the address's authority and the object path its path, so objectPath must
        // begin with "/".
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .encodedAuthority(storageUrl)
                .encodedPath(objectPath);

        // appendQueryParameter encodes the signature and expiry values. The authority and path are
        // set as already encoded.
        builder.appendQueryParameter("temp_url_sig", tempUrl.signature);
        builder.appendQueryParameter("temp_url_expires", tempUrl.expires);

        HttpRequest downloadRequest = new ResponseCallbackRequest(builder.build().toString());
        downloadRequest.timeoutMillis = 30000;
        downloadRequest.certificatePins = headers;
        EvdeDex.debug("DownloadFileRequest", "Downloading file from swift...", null);

        downloadRequest.callback = new ResultCallback<Response, Exception>() {

            @Override
            public void onSuccess(Response response) {
                // The handler receives the okhttp Response itself, so the body is read here as a
                // stream.
                InputStream in = response.body().byteStream();

                try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                    EvdeDex.debug("DownloadFileRequest", "Downloading file from swift....  ", null);
                    // Each read returns at most 16384 bytes, and the loop runs until read returns
                    // -1. A 40000-byte body takes at least three reads, for example 16384, 16384
                    // and 7232. The whole file is held in memory.
                    byte[] buf = new byte[16384];
                    int length;
                    while ((length = in.read(buf,0, buf.length)) != -1) {
                        out.write(buf, 0, length);
                    }
                    out.flush();

                    byte[] byteArray = out.toByteArray();
                    EvdeDex.logDebugFallback("DownloadFileRequest", "Downloading file from swift - byteArray.length  = " + byteArray.length);
                    // The callback is called without a null check, so it must be set.
                    callback.onSuccess(byteArray);
                } catch (IOException e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        };

        HttpClient.execute(downloadRequest, 0);
    }
}
