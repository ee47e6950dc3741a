/*
 * Tests the schedule screen against real rows written through DatabaseHelper and real alarms held
 * by the alarm manager's shadow. save() writes a PNG photo and a call row, and for each notify id
 * it adds a Notification row and one or two broadcast alarms keyed by that id. alarms() reduces
 * the scheduled alarms to sorted receiver-plus-request-code strings, so cancellations can be
 * compared as sets. The tests cover listing calls and picking one back into the add-call form,
 * deleting one call, and the delete-all menu item, each confirmed through the latest alert dialog.
 */
package com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.activity.FakeCall_AddCallActivity;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.activity.FakeCall_SheduleActivity;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.broadcastreceiver.FakeCall_CallReceiver;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.broadcastreceiver.FakeCall_NotifyReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

import unnamed.AppConstants;
import unnamed.DatabaseHelper;

/** The schedule screen lists the saved calls, hands one back to AddCall, deletes one or all. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    /**
     * The database and alarm service below share this application with the activities under test,
     * so rows and alarms written here are what the screens see.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The counts asserted in each test include only what that test saves, so each test expects to
     * start with no rows.
     */
    private final DatabaseHelper db = new DatabaseHelper(app);
    private final AlarmManager am = app.getSystemService(AlarmManager.class);

    /** Saves a call with a photo file and, as SaveCallTask does, a Notification row and alarm per notify id. */
    private File save(String name, int message, int... notifyIds) throws IOException {
        // The photo sits in the app's files directory, and its path goes into the row; deleting a
        // call is expected to remove this file.
        File img = new File(app.getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            // A 4 x 4 bitmap saved as PNG is enough to give a real, decodable image file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The number is "555" plus the name's length, so "Ann" gives "5553"; the list shows the
        // time "10:00" and the date "01/02/2025".
        db.insertCallRecord("UserDetail", name, "555" + name.length(), img.getPath(), 10000, "10:00", "01/02/2025", 0, 0, "", "", 3);
        // The new row's id is taken from the last entry of getAllUsers, which relies on that list
        // being in insertion order.
        int id = (int) db.getAllUsers().get(db.getAllUsers().size() - 1).getId();
        for (int n : notifyIds) {
            db.insertNotification(id, n, message);
            set(new Intent(app, FakeCall_CallReceiver.class).putExtra(AppConstants.userIdExtra, id), n);
            // With message 1, a second alarm to the notify receiver reuses request code n; the
            // intents name different components, so the two PendingIntents are distinct and both
            // stay scheduled.
            if (message == 1) {
                set(new Intent(app, FakeCall_NotifyReceiver.class).putExtra(FakeCall_NotifyReceiver.NOTIFICATION_ID_EXTRA, n), n);
            }
        }
        return img;
    }

    private void set(Intent i, int requestCode) {
        // Setting an alarm with a PendingIntent equal to one already scheduled replaces that
        // alarm, so each receiver-and-code pair appears at most once.
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 10000, PendingIntent.getBroadcast(app, requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /** Scheduled alarms as receiver + request code, e.g. "CallReceiver11". */
    private Set<String> alarms() {
        // The TreeSet sorts and drops duplicates, so comparisons ignore the order in which alarms
        // were scheduled.
        Set<String> s = new TreeSet<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            // The greedy ".*_" strips everything through the last underscore, so the call
            // receiver's short class name becomes "CallReceiver"; with request code 21 the entry
            // is "CallReceiver21".
            s.add(shadowOf(a.operation).getSavedIntent().getComponent().getShortClassName().replaceAll(".*_", "")
                    + shadowOf(a.operation).getRequestCode());
        }
        return s;
    }

    /**
     * Presses the positive button of the most recent dialog, then drains the main looper so that
     * work posted by the click has run before the asserts.
     */
    private void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean deleteAllShown(Activity a) {
        // Reads the visibility the activity last set on this item of the menu the shadow captured.
        return shadowOf(a).getOptionsMenu().findItem(R.id.deletedata).isVisible();
    }

    @Test
    public void savedCallsAreListedAndAPickFillsAddCallsForm() throws IOException {
        // Ann with message 0 gets one call row, notify id 11 and a single CallReceiver alarm.
        File ann = save("Ann", 0, 11);
        // The background part of each AsyncTask now runs synchronously on the caller; idling the
        // main looper afterwards delivers the task's result callbacks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // AddCall's ringtone
        FakeCall_AddCallActivity add = Robolectric.buildActivity(FakeCall_AddCallActivity.class).setup().get();
        // Saving the empty form adds a second call row, which is why the schedule lists two
        // entries and the second shows the unknown-number name.
        add.findViewById(R.id.btnsave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The save opens the schedule screen for a result, with request code 4139.
        ShadowActivity.IntentForResult opened = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(4139, opened.requestCode);

        FakeCall_SheduleActivity s = Robolectric.buildActivity(FakeCall_SheduleActivity.class, opened.intent).setup().get();
        ListView list = s.findViewById(R.id.listviewshedule);
        // The two entries are Ann, first, and the call that AddCall saved.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.tvname)).getText().toString());
        assertEquals("10:00", ((TextView) list.getChildAt(0).findViewById(R.id.tvtime)).getText().toString());
        assertEquals("01/02/2025", ((TextView) list.getChildAt(0).findViewById(R.id.tvdate)).getText().toString());
        assertEquals(app.getString(R.string.unknown_number),
                ((TextView) list.getChildAt(1).findViewById(R.id.tvname)).getText().toString());

        // Picking a row returns its contact to the caller and finishes the screen.
        shadowOf(list).performItemClick(0);
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        Intent picked = shadowOf(s).getResultIntent();
        assertEquals("Ann", picked.getStringExtra(AppConstants.contactNameExtra));
        assertEquals("5553", picked.getStringExtra(AppConstants.contactPhoneExtra));
        assertEquals(ann.getPath(), picked.getStringExtra(AppConstants.contactImageExtra));

        // Delivers the result back to AddCall under the original request; its name and number
        // fields then show the pick.
        shadowOf(add).receiveResult(opened.intent, Activity.RESULT_OK, picked);
        assertEquals("Ann", ((TextView) add.findViewById(R.id.etname)).getText().toString());
        assertEquals("5553", ((TextView) add.findViewById(R.id.etnumber)).getText().toString());
    }

    @Test
    public void deletingOneCancelsItsAlarmsAndRemovesItsImageAndRows() throws IOException {
        // Ann has notify ids 11 and 12 with message 1, which gives four alarms (CallReceiver and
        // NotifyReceiver for each id); Bob adds only CallReceiver21.
        File ann = save("Ann", 1, 11, 12);
        File bob = save("Bob", 0, 21);
        FakeCall_SheduleActivity s = Robolectric.buildActivity(FakeCall_SheduleActivity.class).setup().get();
        ListView list = s.findViewById(R.id.listviewshedule);
        // The delete icon on Ann's row only opens a confirmation; nothing is removed until
        // confirm().
        list.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        confirm();
        // All four of Ann's alarms are gone, so deleting a call cancels both receivers for every
        // one of its notify ids.
        assertEquals(Set.of("CallReceiver21"), alarms());
        assertFalse(ann.exists());
        assertTrue(bob.exists());
        assertEquals(1, db.getAllUsers().size());
        assertEquals("Bob", db.getAllUsers().get(0).getName());
        assertEquals(1, db.getAllNotifications().size());
        assertEquals(21, db.getAllNotifications().get(0).getNotifyId());
        assertEquals(1, list.getAdapter().getCount());
        // One call is left, so delete-all is still offered.
        assertTrue(deleteAllShown(s));

        // the last one gone: the delete-all item goes too
        shadowOf(Looper.getMainLooper()).idle();
        // Bob's row is now at position 0.
        list.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        confirm();
        assertTrue(alarms().isEmpty());
        assertFalse(bob.exists());
        assertTrue(db.getAllUsers().isEmpty());
        // Removing the last call hides the delete-all item.
        assertFalse(deleteAllShown(s));
    }

    @Test
    public void deleteAllEmptiesBothTablesAndCancelsEveryAlarm() throws IOException {
        File ann = save("Ann", 1, 11, 12);
        File bob = save("Bob", 0, 21);
        FakeCall_SheduleActivity s = Robolectric.buildActivity(FakeCall_SheduleActivity.class).setup().get();
        assertTrue(deleteAllShown(s));
        // Fires the menu item as if the user chose it, which opens the confirmation dialog.
        shadowOf(s).getOptionsMenu().performIdentifierAction(R.id.deletedata, 0);
        confirm();
        assertTrue(alarms().isEmpty());
        // Both photo files go along with their rows.
        assertFalse(ann.exists() || bob.exists());
        assertTrue(db.getAllUsers().isEmpty());
        assertTrue(db.getAllNotifications().isEmpty());
        // After delete-all the list has no adapter at all, rather than an empty one.
        assertNull(((ListView) s.findViewById(R.id.listviewshedule)).getAdapter());
        assertFalse(deleteAllShown(s));

        // opened with nothing saved, the item is not offered
        assertFalse(deleteAllShown(Robolectric.buildActivity(FakeCall_SheduleActivity.class).setup().get()));
    }
}
