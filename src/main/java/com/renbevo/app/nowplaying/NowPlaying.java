/*
 * Keeps the now-playing queue as a cursor over the stored now-playing rows plus a list that maps
 * each play-order position to a cursor row index. getSongAt and getSongId go from position to row
 * to Song. Removals, undos and content changes edit that index list and then reload the cursor
 * from storage, so row indices and list entries stay aligned. Moves change only the list and
 * notify the listener. After clear the cursor is closed and the list dropped, so getCount reports
 * 0.
 */
package com.renbevo.app.nowplaying;

import android.database.Cursor;

import com.renbevo.app.DataProvider;
import com.renbevo.app.playlist.PlaylistAudioDataSource;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NowPlaying {
    private static final String TAG = NowPlaying.class.getSimpleName();
    /**
     * canShuffle needs at least this many entries in the index list.
     */
    private static final int MINIMUM_SONG_FOR_SHUFFLE = 3;
    private Cursor mCursor;
    private List<Integer> mShuffledList;
    private OnNowPlayingListener mNowPlayingListener;
    /**
     * True when the cursor holds playlist rows, read through the playlist source; false means
     * media store rows. swapCursor sets it.
     */
    private boolean mFromPlaylist = true;

    public interface OnNowPlayingListener {
        void onNowPlayingPositionMoved(int fromPosition, int toPosition);
    }

    public NowPlaying(boolean shuffle, List<Integer> shuffledIdx, OnNowPlayingListener nowPlayingListener) {
        mNowPlayingListener = nowPlayingListener;
        mCursor = DataProvider.getPlaylistAudioDataSource().getAllSongIdsFromNowPlaying();
        // A saved order is reused only if its size equals the row count; for example 5 saved
        // indices against 6 rows rebuilds the list from scratch.
        if (shuffledIdx != null && !shuffledIdx.isEmpty() && mCursor.getCount() == shuffledIdx.size()) {
            mShuffledList = new ArrayList<>();
            // Copied into a new list, so later edits here do not change the caller's list.
            mShuffledList.addAll(shuffledIdx);
        } else {
            shuffleList(shuffle);
        }
    }

    public void onContentChanged(int numSongs) {
        // Replace the active cursor so its content matches the list.
        swapCursor(DataProvider.getPlaylistAudioDataSource().getAllSongIdsFromNowPlaying(), true);
        // Append indices for the newly added songs.
        int cursorSize = mShuffledList.size();
        // The start value is the list size before appending, so a 4-entry list given 2 new songs
        // gains 4 and 5 at the end, whatever the current shuffle.
        for (int i = 0; i < numSongs; i++) {
            mShuffledList.add(cursorSize + i);
        }
    }

    public void shuffleList(boolean shuffle) {
        mShuffledList = new ArrayList<>();
        // Builds the identity order 0..count-1 before shuffling, so every row appears exactly
        // once.
        for (int i = 0; i < mCursor.getCount(); i++) {
            mShuffledList.add(i);
        }
        if (shuffle) {
            Collections.shuffle(mShuffledList);
        }
    }

    public List<Integer> getShuffledList() {
        return mShuffledList;
    }

    public int getCount() {
        return mShuffledList != null ? mShuffledList.size() : 0;
    }

    private boolean isCursorEmpty(Cursor cursor) {
        // A null, closed or row-less cursor counts as empty.
        return cursor == null || cursor.isClosed() || cursor.getCount() <= 0;
    }

    public Song getSongAt(int position) {
        int cursorPosition = mShuffledList.get(position);
        // moveToPosition fails when the stored index is beyond the cursor's rows, and the method
        // returns null instead of reading a row.
        if (!mCursor.moveToPosition(cursorPosition)) {
            return null;
        }
        // Playlist rows get full details through the playlist source; other rows are read as media
        // store rows.
        return mFromPlaylist ? DataProvider.getPlaylistAudioDataSource().readSongDetailFromCursor(mCursor)
                : DataProvider.getAudioDataSource().getSongFromMediaStore(mCursor);
    }

    Song getSongId(int position) {
        int cursorPosition = mShuffledList.get(position);
        // Reads only id, date and album id from the row, with no detail lookup; the result of
        // moveToPosition is not checked.
        mCursor.moveToPosition(cursorPosition);
        return DataProvider.getPlaylistAudioDataSource().getSongIdFromPlaylist(mCursor);
    }

    public boolean canShuffle() {
        return getCount() >= MINIMUM_SONG_FOR_SHUFFLE;
    }

    public boolean isEmpty() {
        return mShuffledList == null || mShuffledList.isEmpty();
    }

    public void clear() {
        if (mCursor != null && !mCursor.isClosed()) {
            LogUtil.d(TAG, "Closing the cursor.");
            mCursor.close();
        }
        mShuffledList = null;
    }

    public boolean isEditable() {
        return mFromPlaylist;
    }

    // Return the index of the deleted songId
    public int removeItemBySongId(long songId, int position) {
        // The row is deleted from storage first, so the cursor reloaded in onItemRemoved already
        // lacks it; the returned cursor index is what undoLastItem takes back.
        PlaylistAudioDataSource playlistDataSource = DataProvider.getPlaylistAudioDataSource();
        playlistDataSource.removeFromNowPlaying(songId);
        return onItemRemoved(position);
    }

    public int onItemRemoved(int position) {
        int removedIdx;
        // Every cursor index above the removed one drops by 1 to match the reloaded cursor, which
        // has one row fewer; [2,0,3,1] removing position 0 gives [0,3,1], then [0,2,1].
        if (position >= 0) {
            // Update the mShuffledList
            removedIdx = mShuffledList.get(position);
            mShuffledList.remove(position);
            // We remove this idx, decrement all idx larger than removedIdx.
            for (int i = 0; i < mShuffledList.size(); i++) {
                int cursorListIdx = mShuffledList.get(i);
                if (cursorListIdx > removedIdx) {
                    mShuffledList.set(i, cursorListIdx - 1);
                }
            }
        } else {
            // With a negative position, the list position that holds the value size-1 is found and
            // removed, and that list position is what gets returned.
            removedIdx = mShuffledList.indexOf(mShuffledList.size() - 1);
            mShuffledList.remove(removedIdx);
        }
        // Refresh the cursor with the updated content.
        Cursor updatedCursor = DataProvider.getPlaylistAudioDataSource().getAllSongIdsFromNowPlaying();
        swapCursor(updatedCursor, true);
        return removedIdx;
    }

    /**
     * Reverses onItemRemoved: the index goes back at its position and every other index at or
     * above it rises by 1, so [0,2,1] restoring 2 at position 0 gives [2,0,3,1].
     */
    public void undoLastItem(int idxToRestore, int position) {
        if (position >= 0) {
            mShuffledList.add(position, idxToRestore);
            for (int i = 0; i < mShuffledList.size(); i++) {
                int cursorListIdx = mShuffledList.get(i);
                if (i != position && cursorListIdx >= idxToRestore) {
                    mShuffledList.set(i, cursorListIdx + 1);
                }
            }
        } else {
            // Inserts the value size at list position idxToRestore.
            mShuffledList.add(idxToRestore, mShuffledList.size());
        }
        // The reloaded cursor lines up with the list only if the row is already back in storage.
        onContentChanged();
    }

    public void swapCursor(Cursor cursor, boolean editable) {
        // The old cursor is closed before the new one is taken, so this object owns whatever
        // cursor it is given.
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
            mCursor = null;
        }
        mCursor = cursor;
        mFromPlaylist = editable;
    }

    public int getShuffledPosition(int songIdx) {
        // Maps a cursor index back to its play-order position, or -1 when it is not in the list.
        return mShuffledList.indexOf(songIdx);
    }

    public int getShuffledPositionValue(int idx) {
        return mShuffledList.get(idx);
    }

    public void onContentChanged() {
        // Refresh the cursor with the updated content.
        Cursor updatedCursor = DataProvider.getPlaylistAudioDataSource().getAllSongIdsFromNowPlaying();
        swapCursor(updatedCursor, true);
    }

    public void movePosition(int fromPosition, int toPosition) {
        // Only the play order changes; the cursor is left as it is and the listener gets the same
        // two positions.
        Integer songIdx = mShuffledList.get(fromPosition);
        mShuffledList.remove(fromPosition);
        mShuffledList.add(toPosition, songIdx);
        if (mNowPlayingListener != null) {
            mNowPlayingListener.onNowPlayingPositionMoved(fromPosition, toPosition);
        }
    }
}
