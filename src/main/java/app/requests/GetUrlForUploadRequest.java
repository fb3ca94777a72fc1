/*
 * Requests a generated URL for uploading a file described by its name and size. GetUrlRequest
 * supplies the response handling and callback; this class contributes only the request name and
 * the GenerateUrlForUploadFile payload.
 */
package app.requests;

import app.model.UrlCallback;
import com.evdedex.api.request.GenerateUrlForUploadFile;
import messaging2.MessagingController;

public class GetUrlForUploadRequest extends GetUrlRequest {
    public int fileSize;
    public String fileName;

    public GetUrlForUploadRequest(MessagingController mcController, String accountKey, int fileSize2, String fileName2, UrlCallback callback) {
        super(mcController, accountKey, callback);
        this.fileSize = fileSize2;
        this.fileName = fileName2;
    }

    @Override
    public String getName() {
        return "GetUrlForUploadRequest";
    }

    @Override
    public String getData() {
        return new GenerateUrlForUploadFile(this.fileName, this.fileSize).toJson(this.accountKey);
    }
}
