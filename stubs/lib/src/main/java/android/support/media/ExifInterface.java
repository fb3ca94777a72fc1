// Stand-in for the Android support library's ExifInterface (com.android.support:exifinterface, not served here), with which
// Picasso 2.71828 reads the orientation of the photos it loads from files and content URIs: the androidx ExifInterface under
// the support library's name, which is what Jetifier makes of Picasso's calls in an AndroidX app.
package android.support.media;

import java.io.IOException;
import java.io.InputStream;

public class ExifInterface extends androidx.exifinterface.media.ExifInterface {
    public ExifInterface(String filename) throws IOException {
        super(filename);
    }

    public ExifInterface(InputStream inputStream) throws IOException {
        super(inputStream);
    }
}
