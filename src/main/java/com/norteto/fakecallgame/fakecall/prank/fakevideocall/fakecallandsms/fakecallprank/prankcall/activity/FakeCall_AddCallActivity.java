/*
 * Lets the user compose a fake call (caller name, number, photo, voice clip, ringtone, calling
 * screen, call type, talk time, repeat settings and start delay), saves it as a database record
 * and sets alarms that fire FakeCall_CallReceiver at the chosen times. onCreate restores the saved
 * settings from FakeCallPrefs into fields and labels. The click handlers, option dialogs and
 * picker activities then change those same fields, and the settings dialog shares them with the
 * main screen while writing changes back to FakeCallPrefs. Saving runs through SaveCallTask,
 * either from the save button or straight after a custom date and time is picked; it inserts the
 * record, sets one alarm per repetition and then opens the schedule screen for a result. Results
 * from the contact, gallery, camera, ringtone, calling-screen and schedule activities come back
 * through onActivityResult, keyed by request code, while interstitial and banner ads are created
 * in onCreate and shown from several handlers.
 */
package com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.R;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.application.AdApplication;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.broadcastreceiver.FakeCall_CallReceiver;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.broadcastreceiver.FakeCall_NotifyReceiver;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.dialog.RoundedImageView;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.lib.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import unnamed.AppConstants;
import unnamed.AudioListAdapter;
import unnamed.AudioRecordData;
import unnamed.AisFileStore;
import unnamed.DatabaseHelper;
import unnamed.DisplayHelper;
import unnamed.FakeCallPrefs;
import unnamed.PermissionChecker;
import unnamed.UserDetailRecord;

/**
 * Implements View.OnClickListener so that one onClick serves most views of the main layout; each
 * of those views is registered with setOnClickListener(this) in onCreate, while the settings rows
 * get their own listener classes in bindViews.
 */
public class FakeCall_AddCallActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout talkTimeLayout;
    RelativeLayout vibrateLayout;
    AudioListAdapter adapter;
    ArrayList<AudioRecordData> audioDatas;
    Context context;
    MediaPlayer mediaPlayer;
    MediaRecorder mediaRecorder;
    /**
     * Boxed flag restored from prefs in onCreate and flipped by the private toggle. While true,
     * the name and number fields are disabled and SaveCallTask stores the private-number string in
     * place of the typed name.
     */
    Boolean isPrivate;
    RadioButton incomingRadio;
    RadioButton missedRadio;
    RadioButton outgoingRadio;
    /**
     * Number of calls scheduled per save; SaveCallTask copies it into remainingCount before it
     * runs. A value of 0 still yields one alarm, because the scheduling loop is a do-while.
     */
    long repeatCount;
    /**
     * Milliseconds of pause between repeated calls. Prefs store it as whole minutes, so a stored 5
     * becomes 300000 here, and dividing by 60000 turns it back into minutes for labels and prefs.
     */
    long repeatInterval;
    Ringtone ringtone;
    /**
     * Filled from DisplayHelper in onCreate; only its second value is read, to size the voice
     * list.
     */
    int[] screenSize;
    TextView repeatText;
    TextView ringtoneText;
    DisplayHelper displayHelper;
    private TextView modelNameTextView;
    private RelativeLayout voiceLayout;
    /**
     * startYear, startMonth and startDay hold the date at onCreate; ontimeset applies its
     * past-time check only when the picked date equals them.
     */
    private int startYear;
    private int repeatMinute;
    private InterstitialAd nativeInterstitialAdBackNew;
    private InterstitialAd nativeInterstitialAdFinish;
    TextView talkTimeText;
    TextView vibrateText;
    ProgressDialog progress;
    private int startDay;
    /**
     * nowHour and nowMinute are first set in onCreate and refreshed each time showTimePicker
     * opens, so they are the reference point for the past-time check.
     */
    private int nowHour;
    private RelativeLayout callingScreenSelect;
    /**
     * Registered in onCreate and unregistered in onDestroy; set to null after unregistering so
     * that a second call skips it.
     */
    private ActionBroadcastListener adsListener;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private Calendar nowcalendar;
    private Calendar calendar;
    private int nowMinute;
    private int startMonth;
    private RelativeLayout setTimeLayout;
    private RelativeLayout settingsView;
    /**
     * The three settings-dialog labels (repeat, ring, talk) stay null until showSettingsDialog
     * first runs, which is why the option handlers check them for null before updating them.
     */
    private TextView repeatValueTextView;
    private TextView ringValueTextView;
    private TextView setTimeValueTextView;
    private TextView talkValueTextView;
    private TextView voiceTextView;
    AisFileStore prefs;
    AdApplication adApplication;
    /**
     * Caller picture from a contact, the gallery, the camera or a schedule result. SaveCallTask
     * writes it to a JPEG file when it is non-null, and otherwise stores an empty image path.
     */
    Bitmap photo;
    CheckBox alertCheckBox;
    /**
     * Countdown used only by the scheduling loop in SaveCallTask; onPreExecute resets it from
     * repeatCount before each run.
     */
    long remainingCount;
    DatabaseHelper database;
    /**
     * Date and time picked through the custom start-time path. ontimeset sets it and onResume
     * clears it, so it only affects a save started during the same visit to the screen.
     */
    Calendar newTalkCalendar;
    /**
     * Phone numbers indexed by the position that a FakeCall_ContactActivity result reports.
     * onCreate loads them from AisFileStore, or builds and saves them there the first time.
     */
    ArrayList<String> numberStrings;
    EditText nameEdit;
    EditText numberEdit;
    /**
     * Folder under the app's external files directory where startRecording writes its clips;
     * onCreate creates it when it is missing.
     */
    File audioDir;
    Boolean isVibrate;
    ImageView privateImage;
    RoundedImageView roundedImageView;
    ImageView vibrateImage;
    ImageView voiceImage;
    LinearLayout incomingLayout;
    LinearLayout alertCheckLayout;
    LinearLayout missedLayout;
    LinearLayout outgoingLayout;
    RelativeLayout privateNumberLayout;
    LinearLayout repeatLayout;
    LinearLayout ringtoneLayout;
    /**
     * Base name for the next recording, set by the file-name dialog; startRecording and the End
     * button both append .mp3 to it.
     */
    String recordingName = "";
    /**
     * Arms ontimeset for a single callback. It is set when the time picker opens and again by its
     * OK button, and cleared by the first callback that is handled.
     */
    private boolean dateSelect = false;
    /**
     * Debounce flag for onClick; it is released 700 ms after each tap that gets handled.
     */
    Boolean clickLocked = false;
    private int selectDay = 0;
    /**
     * Set when the custom button of any option dialog is tapped and reset in onResume.
     * SaveCallTask uses the custom date only when both this flag and newTalkCalendar are set.
     */
    private boolean useCustomTime = false;
    private int selectHour = 0;
    /**
     * Path of the chosen or recorded voice clip. The empty string means no clip, which the done
     * button checks before marking the voice icon as done.
     */
    String audioPath = "";
    /**
     * 1 is incoming, 2 is outgoing and 3 is missed, matching the labels in showSettingsDialog;
     * only type 3 can schedule a missed-call notification.
     */
    int callType = 1;
    /**
     * Calling-screen choice returned by the screen activity under request 3482; it is stored with
     * the record and passed in the alarm intent.
     */
    int screenIndex = 0;
    private int selectMinute = 0;
    private int selectMonth = 0;
    /**
     * 1 when the alert checkbox is ticked at save time, else 0. It is stored with each
     * notification row and sent to the receiver.
     */
    int alertRequested = 0;
    /**
     * Set when the ringtone picker returns a URI, and saved with each call record.
     */
    String ringtoneUri = "";
    /**
     * Handles the time picked after a date. It does anything only when dateSelect is set (by
     * showTimePicker and the OK button), and it clears the flag first, so any further callback from
     * the same dialog does nothing.
     */
    TimePickerDialog.OnTimeSetListener ontimeset = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (FakeCall_AddCallActivity.this.dateSelect) {
                FakeCall_AddCallActivity.this.dateSelect = false;
                FakeCall_AddCallActivity.this.selectHour = hourOfDay;
                FakeCall_AddCallActivity.this.selectMinute = minute;
                // Only a pick on today's date can lie in the past, because the date picker's
                // minimum date is today. Example: with the time now 14:30, a pick of 14:29 today
                // fails on the minute test, while 14:30 passes.
                if (FakeCall_AddCallActivity.this.selectDay == FakeCall_AddCallActivity.this.startDay
                        && FakeCall_AddCallActivity.this.selectMonth == FakeCall_AddCallActivity.this.startMonth
                        && FakeCall_AddCallActivity.this.selectYear == FakeCall_AddCallActivity.this.startYear
                        && (FakeCall_AddCallActivity.this.selectHour < FakeCall_AddCallActivity.this.nowHour
                        || FakeCall_AddCallActivity.this.selectHour == FakeCall_AddCallActivity.this.nowHour
                        && FakeCall_AddCallActivity.this.selectMinute < FakeCall_AddCallActivity.this.nowMinute)) {
                    // Returning here leaves the earlier callDelay and schedule untouched.
                    Toast.makeText(getBaseContext(), "Past date & time inserted.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // c is cleared before it is set, so its seconds and milliseconds are zero and the
                // delay runs to the exact minute. Example: now is 10:00:30 and the pick is 10:05,
                // so callDelay becomes 270000 ms.
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis());
                c.clear();
                c.set(FakeCall_AddCallActivity.this.selectYear, FakeCall_AddCallActivity.this.selectMonth, FakeCall_AddCallActivity.this.selectDay, FakeCall_AddCallActivity.this.selectHour, FakeCall_AddCallActivity.this.selectMinute);

                // newTalkCalendar is not cleared and keeps the current seconds, but SaveCallTask
                // formats only its hour, minute and date, so those seconds never show.
                FakeCall_AddCallActivity.this.newTalkCalendar = Calendar.getInstance();
                FakeCall_AddCallActivity.this.newTalkCalendar.set(FakeCall_AddCallActivity.this.selectYear, FakeCall_AddCallActivity.this.selectMonth, FakeCall_AddCallActivity.this.selectDay, FakeCall_AddCallActivity.this.selectHour, FakeCall_AddCallActivity.this.selectMinute);
                FakeCall_AddCallActivity.this.callDelay = c.getTimeInMillis() - System.currentTimeMillis();
                // Dropping the reference means the date dialog's cancel listener does nothing if
                // it fires later.
                FakeCall_AddCallActivity.this.datePickerDialog = null;
                // A custom date and time triggers the save right away, without the save button, so
                // the alarms use the callDelay computed just above.
                new SaveCallTask().execute();
            }
        }
    };
    /**
     * Records the picked date only; the time picker that follows reads these fields inside
     * ontimeset.
     */
    DatePickerDialog.OnDateSetListener ondateSet = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            FakeCall_AddCallActivity.this.selectYear = year;
            FakeCall_AddCallActivity.this.selectMonth = month;
            FakeCall_AddCallActivity.this.selectDay = day;
        }
    };
    /**
     * Talk length in ms, 15 s by default and restored from prefs in onCreate. Besides being saved
     * with the record, it also spaces the repeated alarms.
     */
    long talkDuration = 15000L;
    /**
     * Delay in ms from the save to the first call, 10 s by default. It is set from the start-time
     * list or by ontimeset, and the scheduling loop steps a copy of it rather than the field.
     */
    long callDelay = 10000L;
    /**
     * selectYear, selectMonth and selectDay start at 0 and are set by ondateSet; the date dialog
     * opens on these values.
     */
    private int selectYear = 0;

    /**
     * Builds the notification that scheduleNotification posts later. Tapping it opens a call-log
     * view through ACTION_VIEW with the call-log content type. id is the PendingIntent request
     * code, so notifications with different ids keep separate intents, and auto-cancel removes the
     * notification once it is tapped.
     */
    private Notification buildMissedCallNotification(String from, int id) {
        Intent missedCallIntent = new Intent();
        missedCallIntent.setAction(Intent.ACTION_VIEW);
        missedCallIntent.setType(CallLog.Calls.CONTENT_TYPE);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, missedCallIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(getString(R.string.misscall));
        builder.setContentText(from);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        // Chooses the small icon by SDK level: bt_0 from Lollipop on, redcolor below it.
        builder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.bt_0 : R.drawable.redcolor);
        return builder.build();
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the app-private imageDir, using a file name
     * built from the current millis, and returns the absolute path. The path is returned even when
     * opening the stream or compressing throws; both kinds of exception are only logged.
     */
    private String saveBitmapToFile(Bitmap bm) {
        String str = "";
        File image = new File(new ContextWrapper(getApplicationContext()).getDir("imageDir", MODE_PRIVATE), "fackcall-" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream outstr = new FileOutputStream(image);
            // The path is taken before compressing, so it is returned whatever compress does.
            str = image.getAbsolutePath();
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, outstr);
                outstr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        } catch (Exception e2) {
            e2.printStackTrace();
            return image.getAbsolutePath();
        }
    }

    /**
     * Creates the first interstitial with the interstitial_fb1 id. onCreate calls reloadNewBack
     * right after this to load it, and each dismissal loads the next one.
     */
    private void loadInterstitialNewBack(Context context) {
        this.nativeInterstitialAdBackNew = new InterstitialAd(this, context.getResources().getString(R.string.interstitial_fb1));
        this.nativeInterstitialAdBackNew.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloading after dismissal means showBackNewAd has an ad ready the next time it
                // is called.
                FakeCall_AddCallActivity.this.reloadNewBack();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    /**
     * Creates the second interstitial, shown through showFinishAd.
     */
    private void loadInterstitialNewFinish(Context context) {
        this.nativeInterstitialAdFinish = new InterstitialAd(this, context.getResources().getString(R.string.interstitial_fb2));
        this.nativeInterstitialAdFinish.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Same reload-on-dismiss pattern as the back ad, here feeding showFinishAd.
                FakeCall_AddCallActivity.this.reloadFinishAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    /**
     * Reads the saved call type into callType; the radio buttons are not touched here.
     */
    private void loadCallType() {
        this.callType = FakeCallPrefs.getCallType(this.context);
    }

    /**
     * Binds the settings-row views, shows the first settime entry as the start-time text and wires
     * the row listeners. It then starts LoadTask, so the audio list fills in the background while
     * onCreate carries on.
     */
    private void bindViews() {
        this.setTimeLayout = (RelativeLayout) findViewById(R.id.set_time);
        this.callingScreenSelect = (RelativeLayout) findViewById(R.id.llselectphone);
        this.voiceLayout = (RelativeLayout) findViewById(R.id.voice_view);
        this.settingsView = (RelativeLayout) findViewById(R.id.settings_view);
        this.setTimeValueTextView = (TextView) findViewById(R.id.tv_set_value);
        this.modelNameTextView = (TextView) findViewById(R.id.tvmodelname);
        this.voiceTextView = (TextView) findViewById(R.id.tv_voice_value);
        this.setTimeValueTextView.setText(getResources().getStringArray(R.array.settime)[0]);
        this.setTimeLayout.setOnClickListener(new SetTimeClickListener());
        this.callingScreenSelect.setOnClickListener(new CallingScreenClickListener());
        this.voiceLayout.setOnClickListener(new VoiceClickListener());
        this.settingsView.setOnClickListener(new SettingsClickListener());
        new LoadTask().execute();
    }

    /**
     * Listens for the remove-ads purchase action so that ActionBroadcastListener can refresh the
     * options menu.
     */
    private void registerAdsListener() {
        this.adsListener = new ActionBroadcastListener();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.action.ACTION_REMOVE_ADS_PURCHASED");
        registerReceiver(this.adsListener, filter);
    }

    private void unregisterActionReceiver() {
        if (this.adsListener != null) {
            unregisterReceiver(this.adsListener);
            this.adsListener = null;
        }
    }

    /**
     * Loads the back interstitial only when no ad is loaded yet, so an ad that is ready is not
     * replaced.
     */
    private void reloadNewBack() {
        if (this.nativeInterstitialAdBackNew != null && !this.nativeInterstitialAdBackNew.isAdLoaded()) {
            this.nativeInterstitialAdBackNew.loadAd();
        }
    }

    /**
     * Same guard for the finish interstitial: a load starts only when none is loaded.
     */
    private void reloadFinishAd() {
        if (this.nativeInterstitialAdFinish != null && !this.nativeInterstitialAdFinish.isAdLoaded()) {
            this.nativeInterstitialAdFinish.loadAd();
        }
    }

    /**
     * First step of a custom start time: a date dialog that cannot go before today and that, on
     * OK, chains to showTimePicker.
     */
    private void showDatePicker() {
        this.datePickerDialog = new DatePickerDialog(this, this.ondateSet, this.selectYear, this.selectMonth, this.selectDay);
        this.datePickerDialog.setTitle(getString(R.string.selectdate));
        // The minimum date is taken from nowcalendar, which is set in onCreate, so earlier days
        // cannot be chosen.
        this.datePickerDialog.getDatePicker().setMinDate(this.nowcalendar.getTimeInMillis());
        this.datePickerDialog.setCanceledOnTouchOutside(false);
        // Calling the dialog's own onClick first pushes the picked date through ondateSet. Only
        // then does the time picker open, so the time step sees the new date.
        this.datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FakeCall_AddCallActivity.this.datePickerDialog.onClick(dialog, which);
                FakeCall_AddCallActivity.this.showTimePicker();
            }
        });
        // Clearing the field before cancel stops the cancel listener from dismissing the dialog
        // a second time.
        this.datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FakeCall_AddCallActivity.this.datePickerDialog = null;
                dialog.cancel();
            }
        });
        // The cancel listener is attached after show(); it handles a back-key cancel as well as
        // the Cancel button.
        this.datePickerDialog.show();
        this.datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (FakeCall_AddCallActivity.this.datePickerDialog != null) {
                    FakeCall_AddCallActivity.this.datePickerDialog.dismiss();
                    FakeCall_AddCallActivity.this.datePickerDialog = null;
                }
            }
        });
    }

    /**
     * Returns a display name for uri. For a content URI it takes the _display_name column of the
     * first row, and a null name falls back to the last path segment. Any other scheme keeps the
     * default "None", because the null check then passes, and exceptions return whatever value
     * fileName holds at that point.
     */
    public String getFileNameFromUri(Uri uri) {
        String fileName = "None";
        Cursor cursor = null;
        try {
            if (uri.getScheme().equals("content")) {
                cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    fileName = cursor.getString(cursor.getColumnIndex("_display_name"));
                }
                cursor.close();
            }
            if (fileName != null) {
                return fileName;
            }
            // Example: the path /storage/audio/ring.mp3 gives ring.mp3, while a path with no slash
            // is returned whole.
            fileName = uri.getPath();
            int cut = fileName.lastIndexOf('/');
            if (cut != -1) {
                return fileName.substring(cut + 1);
            }
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
            return fileName;
        } catch (Throwable t) {
            cursor.close();
            return fileName;
        }
    }

    /**
     * Called from LoadTask off the main thread. It appends to audioDatas each MediaStore music
     * entry whose MIME type is audio/mpeg, in title order. Any exception is logged, and the
     * entries already read stay in the list.
     */
    public void loadAudioFiles() {
        try {
            if (this.audioDatas == null) {
                this.audioDatas = new ArrayList<>();
            }
            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"*"}, "is_music != 0 AND mime_type= 'audio/mpeg'", null, "title ASC");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String audioName = cursor.getString(cursor.getColumnIndex("_display_name"));
                        String audioPath = cursor.getString(cursor.getColumnIndex("_data"));
                        // getColumnIndexOrThrow throws if a column is absent, and the catch turns
                        // that into a logged, partial load.
                        int audioSize = cursor.getInt(cursor.getColumnIndexOrThrow("_size"));
                        int audioDuration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                        AudioRecordData audioRecord = new AudioRecordData();
                        audioRecord.setAudioName(audioName);
                        audioRecord.setAudioPath(audioPath);
                        audioRecord.setDuration(audioDuration);
                        audioRecord.setSize(audioSize);
                        this.audioDatas.add(audioRecord);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the user type a custom value for the dialog that id names: minutes for repeat, seconds
     * for talk time. Tapping OK with an empty field only closes the dialog, and any other id also
     * changes nothing.
     */
    public void showCustomValueDialog(final int id) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fakecall_progressdialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ((TextView) dialog.findViewById(R.id.tvdialogtitle)).setText(R.string.customtime);
        dialog.findViewById(R.id.progressBar1).setVisibility(View.GONE);
        final EditText valueEdit = (EditText) dialog.findViewById(R.id.etcustomvalue);
        // Only digits can be entered.
        valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Nine digits at most keep Integer.parseInt within int range, since 999999999 is below
        // 2147483647.
        valueEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        if (AppConstants.repeatDialogId == id) {
            valueEdit.setHint(R.string.min);
        } else if (AppConstants.talkTimeDialogId == id) {
            valueEdit.setHint(R.string.sec);
        }
        valueEdit.setVisibility(View.VISIBLE);
        Button cancelBtn = (Button) dialog.findViewById(R.id.btncancel);
        dialog.findViewById(R.id.btnok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(valueEdit.getText().toString())) {
                    if (AppConstants.repeatDialogId == id) {
                        // Converts minutes to ms, e.g. 5 becomes 300000; the 60000L makes the
                        // product a long. The count step then follows, the same as after a listed
                        // interval.
                        FakeCall_AddCallActivity.this.repeatInterval = Integer.parseInt(valueEdit.getText().toString()) * 60000L;
                        FakeCallPrefs.setRepeat(context, Integer.parseInt(valueEdit.getText().toString()));
                        FakeCall_AddCallActivity.this.showTimeOptionsDialog(FakeCall_AddCallActivity.this.getString(R.string.repeatcount), FakeCall_AddCallActivity.this.getResources().getStringArray(R.array.repeatcount), FakeCall_AddCallActivity.this.getResources().getIntArray(R.array.repeatcountvalue));
                    } else if (AppConstants.talkTimeDialogId == id) {
                        String psec = valueEdit.getText().toString();
                        // Converts seconds to ms, e.g. 20 becomes 20000. The main label is
                        // updated, the settings label too when it exists, and prefs keep the
                        // seconds.
                        FakeCall_AddCallActivity.this.talkDuration = Integer.parseInt(psec) * 1000L;
                        if (FakeCall_AddCallActivity.this.talkValueTextView != null) {
                            FakeCall_AddCallActivity.this.talkValueTextView.setText(psec + " " + FakeCall_AddCallActivity.this.getString(R.string.sec));
                        }
                        FakeCall_AddCallActivity.this.talkTimeText.setText(psec + " " + FakeCall_AddCallActivity.this.getString(R.string.sec));
                        FakeCallPrefs.setTalkTime(context, Integer.parseInt(psec));
                    }
                }
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The synthetic down and up touches, posted to run after layout, focus the field the way a
        // real tap would.
        valueEdit.post(new Runnable() {
            @Override
            public void run() {
                valueEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0));
                valueEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0.0f, 0.0f, 0));
            }
        });
        // The full-screen size is applied after show(), together with the transparent
        // background, so the dialog fills the screen and the layout draws its own frame.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Full-screen settings dialog that mirrors the main screen's options. It loads the current
     * values from prefs into its own labels and into the shared fields, and each row edits the
     * same fields and prefs that the main screen uses. It also assigns the ring, repeat and talk
     * label fields, so later option handlers update these labels too.
     */
    public void showSettingsDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.fakecall_settings_layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.settings_title);
        dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A 90-dp banner is added to the dialog's own container and loaded each time the dialog
        // opens.
        AdView top = new AdView(this, getString(R.string.fb_banner4), AdSize.BANNER_HEIGHT_90);
        LinearLayout nativeBannerAdContainer = (LinearLayout) dialog.findViewById(R.id.native_banner_ad_container);
        nativeBannerAdContainer.addView(top);

        top.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("banner", "" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        top.loadAd();

        final RelativeLayout vibrate_time = (RelativeLayout) dialog.findViewById(R.id.vibrate_time);
        final TextView tv_vibrate_value = (TextView) dialog.findViewById(R.id.tv_vibrate_value);
        Switch vibrate_nav_icon = (Switch) dialog.findViewById(R.id.vibrate_nav_icon);
        final RelativeLayout ring_time = (RelativeLayout) dialog.findViewById(R.id.ring_time);
        ringValueTextView = (TextView) dialog.findViewById(R.id.tv_ring_value);
        final RelativeLayout repeat_time = (RelativeLayout) dialog.findViewById(R.id.repeat_time);
        repeatValueTextView = (TextView) dialog.findViewById(R.id.tv_repeat_value);
        final RelativeLayout talk_time = (RelativeLayout) dialog.findViewById(R.id.talk_time);
        talkValueTextView = (TextView) dialog.findViewById(R.id.tv_talk_value);
        final RelativeLayout call_type_time = (RelativeLayout) dialog.findViewById(R.id.call_type_time);
        final TextView tv_call_type_value = (TextView) dialog.findViewById(R.id.tv_call_type_value);

        // This switch reads and writes only prefs and its own label; the isVibrate field and the
        // main-screen vibrate views are not changed by it.
        final boolean vibrate_bool = FakeCallPrefs.isVibrate(activity);
        tv_vibrate_value.setText(vibrate_bool ? "ON" : "OFF");
        vibrate_nav_icon.setChecked(vibrate_bool);

        // A stored type outside 1 to 3 leaves callType and the label unchanged.
        int value_call_type = FakeCallPrefs.getCallType(context);
        if (value_call_type == 1) {
            callType = 1;
            tv_call_type_value.setText("Incoming");
        } else if (value_call_type == 2) {
            callType = 2;
            tv_call_type_value.setText("Outgoing");
        } else if (value_call_type == 3) {
            callType = 3;
            tv_call_type_value.setText("Missed");
        }

        long talkTime = FakeCallPrefs.getTalkTime(context);
        long talkMillis;
        // A stored 0 means no talk time yet, so 15 s is shown and written back. Otherwise seconds
        // become ms, e.g. 30 gives 30000.
        if (talkTime == 0L) {
            talkValueTextView.setText("15 " + getString(R.string.sec));
            FakeCallPrefs.setTalkTime(this.context, 15);
            talkMillis = 15000L;
        } else {
            int seconds = (int) talkTime;
            talkValueTextView.setText(seconds + " " + getString(R.string.sec));
            talkMillis = seconds * 1000L;
        }
        talkDuration = talkMillis;

        long repeat = FakeCallPrefs.getRepeatCount(context);
        long interval = FakeCallPrefs.getRepeat(context);
        // An interval of 0 resets both the interval and the count to 0, in the fields and in
        // prefs. Example: interval 5 with count 3 shows "3 times, 5 min" and sets repeatInterval
        // to 300000.
        if (interval == 0L) {
            repeatValueTextView.setText("0 " + getString(R.string.times) + ", " + "0 " + getString(R.string.min));
            repeatCount = 0L;
            repeatInterval = 0L;
            FakeCallPrefs.setRepeat(context, 0);
            FakeCallPrefs.setRepeatCount(context, 0);
        } else {
            repeatMinute = (int) interval;
            int times = (int) repeat;
            repeatValueTextView.setText(times + " " + getString(R.string.times) + ", " + repeatMinute + " " + getString(R.string.min));
            repeatInterval = repeatMinute * 60000L;
            repeatCount = times;
        }

        String ringtoneUri = FakeCallPrefs.getRingtone(this);
        // With no stored URI, the title shown is that of the system default ringtone.
        Ringtone currentRingtone = ringtoneUri == null
                ? RingtoneManager.getRingtone(this.context, Settings.System.DEFAULT_RINGTONE_URI)
                : RingtoneManager.getRingtone(this.context, Uri.parse(ringtoneUri));
        ringValueTextView.setText(currentRingtone.getTitle(this));
        dialogTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        vibrate_nav_icon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_vibrate_value.setText("ON");
                    // Turning vibrate on also shows the finish interstitial when one is loaded.
                    showFinishAd();
                } else {
                    tv_vibrate_value.setText("OFF");
                }
                FakeCallPrefs.setVibrate(activity, isChecked);
            }
        });

        call_type_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] items = {"Incoming", "Outgoing", "Missed"};
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Pick a Call Type");
                builder.setItems(items, new CallTypeClickListener());
                builder.show();
            }

            // Maps list positions 0, 1 and 2 to call types 1, 2 and 3, then saves the result to
            // prefs.
            class CallTypeClickListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (item == 0) {
                        callType = 1;
                        tv_call_type_value.setText("Incoming");
                    } else if (item == 1) {
                        callType = 2;
                        tv_call_type_value.setText("Outgoing");
                    } else if (item == 2) {
                        callType = 3;
                        tv_call_type_value.setText("Missed");
                    }
                    // This runs for any item, so a position outside 0 to 2 writes the previous
                    // callType again.
                    FakeCallPrefs.setCallType(context, callType);
                }
            }
        });

        talk_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsDialog(getString(R.string.talktime), getResources().getStringArray(R.array.talktime), getResources().getIntArray(R.array.talktimevalue), AppConstants.talkTimeDialogId);
            }
        });

        repeat_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsDialog(getString(R.string.repeattime), getResources().getStringArray(R.array.repeatinterval), getResources().getIntArray(R.array.repeatintervalvalue), AppConstants.repeatDialogId);
            }
        });

        ring_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickRingtone();
            }
        });

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Sets a one-shot alarm that wakes the device and, after delay ms of elapsed time, broadcasts
     * to FakeCall_NotifyReceiver with the notification and its id. notificationId is also the
     * request code with FLAG_UPDATE_CURRENT, so a second call with the same id updates the extras
     * and replaces the earlier alarm.
     */
    public void scheduleNotification(Notification notification, long delay, int notificationId) {
        Intent notificationIntent = new Intent(this, FakeCall_NotifyReceiver.class);
        notificationIntent.putExtra(FakeCall_NotifyReceiver.NOTIFICATION_ID_EXTRA, notificationId);
        notificationIntent.putExtra(FakeCall_NotifyReceiver.NOTIFICATION_EXTRA, notification);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, PendingIntent.getBroadcast(this, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Second step of the repeat setting, which picks how many times the call repeats. The interval
     * from the first step is already in repeatInterval, and this step writes both values to prefs
     * and to the labels.
     */
    public void showTimeOptionsDialog(String title, String items[], final int[] values) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fakecall_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        TextView titleView = (TextView) dialog.findViewById(R.id.tvdialogtitle);
        dialog.findViewById(R.id.btncustom).setVisibility(View.GONE);
        titleView.setText(title);
        listView.setAdapter(new ArrayAdapter(this.context, R.layout.fakecall_list_item, items));
        listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{Color.TRANSPARENT, ContextCompat.getColor(this.context, R.color.semigrey), Color.TRANSPARENT}));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: a value of 3 with repeatInterval 120000 stores count 3 and interval 2,
                // and shows "3 times, 2 min".
                FakeCall_AddCallActivity.this.repeatCount = values[i];
                FakeCallPrefs.setRepeatCount(context, values[i]);
                FakeCallPrefs.setRepeat(context, (int) (repeatInterval / 60000));
                if (FakeCall_AddCallActivity.this.repeatValueTextView != null) {
                    FakeCall_AddCallActivity.this.repeatValueTextView.setText(values[i] + " " + FakeCall_AddCallActivity.this.getString(R.string.times) + ", " + (FakeCall_AddCallActivity.this.repeatInterval / 60000L) + " " + FakeCall_AddCallActivity.this.getString(R.string.min));
                }
                FakeCall_AddCallActivity.this.repeatText.setText(values[i] + " " + FakeCall_AddCallActivity.this.getString(R.string.times) + ", " + (FakeCall_AddCallActivity.this.repeatInterval / 60000L) + " " + FakeCall_AddCallActivity.this.getString(R.string.min));
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Cancelling keeps the old count and redraws the labels; the interval chosen in the first
        // step stays set.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (FakeCall_AddCallActivity.this.repeatValueTextView != null) {
                    FakeCall_AddCallActivity.this.repeatValueTextView.setText(FakeCall_AddCallActivity.this.repeatCount + " " + FakeCall_AddCallActivity.this.getString(R.string.times) + ", " + ((int) (FakeCall_AddCallActivity.this.repeatInterval / 60000)) + " " + FakeCall_AddCallActivity.this.getString(R.string.min));
                }
                FakeCall_AddCallActivity.this.repeatText.setText(FakeCall_AddCallActivity.this.repeatCount + " " + FakeCall_AddCallActivity.this.getString(R.string.times) + ", " + ((int) (FakeCall_AddCallActivity.this.repeatInterval / 60000)) + " " + FakeCall_AddCallActivity.this.getString(R.string.min));
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Generic list dialog for talk time, repeat interval or start time, chosen by id. The array
     * values are used as ms in all three cases. The custom button opens the date picker for start
     * time and the number dialog for the other two.
     */
    public void showOptionsDialog(String title, final String items[], final int[] values, final int id) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.fakecall_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        ((TextView) dialog.findViewById(R.id.tvdialogtitle)).setText(title);
        listView.setAdapter(new ArrayAdapter(this.context, R.layout.fakecall_list_item, items));
        listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{Color.TRANSPARENT, ContextCompat.getColor(this.context, R.color.semigrey), Color.TRANSPARENT}));
        listView.setDividerHeight(1);
        dialog.findViewById(R.id.btncustom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set for every custom choice; SaveCallTask ignores it unless a custom date was
                // also picked.
                FakeCall_AddCallActivity.this.useCustomTime = true;
                if (AppConstants.setTimeDialogId == id) {
                    FakeCall_AddCallActivity.this.showDatePicker();
                } else {
                    FakeCall_AddCallActivity.this.showCustomValueDialog(id);
                }
                dialog.dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (AppConstants.talkTimeDialogId == id) {
                    // Example: the value 30000 sets 30000 ms, shows "30 sec" and stores 30 in
                    // prefs.
                    FakeCall_AddCallActivity.this.talkDuration = values[i];
                    if (FakeCall_AddCallActivity.this.talkValueTextView != null) {
                        FakeCall_AddCallActivity.this.talkValueTextView.setText((values[i] / 1000) + " " + FakeCall_AddCallActivity.this.getString(R.string.sec));
                    }
                    FakeCall_AddCallActivity.this.talkTimeText.setText((values[i] / 1000) + " " + FakeCall_AddCallActivity.this.getString(R.string.sec));
                    FakeCallPrefs.setTalkTime(context, values[i] / 1000);
                } else if (AppConstants.repeatDialogId == id) {
                    // Prefs keep the interval in minutes, e.g. 120000 becomes 2. The count dialog
                    // then opens, and the early return skips the second dismiss at the end.
                    FakeCall_AddCallActivity.this.repeatInterval = values[i];
                    FakeCallPrefs.setRepeat(context, values[i] / 60000);
                    dialog.dismiss();
                    FakeCall_AddCallActivity.this.showTimeOptionsDialog(FakeCall_AddCallActivity.this.getString(R.string.repeatcount), FakeCall_AddCallActivity.this.getResources().getStringArray(R.array.repeatcount), FakeCall_AddCallActivity.this.getResources().getIntArray(R.array.repeatcountvalue));
                    return;
                } else if (AppConstants.setTimeDialogId != id) {
                    return;
                } else {
                    // The picked value becomes callDelay for the next save, and the label shows
                    // the item's text.
                    FakeCall_AddCallActivity.this.callDelay = values[i];
                    FakeCall_AddCallActivity.this.setTimeValueTextView.setText(items[i]);
                }
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Adds a 50-dp banner to the main layout's container and loads it; errors are only logged
     * under the banner tag.
     */
    public void loadNativeBannerAd() {
        AdView bannerAd = new AdView(this, getString(R.string.fb_banner2), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.native_banner_ad_container)).addView(bannerAd);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.d("banner", "" + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        bannerAd.loadAd();
    }

    /**
     * Shows the back interstitial only when one is loaded, and otherwise does nothing.
     */
    public void showBackNewAd() {
        if (nativeInterstitialAdBackNew != null && nativeInterstitialAdBackNew.isAdLoaded()) {
            nativeInterstitialAdBackNew.show();
        }
    }

    public void showFinishAd() {
        if (this.nativeInterstitialAdFinish != null && this.nativeInterstitialAdFinish.isAdLoaded()) {
            this.nativeInterstitialAdFinish.show();
        }
    }

    /**
     * Shows the audio list with preview. A row tap plays the clip and reveals the done button,
     * done keeps the selection, a long press offers deletion, and close or cancel clears the
     * selection. The adapter's select callback also sets the clip and closes the dialog.
     */
    public void showVoiceRecorderDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fakecall_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ((TextView) dialog.findViewById(R.id.tvdialogtitle)).setText(R.string.voicerecorder);
        final ImageButton recordBtn = (ImageButton) dialog.findViewById(R.id.btnvoice);
        final ImageButton soundBtn = (ImageButton) dialog.findViewById(R.id.btndone);
        // The record and done buttons start hidden; a row tap reveals done.
        recordBtn.setVisibility(View.GONE);
        ImageView closeBtn = (ImageView) dialog.findViewById(R.id.ivcloselist);
        closeBtn.setVisibility(View.VISIBLE);
        soundBtn.setVisibility(View.GONE);
        dialog.findViewById(R.id.btncustom).setVisibility(View.GONE);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        // A new adapter over the shared audioDatas list is made each time the dialog opens; the
        // list may still be filling from LoadTask.
        this.adapter = new AudioListAdapter(this.context, this.audioDatas);
        this.adapter.setListener(new AudioListAdapter.AudioSelectListener() {
            @Override
            public void onAudioSelected(int position, AudioRecordData data) {
                if (FakeCall_AddCallActivity.this.adapter != null) {
                    FakeCall_AddCallActivity.this.adapter.releasePlayer();
                }
                if (data != null) {
                    FakeCall_AddCallActivity.this.audioPath = data.getAudioPath();
                    FakeCall_AddCallActivity.this.voiceTextView.setText(data.getAudioName());
                    FakeCall_AddCallActivity.this.stopPlayback();
                }
                dialog.dismiss();
            }
        });
        // With no clips the done button is faded and disabled.
        if (this.audioDatas != null && this.audioDatas.size() > 0) {
            soundBtn.setAlpha(1.0f);
            soundBtn.setEnabled(true);
        } else {
            soundBtn.setAlpha(0.5f);
            soundBtn.setEnabled(false);
        }
        listView.setAdapter(this.adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // After confirmation, deletes the long-pressed clip's file, database row and list
                // entry, and clears audioPath even when another clip was selected.
                AlertDialog.Builder builder = new AlertDialog.Builder(FakeCall_AddCallActivity.this);
                builder.setMessage(R.string.wanttodelete).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (FakeCall_AddCallActivity.this.audioDatas != null && FakeCall_AddCallActivity.this.audioDatas.size() > 0) {
                            FakeCall_AddCallActivity.this.audioPath = "";
                            File file = new File(FakeCall_AddCallActivity.this.audioDatas.get(position).getAudioPath());
                            if (file.exists()) {
                                file.delete();
                            }
                            database.deleteAudioRecord(audioDatas.get(position).getId());
                            FakeCall_AddCallActivity.this.audioDatas.remove(position);
                            if (FakeCall_AddCallActivity.this.audioDatas.isEmpty()) {
                                soundBtn.setAlpha(0.5f);
                                soundBtn.setEnabled(false);
                            }
                            FakeCall_AddCallActivity.this.adapter.notifyDataSetChanged();
                        }
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create();
                builder.show();
                return true;
            }
        });
        listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{Color.TRANSPARENT, ContextCompat.getColor(this.context, R.color.semigrey), Color.TRANSPARENT}));
        listView.setDividerHeight(1);
        // The list height is the second screenSize value minus a fifth of it, e.g. 1920 becomes
        // 1536.
        listView.getLayoutParams().height = this.screenSize[1] - (this.screenSize[1] / 5);
        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording needs permission id 9, and only a grant for that id opens the
                // file-name dialog.
                PermissionChecker.requestPermission(FakeCall_AddCallActivity.this, 9, new PermissionChecker.PermissionResultListener() {
                    @Override
                    public void onPermissionResult(int permissionId, boolean isGranted) {
                        if (permissionId == 9 && isGranted) {
                            FakeCall_AddCallActivity.this.stopPlayback();
                            FakeCall_AddCallActivity.this.showFilenameDialog();
                        }
                    }
                });
                dialog.dismiss();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs the cancel listener, which stops playback and clears audioPath, so
                // closing drops the choice. Done and the adapter callback use dismiss() instead
                // and keep it.
                dialog.cancel();
                if (FakeCall_AddCallActivity.this.adapter != null) {
                    FakeCall_AddCallActivity.this.adapter.releasePlayer();
                }
            }
        });
        soundBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FakeCall_AddCallActivity.this.stopPlayback();
                if (!FakeCall_AddCallActivity.this.audioPath.equals("")) {
                    FakeCall_AddCallActivity.this.voiceImage.setImageResource(R.drawable.record_done);
                }
                dialog.dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Before a new clip starts, both the adapter's player and this activity's player
                // are released, so only one clip plays at a time.
                soundBtn.setVisibility(View.VISIBLE);
                if (FakeCall_AddCallActivity.this.adapter != null) {
                    FakeCall_AddCallActivity.this.adapter.releasePlayer();
                }
                if (FakeCall_AddCallActivity.this.audioDatas != null) {
                    FakeCall_AddCallActivity.this.audioPath = FakeCall_AddCallActivity.this.audioDatas.get(i).getAudioPath();
                    FakeCall_AddCallActivity.this.voiceTextView.setText(FakeCall_AddCallActivity.this.audioDatas.get(i).getAudioName());
                    FakeCall_AddCallActivity.this.stopPlayback();
                    FakeCall_AddCallActivity.this.playRecording();
                }
            }
        });
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The voice icon goes back to its plain image, so it no longer shows a chosen
                // clip.
                FakeCall_AddCallActivity.this.stopPlayback();
                FakeCall_AddCallActivity.this.voiceImage.setImageResource(R.drawable.voice);
                FakeCall_AddCallActivity.this.audioPath = "";
                if (FakeCall_AddCallActivity.this.adapter != null) {
                    FakeCall_AddCallActivity.this.adapter.releasePlayer();
                }
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Stops the player while it is playing, then releases it, so a finished player is not left in
     * the field.
     */
    public void stopPlayback() {
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * Asks for a recording name, and a blank entry becomes audio_ followed by the current millis.
     * Start stores the name and opens the recording dialog, which begins recording at once.
     */
    public void showFilenameDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fakecall_progressdialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ((TextView) dialog.findViewById(R.id.tvdialogtitle)).setText(R.string.filename);
        dialog.findViewById(R.id.progressBar1).setVisibility(View.GONE);
        final EditText fileEdit = (EditText) dialog.findViewById(R.id.etcustomvalue);
        fileEdit.setVisibility(View.VISIBLE);
        fileEdit.setHint(R.string.filename);
        final Button btnStart = (Button) dialog.findViewById(R.id.btnok);
        Button btnCancel = (Button) dialog.findViewById(R.id.btncancel);
        btnStart.setText(R.string.start);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String voiceName;
                if (TextUtils.isEmpty(fileEdit.getText().toString().trim())) {
                    voiceName = "audio_" + System.currentTimeMillis();
                } else {
                    voiceName = fileEdit.getText().toString().trim();
                }
                FakeCall_AddCallActivity.this.recordingName = voiceName;
                FakeCall_AddCallActivity.this.showRecordingDialog();
                dialog.cancel();
            }
        });
        fileEdit.post(new Runnable() {
            @Override
            public void run() {
                fileEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0));
                fileEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0.0f, 0.0f, 0));
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Recording starts before the dialog even shows. Back and outside touches cannot close the
     * dialog, so only End or Cancel ends it, and both go through cancel().
     */
    public void showRecordingDialog() {
        startRecording();
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fakecall_progressdialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Button btnOk = (Button) dialog.findViewById(R.id.btnok);
        Button btnCancel = (Button) dialog.findViewById(R.id.btncancel);
        btnOk.setText(R.string.end);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only End stores the clip, as recordingName plus .mp3 together with audioPath,
                // which startRecording pointed at the file in audioDir. Cancel stops recording
                // without adding a database row.
                FakeCall_AddCallActivity.this.database.insertAudioRecord(FakeCall_AddCallActivity.this.recordingName + ".mp3", FakeCall_AddCallActivity.this.audioPath);
                // cancelling the dialog stops the recorder through the cancel listener
                dialog.cancel();
                FakeCall_AddCallActivity.this.showVoiceRecorderDialog();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                FakeCall_AddCallActivity.this.stopRecording();
                FakeCall_AddCallActivity.this.stopPlayback();
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Plays the clip at audioPath. A failed prepare is only logged, and nothing plays.
     */
    public void playRecording() {
        try {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setDataSource(this.audioPath);
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records from the microphone into audioDir/<recordingName>.mp3, in a 3GPP container with AAC
     * audio; the .mp3 name does not change that format. audioPath is set first, so the End button
     * and the saved record both use this file. A failed prepare is only logged.
     */
    public void startRecording() {
        this.audioPath = new File(this.audioDir, this.recordingName + ".mp3").getAbsolutePath();
        this.mediaRecorder = new MediaRecorder();
        this.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        this.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        this.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        this.mediaRecorder.setOutputFile(this.audioPath);
        try {
            this.mediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mediaRecorder.start();
    }

    /**
     * Stops, resets and releases the recorder; any exception, including one from a null recorder,
     * is logged.
     */
    public void stopRecording() {
        try {
            this.mediaRecorder.stop();
            this.mediaRecorder.reset();
            this.mediaRecorder.release();
            this.mediaRecorder = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * System ringtone picker for ringtone sounds. Silent is hidden and the default entry
     * is shown. The result comes back to onActivityResult under request 999.
     */
    public void pickRingtone() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Ringtone");
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        startActivityForResult(intent, 999);
    }

    /**
     * Turns private mode off in prefs and in the field, and re-enables the name and number fields
     * so a picked contact or photo can fill them.
     */
    public void clearPrivateNumber() {
        FakeCallPrefs.setPrivate(this.context, false);
        this.isPrivate = false;
        this.privateImage.setImageResource(R.drawable.privatenumberoff);
        this.nameEdit.setEnabled(true);
        this.numberEdit.setEnabled(true);
    }

    /**
     * Offers four caller sources: device contacts (request 456, permission id 4), app contacts
     * (request 167), the gallery (request 4325, permission id 17) and the camera (request 7589).
     * Both contact sources ask for confirmation before replacing a typed name or number.
     */
    public void showContactSourceDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fakecall_dialogcontact);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView appContactTextView = (TextView) dialog.findViewById(R.id.tvdialogdefault);
        TextView galleryTextView = (TextView) dialog.findViewById(R.id.tvdialoggallery);
        TextView cameraTextView = (TextView) dialog.findViewById(R.id.tvdialogcamera);
        dialog.findViewById(R.id.tvdialogcontact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionChecker.requestPermission(FakeCall_AddCallActivity.this, 4, new PermissionChecker.PermissionResultListener() {
                    @Override
                    public void onPermissionResult(int permissionId, boolean isGranted) {
                        if (permissionId == 4 && isGranted) {
                            // The picker opens without confirmation only when both the name and
                            // the number fields are empty.
                            if (TextUtils.isEmpty(FakeCall_AddCallActivity.this.nameEdit.getText().toString()) && TextUtils.isEmpty(FakeCall_AddCallActivity.this.numberEdit.getText().toString())) {
                                FakeCall_AddCallActivity.this.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 456);
                                return;
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(FakeCall_AddCallActivity.this);
                            builder.setMessage(R.string.replacewithcontact).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FakeCall_AddCallActivity.this.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 456);
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.create();
                            builder.show();
                        }
                    }
                });
                // The chooser closes at once, and the permission result arrives later through the
                // listener.
                dialog.cancel();
            }
        });
        appContactTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(FakeCall_AddCallActivity.this.nameEdit.getText().toString()) && TextUtils.isEmpty(FakeCall_AddCallActivity.this.numberEdit.getText().toString())) {
                    FakeCall_AddCallActivity.this.startActivityForResult(new Intent(FakeCall_AddCallActivity.this, FakeCall_ContactActivity.class), 167);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FakeCall_AddCallActivity.this);
                    builder.setMessage(R.string.replacewithdefaultcontact).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FakeCall_AddCallActivity.this.startActivityForResult(new Intent(FakeCall_AddCallActivity.this, FakeCall_ContactActivity.class), 167);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create();
                    builder.show();
                }
                dialog.cancel();
            }
        });
        galleryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionChecker.requestPermission(FakeCall_AddCallActivity.this, 17, new PermissionChecker.PermissionResultListener() {
                    @Override
                    public void onPermissionResult(int permissionId, boolean isGranted) {
                        if (permissionId == 17 && isGranted) {
                            FakeCall_AddCallActivity.this.displayHelper.openGallery(4325);
                        }
                    }
                });
                dialog.cancel();
            }
        });
        cameraTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FakeCall_AddCallActivity.this.displayHelper.openCamera(7589);
                dialog.cancel();
            }
        });
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Opens the time step of a custom start time in 24-hour mode. nowHour and nowMinute are
     * refreshed here, so the past-time check compares against the moment this opens.
     */
    public void showTimePicker() {
        TimePickerDialog.OnTimeSetListener listener = this.ontimeset;
        int hour = this.nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = this.nowMinute = Calendar.getInstance().get(Calendar.MINUTE);
        this.timePickerDialog = new TimePickerDialog(this, listener, hour, minute, true);
        // From API 26 TimePickerDialog.show() puts its own handler on the OK button, so the OK
        // listener set below never runs there: arm ontimeset here. Cancel does not call it.
        this.dateSelect = true;
        this.timePickerDialog.setTitle(getString(R.string.selecttime));
        this.timePickerDialog.setCanceledOnTouchOutside(false);
        // Before API 26 the OK button sets dateSelect before passing the click on.
        this.timePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FakeCall_AddCallActivity.this.dateSelect = true;
                FakeCall_AddCallActivity.this.timePickerDialog.onClick(dialog, which);
            }
        });
        this.timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FakeCall_AddCallActivity.this.datePickerDialog = null;
                dialog.cancel();
            }
        });
        this.timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (FakeCall_AddCallActivity.this.timePickerDialog != null) {
                    FakeCall_AddCallActivity.this.timePickerDialog.dismiss();
                    FakeCall_AddCallActivity.this.timePickerDialog = null;
                }
            }
        });
        this.timePickerDialog.show();
    }

    /**
     * Handles results only for RESULT_OK. Each request code matches a startActivityForResult
     * call in this class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (resultCode == RESULT_OK) {
            // Request 999 is the ringtone picker; every other code is handled in this first
            // branch.
            if (requestCode != 999) {
                if (requestCode == 167) {
                    // App contact: the image comes from its URI through ImageLoader, the name from
                    // the extra, and the number from numberStrings at the returned position, which
                    // is 0 when the extra is absent.
                    clearPrivateNumber();
                    this.photo = ImageLoader.getInstance().loadImageSync(result.getStringExtra(AppConstants.contactImageExtra), AppConstants.imageOptions);
                    this.nameEdit.setText(result.getStringExtra(AppConstants.contactNameExtra));
                    this.numberEdit.setText(this.numberStrings.get(result.getIntExtra(AppConstants.positionExtra, 0)));
                } else if (requestCode == 4325) {
                    clearPrivateNumber();
                    // Gallery: the returned data URI is loaded synchronously into photo.
                    this.photo = ImageLoader.getInstance().loadImageSync(result.getData().toString(), AppConstants.imageOptions);
                } else if (requestCode == 7589) {
                    // Camera: the image is read from the URI that DisplayHelper gave the camera,
                    // not from the result intent.
                    Uri uri = this.displayHelper.getCameraUri();
                    clearPrivateNumber();
                    this.photo = ImageLoader.getInstance().loadImageSync(uri.toString(), AppConstants.imageOptions);
                } else if (requestCode == 456) {
                    // Device contact: reads the first phone row of the picked contact, plus its
                    // display name and photo. A contact without a phone number changes nothing.
                    Cursor cursor = getContentResolver().query(result.getData(), null, null, null, null);
                    if (cursor.moveToFirst()) {
                        String contactId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                        if (cursor.getString(cursor.getColumnIndex("has_phone_number")).equalsIgnoreCase("1")) {
                            Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{contactId}, null);
                            phoneCursor.moveToFirst();
                            String phone = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                            phoneCursor.close();
                            String contactName = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
                            String photoUri = cursor.getString(cursor.getColumnIndexOrThrow("photo_uri"));
                            // With no photo URI or a null stream, the default image is used; a
                            // read error is logged and photo keeps its earlier value.
                            if (photoUri != null) {
                                try {
                                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(photoUri));
                                    if (inputStream != null) {
                                        photo = BitmapFactory.decodeStream(inputStream);
                                        inputStream.close();
                                    } else {
                                        photo = BitmapFactory.decodeResource(getResources(), R.drawable.defaultimage);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                photo = BitmapFactory.decodeResource(getResources(), R.drawable.defaultimage);
                            }
                            clearPrivateNumber();
                            this.nameEdit.setText(contactName);
                            this.numberEdit.setText(phone);
                        }
                    }
                    cursor.close();
                } else if (requestCode == 3482) {
                    // Calling screen: stores the chosen index and shows the name that comes with
                    // it.
                    this.screenIndex = result.getIntExtra(AppConstants.screenExtra, 0);
                    this.modelNameTextView.setText(result.getStringExtra(AppConstants.nameExtra));
                } else if (requestCode == 4139 && result != null) {
                    this.nameEdit.setText(result.getStringExtra(AppConstants.contactNameExtra));
                    this.numberEdit.setText(result.getStringExtra(AppConstants.contactPhoneExtra));
                    String image = result.getStringExtra(AppConstants.contactImageExtra);
                    if (image != null) {
                        if (!image.equals("")) {
                            this.photo = ImageLoader.getInstance().loadImageSync("file://" + image);
                            this.roundedImageView.setImageBitmap(this.photo);
                        }
                        return;
                    }
                    this.photo = null;
                    this.roundedImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.defaultimage));
                    this.setTimeValueTextView.setText(result.getStringExtra(AppConstants.blankLabel));
                    this.modelNameTextView.setText(result.getStringExtra(AppConstants.blank));
                    this.voiceTextView.setText(getFileNameFromUri(Uri.parse(result.getStringExtra(AppConstants.blankText))));
                }
            } else {
                // Ringtone: a null URI changes nothing. Otherwise the URI is stored in prefs and
                // in the field, and the titles are updated.
                Uri uri = result.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (uri != null) {
                    FakeCallPrefs.setRingtone(this.context, uri.toString());
                    this.ringtoneUri = uri.toString();
                    if (this.ringValueTextView != null) {
                        this.ringValueTextView.setText(RingtoneManager.getRingtone(this.context, uri).getTitle(this));
                    }
                    this.ringtoneText.setText(RingtoneManager.getRingtone(this.context, uri).getTitle(this));
                }
            }
            // Shows photo for the contact, gallery and camera codes; the ringtone and
            // calling-screen results carry no photo, and 4139 handles its own image.
            if (this.photo != null && requestCode != 999 && requestCode != 3482 && requestCode != 4139) {
                this.roundedImageView.setImageBitmap(this.photo);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity at once, without showing an ad.
        finish();
    }

    @Override
    public void onClick(View view) {
        // Taps that come within 700 ms of a handled tap are ignored.
        if (!this.clickLocked) {
            this.clickLocked = true;
            switch (view.getId()) {
                case R.id.btnsave:
                    // Starts the save and, if one is loaded, shows the back interstitial over the
                    // progress dialog.
                    new SaveCallTask().execute();
                    showBackNewAd();
                    break;
                case R.id.ivroundedimageview:
                    showContactSourceDialog();
                    break;
                case R.id.ivvoice:
                    showVoiceRecorderDialog();
                    break;
                case R.id.llincomingcall:
                    // Choosing incoming or outgoing hides the missed-call alert option (INVISIBLE
                    // keeps its space). The missed listener shows it again.
                    if (!this.incomingRadio.isChecked()) {
                        this.callType = 1;
                        this.incomingRadio.setChecked(true);
                        this.missedRadio.setChecked(false);
                        this.outgoingRadio.setChecked(false);
                        this.alertCheckLayout.setVisibility(View.INVISIBLE);
                    }
                    break;
                case R.id.llmisscall:
                    if (!this.missedRadio.isChecked()) {
                        this.callType = 3;
                        this.outgoingRadio.setChecked(false);
                        this.missedRadio.setChecked(true);
                        this.incomingRadio.setChecked(false);
                    }
                    break;
                case R.id.lloutgoingcall:
                    if (!this.outgoingRadio.isChecked()) {
                        this.callType = 2;
                        this.outgoingRadio.setChecked(true);
                        this.missedRadio.setChecked(false);
                        this.incomingRadio.setChecked(false);
                        this.alertCheckLayout.setVisibility(View.INVISIBLE);
                    }
                    break;
                case R.id.llprivatenumbertoggle:
                    // Toggles private mode. While it is on, the typed name and number are kept but
                    // disabled, and saves use the private-number string as the name; the new state
                    // goes to prefs below.
                    if (this.isPrivate) {
                        this.isPrivate = false;
                        this.privateImage.setImageResource(R.drawable.privatenumberoff);
                        findViewById(R.id.tvprivatenumber).setBackgroundResource(R.drawable.borderonly);
                        ((TextView) findViewById(R.id.tvprivatenumber)).setText(getResources().getString(R.string.privatenumber_off));
                        this.nameEdit.setEnabled(true);
                        this.numberEdit.setEnabled(true);
                    } else {
                        this.isPrivate = true;
                        findViewById(R.id.tvprivatenumber).setBackgroundResource(R.drawable.borderonly_selected);
                        this.privateImage.setImageResource(R.drawable.privatenumberon);
                        ((TextView) findViewById(R.id.tvprivatenumber)).setText(getResources().getString(R.string.privatenumber));
                        this.nameEdit.setEnabled(false);
                        this.numberEdit.setEnabled(false);
                    }
                    FakeCallPrefs.setPrivate(this.context, this.isPrivate);
                    break;
                case R.id.llrepeat:
                    showOptionsDialog(getString(R.string.repeattime), getResources().getStringArray(R.array.repeatinterval), getResources().getIntArray(R.array.repeatintervalvalue), AppConstants.repeatDialogId);
                    break;
                case R.id.llringtone:
                    pickRingtone();
                    break;
                case R.id.lltalktime:
                    showOptionsDialog(getString(R.string.talktime), getResources().getStringArray(R.array.talktime), getResources().getIntArray(R.array.talktimevalue), AppConstants.talkTimeDialogId);
                    break;
                case R.id.llvibratetoogle:
                    // Flips vibrate and stores it; the text, icon and background change with it.
                    if (this.isVibrate) {
                        this.vibrateText.setBackgroundResource(R.drawable.borderonly);
                        this.vibrateText.setText(getString(R.string.vibrate) + " " + getString(R.string.off));
                        this.vibrateImage.setImageResource(R.drawable.vibrateoff);
                        this.isVibrate = false;
                    } else {
                        this.isVibrate = true;
                        this.vibrateText.setBackgroundResource(R.drawable.borderonly_selected);
                        this.vibrateImage.setImageResource(R.drawable.vibrateon);
                        this.vibrateText.setText(getString(R.string.vibrate) + " " + getString(R.string.on));
                    }
                    FakeCallPrefs.setVibrate(this.context, this.isVibrate);
                    break;
                case R.id.tvmodelname:
                    // Same request as CallingScreenClickListener, handled under 3482 in
                    // onActivityResult.
                    startActivityForResult(new Intent(this, FakeCall_CallingScreenActivity.class), 3482);
                    break;
                default:
                    break;
            }
            // ignore repeated taps for a short while
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FakeCall_AddCallActivity.this.clickLocked = false;
                }
            }, 700L);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fakecall_activity_add_call);
        // The ads are created and their first loads started before the rest of the screen is set
        // up.
        loadInterstitialNewBack(this);
        reloadNewBack();
        loadInterstitialNewFinish(this);
        reloadFinishAd();
        loadNativeBannerAd();
        // context is assigned after the ad setup, which uses the this parameter; later code reads
        // the field.
        this.context = this;
        this.database = new DatabaseHelper(this);
        this.displayHelper = new DisplayHelper(this);
        this.screenSize = this.displayHelper.getScreenSize();
        this.adApplication = (AdApplication) getApplication();
        this.numberStrings = new ArrayList<>();
        this.prefs = AisFileStore.getInstance(this);
        this.audioDir = new File(this.context.getExternalFilesDir(null), "audio");
        if (!this.audioDir.exists()) {
            this.audioDir.mkdirs();
        }
        registerAdsListener();
        // bindViews also starts the background audio load.
        bindViews();
        loadCallType();
        // Today's date and the current time are captured here for the date picker's minimum date
        // and for the past-time check in ontimeset.
        this.nowcalendar = Calendar.getInstance();
        this.calendar = Calendar.getInstance();
        this.startDay = this.nowcalendar.get(Calendar.DAY_OF_MONTH);
        this.startYear = this.nowcalendar.get(Calendar.YEAR);
        this.startMonth = this.nowcalendar.get(Calendar.MONTH);
        this.nowMinute = this.calendar.get(Calendar.MINUTE);
        this.nowHour = this.calendar.get(Calendar.HOUR_OF_DAY);
        FakeCallPrefs.setActivityRunning(this.context, false);
        findViewById(R.id.tvmodelname).setOnClickListener(this);
        this.nameEdit = (EditText) findViewById(R.id.etname);
        this.numberEdit = (EditText) findViewById(R.id.etnumber);
        this.privateNumberLayout = (RelativeLayout) findViewById(R.id.llprivatenumbertoggle);
        this.vibrateLayout = (RelativeLayout) findViewById(R.id.llvibratetoogle);
        this.repeatLayout = (LinearLayout) findViewById(R.id.llrepeat);
        findViewById(R.id.btnsave).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FakeCall_AddCallActivity.this.finish();
            }
        });
        this.talkTimeLayout = (LinearLayout) findViewById(R.id.lltalktime);
        this.ringtoneLayout = (LinearLayout) findViewById(R.id.llringtone);
        this.incomingLayout = (LinearLayout) findViewById(R.id.llincomingcall);
        this.outgoingLayout = (LinearLayout) findViewById(R.id.lloutgoingcall);
        this.alertCheckLayout = (LinearLayout) findViewById(R.id.llmessagenotification);
        this.missedLayout = (LinearLayout) findViewById(R.id.llmisscall);
        vibrateText = (TextView) findViewById(R.id.tvvibrate);
        ringtoneText = (TextView) findViewById(R.id.tvringtonename);
        repeatText = (TextView) findViewById(R.id.tvrepeat);
        talkTimeText = (TextView) findViewById(R.id.tvtalktime);
        this.roundedImageView = (RoundedImageView) findViewById(R.id.ivroundedimageview);
        this.alertCheckBox = (CheckBox) findViewById(R.id.checkboxmessage);
        this.incomingRadio = (RadioButton) findViewById(R.id.radioincoming);
        this.outgoingRadio = (RadioButton) findViewById(R.id.radiooutgoing);
        this.missedRadio = (RadioButton) findViewById(R.id.radiomisscall);
        this.voiceImage = (ImageView) findViewById(R.id.ivvoice);
        this.privateImage = (ImageView) findViewById(R.id.ivprivate);
        this.vibrateImage = (ImageView) findViewById(R.id.ivvibrate);
        this.privateNumberLayout.setOnClickListener(this);
        this.vibrateLayout.setOnClickListener(this);
        this.repeatLayout.setOnClickListener(this);
        this.talkTimeLayout.setOnClickListener(this);
        this.ringtoneLayout.setOnClickListener(this);
        this.voiceImage.setOnClickListener(this);
        this.incomingLayout.setOnClickListener(this);
        this.outgoingLayout.setOnClickListener(this);
        this.missedLayout.setOnClickListener(this);
        this.alertCheckLayout.setOnClickListener(this);
        this.roundedImageView.setOnClickListener(this);
        // Each radio listener unchecks the other two and sets callType.
        this.incomingRadio.setOnCheckedChangeListener(new IncomingCheckListener());
        this.outgoingRadio.setOnCheckedChangeListener(new OutgoingCheckListener());
        this.missedRadio.setOnCheckedChangeListener(new MissCallCheckListener());
        Typeface typefaceone = Typeface.createFromAsset(getAssets(), getString(R.string.fonttextstyle));
        this.nameEdit.setTypeface(typefaceone);
        this.numberEdit.setTypeface(typefaceone);
        this.alertCheckBox.setTypeface(typefaceone);
        // Uses the saved list of numbers; when there is none or it is empty, a new list is built
        // and saved.
        Object numbers = this.prefs.load(AppConstants.contactPhoneExtra, ArrayList.class);
        if (numbers != null && ((ArrayList) numbers).size() != 0) {
            this.numberStrings = (ArrayList) numbers;
        } else {
            // generate a fixed list of random ten digit numbers once and keep it
            for (int i = 0; i < 81; i++) {
                // Keeps the first ten characters of the decimal form of the absolute value of a
                // random long.
                this.numberStrings.add(("" + Math.abs(new Random().nextLong())).substring(0, 10));
            }
            this.prefs.save(AppConstants.contactPhoneExtra, this.numberStrings);
        }
        this.isVibrate = FakeCallPrefs.isVibrate(this.context);
        if (this.isVibrate) {
            this.vibrateText.setText(getString(R.string.vibrate) + " " + getString(R.string.on));
            this.vibrateImage.setImageResource(R.drawable.vibrateon);
        } else {
            this.vibrateText.setText(getString(R.string.vibrate) + " " + getString(R.string.off));
            this.vibrateImage.setImageResource(R.drawable.vibrateoff);
        }
        // Restoring private mode sets the name hint to the private-number string and disables both
        // fields.
        this.isPrivate = FakeCallPrefs.isPrivate(this.context);
        if (this.isPrivate) {
            this.nameEdit.setHint(R.string.privatenumber);
            this.privateImage.setImageResource(R.drawable.privatenumberon);
            this.nameEdit.setEnabled(false);
            this.numberEdit.setEnabled(false);
        } else {
            this.nameEdit.setEnabled(true);
            this.privateImage.setImageResource(R.drawable.privatenumberoff);
            this.numberEdit.setEnabled(true);
        }
        // Same talk-time and repeat restore as in showSettingsDialog, written to the main-screen
        // labels: a stored 0 seconds becomes 15 s, and an interval of 0 resets both repeat values.
        long talkTimeValue = FakeCallPrefs.getTalkTime(this.context);
        long talkMillis;
        if (talkTimeValue == 0L) {
            this.talkTimeText.setText("15 " + getString(R.string.sec));
            FakeCallPrefs.setTalkTime(this.context, 15);
            talkMillis = 15000L;
        } else {
            int seconds = (int) talkTimeValue;
            this.talkTimeText.setText(seconds + " " + getString(R.string.sec));
            talkMillis = seconds * 1000L;
        }
        this.talkDuration = talkMillis;
        long repeat = FakeCallPrefs.getRepeat(this.context);
        long repeatTimes = FakeCallPrefs.getRepeatCount(this.context);
        if (repeat == 0L) {
            this.repeatText.setText("0 " + getString(R.string.times) + ", " + "0 " + getString(R.string.min));
            this.repeatCount = 0L;
            this.repeatInterval = 0L;
            FakeCallPrefs.setRepeat(this.context, 0);
            FakeCallPrefs.setRepeatCount(this.context, 0);
        } else {
            this.repeatMinute = (int) repeat;
            int times = (int) repeatTimes;
            this.repeatText.setText(times + " " + getString(R.string.times) + ", " + this.repeatMinute + " " + getString(R.string.min));
            this.repeatInterval = this.repeatMinute * 60000L;
            this.repeatCount = times;
        }
        // Shows the title of the stored ringtone, or the system default when none is stored; this
        // local URI does not set the ringtoneUri field.
        String ringtoneUri = FakeCallPrefs.getRingtone(this);
        if (ringtoneUri == null) {
            this.ringtone = RingtoneManager.getRingtone(this.context, Settings.System.DEFAULT_RINGTONE_URI);
        } else {
            this.ringtone = RingtoneManager.getRingtone(this.context, Uri.parse(ringtoneUri));
        }
        this.ringtoneText.setText(this.ringtone.getTitle(this));
    }

    @Override
    public void onDestroy() {
        // Stops listening for the purchase broadcast and releases any preview player the adapter
        // holds.
        unregisterActionReceiver();
        if (this.adapter != null) {
            this.adapter.releasePlayer();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the custom date state on each return to the screen, e.g. after the schedule
        // screen, so a later save uses the current time.
        this.useCustomTime = false;
        this.newTalkCalendar = null;
    }

    /**
     * Saves the current form as a call record, schedules its alarms and then opens the schedule
     * screen. onPreExecute shows progress and sets the countdown, doInBackground writes the record
     * and sets the alarms, and onPostExecute dismisses the progress and navigates.
     */
    class SaveCallTask extends AsyncTask<Void, Void, Void> {
        private SaveCallTask() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String imagePath;
            // With no photo, the record gets an empty image path.
            if (photo == null) {
                imagePath = "";
            } else {
                imagePath = saveBitmapToFile(photo);
            }
            String callerName = nameEdit.getText().toString();
            String phoneNumber = numberEdit.getText().toString();
            // A blank name or number falls back to a string resource.
            if (TextUtils.isEmpty(callerName)) {
                callerName = getString(R.string.unknown_number);
            }
            if (TextUtils.isEmpty(phoneNumber)) {
                phoneNumber = getString(R.string.defaultnumber);
            }
            SimpleDateFormat dateFormat;
            // The date text follows the system date_format setting, or dd/MM/yyyy when that is
            // empty, while the time is always HH:mm.
            String dateformat = Settings.System.getString(FakeCall_AddCallActivity.this.getContentResolver(), "date_format");
            if (TextUtils.isEmpty(dateformat)) {
                dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            } else {
                dateFormat = new SimpleDateFormat(dateformat);
            }

            // A custom date and time records the chosen time and date; otherwise (also after a
            // custom talk time or repeat, which leave newTalkCalendar null) the current time and
            // date are recorded. A private number saves the private-number string instead of the
            // entered name.
            if (useCustomTime && newTalkCalendar != null) {
                if (isPrivate) {
                    database.insertCallRecord("UserDetail", getString(R.string.privatenumber), phoneNumber, imagePath, callDelay, new SimpleDateFormat("HH:mm").format(newTalkCalendar.getTime()), dateFormat.format(newTalkCalendar.getTime()), screenIndex, talkDuration, audioPath, ringtoneUri, callType);
                } else {
                    database.insertCallRecord("UserDetail", callerName, phoneNumber, imagePath, callDelay, new SimpleDateFormat("HH:mm").format(newTalkCalendar.getTime()), dateFormat.format(newTalkCalendar.getTime()), screenIndex, talkDuration, audioPath, ringtoneUri, callType);
                }
            } else if (isPrivate) {
                database.insertCallRecord("UserDetail", getString(R.string.privatenumber), phoneNumber, imagePath, callDelay, new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime()), dateFormat.format(Calendar.getInstance().getTime()), screenIndex, talkDuration, audioPath, ringtoneUri, callType);
            } else {
                database.insertCallRecord("UserDetail", callerName, phoneNumber, imagePath, callDelay, new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime()), dateFormat.format(Calendar.getInstance().getTime()), screenIndex, talkDuration, audioPath, ringtoneUri, callType);
            }
            Intent intent = new Intent(context, FakeCall_CallReceiver.class);
            ArrayList<UserDetailRecord> users = FakeCall_AddCallActivity.this.database.getAllUsers();
            // The new call's id is taken from the final entry returned by getAllUsers; it keys the
            // alarms and the notification rows.
            int userid = (int) users.get(users.size() - 1).getId();

            if (FakeCall_AddCallActivity.this.alertCheckBox.isChecked()) {
                FakeCall_AddCallActivity.this.alertRequested = 1;
            } else {
                FakeCall_AddCallActivity.this.alertRequested = 0;
            }
            // The receiver gets the id, screen, alert flag and call type, and every repetition
            // shares this one intent.
            intent.putExtra(AppConstants.userIdExtra, userid);
            intent.putExtra(AppConstants.screenExtra, FakeCall_AddCallActivity.this.screenIndex);
            intent.putExtra(AppConstants.notifyExtra, FakeCall_AddCallActivity.this.alertRequested);
            intent.putExtra(AppConstants.callTypeExtra, FakeCall_AddCallActivity.this.callType);
            // A single base time serves all the alarms, so each repetition is offset from the same
            // moment.
            long elapsedRealtime = SystemClock.elapsedRealtime();

            // one alarm per repetition, each shifted by the repeat interval plus the talk time
            long delay = FakeCall_AddCallActivity.this.callDelay;
            // Example: callDelay 10000, repeatCount 3, repeatInterval 60000 and talkDuration 15000
            // give alarms at 10000, 85000 and 160000 ms. With repeatCount 0 the countdown goes to
            // -1 and one alarm is set.
            do {
                FakeCall_AddCallActivity.this.remainingCount -= 1L;
                // A missed-call notification with the same delay is scheduled only for a missed
                // call with the alert ticked. Its text is the private-number string for a private
                // call, and otherwise the name and number.
                if (FakeCall_AddCallActivity.this.alertRequested == 1 && FakeCall_AddCallActivity.this.callType == 3) {
                    if (FakeCall_AddCallActivity.this.isPrivate) {
                        FakeCall_AddCallActivity.this.scheduleNotification(FakeCall_AddCallActivity.this.buildMissedCallNotification(FakeCall_AddCallActivity.this.getString(R.string.privatenumber), (int) (delay / 1000L + userid)), delay, (int) (userid + delay / 1000L));
                    } else {
                        FakeCall_AddCallActivity.this.scheduleNotification(FakeCall_AddCallActivity.this.buildMissedCallNotification(callerName + " " + phoneNumber, (int) (delay / 1000L + userid)), delay, (int) (userid + delay / 1000L));
                    }
                }
                // The request code is the delay in seconds plus the id, e.g. id 7 with 85000 ms
                // gives 92, so each repetition normally gets its own PendingIntent. On a matching
                // code, FLAG_UPDATE_CURRENT refreshes the extras.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(FakeCall_AddCallActivity.this.context, Math.abs((int) (delay / 1000L + userid)), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // Stores the same id that the notification uses, linking it to this call.
                FakeCall_AddCallActivity.this.database.insertNotification(userid, (int) (userid + delay / 1000L), FakeCall_AddCallActivity.this.alertRequested);
                ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedRealtime + delay, pendingIntent);
                // The loop steps its own copy, so callDelay keeps the start-time choice for the
                // next save.
                if (FakeCall_AddCallActivity.this.remainingCount > 0L) {
                    delay = delay + FakeCall_AddCallActivity.this.repeatInterval + FakeCall_AddCallActivity.this.talkDuration;
                }
            } while (FakeCall_AddCallActivity.this.remainingCount > 0L);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The progress dialog was created in onPreExecute.
            if (progress.isShowing()) {
                progress.dismiss();
            }
            // The schedule screen's result comes back under 4139.
            startActivityForResult(new Intent(FakeCall_AddCallActivity.this, FakeCall_SheduleActivity.class), 4139);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressDialog.show(FakeCall_AddCallActivity.this, getString(R.string.saving), getString(R.string.pleasewait));
            // Copying repeatCount here, on the main thread, gives each save a fresh countdown.
            FakeCall_AddCallActivity.this.remainingCount = FakeCall_AddCallActivity.this.repeatCount;
        }
    }

    /**
     * Runs loadAudioFiles off the main thread; nothing runs on completion.
     */
    class LoadTask extends AsyncTask<Void, Void, Void> {
        private LoadTask() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            FakeCall_AddCallActivity.this.loadAudioFiles();
            return null;
        }
    }

    /**
     * Refreshes the options menu when the purchase broadcast arrives; any exception is ignored.
     */
    public class ActionBroadcastListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ActivityCompat.invalidateOptionsMenu(FakeCall_AddCallActivity.this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Checking missed sets type 3, unchecks the other two and shows the alert option. Uncheck
     * events do nothing here, so the cross-calls between the listeners stop after one round.
     */
    class MissCallCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                FakeCall_AddCallActivity.this.callType = 3;
                FakeCall_AddCallActivity.this.incomingRadio.setChecked(false);
                FakeCall_AddCallActivity.this.outgoingRadio.setChecked(false);
                FakeCall_AddCallActivity.this.alertCheckLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Checking outgoing sets type 2, hides the alert option with INVISIBLE and unchecks the other
     * two.
     */
    class OutgoingCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                FakeCall_AddCallActivity.this.callType = 2;
                FakeCall_AddCallActivity.this.alertCheckLayout.setVisibility(View.INVISIBLE);
                FakeCall_AddCallActivity.this.incomingRadio.setChecked(false);
                FakeCall_AddCallActivity.this.missedRadio.setChecked(false);
            }
        }
    }

    /**
     * Checking incoming sets type 1 and otherwise handles the radios and the alert option as
     * outgoing does.
     */
    class IncomingCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                FakeCall_AddCallActivity.this.outgoingRadio.setChecked(false);
                FakeCall_AddCallActivity.this.missedRadio.setChecked(false);
                FakeCall_AddCallActivity.this.callType = 1;
                FakeCall_AddCallActivity.this.alertCheckLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Opens the settings dialog and, if one is loaded, shows the back interstitial.
     */
    class SettingsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showSettingsDialog(FakeCall_AddCallActivity.this);
            showBackNewAd();
        }
    }

    /**
     * Opens the voice list, like the ivvoice case in onClick but without the debounce.
     */
    class VoiceClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showVoiceRecorderDialog();
        }
    }

    /**
     * Opens the calling-screen chooser with request 3482 and, if one is loaded, shows the finish
     * interstitial.
     */
    class CallingScreenClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(FakeCall_AddCallActivity.this, FakeCall_CallingScreenActivity.class), 3482);
            showFinishAd();
        }
    }

    /**
     * Opens the start-time list, whose values become callDelay in ms; its custom button starts the
     * date-then-time path.
     */
    class SetTimeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showOptionsDialog(getString(R.string.settime), getResources().getStringArray(R.array.settime), getResources().getIntArray(R.array.settimevalue), AppConstants.setTimeDialogId);
        }
    }
}
