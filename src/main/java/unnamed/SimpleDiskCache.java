/*
 * Concrete disk cache that keeps all of BaseDiskCache's behaviour and only passes its constructor
 * arguments through.
 */
package unnamed;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

public class SimpleDiskCache extends BaseDiskCache {
    public SimpleDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        super(cacheDir, reserveCacheDir, fileNameGenerator);
    }
}
