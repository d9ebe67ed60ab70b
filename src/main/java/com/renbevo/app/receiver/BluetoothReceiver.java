/*
 * Reacts to Bluetooth link events from audio devices by starting the music service. A connection
 * starts it plainly, while a disconnect request or a completed disconnect starts it with the pause
 * action. onReceive drops the broadcast with no effect if the context, intent, action, extras or
 * device is missing, or if isAudioDevice rejects the device's class.
 */
package com.renbevo.app.receiver;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renbevo.app.service.MusicService;
import com.renbevo.app.util.LogUtil;
import com.renbevo.app.util.MusicAction;

public class BluetoothReceiver extends BroadcastReceiver {
    private static final String TAG = BluetoothReceiver.class.getSimpleName();

    public BluetoothReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(TAG, "onReceive");
        if (null == context || null == intent) {
            return;
        }

        if (intent.getAction() == null) {
            return;
        }

        if (null == intent.getExtras()) {
            return;
        }

        // The device is read from the extras under BluetoothDevice.EXTRA_DEVICE; without one the
        // broadcast is ignored.
        BluetoothDevice device = intent.getExtras().getParcelable(BluetoothDevice.EXTRA_DEVICE);
        if (null == device) {
            return;
        }

        if (!isAudioDevice(device)) {
            return;
        }

        LogUtil.d(TAG, "Device name = " + device.getName());

        // Any action other than the three handled here falls through with nothing done.
        switch (intent.getAction()) {
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                LogUtil.d(TAG, "ACTION_ACL_CONNECTED");
                MusicService.startMusicService(context);
                break;
            // Both a requested and a completed disconnect send the pause action to the service.
            case BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED:
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                MusicService.startMusicService(context, MusicAction.PLAYER_ACTION_PAUSE);
                break;
        }
    }

    /**
     * Accepts only the listed audio and video device classes, compared against the full device
     * class. Any other class, a phone or a computer for example, returns false and the broadcast
     * is ignored.
     */
    private boolean isAudioDevice(BluetoothDevice device) {
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        int deviceClass = bluetoothClass.getDeviceClass();
        LogUtil.d(TAG, "Device class = " + deviceClass);

        return deviceClass == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER
                || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES
                || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO
                || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED
                || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER;
    }
}
