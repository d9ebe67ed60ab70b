/*
 * Stand-in for the device's media library (Android's MediaStore provider, authority "media"),
 * which this machine lacks. It keeps the songs of stubs/media/songs.tsv in an SQLite database,
 * creates their files under the external storage, and runs the app's selections and sort orders
 * as given: like old Android's MediaStore, a selection goes inside "WHERE (...)", so the app's
 * ") GROUP BY (" splice and "limit N" at the end of a sort order work. It serves audio media,
 * albums, genres and their members, and album art from stubs/media/art/<album id>.png.
 * Its "scan" call is the media scanner's work on one file (see ShadowMediaScanner).
 */
package com.renbevo.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds an in-memory SQLite library each time the provider is created, so every instance starts
 * again from the songs resource, and nothing deleted or scanned outlives it, unlike the device's
 * persistent library. Queries and deletes map a URI through source to a table or view, whose path
 * condition goes ahead of the caller's selection. The albums view counts numsongs again on each
 * read, and deletions and scans drop the genre links of removed songs.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final int MEDIA = 1;
    private static final int MEDIA_ID = 2;
    private static final int ALBUMS = 3;
    private static final int GENRES = 5;
    private static final int GENRE_MEMBERS = 6;
    private static final int ALBUM_ART = 7;
    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sMatcher.addURI("media", "external/audio/media", MEDIA);
        sMatcher.addURI("media", "external/audio/media/#", MEDIA_ID);
        sMatcher.addURI("media", "external/audio/albums", ALBUMS);
        sMatcher.addURI("media", "external/audio/genres", GENRES);
        sMatcher.addURI("media", "external/audio/genres/#/members", GENRE_MEMBERS);
        sMatcher.addURI("media", "external/audio/albumart/#", ALBUM_ART);
    }

    private SQLiteDatabase mDatabase;

    @Override
    public boolean onCreate() {
        mDatabase = SQLiteDatabase.create(null);
        mDatabase.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, _display_name TEXT,"
                + " duration INTEGER, is_music INTEGER, album TEXT, artist TEXT, album_id INTEGER,"
                + " artist_id INTEGER, date_added INTEGER, _data TEXT, year INTEGER)");
        mDatabase.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT)");
        mDatabase.execSQL("CREATE TABLE audio_genres_map (audio_id INTEGER, genre_id INTEGER)");
        mDatabase.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist,"
                + " COUNT(*) AS numsongs FROM audio GROUP BY album_id");
        try {
            load();
        } catch (IOException e) {
            throw new IllegalStateException("stubs/media/songs.tsv", e);
        }
        return true;
    }

    private void load() throws IOException {
        Map<String, Long> albums = new LinkedHashMap<>();
        Map<String, Long> artists = new LinkedHashMap<>();
        Map<String, Long> genres = new LinkedHashMap<>();
        InputStream in = getClass().getClassLoader().getResourceAsStream("media/songs.tsv");
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t", -1);
            File file = new File(Environment.getExternalStorageDirectory(), f[8]);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each created file holds only the title's UTF-8 bytes, not playable audio as the
                // device's media files do.
                out.write(f[0].getBytes(StandardCharsets.UTF_8));
            }
            ContentValues values = new ContentValues();
            values.put("title", f[0]);
            values.put("_display_name", file.getName());
            values.put("artist", f[1]);
            values.put("artist_id", idOf(artists, f[1]));
            values.put("album", f[2]);
            values.put("album_id", idOf(albums, f[2]));
            values.put("year", Integer.parseInt(f[3]));
            values.put("duration", Long.parseLong(f[5]));
            values.put("date_added", Long.parseLong(f[6]));
            values.put("is_music", Integer.parseInt(f[7]));
            values.put("_data", file.getCanonicalPath());
            long audioId = mDatabase.insert("audio", null, values);
            if (!f[4].isEmpty()) {
                ContentValues member = new ContentValues();
                member.put("audio_id", audioId);
                member.put("genre_id", idOf(genres, f[4]));
                mDatabase.insert("audio_genres_map", null, member);
            }
        }
        reader.close();
        for (Map.Entry<String, Long> genre : genres.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("_id", genre.getValue());
            values.put("name", genre.getKey());
            mDatabase.insert("genres", null, values);
        }
    }

    private static long idOf(Map<String, Long> ids, String name) {
        Long id = ids.get(name);
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(name, id);
        }
        return id;
    }

    /**
     * The table a URI reads, and the condition that its path adds to the caller's selection.
     */
    private String[] source(Uri uri) {
        switch (sMatcher.match(uri)) {
            case MEDIA:
                return new String[]{"audio", null};
            case MEDIA_ID:
                return new String[]{"audio", "_id = " + Long.parseLong(uri.getLastPathSegment())};
            case ALBUMS:
                return new String[]{"albums", null};
            case GENRES:
                return new String[]{"genres", null};
            case GENRE_MEMBERS:
                return new String[]{"(SELECT audio.*, audio_genres_map.audio_id AS audio_id,"
                        + " audio_genres_map.genre_id AS genre_id FROM audio JOIN audio_genres_map"
                        + " ON audio._id = audio_genres_map.audio_id)",
                        "genre_id = " + Long.parseLong(uri.getPathSegments().get(3))};
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String where(String condition, String selection) {
        if (TextUtils.isEmpty(selection)) {
            return condition == null ? "" : " WHERE " + condition;
        }
        return " WHERE " + (condition == null ? "" : condition + " AND ") + "(" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] source = source(uri);
        String sql = "SELECT " + (projection == null ? "*" : TextUtils.join(", ", projection))
                + " FROM " + source[0] + where(source[1], selection)
                + (TextUtils.isEmpty(sortOrder) ? "" : " ORDER BY " + sortOrder);
        Cursor cursor = mDatabase.rawQuery(sql, selectionArgs);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] source = source(uri);
        if (!"audio".equals(source[0])) {
            throw new UnsupportedOperationException("delete " + uri);
        }
        String where = where(source[1], selection);
        int count = mDatabase.delete("audio", where.isEmpty() ? null : where.substring(" WHERE ".length()), selectionArgs);
        mDatabase.execSQL("DELETE FROM audio_genres_map WHERE audio_id NOT IN (SELECT _id FROM audio)");
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (sMatcher.match(uri) != ALBUM_ART) {
            throw new FileNotFoundException(uri.toString());
        }
        InputStream art = getClass().getClassLoader().getResourceAsStream("media/art/" + uri.getLastPathSegment() + ".png");
        if (art == null) {
            throw new FileNotFoundException("No album art for " + uri);
        }
        try {
            File file = File.createTempFile("albumart", ".png", getContext().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = art.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            art.close();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    /**
     * The media scanner's work on one path: a file that is gone leaves the library; a new audio
     * file joins it, titled by its name, in an album named by its folder. Returns the song's URI.
     */
    @Override
    public Bundle call(String method, String path, Bundle extras) {
        if (!"scan".equals(method)) {
            return null;
        }
        File file = new File(path);
        Bundle result = new Bundle();
        Cursor known = mDatabase.rawQuery("SELECT _id FROM audio WHERE _data = ?", new String[]{path});
        long id = known.moveToFirst() ? known.getLong(0) : -1;
        known.close();
        if (!file.exists()) {
            mDatabase.delete("audio", "_data = ?", new String[]{path});
            mDatabase.execSQL("DELETE FROM audio_genres_map WHERE audio_id NOT IN (SELECT _id FROM audio)");
        } else if (id < 0) {
            String name = file.getName();
            String album = file.getParentFile().getName();
            Cursor albums = mDatabase.rawQuery("SELECT album_id FROM audio WHERE album = ? UNION SELECT MAX(album_id) + 1 FROM audio",
                    new String[]{album});
            albums.moveToFirst();
            long albumId = albums.getLong(0);
            albums.close();
            ContentValues values = new ContentValues();
            values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            values.put("_display_name", name);
            values.put("artist", "<unknown>");
            values.put("artist_id", 0);
            values.put("album", album);
            values.put("album_id", albumId);
            values.put("year", 0);
            values.put("duration", 0);
            values.put("date_added", file.lastModified() / 1000);
            values.put("is_music", 1);
            values.put("_data", path);
            id = mDatabase.insert("audio", null, values);
        }
        getContext().getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
        if (file.exists()) {
            result.putParcelable("uri", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build());
        }
        return result;
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI in this stub, unlike Android's MediaStore, which answers with
        // MIME types for its media directories and items.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Always throws here, while Android's MediaStore accepts inserts of new media rows; songs
        // join this library only through load or the scan call.
        throw new UnsupportedOperationException("insert " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Always throws here, while Android's MediaStore lets callers update media rows.
        throw new UnsupportedOperationException("update " + uri);
    }
}
