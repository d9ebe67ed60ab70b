/*
 * Listens for media scanner and media removal broadcasts and acts only when a scan finishes,
 * asking the playlist manager to delete playlist songs that are missing. The other handled actions
 * are only logged. createFilter builds the matching IntentFilter for registering this receiver in
 * code.
 */
package com.renbevo.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renbevo.app.ManagerFactory;
import com.renbevo.app.util.LogUtil;

public class MediaScanReceiver extends BroadcastReceiver {

    private static final String TAG = MediaScanReceiver.class.getSimpleName();

    public MediaScanReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action would otherwise make the string switch throw NullPointerException.
        if (null == intent || null == intent.getAction()) {
            return;
        }

        switch (intent.getAction()) {
            case Intent.ACTION_MEDIA_REMOVED:
                LogUtil.d(TAG, "ACTION_MEDIA_REMOVED");
                break;
            case Intent.ACTION_MEDIA_SCANNER_STARTED:
                LogUtil.d(TAG, "ACTION_MEDIA_SCANNER_STARTED , Date string = " + intent.getDataString());
                break;
            case Intent.ACTION_MEDIA_SCANNER_FINISHED:
                LogUtil.d(TAG, "ACTION_MEDIA_SCANNER_FINISHED , Date string = " + intent.getDataString());
                ManagerFactory.getPlaylistManager().deleteMissingSongsFromPlaylistAsync();
                break;
            case Intent.ACTION_MEDIA_SCANNER_SCAN_FILE:
                LogUtil.d(TAG, "ACTION_MEDIA_SCANNER_SCAN_FILE");
                break;
        }
    }

    public static IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // Because the filter declares a data scheme, only broadcasts whose data URI uses file
        // match; an intent with no data or with another scheme is not delivered.
        filter.addDataScheme("file");
        return filter;
    }
}
