package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Display options of ImageLoader, handed on to universal-image-loader's DisplayImageOptions.
 */
public class DisplayOptions {

    final DisplayImageOptions options;

    private DisplayOptions(DisplayImageOptions options) {
        this.options = options;
    }

    public static class DisplayOptionsBuilder {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public DisplayOptionsBuilder cacheInMemory(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        public DisplayOptionsBuilder cacheOnDisk(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        public DisplayOptionsBuilder considerExifParams(boolean consider) {
            builder.considerExifParams(consider);
            return this;
        }

        public DisplayOptionsBuilder imageScaleType(ImageScaleType scaleType) {
            builder.imageScaleType(scaleType);
            return this;
        }

        public DisplayOptionsBuilder bitmapConfig(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public DisplayOptions build() {
            return new DisplayOptions(builder.build());
        }
    }
}
