/*
 * Keeps the home-screen widget and the playback notification in step with the current song. A
 * lazily created singleton caches the last widget view and song, so repeat updates for the same
 * song send only a partial update of background and play state. A new notification is built on
 * every call, with collapsed and expanded views on a low-importance channel; on Android O and
 * later, setNotificationChannel must run before it is posted. Every click target opens the splash
 * activity with an extra asking to show the dashboard.
 */
package com.renbevo.app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.renbevo.app.R;
import com.renbevo.app.activities.HomeActivity;
import com.renbevo.app.activities.SplashActivity;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.provider.MusicWidgetProvider;
import com.renbevo.app.view.MusicRemoteView;

public class RemoteHelper {

    private static final String TAG = "RemoteHelper";
    /**
     * cancelNotification removes only this id, so the notification has to be posted under it for
     * the cancel to work.
     */
    public static final int NOTIFICATION_ID = 152455;
    /**
     * Widget view and song from the last full update; both are reused for partial updates.
     */
    private MusicRemoteView mMusicWidgetView;
    private Song mActiveSong;

    private static RemoteHelper sInstance;

    private RemoteHelper() {

    }

    /**
     * The check and assignment run without locking.
     */
    public static RemoteHelper getInstance() {
        if (sInstance == null) {
            sInstance = new RemoteHelper();
        }
        return sInstance;
    }

    public void cancelNotification(Context context) {
        LogUtil.d(TAG, "cancelNotification called");
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    /**
     * Does nothing when no widget instances exist. For the same song id with a cached view,
     * partiallyUpdateAppWidget merges only the background and play/pause changes, keeping details
     * and click handling. Otherwise it builds a fresh view, does a full update and caches the
     * result. A null song shows the empty layout.
     */
    public void updateWidgets(Context context, Song song, boolean isPlaying) {
        LogUtil.d(TAG, "updateWidgets called");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        ComponentName thisWidget = new ComponentName(context, MusicWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        if (appWidgetIds.length > 0) {
            Intent intentForOpenPlayer = new Intent(context, SplashActivity.class);
            intentForOpenPlayer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentForOpenPlayer.putExtra(HomeActivity.AUTO_SHOW_DASHBOARD, true);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
            // refreshes its extras.
            PendingIntent openPlayer = PendingIntent.getActivity(context, 0, intentForOpenPlayer, PendingIntent.FLAG_UPDATE_CURRENT);
            if (song != null) {
                // Songs are compared by id, so a different Song object for the same track still
                // takes the partial path.
                if (mMusicWidgetView != null && mActiveSong != null && mActiveSong.getId() == song.getId()) {
                    mMusicWidgetView.setBackgroundColor(ThemeUtil.getWidgetColor(context));
                    mMusicWidgetView.setActionChanged(isPlaying);
                    appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, mMusicWidgetView);
                } else {
                    mMusicWidgetView = new MusicRemoteView(context, R.layout.view_remote_widget);
                    mMusicWidgetView.setBackgroundColor(ThemeUtil.getWidgetColor(context));
                    mMusicWidgetView.setMusicDetails(song);
                    mMusicWidgetView.setActionChanged(isPlaying);
                    mMusicWidgetView.setOnClickPendingIntent(openPlayer);
                    appWidgetManager.updateAppWidget(appWidgetIds, mMusicWidgetView);
                    mActiveSong = song;
                }
            } else {
                // Clearing the cache forces the next non-null song down the full rebuild path.
                mActiveSong = null;
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_remote_widget_empty);
                remoteViews.setInt(R.id.rootRemoteLayout, "setBackgroundColor", ThemeUtil.getWidgetColor(context));
                remoteViews.setOnClickPendingIntent(R.id.remoteAlbumArt, openPlayer);
                remoteViews.setOnClickPendingIntent(R.id.remoteAudioDetailLayout, openPlayer);
                appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
            }
        }
    }

    private void setNotificationContent(Context context, MusicRemoteView musicRemoteView, Song song, boolean isPlaying) {
        musicRemoteView.setMusicDetails(song);
        musicRemoteView.setActionChanged(isPlaying);
        Intent intentForOpenPlayer = new Intent(context, SplashActivity.class);
        intentForOpenPlayer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentForOpenPlayer.putExtra(HomeActivity.AUTO_SHOW_DASHBOARD, true);
        PendingIntent openPlayer = PendingIntent.getActivity(context, 0, intentForOpenPlayer, PendingIntent.FLAG_UPDATE_CURRENT);
        musicRemoteView.setOnClickPendingIntent(openPlayer);
    }

    /**
     * Builds both collapsed and expanded views. The notification is ongoing only while
     * isPlaying is true. setLocalOnly keeps it from bridging to other devices.
     */
    public Notification createNotificationView(Context context, Song song, boolean isPlaying) {
        // Each view gets its own RemoteViews instance. They are filled after being handed to the
        // builder, which works because build() reads the same objects afterwards.
        MusicRemoteView musicRemoteView = new MusicRemoteView(context, R.layout.view_remote_notification);
        musicRemoteView.setBackgroundColor(ThemeUtil.getNotificationColor(context));
        MusicRemoteView bigMusicRemoteView = new MusicRemoteView(context, R.layout.view_big_remote_notification);
        bigMusicRemoteView.setBackgroundColor(ThemeUtil.getNotificationColor(context));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PLAYBACK_NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_isai)
                .setContent(musicRemoteView)
                .setLocalOnly(true)
                .setOngoing(isPlaying)
                .setCustomBigContentView(bigMusicRemoteView);
        setNotificationContent(context, musicRemoteView, song, isPlaying);
        setNotificationContent(context, bigMusicRemoteView, song, isPlaying);
        return builder.build();
    }

    /**
     * The builder and setNotificationChannel must use the same id, or the notification is posted
     * to a channel that doesn't exist.
     */
    private static final String PLAYBACK_NOTIFICATION_CHANNEL_ID = "isai_playback_channel";

    /**
     * Below O there are no channels, and NotificationChannel isn't available there, so the method
     * returns early. IMPORTANCE_LOW shows the notification without sound.
     */
    public void setNotificationChannel(Context context, NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        String playbackChannelName = context.getString(R.string.notification_channel_playback_name);
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel playbackChannel = new NotificationChannel(PLAYBACK_NOTIFICATION_CHANNEL_ID, playbackChannelName, importance);
        notificationManager.createNotificationChannel(playbackChannel);
    }

}
