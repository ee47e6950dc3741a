/*
 * Reads and writes call settings in a single private SharedPreferences file named
 * "fake_call_pref", one key per setting. Each setter stores one value and saves it with a
 * synchronous commit; each getter returns a fixed default when the key is unset. Setters and
 * getters pair only by the key string, so a key renamed on one side reads back as the default on
 * the other.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.provider.Settings;

public class FakeCallPrefs {

    public static void setCallType(Context context, int callType) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fake_call_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit writes to disk before returning and blocks the calling thread; its boolean result
        // is ignored.
        editor.putInt("CALL_TYPE", callType);
        editor.commit();
    }

    public static int getCallType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fake_call_pref", Context.MODE_PRIVATE);
        // Returns 1 when no call type has been stored.
        return sharedPreferences.getInt("CALL_TYPE", 1);
    }

    public static void setTalkTime(Context context, long talkTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fake_call_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("talk_time", talkTime);
        editor.commit();
    }

    public static void setActivityRunning(Context context, boolean status) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fake_call_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Persisted, so a true value survives process restarts until setActivityRunning(false) is
        // called.
        editor.putBoolean("ACTIVITY_RUNNING", status);
        editor.commit();
    }

    public static void setRepeat(Context context, long repeatTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fake_call_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as a long under "REPEAT"; getRepeat reads the same key.
        editor.putLong("REPEAT", repeatTime);
        editor.commit();
    }

    public static void setRingtone(Context context, String ringtone) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fake_call_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as plain text; getRingtone returns it unchanged once it is set.
        editor.putString("RINGTONE", ringtone);
        editor.commit();
    }

    public static void setPrivate(Context context, boolean status) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fake_call_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IS_PRIVATE", status);
        editor.commit();
    }

    public static boolean isPrivate(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fake_call_pref", Context.MODE_PRIVATE);
        // Unset means false, so calls are not private by default.
        return sharedPreferences.getBoolean("IS_PRIVATE", false);
    }

    public static boolean isActivityRunning(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fake_call_pref", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("ACTIVITY_RUNNING", false);
    }

    public static void setRepeatCount(Context context, long count) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("fake_call_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored separately from the "REPEAT" value set by setRepeat.
        editor.putLong("REPEAT_COUNT", count);
        editor.commit();
    }

    public static void setVibrate(Context context, boolean status) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fake_call_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IS_VIBRATE", status);
        editor.commit();
    }

    public static boolean isVibrate(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fake_call_pref", Context.MODE_PRIVATE);
        // Unset means false, so vibration is off by default.
        return sharedPreferences.getBoolean("IS_VIBRATE", false);
    }

    public static long getTalkTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fake_call_pref", Context.MODE_PRIVATE);
        // This key is lowercase, unlike the others, and setTalkTime must use the same spelling.
        // Returns 0 when unset.
        return sharedPreferences.getLong("talk_time", 0);
    }

    public static long getRepeat(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fake_call_pref", Context.MODE_PRIVATE);
        // Returns 0 when unset.
        return sharedPreferences.getLong("REPEAT", 0);
    }

    public static long getRepeatCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fake_call_pref", Context.MODE_PRIVATE);
        // Returns 0 when no count has been stored.
        return sharedPreferences.getLong("REPEAT_COUNT", 0);
    }

    public static String getRingtone(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fake_call_pref", Context.MODE_PRIVATE);
        try {
            // The default title is computed on every call, even when a ringtone is already stored,
            // because Java evaluates the argument before getString runs.
            return sharedPreferences.getString("RINGTONE", RingtoneManager.getRingtone(context, Settings.System.DEFAULT_RINGTONE_URI).getTitle(context));
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when looking up the system default ringtone threw; a stored value is still
            // returned, otherwise the empty string.
            return sharedPreferences.getString("RINGTONE", "");
        }
    }
}
