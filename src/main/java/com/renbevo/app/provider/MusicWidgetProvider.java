/*
 * Fills the home-screen widget with the player's default song and play state, and makes a tap on
 * it open SplashActivity. onUpdate builds a MusicRemoteView from the widget layout, colors it from
 * the theme and pushes it through AppWidgetManager. Song details and the play state are set only
 * when the MusicPlayer singleton has a default song.
 */
package com.renbevo.app.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.renbevo.app.R;
import com.renbevo.app.activities.SplashActivity;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.service.MusicPlayer;
import com.renbevo.app.util.LogUtil;
import com.renbevo.app.util.ThemeUtil;
import com.renbevo.app.view.MusicRemoteView;

/**
 * Appwidget provider
 */
public class MusicWidgetProvider extends AppWidgetProvider {
    private static final String TAG = MusicWidgetProvider.class.getSimpleName();

    public MusicWidgetProvider() {
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        LogUtil.d(TAG, "Widget onUpdate called");
        for (int i = 0; i < appWidgetIds.length; i++) {
            // CLEAR_TOP together with FLAG_UPDATE_CURRENT and request code 0 reuses one
            // PendingIntent for every widget, replacing its extras each time it is built.
            Intent intent = new Intent(context, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            MusicPlayer player = MusicPlayer.getInstance();
            MusicRemoteView musicRemoteView = new MusicRemoteView(context, R.layout.view_remote_widget);
            musicRemoteView.setBackgroundColor(ThemeUtil.getWidgetColor(context));
            Song song = player.getDefaultMusic();
            // With no default song, only the background color and the click action are applied on
            // top of the layout's own content.
            if (null != song) {
                musicRemoteView.setMusicDetails(song);
                musicRemoteView.setActionChanged(player.isMusicPlaying());
            } else {
                LogUtil.d(TAG, "Audio detail null, no default music for widget");
            }
            musicRemoteView.setOnClickPendingIntent(pendingIntent);
            // Push the view to all of the given app widgets
            appWidgetManager.updateAppWidget(appWidgetIds, musicRemoteView);
        }
    }
}
