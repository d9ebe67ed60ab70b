/*
 * Reads and writes the app's settings and playback state in a single SharedPreferences store, and
 * most getters supply their own default when a key was never written. Writes go through
 * edit().apply(), which updates memory at once and reaches disk asynchronously. Lists are stored
 * in two formats: the shuffle order as a Gson JSON string, and the excluded directories as a
 * string set. copyAnnotatedMusicPrefs moves values from the legacy MusicPrefs file into the
 * current keys, then removes that file.
 */
package com.renbevo.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.api.services.drive.Drive;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renbevo.app.util.StringHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SharedPreferenceDataSource implements DataSource {

    /**
     * Stored with putStringSet, so neither order nor duplicates are kept.
     */
    private static final String KEY_EXCLUDED_DIRECTORIES = "prefs_key_excluded_directories";

    /**
     * App.onCreate supplies the default shared preferences here, and every key below lives in this
     * one store.
     */
    private SharedPreferences mSharedPreferences;

    public SharedPreferenceDataSource(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    private final String KEY_THEME_INDEX = "key-theme-index";
    private final String KEY_ACCENT_COLOR_INDEX = "key-accent-color-index";
    private final String KEY_NOTIFICATION_COLOR_INDEX = "key-notification-color-index";
    private final String KEY_WIDGET_COLOR_INDEX = "key-widget-color-index";
    private final String KEY_RECENT_SONG_ID = "key-recent-song-id";
    /**
     * This is separate from KEY_NOW_PLAYING_POSITION: the recent-song position and the now-playing
     * position are saved and read under different keys.
     */
    private final String KEY_RECENT_SONG_POSITION = "recent-song-position";
    private final String KEY_NOW_PLAYING_POSITION = "key-recent-played-position";
    private static final String BASE_THEME = "baseTheme";
    /**
     * Same string as BASE_THEME, so isKeyBaseTheme matches changes to that setting.
     */
    private final String KEY_BASE_THEME = BASE_THEME;
    private final String DEFAULT_THEME_DARK = "Dark";

    private final String DOWNLOAD_ARTWORK = "download_artwork";
    private final String DOWNLOAD_ARTWORK_WIFI_ONLY = "download_artwork_wifi";
    private final String ALBUM_VIEW_TYPE = "albumViewType";
    private final String ARTIST_VIEW_TYPE = "artistViewType";
    private final String GOOGLE_ACCOUNT = "google-account-drive";
    private final String ARTIST_IMAGE_SERVER = "artist-image-server";
    private final String DRIVE_ROOT_URL = "drive-root-url";
    private final String SHUFFLED_LIST = "now_playing-shuffled-list";
    private final String SHUFFLE_STATUS = "now_playing-shuffle-status";

    public boolean canDownloadArt() {
        // Returns true when unset, so artwork downloads are allowed until the preference is
        // switched off.
        return mSharedPreferences.getBoolean(DOWNLOAD_ARTWORK, true);
    }

    public boolean canDownloadArtWifiOnly() {
        return mSharedPreferences.getBoolean(DOWNLOAD_ARTWORK_WIFI_ONLY, true);
    }

    public boolean isAlbumViewTypeList() {
        // Only the exact stored value "List" gives true. The default "Grid" or any other string
        // gives false; for example, a lower-case "list" yields false.
        return TextUtils.equals(mSharedPreferences.getString(ALBUM_VIEW_TYPE, "Grid"), "List");
    }

    public boolean isArtistViewTypeList() {
        return TextUtils.equals(mSharedPreferences.getString(ARTIST_VIEW_TYPE, "Grid"), "List");
    }

    public String getGoogleAccount() {
        // Returns "" rather than null when no account was ever saved.
        return mSharedPreferences.getString(GOOGLE_ACCOUNT, "");
    }

    /**
     * The artist image service that ArtistImageDataSource asks; "" (the default) asks none.
     */
    public String getArtistImageServer() {
        return mSharedPreferences.getString(ARTIST_IMAGE_SERVER, "");
    }

    /**
     * The Drive server the app's Drive client talks to; Google's by default.
     */
    public String getDriveRootUrl() {
        return mSharedPreferences.getString(DRIVE_ROOT_URL, Drive.DEFAULT_ROOT_URL);
    }

    public void setGoogleAccount(String accountName) {
        mSharedPreferences.edit().putString(GOOGLE_ACCOUNT, accountName).apply();
    }

    public int getThemeIndex() {
        return mSharedPreferences.getInt(KEY_THEME_INDEX, 0);
    }

    public int getAccentColorIndex() {
        // The default of 6 matches the fallback used when migrating the legacy accent value, so
        // both paths agree.
        return mSharedPreferences.getInt(KEY_ACCENT_COLOR_INDEX, 6);
    }

    public int getNotificationColorIndex() {
        return mSharedPreferences.getInt(KEY_NOTIFICATION_COLOR_INDEX, 0);
    }

    public int getWidgetColorIndex() {
        return mSharedPreferences.getInt(KEY_WIDGET_COLOR_INDEX, 0);
    }

    public void persistThemeIndex(int index) {
        mSharedPreferences.edit().putInt(KEY_THEME_INDEX, index).apply();
    }

    public void persistAccentColorIndex(int accentColorIndex) {
        mSharedPreferences.edit().putInt(KEY_ACCENT_COLOR_INDEX, accentColorIndex).apply();
    }

    public void persistNotificationColorIndex(int index) {
        mSharedPreferences.edit().putInt(KEY_NOTIFICATION_COLOR_INDEX, index).apply();
    }

    public void persistWidgetColorIndex(int index) {
        mSharedPreferences.edit().putInt(KEY_WIDGET_COLOR_INDEX, index).apply();
    }

    public long getRecentMusicId() {
        // Returns -1 when no song id was ever saved.
        return mSharedPreferences.getLong(KEY_RECENT_SONG_ID, -1);
    }

    public int getRecentMusicPosition() {
        return mSharedPreferences.getInt(KEY_RECENT_SONG_POSITION, 0);
    }

    public String getBaseTheme() {
        return mSharedPreferences.getString(KEY_BASE_THEME, DEFAULT_THEME_DARK);
    }

    public void persistRecentMusicId(long id) {
        mSharedPreferences.edit().putLong(KEY_RECENT_SONG_ID, id).apply();
    }

    public void persistNowPlayingSongPosition(int position) {
        mSharedPreferences.edit().putInt(KEY_NOW_PLAYING_POSITION, position).apply();
    }

    public int getNowPlayingSongPosition() {
        return mSharedPreferences.getInt(KEY_NOW_PLAYING_POSITION, 0);
    }

    public void persistRecentMusicPosition(int position) {
        mSharedPreferences.edit().putInt(KEY_RECENT_SONG_POSITION, position).apply();
    }

    // Carries values over to the current keys when the legacy preferences file is present, then deletes that file.
    public void copyAnnotatedMusicPrefs(Context context) {
        final String MUSIC_PREFERENCES_NAME = "MusicPrefs";
        final String MUSIC_PREFERENCES_RECENT_MUSIC_ID = "recentMusicId";
        final String MUSIC_PREFERENCES_RECENT_MUSIC_POSITION = "recentMusicPosition";
        final String MUSIC_PREFERENCES_THEME_INDEX = "themeIndex";
        final String MUSIC_PREFERENCES_ACCENT_COLOR_INDEX = "accentColorIndex";
        final String MUSIC_PREFERENCES_NOTIFICATION_COLOR_INDEX = "notificationColorIndex";
        final String MUSIC_PREFERENCES_WIDGET_COLOR_INDEX = "widgetColorIndex";

        // The old keys are read from the legacy file, in the app's own data folder.
        File oldPrefsFile = new File(context.getApplicationInfo().dataDir + "/shared_prefs/" + MUSIC_PREFERENCES_NAME + ".xml");
        // With no legacy file there is nothing to copy. Once the file is deleted below, later
        // calls stop here, so each legacy file is copied at most once.
        if (!oldPrefsFile.exists()) {
            return;
        }
        SharedPreferences oldPreferences = context.getSharedPreferences(MUSIC_PREFERENCES_NAME, Context.MODE_PRIVATE);

        // All values are staged on one editor and applied together in a single batch.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Each fallback equals the default of the matching getter. A key missing from the old file
        // therefore ends up with the value the getter would have returned anyway.
        editor.putLong(KEY_RECENT_SONG_ID, oldPreferences.getLong(MUSIC_PREFERENCES_RECENT_MUSIC_ID, -1));
        editor.putInt(KEY_RECENT_SONG_POSITION, oldPreferences.getInt(MUSIC_PREFERENCES_RECENT_MUSIC_POSITION, 0));
        editor.putInt(KEY_THEME_INDEX, oldPreferences.getInt(MUSIC_PREFERENCES_THEME_INDEX, 0));
        editor.putInt(KEY_ACCENT_COLOR_INDEX, oldPreferences.getInt(MUSIC_PREFERENCES_ACCENT_COLOR_INDEX, 6));
        editor.putInt(KEY_NOTIFICATION_COLOR_INDEX, oldPreferences.getInt(MUSIC_PREFERENCES_NOTIFICATION_COLOR_INDEX, 0));
        editor.putInt(KEY_WIDGET_COLOR_INDEX, oldPreferences.getInt(MUSIC_PREFERENCES_WIDGET_COLOR_INDEX, 0));
        editor.putString(KEY_BASE_THEME, mSharedPreferences.getString(BASE_THEME, DEFAULT_THEME_DARK));
        editor.apply();

        // Removing the file is what makes the next call return early at the existence check.
        oldPrefsFile.delete();
    }

    public void persistShuffledList(List<Integer> shuffledList) {
        // Serialised as a JSON array; for example, the list 2, 0, 1 becomes the string [2,0,1].
        mSharedPreferences.edit().putString(SHUFFLED_LIST, new Gson().toJson(shuffledList)).apply();
    }

    public List<Integer> getShuffledList() {
        // An unset key falls back to "", which is treated as a list that was never saved.
        String preference = mSharedPreferences.getString(SHUFFLED_LIST, "");
        if (StringHelper.isNotEmpty(preference)) {
            // The TypeToken keeps the generic element type, so Gson rebuilds a List of Integer;
            // for example, [2,0,1] yields 2, 0, 1.
            Type type = new TypeToken<List<Integer>>(){}.getType();
            return new Gson().fromJson(preference, type);
        }
        // Returns null rather than an empty list when nothing is stored, so callers must check for
        // null.
        return null;
    }

    public void persistShuffleStatus(boolean shuffled) {
        mSharedPreferences.edit().putBoolean(SHUFFLE_STATUS, shuffled).apply();
    }

    public boolean getShuffledStatus() {
        return mSharedPreferences.getBoolean(SHUFFLE_STATUS, false);
    }

    public boolean isAlbumOrArtistKey(String key) {
        // Throws NullPointerException when key is null, because equals is called on it.
        return key.equals(ALBUM_VIEW_TYPE) || key.equals(ARTIST_VIEW_TYPE);
    }

    public boolean isKeyBaseTheme(String key) {
        return key.equals(KEY_BASE_THEME);
    }

    public void persistExcludedDirectories(List<String> directories) {
        // Copying into a HashSet drops duplicates and order; for example, the list a, b, a is
        // stored as a two-element set.
        mSharedPreferences.edit().putStringSet(KEY_EXCLUDED_DIRECTORIES, new HashSet<String>(directories)).apply();
    }

    public List<String> getExcludedDirectoryList() {
        // The empty set is the default, so the result is an empty list when nothing was saved.
        Set<String> directories = mSharedPreferences.getStringSet(KEY_EXCLUDED_DIRECTORIES, Collections.<String>emptySet());
        // A new ArrayList is returned so callers can change it without touching the set held by
        // SharedPreferences. Its element order is unspecified.
        List<String> directoryList = new ArrayList<>();
        directoryList.addAll(directories);
        return directoryList;
    }
}
