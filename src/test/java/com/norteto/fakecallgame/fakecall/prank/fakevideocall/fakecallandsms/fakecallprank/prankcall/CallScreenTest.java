/*
 * Drives FakeCall_CallScreenActivity under Robolectric, started by call id and screen style. The
 * tests check ringing, answering, the played clip, speaker switching, the talk-time and
 * missed-call timeouts, call-log entries and notifications. setUp grants call-log permission,
 * makes every media source preparable, records each player shadow as it is created, and turns
 * vibration on. Each test saves records with save(), builds screens with screen(), finds players
 * by source with player(), and advances the main looper with idle() to reach the timeouts. lastLog
 * checks the newest content-resolver insert as a call-log entry.
 */
package com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.activity.FakeCall_CallScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.DatabaseHelper;
import unnamed.FakeCallPrefs;

/** The call screen in its eight styles, started as FakeCall_CallReceiver starts it. */
@RunWith(RobolectricTestRunner.class)
public class CallScreenTest {
    /**
     * The audio path stored with a call; the media-info provider in setUp makes even this path
     * playable.
     */
    private static final String CLIP = "/sdcard/clip.mp3";
    /**
     * The speaker-on icon for each style, indexed by style 0 to 7; styles 6 and 7 share one.
     */
    private static final int[] SPEAKER_ON = {R.drawable.src0_spkrselec, R.drawable.sound_icon_srcselec,
            R.drawable.musicselec, R.drawable.speker_srcthreeselec, R.drawable.src3_barselec,
            R.drawable.src4_speakerselec, R.drawable.src5_speakerselec, R.drawable.src5_speakerselec};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled in creation order, which lets player() pick the newest player for a source.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * The system default ringtone, which plays when a call has no stored ringtone.
     */
    private DataSource defaultRing;
    private ShadowVibrator vib;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        // Every source reports 60000 ms of length and no preparation delay, so prepare completes
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        FakeCallPrefs.setVibrate(app, true);
        vib = shadowOf(app.getSystemService(Vibrator.class));
        defaultRing = DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI);
    }

    /** Saves a call (Ann, 555, no photo) and returns its id. */
    private int save(String audio, String ringtone, long talkMs) {
        DatabaseHelper db = new DatabaseHelper(app);
        // No photo; talkMs, the audio path and the ringtone string are the fields under test.
        db.insertCallRecord("UserDetail", "Ann", "555", "", 0, "", "", 0, talkMs, audio, ringtone, 1);
        // The newest record is last in getAllUsers, so this is the id just saved.
        return (int) db.getAllUsers().get(db.getAllUsers().size() - 1).getId();
    }

    private ActivityController<FakeCall_CallScreenActivity> screen(int id, Integer style) {
        Intent i = new Intent(app, FakeCall_CallScreenActivity.class).putExtra(AppConstants.userIdExtra, id);
        // A null style leaves the extra out, the case missingStyleFinishesAtOnce covers.
        if (style != null) i.putExtra(AppConstants.screenExtra, style);
        // Only builds the controller; callers run setup() or create() to go through the lifecycle.
        return Robolectric.buildActivity(FakeCall_CallScreenActivity.class, i);
    }

    /** The last player made for that source, or null. */
    private ShadowMediaPlayer player(DataSource src) {
        ShadowMediaPlayer last = null;
        // Keeps overwriting, so the latest match wins when several screens play the same source.
        for (ShadowMediaPlayer p : players) if (src.equals(p.getDataSource())) last = p;
        return last;
    }

    /** Answers as each style takes it: style 1 drags accept, 2 and 6 slide callslide, the rest tap accept. */
    private void answer(Activity a, int style) {
        // Style 1 drags ivaccept, and the others look for callslide; findViewById returns null
        // where a style's layout has no slider, and then accept is tapped.
        View slider = a.findViewById(style == 1 ? R.id.ivaccept : R.id.callslide);
        if (slider == null) {
            a.findViewById(R.id.ivaccept).performClick();
            return;
        }
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // A drag from x 0 to x 5000 along the slider: down, move, then up.
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 0 : 5000, 0, 0));
        }
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private List<ShadowContentResolver.InsertStatement> logged() {
        return shadowOf(app.getContentResolver()).getInsertStatements();
    }

    /** The last call-log entry; checks its type and duration. */
    private ContentValues lastLog(int type, int seconds) {
        // The newest insert; earlier screens' entries stay in the list.
        ContentValues cv = logged().get(logged().size() - 1).getContentValues();
        assertEquals(CallLog.Calls.CONTENT_URI, logged().get(logged().size() - 1).getUri());
        assertEquals(type, (int) cv.getAsInteger(CallLog.Calls.TYPE));
        assertEquals(seconds, (int) cv.getAsInteger(CallLog.Calls.DURATION));
        assertEquals("555", cv.getAsString(CallLog.Calls.NUMBER));
        return cv;
    }

    private int iconRes(Activity a) {
        // Reads which drawable resource the speaker icon was inflated from.
        return shadowOf(((ImageView) a.findViewById(R.id.ivspeaker)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void everyStyleRingsAnswersPlaysTheClipAndEndsAfterTheTalkTime() {
        DataSource clip = DataSource.toDataSource(CLIP);
        // Logs accumulate across the loop, one entry per style.
        for (int s = 0; s < 8; s++) {
            FakeCall_CallScreenActivity a = screen(save(CLIP, "", 15000), s).setup().get();
            assertEquals("Ann", ((TextView) a.findViewById(R.id.tvdisplayname)).getText().toString());
            TextView number = a.findViewById(R.id.tvdisplaycontact);
            assertEquals("555", number.getText().toString());
            assertEquals(View.VISIBLE, number.getVisibility());
            assertEquals(R.drawable.defaultimage,
                    shadowOf(((ImageView) a.findViewById(R.id.ivcallimage)).getDrawable()).getCreatedFromResId());
            assertEquals(STARTED, player(defaultRing).getState());
            assertTrue(vib.isVibrating());
            assertTrue(FakeCallPrefs.isActivityRunning(app));
            // Styles 2 and 3 use callreceivelay as the in-call layout, the others
            // layoutendcallscreen; it stays hidden until the call is answered.
            View inCall = a.findViewById(s == 2 || s == 3 ? R.id.callreceivelay : R.id.layoutendcallscreen);
            View chronometer = a.findViewById(R.id.chronometer1);
            assertNotEquals(View.VISIBLE, inCall.getVisibility());
            assertNotEquals(View.VISIBLE, chronometer.getVisibility());

            answer(a, s);
            assertEquals("style " + s, View.VISIBLE, inCall.getVisibility());
            assertEquals(View.VISIBLE, chronometer.getVisibility());
            // Answering stops the ringtone and the vibration, and starts the clip on the
            // voice-call stream.
            assertNotEquals(STARTED, player(defaultRing).getState());
            assertFalse(vib.isVibrating());
            assertEquals(STARTED, player(clip).getState());
            assertEquals(AudioManager.STREAM_VOICE_CALL, player(clip).getTheAudioStreamType());

            // speaker on and off again: the clip moves between the streams, the icon follows
            int speakerOff = iconRes(a);
            // The speaker switches the clip to the music stream and back while it keeps playing.
            a.findViewById(R.id.llspeaker).performClick();
            assertEquals(STARTED, player(clip).getState());
            assertEquals(AudioManager.STREAM_MUSIC, player(clip).getTheAudioStreamType());
            assertEquals(SPEAKER_ON[s], iconRes(a));
            a.findViewById(R.id.llspeaker).performClick();
            assertEquals(AudioManager.STREAM_VOICE_CALL, player(clip).getTheAudioStreamType());
            assertEquals(speakerOff, iconRes(a));

            // With 15000 ms of talk time, the screen is still open at 14 s and finishes at 15 s.
            idle(14);
            assertFalse(a.isFinishing());
            idle(1);
            assertTrue(a.isFinishing());
            assertEquals(s + 1, logged().size());
            // An answered call is logged as type 1 with its 15 s duration.
            lastLog(1, 15);
            assertNotEquals(STARTED, player(clip).getState());
            assertFalse(FakeCallPrefs.isActivityRunning(app));
        }
    }

    @Test
    public void unansweredCallIsMissedAfter30SecondsButNotOnceHandled() {
        // With private numbers on, the number is hidden, the log entry is restricted, and the
        // notification shows the privatenumber string.
        FakeCallPrefs.setPrivate(app, true);
        FakeCall_CallScreenActivity a = screen(save(CLIP, "", 0), 3).setup().get();
        // The first record saved, so its id is the notification id.
        int id = (int) new DatabaseHelper(app).getAllUsers().get(0).getId();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tvdisplaycontact).getVisibility());
        // The missed-call timeout is 30 s: still open at 29 s, finishing at 30 s.
        idle(29);
        assertFalse(a.isFinishing());
        idle(1);
        assertTrue(a.isFinishing());
        // A missed call is type 3 with no duration.
        assertEquals(CallLog.Calls.PRESENTATION_RESTRICTED,
                (int) lastLog(3, 0).getAsInteger(CallLog.Calls.NUMBER_PRESENTATION));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(app.getString(R.string.privatenumber),
                shadowOf(nm).getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotEquals(STARTED, player(defaultRing).getState());
        assertFalse(vib.isVibrating());
        assertFalse(FakeCallPrefs.isActivityRunning(app));

        // answered, no talk time and no clip: the timeout does nothing, the speaker neither
        FakeCall_CallScreenActivity b = screen(save("", "", 0), 0).setup().get();
        answer(b, 0);
        int icon = iconRes(b);
        b.findViewById(R.id.llspeaker).performClick();
        assertEquals(icon, iconRes(b));
        // 31 s is past the missed-call timeout, yet an answered screen stays open.
        idle(31);
        assertFalse(b.isFinishing());
        // Only the first screen's missed-call entry exists so far.
        assertEquals(1, logged().size());

        // declined before answering: an incoming entry of no length; speaker before answering does nothing
        FakeCall_CallScreenActivity c = screen(save(CLIP, "", 0), 4).setup().get();
        c.findViewById(R.id.llspeaker).performClick();
        // The clip player is only made on answering, so the speaker creates none before then.
        assertNull(player(DataSource.toDataSource(CLIP)));
        // Declining logs an incoming entry of 0 s and finishes the screen.
        c.findViewById(R.id.ivdecline).performClick();
        assertTrue(c.isFinishing());
        lastLog(1, 0);
        idle(31);
        // The missed-call timeout after a decline adds no entry and no notification.
        assertEquals(2, logged().size());
        assertEquals(1, shadowOf(nm).size());

        // without WRITE_CALL_LOG a missed call logs and notifies nothing
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CALL_LOG);
        FakeCall_CallScreenActivity d = screen(save("", "", 0), 5).setup().get();
        idle(30);
        // The screen still finishes at the 30 s timeout.
        assertTrue(d.isFinishing());
        assertEquals(2, logged().size());
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void storedOrDefaultRingtoneRingsUntilVolumeKeyOrScreenOff() {
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // The ringtone is stored as the URI's string form.
        FakeCall_CallScreenActivity a = screen(save("", tone.toString(), 0), 7).setup().get();
        ShadowMediaPlayer ring = player(DataSource.toDataSource(app, tone));
        assertEquals(STARTED, ring.getState());
        // With a stored ringtone, no default-ringtone player is made.
        assertNull(player(defaultRing));
        assertTrue(vib.isVibrating());
        // The screen consumes the volume key and silences both the ringer and the vibration.
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertNotEquals(STARTED, ring.getState());
        assertFalse(vib.isVibrating());

        screen(save("", "", 0), 1).setup();
        assertEquals(STARTED, player(defaultRing).getState());
        assertTrue(vib.isVibrating());
        // A screen-off broadcast silences the ringer in the same way.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(STARTED, player(defaultRing).getState());
        assertFalse(vib.isVibrating());
    }

    @Test
    public void heldDragAnswersOnceLostClipStaysSilentWakeLockGoesAtDestroy() {
        // as on a device, start on a player that is not prepared throws
        ShadowMediaPlayer.setCreateListener((p, s) -> {
            players.add(s);
            s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        });
        DataSource clip = DataSource.toDataSource(CLIP);
        // Style 1 answers by dragging ivaccept.
        ActivityController<FakeCall_CallScreenActivity> c = screen(save(CLIP, "", 0), 1).setup();
        View accept = c.get().findViewById(R.id.ivaccept);
        accept.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        accept.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5000, 0, 0));
        idle(1); // still past the line after the 700 ms click lock
        accept.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5000, 0, 0));
        // Two moves past the line still answer only once: one clip player exists.
        assertEquals(1, players.stream().filter(p -> clip.equals(p.getDataSource())).count());
        // The screen holds a wake lock during the call.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        idle(1);
        c.get().findViewById(R.id.ivdecline).performClick();
        // Destroying the screen releases the wake lock.
        c.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        assertTrue(c.get().isFinishing());

        // the clip was deleted after the call was saved: answered, the call stays silent
        ShadowMediaPlayer.addException(clip, new IOException("gone"));
        FakeCall_CallScreenActivity b = screen(save(CLIP, "", 0), 0).setup().get();
        answer(b, 0);
        assertEquals(View.VISIBLE, b.findViewById(R.id.chronometer1).getVisibility());
        // The call still shows as answered, with no player started and nothing thrown.
        assertTrue(players.stream().noneMatch(p -> p.getState() == STARTED));
    }

    @Test
    public void missingStyleFinishesAtOnce() {
        FakeCallPrefs.setActivityRunning(app, true); // as FakeCall_CallReceiver sets it before starting the screen
        // Only onCreate runs here, with no start or resume.
        ActivityController<FakeCall_CallScreenActivity> c = screen(save("", "", 0), null).create();
        assertTrue(c.get().isFinishing());
        assertFalse(vib.isVibrating());
        c.destroy(); // finish() in onCreate: the system calls onDestroy next, nothing else
        // onDestroy clears the running flag set above.
        assertFalse(FakeCallPrefs.isActivityRunning(app));
    }
}
