package unnamed;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

/**
 * Memory cache of the image loader: universal-image-loader's weak-reference cache, whose bitmaps
 * the garbage collector may take back.
 */
public class ImageMemoryCache extends WeakMemoryCache {
}
