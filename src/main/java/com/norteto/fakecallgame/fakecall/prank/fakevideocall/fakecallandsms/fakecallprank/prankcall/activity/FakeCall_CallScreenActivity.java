/*
 * Shows a full-screen incoming-call screen for a stored contact in one of eight layouts chosen by
 * the screen extra, ringing and vibrating until the user answers, declines or 30 seconds pass.
 * onCreate reads the contact from DatabaseHelper and wires the accept and decline views to
 * onClick. Some layouts add drag listeners that end by calling performClick on those same views.
 * Answering starts the chronometer and loops the contact's audio clip through playMedia. Declining
 * or hanging up turns the elapsed time into seconds, writes a call-log row through saveCallLog and
 * finishes, and the callHandled, clickLocked and callConnected flags keep these paths from acting
 * twice.
 */
package com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.R;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.lib.BaseActivity;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.IOException;

import unnamed.AisFileStore;
import unnamed.AppConstants;
import unnamed.DatabaseHelper;
import unnamed.FakeCallPrefs;
import unnamed.PermissionChecker;
import unnamed.UserDetailRecord;

public class FakeCall_CallScreenActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to false once a row is written, so saveCallLog writes at most one call-log entry per
     * screen even when both decline and the timeout reach it.
     */
    Boolean callLogPending = true;
    /**
     * Set by any accept or decline click; the 30-second timer in onCreate logs a missed call only
     * while this is still false.
     */
    Boolean callHandled = false;
    Chronometer chronometer;
    Vibrator vibrator;
    RelativeLayout endCallLayout;
    RelativeLayout receiveCallLayout;
    /**
     * Debounce for onClick: it stays true for 700 ms after each accepted click, and clicks in that
     * window are dropped.
     */
    boolean clickLocked = false;
    /**
     * Layout style from the intent, 0 to 7; any other value finishes the screen in onCreate before
     * anything else is set up.
     */
    int screenType;
    ImageView callImageView;
    /**
     * True from accept until decline; it decides whether decline computes a duration and whether
     * the speaker toggle acts at all.
     */
    boolean callConnected;
    /**
     * Wall-clock time taken in onCreate while the screen starts ringing, stored as the DATE of the
     * call-log row for both answered and missed calls.
     */
    long callStartTime;
    MediaPlayer mediaPlayer;
    Context context;
    BroadcastReceiver screenReceiver;
    AisFileStore callManager;
    DatabaseHelper callDataStore;
    UserDetailRecord contactInfo;
    Ringtone ringtone;
    ImageView acceptButton, declineButton;
    RelativeLayout callReceiveLayout, buttonLayout;
    LinearLayout speakerLayout;
    ImageView speakerIcon;
    TextView contactView, incomingCallView;
    /**
     * Audio clip path of the contact; an empty string means no clip, and then neither answering
     * nor the speaker toggle plays anything.
     */
    String mediaPath;
    /**
     * Position in ms that stopMedia saves while the clip is playing, so playMedia resumes there
     * after rebuilding the player, as happens on each speaker switch.
     */
    int playbackPosition;
    PowerManager.WakeLock wakeLock;
    TextView nameView;
    /**
     * contactId is the record id from the intent, -1 when the extra is absent, and it also serves
     * as the notification id and the PendingIntent request code. buttonRadius is half the accept
     * view's width, measured after touch-down in layout 1.
     */
    int contactId, buttonRadius;
    /**
     * Drag state shared by every slide listener: touchStartX and touchStartY are where the dragged
     * view snaps back on release, touchOffsetX keeps the finger's offset from the view's left
     * edge, and the thresholds are raw X positions past which a drag counts as accept or decline.
     */
    private int acceptThreshold, declineThreshold, touchOffsetX, touchStartX, touchStartY;
    ImageView slideButton;
    Boolean acceptTouched = false;
    /**
     * Current output route of the answered call's clip; only SpeakerToggleListener flips it.
     */
    boolean speakerOn = false;

    /**
     * Builds an auto-cancelling notification with the missed-call title, the given text and the
     * default notification sound; tapping it opens the call log. id is the PendingIntent request
     * code, so each contact gets its own intent, and FLAG_UPDATE_CURRENT refreshes an existing
     * one.
     */
    @SuppressLint("NewApi")
    private Notification createMissedCallNotification(String number, int id) {
        Intent callLogIntent = new Intent();
        callLogIntent.setAction(Intent.ACTION_VIEW);
        callLogIntent.setType(CallLog.Calls.CONTENT_TYPE);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, callLogIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(this);

        builder.setContentTitle(getString(R.string.misscall));
        builder.setContentText(number);
        builder.setContentIntent(pendingIntent);
        Uri path = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(path);
        builder.setAutoCancel(true);
        // Lollipop and later draw the small icon as a single-colour mask, so a different drawable
        // is picked there.
        builder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.bt_0 : R.drawable.redcolor);
        return builder.build();
    }

    /**
     * Plays the ringtone unless the ringer is silent; vibrate mode falls into the default branch
     * and still plays it.
     */
    public void playRingtone() {
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                Log.i("MyApp", "Silent mode");
                break;
            case AudioManager.RINGER_MODE_NORMAL:
            default:
                ringtone.play();
        }
    }

    /**
     * Writes one row into the system call log, only on the first call and only when
     * PermissionChecker allows it; type 3 also posts the missed-call notification first. The
     * number comes from a fresh database read of contactId, while the notification text uses
     * contactInfo, or the private-number string when the private option is on.
     */
    public void saveCallLog(int callType /* 1 - incoming (declined or ended), 3 - missed */, float callDuration) {
        if (callLogPending) {
            if (PermissionChecker.hasPermission(13, context)) {
                // Cleared before the insert, so a later call from the other path (timeout or
                // decline) does nothing even if this insert throws.
                callLogPending = false;
                if (callType == 3) {
                    showNotification(createMissedCallNotification((FakeCallPrefs.isPrivate(context)) ? getString(R.string.privatenumber)
                            : contactInfo.getName() + " " + contactInfo.getPhone(), contactId), contactId);
                }
                ContentValues values = new ContentValues();
                UserDetailRecord user = callDataStore.getUserDetail(contactId);
                values.put(CallLog.Calls.NUMBER, user.getPhone());
                values.put(CallLog.Calls.DATE, callStartTime);
                // Duration is whole seconds passed as a float; the timeout path always passes 0.
                values.put(CallLog.Calls.DURATION, callDuration);
                values.put(CallLog.Calls.TYPE, callType);
                values.put(CallLog.Calls.NEW, 1);
                if (FakeCallPrefs.isPrivate(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The entry shows as a private number. The column exists only from KitKat on.
                    values.put(CallLog.Calls.NUMBER_PRESENTATION, CallLog.Calls.PRESENTATION_RESTRICTED);
                }
                // insert returns the new row's URI; concatenating it with an empty string turns a
                // null result into the text null instead of throwing in the log call.
                String numbersaved = context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values) + "";
                Log.e("SAVEDCONTACT", numbersaved);
            }
        }
    }

    /**
     * screenType picks the icon: types 6 and 7 share one, and a value outside 0 to 7 leaves the
     * icon unchanged. callconnect selects the highlighted set and is passed the new speakerOn
     * state.
     */
    public void updateSpeakerIcon(int screenType, Boolean callconnect) {
        if (callconnect) {
            switch (screenType) {
                case 0:
                    speakerIcon.setImageResource(R.drawable.src0_spkrselec);
                    break;
                case 1:
                    speakerIcon.setImageResource(R.drawable.sound_icon_srcselec);
                    break;
                case 2:
                    speakerIcon.setImageResource(R.drawable.musicselec);
                    break;
                case 3:
                    speakerIcon.setImageResource(R.drawable.speker_srcthreeselec);
                    break;
                case 4:
                    speakerIcon.setImageResource(R.drawable.src3_barselec);
                    break;
                case 5:
                    speakerIcon.setImageResource(R.drawable.src4_speakerselec);
                    break;
                case 6:
                case 7:
                    speakerIcon.setImageResource(R.drawable.src5_speakerselec);
                    break;
            }
        } else {
            switch (screenType) {
                case 0:
                    speakerIcon.setImageResource(R.drawable.src0_spkr);
                    break;
                case 1:
                    speakerIcon.setImageResource(R.drawable.sound_icon_src);
                    break;
                case 2:
                    speakerIcon.setImageResource(R.drawable.music_icon);
                    break;
                case 3:
                    speakerIcon.setImageResource(R.drawable.speker_srcthree);
                    break;
                case 4:
                    speakerIcon.setImageResource(R.drawable.src3_bar);
                    break;
                case 5:
                    speakerIcon.setImageResource(R.drawable.src4_speaker);
                    break;
                case 6:
                case 7:
                    speakerIcon.setImageResource(R.drawable.src5_speaker);
                    break;
            }
        }
    }

    /**
     * Posts under id, so a later missed call for the same contact replaces the earlier
     * notification instead of adding one.
     */
    public void showNotification(Notification notification, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notification);
    }

    /**
     * loudSpeaker true routes the audio to STREAM_MUSIC and false to STREAM_VOICE_CALL. The stream
     * type has to be set before prepare for MediaPlayer to use it.
     */
    public void playMedia(String source, boolean loudSpeaker) {
        // The idle player made in onCreate, or a stopped one, is released before it is replaced.
        stopMedia();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(source);
            if (loudSpeaker) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }
            // Looping keeps the clip going for as long as the call stays connected, however long
            // the clip is.
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Seeking after start resumes at the position saved by stopMedia; on the first answer
            // the field still holds its default of 0.
            mediaPlayer.seekTo(playbackPosition);
        } catch (IOException e) {
            // A clip that can't be prepared (deleted or unreadable) leaves the call silent.
            e.printStackTrace();
        }
    }

    /**
     * While audio is playing it saves the position and stops it first. Any player, playing or not,
     * is then released so a new one can be built.
     */
    public void stopMedia() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playbackPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            // Nulling the field makes a repeated stopMedia return at once and lets playMedia build
            // a fresh player.
            mediaPlayer = null;
        }
    }

    /**
     * Volume keys stop the ringtone and vibration and are consumed by returning true, so the
     * stream volume does not change while this screen is shown. Every other key goes to the
     * default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            Log.e("Side Pressed", "Dispath event power");
            if (ringtone.isPlaying()) {
                ringtone.stop();
            }
            vibrator.cancel();

            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * The window flags let the screen show over the lock screen, dismiss a non-secure keyguard,
     * turn the display on and keep it on while the activity is visible.
     */
    @Override
    public void onAttachedToWindow() {
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onAttachedToWindow();
    }

    /**
     * Back does not call super, so it never closes the call screen; it only releases the wake
     * lock, and the null check plus the reset make repeated presses do nothing further.
     */
    @Override
    public void onBackPressed() {
        if (wakeLock != null)
            wakeLock.release();
        wakeLock = null;
    }

    /**
     * Shared handler for the accept and decline views; the drag and cancel listeners all end here
     * through performClick. clickLocked drops any click within 700 ms of the previous one, and
     * callHandled is set for either button so the missed-call timer stands down.
     */
    @Override
    public void onClick(View v) {
        if (!clickLocked) {
            clickLocked = true;
            callHandled = true;
            switch (v.getId()) {
                case R.id.ivaccept:
                    // A drag held past the accept line clicks again after the 700 ms lock; a call
                    // already answered is not answered again.
                    if (callConnected) {
                        break;
                    }
                    vibrator.cancel();
                    incomingCallView.setVisibility(View.INVISIBLE);
                    // Each layout hides its ringing controls its own way: layout 1 hides the
                    // animated dot, layout 3 swaps the button row for the in-call view, and
                    // layouts 0 and 4 to 7 swap the receive layout for the end-call layout. Layout
                    // 2 changes its views in its own drag listener.
                    if (screenType == 1) {
                        ImageView dotImage = (ImageView) findViewById(R.id.ivdot);
                        dotImage.setVisibility(View.INVISIBLE);
                    } else {
                        if (screenType == 3) {
                            callReceiveLayout.setVisibility(View.VISIBLE);
                            buttonLayout.setVisibility(View.GONE);
                        } else if (screenType == 4 || screenType == 5 || screenType == 6 || screenType == 7 || screenType == 0) {
                            endCallLayout.setVisibility(View.VISIBLE);
                            receiveCallLayout.setVisibility(View.GONE);
                        }
                    }

                    if (ringtone.isPlaying()) {
                        ringtone.stop();
                    }
                    // The clip starts on the voice-call stream; the speaker toggle can move it to
                    // the music stream.
                    if (!this.mediaPath.equals(""))
                        playMedia(this.mediaPath, false);
                    chronometer.setVisibility(View.VISIBLE);
                    // The base is set to now so the chronometer counts from zero and decline can
                    // compute the elapsed time from that base.
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    chronometer.start();
                    callConnected = true;
                    // Talk time is a delay in milliseconds for postDelayed; when it passes,
                    // clicking decline ends the call as if the user hung up. A value of 0 means
                    // the call lasts until the user ends it.
                    if (contactInfo.getTalkTime() != 0) {
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                declineButton.performClick();
                            }
                        }, contactInfo.getTalkTime());
                    }
                    break;
                // Used both to reject a ringing call and to hang up an answered one; type 1 is
                // logged in both cases, with duration 0 when the call was never connected.
                case R.id.ivdecline:
                    vibrator.cancel();
                    if (ringtone.isPlaying()) {
                        ringtone.stop();
                    }
                    float callduration = 0;
                    if (callConnected) {
                        callConnected = false;
                        // Stopping the chronometer does not move its base, so the elapsed time
                        // below is still measured from the moment of answer.
                        chronometer.stop();
                        // duration in seconds
                        float elapsedtimeMilli = SystemClock.elapsedRealtime() - chronometer.getBase();
                        int hour = (int) (elapsedtimeMilli / (1000 * 60 * 60));
                        elapsedtimeMilli = elapsedtimeMilli - hour * 1000 * 60 * 60;
                        int minute = (int) (elapsedtimeMilli / (1000 * 60));
                        elapsedtimeMilli = elapsedtimeMilli - minute * 1000 * 60;
                        int seconds = (int) (elapsedtimeMilli / 1000);
                        // Example: 3,725,000 ms gives hour 1, minute 2 and seconds 5, so 3725 is
                        // logged.
                        callduration = hour * 60 * 60 + minute * 60 + seconds;
                    }
                    saveCallLog(1, callduration);
                    // Stops and releases the clip player before the activity finishes, so playback
                    // does not outlive the screen.
                    stopMedia();
                    FakeCallPrefs.setActivityRunning(context, false);
                    FakeCall_CallScreenActivity.this.finish();
                    break;
            }
            // Unlocks onClick 700 ms after each accept or decline click.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickLocked = false;
                }
            }, 700);

        }
    }

    /**
     * Builds the chosen layout, loads the contact, starts ringing and vibration, installs the
     * layout-specific answer controls, schedules the 30-second missed-call timeout and takes a
     * wake lock. setContentView has to come before every findViewById below, and only the eight
     * known styles get that far.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 when the extra is missing, which reaches the final else and closes the screen.
        screenType = getIntent().getIntExtra(AppConstants.screenExtra, -1);
        contactId = getIntent().getIntExtra(AppConstants.userIdExtra, -1);
        Log.d("TEST", "Call Screen");
        context = this;

        // Each style gets its own layout and, on Lollipop and later where setStatusBarColor
        // exists, a matching status bar colour.
        if (screenType == 0) {
            setContentView(R.layout.fakecall_callscreen0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(Color.parseColor("#238500"));
            }
        } else if (screenType == 1) {
            setContentView(R.layout.fakecall_callscreen);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(Color.parseColor("#238500"));
            }
        } else if (screenType == 2) {
            setContentView(R.layout.fakecall_callscreen1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(Color.parseColor("#00779e"));
            }
        } else if (screenType == 3) {
            setContentView(R.layout.fakecall_callscreen2);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(Color.parseColor("#242424"));
            }
        } else if (screenType == 4) {
            setContentView(R.layout.fakecall_callscreen3);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.backgroundcolor));
            }
        } else if (screenType == 5) {
            setContentView(R.layout.fakecall_callscreen4);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(Color.BLACK);
            }
        } else if (screenType == 6) {
            setContentView(R.layout.fakecall_callscreen5);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(Color.BLACK);
            }
        } else if (screenType == 7) {
            setContentView(R.layout.fakecall_callscreen6);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(Color.BLACK);
            }
        } else {
            // FakeCall_CallReceiver set the running flag before starting this screen; left set,
            // every later call alarm would be taken as missed.
            FakeCallPrefs.setActivityRunning(this, false);
            finish();
            return;
        }

        // Screen-off broadcasts reach ReceiverScreen for as long as the activity lives; onDestroy
        // unregisters it.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ReceiverScreen();
        registerReceiver(screenReceiver, intentFilter);
        callManager = AisFileStore.getInstance(this);
        // Marks the call screen as showing; onStop, decline and the timeout set it back to false.
        FakeCallPrefs.setActivityRunning(context, true);
        callDataStore = new DatabaseHelper(this);
        contactInfo = callDataStore.getUserDetail(contactId);
        mediaPath = contactInfo.getAudioPath();
        callImageView = (ImageView) findViewById(R.id.ivcallimage);
        speakerIcon = (ImageView) findViewById(R.id.ivspeaker);
        speakerLayout = (LinearLayout) findViewById(R.id.llspeaker);
        nameView = (TextView) findViewById(R.id.tvdisplayname);
        contactView = (TextView) findViewById(R.id.tvdisplaycontact);
        incomingCallView = (TextView) findViewById(R.id.tvincomingcall);
        nameView.setText(contactInfo.getName());
        contactView.setText(contactInfo.getPhone());
        // With the private option on, the number is hidden here, and saveCallLog shows
        // private-number text in the notification and marks the log entry restricted.
        if (FakeCallPrefs.isPrivate(context)) {
            contactView.setVisibility(View.INVISIBLE);
            if (screenType == 1)
                findViewById(R.id.phoneicon).setVisibility(View.INVISIBLE);
        }
        declineButton = (ImageView) findViewById(R.id.ivdecline);
        acceptButton = (ImageView) findViewById(R.id.ivaccept);
        // Both views share onClick; in layouts 1, 2 and 6 they are also reached through drag
        // listeners that call performClick.
        acceptButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);

        mediaPlayer = new MediaPlayer();
        chronometer = (Chronometer) findViewById(R.id.chronometer1);
        chronometer.setVisibility(View.INVISIBLE);
        contactId = getIntent().getIntExtra(AppConstants.userIdExtra, -1);
        contactInfo = callDataStore.getUserDetail(contactId);
        if (contactInfo.getImgPath().equals("")) {
            callImageView.setImageResource(R.drawable.defaultimage);
        } else {
            ImageLoader.getInstance().displayImage("file://" + contactInfo.getImgPath(), callImageView, AppConstants.imageOptions);
        }
        // An empty ringtone string selects the system default ringtone; otherwise the stored
        // string is parsed as a URI.
        if (contactInfo.getRingtone().equals("")) {
            ringtone = RingtoneManager.getRingtone(context, Settings.System.DEFAULT_RINGTONE_URI);
        } else {
            ringtone = RingtoneManager.getRingtone(context, Uri.parse(contactInfo.getRingtone()));
        }
        playRingtone();
        speakerLayout.setOnClickListener(new SpeakerToggleListener());
        callStartTime = System.currentTimeMillis();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (FakeCallPrefs.isVibrate(context) && vibrator.hasVibrator()) {
            // The pattern alternates off and on times in ms, starting with a 100 ms wait; repeat
            // index 0 loops it until answer, decline, the timeout, screen-off or a volume key
            // cancels it.
            vibrator.vibrate(new long[]{100, 200, 100, 300, 400}, 0);
        }
        // Slide Button Code

        if (screenType == 2) {
            final RelativeLayout receiveLayout = (RelativeLayout) findViewById(R.id.callreceivelay);
            ImageView cancelCallButton = (ImageView) findViewById(R.id.cancelcall);
            final RelativeLayout buttonRow = (RelativeLayout) findViewById(R.id.laybtn);
            slideButton = (ImageView) findViewById(R.id.callslide);
            declineButton.setVisibility(View.INVISIBLE);
            acceptButton.setVisibility(View.INVISIBLE);

            ImageView circle = (ImageView) findViewById(R.id.ivcircle);
            circle.startAnimation(AppConstants.createPulseAnimation());
            cancelCallButton.setOnClickListener(new ClickDeclineListener());
            slideButton.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    final int X = (int) event.getRawX();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // The offset keeps the slider's left edge the same distance from the
                        // finger, so it does not jump on the first move.
                        touchOffsetX = (int) (v.getX() - X);
                        touchStartY = (int) v.getY();
                        touchStartX = (int) v.getX();
                        Log.e("X and Y:", touchStartX + ":" + touchStartY);
                        acceptThreshold = (int) acceptButton.getX();
                        declineThreshold = (int) (declineButton.getX() + AppConstants.dpToPixels(getResources().getInteger(R.integer.btnwidthpix), context));
                        acceptButton.setVisibility(View.VISIBLE);
                        declineButton.setVisibility(View.VISIBLE);
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Duration 0 makes the slider follow the finger directly, with Y pinned to
                        // its starting row.
                        slideButton.animate().x(event.getRawX() + touchOffsetX).y(touchStartY)
                                .setDuration(0).start();
                        // While the finger stays past a threshold, every move event clicks again;
                        // onClick's lock and its callConnected check absorb the repeats.
                        if (event.getRawX() > acceptThreshold) {
                            acceptButton.performClick();
                            // Layout 2 swaps to the in-call view here rather than in onClick.
                            receiveLayout.setVisibility(View.VISIBLE);
                            buttonRow.setVisibility(View.INVISIBLE);
                        } else if (event.getRawX() < declineThreshold) {
                            declineButton.performClick();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        Log.e("CurX", touchStartX + "");
                        // Release snaps the slider back to where the drag began over 20 ms.
                        slideButton.animate().x(touchStartX).y(touchStartY).setDuration(20).start();
                    }
                    return true;
                }
            });
        } else if (screenType == 1) {
            ShimmerTextView shimmerRed = (ShimmerTextView) findViewById(R.id.shimmerred);
            ShimmerTextView shimmerGreen = (ShimmerTextView) findViewById(R.id.shimmergreen);
            Shimmer shimmerAnimator = new Shimmer();
            shimmerAnimator.start(shimmerGreen);

            final LinearLayout cancelCallButton = (LinearLayout) findViewById(R.id.layoutcancelcall);
            final RelativeLayout endCallLay = (RelativeLayout) findViewById(R.id.layoutendcallscreen);
            final RelativeLayout callReceiveScreen = (RelativeLayout) findViewById(R.id.layoutreceivecallscreen);

            ImageView dotImage = (ImageView) findViewById(R.id.ivdot);

            dotImage.setBackgroundResource(R.drawable.animationframe);
            AnimationDrawable animation = (AnimationDrawable) dotImage.getBackground();
            // The dot frames animate while ringing; onClick hides the dot on answer.
            animation.start();
            acceptButton.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(final View v, MotionEvent event) {
                    final int X = (int) event.getRawX();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        declineButton.setEnabled(false);
                        acceptTouched = true;
                        touchOffsetX = (int) (v.getX() - X);
                        touchStartX = (int) v.getX();
                        touchStartY = (int) v.getY();
                        // buttonRadius is filled in a task posted to the main thread, so it is set
                        // only after this touch-down returns.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                buttonRadius = v.getWidth() / 2;
                            }
                        });


                        Log.e("Call side Y", event.getY() + "");
                        // Accept fires once the button's left edge, finger X minus buttonRadius,
                        // passes its starting right edge plus the btnwidthpix distance. Example:
                        // start X 40, width 100 and 60 px from the resource give a threshold of
                        // 200.
                        acceptThreshold = (int) (v.getX() + v.getWidth() + AppConstants.dpToPixels(getResources().getInteger(R.integer.btnwidthpix), context));
                        Log.e("Value of GetX and CurrX", acceptThreshold + ":" + touchStartX);
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Subtracting buttonRadius centres the button horizontally under the
                        // finger.
                        acceptButton.animate().x(event.getRawX() - buttonRadius).y(touchStartY)
                                .setDuration(0).start();
                        if (event.getRawX() - buttonRadius > acceptThreshold) {
                            acceptButton.performClick();
                            endCallLay.setVisibility(View.VISIBLE);
                            callReceiveScreen.setVisibility(View.GONE);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        declineButton.setEnabled(true);
                        acceptButton.animate().x(touchStartX).y(touchStartY).setDuration(20).start();
                    }

                    cancelCallButton.setOnClickListener(new DeclineOnClickListener());
                    return true;
                }

                class DeclineOnClickListener implements View.OnClickListener {


                    @Override
                    public void onClick(View v) {
                        declineButton.performClick();
                    }
                }
            });
            // The decline view in layout 1 is dragged leftward by TouchDeclineListener.
            declineButton.setOnTouchListener(new TouchDeclineListener());


        } else if (screenType == 3) {
            // These are the fields onClick swaps when layout 3 answers.
            callReceiveLayout = (RelativeLayout) findViewById(R.id.callreceivelay);
            buttonLayout = (RelativeLayout) findViewById(R.id.laybtn);
            ImageView cancelCallButton = (ImageView) findViewById(R.id.cancelcall);
            RelativeLayout buttonLayout = (RelativeLayout) findViewById(R.id.laybtn);
            buttonLayout.setVisibility(View.VISIBLE);
            acceptButton.startAnimation(AppConstants.createPulseAnimation());
            declineButton.startAnimation(AppConstants.createPulseAnimation());
            cancelCallButton.setOnClickListener(new CancelCallClickListener());
        } else if (screenType == 4 || screenType == 5 || screenType == 7 || screenType == 0) {
            endCallLayout = (RelativeLayout) findViewById(R.id.layoutendcallscreen);
            receiveCallLayout = (RelativeLayout) findViewById(R.id.layoutreceivecallscreen);
            ImageView endCallButton = (ImageView) findViewById(R.id.endcallbtn);
            endCallButton.setOnClickListener(new EndCallClickListener());
            // Layout 7 also pulses its answer and decline labels.
            if (screenType == 7) {
                TextView tvAnswer = (TextView) findViewById(R.id.tvAnswer);
                tvAnswer.startAnimation(AppConstants.createPulseAnimation());
                TextView tvDecline = (TextView) findViewById(R.id.tvDecline);
                tvDecline.startAnimation(AppConstants.createPulseAnimation());
            }
            acceptButton.startAnimation(AppConstants.createPulseAnimation());
            declineButton.startAnimation(AppConstants.createPulseAnimation());
        } else if (screenType == 6) {
            endCallLayout = (RelativeLayout) findViewById(R.id.layoutendcallscreen);
            receiveCallLayout = (RelativeLayout) findViewById(R.id.layoutreceivecallscreen);
            ImageView cancelCallButton = (ImageView) findViewById(R.id.cancelcall);
            cancelCallButton.setOnClickListener(new CancelButtonClickListener());
            final ImageView smsIcon = (ImageView) findViewById(R.id.ivsms);
            slideButton = (ImageView) findViewById(R.id.callslide);
            ImageView waveImage = (ImageView) findViewById(R.id.ivwave);
            // The wave frames loop behind the slider while ringing.
            waveImage.setBackgroundResource(R.drawable.animationwaves);
            AnimationDrawable animation = (AnimationDrawable) waveImage.getBackground();
            animation.start();
            slideButton.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    final int X = (int) event.getRawX();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchOffsetX = (int) (v.getX() - X);
                        touchStartY = (int) v.getY();
                        touchStartX = (int) v.getX();
                        Log.e("X and Y:", touchStartX + ":" + touchStartY);
                        acceptThreshold = (int) acceptButton.getX();
                        declineThreshold = (int) (declineButton.getX() + AppConstants.dpToPixels(getResources().getInteger(R.integer.btnwidthpix), context));
                        acceptButton.setVisibility(View.VISIBLE);
                        declineButton.setVisibility(View.VISIBLE);
                        smsIcon.setVisibility(View.VISIBLE);
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        slideButton.animate().x(event.getRawX() + touchOffsetX).y(touchStartY)
                                .setDuration(0).start();
                        if (event.getRawX() > acceptThreshold) {
                            acceptButton.performClick();
                        } else if (event.getRawX() < declineThreshold) {
                            declineButton.performClick();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        Log.e("CurX", touchStartX + "");
                        slideButton.animate().x(touchStartX).y(touchStartY).setDuration(20).start();
                        // Unlike layout 2, release hides the targets again, so they show only
                        // during a drag.
                        acceptButton.setVisibility(View.INVISIBLE);
                        declineButton.setVisibility(View.INVISIBLE);
                        smsIcon.setVisibility(View.INVISIBLE);
                    }
                    return true;
                }
            });
        }
        Log.e("RINGTONE URI", "URI:" + Settings.System.DEFAULT_RINGTONE_URI.getPath());
        Log.e("RINGTONE URI", "URI:" + ringtone);
        // unanswered after 30 seconds: log a missed call and close
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // callHandled, not callConnected, is checked, so an answered call that is still
                // going is left alone; saveCallLog's own flag would block a second row anyway.
                if (!callHandled) {
                    vibrator.cancel();
                    if (ringtone.isPlaying()) {
                        ringtone.stop();
                    }
                    saveCallLog(3, 0);
                    stopMedia();
                    FakeCallPrefs.setActivityRunning(context, false);
                    FakeCall_CallScreenActivity.this.finish();
                }
            }
        }, 30000);
        if (wakeLock != null) {
            wakeLock.release();
        }
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The flags turn the screen on when the lock is acquired and keep it lit briefly after
        // release. The lock has no timeout: the back key or onDestroy releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "NightStands");
        wakeLock.acquire();
    }

    /**
     * Unregisters the screen receiver and frees the wake lock, nulling the field so it cannot be
     * released twice.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Not registered when an unknown style finished the screen in onCreate.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Stops only the ringtone; the vibration and the pending timeout keep running while the screen
     * is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (ringtone.isPlaying()) {
            ringtone.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears the running flag whenever the screen leaves view, even while the call is still
     * ringing or connected.
     */
    @Override
    public void onStop() {
        super.onStop();
        FakeCallPrefs.setActivityRunning(context, false);
    }

    /**
     * Silences the ringtone and vibration when the display turns off, using the activity's fields;
     * screen-on is received but does nothing.
     */
    public class ReceiverScreen extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if (ringtone.isPlaying()) {
                    ringtone.stop();
                }
                vibrator.cancel();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            }
        }
    }

    /**
     * Layout 2's cancel view, shown once the call is answered, hangs up by clicking decline.
     */
    class ClickDeclineListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            declineButton.performClick();
        }
    }

    /**
     * Layout 1's leftward drag of the decline view: it declines once the finger's raw X drops
     * below the view's start X minus half its width minus the btnwidthpix distance. Example: start
     * X 300, width 100 and 60 px give 300 - 50 - 60 = 190.
     */
    class TouchDeclineListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int X = (int) event.getRawX();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                acceptButton.setEnabled(false);
                touchOffsetX = (int) (v.getX() - X);
                touchStartX = (int) declineButton.getX();
                touchStartY = (int) v.getY();
                Log.e("Call side Y", event.getY() + "");
                acceptThreshold = (int) (v.getX() - v.getWidth() / 2 - AppConstants.dpToPixels(getResources().getInteger(R.integer.btnwidthpix), context));
                Log.e("Value of GetX and CurrX", acceptThreshold + ":" + touchStartX);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                declineButton.animate().x(event.getRawX() + touchOffsetX).y(touchStartY)
                        .setDuration(0).start();
                if (event.getRawX() < acceptThreshold) {
                    declineButton.performClick();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Release re-enables accept and snaps the decline view back to its start over 20
                // ms.
                acceptButton.setEnabled(true);
                declineButton.animate().x(touchStartX).y(touchStartY).setDuration(20).start();
            }
            return true;
        }
    }

    /**
     * The end-call view of layouts 0, 4, 5 and 7 hangs up by clicking decline, so the duration and
     * call log follow the same path.
     */
    class EndCallClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            declineButton.performClick();
        }
    }

    /**
     * Switches the answered clip between the voice-call and music streams by rebuilding the
     * player; stopMedia saves the position first, so playMedia resumes there. Taps before
     * answering or with no clip do nothing, and the icon follows the new state.
     */
    class SpeakerToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (callConnected && !mediaPath.equals("")) {
                if (speakerOn) {
                    stopMedia();
                    playMedia(mediaPath, false);
                    speakerOn = false;
                    updateSpeakerIcon(screenType, false);
                } else {
                    stopMedia();
                    playMedia(mediaPath, true);
                    speakerOn = true;
                    updateSpeakerIcon(screenType, true);
                }
            }

        }
    }

    /**
     * Layout 6's cancel view hangs up by clicking decline.
     */
    class CancelButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            declineButton.performClick();
        }
    }

    /**
     * Layout 3's cancel view hangs up by clicking decline.
     */
    class CancelCallClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            declineButton.performClick();
        }
    }
}
