/*
 * Keeps messages in a local SQLite table, MessagesData, through one shared helper instance that is
 * created when the class loads. Each row holds an id used as the primary key, the message text and
 * a numeric type. Inserts add one row per call. The readers return lists sorted by numeric id:
 * types 1, 2 and 3 each have a newest-first reader, and one reader returns every type oldest
 * first. The count method returns the number of rows. Each reader returns null if its query
 * throws.
 */
package com.ellara.sairatapp.libs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ellara.sairatapp.Activities.ApplicationLoader;
import com.ellara.sairatapp.Models.MessageItem;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DataBaseName = "SairatAppDatabase";
    private static final int DataBaseVersion = 2;
    public static final int ADMIN_CAT_ID = 1000;
    /**
     * Created eagerly from ApplicationLoader.context, so that context must already be set when
     * this class is first used.
     */
    private static DatabaseHandler dataBaseHandler = new DatabaseHandler(ApplicationLoader.context);
    private SQLiteDatabase database;

    public DatabaseHandler(Context context) {
        super(context, DataBaseName, null, DataBaseVersion);
    }

    public static DatabaseHandler getInstance() {
        return dataBaseHandler;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // IF NOT EXISTS leaves an existing table untouched, and the primary key on messageId
        // allows only one row per id.
        String MessageTable = "CREATE TABLE IF NOT EXISTS MessagesData (messageId VARCHAR primary key, messageString Text, messageType VARCHAR);";
        database.execSQL(MessageTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }

    /**
     * SQLiteDatabase.insert reports a constraint conflict by returning -1 instead of throwing, so
     * a duplicate messageId leaves the stored row unchanged without any error.
     */
    public void insertDataintoMessagesDataTable(MessageItem messageItem) {
        try {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("messageId", messageItem.getMessageId());
            values.put("messageString", messageItem.getMessageString());
            values.put("messageType", messageItem.getMessageType());
            database.insert("MessagesData", null, values);
            database.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads type 1 rows, newest first. Columns are read by index, in the CREATE TABLE order of id,
     * text and type, because the query uses SELECT *.
     */
    public List<MessageItem> getMessageItemList() {
        try {
            // messageId has TEXT affinity, so the sort casts it to compare ids as numbers.
            Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM MessagesData where messageType =1 order by CAST(messageId AS INTEGER) DESC", null);
            if (cursor != null) {
                List<MessageItem> messageItemList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    MessageItem messageItem = new MessageItem();
                    // getInt converts the stored text id to an int.
                    messageItem.setMessageId(cursor.getInt(0));
                    messageItem.setMessageString(cursor.getString(1));
                    messageItem.setMessageType(cursor.getInt(2));
                    messageItemList.add(messageItem);
                }
                cursor.close();
                return messageItemList;
            }
        } catch (Exception ex) {
            Log.e("", "Exception", ex);
        }
        // Reached only when the query threw; an empty table gives an empty list instead.
        return null;
    }
  /**
   * Same as getMessageItemList, but for type 2 rows.
   */
  public List<MessageItem> getStatusList() {
        try {
            Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM MessagesData where messageType =2 order by CAST(messageId AS INTEGER) DESC", null);
            if (cursor != null) {
                List<MessageItem> messageItemList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    MessageItem messageItem = new MessageItem();
                    messageItem.setMessageId(cursor.getInt(0));
                    messageItem.setMessageString(cursor.getString(1));
                    messageItem.setMessageType(cursor.getInt(2));
                    messageItemList.add(messageItem);
                }
                cursor.close();
                return messageItemList;
            }
        } catch (Exception ex) {
            Log.e("", "Exception", ex);
        }
        return null;
    }
     /**
      * Same as getMessageItemList, but for type 3 rows; UkhaneFragment uses this list as its
      * cache.
      */
     public List<MessageItem> getUkhaneList() {
        try {
            Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM MessagesData where messageType =3 order by CAST(messageId AS INTEGER) DESC", null);
            if (cursor != null) {
                List<MessageItem> messageItemList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    MessageItem messageItem = new MessageItem();
                    messageItem.setMessageId(cursor.getInt(0));
                    messageItem.setMessageString(cursor.getString(1));
                    messageItem.setMessageType(cursor.getInt(2));
                    messageItemList.add(messageItem);
                }
                cursor.close();
                return messageItemList;
            }
        } catch (Exception ex) {
            Log.e("", "Exception", ex);
        }
        return null;
    }

    /**
     * Rows of every type, lowest id first; the cast puts id "9" before "10", where a text sort
     * would put "10" first.
     */
    public List<MessageItem> getMessageItemListAsending() {
        try {
            Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM MessagesData order by CAST(messageId AS INTEGER)", null);
            if (cursor != null) {
                List<MessageItem> messageItemList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    MessageItem messageItem = new MessageItem();
                    messageItem.setMessageId(cursor.getInt(0));
                    messageItem.setMessageString(cursor.getString(1));
                    messageItem.setMessageType(cursor.getInt(2));
                    messageItemList.add(messageItem);
                }
                cursor.close();
                return messageItemList;
            }
        } catch (Exception ex) {
            Log.e("", "Exception", ex);
        }
        return null;
    }

    // Returns the number of stored messages
    public int getMaxIdFromMessageData() {
        // Stays 0 if the query throws.
        int maxId = 0;
        try {
            // count(*) always returns exactly one row, and it counts rows of every type.
            Cursor cursor = getWritableDatabase().rawQuery("SELECT count(*) from MessagesData", null);
            if (cursor != null) {
                if (cursor.moveToNext()) {

                    maxId = cursor.getInt(0);
                    cursor.close();
                    return maxId;
                }
            }
        } catch (Exception ex) {
            Log.e("", "Exception", ex);
        }
        return maxId;
    }

}
