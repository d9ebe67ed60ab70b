/*
 * Builds and posts one notification for a WearAudio track, and removes it again. The notification
 * has a play/pause action that broadcasts to MusicReceiver and an action that opens HomeActivity.
 * Both intents carry the track under "WEAR_DATA" and, when a bitmap is given, its PNG bytes under
 * "WEAR_IMAGE". Posting and cancelling share one fixed id, so each new post replaces the previous
 * notification.
 */
package com.renbevo.app.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationManagerCompat;

import com.renbevo.app.R;
import com.renbevo.app.activities.BaseActivity;
import com.renbevo.app.activities.HomeActivity;
import com.renbevo.app.protocol.model.WearAudio;
import com.renbevo.app.receiver.MusicReceiver;

import java.io.ByteArrayOutputStream;

public class NotificationUI {

    /**
     * Shared by showNotification and dismissNotification so that both act on the same
     * notification.
     */
    private static final int WEAR_MUSIC_NOTIFICATION_ID = 165689;

    public static void showNotification(Context context, WearAudio wearAudio, final Bitmap bitmap) {

        // A null track posts nothing and leaves any earlier notification as it is.
        if (wearAudio == null) {
            return;
        }

        // Pending intent that opens the home activity.
        Intent viewIntent = new Intent(context, HomeActivity.class);
        viewIntent.putExtra("WEAR_DATA", wearAudio);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and
        // replaces its extras with these.
        PendingIntent viewPendingIntent = PendingIntent.getActivity(context, 0, viewIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Action viewAction = new Notification.Action.Builder(R.mipmap.ic_launcher, "Open Isai", viewPendingIntent).build();

        final Intent intent = new Intent(context, MusicReceiver.class);
        intent.setAction("wear.notification.intent.ACTION_PLAY_PAUSE");
        intent.putExtra("WEAR_DATA", wearAudio);

        // PNG ignores the quality argument of 20. A null bitmap leaves "WEAR_IMAGE" out of both
        // intents.
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 20, stream);
            byte[] byteArray = stream.toByteArray();

            viewIntent.putExtra("WEAR_IMAGE", byteArray);
            intent.putExtra("WEAR_IMAGE", byteArray);
            // FLAG_UPDATE_CURRENT puts the image on the open action's PendingIntent made above.
            PendingIntent.getActivity(context, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // This is created only after the image extra is set, because the PendingIntent captures
        // the intent as it is now. It becomes action 0 below, which setContentAction(0) makes the
        // wearable's main action. setOngoing keeps the notification from being swiped away while
        // playing.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Create builder for the main notification
        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(wearAudio.getSong().getTitle())
                .addAction(new Notification.Action.Builder(
                        (wearAudio.isPlaying() ? R.drawable.ic_action_wearable_pause : R.drawable.ic_action_wearable_play),
                        null, pendingIntent).build())
                .addAction(viewAction)
                .setOngoing(wearAudio.isPlaying())
                .extend(new Notification.WearableExtender()
                        .setHintHideIcon(true)
                        .setContentAction(0)
                        .setBackground(bitmap == null ? BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.bg_gray) : bitmap));

        // Check if activity is in foreground
        if (!BaseActivity.mIsVisible) {
            // Set alert
            notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        }

        // Default sound, vibration and lights were added only when BaseActivity.mIsVisible is
        // false. Otherwise the notification is posted without them.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(WEAR_MUSIC_NOTIFICATION_ID, notificationBuilder.build());
    }

    public static void dismissNotification(Context context) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Has no effect if no notification with this id is showing.
        notificationManager.cancel(WEAR_MUSIC_NOTIFICATION_ID);
    }
}
