package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

/**
 * Screen size, and the gallery and camera pickers that answer the activity it was made with.
 */
public class DisplayHelper {
    private final Context context;
    private Uri cameraUri;

    public DisplayHelper(Context context) {
        this.context = context;
    }

    /**
     * [0] width and [1] height of the screen in pixels.
     */
    public int[] getScreenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Lets the user pick an image; its uri comes back as the result's data.
     */
    public void openGallery(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * The camera writes its photo to a new media store entry, whose content uri getCameraUri then
     * returns.
     */
    public void openCamera(int requestCode) {
        cameraUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public Uri getCameraUri() {
        return cameraUri;
    }
}
