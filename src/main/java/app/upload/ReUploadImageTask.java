package app.upload;

import android.content.Context;
import android.webkit.MimeTypeMap;

import app.imagebundle.ImageSourceTask;

import app.dispatch3.StringLogger;

/**
 * Works from the imagePath that is already set, and does not resolve it from imageUri as the
 * parent does.
 */
public class ReUploadImageTask extends LocalImageTask {
    public String imageKey;
    public long timestamp;
    public String imageName;

    @Override
    public ImageSourceTask prepareImageInfo(int imageSourceType, Context context) {
        return build(imageSourceType);
    }

    @Override
    public LocalImageTask loadImageInfo(int imageSourceType, Context context) {
        return build(imageSourceType);
    }

    public ReUploadImageTask build(int imageSourceType) {
        this.sourceType = imageSourceType;
        // The extension is stored uppercase and lowercased for the MimeTypeMap lookup. Unlike the
        // parent, it is never forced to JPG or PNG.
        this.extension = MimeTypeMap.getFileExtensionFromUrl(this.imagePath).toUpperCase();
        this.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.extension.toLowerCase());

        StringLogger.logAppended(android.support.v4.media.c_2.a("build: mImageUri: ").append(this.imageUri)
                .append(" mImageTypeExtension = ").append(this.extension).append(" mImageContentType = "),
                this.mimeType, "ReUploadImageTaskBundle");
        return this;
    }
}
