/*
 * Checks that images reach ImageViews on three screens. The contact grid and the call-screen grid
 * show asset images, and the call screen shows a photo file saved with a call. Loading happens off
 * the main thread, so assertShows polls until the view holds a real bitmap and then compares its
 * size with the source's.
 */
package com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.activity.FakeCall_CallScreenActivity;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.activity.FakeCall_CallingScreenActivity;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.activity.FakeCall_ContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.AppConstants;
import unnamed.DatabaseHelper;

/** The loader AdApplication configures shows the grids' asset images and the caller's photo. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    @Test
    public void gridsShowTheirAssetImages() throws Exception {
        Activity contacts = Robolectric.buildActivity(FakeCall_ContactActivity.class).setup().get();
        // Draining the looper runs posted work so the grid's cells exist before getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = contacts.findViewById(R.id.gridviewcontact);
        // Six contact cells are expected.
        assertEquals(6, grid.getCount());
        // The assets' own sizes: contact photos are 64 x 64, call-screen previews 60 x 100.
        assertShows(grid.getChildAt(0).findViewById(R.id.ivroundedimageviewcontact), 64, 64);

        Activity screens = Robolectric.buildActivity(FakeCall_CallingScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView phones = screens.findViewById(R.id.gridviewselectphone);
        // Eight call-screen styles, the same eight that CallScreenTest drives.
        assertEquals(8, phones.getCount());
        assertShows(phones.getChildAt(0).findViewById(R.id.imageViewselectphone), 60, 100);
    }

    @Test
    public void callScreenShowsTheCallersPhoto() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0)); // the ringtone
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "caller.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 x 30 PNG, a size no asset has, so the later check proves this file was shown.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path is stored as the caller's photo; as the only record in a fresh database, it
        // gets id 1.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertCallRecord("UserDetail", "Anna", "555",
                photo.getPath(), 0, "", "", 0, 10000, "", "", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FakeCall_CallScreenActivity.class)
                .putExtra(AppConstants.userIdExtra, 1).putExtra(AppConstants.screenExtra, 0);
        Activity call = Robolectric.buildActivity(FakeCall_CallScreenActivity.class, intent).setup().get();
        assertShows(call.findViewById(R.id.ivcallimage), 40, 30);
    }

    /** Waits (up to 10 s) for the loader's threads and the main looper to set the image. */
    private static void assertShows(ImageView view, int width, int height) throws InterruptedException {
        // The adapters clear a cell first with setImageBitmap(null): a BitmapDrawable without a bitmap.
        for (int i = 0; i < 200 && bitmap(view) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = bitmap(view);
        // Still null after the wait means nothing was loaded.
        assertNotNull(shown);
        assertEquals(width, shown.getWidth());
        assertEquals(height, shown.getHeight());
    }

    private static Bitmap bitmap(ImageView view) {
        // instanceof is false for a null drawable, so an empty view also yields null.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }
}
