/*
 * Exercises the path from a fired alarm to what a scheduled fake call does. Each test builds the
 * broadcast Intent for FakeCall_CallReceiver or FakeCall_NotifyReceiver and registers it with
 * AlarmManager. It then fires it through Robolectric's alarm shadow and drains the main looper, so
 * the receiver's effects exist before the assertions. The assertions read started activities,
 * posted notifications, the vibrator shadow and the inserts recorded on the content resolver,
 * which stand for call-log writes.
 */
package com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.CallLog;

import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.activity.FakeCall_CallScreenActivity;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.broadcastreceiver.FakeCall_CallReceiver;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.broadcastreceiver.FakeCall_NotifyReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;

import java.util.List;

import unnamed.AppConstants;
import unnamed.DatabaseHelper;
import unnamed.FakeCallPrefs;

/** The alarms AddCall sets, fired through their PendingIntents. */
@RunWith(RobolectricTestRunner.class)
public class CallAlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void saveCall() {
        // Robolectric gives each test a fresh application and database, so this record is the
        // first one and gets id 1, the id fireCall sends.
        new DatabaseHelper(app).insertCallRecord("UserDetail", "Ann", "555", "", 10000, "", "", 5, 0, "", "", 1);
    }

    /** The alarm SaveCallTask sets for call 1, 10 s ahead, fired. */
    private void fireCall(int callType) {
        // Call type 1 is the incoming call that opens a screen; the tests log types 2 and 3 as
        // outgoing and missed.
        Intent i = new Intent(app, FakeCall_CallReceiver.class).putExtra(AppConstants.userIdExtra, 1)
                .putExtra(AppConstants.screenExtra, 5).putExtra(AppConstants.notifyExtra, 0)
                .putExtra(AppConstants.callTypeExtra, callType);
        // Request code 11 is the call id plus the delay in seconds, 1 + 10.
        fire(i, 1 + 10);
    }

    private void fire(Intent i, int requestCode) {
        AlarmManager am = app.getSystemService(AlarmManager.class);
        // The trigger time is only recorded; fireAlarm sends the PendingIntent at once, without
        // moving the clock.
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 10000,
                PendingIntent.getBroadcast(app, requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT));
        shadowOf(am).fireAlarm(shadowOf(am).peekNextScheduledAlarm());
        // Without draining the looper, the broadcast would not yet have reached the receiver, and
        // no activity start or notification would be recorded.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every insert made through the app's content resolver, oldest first.
     */
    private List<ShadowContentResolver.InsertStatement> logged() {
        return shadowOf(app.getContentResolver()).getInsertStatements();
    }

    private ContentValues lastLog() {
        List<ShadowContentResolver.InsertStatement> l = logged();
        // Fails unless the newest insert went to the call log; on an empty list, get(-1) throws
        // instead.
        assertEquals(CallLog.Calls.CONTENT_URI, l.get(l.size() - 1).getUri());
        return l.get(l.size() - 1).getContentValues();
    }

    @Test
    public void incomingAlarmStartsCallScreenOrIsMissedWhileOneRuns() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        fireCall(1);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FakeCall_CallScreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra(AppConstants.userIdExtra, -1));
        assertEquals(5, started.getIntExtra(AppConstants.screenExtra, -1));
        // A receiver starting an activity from the application context needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(FakeCallPrefs.isActivityRunning(app));
        // An incoming call that opens the screen writes no log entry at this point.
        assertTrue(logged().isEmpty());

        // a second alarm while that screen runs: missed-call notification and log entry instead
        fireCall(1);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The missed-call notification is posted under the call's id, 1.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Ann 555", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(CallLog.Calls.MISSED_TYPE, (int) lastLog().getAsInteger(CallLog.Calls.TYPE));
        assertEquals("555", lastLog().getAsString(CallLog.Calls.NUMBER));
    }

    @Test
    public void outgoingAndMissedAreLoggedRestrictedOnlyForPrivateNumber() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        ShadowVibrator v = shadowOf(app.getSystemService(Vibrator.class));
        FakeCallPrefs.setVibrate(app, true);
        fireCall(2);
        ContentValues cv = lastLog();
        assertEquals(2, (int) cv.getAsInteger(CallLog.Calls.TYPE));
        assertEquals("555", cv.getAsString(CallLog.Calls.NUMBER));
        assertEquals("Ann", cv.getAsString(CallLog.Calls.CACHED_NAME));
        // With the private-number setting off, no presentation value is written at all.
        assertFalse(cv.containsKey(CallLog.Calls.NUMBER_PRESENTATION));
        // With vibration on, an outgoing call vibrates for 500 ms and opens no screen.
        assertEquals(500, v.getMilliseconds());
        assertTrue(v.isVibrating());
        assertNull(shadowOf(app).getNextStartedActivity());

        // One second lets the 500 ms vibration run out, so the next check shows whether the missed
        // call vibrates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FakeCallPrefs.setVibrate(app, false);
        FakeCallPrefs.setPrivate(app, true);
        fireCall(3);
        assertFalse(v.isVibrating());
        cv = lastLog();
        assertEquals(3, (int) cv.getAsInteger(CallLog.Calls.TYPE));
        assertEquals(CallLog.Calls.PRESENTATION_RESTRICTED, (int) cv.getAsInteger(CallLog.Calls.NUMBER_PRESENTATION));
        // Only two entries exist, the outgoing one and the missed one.
        assertEquals(2, logged().size());
    }

    @Test
    public void withoutCallLogPermissionNothingIsLogged() {
        FakeCallPrefs.setVibrate(app, true);
        fireCall(2);
        fireCall(1);
        fireCall(1);
        assertTrue(logged().isEmpty());
        // Without the permission, the outgoing alarm neither logs nor vibrates, even with
        // vibration on.
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        // The second incoming alarm, arriving while the first screen runs, still posts its one
        // missed-call notification.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void scheduledMissedCallNotificationIsPostedUnderItsId() {
        // A small icon is set because NotificationManager rejects a notification without one.
        Notification n = new Notification.Builder(app).setContentText("Ann 555").setSmallIcon(R.drawable.bt_0).build();
        // The request code matches the notification id, 11.
        fire(new Intent(app, FakeCall_NotifyReceiver.class).putExtra(FakeCall_NotifyReceiver.NOTIFICATION_ID_EXTRA, 11)
                .putExtra(FakeCall_NotifyReceiver.NOTIFICATION_EXTRA, n), 11);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).size());
        assertEquals("Ann 555", shadowOf(nm).getNotification(11).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
