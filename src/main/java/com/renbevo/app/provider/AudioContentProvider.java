/*
 * Turns queries on the device's external audio table into lists of AudioDetail objects, and can
 * also scan storage for files directly. Each search and listing method builds a selection, its
 * arguments and a sort text, then hands them to getAudios, which runs one query, keeps only rows
 * flagged as music and closes the cursor. The capped listings put a trailing limit clause after
 * the _id tie-breaker in the sort text. getDeviceAudios takes a separate path: walkdir recurses
 * through folders, isValidMusic picks files by extension and fetchAudioDetails reads their tags
 * with MediaMetadataRetriever.
 */
package com.renbevo.app.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renbevo.app.model.AudioDetail;
import com.renbevo.app.util.ThemeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Retrieve data from Audio Content Provider
 */

@EBean
public class AudioContentProvider {
    /**
     * Source of the ContentResolver used by getAudios; set once in the constructor.
     */
    private Context mContext;

    public AudioContentProvider(Context context)  {
        mContext = context;
    }

    /**
     * Matches titles containing the text anywhere: searchSong("love") binds "%love%". Because the
     * text is a bound argument, quotes in it need no escaping, but % or _ typed by the user still
     * act as wildcards.
     */
    public List<AudioDetail> searchSong(String searchSong) {
        String selection = MediaStore.Audio.Media.TITLE + " LIKE ?";
        return  getAudios(selection, new String[]{"%" + searchSong + "%"}, null);
    }

    /**
     * The pattern has only a trailing %, so this is a prefix match: "Gre" binds "Gre%" and finds
     * albums whose names start with it.
     */
    public List<AudioDetail> searchAlbum(String searchAlbum) {
        String selection = MediaStore.Audio.Media.ALBUM + " LIKE ?";
        return  getAudios(selection, new String[]{searchAlbum + "%"}, null);
    }

    /**
     * Contains-match on the artist column, so "Ann" also returns songs credited to a longer name
     * that contains it; AudioProvider.loadArtistAudios calls this once per artist name.
     */
    public List<AudioDetail> getAudioByArtist(String artist) {
        String selection = MediaStore.Audio.Media.ARTIST + " LIKE ?";
        return  getAudios(selection, new String[]{"%" + artist + "%"}, null);
    }

    public List<AudioDetail> getAudioByAlbumId(long albumId) {
        // The id is a long, so splicing it straight into the selection gives text such as
        // "album_id=42" with no bound arguments.
        String selection = MediaStore.Audio.Media.ALBUM_ID + "=" + albumId;
        return  getAudios(selection, null, null);
    }

    public List<AudioDetail> getRecentAddedAudios(Date date, int limit) {
        // Keeps rows added before the given moment, newest first; integer division drops the
        // millisecond part, so 90,500 ms becomes the argument "90".
        String selection = MediaStore.Audio.Media.DATE_ADDED + "<?";
        // date_added is in seconds.
        String[] selectionArgs = {"" + date.getTime() / 1000};
        //Sort the result in the descending order of date added
        String sortOrder = MediaStore.MediaColumns.DATE_ADDED + " DESC, "
                + String.format("%s limit " + Integer.toString(limit),
                MediaStore.Audio.Media._ID);
        // With limit 20 the sort text reads "date_added DESC, _id limit 20"; the cap counts rows
        // before getAudios drops non-music ones, so fewer than limit may come back.
        return getAudios(selection, selectionArgs, sortOrder);
    }

    /**
     * Every audio row, highest year first, capped at limit by the same limit clause inside the
     * sort text.
     */
    public List<AudioDetail> getNewMusic(int limit) {
        //Sort the result in the descending order of year
        String sortOrder = MediaStore.Audio.Media.YEAR + " DESC, "
                + String.format("%s limit " + Integer.toString(limit),
                MediaStore.Audio.Media._ID);
        return getAudios(null, null, sortOrder);
    }

    /**
     * BETWEEN is inclusive at both ends: 1990 and 1999 keep the years 1990 through 1999.
     */
    public List<AudioDetail> getAudioByYear(int startYear, int endYear, int limit) {
        String selection = MediaStore.Audio.Media.YEAR + " BETWEEN ? AND ?";
        String[] selectionArgs = {String.valueOf(startYear), String.valueOf(endYear)};
        //Sort the result in the descending order of year
        String sortOrder = MediaStore.Audio.Media.YEAR + " DESC, "
                + String.format("%s limit " + Integer.toString(limit),
                MediaStore.Audio.Media._ID);
        return getAudios(selection, selectionArgs, sortOrder);
    }

    /**
     * startYear works as an exclusive upper bound here: 2000 keeps the years up to 1999.
     */
    public List<AudioDetail> getAudioBeforeYear(int startYear, int limit) {
        String selection = MediaStore.Audio.Media.YEAR + "<?";
        String[] selectionArgs = {startYear + ""};
        //Sort the result in the descending order of year
        String sortOrder = MediaStore.Audio.Media.YEAR + " DESC, "
                + String.format("%s limit " + Integer.toString(limit),
                MediaStore.Audio.Media._ID);
        return getAudios(selection, selectionArgs, sortOrder);
    }

    /**
     * Fixed cap of 10 rows in ascending title order, counted before non-music rows are dropped.
     */
    public List<AudioDetail> getFirstAudios() {
        //Sort the result in the ascending order of title
        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC, "
                + String.format("%s limit " + Integer.toString(10),
                MediaStore.Audio.Media._ID);
        return getAudios(null, null, sortOrder);
    }

    /**
     * Shared back end for every list above: selection and selectionArgs may be null for all rows,
     * and sortOrder may be null for the provider's default order. Returns an empty list, not null,
     * when the query gives no cursor or no rows.
     */
    public List<AudioDetail> getAudios(String selection, String[] selectionArgs,
                                       String sortOrder) {
        ContentResolver contentResolver = mContext.getContentResolver();
        // Only these columns are fetched; getColumnIndex returns -1 for any column left out of
        // this array.
        String[] projections = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.IS_MUSIC,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DATE_ADDED
        };

        Cursor cursor = contentResolver.query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projections,
                        selection, selectionArgs, sortOrder);

        List<AudioDetail> audios = new ArrayList<>();
        // moveToFirst is false on an empty result, which skips the do-while so no read happens
        // before a row exists.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                AudioDetail audioDetail = new AudioDetail();
                int audioIsMusic = cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC);
                // Rows whose IS_MUSIC is 0 are skipped entirely, so the list can be shorter than
                // the cursor.
                if (cursor.getInt(audioIsMusic) != 0) {
                    int audioTitle = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                    audioDetail.setTitle(cursor.getString(audioTitle));

                    int audioId = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                    audioDetail.setId(cursor.getLong(audioId));

                    int audioDuration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                    audioDetail.setDuration(cursor.getLong(audioDuration));

                    int audioAlbum = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                    audioDetail.setAlbum(cursor.getString(audioAlbum));

                    int audioArtist = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                    String title = cursor.getString(audioArtist);
                    // The provider's "<unknown>" placeholder, matched case-insensitively, is shown
                    // as "Unknown Artist"; a null or empty artist is stored unchanged.
                    if (!TextUtils.isEmpty(title) && title.equalsIgnoreCase("<unknown>")) {
                        audioDetail.setArtist("Unknown Artist");
                    } else {
                        audioDetail.setArtist(cursor.getString(audioArtist));
                    }

                    int audioAlbumId = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                    audioDetail.setAlbumId(cursor.getLong(audioAlbumId));

                    // DATE_ADDED, in seconds, is what is stored as the modified date.
                    audioDetail.setModifiedDate(cursor.getLong(cursor.getColumnIndex(
                            MediaStore.Audio.Media.DATE_ADDED)));
                    // Each item gets its own random placeholder colour, so the same song can
                    // differ from one call to the next.
                    audioDetail.setPlaceHolderColor(ThemeUtil.getRandomColor());

                    audios.add(audioDetail);
                }
            }while(cursor.moveToNext());
        }

        // Closed whenever a cursor was returned, including an empty one.
        if(cursor!=null)
            cursor.close();

        return audios;
    }

    /**
     * Walks the whole tree under /sdcard and returns one AudioDetail per file that isValidMusic
     * accepts, in the order walkdir visits them; nothing is read from MediaStore here.
     */
    public List<AudioDetail> getDeviceAudios(File dr) {
        List<AudioDetail> audios = new ArrayList<>();
        File home = new File("/sdcard");
        walkdir(home, audios);
        return audios;
    }

    /**
     * Depth-first: a subfolder is fully walked before the next entry of its parent. listFiles
     * returns null for folders it cannot read, and those are skipped silently. Results are
     * appended to the caller's list.
     */
    public void walkdir(File dir, List<AudioDetail> audioLists) {
        File listFile[] = dir.listFiles();

        if (listFile != null) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    walkdir(listFile[i], audioLists);
                } else {
                    if (isValidMusic(listFile[i].getName())) {
                        AudioDetail audio = new AudioDetail();
                        audio.setAbsolutePath(listFile[i].getAbsolutePath());
                        // The path is set before the tag read, so it is present even when
                        // fetchAudioDetails leaves other fields null.
                        fetchAudioDetails(audio, listFile[i].getAbsolutePath());
                        audioLists.add(audio);
                    }
                }
            }
        }
    }

    /**
     * Title and album come straight from the tags and stay null when a tag is absent; release
     * frees the retriever after all three reads.
     */
    private void fetchAudioDetails(AudioDetail audio, String file) {
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        metaRetriever.setDataSource(file);
        String title = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        audio.setTitle(title);
        String sDur = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // The whole length in milliseconds; a file without the tag keeps the default.
        if (sDur != null) {
            // A tag value of "215000" becomes 215000 ms.
            audio.setDuration(Long.valueOf(sDur));
        }

        String mAlbum = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
        audio.setAlbum(mAlbum);
        metaRetriever.release();
    }

    /**
     * Splits the name on dots and tests the last piece: "song.mp3" gives ["song", "mp3"] and
     * passes, "notes" gives ["notes"] and fails. The test uses case-sensitive contains, so "a.MP3"
     * fails.
     */
    private boolean isValidMusic(String string) {
        boolean isMp3;
        String msqPattern = "mp3";
        String[] extension = string.split("\\.");

        if (extension != null && extension.length != 0 && extension[extension.length - 1]
                != null && extension[extension.length - 1].contains(msqPattern)) {
            isMp3 = true;
        } else {
            isMp3 = false;
        }

        return isMp3;
    }

}
