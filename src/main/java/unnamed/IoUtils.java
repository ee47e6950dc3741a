package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers of the disk caches, handed on to universal-image-loader's IoUtils.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Told the bytes copied so far and the total; returning false stops the copy.
     */
    public interface ProgressListener extends com.nostra13.universalimageloader.utils.IoUtils.CopyListener {
    }

    /**
     * Copies in to out with a buffer of bufferSize bytes. Returns false when the listener stopped
     * the copy. Neither stream is closed.
     */
    public static boolean copyStream(InputStream in, OutputStream out, ProgressListener listener, int bufferSize) throws IOException {
        return com.nostra13.universalimageloader.utils.IoUtils.copyStream(in, out, listener, bufferSize);
    }

    public static void closeSilently(Closeable closeable) {
        com.nostra13.universalimageloader.utils.IoUtils.closeSilently(closeable);
    }
}
