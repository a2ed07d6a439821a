/*
 * Wraps a SQLiteOpenHelper on settings.db, version 1, whose single table maps a unique name to a
 * text value. Booleans are stored as the strings true and false, and strings as given. Every read
 * runs a query and every write an insert that replaces the row with the same name, so the last
 * write wins.
 */
package app.main.base.common.core.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Key/value settings kept in one SQLite table; every screen reads and writes through it.
 */
public class SettingsStore extends SQLiteOpenHelper {

    public SettingsStore(Context context) {
        super(context, "settings.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE settings (name TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** False when unset. */
    public boolean getBoolean(String name) {
        // Anything other than the exact text true, including an unset name, reads as false.
        return "true".equals(get(name));
    }

    public void putBoolean(String name, boolean value) {
        putString(name, String.valueOf(value));
    }

    /** "" when unset, but the anti-theft values start as time out 30 s, volume 5, vibrate, no flash, blink 3. */
    public String getString(String name) {
        String value = get(name);
        if(value != null) {
            return value;
        }
        // The default is only returned, never written, so the row stays absent until something
        // saves the values.
        return name.equals("COLUMN_ANTI_THEFT_SETTING_VALUE") ? "30_5_ON_OFF_3" : "";
    }

    public void putString(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        // CONFLICT_REPLACE makes a repeated name overwrite its row instead of failing on the
        // primary key.
        getWritableDatabase().insertWithOnConflict("settings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private String get(String name) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT value FROM settings WHERE name = ?", new String[]{name});
        try {
            // Null means no row. The finally block closes the cursor even when reading throws.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
