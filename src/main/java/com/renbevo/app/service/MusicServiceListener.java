package com.renbevo.app.service;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.renbevo.app.DataProvider;
import com.renbevo.app.ManagerFactory;
import com.renbevo.app.util.StringHelper;
import com.renbevo.app.wear.WearMessageClient;

/**
 * Receives wear messages and passes them on to the wear manager.
 */
public class MusicServiceListener extends WearableListenerService {

    @Override
    public void onCreate() {
        super.onCreate();
        // Play services may start this where MusicService has not run, so the watch client and
        // the queue are set up here as MusicService does.
        DataProvider.setWearMessageClient(new WearMessageClient(this));
        ManagerFactory.getNowPlayingManager().setup();
    }

    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {
        String messagePath = messageEvent.getPath();
        // Messages with an empty path are dropped.
        if (StringHelper.isEmpty(messagePath)) {
            return;
        }

        ManagerFactory.getWearManager().processWearRequest(this, messagePath,
                messageEvent.getData() != null ? new String(messageEvent.getData()) : null);
    }
}
