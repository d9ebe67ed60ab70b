/*
 * Drives the now-playing queue. The NowPlaying list, the current index into it and the shuffle
 * flag live in memory. The queued song rows sit in the playlist data source, and the index,
 * shuffle flag, shuffled order and last song are mirrored to preferences so setup can restore
 * them. Play actions clear everything first, then fill the stored queue on a background AsyncTask
 * while the in-memory list is fed directly from a cursor. Most methods use mNowPlaying without a
 * null check, so setup must have run first.
 */
package com.renbevo.app.manager;

import android.database.Cursor;
import android.os.AsyncTask;

import com.renbevo.app.DataProvider;
import com.renbevo.app.ManagerFactory;
import com.renbevo.app.nowplaying.NowPlaying;
import com.renbevo.app.playlist.PlaylistAudioDataSource;
import com.renbevo.app.protocol.model.CursorQuery;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.provider.MusicContentProvider;
import com.renbevo.app.service.MusicPlayer;
import com.renbevo.app.util.LogUtil;
import com.renbevo.app.util.Utilities;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class NowPlayingManager implements NowPlaying.OnNowPlayingListener {

    /**
     * Only one observer is held; setNowPlayingObserver replaces it, and null turns notification
     * off.
     */
    public interface OnNowPlayingManagerObserver {
        void onNotifyNowPlayingChanged();
    }

    private static final String TAG = NowPlayingManager.class.getSimpleName();
    private NowPlaying mNowPlaying;
    /**
     * -1 means no current song; the song getters turn a negative index into 0 before reading.
     */
    private int mCurrentPosition = -1;
    private boolean mShuffle = false;
    private boolean mDashboardHidden = false;
    private OnNowPlayingManagerObserver mNowPlayingObserver;
    /**
     * Holds the latest queue-filling task so the next play action can cancel it before it writes
     * into a freshly cleared queue.
     */
    private AsyncTask<CursorQuery, Void, Boolean> mSaveToNowPlayingAsyncTask = null;

    public boolean isDashboardHidden() {
        return mDashboardHidden;
    }

    public void setDashboardHidden(boolean dashboardHidden) {
        mDashboardHidden = dashboardHidden;
    }

    public void setNowPlayingObserver(OnNowPlayingManagerObserver nowPlayingObserver) {
        mNowPlayingObserver = nowPlayingObserver;
    }

    public void addAllFromNowPlayingToPlaylistAsync(String playlistName) {
        // The task keeps the NowPlaying object current at this call and reads it on a background
        // thread.
        new AddToPlaylist(mNowPlaying).execute(playlistName);
    }

    private static class AddToPlaylist extends AsyncTask<String, Void, Void> {

        private NowPlaying mNowPlaying;

        private AddToPlaylist(NowPlaying nowPlaying) {
            this.mNowPlaying = nowPlaying;
        }

        @Override
        protected Void doInBackground(String... params) {
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            // The count is read once at the start, so entries added later are not copied.
            int limit = mNowPlaying.getCount();

            for (int i = 0; i < limit; i++) {
                Song song = mNowPlaying.getSongAt(i);
                String playlist = params[0];

                // Songs already in the target playlist are skipped, so repeating the call adds no
                // duplicates.
                if (!DataProvider.getPlaylistAudioDataSource().isSongExist(song.getId(), playlist))
                    DataProvider.getPlaylistAudioDataSource().addSongId(song, playlist);
            }
            return null;
        }
    }

    @Override
    public void onNowPlayingPositionMoved(int fromPosition, int position) {
        mCurrentPosition = Utilities.currentPositionMoved(mCurrentPosition, fromPosition, position);
        // Position and shuffled order are saved together after a move so a later setup restores
        // the same order and song.
        DataProvider.getPreferenceDataSource().persistNowPlayingSongPosition(mCurrentPosition);
        DataProvider.getPreferenceDataSource().persistShuffledList(mNowPlaying.getShuffledList());
    }

    public Song getCurrentSong() {
        if (mNowPlaying == null || mNowPlaying.isEmpty()) {
            return null;
        } else {
            if (mCurrentPosition < 0) {
                mCurrentPosition = 0;
            }
            return mNowPlaying.getSongAt(mCurrentPosition);
        }
    }

    public Song getNextSong() {
        if (mNowPlaying == null || mNowPlaying.isEmpty()) {
            return null;
        } else {
            if (mCurrentPosition < 0) {
                mCurrentPosition = 0;
            } else if (mCurrentPosition + 1 <= mNowPlaying.getCount() - 1) {
                mCurrentPosition += 1;
            } else {
                mCurrentPosition = 0;
            }
            return mNowPlaying.getSongAt(mCurrentPosition);
        }
    }

    public Song getPreviousSong() {
        if (mNowPlaying == null || mNowPlaying.isEmpty()) {
            return null;
        } else {
            if (mCurrentPosition < 0) {
                mCurrentPosition = 0;
            } else if (mCurrentPosition == 0 || mNowPlaying.getCount() == 1) {
                mCurrentPosition = mNowPlaying.getCount() - 1;
            } else {
                mCurrentPosition -= 1;
            }
            return mNowPlaying.getSongAt(mCurrentPosition);
        }
    }

    public Song moveSongAtPosition(int position) {
        if (mNowPlaying == null || mNowPlaying.isEmpty()) {
            return null;
        } else {
            // An index at or past the count resets to 0 rather than failing.
            if (position < mNowPlaying.getCount()) {
                mCurrentPosition = position;
            } else {
                mCurrentPosition = 0;
            }
            return mNowPlaying.getSongAt(mCurrentPosition);
        }
    }

    public boolean addToNowPlaying(Song song) {
        // Refuses when the queue is not editable or the song is already queued; otherwise one row
        // is stored and the list is told one item was added.
        if (mNowPlaying.isEditable()) {

            if (DataProvider.getPlaylistAudioDataSource().isSongExistOnNowPlaying(song.getId())) {
                return false;
            } else {
                DataProvider.getPlaylistAudioDataSource().addSongIdToNowPlaying(song);
                mNowPlaying.onContentChanged(1);
                notifyObserver();
                return true;
            }
        } else {
            return false;
        }
    }

    public boolean onQueueSongs(CursorQuery cursorQuery) {

        // Returns true once the copy is started, not when it ends; the count and observer are
        // updated later in the callback.
        if (mNowPlaying.isEditable()) {
            ManagerFactory.getPlaylistManager().addAllSongIdsFromQueryAsync(cursorQuery, PlaylistAudioDataSource.NOW_PLAYING_PLAYLIST, new PlaylistManager.AddAllFromQueryListener() {
                @Override
                public void onCompleted(Integer insertedCount) {
                    // An empty query adds nothing and reports null.
                    mNowPlaying.onContentChanged(insertedCount != null ? insertedCount : 0);
                    notifyObserver();
                }
            });
            return true;
        } else {
            return false;
        }
    }

    public void onPlaySongsSelected(CursorQuery cursorQuery) {

        // Order matters: clear wipes the stored queue and preferences, the old copy task is
        // cancelled so it cannot add to the new queue, and a fresh copy starts. Meanwhile the list
        // reads the query cursor directly, so the songs appear before the copy finishes.
        clear();
        clearRecentlyPlayedPreferences();
        cancelSaveToNowPlayingAsyncTask();
        addAllFromQueryAsync(cursorQuery);

        Cursor cursor = DataProvider.getPlaylistAudioDataSource().getCursorFromQuery(cursorQuery);
        // The flag is true only when the query's URI equals FAVORITE_URI.
        boolean isFavorite = cursorQuery.getUri().compareTo(MusicContentProvider.FAVORITE_URI) == 0;
        mNowPlaying.swapCursor(cursor, isFavorite);
        // A new selection always starts unshuffled.
        mNowPlaying.shuffleList(false);
        notifyObserver();
    }

    private void clearRecentlyPlayedPreferences() {
        // Runs after clear, so the recent id ends as -1 rather than the 0 that clear wrote.
        DataProvider.getPreferenceDataSource().persistRecentMusicId(-1L);
        DataProvider.getPreferenceDataSource().persistRecentMusicPosition(0);
    }

    private void cancelSaveToNowPlayingAsyncTask() {
        // cancel(true) may interrupt the running thread; the field is cleared so a second call
        // does nothing.
        if (mSaveToNowPlayingAsyncTask != null && (!mSaveToNowPlayingAsyncTask.isCancelled())) {
            mSaveToNowPlayingAsyncTask.cancel(true);
            mSaveToNowPlayingAsyncTask = null;
        }
    }

    private void addAllFromQueryAsync(CursorQuery cursorQuery) {
        mSaveToNowPlayingAsyncTask = new AddToQueueTask(mNowPlaying);
        // THREAD_POOL_EXECUTOR lets this copy run beside other AsyncTasks instead of waiting on
        // the serial default executor.
        mSaveToNowPlayingAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cursorQuery);
    }

    public void onPlaySongSelected(Song song) {

        clear();
        clearRecentlyPlayedPreferences();
        cancelSaveToNowPlayingAsyncTask();

        // Only this song is stored, then setup rebuilds the NowPlaying object from storage if the
        // list reports empty.
        DataProvider.getPlaylistAudioDataSource().addToNowPlaying(song);
        setup();
        notifyObserver();
    }

    public void onShuffleAllSongs() {

        clear();
        clearRecentlyPlayedPreferences();
        cancelSaveToNowPlayingAsyncTask();

        mShuffle = true;
        Cursor cursor = DataProvider.getAudioDataSource().getAllSongs();
        mNowPlaying.swapCursor(cursor, false);
        // The shuffled order is built from the full cursor and saved at once, before the
        // background copy of all songs has finished.
        mNowPlaying.shuffleList(mShuffle);

        DataProvider.getPreferenceDataSource().persistShuffledList(mNowPlaying.getShuffledList());
        DataProvider.getPreferenceDataSource().persistShuffleStatus(mShuffle);
        notifyObserver();

        CursorQuery cursorQuery = DataProvider.getAudioDataSource().getAllSongsQuery(false);
        addAllFromQueryAsync(cursorQuery);
    }

    public boolean isShuffled() {
        return mShuffle;
    }

    public void setup() {
        // Rebuilds only when there is no queue or it is empty, restoring shuffle, order and
        // position from preferences. A saved position past the last song resets to 0.
        if (mNowPlaying == null || mNowPlaying.isEmpty()) {
            mShuffle = DataProvider.getPreferenceDataSource().getShuffledStatus();
            List<Integer> shuffledList = DataProvider.getPreferenceDataSource().getShuffledList();
            // This manager is passed as listener, so position moves come back through
            // onNowPlayingPositionMoved.
            mNowPlaying = new NowPlaying(mShuffle, shuffledList, this);
            mCurrentPosition = DataProvider.getPreferenceDataSource().getNowPlayingSongPosition();
            if (mCurrentPosition >= mNowPlaying.getCount()) {
                mCurrentPosition = 0;
            }
        }
    }

    public void persistCurrentMusicId(long musicId) {
        DataProvider.getPreferenceDataSource().persistRecentMusicId(musicId);
        // The current index is saved along with the id so a restart resumes at the same queue
        // entry.
        DataProvider.getPreferenceDataSource().persistNowPlayingSongPosition(mCurrentPosition);
    }

    public long getRecentMusicId() {
        return DataProvider.getPreferenceDataSource().getRecentMusicId();
    }

    public void persistCurrentMusicPosition(int position) {
        DataProvider.getPreferenceDataSource().persistRecentMusicPosition(position);
    }

    public int getCurrentMusicPosition() {
        return DataProvider.getPreferenceDataSource().getRecentMusicPosition();
    }

    public int getCursorPosition() {
        return mCurrentPosition;
    }

    private void notifyObserver() {
        if (mNowPlayingObserver != null) {
            mNowPlayingObserver.onNotifyNowPlayingChanged();
        }
    }

    public void clear() {
        // release resets memory and the player first; the rest resets the stored copies, with
        // position -1 matching the in-memory reset.
        release();
        DataProvider.getPlaylistAudioDataSource().removeAllFromNowPlaying();
        DataProvider.getPreferenceDataSource().persistShuffleStatus(false);
        DataProvider.getPreferenceDataSource().persistShuffledList(new ArrayList<Integer>());
        DataProvider.getPreferenceDataSource().persistRecentMusicId(0L);
        DataProvider.getPreferenceDataSource().persistRecentMusicPosition(0);
        DataProvider.getPreferenceDataSource().persistNowPlayingSongPosition(-1);
    }

    public void release() {
        LogUtil.d(TAG, "Clear called");
        mShuffle = false;
        if (mNowPlaying != null) {
            mNowPlaying.clear();
        }
        mCurrentPosition = -1;
        MusicPlayer.getInstance().clear();
    }

    public void changeShuffle() {
        LogUtil.d(TAG, "changeShuffle");
        if (mShuffle) {
            // Each conversion runs while the shuffled order is active: before dropping it when
            // turning shuffle off, after building it when turning it on.
            mCurrentPosition = mNowPlaying.getShuffledPositionValue(mCurrentPosition);
            mNowPlaying.shuffleList(false);
        } else {
            mNowPlaying.shuffleList(true);
            mCurrentPosition = mNowPlaying.getShuffledPosition(mCurrentPosition);
        }

        mShuffle = !mShuffle;

        // Index, order and flag are saved together so setup restores a consistent state.
        DataProvider.getPreferenceDataSource().persistNowPlayingSongPosition(mCurrentPosition);
        DataProvider.getPreferenceDataSource().persistShuffledList(mNowPlaying.getShuffledList());
        DataProvider.getPreferenceDataSource().persistShuffleStatus(mShuffle);

        notifyObserver();
    }

    public NowPlaying getNowPlaying() {
        return mNowPlaying;
    }

    public int removeFromNowPlaying(long songId, int position) {
        // A song missing from the stored queue changes nothing and gives -1.
        if (!DataProvider.getPlaylistAudioDataSource().isSongExistOnNowPlaying(songId)) {
            LogUtil.d(TAG, "Song doesn't exit on now playlist =" + songId);
            return -1;
        }
        int deletedPosition = mNowPlaying.removeItemBySongId(songId, position);
        LogUtil.d(TAG, "Song Id removed =  " + songId);
        DataProvider.getPreferenceDataSource().persistShuffledList(mNowPlaying.getShuffledList());
        // Removing an entry before the current one shifts it down: current 5, removed at 2,
        // becomes 4. Removing the current entry keeps the same index, or 0 past the last song.
        if (position < mCurrentPosition) mCurrentPosition--;
        if (mCurrentPosition >= mNowPlaying.getCount()) mCurrentPosition = 0;
        return deletedPosition;
    }

    private static class AddToQueueTask extends AsyncTask<CursorQuery, Void, Boolean> {
        private NowPlaying nowPlaying;

        private AddToQueueTask(NowPlaying nowPlaying) {
            this.nowPlaying = nowPlaying;
        }

        @Override
        protected Boolean doInBackground(CursorQuery... cursorQueries) {
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            // Copies every song of the query into the stored now-playing rows at low priority; on
            // success onPostExecute refreshes the list, while a cancelled task reaches onCancelled
            // instead.
            DataProvider.getPlaylistAudioDataSource().addAllSongIdsFromNowPlayingQuery(cursorQueries[0]);
            return true;
        }

        @Override
        protected void onCancelled(Boolean result) {
            LogUtil.d(TAG, "Saving to now playlist task canceled.");
            super.onCancelled(result);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            nowPlaying.onContentChanged();
        }
    }
}
