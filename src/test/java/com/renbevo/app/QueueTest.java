/*
 * Drives the play queue through NowPlayingManager. setUp runs setup before anything is queued,
 * then queues one artist's three songs and waits until the stored now-playing query counts 3 rows,
 * so every test starts from that full queue. Each test chooses the playing row with
 * moveSongAtPosition and then shuffles, moves rows or removes rows. It then checks the queue's
 * titles in order, the current song and the cursor position.
 */
package com.renbevo.app;

import com.renbevo.app.manager.NowPlayingManager;
import com.renbevo.app.protocol.model.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The play queue through NowPlayingManager and NowPlaying, kept in MusicContentProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {
    private NowPlayingManager mQueue;

    @Before
    public void setUp() throws Exception {
        Host.install();
        mQueue = ManagerFactory.getNowPlayingManager();
        mQueue.setup();
        // Mara Quinn's songs, in the library's order: Blue Hour, Late Train, Cafe Rain.
        mQueue.onPlaySongsSelected(DataProvider.getAudioDataSource().getSongsByArtistQuery("Mara"));
        // Host.idleUntil is given this check, so the tests read the queue only after all three
        // rows are stored.
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DataProvider.getPlaylistAudioDataSource().getAllFromNowPlayingQuery()
                        .getCount(RuntimeEnvironment.getApplication().getContentResolver()) == 3;
            }
        });
    }

    /**
     * Reads the queue by index from 0 to getCount() - 1, which gives its order as it stands now.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < mQueue.getNowPlaying().getCount(); i++) {
            titles.add(mQueue.getNowPlaying().getSongAt(i).getTitle());
        }
        return titles;
    }

    @Test
    public void shufflingOnKeepsTheCurrentSongAndEverySong() {
        mQueue.moveSongAtPosition(1);
        mQueue.changeShuffle();
        assertTrue(mQueue.isShuffled());
        assertEquals("Late Train", mQueue.getCurrentSong().getTitle());
        List<String> shuffled = titles();
        // Sorting drops the shuffled order, so only the set of songs is compared: none is lost and
        // none is added.
        Collections.sort(shuffled);
        assertEquals(Arrays.asList("Blue Hour", "Cafe Rain", "Late Train"), shuffled);
    }

    @Test
    public void movingThePlayingRowMovesItsPosition() {
        mQueue.moveSongAtPosition(0);
        // Row 0, which is playing, moves to row 1: the current song stays the same and the cursor
        // position follows it from 0 to 1.
        mQueue.getNowPlaying().movePosition(0, 1);
        assertEquals("Blue Hour", mQueue.getCurrentSong().getTitle());
        assertEquals(1, mQueue.getCursorPosition());
    }

    @Test
    public void removingARowBeforeThePlayingSongKeepsIt() {
        mQueue.moveSongAtPosition(2);
        Song blueHour = mQueue.getNowPlaying().getSongAt(0);
        // The playing row is 2 (Cafe Rain); removing row 0 shifts it to row 1 while it stays
        // current.
        mQueue.removeFromNowPlaying(blueHour.getId(), 0);
        assertEquals(Arrays.asList("Late Train", "Cafe Rain"), titles());
        assertEquals("Cafe Rain", mQueue.getCurrentSong().getTitle());
        // A song that is not queued is not removed.
        assertEquals(-1, mQueue.removeFromNowPlaying(blueHour.getId(), 0));
        // Removing the playing song from the end goes back to the first.
        mQueue.removeFromNowPlaying(mQueue.getCurrentSong().getId(), 1);
        // The queue was [Late Train, Cafe Rain] with the last row playing, so removing it leaves
        // Late Train, at row 0, as current.
        assertEquals("Late Train", mQueue.getCurrentSong().getTitle());
    }
}
