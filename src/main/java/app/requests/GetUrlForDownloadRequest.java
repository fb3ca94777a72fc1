/*
 * Requests a generated URL for downloading the file at the given url. It reuses the response
 * handling and callback reporting of GetUrlRequest, and differs only in its request name and its
 * GenerateUrlForDownloadFile payload.
 */
package app.requests;

import app.model.UrlCallback;
import com.evdedex.api.request.GenerateUrlForDownloadFile;
import messaging2.MessagingController;

public class GetUrlForDownloadRequest extends GetUrlRequest {
    public String url;

    public GetUrlForDownloadRequest(MessagingController mcController, String accountKey, String url2, UrlCallback callback) {
        super(mcController, accountKey, callback);
        this.url = url2;
    }

    @Override
    public String getName() {
        return "GetUrlForDownloadRequest";
    }

    @Override
    public String getData() {
        return new GenerateUrlForDownloadFile(this.url).toJson(this.accountKey);
    }
}
