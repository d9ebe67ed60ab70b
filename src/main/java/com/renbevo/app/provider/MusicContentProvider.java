/*
 * Exposes a local SQLite database of favorites, artists and playlists to other components through
 * content URIs. A static UriMatcher maps each of three table URIs to a code. query, getType and
 * getTableName turn that code into a table or type, and any other URI throws
 * IllegalArgumentException, including one with a row id appended. The inner DatabaseHelper is
 * built in onCreate and opens or upgrades the database file on first use. Each write notifies the
 * content resolver, so cursors returned by query, which watch their request URI, learn that their
 * data changed.
 */
package com.renbevo.app.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renbevo.app.database.MusicDatabaseHelper;

import java.util.HashMap;

/**
 * Content provider
 */
public class MusicContentProvider extends ContentProvider {

    /**
     * Each public URI is this authority plus one table name, and these three paths are the only
     * ones the matcher accepts.
     */
    public static final String AUTHORITY = "com.renbevo.app.provider.MusicContentProvider";
    public static final Uri FAVORITE_URI = Uri.parse("content://" + AUTHORITY + "/" + MusicDatabaseHelper.FAVORITE_TABLE_NAME);
    public static final Uri ARTIST_URI = Uri.parse("content://" + AUTHORITY + "/" + MusicDatabaseHelper.ARTIST_TABLE_NAME);
    public static final Uri PLAYLIST_URI = Uri.parse("content://" + AUTHORITY + "/" + MusicDatabaseHelper.PLAYLIST_TABLE_NAME);

    /**
     * Match codes returned by sUriMatcher; each selects a table in query and getTableName and a
     * MIME type in getType.
     */
    private static final int FAVORITE = 1;
    private static final int ARTIST = 2;
    private static final int PLAYLIST = 3;
    private static final UriMatcher sUriMatcher;
    /**
     * Projection maps for SQLiteQueryBuilder: only keys listed here can be requested as columns,
     * and a null projection expands to every mapped column. Each entry maps a name to itself, so
     * columns pass through unchanged; COUNT(_id) is listed so callers can ask for a row count as a
     * column.
     */
    private static HashMap<String, String> mFavoritesTableMap;
    private static HashMap<String, String> mArtistTableMap;
    private static HashMap<String, String> mPlaylistTableMap;

    /**
     * Raising the version makes SQLiteOpenHelper call onUpgrade on an existing file that carries
     * an older number.
     */
    public static final String DATABASE_NAME = "MusicNext.db";
    public static final int DATABASE_VERSION = 4;

    private DatabaseHelper mDatabaseHelper;

    static {
        // NO_MATCH is returned for any URI not added here, which then falls into the default
        // branches and throws. No pattern takes a trailing id, so item URIs such as those returned
        // by insert do not match.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, MusicDatabaseHelper.FAVORITE_TABLE_NAME, FAVORITE);
        sUriMatcher.addURI(AUTHORITY, MusicDatabaseHelper.ARTIST_TABLE_NAME, ARTIST);
        sUriMatcher.addURI(AUTHORITY, MusicDatabaseHelper.PLAYLIST_TABLE_NAME, PLAYLIST);

        mFavoritesTableMap = new HashMap<String, String>();
        mFavoritesTableMap.put("_id", "_id");
        mFavoritesTableMap.put("MUSIC_ID", "MUSIC_ID");
        mFavoritesTableMap.put("TITLE", "TITLE");
        mFavoritesTableMap.put("PATH", "PATH");
        mFavoritesTableMap.put("ALBUM", "ALBUM");
        mFavoritesTableMap.put("ALBUM_ID", "ALBUM_ID");
        mFavoritesTableMap.put("ARTIST", "ARTIST");
        mFavoritesTableMap.put("DATE", "DATE");
        mFavoritesTableMap.put("GENRE", "GENRE");
        mFavoritesTableMap.put("AUDIO_DURATION", "AUDIO_DURATION");
        mFavoritesTableMap.put("PLAYLIST_NAME", "PLAYLIST_NAME");
        mFavoritesTableMap.put("NO_OF_TIMES", "NO_OF_TIMES");
        mFavoritesTableMap.put("COUNT(_id)", "COUNT(_id)");

        mArtistTableMap = new HashMap<String, String>();
        mArtistTableMap.put("_id", "_id");
        mArtistTableMap.put("ARTIST", "ARTIST");
        mArtistTableMap.put("ARTIST_ID", "ARTIST_ID");
        mArtistTableMap.put("IMAGE_URL", "IMAGE_URL");

        mPlaylistTableMap = new HashMap<String, String>();
        mPlaylistTableMap.put("_id", "_id");
        mPlaylistTableMap.put("PLAYLIST_NAME", "PLAYLIST_NAME");
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened on the first getReadableDatabase or
        // getWritableDatabase call.
        mDatabaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The builder limits queried columns to the matched table's projection map, and asking for
        // a column outside it makes the query throw.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (sUriMatcher.match(uri)) {
            case FAVORITE:
                qb.setTables(MusicDatabaseHelper.FAVORITE_TABLE_NAME);
                qb.setProjectionMap(mFavoritesTableMap);
                break;
            case ARTIST:
                qb.setTables(MusicDatabaseHelper.ARTIST_TABLE_NAME);
                qb.setProjectionMap(mArtistTableMap);
                break;
            case PLAYLIST:
                qb.setTables(MusicDatabaseHelper.PLAYLIST_TABLE_NAME);
                qb.setProjectionMap(mPlaylistTableMap);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        // groupBy and having are passed as null; selection, its arguments and the sort order come
        // straight from the caller.
        Cursor cursor = qb.query(db, projection, selection, selectionArgs,
                null, null, sortOrder);
        // Watches the request URI, so the notifyChange calls in the write methods reach this
        // cursor, including those on the child id URIs that insert notifies.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // Every match returns a directory type because only whole-table URIs are registered.
        int match = sUriMatcher.match(uri);
        switch (match) {
            case FAVORITE:
                return "vnd.android.cursor.dir/com.renbevo.app.favorite";
            case ARTIST:
                return "vnd.android.cursor.dir/com.renbevo.app.artist";
            case PLAYLIST:
                return "vnd.android.cursor.dir/com.renbevo.app.playlist";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Copies the caller's values into a new instance and turns null into an empty set.
        ContentValues cv;
        if (values != null) {
            cv = new ContentValues(values);
        } else {
            cv = new ContentValues();
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // getTableName throws for an unknown URI before anything is written.
        long rowId = db.insert(getTableName(uri), null, cv);

        // SQLiteDatabase.insert returns -1 on failure, which leads to the SQLException below. A
        // rowId of 7 on FAVORITE_URI yields FAVORITE_URI with /7 appended, and that URI is both
        // notified and returned.
        if (rowId > 0) {
            Uri newUri = ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(newUri, null);
            return newUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        // Each row is inserted on its own with no wrapping transaction, so a failing row is
        // skipped and the rows written before it stay.
        SQLiteDatabase dbHelper = mDatabaseHelper.getWritableDatabase();
        int rowsInserted = 0;
        for (ContentValues value : values) {
            long id = dbHelper.insert(getTableName(uri), null, value);
            if (id > 0) {
                rowsInserted++;
            }
        }

        // One notification on the base URI covers the batch. For three rows where one fails, this
        // returns 2 and notifies once; with no row inserted, nothing is notified.
        if (rowsInserted > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsInserted;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // where and whereArgs go to SQLite unchanged; a null where deletes every row of the table.
        int count = db.delete(getTableName(uri), where, whereArgs);
        // Observers are notified even when count is zero.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // A null where updates every row; observers of uri are notified whatever count comes back.
        int count = db.update(getTableName(uri), values, where, whereArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Shared by the three write methods to turn the URI into a table name, throwing
     * IllegalArgumentException for any URI outside the three registered ones.
     */
    private String getTableName(Uri uri) {
        String tableName;
        switch (sUriMatcher.match(uri)) {
            case FAVORITE:
                tableName = MusicDatabaseHelper.FAVORITE_TABLE_NAME;
                break;
            case ARTIST:
                tableName = MusicDatabaseHelper.ARTIST_TABLE_NAME;
                break;
            case PLAYLIST:
                tableName = MusicDatabaseHelper.PLAYLIST_TABLE_NAME;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return tableName;
    }


    /**
     * Holds the database name and version. It is an inner class, so each instance belongs to the
     * provider that creates it in onCreate.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            // Runs only when the file does not exist yet, so all three tables are made here and
            // onUpgrade is not called on a fresh install.
            db.execSQL(MusicDatabaseHelper.CREATE_FAVORITE_TABLE);
            db.execSQL(MusicDatabaseHelper.CREATE_PLAYLIST_TABLE);
            db.execSQL(MusicDatabaseHelper.CREATE_ARTIST_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // The steps depend on the starting version. From 1 to 4 it adds the DATE column,
            // creates the artist table, then adds NO_OF_TIMES. From 2 to 4 it creates the artist
            // table and adds NO_OF_TIMES. From 3 to 4 only NO_OF_TIMES is added.
            if (oldVersion == 2) {
                db.execSQL(MusicDatabaseHelper.CREATE_ARTIST_TABLE);
            } else if (oldVersion == 1) {
                db.execSQL(MusicDatabaseHelper.FAVORITE_ADD_COLUMN_DATE);
                db.execSQL(MusicDatabaseHelper.CREATE_ARTIST_TABLE);
            }

            // This step keys on the target version, so it runs for every upgrade that ends at 4.
            if (newVersion == 4) {
                db.execSQL(MusicDatabaseHelper.FAVORITE_ADD_COLUMN_NO_OF_TIMES);
            }

        }

    }
}
