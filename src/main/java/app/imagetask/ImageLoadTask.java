package app.imagetask;

import android.graphics.Bitmap;

import androidx.exifinterface.media.ExifInterface;

import com.evdedex.infra.utils.ImageUtils;

import java.io.IOException;

import app.imagebundle.ImageLoadParams;
import app.imagebundle.ImageSourceTask;

/**
 * Makes a photo ready to send: it is turned upright and scaled down to at most FULL_SIZE pixels
 * (its bytes, kept where saveImage puts them), and a thumbnail of at most PREVIEW_SIZE pixels is
 * saved in the preview folder and given as base64 for the message's preview.
 */
public abstract class ImageLoadTask {
    public static final int FULL_SIZE = 800;
    public static final int PREVIEW_SIZE = 100;
    public static final int QUALITY = 80;

    public final ImageLoadParams params;
    public byte[] imageBytes;
    public String imagePath;
    public String thumbnailPath;
    public String previewBase64;

    public ImageLoadTask(ImageLoadParams params) {
        this.params = params;
    }

    /**
     * Keeps the photo's bytes and returns the path of the file they are in.
     */
    public abstract String saveImage(byte[] data);

    /**
     * Must not run on the main thread (the photo is read there).
     */
    public void load() throws IOException {
        ImageSourceTask source = params.source;
        boolean fromCamera = source.sourceType == ImageSourceTask.SOURCE_CAMERA;
        int orientation = 1;
        try {
            orientation = new ExifInterface(source.imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        } catch (IOException | RuntimeException e) {
            // no EXIF information (or no file path): the photo is taken as it is
        }
        Bitmap full = ImageUtils.loadRotatedBitmap(source.imageUri, FULL_SIZE, orientation, fromCamera);
        imageBytes = ImageUtils.bitmapToByteArray(full, QUALITY, source.extension);
        imagePath = saveImage(imageBytes);
        Bitmap preview = ImageUtils.loadRotatedBitmap(source.imageUri, PREVIEW_SIZE, orientation, fromCamera);
        byte[] previewBytes = ImageUtils.bitmapToByteArray(preview, QUALITY, source.extension);
        thumbnailPath = ImageUtils.saveImageToFolder(params.context, previewBytes, params.name, ImageUtils.ImageFolderType.PREVIEW,
                source.extension.toLowerCase());
        previewBase64 = ImageUtils.bytesToBase64(previewBytes);
    }
}
