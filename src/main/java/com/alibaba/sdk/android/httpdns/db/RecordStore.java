package com.alibaba.sdk.android.httpdns.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.cache.HostRecord;
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of one account in their own database ("httpdns_" + account), so they survive a
 * restart. Without a context nothing is stored.
 */
public class RecordStore extends SQLiteOpenHelper {
    private static final String TABLE = "host_record";

    public RecordStore(Context context, String accountId) {
        super(context, context == null ? null : "httpdns_" + accountId + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (host TEXT NOT NULL, cache_key TEXT NOT NULL, type INTEGER NOT NULL,"
                + " client_ip TEXT, cname TEXT, ips TEXT, ttl INTEGER, query_time INTEGER, origin TEXT, sign TEXT,"
                + " PRIMARY KEY (host, cache_key, type))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private boolean usable() {
        return getDatabaseName() != null;
    }

    private static String key(String cacheKey) {
        return cacheKey == null ? "" : cacheKey;
    }

    public synchronized List<HostRecord> readRecords(String accountId) {
        List<HostRecord> records = new ArrayList<HostRecord>();
        if (!usable()) {
            return records;
        }
        try (Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                String ips = c.getString(c.getColumnIndexOrThrow("ips"));
                String cacheKey = c.getString(c.getColumnIndexOrThrow("cache_key"));
                records.add(HostRecord.restore(c.getString(c.getColumnIndexOrThrow("host")),
                        cacheKey.isEmpty() ? null : cacheKey,
                        c.getInt(c.getColumnIndexOrThrow("type")),
                        c.getString(c.getColumnIndexOrThrow("client_ip")),
                        c.getString(c.getColumnIndexOrThrow("cname")),
                        ips == null ? null : TextUtils.isEmpty(ips) ? new String[0] : ips.split(","),
                        c.getInt(c.getColumnIndexOrThrow("ttl")),
                        c.getLong(c.getColumnIndexOrThrow("query_time")),
                        c.getString(c.getColumnIndexOrThrow("origin")),
                        c.getString(c.getColumnIndexOrThrow("sign"))));
            }
        } catch (Exception e) {
            HttpDnsLog.warn("read records fail", e);
        }
        return records;
    }

    public synchronized void save(List<HostRecord> records) {
        if (!usable()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (HostRecord record : records) {
                if (record == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("host", record.getHost());
                values.put("cache_key", key(record.getCacheKey()));
                values.put("type", record.getType());
                values.put("client_ip", record.getClientIp());
                values.put("cname", record.getCname());
                values.put("ips", record.getIps() == null ? null : TextUtils.join(",", record.getIps()));
                values.put("ttl", record.getTtl());
                values.put("query_time", record.getQueryTime());
                values.put("origin", record.getOrigin());
                values.put("sign", record.getSign());
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void delete(List<HostRecord> records) {
        if (!usable() || records.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        for (HostRecord record : records) {
            db.delete(TABLE, "host = ? AND cache_key = ? AND type = ?",
                    new String[]{record.getHost(), key(record.getCacheKey()), String.valueOf(record.getType())});
        }
    }
}
