/*
 * Fills in the source type, file path, extension and MIME type for the image at imageUri. For
 * content URIs the type comes from the ContentResolver and the extension is derived from it; for
 * other URIs the extension comes from the URI text and the type from that extension. Results are
 * then narrowed so the extension is JPG or PNG, and a gif MIME type becomes image/jpeg.
 */
package app.upload;

import android.content.ContentResolver;
import android.content.Context;
import android.webkit.MimeTypeMap;

import com.evdedex.infra.utils.ImageUtils;

import app.imagebundle.ImageSourceTask;

public class LocalImageTask extends ImageSourceTask {
    public boolean compressed;

    @Override
    public ImageSourceTask prepareImageInfo(int imageSourceType, Context context) {
        return loadImageInfo(imageSourceType, context);
    }

    public LocalImageTask loadImageInfo(int imageSourceType, Context context) {
        this.sourceType = imageSourceType;
        this.imagePath = ImageUtils.getImagePath(context, this.imageUri);
        // Here the extension is looked up from the resolver's MIME type and left unchanged if
        // either lookup yields null.
        if ("content".equals(this.imageUri.getScheme())) {
            ContentResolver contentResolver = context.getContentResolver();
            MimeTypeMap singleton = MimeTypeMap.getSingleton();
            String type = contentResolver.getType(this.imageUri);
            this.mimeType = type;
            if (type != null) {
                String extension = singleton.getExtensionFromMimeType(type);
                if (extension != null) {
                    this.extension = extension.toUpperCase();
                }
            }
        } else {
            String extension2 = MimeTypeMap.getFileExtensionFromUrl(this.imageUri.toString());
            if (extension2 != null) {
                this.extension = extension2.toUpperCase();
            }

            // Uses this.extension, which may still hold an earlier value when the URL gave none.
            if (this.extension != null) {
                this.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.extension.toLowerCase());
            }
        }

        // Any other extension, including null, becomes JPG: "gif" and "webp" both end as "JPG".
        // mimeType is not changed here, so webp keeps image/webp.
        if (!"jpg".equalsIgnoreCase(this.extension) && !"png".equalsIgnoreCase(this.extension)) {
            this.extension = "jpg".toUpperCase();
        }

        // Keeps the MIME type in line with a gif extension that was just forced to JPG.
        if ("image/gif".equals(this.mimeType)) {
            this.mimeType = "image/jpeg";
        }

        return this;
    }
}
