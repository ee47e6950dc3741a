package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Runtime permissions by id: 4 read contacts, 9 record audio, 12 and 13 write call log, 17 read
 * external storage. The id is also the request code, so BaseActivity hands the system's answer
 * back to the listener that asked.
 */
public class PermissionChecker {

    private static final SparseArray<PermissionResultListener> pending = new SparseArray<>();

    public interface PermissionResultListener {
        void onPermissionResult(int permissionId, boolean isGranted);
    }

    private static String permissionFor(int id) {
        switch (id) {
            case 4:
                return Manifest.permission.READ_CONTACTS;
            case 9:
                return Manifest.permission.RECORD_AUDIO;
            case 12:
            case 13:
                return Manifest.permission.WRITE_CALL_LOG;
            case 17:
                return Manifest.permission.READ_EXTERNAL_STORAGE;
            default:
                return null;
        }
    }

    public static boolean hasPermission(int id, Context context) {
        return ContextCompat.checkSelfPermission(context, permissionFor(id)) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A granted permission is answered at once; otherwise the system asks the user and the
     * listener hears the answer.
     */
    public static void requestPermission(Activity activity, int id, PermissionResultListener listener) {
        if (hasPermission(id, activity)) {
            listener.onPermissionResult(id, true);
        } else {
            pending.put(id, listener);
            ActivityCompat.requestPermissions(activity, new String[]{permissionFor(id)}, id);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        PermissionResultListener listener = pending.get(requestCode);
        if (listener != null) {
            pending.remove(requestCode);
            listener.onPermissionResult(requestCode, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
