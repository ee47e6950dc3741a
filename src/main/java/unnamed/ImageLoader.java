package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The app's image loader, handed on to universal-image-loader's ImageLoader. Uris may be
 * "assets://", "file://", "content://" or "drawable://".
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    private final com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void init(ImageLoaderConfiguration config) {
        loader.init(config.configuration);
    }

    /**
     * Loads in the background and shows the image in view on the main thread.
     */
    public void displayImage(String uri, ImageView view, DisplayOptions options) {
        loader.displayImage(uri, view, options.options);
    }

    /**
     * Loads on the calling thread; null when the image can't be loaded.
     */
    public Bitmap loadBitmap(String uri) {
        return loader.loadImageSync(uri);
    }

    public Bitmap loadBitmap(String uri, DisplayOptions options) {
        return loader.loadImageSync(uri, options.options);
    }
}
