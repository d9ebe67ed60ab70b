/*
 * Holds the string contract for player commands, player-status broadcasts and wearable message
 * paths. Two helpers read an intent's action: one decides whether it should start playback, the
 * other maps it to a MusicPlayer.PlayState.
 */
package com.renbevo.app.util;

import android.content.Intent;

import com.renbevo.app.service.MusicPlayer;

public final class MusicAction {

    /**
     * Senders must use these exact values, because canAutoPlay and getPlayState switch on the
     * strings.
     */
    public static final String PLAYER_ACTION_PLAY = "player.intent.action.PLAY";
    public static final String PLAYER_ACTION_PLAY_NEW = "player.intent.action.PLAY_NEW";
    public static final String PLAYER_ACTION_PAUSE = "player.intent.action.PAUSE";
    public static final String PLAYER_ACTION_PLAY_PAUSE = "player.intent.action.PLAY_PAUSE";
    public static final String PLAYER_ACTION_PLAY_NEXT = "player.intent.action.PLAY_NEXT";
    public static final String PLAYER_ACTION_PLAY_PREV = "player.intent.action.PLAY_PREV";
    public static final String PLAYER_ACTION_PLAY_FORWARD = "player.intent.action.PLAY_FORWARD";
    public static final String PLAYER_ACTION_PLAY_BACKWARD = "player.intent.action.PLAY_BACKWARD";
    public static final String PLAYER_ACTION_PLAY_AT_INDEX = "player.intent.action.PLAY_AT_INDEX";
    public final static String PLAYER_INTENT_ACTION_NOISY = "player.intent.action.NOISY";

    /**
     * Action name and extra keys that go with the PLAYER_STATUS_* values below.
     */
    public final static String INTENT_ACTION_PLAYER = "action-player";

    public final static String INTENT_EXTRAS_AUDIO_DETAIL = "extras-audio-detail";

    public final static String INTENT_EXTRAS_PLAYER_STATUS = "extras-player-status";

    public final static String PLAYER_STATUS_STARTED = "player-started";

    public final static String INTENT_ACTION_NOW_PLAYING_CHANGED = "action-now-paying-changed";
    public final static String PLAYER_STATUS_PAUSED = "player-paused";
    public final static String PLAYER_STATUS_STOPPED = "player-stopped";
    public final static String PLAYER_STATUS_ERROR = "player-error";
    public final static String PLAYER_STATUS_POSITION_CHANGED = "player-position-changed";


    /**
     * Path strings under /wear-player/ that identify wearable messages and requests.
     */
    public final static String WEAR_APP_STARTED = "/wear-player/started";
    public final static String WEAR_PLAYER_REQUEST_URI = "/wear-player/action";
    public final static String WEAR_SELECT_DEFAULT_PLAYLIST_REQUEST_URI = "/wear-player/select-default-playlist";
    public final static String WEAR_SELECT_SAVED_PLAYLIST_REQUEST_URI = "/wear-player/select-saved-playlist";
    public final static String WEAR_ALL_PLAYLIST_REQUEST_URI = "/wear-player/all-playlist";


    public static final String INTENT_ACTION_WEAR_DATA = "WEAR_DATA";

    public static final String INTENT_ACTION_WEAR_IMAGE ="WEAR_IMAGE";

    public final static String MOBILE_PLAYER_CURRENT_MUSIC_URI = "/wear-player/current_music";

    /**
     * Returns true for PLAY, PLAY_NEW, PLAY_PAUSE, PLAY_NEXT and PLAY_PREV. PAUSE, FORWARD,
     * BACKWARD, AT_INDEX, NOISY and any other action return false.
     */
    public static boolean canAutoPlay(Intent intent) {
        // This guard is required, because a switch on a null String throws NullPointerException.
        if (intent == null || StringHelper.isEmpty(intent.getAction())) {
            return false;
        }
        switch (intent.getAction()) {
            case MusicAction.PLAYER_ACTION_PLAY:
            case MusicAction.PLAYER_ACTION_PLAY_NEW:
            case MusicAction.PLAYER_ACTION_PLAY_PAUSE:
            case MusicAction.PLAYER_ACTION_PLAY_NEXT:
            case MusicAction.PLAYER_ACTION_PLAY_PREV:
                return true;
            default:
                return false;
        }
    }

    /**
     * PLAY and PLAY_PAUSE both map to NEW. PLAY_NEW yields UNKNOWN even though canAutoPlay accepts
     * it, so callers must not assume the two helpers agree.
     */
    public static MusicPlayer.PlayState getPlayState(Intent intent) {
        if (intent == null || StringHelper.isEmpty(intent.getAction())) {
            return MusicPlayer.PlayState.UNKNOWN;
        }
        switch (intent.getAction()) {
            case MusicAction.PLAYER_ACTION_PLAY:
            case MusicAction.PLAYER_ACTION_PLAY_PAUSE:
                return MusicPlayer.PlayState.NEW;
            case MusicAction.PLAYER_ACTION_PLAY_NEXT:
                return MusicPlayer.PlayState.NEXT;
            case MusicAction.PLAYER_ACTION_PLAY_PREV:
                return MusicPlayer.PlayState.PREVIOUS;
            default:
                return MusicPlayer.PlayState.UNKNOWN;
        }
    }
}
