/*
 * Stand-in for the device's vivo identifier provider (a device is not rebuilt here): answers a
 * "value" column for content://com.vivo.vms.IdProvider/IdentifierId/<name>. Each identifier is a
 * random id made on first query and kept; OAIDSTATUS is "0". update sets a value from the "value"
 * key and notifies the identifier's URI.
 */
package com.vivo.vms;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class IdProvider extends ContentProvider {
    public static final String AUTHORITY = "com.vivo.vms.IdProvider";
    private final Map<String, String> values = new HashMap<>();

    @Override
    public boolean onCreate() {
        values.put("OAIDSTATUS", "0");
        return true;
    }

    private synchronized String valueOf(String name) {
        String value = values.get(name);
        if (value == null) {
            value = UUID.randomUUID().toString();
            values.put(name, value);
        }
        return value;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        cursor.addRow(new Object[]{valueOf(uri.getLastPathSegment())});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        synchronized (this) {
            values.put(uri.getLastPathSegment(), contentValues.getAsString("value"));
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
