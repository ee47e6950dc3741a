/*
 * Lists the scheduled fake calls read from DatabaseHelper. The user can pick one to hand back to
 * the calling activity, or delete one or all of them. Deleting cancels the AlarmManager broadcasts
 * aimed at FakeCall_CallReceiver, and at FakeCall_NotifyReceiver for records flagged for a
 * message, then deletes the caller's image file and the database rows. scheduleItems is loaded
 * once in onCreate, and both the click and delete listeners index into it by list position. The
 * options menu is kept in a field so that a single delete can hide its first item once the list
 * becomes empty.
 */
package com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.R;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.application.AdApplication;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.broadcastreceiver.FakeCall_CallReceiver;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.broadcastreceiver.FakeCall_NotifyReceiver;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.lib.BaseActivity;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.DatabaseHelper;
import unnamed.NotificationRecord;
import unnamed.ScheduleAdapter;
import unnamed.UserDetailRecord;

public class FakeCall_SheduleActivity extends BaseActivity {

    AdApplication app;
    Context context;
    ListView listView;
    /**
     * Rows loaded in onCreate and handed to the adapter. Positions from clicks and delete
     * callbacks index into this list, so a row must be removed here in step with the adapter.
     */
    ArrayList<UserDetailRecord> scheduleItems;
    DatabaseHelper dbHelper;
    ScheduleAdapter adapter;
    /**
     * Set in onCreateOptionsMenu and null until the menu has been created, which is why the delete
     * handler checks it.
     */
    private Menu menu;
    /**
     * Cancels every alarm in list, deletes each user's image file, then empties both tables. The
     * caller reads list before the tables are cleared, because the notify ids it holds are needed
     * to rebuild the matching PendingIntents.
     */
    public void cancelAlarmsAndDeleteImages(ArrayList<NotificationRecord> list,ArrayList<UserDetailRecord> users)
    {
        for (int j = 0; j < list.size(); j++){
            Intent myIntent = new Intent(this, FakeCall_CallReceiver.class);

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // Builds a PendingIntent from the receiver class with the notify id as request code.
            // Extras play no part in PendingIntent matching, so this intent, which has no extras,
            // still matches an alarm set with that class and id.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, list.get(j).getNotifyId(), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pendingIntent);

            // Only records flagged with 1 also get their FakeCall_NotifyReceiver alarm cancelled.
            // That PendingIntent shares the request code but targets a different component, so it
            // is a separate match and needs its own cancel.
            if(list.get(j).getMessageNotification() == 1) {
                Intent messageIntent = new Intent(this, FakeCall_NotifyReceiver.class);
                AlarmManager messageAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                PendingIntent messagePendingIntent = PendingIntent.getBroadcast(this, list.get(j).getNotifyId(), messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                messageAlarmManager.cancel(messagePendingIntent);
            }
        }
        for (int i = 0;i < users.size();i++)
        {
            // A path with no file behind it is skipped, so a missing image does not stop the
            // tables from being cleared.
            File imgFile = new  File(users.get(i).getImgPath());
            if(imgFile.exists()){
                imgFile.delete();
                Log.e("delete","IMAGE DELETED");
            }

        }
        //Remove them from database
        dbHelper.clearTable("UserDetail");
        dbHelper.clearTable("Notification");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fakecall_activity_schedule);
        context = this;
        app = (AdApplication)getApplication();

        ImageView back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FakeCall_SheduleActivity.this.finish();
                return;
            }
        });

        listView = (ListView)findViewById(R.id.listviewshedule);
        dbHelper = new DatabaseHelper(this);
        // Read once only; coming back to this screen does not reload it, since onResume only calls
        // the superclass.
        scheduleItems = dbHelper.getAllUsers();
        adapter = new ScheduleAdapter(context, scheduleItems);
        listView.setAdapter(adapter);
        // Delete requests from rows come back through ScheduleItemDeleteListener with the row
        // position.
        adapter.setListener(new ScheduleItemDeleteListener());
        listView.setOnItemClickListener(new ScheduleItemClickListener());
        
    }

    /**
     * Returns the tapped record to the activity that started this one as RESULT_OK extras, then
     * closes. The name goes under two keys, and the saved time and audio path go under the
     * AppConstants blank keys.
     */
    class ScheduleItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent intent = new Intent();
            intent.putExtra(AppConstants.contactNameExtra, scheduleItems.get(position).getName());
            intent.putExtra(AppConstants.contactPhoneExtra, scheduleItems.get(position).getPhone());
            intent.putExtra(AppConstants.contactImageExtra, scheduleItems.get(position).getImgPath());
            intent.putExtra(AppConstants.blankLabel, scheduleItems.get(position).getSavedTime());
            intent.putExtra(AppConstants.blank, scheduleItems.get(position).getName());
            intent.putExtra(AppConstants.blankText, scheduleItems.get(position).getAudioPath());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }
    /**
     * Asks for confirmation, then removes one scheduled call: its alarms, its image, its rows in
     * both tables and its list row.
     */
    class ScheduleItemDeleteListener implements ScheduleAdapter.ScheduleDeleteListener {

        @SuppressWarnings("deprecation")
        @Override
        public void onDelete(final int position) {

            AlertDialog.Builder builder = new AlertDialog.Builder(FakeCall_SheduleActivity.this);
            builder.setMessage(R.string.wanttodelete)
                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Fetched by the user's id before the rows are deleted further down,
                            // since the notify ids are needed to cancel the alarms.
                            ArrayList<NotificationRecord> notify = dbHelper.getNotificationsForUser((int)scheduleItems.get(position).getId());
                            Log.e("ListSize","SIZE"+notify.size());
                            for (int i = 0 ;i < notify.size();i++){
                                Intent myIntent = new Intent(FakeCall_SheduleActivity.this, FakeCall_CallReceiver.class);
                                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(FakeCall_SheduleActivity.this, notify.get(i).getNotifyId(), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManager.cancel(pendingIntent);

                                if (notify.get(i).getMessageNotification() == 1){
                                    Intent messageIntent = new Intent(FakeCall_SheduleActivity.this, FakeCall_NotifyReceiver.class);
                                    AlarmManager messageAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                    PendingIntent messagePendingIntent = PendingIntent.getBroadcast(FakeCall_SheduleActivity.this, notify.get(i).getNotifyId(), messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    messageAlarmManager.cancel(messagePendingIntent);
                                }
                            }
                            File imgFile = new  File(scheduleItems.get(position).getImgPath());
                            if(imgFile.exists()){
                                imgFile.delete();
                                Log.e("delete","IMAGE DELETED");
                            }
                            // The rows in both tables are deleted while position still points at
                            // this record. Removing it from scheduleItems first would shift the
                            // index onto the next row.
                            dbHelper.deleteUser((int) scheduleItems.get(position).getId());
                            dbHelper.deleteNotifications((int)scheduleItems.get(position).getId());
                            scheduleItems.remove(position);
                            adapter.notifyDataSetChanged();
                            // With the last row gone, the first menu item is hidden. If the
                            // options menu was never created, menu is null and nothing is hidden.
                            if(scheduleItems.isEmpty()){
                                if(menu != null){
                                    menu.getItem(0).setVisible(false);
                                }
                            }

                        }
                    })
                    .setNegativeButton(R.string.cancel, new DeleteCancelListener());
            builder.create();
            builder.show();

        }
        /**
         * Dismisses the dialog and changes nothing.
         */
        class DeleteCancelListener implements DialogInterface.OnClickListener{

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        }

    }

    /**
     * Keeps the menu for later hiding, and hides its first item when there is nothing to delete.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        this.menu = menu;
        if(scheduleItems.isEmpty()){
            menu.getItem(0).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Handles delete-all and the home button. Every id, including unknown ones, is reported as
     * handled by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case(R.id.deletedata):
                // With no records this item does nothing.
                if(scheduleItems.size() > 0){
                    // One record gets the singular prompt and more get the plural one, so with 3
                    // records the message is wanttodeleteall.
                    int title = scheduleItems.size() == 1 ? R.string.wanttodelete : R.string.wanttodeleteall;
                    AlertDialog.Builder builder = new AlertDialog.Builder(FakeCall_SheduleActivity.this);
                    builder.setMessage(title)
                            .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The adapter is detached so the list view shows no rows. The
                                    // notifications are read from the database as the argument,
                                    // before cancelAlarmsAndDeleteImages clears the tables.
                                    listView.setAdapter(null);
                                    cancelAlarmsAndDeleteImages(dbHelper.getAllNotifications(),scheduleItems);
                                    // Hides the chosen item since nothing is left to delete.
                                    item.setVisible(false);
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    builder.create();
                    builder.show();
                }


                break;
            case android.R.id.home :
                // Home closes the screen with RESULT_CANCELED, so the caller receives no record.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            default:
                Log.e("DELETEDATA","WRONG ID");

        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
