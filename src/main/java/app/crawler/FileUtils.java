/*
 * Deletes the app's shared-file subfolders under its files directory in the background, and builds
 * file paths under that directory, creating their folders. DeleteFilesTask first runs one "rm -rf"
 * process over every subfolder. If that process cannot be launched, it deletes each folder
 * recursively from Java instead.
 */
package app.crawler;

import android.content.Context;
import android.os.AsyncTask;

import app.logging.EvdeDex;
import com.evdedex.infra.errors.ErrorCode;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    /**
     * Each entry starts with "/" because it is appended directly to the root path string.
     */
    public static final String[] SUBFOLDERS = {"/images", "/voice", "/documents"};

    public static void clearSharedFiles(Context context) {
        EvdeDex.info("FileUtils", "deleting all shared files with agent", null);
        String rootPath = context.getFilesDir().getPath();
        // An AsyncTask keeps the deletion off the calling thread. The method returns before any
        // file is deleted.
        new FileUtils.DeleteFilesTask(rootPath).execute(new Void[0]);
    }

    /**
     * relativePath is joined to the files directory as a string, so it needs a leading "/". For
     * example, "/images" and "a.jpg" give files/images/a.jpg. Returns null only when the folder is
     * missing and cannot be created. The file itself is not created.
     */
    public static File getFilePath(Context context, String relativePath, String fileName) {
        File folder = new File(context.getApplicationContext().getFilesDir() + relativePath);
        File file = new File(folder, fileName);
        if(!folder.exists() && !folder.mkdirs()) {
            EvdeDex.error("FileUtils", ErrorCode.ERR_00000014, "getFilePath: folder could not be created");
            file = null;
        }

        return file;
    }

    public static class DeleteFilesTask extends AsyncTask<Void, Void, Void> {
        public String rootPath;

        public DeleteFilesTask(String rootPath) {
            this.rootPath = rootPath;
        }

        /**
         * The command gets one argument per subfolder. A root path R gives "rm -rf R/images
         * R/voice R/documents".
         */
        @Override
        public Void doInBackground(Void... params) {
            try {
                StringBuilder command = new StringBuilder("rm -rf");
                String[] subfolders = FileUtils.SUBFOLDERS;
                int subfolderCount = subfolders.length;

                for(int index = 0; index < subfolderCount; ++index) {
                    String folder = subfolders[index];
                    String filePath = this.rootPath + folder;
                    command.append(" ").append(filePath);
                }

                EvdeDex.logDebugFallback("FileUtils", "deleting command: " + command.toString());
                // The process is waited on and then destroyed. Its exit status is not read, so only
                // a failure to launch reaches the Java fallback below.
                Process process = Runtime.getRuntime().exec(command.toString());
                try {
                    process.waitFor();
                } catch (InterruptedException ie) {
                    // The interrupt flag is restored so that code further up can still see the
                    // interruption.
                    Thread.currentThread().interrupt();
                } finally {
                    process.destroy();
                }
            } catch (IOException e) {
                EvdeDex.errorWithCause("FileUtils", ErrorCode.ERR_00000142, "Failed to delete files using command line.", e);
                // Fall back to deleting each folder from Java
                String[] subfolders = FileUtils.SUBFOLDERS;
                int subfolderCount = subfolders.length;

                for(int index = 0; index < subfolderCount; ++index) {
                    String subFolder = subfolders[index];
                    String folder = new StringBuilder().append(this.rootPath).append(subFolder).toString();
                    this.deleteRecursive(new File(folder));
                }
            }

            return null;
        }

        /**
         * Deletes depth-first, children before their directory, because File.delete fails on a
         * non-empty directory. The results of delete are ignored.
         */
        public final void deleteRecursive(File fileOrDirectory) {
            if(fileOrDirectory.isDirectory()) {
                EvdeDex.logDebugFallback("FileUtils", new StringBuilder().append("deleteRecursive: deleting directory: ")
                        .append(fileOrDirectory.getAbsolutePath()).toString());
                // listFiles returns null on an I/O error. The directory is then logged and left in
                // place.
                if(fileOrDirectory.listFiles() == null) {
                    EvdeDex.errorWithCause("FileUtils", ErrorCode.ERR_00000144, "File list is null", null);
                    return;
                }

                File[] children = fileOrDirectory.listFiles();
                int childCount = children.length;

                for(int index = 0; index < childCount; ++index) {
                    File child = children[index];
                    EvdeDex.logDebugFallback("FileUtils", new StringBuilder().append("deleteRecursive: deleting file: ")
                            .append(child.getAbsolutePath()).toString());
                    this.deleteRecursive(child);
                }
            }

            fileOrDirectory.delete();
        }
    }
}
