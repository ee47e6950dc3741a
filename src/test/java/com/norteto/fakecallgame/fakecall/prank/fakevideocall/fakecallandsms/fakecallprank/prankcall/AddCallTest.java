/*
 * Robolectric tests for the add-call screen. Each test builds the screen, drives its controls
 * through the click, item and ok helpers, and then checks several results. These include the
 * UserDetail, Notification and AudioRecord tables read through q, the alarms scheduled for the
 * call and notify receivers, the stored preferences and the activities started for a result. Every
 * click is followed by a one-second idle of the main looper, so posted work and the screen's click
 * guard pass before the next step. A test content provider answers contact and media queries, and
 * picker results are fed back with receiveResult.
 */
package com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.activity.FakeCall_AddCallActivity;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.activity.FakeCall_CallingScreenActivity;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.activity.FakeCall_ContactActivity;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.activity.FakeCall_SheduleActivity;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.broadcastreceiver.FakeCall_CallReceiver;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.broadcastreceiver.FakeCall_NotifyReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import unnamed.DatabaseHelper;
import unnamed.FakeCallPrefs;

/** The add-call screen composes, fills and saves a fake call. */
@RunWith(RobolectricTestRunner.class)
public class AddCallTest {
    /**
     * The application all tests share for the database, the alarm manager and the content
     * resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Answers system contacts (contact, then its phone) and device music for "media". */
    public static class Provider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Chooses its answer by uri path: "phones" gets one number row, other "contacts" paths get
         * one contact with a phone and a photo uri, and everything else gets two music rows; the
         * phones check comes first so a path holding both words gets the number row.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c;
            if (u.getPath().contains("phones")) {
                c = new MatrixCursor(new String[]{"data1"});
                c.addRow(new Object[]{"555 0101"});
            } else if (u.getPath().contains("contacts")) {
                c = new MatrixCursor(new String[]{"_id", "has_phone_number", "display_name", "photo_uri"});
                c.addRow(new Object[]{"7", "1", "Zoe", "content://com.android.contacts/contacts/7/photo"});
            } else {
                c = new MatrixCursor(new String[]{"_display_name", "_id", "_data", "album", "album_id", "artist", "artist_id", "_size", "duration"});
                for (String n : new String[]{"Alpha.mp3", "Beta.mp3"}) {
                    // The _data column is the path the screen later saves as audiopath, which the
                    // voice clip test checks for the first row.
                    c.addRow(new Object[]{n, 1, new File(getContext().getFilesDir(), n).getPath(), "", 1, "", 1, 2048, 65000});
                }
            }
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // Runs AsyncTask work on the calling thread, so background loading has finished by the
        // next line of a test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // every ringtone and clip is playable media
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(65000, 0));
    }

    /**
     * setup runs create, start and resume, so the returned activity is ready for clicks.
     */
    private static FakeCall_AddCallActivity start() {
        return Robolectric.buildActivity(FakeCall_AddCallActivity.class).setup().get();
    }

    private static void idle() {
        // Advances the paused main looper by one second, running any delayed posts that fall due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View v(Object o, int id) {
        // Lets one helper find views either on an activity or inside a dialog.
        return o instanceof Activity ? ((Activity) o).findViewById(id) : ((Dialog) o).findViewById(id);
    }

    /** Clicks, then lets the screen's 700 ms double-tap guard and posted work pass. */
    private static void click(Object o, int id) {
        v(o, id).performClick();
        idle();
    }

    private static String text(Object o, int id) {
        return ((TextView) v(o, id)).getText().toString();
    }

    private static Dialog dlg() {
        // The most recently shown dialog, so the helpers act on whichever dialog the last click
        // opened.
        return ShadowDialog.getLatestDialog();
    }

    /** Picks a row of the latest list dialog. */
    private static void item(int position) {
        ((ListView) dlg().findViewById(R.id.listView)).performItemClick(null, position, 0);
    }

    /**
     * Presses the positive button of the latest dialog, which must be an AlertDialog, then idles.
     */
    private static void ok() {
        ((AlertDialog) dlg()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static IntentForResult next(Activity a) {
        // Takes the next activity started for a result, or null when none is left; each call uses
        // one up.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** First column of the first row. */
    private String q(String sql) {
        // Opens a new helper on the app's database; the try block closes the cursor, and an empty
        // result gives null.
        try (Cursor c = new DatabaseHelper(app).getReadableDatabase().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private String row() {
        // Joins the first row's columns with commas, so "Unknown,0123456789,10000,15000,3,0,"
        // reads as name, phone, time in ms, talk time in ms, call type, screen style and an empty
        // audio path.
        return q("select name||','||phone||','||time||','||talktime||','||calltype||','||srcstate||','||audiopath from UserDetail");
    }

    /** Whole seconds from t0 to the alarms that go to the receiver, all elapsed-realtime wake-ups. */
    private List<Long> alarms(long t0, Class<?> receiver) {
        List<Long> out = new ArrayList<>();
        // Walks every scheduled alarm and keeps only those whose pending intent names the given
        // receiver class.
        for (ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                // Each matching alarm must be an elapsed-realtime wake-up, because the offset
                // below is measured against elapsedRealtime.
                assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, a.type);
                // Integer division truncates, so an alarm 30400 ms after t0 reads as 30.
                out.add((a.triggerAtTime - t0) / 1000);
            }
        }
        // Sorted so the order in which the screen scheduled the alarms does not matter.
        Collections.sort(out);
        return out;
    }

    /** Saves and returns elapsedRealtime at the save. */
    private static long save(Activity a) {
        // Read before the click, because the click then idles a second; offsets are measured from
        // the moment of saving.
        long t0 = SystemClock.elapsedRealtime();
        click(a, R.id.btnsave);
        return t0;
    }

    private static Bitmap photo(Activity a) {
        // Expects the photo view to hold a BitmapDrawable; the tests compare these bitmaps by
        // identity to see whether a source replaced the photo.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.ivroundedimageview)).getDrawable()).getBitmap();
    }

    /** Opens the photo's source dialog, taps a source, returns what it started. */
    private static IntentForResult source(Activity a, int id) {
        // Tapping the photo opens the source dialog, and the id then chooses gallery, camera,
        // system contact or built-in contacts.
        click(a, R.id.ivroundedimageview);
        click(dlg(), id);
        return next(a);
    }

    /** Picks a built-in contact on the real contacts screen and hands the pick back; the number shown. */
    private static String pickContact(FakeCall_AddCallActivity a, int position) {
        // The built-in contacts choice starts the contacts screen with request code 167.
        IntentForResult f = source(a, R.id.tvdialogdefault);
        assertEquals(167, f.requestCode);
        // Runs the real contacts screen from the intent the add-call screen sent, so its grid and
        // result are the ones the app produces.
        FakeCall_ContactActivity c = Robolectric.buildActivity(FakeCall_ContactActivity.class, f.intent).setup().get();
        ((GridView) c.findViewById(R.id.gridviewcontact)).performItemClick(null, position, 0);
        // Hands the contacts screen's result code and intent back as though it had just finished.
        shadowOf(a).receiveResult(f.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        return text(a, R.id.etnumber);
    }

    /**
     * Builds one call through every main control, then checks the saved row, the alarms and the
     * notification rows. Private number replaces the name, vibrate is stored in the preferences,
     * and missed call reveals the message control. Talk time takes row 1 for 30 sec. The repeat
     * lists take row 0 for a 1 min interval and then row 2 for 3 times. The start time takes row 1
     * for 30 sec.
     */
    @Test
    public void composeAndSaveCall() {
        FakeCall_AddCallActivity a = start();
        ((EditText) a.findViewById(R.id.etname)).setText("Ann");
        ((EditText) a.findViewById(R.id.etnumber)).setText("555");
        // With private number on, the name field is disabled and the row is saved with "Private
        // number" instead of the typed name.
        click(a, R.id.llprivatenumbertoggle);
        assertFalse(a.findViewById(R.id.etname).isEnabled());
        click(a, R.id.llvibratetoogle);
        assertEquals("Vibrate ON", text(a, R.id.tvvibrate));
        assertTrue(FakeCallPrefs.isVibrate(a));
        click(a, R.id.llmisscall);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llmessagenotification).getVisibility());
        // Ticking the message box makes each Notification row store 1 in messagenotification.
        click(a, R.id.checkboxmessage);
        click(a, R.id.lltalktime);
        item(1);
        click(a, R.id.llrepeat);
        item(0);
        item(2);
        click(a, R.id.set_time);
        item(1);
        assertEquals("30 sec 3 times, 1 min 30 sec",
                text(a, R.id.tvtalktime) + " " + text(a, R.id.tvrepeat) + " " + text(a, R.id.tv_set_value));
        long t0 = save(a);
        // Both time and talktime are 30000 ms, the call type is 3 and the screen style is 0.
        assertEquals("Private number,555,30000,30000,3,0,", row());
        // 30 s, then each repeat 1 min interval + 30 s talk later
        assertEquals(asList(30L, 120L, 210L), alarms(t0, FakeCall_CallReceiver.class));
        assertEquals(asList(30L, 120L, 210L), alarms(t0, FakeCall_NotifyReceiver.class));
        // Each expected notifyId equals the alarm offset in seconds plus the user id: 30 + 1 = 31,
        // 120 + 1 = 121 and 210 + 1 = 211 here, and 32, 122 and 212 for user 2 below.
        assertEquals("1:31:1,1:121:1,1:211:1", q("select group_concat(user_id||':'||notifyId||':'||messagenotification) from Notification"));
        IntentForResult f = next(a);
        // After saving, the screen starts the schedule screen with request code 4139.
        assertEquals(4139, f.requestCode);
        assertEquals(FakeCall_SheduleActivity.class.getName(), f.intent.getComponent().getClassName());
        save(a); // a second save starts again from the "30 sec" the screen shows
        // The second save becomes user 2 with its own time and its own three notification rows.
        assertEquals("30000 2:32,2:122,2:212", q("select time from UserDetail where id = 2") + " "
                + q("select group_concat(user_id||':'||notifyId) from Notification where user_id = 2"));
    }

    /**
     * A fresh screen shows 15 sec of talk time and no repeats. Saving a missed call with nothing
     * typed stores the default name and number and schedules one call alarm at 10 s. It schedules
     * no notify alarm and writes one Notification row whose message flag is 0.
     */
    @Test
    public void firstRunDefaultsBlankCallerAndMissedWithoutAlert() {
        FakeCall_AddCallActivity a = start();
        assertEquals("15 sec", text(a, R.id.tvtalktime));
        assertEquals("0 times, 0 min", text(a, R.id.tvrepeat));
        click(a, R.id.llmisscall);
        long t0 = save(a);
        assertEquals("Unknown,0123456789,10000,15000,3,0,", row());
        assertEquals(asList(10L), alarms(t0, FakeCall_CallReceiver.class));
        assertTrue(alarms(t0, FakeCall_NotifyReceiver.class).isEmpty());
        assertEquals("1:11:0", q("select user_id||':'||notifyId||':'||messagenotification from Notification"));
    }

    /**
     * Custom talk time and repeat interval come from the custom dialog's number field, and an
     * empty field leaves both the label and the stored preference unchanged. After a custom
     * interval the count list still follows, where row 1 means 2 times.
     */
    @Test
    public void customValues() {
        FakeCall_AddCallActivity a = start();
        click(a, R.id.lltalktime);
        click(dlg(), R.id.btncustom);
        click(dlg(), R.id.btnok); // empty: nothing changes
        assertEquals("15 sec", text(a, R.id.tvtalktime));
        assertEquals(15, FakeCallPrefs.getTalkTime(a));
        click(a, R.id.lltalktime);
        click(dlg(), R.id.btncustom);
        ((EditText) dlg().findViewById(R.id.etcustomvalue)).setText("20");
        click(dlg(), R.id.btnok);
        click(a, R.id.llrepeat);
        click(dlg(), R.id.btncustom);
        ((EditText) dlg().findViewById(R.id.etcustomvalue)).setText("5");
        click(dlg(), R.id.btnok);
        item(1); // the count follows: 2 times
        assertEquals("20 sec 2 times, 5 min", text(a, R.id.tvtalktime) + " " + text(a, R.id.tvrepeat));
        assertEquals(20, FakeCallPrefs.getTalkTime(a));
        assertEquals(5, FakeCallPrefs.getRepeat(a));
        long t0 = save(a);
        assertEquals("Unknown,0123456789,10000,20000,1,0,", row());
        // Two times gives two call alarms; the second lands at 10 + 300 + 20 = 330 s, that is, the
        // start, the 5 min interval and the 20 s talk time, the same sum as 30 + 60 + 30 = 120 in
        // the first test.
        assertEquals(asList(10L, 330L), alarms(t0, FakeCall_CallReceiver.class));
    }

    /**
     * A custom time one minute in the past is refused with a toast and nothing is saved. Tomorrow
     * at 10:30 saves at once, storing the time and a dd/MM/yyyy date, and schedules the call alarm
     * for the wall-clock gap to that moment.
     */
    @Test
    public void customDateAndTime() throws Exception {
        Calendar at = Calendar.getInstance();
        if (at.get(Calendar.HOUR_OF_DAY) + at.get(Calendar.MINUTE) == 0) {
            Thread.sleep(60000); // at 00:00 no earlier minute of today exists
        }
        FakeCall_AddCallActivity a = start();
        click(a, R.id.set_time);
        click(dlg(), R.id.btncustom);
        // The date dialog opens first; accepting it unchanged picks today, and the time dialog
        // follows.
        ok(); // today
        at = Calendar.getInstance();
        at.add(Calendar.MINUTE, -1);
        ((TimePickerDialog) dlg()).updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        ok();
        assertEquals("Past date & time inserted.", ShadowToast.getTextOfLatestToast());
        assertNull(q("select id from UserDetail"));

        click(a, R.id.set_time);
        click(dlg(), R.id.btncustom);
        at.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePickerDialog) dlg()).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        ok();
        ((TimePickerDialog) dlg()).updateTime(10, 30);
        long t0 = SystemClock.elapsedRealtime();
        ok(); // saves at once
        // Rebuilds the expected moment at 10:30:00.000 on the chosen day to compare with the
        // stored strings and the alarm.
        at.set(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH), 10, 30, 0);
        at.set(Calendar.MILLISECOND, 0);
        assertEquals("10:30 " + new SimpleDateFormat("dd/MM/yyyy").format(at.getTime()), q("select savedtime||' '||saveddate from UserDetail"));
        // The alarm offset in whole seconds must match the wall-clock gap within 2 seconds, which
        // covers truncation and the idle.
        assertEquals((at.getTimeInMillis() - System.currentTimeMillis()) / 1000.0, alarms(t0, FakeCall_CallReceiver.class).get(0), 2);
        // Saving from the time dialog also opens the schedule screen.
        assertEquals(4139, next(a).requestCode);
    }

    /**
     * Fills the caller from each photo source in turn: gallery with request 4325, camera with
     * 7589, built-in contact with 167 and system contact with 456. Each source must replace the
     * photo bitmap. A gallery pick also turns private number off and enables the name field again.
     */
    @Test
    public void callerFromEachSource() throws Exception {
        Robolectric.setupContentProvider(Provider.class, "com.android.contacts");
        shadowOf(app).grantPermissions(READ_CONTACTS, READ_EXTERNAL_STORAGE);
        // One asset image supplies the bytes for every picked uri.
        byte[] jpg = app.getAssets().open("contactimages/Anna.jpg").readAllBytes();
        // Private number starts on, so the gallery pick can show it being cleared.
        FakeCallPrefs.setPrivate(app, true);
        FakeCall_AddCallActivity a = start();
        Bitmap before = photo(a);

        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpg));
        IntentForResult f = source(a, R.id.tvdialoggallery);
        assertEquals(4325, f.requestCode);
        shadowOf(a).receiveResult(f.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // assertNotSame reads the old bitmap before before is reassigned, so each source must
        // produce a new bitmap.
        assertNotSame(before, before = photo(a));
        assertEquals(64, before.getWidth());
        assertFalse(FakeCallPrefs.isPrivate(a));
        assertTrue(a.findViewById(R.id.etname).isEnabled());

        f = source(a, R.id.tvdialogcamera);
        assertEquals(7589, f.requestCode);
        // The screen reads the photo from the camera intent's output uri, so the bytes are
        // registered for that uri before a result with no data intent is returned.
        Uri shot = f.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(shot, () -> new ByteArrayInputStream(jpg));
        shadowOf(a).receiveResult(f.intent, Activity.RESULT_OK, null);
        assertNotSame(before, before = photo(a));

        String number = pickContact(a, 1);
        assertEquals("Ben", text(a, R.id.etname));
        // The screen keeps 81 numbers in numberStrings, and the built-in contact at position 1
        // gets entry 1.
        List<?> numbers = ReflectionHelpers.getField(a, "numberStrings");
        assertEquals(81, numbers.size());
        assertEquals(numbers.get(1), number);
        assertNotSame(before, before = photo(a));

        // With name and number already filled, the contact source first asks for confirmation, so
        // no picker starts until ok.
        assertNull(source(a, R.id.tvdialogcontact)); // fields filled: asks first
        ok();
        f = next(a);
        assertEquals(456, f.requestCode);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(
                Uri.parse("content://com.android.contacts/contacts/7/photo"), () -> new ByteArrayInputStream(jpg));
        // From the returned contact uri, the provider answers with the contact row and then its
        // phone row, which fill the name and the number.
        shadowOf(a).receiveResult(f.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        assertEquals("Zoe 555 0101", text(a, R.id.etname) + " " + text(a, R.id.etnumber));
        assertNotSame(before, photo(a));
    }

    /** The system's answer to a permission request the screen made. */
    private static void answer(Activity a, IntentForResult request, String permission, int result) {
        // Only a permission request intent is answered, with one permission name and one result in
        // the extras the system returns.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    /**
     * A denied storage permission starts no gallery picker, while a granted contacts permission
     * goes on to the contact picker with request 456.
     */
    @Test
    public void refusedPermissionOpensNothing() {
        FakeCall_AddCallActivity a = start();
        answer(a, source(a, R.id.tvdialoggallery), READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        // source already took the permission request itself, so null here means nothing further
        // was started.
        assertNull(next(a));
        answer(a, source(a, R.id.tvdialogcontact), READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
        assertEquals(456, next(a).requestCode);
    }

    /**
     * Tapping a clip in the list previews it at once and names it on the screen. Done closes the
     * dialog, ends the player and marks the voice icon as set. The clip's path is then saved as
     * audiopath.
     */
    @Test
    public void voiceClipPreviewedChosenAndSaved() {
        Robolectric.setupContentProvider(Provider.class, "media");
        String path = new File(app.getFilesDir(), "Alpha.mp3").getPath();
        FakeCall_AddCallActivity a = start();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
        click(a, R.id.voice_view);
        Dialog d = dlg();
        ((ListView) d.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals("Alpha.mp3", text(a, R.id.tv_voice_value));
        click(d, R.id.btndone);
        assertFalse(d.isShowing());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState()); // preview stopped
        assertEquals(R.drawable.record_done, shadowOf(((ImageView) a.findViewById(R.id.ivvoice)).getDrawable()).getCreatedFromResId());
        save(a);
        assertEquals(path, q("select audiopath from UserDetail"));

        // A clip that can't be prepared is not started, from its row or its play button
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unreadable"));
        players.clear();
        ShadowMediaPlayer.setCreateListener((p, s) -> {
            players.add(s);
            s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT); // as on a device
        });
        click(a, R.id.voice_view);
        ListView list = dlg().findViewById(R.id.listView);
        list.performItemClick(null, 0, 0);
        // Takes a row view from the adapter and presses its play button, the second way to start a
        // preview.
        list.getAdapter().getView(0, null, list).findViewById(R.id.play_audio_imageview).performClick();
        // Both attempts created a player, and with ASSERT behaviour a start on an unprepared
        // player fails the test, so none may have started.
        assertEquals(2, players.size());
        assertTrue(players.stream().noneMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
    }

    /**
     * A long press on row 1 followed by ok deletes the file and drops it from the list. Recording
     * under a typed name stores that name plus ".mp3" in the audio folder of the app's external
     * files directory.
     */
    @Test
    public void voiceClipDeletedAndRecorded() throws Exception {
        Robolectric.setupContentProvider(Provider.class, "media");
        File beta = new File(app.getFilesDir(), "Beta.mp3");
        // The file has to exist so its deletion can be seen.
        assertTrue(beta.createNewFile());
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        FakeCall_AddCallActivity a = start();
        click(a, R.id.voice_view);
        Dialog d = dlg();
        ListView list = d.findViewById(R.id.listView);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        ok();
        assertFalse(beta.exists());
        assertEquals(1, list.getAdapter().getCount());
        click(d, R.id.btnvoice);
        ((EditText) dlg().findViewById(R.id.etcustomvalue)).setText("memo");
        click(dlg(), R.id.btnok); // start
        click(dlg(), R.id.btnok); // end
        assertEquals("memo.mp3 " + new File(a.getExternalFilesDir(null), "audio/memo.mp3"),
                q("select audioname||' '||audiopath from AudioRecord"));
    }

    @Test
    public void ringtoneAndSettingsStoredAndShown() {
        FakeCall_AddCallActivity a = start();
        click(a, R.id.llringtone);
        IntentForResult f = next(a);
        // The ringtone row opens the system ringtone picker with request 999; the picked uri is
        // stored as a string and shown as its name.
        assertEquals(999, f.requestCode);
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, f.intent.getAction());
        Uri bells = Uri.parse("content://media/internal/audio/media/Bells");
        shadowOf(a).receiveResult(f.intent, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, bells));
        assertEquals(bells.toString(), FakeCallPrefs.getRingtone(a));
        assertEquals("Bells", text(a, R.id.tvringtonename));

        // The settings dialog shows and edits the same preferences as the main screen's rows, and
        // both update together.
        click(a, R.id.settings_view);
        Dialog s = dlg();
        assertEquals("Bells", text(s, R.id.tv_ring_value));
        click(s, R.id.ring_time);
        assertEquals(999, next(a).requestCode);
        // Toggling vibrate in the settings stores it in the preferences, just as the main row
        // does.
        click(s, R.id.vibrate_nav_icon);
        assertEquals("ON", text(s, R.id.tv_vibrate_value));
        assertTrue(FakeCallPrefs.isVibrate(a));
        click(s, R.id.talk_time);
        item(2);
        click(s, R.id.repeat_time);
        item(1);
        item(1);
        assertEquals("60 sec 60 sec 2 times, 2 min 2 times, 2 min", text(s, R.id.tv_talk_value) + " " + text(a, R.id.tvtalktime)
                + " " + text(s, R.id.tv_repeat_value) + " " + text(a, R.id.tvrepeat));
        click(s, R.id.call_type_time);
        ((AlertDialog) dlg()).getListView().performItemClick(null, 2, 0);
        // Row 2 of the call type list is Missed, which is stored as call type 3.
        assertEquals("Missed", text(s, R.id.tv_call_type_value));
        assertEquals("60 2 2 3", FakeCallPrefs.getTalkTime(a) + " " + FakeCallPrefs.getRepeat(a) + " "
                + FakeCallPrefs.getRepeatCount(a) + " " + FakeCallPrefs.getCallType(a));
        save(a);
        assertEquals("Unknown,0123456789,10000,60000,3,0,", row());

        FakeCall_AddCallActivity b = start(); // stored choices shown on open
        assertEquals("Bells 60 sec 2 times, 2 min", text(b, R.id.tvringtonename) + " " + text(b, R.id.tvtalktime) + " " + text(b, R.id.tvrepeat));
        // No radio claims a type other than the stored "Missed"; a tap on incoming takes
        assertFalse(((RadioButton) b.findViewById(R.id.radioincoming)).isChecked());
        assertFalse(((RadioButton) b.findViewById(R.id.radiooutgoing)).isChecked());
        click(b, R.id.llincomingcall);
        save(b);
        // Tapping incoming changes the stored type to 1 for the second saved call.
        assertEquals("1", q("select calltype from UserDetail where id = 2"));
    }

    /**
     * Both the style label and the select-phone row open the calling-screen picker with request
     * 3482. Picking position 5 shows that style's label and saves 5 as srcstate.
     */
    @Test
    public void callingScreenStyleSavedAndShown() {
        FakeCall_AddCallActivity a = start();
        click(a, R.id.tvmodelname);
        assertEquals(3482, next(a).requestCode);
        click(a, R.id.llselectphone);
        IntentForResult f = next(a);
        assertEquals(3482, f.requestCode);
        FakeCall_CallingScreenActivity c = Robolectric.buildActivity(FakeCall_CallingScreenActivity.class, f.intent).setup().get();
        ((GridView) c.findViewById(R.id.gridviewselectphone)).performItemClick(null, 5, 0);
        shadowOf(a).receiveResult(f.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        // The label is names[5] from the picker's callscreennames array, carried back in the name
        // extra.
        assertEquals("Style 6", text(a, R.id.tvmodelname));
        save(a);
        assertEquals("5", q("select srcstate from UserDetail"));
    }

    /** True when the view has a height and none of it is clipped by its parents or the window. */
    private static boolean onScreen(View v) {
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when nothing of the view shows, and equal heights
        // mean no part of it is cut off.
        return v.getHeight() > 0 && v.getGlobalVisibleRect(shown) && shown.height() == v.getHeight();
    }

    /**
     * On a 360 by 640 dp screen an AdView fills the banner container, and the name field and start
     * time stay fully visible. In the settings dialog the banner takes no height, so call type
     * stays visible. The remove-ads broadcast makes the window post a panel menu rebuild.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void adsStandInAndRemoveAdsBroadcast() {
        FakeCall_AddCallActivity a = Robolectric.buildActivity(FakeCall_AddCallActivity.class).setup().visible().get();
        idle();
        assertTrue(((ViewGroup) a.findViewById(R.id.native_banner_ad_container)).getChildAt(0) instanceof AdView);
        assertTrue(onScreen(a.findViewById(R.id.etname)));
        assertTrue(onScreen(a.findViewById(R.id.set_time)));
        click(a, R.id.settings_view);
        assertTrue(dlg().isShowing());
        ViewGroup banner = dlg().findViewById(R.id.native_banner_ad_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(0, banner.getHeight());
        assertTrue(onScreen(dlg().findViewById(R.id.call_type_time)));
        // No menu rebuild is pending before the broadcast, so the later true comes from it.
        assertFalse((Boolean) ReflectionHelpers.getField(a.getWindow(), "mInvalidatePanelMenuPosted"));
        a.sendBroadcast(new Intent("android.action.ACTION_REMOVE_ADS_PURCHASED"));
        shadowOf(Looper.getMainLooper()).runOneTask(); // delivery; the menu rebuild is then posted
        assertTrue((Boolean) ReflectionHelpers.getField(a.getWindow(), "mInvalidatePanelMenuPosted"));
    }

    /**
     * The same built-in contact position gives the same ten-digit number on two separately started
     * screens.
     */
    @Test
    public void builtInContactKeepsNumberAcrossLaunches() {
        String first = pickContact(start(), 2);
        assertEquals(10, first.length());
        assertEquals(first, pickContact(start(), 2));
    }
}
