package app.upload;

import com.evdedex.infra.utils.ImageUtils;

import app.imagetask.ImageLoadTask;

import app.imagebundle.ImageLoadParams;

public class ByteArrayImageTask extends ImageLoadTask {
    public ByteArrayImageTask(ImageLoadParams params) {
        super(params);
    }

    /**
     * Writes the bytes into the FULL image folder of params.name and returns what
     * ImageUtils.saveImageToFolder gives back.
     */
    @Override
    public String saveImage(byte[] data) {
        return ImageUtils.saveImageToFolder(this.params.context,
                data,
                this.params.name,
                ImageUtils.ImageFolderType.FULL,
                null);
    }
}
