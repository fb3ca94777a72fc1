/*
 * Small file and stream helpers built on java.io for paths, directories, recursive deletion,
 * copying and reading streams into bytes or text. Failures from close, mkdirs and delete are
 * logged under the FileUtils tag and not thrown. Read and write errors in copy and readAll
 * propagate as IOException. toByteArray reuses copy with an in-memory sink, and the two-argument
 * readAll defaults to UTF-8.
 */
package syvania.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class FileUtils {

    private static final String TAG = "FileUtils";

    public static final int DEFAULT_BUFFER_SIZE = 1024 * 8;

    public static String addSeparatorIfNeed(String path) {
        final String separator = java.io.File.separator;
        // "/data" becomes "/data/", while "/data/" is returned unchanged; a null path throws
        // NullPointerException.
        if (!path.endsWith(separator)) {
            path = path + separator;
        }
        return path;
    }

    /**
     * null is ignored and an IOException from close is logged, so a call in a finally block does
     * not replace an exception already in flight.
     */
    public static void closeStream(Closeable c) {
        if (null != c) {
            try {
                c.close();
            } catch (IOException e) {
                Log.e(TAG, "Oops, Can not close input stream", e);
            }
        }
    }

    /**
     * Copies the stream and returns the number of bytes copied, or -1 if it does not fit in an int.
     */
    public static int copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        final byte[] buf = new byte[DEFAULT_BUFFER_SIZE];

        long result = 0;

        int len;
        while ((len = inputStream.read(buf)) != -1L) {

            outputStream.write(buf, 0, len);
            result += len;
        }

        // The total is summed in a long so that streams past 2 GiB cannot wrap before this check.
        if (result > Integer.MAX_VALUE) {
            return -1;
        }

        return (int) result;
    }

    public static void createDirectoryIfNeed(String folderPath) {
        File folder = new File(folderPath);
        boolean ok = folder.exists();
        if (!ok) {
            ok = folder.mkdirs();
        }

        // exists() is also true when a plain file has this path, in which case nothing is created
        // and nothing is logged.
        if (!ok) {
            Log.e(TAG, "Oops...Cache folder " + folderPath + " does not create");
        }
    }

    public static boolean exist(String path) {
        File file = new File(path);
        return file.exists();
    }

    public static String readAll(InputStream inputStream, boolean removeLineSeparators) throws IOException {
        return readAll(inputStream, "utf-8", removeLineSeparators);
    }

    public static boolean removeFile(String path) {
        File file = new File(path);
        return file.delete();
    }

    public static void removeFiles(final File folder, final String exceptFile) {

        String fileList[] = folder.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // exceptFile is compared only by name within this folder; recursive calls pass
                // null, which matches no name, so every entry of a subfolder is removed.
                return !filename.equals(exceptFile);
            }
        });
        if (fileList != null) {
            for (String file : fileList) {
                File f = new File(folder, file);
                if (f.exists()) {
                    if (f.isDirectory()) {
                        // A folder must be empty before delete can succeed, so its contents are
                        // removed first.
                        removeFiles(f, null);
                    }
                    if (!f.delete()) {
                        Log.e("FileUtils", "removeFiles Deleting file " + file);
                    }
                } else {
                    Log.e("FileUtils", file + " does not exist");
                }
            }
        }
    }

    public static byte[] toByteArray(InputStream inputStream) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // The int count from copy is not used here, since the buffer itself holds every byte read.
        copy(inputStream, baos);

        return baos.toByteArray();
    }

    public static String readAll(InputStream stream, String encoding, boolean removeLineSeparators) throws IOException {
        final BufferedReader content = new BufferedReader(new InputStreamReader(stream, Charset.forName(encoding)), DEFAULT_BUFFER_SIZE);

        String line;
        StringBuilder sb = new StringBuilder();

        String lineSeparator = System.getProperty("line.separator");

        // readLine strips "\n", "\r" or "\r\n", so each line is re-terminated with the platform
        // separator, including the last line. For example, "a\r\nb" yields "a\nb\n" where the
        // separator is "\n", or "ab" when removeLineSeparators is true.
        while ((line = content.readLine()) != null) {
            sb.append(line);
            if (!removeLineSeparators) {
                sb.append(lineSeparator);
            }
        }

        return sb.toString();
    }
}
