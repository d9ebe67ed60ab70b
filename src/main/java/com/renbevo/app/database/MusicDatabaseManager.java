/*
 * Holds the app's single SQLiteDatabase and exposes playlist and track operations on it, passing
 * the open handle to PlaylistAPI for the PLAYLIST table and MusicAPI for FAVORITE. setupSync or
 * setupAsAsyc must run first: until then the handle is null and every other call passes null on.
 * Only adding or deleting a playlist notifies the registered listeners; track changes notify no
 * one. All calls run on the caller's thread except setupAsAsyc.
 */
package com.renbevo.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renbevo.app.manager.MusicManager;
import com.renbevo.app.model.AudioAlbum;
import com.renbevo.app.model.AudioDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class MusicDatabaseManager {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the old and new numbers on the next
     * open.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "MusicNext.db";

    @RootContext
    Context mContext;
    @Bean
    MusicAPI mMusicAPI;
    @Bean
    PlaylistAPI mPlaylistAPI;
    private SQLiteDatabase mSQLiteDatabase = null;

    private List<PlaylistDatabaseChangeListener> mPlaylistDatabaseChangeListenerList = new ArrayList<>();

    /**
     * The database is opened once; later calls keep the existing handle. getWritableDatabase
     * creates or upgrades the file through DatabaseHelper as needed and may block on disk work.
     */
    public void setupSync() {
        if (mSQLiteDatabase == null) {
            DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
            mSQLiteDatabase = databaseHelper.getWritableDatabase();
        }
    }

    /**
     * Runs on a background thread, so the callback also fires on that thread rather than the main
     * thread.
     */
    @Background
    public void setupAsAsyc(DatabaseSetupCallback callback) {
        setupSync();
        callback.onDatabaseSetupCompleted();
    }

    public long addPlaylist(final String playlistName) {

        final long response = mPlaylistAPI.add(mSQLiteDatabase, playlistName);
        onPlaylistDbChanged();
        return response;
    }

    public void deletePlaylist(final String playlistName) {
        mPlaylistAPI.delete(mSQLiteDatabase, playlistName);
        onPlaylistDbChanged();
    }

    public List<String> getAllPlaylist() {
        return mPlaylistAPI.getAll(mSQLiteDatabase);
    }

    /**
     * Sets the playlist name on the caller's object before inserting, so the passed AudioDetail is
     * changed too.
     */
    public long addMusic(final AudioDetail audioDetail, final String playlist) {

        audioDetail.setPlaylistName(playlist);

        return mMusicAPI.add(mSQLiteDatabase, audioDetail);
    }

    /**
     * Each item is inserted on its own, outside any transaction, and the row ids returned by
     * addMusic are discarded.
     */
    public void addMusicList(final List<AudioDetail> audioDetailList, final String playlist) {

        for (AudioDetail audioDetail : audioDetailList) {

            addMusic(audioDetail, playlist);

        }
    }

    public void updateMusic(final AudioDetail audioDetail) {

        mMusicAPI.update(mSQLiteDatabase, audioDetail);


    }

    public void removeMusic(final AudioDetail audioDetail) {
        // Removes the track from all playlists; removeItemAtPlaylist drops it from one.
        mMusicAPI.remove(mSQLiteDatabase, audioDetail);


    }

    public void removeAllInPlaylist(final String playlist) {
        mMusicAPI.removeAll(mSQLiteDatabase, playlist);

    }

    public void removeItemAtPlaylist(final AudioDetail audioDetail, final String playlist) {

        mMusicAPI.removeFromPlaylist(mSQLiteDatabase, audioDetail, playlist);
    }

    public List<AudioDetail> getAllMusic(String playlist) {

        // A null playlist returns tracks from every playlist, one entry per MUSIC_ID in cursor
        // order.
        HashMap<Long, AudioDetail> result = mMusicAPI.getAll(mSQLiteDatabase, playlist);

        List<AudioDetail> audioDetailList = new ArrayList<>();
        if (result != null && !result.isEmpty()) {
            audioDetailList.addAll(result.values());
        }
        return audioDetailList;
    }

    public void addAllMusic(final AudioAlbum audioAlbum, final String playlist) {

        for (AudioDetail audioDetail : audioAlbum.getSongs()) {
            audioDetail.setPlaylistName(playlist);
            mMusicAPI.add(mSQLiteDatabase, audioDetail);
        }

    }

    public void addAllMusic(List<AudioDetail> audioDetailList, String playlist) {
        for (AudioDetail audioDetail : audioDetailList) {
            audioDetail.setPlaylistName(playlist);
            mMusicAPI.add(mSQLiteDatabase, audioDetail);
        }
    }

    public boolean isMusicExists(long musicId, String playlistName) {
        return mMusicAPI.isMusicExists(mSQLiteDatabase, musicId, playlistName);

    }

    public int getMusicCount(long albumId) {
        return mMusicAPI.getMusicCount(mSQLiteDatabase, albumId);
    }

    public void addCurrentMusic(final AudioDetail audioDetail, final String playlistName) {
        addMusic(audioDetail, playlistName);
    }

    private void onPlaylistDbChanged() {
        for (PlaylistDatabaseChangeListener playlistDatabaseChangeListener : mPlaylistDatabaseChangeListenerList) {
            playlistDatabaseChangeListener.onPlaylistDatabaseChanged();
        }
    }

    public List<AudioDetail> getRecentMusic() {
        // Reads the newest rows of the playlist named by the first entry of
        // MusicManager.DEFAULT_PLAY_LIST_CODE.
        return mMusicAPI.getRecentMusic(mSQLiteDatabase, MusicManager.DEFAULT_PLAY_LIST_CODE[0]);
    }

    public void addPlaylistChangedListener(PlaylistDatabaseChangeListener listener) {
        // Adding the same listener twice makes it fire twice per change; remove takes out one
        // occurrence.
        mPlaylistDatabaseChangeListenerList.add(listener);
    }

    public void removePlaylistChangedListener(PlaylistDatabaseChangeListener listener) {
        mPlaylistDatabaseChangeListenerList.remove(listener);

    }

    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Any SQL error while creating the tables is swallowed, leaving the database open
            // without them.
            try {
                db.execSQL("CREATE TABLE FAVORITE"
                        + " (_id INTEGER PRIMARY KEY,"
                        + "MUSIC_ID TEXT,"
                        + "TITLE TEXT,"
                        + "PATH TEXT,"
                        + "ALBUM TEXT,"
                        + "ALBUM_ID INTEGER,"
                        + "ARTIST TEXT,"
                        + "DATE TEXT,"
                        + "GENRE TEXTUNIQUE,"
                        + "AUDIO_DURATION TEXTUNIQUE,"
                        + "PLAYLIST_NAME TEXT "
                        + ")");

                db.execSQL("CREATE TABLE PLAYLIST"
                        + " (_id INTEGER PRIMARY KEY,"
                        + "PLAYLIST_NAME TEXT "
                        + ")");

            } catch (Exception ignored) {

            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // The only in-place step: going from 1 to 2 adds the DATE column and keeps existing
            // rows, whose DATE stays null. Every other version pair drops both tables and
            // recreates them, losing all saved playlists and tracks.
            if(oldVersion == 1 && newVersion == 2){
                db.execSQL("ALTER TABLE FAVORITE ADD COLUMN DATE TEXT");
            }
            else {
                db.execSQL("DROP TABLE IF EXISTS FAVORITE");
                db.execSQL("DROP TABLE IF EXISTS PLAYLIST");
                onCreate(db);
            }
        }
    }

    public interface PlaylistDatabaseChangeListener {
        void onPlaylistDatabaseChanged();
    }

    public static abstract class DatabaseSetupCallback {
        public abstract void onDatabaseSetupCompleted();
    }
}
