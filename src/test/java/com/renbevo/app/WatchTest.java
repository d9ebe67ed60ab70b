/*
 * Robolectric tests that play the watch's side of the Wear link. Watch.send delivers a message on
 * a path to MusicServiceListener. The shadow class below replaces WearMessageClient's two send
 * methods and records each data request and message instead of sending it. Each test sends one or
 * more watch messages, then either waits for a song title and play state through Host.waitForSong
 * or reads the records back. Replies carry WearAudio as JSON, which the tests parse with Gson.
 */
package com.renbevo.app;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.gson.Gson;
import com.renbevo.app.protocol.model.WearAudio;
import com.renbevo.app.service.MusicServiceListener;
import com.renbevo.app.wear.WearMessageClient;
import com.renbevo.stubs.Watch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The watch's messages, delivered by the watch stand-in (stubs/), and what the app sends back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WatchTest.ShadowWearMessageClient.class)
public class WatchTest {

    /**
     * Keeps what the app hands to its Wearable client, which has no Play services here.
     */
    @Implements(WearMessageClient.class)
    public static class ShadowWearMessageClient {
        /**
         * These lists are static so that the shadow instances Robolectric creates and the test
         * share one record. Entries stay in arrival order, so the last one is the latest data
         * sent.
         */
        static final List<PutDataRequest> sData = new ArrayList<>();
        static final List<String> sMessages = new ArrayList<>();

        @Implementation
        protected void sendDataToHandheld(PutDataRequest request) {
            // The request is only recorded; nothing reaches a watch.
            sData.add(request);
        }

        @Implementation
        protected void sendMessageToHandheld(String path, String message) {
            // Path and message are joined by one space, so a reply reads as the path, a space,
            // then the JSON.
            sMessages.add(path + " " + message);
        }
    }

    @Before
    public void setUp() throws Exception {
        Host.install();
        Host.startHome();
        // The records are cleared after Home has started, so whatever was sent during start-up is
        // dropped. Each test then sees only what its own messages cause.
        ShadowWearMessageClient.sData.clear();
        ShadowWearMessageClient.sMessages.clear();
    }

    @Test
    public void theWatchPlaysADefaultPlaylistPausesAndSkips() throws Exception {
        // "90's Songs": Grey Skies, Backyard Fire.
        Watch.send(MusicServiceListener.class, "/wear-player/select-default-playlist", "90's Songs");
        // waitForSong takes the expected title and whether it should be playing. PLAY_NEXT then
        // moves to the second song of the playlist, and PLAY_PAUSE keeps that song but stops
        // playback.
        Host.waitForSong("Grey Skies", true);
        Watch.send(MusicServiceListener.class, "/wear-player/action", "player.intent.action.PLAY_NEXT");
        Host.waitForSong("Backyard Fire", true);
        Watch.send(MusicServiceListener.class, "/wear-player/action", "player.intent.action.PLAY_PAUSE");
        Host.waitForSong("Backyard Fire", false);
    }

    @Test
    public void theWatchPlaysASavedPlaylist() throws Exception {
        // The playlist is created first, and the song is then added to it by name. The song is
        // looked up by the absolute path of a file that Host places under Download.
        DataProvider.getPlaylistNamesDataSource().addPlaylist("Road Trip");
        DataProvider.getPlaylistAudioDataSource().addToCustomPlaylist(DataProvider.getAudioDataSource()
                .getSongDetailFromFilePath(Host.file("Download/Sunday Loop.mp3").getAbsolutePath()), "Road Trip");
        Watch.send(MusicServiceListener.class, "/wear-player/select-saved-playlist", "Road Trip");
        Host.waitForSong("Sunday Loop", true);
    }

    @Test
    public void aStartedWatchIsToldThePlaylists() throws Exception {
        DataProvider.getPlaylistNamesDataSource().addPlaylist("Road Trip");
        Watch.send(MusicServiceListener.class, "/wear-player/started", null);
        // Exactly one message is expected, the reply to started, because setUp emptied the record.
        assertEquals(1, ShadowWearMessageClient.sMessages.size());
        String reply = ShadowWearMessageClient.sMessages.get(0);
        assertTrue(reply.startsWith("/wear-player/started "));
        // Cutting off the path and its space leaves the WearAudio JSON. Its default playlist list
        // must hold eight entries, and nothing may be playing yet.
        WearAudio audio = new Gson().fromJson(reply.substring("/wear-player/started ".length()), WearAudio.class);
        assertEquals(Arrays.asList("Road Trip"), audio.getSavedPlaylist());
        assertEquals(8, audio.getDefaultPlaylist().size());
        assertFalse(audio.isPlaying());
    }

    @Test
    public void everyPlayerStatusSendsTheSongWithItsArt() throws Exception {
        // "90's Songs" come from Overcast, which has no art.
        Watch.send(MusicServiceListener.class, "/wear-player/select-default-playlist", "90's Songs");
        Host.waitForSong("Grey Skies", true);
        // The last request carries the status of the latest change, and its path must be
        // /wear-player/current_music.
        PutDataRequest last = ShadowWearMessageClient.sData.get(ShadowWearMessageClient.sData.size() - 1);
        assertEquals("/wear-player/current_music", last.getUri().getPath());
        // The data map is rebuilt from the request's bytes, and its WEAR_DATA string holds the
        // JSON.
        WearAudio audio = new Gson().fromJson(DataMap.fromByteArray(last.getData()).getString("WEAR_DATA"), WearAudio.class);
        assertEquals("Grey Skies", audio.getSong().getTitle());
        assertTrue(audio.isPlaying());
        assertTrue(last.getAssets().isEmpty());

        // "Old Songs" come from Coastline, which has art.
        Watch.send(MusicServiceListener.class, "/wear-player/select-default-playlist", "Old Songs");
        Host.waitForSong("Morning Tide", true);
        last = ShadowWearMessageClient.sData.get(ShadowWearMessageClient.sData.size() - 1);
        // A song with art adds exactly one asset to the request.
        assertEquals(1, last.getAssets().size());
    }

    @Test
    public void aWatchStartingTheAppInANewProcessIsAnsweredAndPlays() throws Exception {
        // The watch app opens while the phone app is not running.
        Host.installWithoutMusicService();
        Watch.send(MusicServiceListener.class, "/wear-player/started", null);
        // sMessages was emptied in setUp, so index 0 is the reply to this started message, sent
        // even though the music service had not been running.
        assertTrue(ShadowWearMessageClient.sMessages.get(0).startsWith("/wear-player/started "));
        Watch.send(MusicServiceListener.class, "/wear-player/select-default-playlist", "90's Songs");
        Host.waitForSong("Grey Skies", true);
    }
}
