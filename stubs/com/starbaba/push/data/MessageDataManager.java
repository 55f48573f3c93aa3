// Stand-in for the maker's push SDK message store, which can't be had (nor can the push service): keeps pushed messages in a SQLite table and gives a user's, newest first.
package com.starbaba.push.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class MessageDataManager {

    private static MessageDataManager instance;

    private final SQLiteOpenHelper helper;

    private MessageDataManager(Context context) {
        helper = new SQLiteOpenHelper(context, "push_message.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, title TEXT, content TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized MessageDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new MessageDataManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The user's messages, newest first. */
    public ArrayList<MessageInfo> getMessages(String userId) {
        ArrayList<MessageInfo> list = new ArrayList<MessageInfo>();
        Cursor c = helper.getReadableDatabase().query("message", new String[]{"user_id", "title", "content", "time"},
                "user_id = ?", new String[]{userId}, null, null, "time DESC, _id DESC");
        try {
            while (c.moveToNext()) {
                MessageInfo info = new MessageInfo();
                info.setUserId(c.getString(0));
                info.setTitle(c.getString(1));
                info.setContent(c.getString(2));
                info.setTime(c.getLong(3));
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Stores a pushed message (the push receiver's write). */
    public void addMessage(MessageInfo info) {
        ContentValues values = new ContentValues();
        values.put("user_id", info.getUserId());
        values.put("title", info.getTitle());
        values.put("content", info.getContent());
        values.put("time", info.getTime());
        helper.getWritableDatabase().insert("message", null, values);
    }
}
