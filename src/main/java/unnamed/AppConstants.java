/*
 * Collects shared static values: image-loading options, string keys, dialog ids, and two helpers,
 * one converting dp to pixels and one building a pulsing fade animation.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class AppConstants
{

    /**
     * Used by the grid adapters. It caches images in memory and on disk, honours EXIF orientation
     * and downsamples by whole-number factors. It also decodes to RGB_565, which takes two bytes
     * per pixel instead of four.
     */
    public static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public static String repeatExtra = "repeat";
    public static String repeatCountExtra = "repeatcount";
    public static String vibrateExtra = "vibrate";
    public static String ringtoneExtra = "ringtone";
    public static String nameExtra = "name";

    public static String notifyExtra = "notify";
    public static String privateExtra= "private";
    public static String contactImageExtra = "contactimage";
    public static String contactNameExtra = "contactname";
    public static String contactPhoneExtra = "contactphone";
    public static String screenExtra = "screen";
    public static String callTypeExtra = "calltype";
    public static String blank="";
    public static String userIdExtra = "userid";
    public static String positionExtra = "position";

    public static String blankLabel="";
    public static String blankText="";
    public static int repeatDialogId=1253;
    public static int setTimeDialogId=7946;
    public static int talkTimeDialogId=4836;


    public static String activityRunningExtra = "activityrunning";

    public static String repeatModeReverse="2";

    /**
     * Scales by densityDpi over the 160 dpi baseline; for example 10 dp on a 480 dpi screen gives
     * 10 * 3 = 30 px.
     */
    public static float dpToPixels(float dp, Context context) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * Fades from full to half opacity over 500 ms and then back, repeating forever, so one full
     * pulse lasts one second.
     */
    public static Animation createPulseAnimation() {
        Animation ainmation = new AlphaAnimation(1.0f, 0.5f);
        ainmation.setDuration(500);
        ainmation.setInterpolator(new LinearInterpolator());
        ainmation.setRepeatCount(Animation.INFINITE);
        ainmation.setRepeatMode(Animation.REVERSE);
        return ainmation;
    }
}
