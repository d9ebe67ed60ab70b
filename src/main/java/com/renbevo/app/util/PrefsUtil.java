/*
 * Reads user settings from the default shared preferences: whether album art may be downloaded
 * now, and whether the album and artist screens use list layout.
 */
package com.renbevo.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public final class PrefsUtil {
    public static String ALBUM_VIEW_TYPE = "albumViewType";
    public static String ARTIST_VIEW_TYPE = "artistViewType";
    public static String DOWNLOAD_ARTWORK = "download_artwork";
    public static String DOWNLOAD_ARTWORK_WIFI_ONLY = "download_artwork_wifi";
    public static String BASE_THEME = "baseTheme";

    /**
     * True only when downloading is enabled (default off) and either the Wi-Fi-only switch is off
     * (default on) or Wi-Fi is up. For example, downloading enabled with Wi-Fi-only left at its
     * default, while on mobile data, gives false. Short-circuiting means Wi-Fi is checked only
     * when the switch is on.
     */
    public static boolean canDownloadArt(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ConnectionUtil connectionUtil = ConnectionUtil_.getInstance_(context);
        return prefs.getBoolean(DOWNLOAD_ARTWORK, false)
                && (!prefs.getBoolean(DOWNLOAD_ARTWORK_WIFI_ONLY, true) || connectionUtil.isWifiAvailable());
    }

    /**
     * The default is "Grid"; only the exact stored value "List" yields true, so "list" or any
     * other value means grid.
     */
    public static boolean isAlbumViewTypeList(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return TextUtils.equals(prefs.getString(ALBUM_VIEW_TYPE, "Grid"), "List");
    }

    public static boolean isArtistViewTypeList(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return TextUtils.equals(prefs.getString(ARTIST_VIEW_TYPE, "Grid"), "List");
    }
}
