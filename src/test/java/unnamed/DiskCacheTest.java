/*
 * Tests SimpleDiskCache against real folders from a TemporaryFolder that is new for each test.
 * Saved files land directly in the cache folder under the name Md5FileNameGenerator gives for the
 * URI. A reserve folder takes over when the main one cannot be created, and a copy that is stopped
 * or that fails leaves no file behind.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/** SimpleDiskCache saves streams and bitmaps under the generated name. */
@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The method reference fits generate() into the FileNameGenerator interface, so the test
     * computes expected names the same way the cache does.
     */
    private final FileNameGenerator names = new Md5FileNameGenerator()::generate;
    private static final String URI = "http://example.com/caller.png";

    @Test
    public void streamAndBitmapAreSavedUnderTheGeneratedName() throws Exception {
        // The folder is not created beforehand; the cache makes it when it saves.
        File dir = new File(tmp.getRoot(), "cache");
        DiskCache cache = new SimpleDiskCache(dir, tmp.newFolder("reserve"), names);
        byte[] bytes = {1, 2, 3, 4, 5};
        // Passing a null listener copies the whole stream without progress callbacks.
        assertTrue(cache.saveStream(URI, new ByteArrayInputStream(bytes), null));
        File saved = new File(dir, names.generate(URI));
        assertEquals(saved, cache.getFile(URI));
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));

        String uri2 = "assets://contactimages/Anna.jpg";
        // The bitmap is written in an encoded form that BitmapFactory can decode back at 30 x 20.
        assertTrue(cache.saveBitmap(uri2, Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)));
        Bitmap back = BitmapFactory.decodeFile(new File(dir, names.generate(uri2)).getPath());
        assertEquals(30, back.getWidth());
        assertEquals(20, back.getHeight());
        // There is one file per URI, with no temporary files left beside them.
        assertEquals(2, dir.list().length);
    }

    @Test
    public void reserveFolderIsUsedWhenTheFirstCannotBeMade() throws Exception {
        // A path under a plain file can never become a folder, which forces the reserve into use.
        File blocked = new File(tmp.newFile("plain-file"), "cache");
        // The reserve is not created beforehand either; the cache makes it.
        File reserve = new File(tmp.getRoot(), "reserve");
        DiskCache cache = new SimpleDiskCache(blocked, reserve, names);
        assertTrue(cache.saveStream(URI, new ByteArrayInputStream(new byte[]{7}), null));
        assertTrue(new File(reserve, names.generate(URI)).isFile());
        assertEquals(new File(reserve, names.generate(URI)), cache.getFile(URI));
    }

    @Test
    public void failedCopyLeavesNoFile() throws Exception {
        File dir = tmp.newFolder("cache");
        DiskCache cache = new SimpleDiskCache(dir, null, names);
        // A listener that stops the copy.
        assertFalse(cache.saveStream(URI, new ByteArrayInputStream(new byte[100]), (current, total) -> false));
        // A stream that fails while read.
        InputStream broken = new InputStream() {
            @Override public int read() throws IOException { throw new IOException("gone"); }
        };
        // A read failure reaches the caller as the IOException itself, not as a false result.
        assertThrows(IOException.class, () -> cache.saveStream(URI, broken, null));
        // Neither attempt leaves a file, partial or temporary, in the folder.
        assertEquals(0, dir.list().length);
    }
}
