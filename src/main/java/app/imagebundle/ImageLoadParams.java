package app.imagebundle;

import android.content.Context;

/**
 * What a file to send is and where it goes: name is the brand it is sent to (its pictures are kept
 * in a folder of that name), type its file type (extension, e.g. "JPG"); for a photo, source says
 * where it comes from.
 */
public class ImageLoadParams {
    public final Context context;
    public final String name;
    public String type;
    public ImageSourceTask source;

    public ImageLoadParams(Context context, String name, String type) {
        this.context = context;
        this.name = name;
        this.type = type;
    }
}
