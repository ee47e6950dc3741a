package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Maps image URIs to cache files and writes image data into them.
 */
public interface DiskCache {
    File getFile(String imageUri);

    boolean saveStream(String imageUri, InputStream imageStream, IoUtils.ProgressListener listener) throws IOException;

    boolean saveBitmap(String imageUri, Bitmap bitmap) throws IOException;
}
