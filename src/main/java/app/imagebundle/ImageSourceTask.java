package app.imagebundle;

import android.content.Context;
import android.net.Uri;

/**
 * Where a photo to send comes from (imageUri, and the file imagePath it is on) and what it is (its
 * MIME type and its extension, in capitals). sourceType is SOURCE_CAMERA for a photo the camera
 * just took, whose rotation is then always applied.
 */
public abstract class ImageSourceTask {
    public static final int SOURCE_GALLERY = 0;
    public static final int SOURCE_CAMERA = 1;

    public int sourceType;
    public Uri imageUri;
    public String imagePath;
    public String mimeType;
    public String extension;

    /**
     * Fills in the photo's path, type and extension.
     */
    public abstract ImageSourceTask prepareImageInfo(int imageSourceType, Context context);
}
