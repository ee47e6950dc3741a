package unnamed;

/**
 * Names the cache file of an image uri: universal-image-loader's FileNameGenerator, whose
 * generate(String) this inherits.
 */
public interface FileNameGenerator extends com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator {
}
