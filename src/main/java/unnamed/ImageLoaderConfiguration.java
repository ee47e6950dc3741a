package unnamed;

import android.content.Context;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Configuration of ImageLoader, handed on to universal-image-loader's ImageLoaderConfiguration.
 * The Builder keeps the short names its caller uses.
 */
public class ImageLoaderConfiguration {

    final com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;

    private ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder;

        public Builder(Context context) {
            builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        }

        /**
         * Priority of the loading threads.
         */
        public Builder a(int threadPriority) {
            builder.threadPriority(threadPriority);
            return this;
        }

        /**
         * Keeps one size of each image in memory.
         */
        public Builder a() {
            builder.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        public Builder a(ImageMemoryCache memoryCache) {
            builder.memoryCache(memoryCache);
            return this;
        }

        /**
         * Disk cache size in bytes.
         */
        public Builder b(int diskCacheSize) {
            builder.diskCacheSize(diskCacheSize);
            return this;
        }

        public Builder tasksProcessingOrder(QueueProcessingType type) {
            builder.tasksProcessingOrder(type);
            return this;
        }

        /**
         * Logs each load.
         */
        public Builder b() {
            builder.writeDebugLogs();
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(builder.build());
        }
    }
}
