/*
 * SQLite store of drawing records in a single aidate table. init must run first, as MyApplication
 * does, to create the static instance that both adddate and getInstance use. Records are appended
 * with adddate and read back per phone and type with getdbcachelist in insertion order.
 */
package com.brarivia.aidrawing.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarivia.aidrawing.entity.Aidateentity;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘画记录
 */
public class MyDataBase extends SQLiteOpenHelper {
    private static MyDataBase myDataBase;

    private MyDataBase(Context context) {
        // Version 1. onUpgrade does nothing, so a higher version would leave the existing table as
        // it is.
        super(context, "aidrawing.db", null, 1);
    }

    public static void init(Context context) {
        // Holds the application context, so the helper is not tied to any single screen.
        myDataBase = new MyDataBase(context.getApplicationContext());
    }

    public static MyDataBase getInstance() {
        return myDataBase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the autoincrement key that gives insertion order; the id column is a separate
        // text field.
        db.execSQL("CREATE TABLE aidate (_id INTEGER PRIMARY KEY AUTOINCREMENT, phone TEXT, id TEXT, time TEXT, text TEXT, url TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //添加一条
    public static void adddate(Aidateentity entity) {
        ContentValues values = new ContentValues();
        values.put("phone", entity.getPhone());
        values.put("id", entity.getId());
        values.put("time", entity.getTime());
        values.put("text", entity.getText());
        values.put("url", entity.getUrl());
        values.put("type", entity.getType());
        // Goes through the static instance, so a call before init throws NullPointerException.
        myDataBase.getWritableDatabase().insert("aidate", null, values);
    }

    //按手机号和类型查询，先存的在前
    public List<Aidateentity> getdbcachelist(String phone, String type) {
        List<Aidateentity> list = new ArrayList<>();
        // ifnull maps a NULL phone to '', and a null phone argument is also sent as '', so records
        // saved without a phone match a query with a null phone. type is bound as given, and a
        // null type makes the bind throw.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT phone, id, time, text, url, type FROM aidate WHERE ifnull(phone, '') = ? AND type = ? ORDER BY _id",
                new String[]{phone == null ? "" : phone, type});
        while (cursor.moveToNext()) {
            list.add(new Aidateentity(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5)));
        }
        cursor.close();
        return list;
    }
}
