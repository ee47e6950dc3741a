/*
 * Handles the scheduled fake-call alarm broadcast. onReceive reads the caller id, screen type and
 * call type from the extras, then stores them in fields along with the context and a
 * DatabaseHelper. It then takes one of three paths: it writes a call-log entry; or, when a call
 * screen is already marked as running, it posts a missed-call notification plus a log entry; or it
 * marks a screen as running and opens FakeCall_CallScreenActivity. logCall and
 * buildMissedCallNotification read those fields, so they only work after onReceive has set them.
 */
package com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.broadcastreceiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.CallLog;
import android.util.Log;

import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.R;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.activity.FakeCall_CallScreenActivity;

import unnamed.AppConstants;
import unnamed.DatabaseHelper;
import unnamed.FakeCallPrefs;
import unnamed.PermissionChecker;

public class FakeCall_CallReceiver extends BroadcastReceiver {

	int callerId;
	int callType;
	int screenType;
	Context context;
	DatabaseHelper dbHelper;
	Intent callScreenIntent;

	/**
	 * Tapping the notification opens the call-log viewer. callerId serves as both request code and
	 * notification id, so a second missed call from the same caller replaces the earlier
	 * notification instead of adding one.
	 */
	@SuppressLint("NewApi")
	private Notification buildMissedCallNotification(String text,int id) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setType(CallLog.Calls.CONTENT_TYPE);
		PendingIntent pi = PendingIntent.getActivity(context, id, i, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder = new Notification.Builder(context);
		builder.setContentTitle(context.getString(R.string.misscall));
		builder.setContentText(text);
		builder.setContentIntent(pi);
		builder.setAutoCancel(true);
		// The small icon depends on the API level: bt_0 from Lollipop (API 21) on, redcolor below
		// it.
		builder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.bt_0 : R.drawable.redcolor);

		return builder.build();
	}

	/**
	 * Adds a zero-length entry for the stored caller to the system call log, marked new and with
	 * the cached name, then vibrates for 500 ms if that preference is on. When the permission
	 * check fails, nothing happens, including the vibration.
	 */
	@SuppressLint("InlinedApi")
	public void logCall(int callType){
		if (PermissionChecker.hasPermission(12, context)) {

			ContentValues values = new ContentValues();
			values.put(CallLog.Calls.NUMBER, dbHelper.getUserDetail(callerId).getPhone());
			values.put(CallLog.Calls.DATE, System.currentTimeMillis());
			values.put(CallLog.Calls.DURATION, 0);
			values.put(CallLog.Calls.TYPE, callType);
			values.put(CallLog.Calls.NEW, 1);
			values.put(CallLog.Calls.CACHED_NAME, dbHelper.getUserDetail(callerId).getName());

			if (FakeCallPrefs.isPrivate(context)) {
				// NUMBER_PRESENTATION exists only from KitKat (API 19), so on older devices a
				// private call is logged with its number shown.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					values.put(CallLog.Calls.NUMBER_PRESENTATION, CallLog.Calls.PRESENTATION_RESTRICTED);
				}
			}
			context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);

			if (FakeCallPrefs.isVibrate(context)) {
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(500);
			}
		}
	}

	public void showNotification(Notification notification, int id) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(id, notification);
	}

	@Override
	public void onReceive(Context mContext, Intent intent) {
		context = mContext;
		dbHelper = new DatabaseHelper(context);
		Bundle bundle = intent.getExtras();
		callerId = bundle.getInt(AppConstants.userIdExtra);
		screenType = bundle.getInt(AppConstants.screenExtra);
		callType = bundle.getInt(AppConstants.callTypeExtra);

		Log.d("TEST","id-->" + callerId);
		Log.d("TEST","screen-->" + screenType);
		Log.d("TEST","calltype-->" + callType);
		Log.d("TEST","isActivityRunning-->" + FakeCallPrefs.isActivityRunning(context));

		// Any call type other than 1 is only logged. Type 1 becomes a missed call when
		// FakeCallPrefs says a call screen is already running, so a second alarm does not open a
		// second screen.
		if (callType != 1) {
			logCall(callType);
		} else if (FakeCallPrefs.isActivityRunning(context)) {
			String notiString;
			if (FakeCallPrefs.isPrivate(context)) {
				notiString = context.getString(R.string.privatenumber);
			} else {
				notiString = dbHelper.getUserDetail(callerId).getName() + " " + dbHelper.getUserDetail(callerId).getPhone();
			}
			showNotification(buildMissedCallNotification(notiString, callerId), callerId);
			logCall(CallLog.Calls.MISSED_TYPE);
		}else {
			// The flag is set before the activity starts, so a broadcast arriving meanwhile takes
			// the missed-call branch.
			FakeCallPrefs.setActivityRunning(context, true);
			callScreenIntent = new Intent(context, FakeCall_CallScreenActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required because the receiver's context is not an
			// Activity.
			callScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			callScreenIntent.putExtra(AppConstants.userIdExtra, callerId);
			callScreenIntent.putExtra(AppConstants.screenExtra, screenType);
			context.startActivity(callScreenIntent);
		}
	}

}
