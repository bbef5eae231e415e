/*
 * Opens one app-wide SQLite database and, when the file is first created, builds five tables for
 * users, devices, control users, device groups and operation history, then adds unique indexes.
 * getInstance hands out a single shared helper, so the first caller's context and name decide
 * which database every later caller gets.
 */
package com.lorretra.app.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

    /**
     * Schema version passed to SQLiteOpenHelper; onUpgrade does nothing, so raising it changes no
     * tables.
     */
    private final static int version = 1;

    private static SQLiteHelper instance;

    private SQLiteHelper(Context context, String name) {
        this(context, name, null, version);
    }

    private SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
        super(context, name, factory, version);
    }

    /**
     * Not synchronized, and dbName after the first call is ignored: getInstance(c, "a.db") then
     * getInstance(c, "b.db") both return the helper for a.db.
     */
    public static SQLiteHelper getInstance(Context context, String dbName){
        if(instance == null){
            instance = new SQLiteHelper(context, dbName);
        }
        return instance;
    }

    /**
     * Runs only when the database file does not yet exist; each table has an autoincrement ID and
     * a date column that defaults to local time at insert.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //用户表
        String sql = "create table if not exists userinfo(" +
                "[ID] integer primary key autoincrement, " +
                "[name] varchar(32)," +
                "[tel] varchar(32), " +
                "[usedate] datetime default(datetime('now','localtime'))," +
                "[logoninfo] varchar(128)," +
                "[otherinfo] varchar(128))";
        db.execSQL(sql);

        //设备列表
        sql = "create table if not exists devlist(" +
                "[ID] integer primary key autoincrement, " +
                "[groupid] varchar(32)," +
                "[devsn] varchar(32)," +
                "[devpasswd] varchar(32)," +
                "[devtype] varchar(16)," +
                "[devname] varchar(64)," +
                "[devaddr] varchar(256)," +
                "[initdate] datetime default(datetime('now','localtime')), " +
                "[otherinfo] varchar(128), " +
                "[devip] varchar(32))";
        db.execSQL(sql);

        //控制用户
        sql = "create table if not exists ctrluser("+
                "[ID] integer primary key autoincrement, "+
                "[groupid] varchar(32),"+
                "[username] varchar(32),"+
                "[tel] varchar(32),"+
                "[adddate] datetime default(datetime('now','localtime')), "+
                "[otherinfo] varchar(128))";
        db.execSQL(sql);

        //设备组
        sql = "create table if not exists devgroup("+
                "[ID] integer primary key autoincrement, "+
                "[groupid] varchar(32),"+
                "[groupname] varchar(128),"+
                "[createdate] datetime default(datetime('now','localtime')),"+
                "[createuser] varchar(32), "+
                "[otherinfo] varchar(128))";
        db.execSQL(sql);

        //操作历史表
        sql = "create table if not exists operhistory(" +
                "[ID] integer primary key autoincrement, " +
                "[devsn] varchar(32)," +
                "[opertime] datetime default(datetime('now','localtime')), " +
                "[opersign] varchar(8)," +
                "[otherinfo] varchar(128))";
        db.execSQL(sql);
        // The indexes are made after all tables because each one names a table created above.
        createIndex(db);
    }

    /**
     * Each index makes its column unique, so inserting a second row with the same devsn, user
     * name, control tel or group creator fails with a constraint error; the statements have no IF
     * NOT EXISTS, so this must run only once per database.
     */
    public void createIndex(SQLiteDatabase db){
        String sql = "CREATE UNIQUE INDEX [ak_devsn] ON devlist ([devsn] DESC)";
        db.execSQL(sql);

        sql = "CREATE UNIQUE INDEX [ak_username] ON userinfo ([name] DESC)";
        db.execSQL(sql);

        sql = "CREATE UNIQUE INDEX [ak_ctrltel] ON ctrluser ([tel] DESC)";
        db.execSQL(sql);

        sql = "CREATE UNIQUE INDEX [ak_createuser] ON devgroup ([createuser] DESC)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
       
    }
}
