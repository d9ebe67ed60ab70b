package com.renbevo.app.artist;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renbevo.app.DataProvider;

public final class ArtistUtil {

    /**
     * Follows the "download artwork" setting and, when "Wi-Fi only" is on, the connection in use.
     */
    public static boolean canDownloadArt(Context context) {
        if (!DataProvider.getPreferenceDataSource().canDownloadArt()) {
            return false;
        }
        if (!DataProvider.getPreferenceDataSource().canDownloadArtWifiOnly()) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
