/*
 * Drops broadcasts with no context, intent or action, logs the rest and turns media-button,
 * headset-plug and becoming-noisy broadcasts into a MusicAction string. When there is one, it
 * starts MusicService with it. Media-button presses pass through getMediaButtonAction, which
 * handles only the first key-down of a press.
 */
package com.renbevo.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.renbevo.app.service.MusicService;
import com.renbevo.app.util.LogUtil;
import com.renbevo.app.util.MusicAction;

/**
 * Turns media buttons, a headset unplugged and audio becoming noisy into MusicService actions.
 */
public class MusicReceiver extends BroadcastReceiver {
    private static final String TAG = MusicReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without an action there is nothing to switch on, so the broadcast is ignored.
        if (context == null || intent == null || intent.getAction() == null) {
            return;
        }
        LogUtil.d(TAG, "onReceive " + intent.getAction());
        String action = null;
        switch (intent.getAction()) {
            case Intent.ACTION_MEDIA_BUTTON:
                // The key event extra may be missing; getMediaButtonAction returns null for it.
                action = getMediaButtonAction((KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT));
                break;
            case Intent.ACTION_HEADSET_PLUG:
                // The sticky broadcast given on registration tells the current state, not a change.
                if (!isInitialStickyBroadcast() && intent.getIntExtra("state", -1) == 0) {
                    // The state extra is 0 when unplugged; a plug-in (1) or a missing extra (-1)
                    // leaves the action null.
                    action = MusicAction.PLAYER_INTENT_ACTION_NOISY;
                }
                break;
            case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                action = MusicAction.PLAYER_INTENT_ACTION_NOISY;
                break;
        }
        // Unmapped keys and plug-in events leave action null and start nothing.
        if (action != null) {
            MusicService.startMusicService(context, action);
        }
    }

    /**
     * Acts once per press, on the key going down.
     */
    private String getMediaButtonAction(KeyEvent event) {
        // Key-up events and auto-repeats while a button is held are dropped, so holding next skips
        // once.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() > 0) {
            return null;
        }
        switch (event.getKeyCode()) {
            // A headset's single button toggles play and pause.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                return MusicAction.PLAYER_ACTION_PLAY_PAUSE;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                return MusicAction.PLAYER_ACTION_PLAY;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            // Stop is handled the same as pause.
            case KeyEvent.KEYCODE_MEDIA_STOP:
                return MusicAction.PLAYER_ACTION_PAUSE;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                return MusicAction.PLAYER_ACTION_PLAY_NEXT;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                return MusicAction.PLAYER_ACTION_PLAY_PREV;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                return MusicAction.PLAYER_ACTION_PLAY_FORWARD;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                return MusicAction.PLAYER_ACTION_PLAY_BACKWARD;
            default:
                return null;
        }
    }
}
