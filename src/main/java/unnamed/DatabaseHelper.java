/*
 * Manages the Users.db SQLite database, which has three tables: UserDetail for call entries,
 * AudioRecord for saved clips and Notification rows linked to a user by user_id. Each method opens
 * the database through the helper and runs one statement or query; read methods copy every cursor
 * row into a new record object. onCreate creates the tables and clearTable reruns it. A version
 * change drops and rebuilds all three tables.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper
{
    public DatabaseHelper(Context context)
    {
        // Version 1; raising it makes the framework call onUpgrade, which discards all stored
        // rows.
        super(context, "Users.db",null,1);

    }

    public Integer deleteUser(Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns how many rows were deleted, 0 when no row has that id; the id is passed as a
        // bound argument.
        return db.delete("UserDetail", "id = ? ",new String[] { Integer.toString(id) });
    }
    public ArrayList<NotificationRecord> getAllNotifications()
    {
        ArrayList<NotificationRecord> array_list = new ArrayList<NotificationRecord>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from Notification", null);

        // On an empty result isAfterLast is already true here, so the loop is skipped and an empty
        // list comes back.
        res.moveToFirst();

        while(res.isAfterLast() == false)
        {
            NotificationRecord record = new NotificationRecord();
            // Column positions are looked up by name on each row; the row's own id column is not
            // copied.
            record.setUserId( res.getInt(res.getColumnIndex("user_id")));
            record.setNotifyId(res.getInt(res.getColumnIndex("notifyId")));
            record.setMessageNotification( res.getInt(res.getColumnIndex("messagenotification")));
            array_list.add(record);
            res.moveToNext();
        }
        res.close();

        return array_list;
    }
    public ArrayList<NotificationRecord> getNotificationsForUser(int userId)
    {
        ArrayList<NotificationRecord> array_list = new ArrayList<NotificationRecord>();
        NotificationRecord noti = new NotificationRecord();
        SQLiteDatabase db = this.getReadableDatabase();
        // The int id is written straight into the SQL text; for example user 7 queries where
        // user_id=7.
        Cursor res =  db.rawQuery( "select * from Notification where user_id="+userId, null);

        res.moveToFirst();
        while(res.isAfterLast() == false)
        {
            NotificationRecord record = new NotificationRecord();

            record.setUserId(res.getInt(res.getColumnIndex("user_id")));
            record.setNotifyId(res.getInt(res.getColumnIndex("notifyId")));
            record.setMessageNotification( res.getInt(res.getColumnIndex("messagenotification")));
            array_list.add(record);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }
    /**
     * Deletes every row of the named table, whose name goes into the SQL text as given. The
     * onCreate call then changes nothing for existing tables, because each statement uses if not
     * exists. AUTOINCREMENT keeps counting, so new ids continue after the largest one ever used.
     */
    public void clearTable(String tableName)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ tableName);
        this.onCreate(db);
    }
    public void insertAudioRecord(String audioname,String audioPath)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("audioname",audioname);
        contentValues.put("audiopath",audioPath);
        // The new id comes from AUTOINCREMENT; insert's result, the row id or -1, is not returned.
        db.insert("AudioRecord",null,contentValues);
    }
    /**
     * Writes one call entry into the table named by the caller, using the UserDetail column names;
     * duration goes to talktime and timestamp to time. It returns true whatever insert reports.
     */
    public boolean insertCallRecord(String tableName, String name, String phone, String imgpath, long timestamp,String savedTime,String savedDate, int srcState, long duration,String audiopath,String ringtone,int callType)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Logs the name and both paths at debug level under the tag TEST.
        Log.d("TEST","name-->"+name);
        Log.d("TEST","imgpath-->"+imgpath);
        Log.d("TEST","audioPath-->"+audiopath);

        contentValues.put("name", name);
        contentValues.put("phone", phone);
        contentValues.put("imgpath", imgpath);
        contentValues.put("time",timestamp);
        contentValues.put("talktime",duration);
        contentValues.put("audiopath",audiopath);
        contentValues.put("saveddate",savedDate);
        contentValues.put("savedtime",savedTime);
        contentValues.put("srcstate",srcState);
        contentValues.put("calltype",callType);
        contentValues.put("ringtone",ringtone);

        db.insert(tableName, null, contentValues);
        return true;
    }
    /**
     * Always returns true.
     */
    public boolean insertNotification (int userId,int notifyId,int messageNotify)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("notifyId",notifyId);
        contentValues.put("user_id",userId);
        contentValues.put("messagenotification",messageNotify);
        db.insert("Notification", null, contentValues);
        return true;
    }
    /**
     * id is the primary key, so at most one row matches and the loop fills the same record once.
     * With no match the record comes back with every field left at its default.
     */
    public UserDetailRecord getUserDetail(int id)
    {
        UserDetailRecord record =new UserDetailRecord();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from UserDetail where id=" + id, null);
        res.moveToFirst();
        while(res.isAfterLast()==false)
        {
            record.setId(res.getInt(res.getColumnIndex("id")));
            record.setName(res.getString(res.getColumnIndex("name")));
            record.setPhone(res.getString(res.getColumnIndex("phone")));
            record.setImgPath(res.getString(res.getColumnIndex("imgpath")));
            record.setAudioPath(res.getString(res.getColumnIndex("audiopath")));
            record.setRingtone(res.getString(res.getColumnIndex("ringtone")));
            record.setTime(res.getLong(res.getColumnIndex("time")));
            record.setSavedDate(res.getString(res.getColumnIndex("saveddate")));
            record.setSavedTime(res.getString(res.getColumnIndex("savedtime")));
            record.setTalkTime(res.getLong(res.getColumnIndex("talktime")));
            record.setSrcState(res.getInt(res.getColumnIndex("srcstate")));
            record.setCallType(res.getInt(res.getColumnIndex("calltype")));

            res.moveToNext();

        }
        res.close();

        return record;
    }
    public Integer deleteAudioRecord(Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("AudioRecord", "id = ? ",new String[] { Integer.toString(id) });
    }
    /**
     * Returns one new record per UserDetail row, in the order the cursor gives them, or an empty
     * list.
     */
    public ArrayList<UserDetailRecord> getAllUsers()
    {
        ArrayList<UserDetailRecord> list = new ArrayList<UserDetailRecord>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from UserDetail", null );
        res.moveToFirst();

        while(res.isAfterLast() == false)
        {
            UserDetailRecord record = new UserDetailRecord();
            record.setId(res.getInt(res.getColumnIndex("id")));
            record.setName(res.getString(res.getColumnIndex("name")));
            record.setPhone(res.getString(res.getColumnIndex("phone")));
            record.setImgPath(res.getString(res.getColumnIndex("imgpath")));
            record.setAudioPath(res.getString(res.getColumnIndex("audiopath")));
            record.setRingtone(res.getString(res.getColumnIndex("ringtone")));
            record.setTime(res.getLong(res.getColumnIndex("time")));
            record.setSavedDate(res.getString(res.getColumnIndex("saveddate")));
            record.setSavedTime(res.getString(res.getColumnIndex("savedtime")));
            record.setTalkTime(res.getLong(res.getColumnIndex("talktime")));
            record.setSrcState(res.getInt(res.getColumnIndex("srcstate")));
            record.setCallType(res.getInt(res.getColumnIndex("calltype")));

            list.add(record);
            res.moveToNext();
        }
        res.close();
        return list;

    }
    public Integer deleteNotifications(Integer userId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every notification row of that user and returns how many were removed.
        return db.delete("Notification", "user_id= ? ",new String[] { Integer.toString(userId) });

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates each table only when it is absent; UserDetail, AudioRecord and Notification each
        // get an autoincrementing integer id.
        db.execSQL("create table if not exists UserDetail(id  INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,phone TEXT,imgpath text,time integer,savedtime text, saveddate text, talktime integer, srcstate integer,calltype integer,audiopath text,ringtone text)");
        db.execSQL("create table if not exists AudioRecord(id  INTEGER PRIMARY KEY AUTOINCREMENT,audioname TEXT,audiopath text)");
        db.execSQL("create table if not exists Notification(id INTEGER PRIMARY KEY AUTOINCREMENT ,user_id integer ,notifyId integer, messagenotification integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all three tables before onCreate recreates them, so a version change keeps no
        // data.
        db.execSQL("DROP TABLE IF EXISTS UserDetail");
        db.execSQL("DROP TABLE IF EXISTS AudioRecord");
        db.execSQL("DROP TABLE IF EXISTS Notification");
        this.onCreate(db);
    }
}
