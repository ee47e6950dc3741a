/*
 * Caches images as files named by the name generator, choosing the directory in buildFile for
 * getFile and both save methods. Each save writes to a sibling ".tmp" file first and renames it
 * onto the final name only after the write reports success. When compressing, copying or renaming
 * fails, the temp file is deleted and the final name is left alone. Subclasses inherit this
 * behaviour and can change bufferSize, compressFormat and quality through the protected fields.
 */
package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseDiskCache implements DiskCache {

    /**
     * Passed to Bitmap.compress in saveBitmap; for PNG, Android ignores the quality argument.
     */
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

    /**
     * 32 * 1024 = 32768 bytes, used both as the BufferedOutputStream buffer and as the copy chunk
     * size in saveStream.
     */
    protected static final int DEFAULT_BUFFER_SIZE = 32 * 1024; // 32 Kb

    /**
     * Directory for file caching
     */
    protected final File cacheDir;
    /**
     * Reserve directory for file caching. It's used when the primary directory isn't available.
     */
    protected final File reserveCacheDir;

    /**
     * Turns an image URI into the file name that buildFile places under the chosen directory.
     */
    protected final FileNameGenerator fileNameGenerator;

    protected int bufferSize = DEFAULT_BUFFER_SIZE;

    protected Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
    /**
     * Compression quality from 0 to 100, passed to Bitmap.compress along with compressFormat.
     */
    protected int quality = 100;

    /**
     * @param cacheDir          Directory for file caching, must not be <b>null</b>
     * @param reserveCacheDir   reserve directory for file caching.
     *                          It's used when the primary directory isn't available. May be <b>null</b>.
     * @param fileNameGenerator Name generator for cached files, must not be <b>null</b>
     */
    public BaseDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        // Both checks run before any field is set, so a rejected argument never yields a
        // half-built cache.
        if (cacheDir == null) {
            throw new IllegalArgumentException("cacheDir argument must be not null");
        }
        if (fileNameGenerator == null) {
            throw new IllegalArgumentException("fileNameGenerator argument must be not null");
        }

        this.cacheDir = cacheDir;
        this.reserveCacheDir = reserveCacheDir;
        this.fileNameGenerator = fileNameGenerator;
    }

    @Override
    public File getFile(String imageUri) {
        return buildFile(imageUri);
    }

    @Override
    public boolean saveBitmap(String imageUri, Bitmap bitmap) throws FileNotFoundException {
        //生成文件路径
        File imageFile = buildFile(imageUri);

        //生成临时文件路径
        File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");

        boolean loaded = false;

        // Opened outside the try, so a FileNotFoundException here propagates to the caller;
        // nothing has been created yet that needs cleanup.
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
        try {
            // compress returns false when it can't encode; a thrown error instead closes the
            // stream, deletes the temp file and is rethrown, skipping the bitmap recycle.
            loaded = bitmap.compress(compressFormat, quality, os);
        } catch (Throwable e) {
            //关闭输出流
            IoUtils.closeSilently(os);
            //删除临时文件
            tmpFile.delete();
            throw e;
        }
        //关闭输出流
        IoUtils.closeSilently(os);

        //将临时文件重命名为文件
        if (loaded && !tmpFile.renameTo(imageFile)) {
            // A failed rename counts as a failed save, so the check below still removes the temp
            // file.
            loaded = false;
        }

        if (!loaded) {
            //删除临时文件
            tmpFile.delete();
        }

        //回收bitmap占用的java内存
        bitmap.recycle();
        // The bitmap was recycled just above on both success and failure, so callers must not use
        // it after a normal return.
        return loaded;
    }

    @Override
    public boolean saveStream(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
        //获取生成的图片路径
        File imageFile = buildFile(imageUri);
        //创建临时文件
        File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");

        boolean loaded = false;

        try {
            BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);

            try {
                // A thrown exception leaves loaded false, so the outer finally still deletes the
                // temp file before the exception propagates.
                loaded = IoUtils.copyStream(imageStream, os, listener, bufferSize);
            } finally {
                //关闭文件流
                IoUtils.closeSilently(os);
            }
        } finally {
            //重命名临时文件为目标文件
            if (loaded && !tmpFile.renameTo(imageFile)) {
                // Runs inside the finally, so rename and cleanup also happen when copying threw.
                loaded = false;
            }

            if (!loaded) {
                //如果加载失败,删除临时文件
                tmpFile.delete();
            }
        }
        return loaded;
    }

    /**
     * 生成文件路径
     * @param imageUri 图片资源uri
     * @return 文件
     */
    protected File buildFile(String imageUri) {
        String fileName = fileNameGenerator.generate(imageUri);
        File dir = cacheDir;

        // When cacheDir is missing and can't be created, the reserve is used if it exists or can
        // be made; otherwise dir stays cacheDir and the later file write fails.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            if (reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
                dir = reserveCacheDir;
            }
        }
        return new File(dir, fileName);
    }
}
