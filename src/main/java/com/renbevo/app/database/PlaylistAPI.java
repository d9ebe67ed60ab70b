/*
 * Stores playlist names in the PLAYLIST table of an SQLiteDatabase that the caller opens and
 * passes to each method, so this bean holds no connection or state of its own. It is a singleton
 * bean, and its methods insert a name, delete rows by name and list all names.
 */
package com.renbevo.app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class PlaylistAPI {
    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    public long add(SQLiteDatabase db, String playlistName) {
        long id;
        //Prepare field values
        ContentValues values = new ContentValues();
        values.put("PLAYLIST_NAME", playlistName);

        //Insert the new record into database
        id = db.insert("PLAYLIST", null, values);

        return id;
    }

    /**
     * Deletes every row whose name equals the argument, so duplicate names are all removed at
     * once.
     */
    public void delete(SQLiteDatabase db, String playlistName) {
        String whereClause = "PLAYLIST_NAME" + "= ? ";
        String whereArgs[] = { playlistName };

        db.delete("PLAYLIST", whereClause, whereArgs);
    }

    /**
     * Returns names in the order the query yields them; an empty table or a null cursor gives an
     * empty list.
     */
    public List<String> getAll(SQLiteDatabase db) {
        List<String> namesList = new ArrayList<>();
        String columns[] = {BaseColumns._ID, "PLAYLIST_NAME"};
        Cursor cursor = db.query("PLAYLIST", columns, null ,null ,null, null, null);
        if(cursor != null && cursor.moveToFirst()) {
            do {
                int columnIndex = cursor.getColumnIndex("PLAYLIST_NAME");
                String name = cursor.getString(columnIndex);

                namesList.add(name);
            } while (cursor.moveToNext());
        }
        // The cursor is closed on both the filled and the empty path, but only after the loop has
        // read every row.
        if(cursor != null) cursor.close();
        return namesList;
    }
}
