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
import org.robolectric.RuntimeEnvironment;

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
public class WatchTest {

    /**
     * Keeps what the app hands to the Wearable client, which has no Play services here.
     */
    private static class Sent extends WearMessageClient {
        final List<PutDataRequest> data = new ArrayList<>();
        final List<String> messages = new ArrayList<>();

        Sent() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void sendDataToHandheld(PutDataRequest request) {
            data.add(request);
            super.sendDataToHandheld(request);
        }

        @Override
        public void sendMessageToHandheld(String path, String message) {
            messages.add(path + " " + message);
            super.sendMessageToHandheld(path, message);
        }
    }

    private Sent mSent;

    @Before
    public void setUp() throws Exception {
        Host.install();
        Host.startHome();
        mSent = new Sent();
        DataProvider.setWearMessageClient(mSent);
    }


    @Test
    public void theWatchPlaysADefaultPlaylistPausesAndSkips() throws Exception {
        // "90's Songs": Grey Skies, Backyard Fire.
        Watch.send(MusicServiceListener.class, "/wear-player/select-default-playlist", "90's Songs");
        Host.waitForSong("Grey Skies", true);
        Watch.send(MusicServiceListener.class, "/wear-player/action", "player.intent.action.PLAY_NEXT");
        Host.waitForSong("Backyard Fire", true);
        Watch.send(MusicServiceListener.class, "/wear-player/action", "player.intent.action.PLAY_PAUSE");
        Host.waitForSong("Backyard Fire", false);
    }

    @Test
    public void theWatchPlaysASavedPlaylist() throws Exception {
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
        assertEquals(1, mSent.messages.size());
        String reply = mSent.messages.get(0);
        assertTrue(reply.startsWith("/wear-player/started "));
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
        PutDataRequest last = mSent.data.get(mSent.data.size() - 1);
        assertEquals("/wear-player/current_music", last.getUri().getPath());
        WearAudio audio = new Gson().fromJson(DataMap.fromByteArray(last.getData()).getString("WEAR_DATA"), WearAudio.class);
        assertEquals("Grey Skies", audio.getSong().getTitle());
        assertTrue(audio.isPlaying());
        assertTrue(last.getAssets().isEmpty());

        // "Old Songs" come from Coastline, which has art.
        Watch.send(MusicServiceListener.class, "/wear-player/select-default-playlist", "Old Songs");
        Host.waitForSong("Morning Tide", true);
        last = mSent.data.get(mSent.data.size() - 1);
        assertEquals(1, last.getAssets().size());
    }
}
