/*
 * Sends to paired devices through the Wearable APIs: a prepared data request goes out as a data
 * item, and a path with optional text goes as a message to each connected node. Neither method
 * waits for, or checks, the outcome of its calls.
 */
package com.renbevo.app.wear;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.nio.charset.Charset;
import java.util.List;

/**
 * Talks to the paired watch through the Wearable data layer: data items for the playing song,
 * messages for one-off replies to every connected node.
 */
public class WearMessageClient {
    private Context mContext;

    public WearMessageClient(Context context) {
        // The application context is kept rather than the caller's, so a client held for long
        // doesn't keep an activity alive.
        mContext = context.getApplicationContext();
    }

    public void sendDataToHandheld(PutDataRequest request) {
        Wearable.getDataClient(mContext).putDataItem(request);
    }

    public void sendMessageToHandheld(final String path, String message) {
        // A null message sends a null payload; any other text goes as UTF-8 bytes.
        final byte[] data = message == null ? null : message.getBytes(Charset.forName("UTF-8"));
        // The node list arrives asynchronously; with no node connected the loop sends nothing.
        Wearable.getNodeClient(mContext).getConnectedNodes().addOnSuccessListener(new OnSuccessListener<List<Node>>() {
            @Override
            public void onSuccess(List<Node> nodes) {
                for (Node node : nodes) {
                    Wearable.getMessageClient(mContext).sendMessage(node.getId(), path, data);
                }
            }
        });
    }
}
