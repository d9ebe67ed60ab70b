/*
 * Subclass of MusicService that fills the service's fields before the base onCreate runs and moves
 * notification display onto the main thread. init_ takes the system notification manager and the
 * shared wear, database, player and remote-widget singletons. The nested builder makes service
 * intents that target this subclass.
 */
package com.renbevo.app.service;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renbevo.app.database.MusicDatabaseManager_;
import com.renbevo.app.manager.WearManager_;
import com.renbevo.app.model.AudioDetail;
import com.renbevo.app.util.RemoteHelper_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class MusicService_
    extends MusicService
{

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public MusicService_() {
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    private void init_() {
        mNotificationManager = ((NotificationManager) getSystemService("notification"));
        mWearManager = WearManager_.getInstance_(this);
        mMusicDatabaseManager = MusicDatabaseManager_.getInstance_(this);
        mMusicPlayer = MusicPlayer_.getInstance_(this);
        mRemoteHelper = RemoteHelper_.getInstance_(this);
    }

    public void onCreate() {
        // Must come before super.onCreate so the injected fields are already set when
        // MusicService.onCreate runs.
        init_();
        super.onCreate();
    }

    public void showNotification(final AudioDetail audioDetail) {
        // Returns at once; the base showNotification runs later on the main thread with the
        // captured detail.
        handler_.post(new Runnable() {


            public void run() {
                MusicService_.super.showNotification(audioDetail);
            }
        }
        );
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, MusicService_.class);
        }

    }

}
