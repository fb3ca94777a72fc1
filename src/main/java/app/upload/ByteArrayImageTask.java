package app.upload;

import com.evdedex.infra.utils.ImageUtils;

import app.imagetask.ImageLoadTask;

import app.imagebundle.ImageLoadParams;

public class ByteArrayImageTask extends ImageLoadTask {
    public ByteArrayImageTask(ImageLoadParams params) {
        super(params);
    }

    /**
     * Writes the bytes into the FULL image folder under params.fileName and returns what
     * ImageUtils.j gives back.
     */
    @Override
    public String saveImage(byte[] data) {
        return ImageUtils.j(this.params.context,
                data,
                this.params.fileName,
                ImageUtils.ImageFolderType.FULL,
                null);
    }
}
