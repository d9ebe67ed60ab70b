/*
 * Stand-in for the paired watch, a device this machine lacks: it delivers the watch's messages to
 * the app's WearableListenerService as Play services would, one service instance per message.
 * What the app sends to the watch goes through the real Wearable client, which has no Play
 * services here.
 */
package com.renbevo.stubs;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;

public final class Watch {

    public static void send(Class<? extends WearableListenerService> listener, final String path, String message) {
        final byte[] data = message == null ? null : message.getBytes(StandardCharsets.UTF_8);
        WearableListenerService service = Robolectric.buildService(listener).create().get();
        service.onMessageReceived(new MessageEvent() {
            @Override
            public int getRequestId() {
                return 1;
            }

            @Override
            public String getPath() {
                return path;
            }

            @Override
            public byte[] getData() {
                return data;
            }

            @Override
            public String getSourceNodeId() {
                return "watch";
            }
        });
        service.onDestroy();
    }
}
