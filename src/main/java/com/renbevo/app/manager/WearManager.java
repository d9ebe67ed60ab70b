/*
 * Links the phone-side player with a Wear device in both directions. processWearRequest dispatches
 * on the incoming message path. It either forwards a player command to MusicService, answers an
 * app-start with playlist names and the current song, or builds a playlist query, hands it to the
 * now-playing manager and starts playback. Outgoing data takes two routes: the current song goes
 * out as a data item with optional album art, and the launch reply goes out as a single message
 * with a JSON body.
 */
package com.renbevo.app.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.gson.Gson;
import com.renbevo.app.DataProvider;
import com.renbevo.app.ManagerFactory;
import com.renbevo.app.protocol.model.CursorQuery;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.protocol.model.WearAudio;
import com.renbevo.app.service.MusicPlayer;
import com.renbevo.app.service.MusicService;
import com.renbevo.app.util.MusicAction;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

public class WearManager {

    public WearManager() {
    }

    /**
     * Paths that match no case are ignored. path must not be null, because switching on a null
     * String throws NullPointerException.
     */
    public void processWearRequest(Context context, String path, String message) {

        switch (path) {
            case MusicAction.WEAR_PLAYER_REQUEST_URI:
                MusicService.startMusicService(context, message);
                break;
            case MusicAction.WEAR_APP_STARTED:
                List<String> defaultPlaylists = Arrays.asList(MusicManager.DEFAULT_PLAY_LIST_NAME);
                List<String> savedPlaylists = DataProvider.getPlaylistNamesDataSource()
                                                          .getAllPlaylistNames();
                MusicPlayer player = MusicPlayer.getInstance();
                // The reply is sent through the factory's WearManager, not this instance. It
                // carries the default playlist names, every saved playlist name, and the player's
                // active song and playing state.
                ManagerFactory.getWearManager().sendWearLaunchedInfo(defaultPlaylists,
                        savedPlaylists, player.getActiveAudioDetail(), player.isMusicPlaying());
                break;
            case MusicAction.WEAR_SELECT_DEFAULT_PLAYLIST_REQUEST_URI:
            case MusicAction.WEAR_SELECT_SAVED_PLAYLIST_REQUEST_URI:

                CursorQuery query;
                // The default and saved cases share this body. Only the way the query is built
                // from the name in message differs.
                if (TextUtils.equals(path, MusicAction.WEAR_SELECT_DEFAULT_PLAYLIST_REQUEST_URI)) {
                    query = ManagerFactory.getMusicManager().getDefaultPlaylistQuery(message);
                } else {
                    query = DataProvider.getPlaylistAudioDataSource().getAllFromPlaylistQuery(message);
                }

                // When no query can be built, the queue is not touched and playback is not
                // started.
                if (query != null) {

                    ManagerFactory.getNowPlayingManager().onPlaySongsSelected(query);
                    MusicService.startMusicService(context, MusicAction.PLAYER_ACTION_PLAY_NEW);
                }
                break;
        }
    }

    public void sendCurrentActiveMusicToWear(Song song, boolean isPlaying) {

        WearAudio wearAudio = new WearAudio(song, isPlaying);
        DataProvider.getWearMessageClient().sendDataToHandheld(createActiveAudioData(wearAudio));
    }

    void sendWearLaunchedInfo(List<String> defaultPlaylists, List<String> savedPlaylists,
            Song song, boolean isPlaying) {

        WearAudio wearAudio = new WearAudio(song, isPlaying);
        wearAudio.setDefaultPlaylist(defaultPlaylists);
        wearAudio.setSavedPlaylist(savedPlaylists);

        DataProvider.getWearMessageClient().sendMessageToHandheld(
                MusicAction.WEAR_APP_STARTED, new Gson().toJson(wearAudio));
    }

    /**
     * Stores the song JSON under INTENT_ACTION_WEAR_DATA at the MOBILE_PLAYER_CURRENT_MUSIC_URI
     * path. Album art is attached as an asset only when the audio data source returns a bitmap for
     * the song's album id; otherwise the image key is left out.
     */
    private PutDataRequest createActiveAudioData(WearAudio wearAudio) {

        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(
                MusicAction.MOBILE_PLAYER_CURRENT_MUSIC_URI);
        DataMap dataMap = putDataMapRequest.getDataMap();
        dataMap.putString(MusicAction.INTENT_ACTION_WEAR_DATA, new Gson().toJson(wearAudio));

        Bitmap albumArt =
                DataProvider.getAudioDataSource().getAlbumArt(wearAudio.getSong().getAlbumId());
        if (albumArt != null) {
            Asset asset = createAssetFromBitmap(albumArt);
            putDataMapRequest.getDataMap().putAsset(MusicAction.INTENT_ACTION_WEAR_IMAGE, asset);
        }

        return putDataMapRequest.asPutDataRequest();
    }

    private Asset createAssetFromBitmap(Bitmap bitmap) {
        final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // JPEG quality 20, on the 0 to 100 scale, keeps the bytes sent to the watch small at the
        // cost of visible detail.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, byteStream);
        return Asset.createFromBytes(byteStream.toByteArray());
    }
}
