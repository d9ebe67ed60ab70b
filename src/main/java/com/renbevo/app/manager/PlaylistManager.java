/*
 * Hands playlist changes to background AsyncTasks so that data-source work runs off the calling
 * thread. Each public method creates a new task and starts it at once. The tasks read and write
 * the playlist data source from DataProvider, and one also reads song details from the audio data
 * source. Only the query-based add reports back, through an optional listener that runs on the
 * main thread after the work finishes. Nothing is kept between calls, so each task sees the data
 * as it stands when it runs.
 */
package com.renbevo.app.manager;

import android.database.Cursor;
import android.os.AsyncTask;

import com.renbevo.app.DataProvider;
import com.renbevo.app.protocol.model.CursorQuery;
import com.renbevo.app.protocol.model.FileFolder;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.util.LogUtil;
import com.renbevo.app.util.StringHelper;

import java.util.ArrayList;

public class PlaylistManager {

    private static final String TAG = PlaylistManager.class.getSimpleName();

    public PlaylistManager() {
    }

    /**
     * Callback for addAllSongIdsFromQueryAsync. results is the value returned by the data source's
     * add call, or null when the query matched no rows.
     */
    public interface AddAllFromQueryListener {

        void onCompleted(Integer results);
    }

    /**
     * The playlist name is not stored in the task; it is passed as the execute argument, so
     * doInBackground reads it as playlistNames[0].
     */
    public void addAllSongsFromFilesAsync(ArrayList<FileFolder> files, String playlistName) {

        new AddSongFromFileTask(files).execute(playlistName);
    }

    public void addAllFromQueryAsync(CursorQuery query, String playlistName) {

        this.addAllSongIdsFromQueryAsync(query, playlistName, null);
    }

    public void addAllSongIdsFromQueryAsync(CursorQuery query, String playlistName,
                                            AddAllFromQueryListener listener) {

        new AddAllSongsFromQueryTask(query, playlistName, listener).execute();
    }

    public void removeSongFromPlaylist(long songId) {

        new RemoveSongFromPlaylistTask().execute(songId);
    }

    /**
     * Updates the now-playing row with the song's current details and its recorded added date, or
     * removes the song from the playlist when either one cannot be found.
     */
    public void updateOrDeleteMissingNowPlayingSong(long songId) {

        new UpdateOrDeleteMissingSongTask().execute(songId);
    }

    // removes every playlist entry whose song has no title
    public void deleteMissingSongsFromPlaylistAsync() {

        new DeleteMissingSongsFromPlaylistAsyncTask().execute();
    }

    private static class AddSongFromFileTask extends AsyncTask<String, Void, Void> {

        /**
         * This is the caller's list itself, not a copy, so the caller should leave it unchanged
         * while the task is pending.
         */
        private ArrayList<FileFolder> mFiles;

        AddSongFromFileTask(ArrayList<FileFolder> files) {
            this.mFiles = files;
        }

        @Override
        protected Void doInBackground(String... playlistNames) {

            DataProvider.getPlaylistAudioDataSource().addSongFromFiles(
                    mFiles, playlistNames[0]);
            return null;
        }
    }

    private static class AddAllSongsFromQueryTask extends AsyncTask<Void, Void, Integer> {

        private CursorQuery mCursorQuery;
        private String mPlaylistName;
        private AddAllFromQueryListener mQueryListener;

        private AddAllSongsFromQueryTask(CursorQuery query, String playlistName,
                                         AddAllFromQueryListener listener) {
            this.mCursorQuery = query;
            this.mPlaylistName = playlistName;
            this.mQueryListener = listener;
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            // This cursor is only used to count matching rows and is closed straight away. The add
            // is a separate data-source call, made only when at least one row exists.
            Cursor cursor = DataProvider.getPlaylistAudioDataSource().getCursorFromQuery(
                    mCursorQuery);
            int count = cursor != null ? cursor.getCount() : 0;
            if (cursor != null) {
                cursor.close();
            }
            if (count > 0) {
                return DataProvider.getPlaylistAudioDataSource().addAllSongIdsFromQuery(
                        mCursorQuery, mPlaylistName);
            }

            // With a null or empty cursor nothing is added, and the listener receives null rather
            // than zero, so callers must handle a null result.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (mQueryListener != null) {
                mQueryListener.onCompleted(result);
            }
            LogUtil.d(TAG, String.format("onPostExecute playlist name %s", mPlaylistName));
        }
    }

    private static class RemoveSongFromPlaylistTask extends AsyncTask<Long, Void, Void> {

        @Override
        protected Void doInBackground(Long... ids) {

            DataProvider.getPlaylistAudioDataSource().removeFromPlaylistBySongId(ids[0]);
            return null;
        }
    }

    private static class UpdateOrDeleteMissingSongTask extends AsyncTask<Long, Void, Void> {

        @Override
        protected Void doInBackground(Long... longs) {

            long songId = longs[0];
            Song song = DataProvider.getAudioDataSource().getSongDetailById(songId);
            // A song that still exists is kept only when the now-playing table also has a
            // non-blank added date for it. That date is copied onto the song before the update, so
            // the row keeps its stored added date.
            if (song != null) {

                String songAddedDate =
                        DataProvider.getPlaylistAudioDataSource().getSongAddedDateFromNowPlaying(
                                songId);
                if (StringHelper.isNotBlank(songAddedDate)) {
                    song.setDate(songAddedDate);
                    DataProvider.getPlaylistAudioDataSource().updateNowPlaying(song);

                    return null;
                }
            }

            // song no longer found or has no added date: drop it from the playlist
            DataProvider.getPlaylistAudioDataSource().removeFromPlaylistBySongId(songId);
            return null;
        }
    }

    private static class DeleteMissingSongsFromPlaylistAsyncTask extends AsyncTask<Long, Void, Void> {

        @Override
        protected Void doInBackground(Long... longs) {

            Cursor cursor = DataProvider.getPlaylistAudioDataSource().getAllSongIdsCursorFromPlaylist();
            // A null or empty cursor takes the else branch, so moveToFirst and the do-while never
            // read a row that isn't there.
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                // moveToFirst has already placed the cursor on row one, so a do-while handles that
                // row before moveToNext advances. The loop ends when moveToNext returns false
                // after the last row.
                do {

                    Song song =
                            DataProvider.getPlaylistAudioDataSource().readSongDetailFromCursor(
                                    cursor);
                    if (StringHelper.isEmpty(song.getTitle())) {

                        DataProvider.getPlaylistAudioDataSource().removeFromPlaylistBySongId(
                                song.getId());
                    }
                } while (cursor.moveToNext());
                cursor.close();

            } else {
                LogUtil.d(TAG, "Invalid cursor to delete missing songs");
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }

            return null;
        }
    }
}
