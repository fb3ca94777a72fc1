/*
 * Maps a content URI to a FileSharingType by asking the content resolver for its MIME type,
 * turning that into an extension with the platform MimeTypeMap, and letting
 * FileSharingType.fromExtension choose the type.
 */
package app.sharing;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.messaging.background.filesharing.FileSharingType;

import app.logging.EvdeDex;


public class FileSharingUtils {

    /**
     * Null-safe: a null type counts as not a document instead of throwing.
     */
    public static boolean isDocumentType(FileSharingType fileSharingType) {
        return fileSharingType != null && fileSharingType.getCommonFileType() == FileSharingType.CommonFileType.DOCUMENT;
    }

    // Resolves the sharing type from the content's MIME type; UNKNOWN when it can't be determined.
    public static FileSharingType resolveFileType(String uri, Context context) {
        FileSharingType fileSharingType = FileSharingType.UNKNOWN;
        try {
            Uri mUri = Uri.parse(uri);
            String mimeType = context.getContentResolver().getType(mUri);

            // When the map yields no extension for the MIME type, fileType is null and UNKNOWN is
            // kept.
            String fileType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

            if (fileType != null) {
                fileSharingType = FileSharingType.fromExtension(fileType);
            }
            return fileSharingType;

        }catch (Exception ex){
            // Any exception, such as from a null uri or context or a resolver error, is logged and
            // answered with UNKNOWN rather than propagated.
            EvdeDex.error("FileSharingUtils", ErrorCode.ERR_000000B8, "Failed to get file sharing type.", ex);
            return fileSharingType;
        }
    }
}
