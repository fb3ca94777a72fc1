/*
 * Image helpers for an Android app: Base64 encoding of bitmaps and bytes, creating a shareable
 * content Uri for a new JPEG under the app's files directory, loading a downscaled bitmap with
 * Picasso and rotating it by EXIF orientation, resolving a Uri back to a file path, and
 * compressing and writing image bytes into per-engagement folders. Files live under
 * images/<engagementID>/ with a full/ or preview/ subfolder. Both rotation paths go through
 * getRotationDegrees, which drops rotation on Samsung devices unless forced. Failures are logged
 * and reported as a null return rather than thrown, except where noted.
 */
package com.evdedex.infra.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.evdedex.infra.errors.ErrorCode;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import androidx.exifinterface.media.ExifInterface;
import app.crawler.FileUtils;
import app.logging.EvdeDex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

@SuppressWarnings({"WeakerAccess", "CanBeFinal", "unused", "SameParameterValue", "JavaDoc"})
public class ImageUtils {
    private static final String TAG = "ImageUtils";

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect here; the logged size uses
        // integer division by 1000, so images under 1000 bytes log as 0 kb.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        EvdeDex.debug(TAG, "bitmapToBase64: Bitmap size: " + (imageBytes.length / 1000) + " kb");
        // Base64.DEFAULT inserts line breaks into the output, so receivers must accept wrapped
        // Base64.
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    // Encodes the bytes as given, with no decoding or re-compression, unlike bitmapToBase64.
    public static String bytesToBase64(byte[] imageBytes) {
        EvdeDex.debug(TAG, "bitmapToBase64: Bitmap size: " + (imageBytes.length / 1000) + " kb");
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    public static Uri createImageUri(Context context, String fileEngagementID) throws IOException {
        // The folder is images/<engagementID>/full/ inside internal storage; mkdirs returning
        // false for an existing folder is harmless, and a real failure surfaces as an IOException
        // from createTempFile.
        File imagesFolder = new File(context.getFilesDir(), "images/" + fileEngagementID + "/" + "full/");
        //noinspection ResultOfMethodCallIgnored
        imagesFolder.mkdirs();

        // createTempFile adds a random part between the prefix and suffix, so repeated calls never
        // reuse a file name.
        File image = File.createTempFile("image", ".jpg", imagesFolder);
        // This authority must match the one getImagePath checks, or Uris created here will be
        // resolved through the MediaStore branch instead of the files directory.
        return FileProvider.getUriForFile(context, "com.evdedex.infra.provider." + context.getApplicationInfo().packageName, image);
    }

    // Loads synchronously through Picasso's get(), so it must run off the main thread; the image
    // fits inside a size×size box and is never enlarged.
    public static Bitmap loadRotatedBitmap(Uri uri, int size, int orientation, boolean forceRotation) throws IOException {
        Picasso picasso = Picasso.get();
        RequestCreator requestCreator = picasso.load(uri);
        requestCreator.resize(size, size);
        requestCreator.onlyScaleDown();
        // Center inside, which may not be combined with center crop
        requestCreator.centerInside();
        Bitmap bitmap = requestCreator.get();

        Matrix matrix = new Matrix();
        // For example, orientation 6 becomes a 90-degree rotation, and the new bitmap's width and
        // height swap accordingly.
        matrix.postRotate(getRotationDegrees(orientation, forceRotation));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static int getRotationDegrees(int orientation, boolean forceRotation) {
        int degrees;
        // EXIF orientation values: 1 normal, 6 rotate 90, 3 rotate 180, 8 rotate 270
        switch (orientation) {
            // Unknown values, including the mirrored EXIF orientations 2, 4, 5 and 7, fall through
            // to case 1 and give no rotation.
            default:
            case 1:
                degrees = 0;
                break;
            case 6:
                degrees = 90;
                break;
            case 3:
                degrees = 180;
                break;
            case 8:
                degrees = 270;
                break;
        }
        String manufacturer = Build.MANUFACTURER;
        // On Samsung devices the computed rotation is discarded unless the caller forces it, so
        // orientation 8 yields 0 there but 270 elsewhere.
        if (!forceRotation && manufacturer.equalsIgnoreCase("samsung")) {
            degrees = 0;
        }

        return degrees;
    }

    public static Bitmap decodeBitmapFile(String fileAbsolutePath) {
        // The file must exist and be decodable: decodeFile returns null otherwise, and getWidth
        // then throws. The scaled copy has the same dimensions as the decoded bitmap.
        Bitmap sampleSizeBitmap = BitmapFactory.decodeFile(fileAbsolutePath, new BitmapFactory.Options());
        int width = sampleSizeBitmap.getWidth();
        int height = sampleSizeBitmap.getHeight();
        return Bitmap.createScaledBitmap(sampleSizeBitmap, width, height, true);
    }

    public static String getImagePath(Context context, Uri uri) {
        String path = null;
        String scheme = uri.getScheme();
        if (scheme != null && scheme.equals("content")) {
            String authority = uri.getAuthority();
            // Uris from this app's own provider are mapped by appending their path to
            // getFilesDir() rather than querying a content resolver.
            if (authority != null && authority.equals("com.evdedex.infra.provider." + context.getApplicationInfo().packageName)) {
                File firstFile = new File(context.getFilesDir(), uri.getPath());
                path = firstFile.getAbsolutePath();
            } else {
                // Any other content Uri is looked up through the MediaStore DATA column.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Get the cursor
                Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
                // When the query returns no cursor, path stays null and the method returns null.
                if (cursor != null) {
                    boolean hasRow = cursor.moveToFirst();

                    // Get the column index of MediaStore.Images.Media.DATA
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                    // Get the path name as a string
                    path = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;

                    // Close the cursor
                    cursor.close();

                    // An empty cursor, a missing DATA column or an empty value all fall back to
                    // the Uri's string form, which is not a file path.
                    if (TextUtils.isEmpty(path)) {
                        path = uri.toString();
                    }
                }
            }
        } else if (scheme != null && scheme.equals("file")) {
            EvdeDex.info(TAG, "getImagePath: Uri scheme is file. We get the path of the file", null);
            path = uri.getPath();
        } else {
            // A null or unrecognised scheme leaves path null.
            EvdeDex.error(TAG, ErrorCode.ERR_00000018, "getImagePath: Unknown scheme: " + scheme + ". Cannot get image path");
        }
        EvdeDex.debug(TAG, "getImagePath: path = " +  path);
        return path;
    }

    public static int getImageRotation(String path, boolean forceRotation) {
        try {
            ExifInterface exifReader = new ExifInterface(path);
            // A missing Orientation tag reads as 1, so an image without EXIF data gets 0 degrees.
            final int orientation = exifReader.getAttributeInt("Orientation", 1);
            return getRotationDegrees(orientation, forceRotation);
        } catch (IOException e) {
            // An unreadable file or EXIF block is treated as unrotated instead of propagating the
            // IOException.
            EvdeDex.info(TAG, "getImageRotation: cannot get exif information on image. Return rotation 0", null);
        }
        return 0;
    }

    // Extension must be non-null; only "png" in any letter case selects PNG, every other value
    // compresses as JPEG at imageQuality, which PNG ignores.
    public static byte[] bitmapToByteArray(Bitmap bitmap, int imageQuality, String extension) {
        byte[] byteArray;
        try {
            EvdeDex.debug(TAG, "getOutputStreamFromBitmap: file extension: " + extension);
            // Default format
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            // If the file type is png
            if(extension.toLowerCase().equals("png")) {
                format = Bitmap.CompressFormat.PNG;
            }
            // Compress the bitmap into the ByteArrayOutputStream
            EvdeDex.info(TAG, "getOutputStreamFromBitmap: compressing bitmap to byte array", null);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bitmap.compress(format, imageQuality, os);
            byteArray = os.toByteArray();
            // Close the output stream
            os.close();
            return byteArray;
        } catch (IOException e) {
            EvdeDex.warning(TAG, "getOutputStreamFromBitmap: ", e);
        }
        return null;
    }

    public static String saveImageToFolder(Context context, final byte[] image, String fileEngagementID, ImageFolderType imageFolderType, String extension) {
        // A null extension defaults to jpg, so the saved file always has an extension.
        if (extension == null) {
            extension = "jpg";
        }
        // A random UUID name keeps repeated saves into the same folder from overwriting each
        // other.
        String filename = UUID.randomUUID().toString() + "." + extension;
        String folderExtra;
        // imageFolderType must be non-null, since switching on a null enum throws
        // NullPointerException.
        switch (imageFolderType) {
            case FULL:
                folderExtra = "full/";
                break;
            case PREVIEW:
                folderExtra = "preview/";
                break;

            // should never get here
            default:
                // An empty subfolder would place the file directly under images/<engagementID>/.
                folderExtra = "";
        }

        // For example, engagement "42", FULL and "png" target /images/42/full/<uuid>.png, resolved
        // by FileUtils.getFilePath; a null result aborts the save.
        final File file = FileUtils.getFilePath(context, "/images/" + fileEngagementID + "/" + folderExtra, filename);
        if (file == null) {
            return null;
        }

        return saveBytesToFile(image, file);
    }

    public static String saveBytesToFile(final byte[] image, final File file) {
        EvdeDex.debug(TAG, "saveBitmapToDisk: filePath: " + file.getAbsolutePath());

        // Write the file
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        } catch (FileNotFoundException e) {
            // Each failure is logged with its own error code and reported to the caller as null
            // instead of a path.
            EvdeDex.errorWithCause(TAG, ErrorCode.ERR_00000019, "saveBitmapToDisk: File not found", e);
            return null;
        } catch (IOException e) {
            EvdeDex.errorWithCause(TAG, ErrorCode.ERR_0000001A, "saveBitmapToDisk: IOException", e);
            return null;
        }

        EvdeDex.debug(TAG, "saveBitmapToDisk: file absolute path: " + file.getAbsolutePath());
        // return the absolute file path
        return file.getAbsolutePath();
    }

    //================================================================================
    // Inner enums
    //================================================================================

    /**
     * The type of the image folder. with the preview or full subfolder
     **/
    public enum ImageFolderType {
        /**
         * Selects the preview/ subfolder in saveImageToFolder.
         */
        PREVIEW,
        /**
         * Selects the full/ subfolder, the same one createImageUri writes into.
         */
        FULL
    }
}
