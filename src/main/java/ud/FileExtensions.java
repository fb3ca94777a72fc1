/*
 * Each array is built once, at class load, by filtering every FileSharingType on its common type.
 * A new type with the right common type joins the list on its own.
 */
package ud;

import com.evdedex.messaging.background.filesharing.FileSharingType;

import java.util.ArrayList;
import java.util.List;

/**
 * The file extensions of each kind of shared file.
 */
public final class FileExtensions {
    public static final String[] IMAGE = of(FileSharingType.CommonFileType.IMAGE);
    public static final String[] DOCUMENT = of(FileSharingType.CommonFileType.DOCUMENT);
    public static final String[] VOICE = of(FileSharingType.CommonFileType.AUDIO);

    private static String[] of(FileSharingType.CommonFileType commonType) {
        List<String> extensions = new ArrayList<>();
        for (FileSharingType type : FileSharingType.values()) {
            if (type.commonFileType == commonType) {
                extensions.add(type.extension);
            }
        }
        // A common type with no entries gives an empty array, never null.
        return extensions.toArray(new String[0]);
    }
}
