/*
 * Builds MediaStore audio queries and turns their cursor rows into Song and Album objects. Most
 * song queries start from getExcludedSelection, which combines the excluded-folder filter from
 * DataProvider with the music flag, so files in excluded folders and non-music files stay out of
 * the results. Methods either run a query and return a cursor or a single object, closing the
 * cursor themselves when they return an object, or return a CursorQuery for the caller to run
 * later. Album lists are read from the song table grouped by album id, with COUNT(album_id) giving
 * each album's song count.
 */
package com.renbevo.app.audio;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renbevo.app.DataProvider;
import com.renbevo.app.protocol.model.Album;
import com.renbevo.app.protocol.model.CursorQuery;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.util.StringHelper;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/*
	Query audio from applications data model to database through content provider
 */
public class AudioDataSource {
    private static final Uri ALBUM_EXTERNAL_URI = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
    private static final Uri SONG_EXTERNAL_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    /**
     * Appended to every excluded selection, and used alone by the year, artist and new-song
     * queries.
     */
    private static final String IS_MUSIC_SELECTION = MediaStore.Audio.Media.IS_MUSIC + "!= 0";

    /**
     * Public so other code can read song rows in this column set; getSongFromMediaStore reads each
     * of these columns by name, so removing one here breaks that mapping.
     */
    public static final String[] SONG_PROJECTION = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.IS_MUSIC,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DATE_ADDED,
            MediaStore.Audio.Media.DATA
    };

    private static final String[] ALBUM_PROJECTION = new String[]{
        BaseColumns._ID,
        MediaStore.Audio.Albums.ALBUM,
        MediaStore.Audio.Albums.ARTIST,
        MediaStore.Audio.Albums.NUMBER_OF_SONGS
    };

    /**
     * getAlbumFromMedia reads the count column by this exact string, so the string must match the
     * projection entry.
     */
    public static final String ALBUM_COUNT = "COUNT(album_id)";

    /**
     * Used with the GROUP BY selections so that each row describes an album; getAlbumFromMedia
     * maps these rows.
     */
    private static final String[] ALBUM_SONG_PROJECTION = new String[]{
        BaseColumns._ID,
        MediaStore.Audio.Media.ALBUM_ID,
        MediaStore.Audio.Media.ALBUM,
        MediaStore.Audio.Media.ARTIST,
        ALBUM_COUNT
    };

    /**
     * Row caps that are appended as a LIMIT to the sort order of the new-album and
     * recent-added-by-album queries.
     */
    private static final int MAX_NEW_ALBUM = 10;
    private static final int RECENT_ADDED_MUSIC_MAX = 40;

    private ContentResolver mContentResolver;

    public AudioDataSource(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }
	
	public Album getAlbumDetailById(long id) {
		Album album = null;

        // Compares the albums table _ID with the quoted id; for example, id 42 gives "_id = '42'".
        String albumSelection = BaseColumns._ID + " = " + "'" + id + "'";

        Cursor cursor = mContentResolver.query(ALBUM_EXTERNAL_URI, ALBUM_PROJECTION, albumSelection, null, null);

        // Only the first row is mapped; a null or empty cursor leaves album null, and null is
        // returned.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToPosition(0);
            album = getAlbum(cursor);
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return album;
	}
	
	public Song getSongDetailById(long songId) {
		Song song = null;
		
		// Goes through getSongsByQuery, so a song that sits in an excluded folder or is not
		// flagged as music is not found, and null is returned.
		Cursor cursor = getSongsByQuery(MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(songId)}, null);
		
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToPosition(0);
			song = getSongFromMediaStore(cursor);
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return song;
	}

	public Song getSongsFromFileUri(Uri uri) {
		try {
			File file = new File(uri.getPath());
			// The canonical path resolves "." and ".." segments and symbolic links, so it can
			// match the stored DATA path exactly.
			String filePath = file.getCanonicalPath();

			return getSongDetailFromFilePath(filePath);
		} catch (Exception e) {
			// Any failure, including a URI with no path, yields null instead of an exception.
			return null;
		}
	}

    public Song getSongDetailFromFilePath(String filePath) {
        // Exact equality on the data column, so the path must match character for character.
        Cursor cursor = getSongsByQuery(MediaStore.Audio.Media.DATA + " = ?",
                new String[]{filePath},
                null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToPosition(0);
            Song song = getSongFromMediaStore(cursor);
            // The cursor is closed here before returning, and for an empty result on the path
            // below.
            cursor.close();
            return song;
        }

        if (cursor != null) {
            cursor.close();
        }

        return null;
    }
	
	/**
	 * Maps a row from the albums table read with ALBUM_PROJECTION; the song count comes from
	 * NUMBER_OF_SONGS.
	 */
	public Album getAlbum(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));

        Album album = new Album();
        album.setId(id);
        album.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM)));

        int colArtist = cursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST);

        String artistName = cursor.getString(colArtist);

        // A blank artist, or the literal "<unknown>", becomes "Unknown".
        if (StringHelper.isBlank(artistName) || StringHelper.equals(artistName, "<unknown>")) {
            album.setArtist("Unknown");
        }
        else {
            album.setArtist(cursor.getString(colArtist));
        }
        album.setNumberSongs(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS)));

        // A placeholder color is requested from the color data source each time a row is mapped.
        album.setPlaceHolderColor(DataProvider.getColorDataSource().generateNewColor());

        return album;
	}

    /**
     * Same mapping as getAlbum, but for grouped song rows read with ALBUM_SONG_PROJECTION. The id
     * comes from ALBUM_ID and the count is that group's COUNT(album_id); for example, an album
     * with 12 matching songs gives 12.
     */
    public Album getAlbumFromMedia(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

        Album album = new Album();
        album.setId(id);
        album.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));

        int colArtist = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);

        String artistName = cursor.getString(colArtist);

        if (StringHelper.isBlank(artistName) || StringHelper.equals(artistName, "<unknown>")) {
            album.setArtist("Unknown");
        }
        else {
            album.setArtist(cursor.getString(colArtist));
        }
        album.setNumberSongs(cursor.getInt(cursor.getColumnIndex(ALBUM_COUNT)));

        album.setPlaceHolderColor(DataProvider.getColorDataSource().generateNewColor());

        return album;
    }
	
	public Song getSongFromMediaStore(Cursor cursor) {
		Song song = new Song();
		song.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
		song.setId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
		song.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
		song.setAlbum(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));

        int artistIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
        String artistName = cursor.getString(artistIndex);
        // Here "<unknown>" is matched ignoring case, while an empty or null artist is stored
        // unchanged.
        if (!TextUtils.isEmpty(artistName) && artistName.equalsIgnoreCase("<unknown>"))
			song.setArtist("Unknown");
		else
        	song.setArtist(cursor.getString(artistIndex));
		song.setAlbumId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
		// DATE_ADDED is stored as the modified date, in the seconds the media store uses.
		song.setModifiedDate(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)));
        
        song.setPlaceHolderColor(DataProvider.getColorDataSource().generateNewColor());

        song.setData(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
		
		return song;
	}
	
	/**
	 * Every query made here is ANDed onto getExcludedSelection, and a null or blank selection
	 * leaves just that filter. For example, the selection "_id=?" becomes "<excluded> AND _id=?",
	 * with the arguments bound in order.
	 */
	private Cursor getSongsByQuery(String selection, String[] selectionArgs, String sortOrder) {
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append(getExcludedSelection());

		if (StringHelper.isNotBlank(selection)) {
			selectionBuilder.append(" AND ");
			selectionBuilder.append(selection);
		}

		return mContentResolver.query(
			SONG_EXTERNAL_URI, 
			SONG_PROJECTION, 
            selectionBuilder.toString(),
			selectionArgs, 
			sortOrder);
	}
	
	/**
	 * Counts by running the full title-sorted song query and reading its row count.
	 */
	public int getAllSongsCount() {
		int songCount = 0;
		Cursor cursor = getAllSongs();
		
		if (cursor != null) {
			songCount = cursor.getCount();
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return songCount;
	}
		
	public Cursor getAllSongs() {		
		return getSongsByQuery(null, null, MediaStore.Audio.Media.TITLE + " ASC");
	}

	public Cursor searchSongCursor(String searchKey) {
		String selection = MediaStore.Audio.Media.TITLE + " LIKE ?";
		// Wrapping the key in % makes this a substring match on the title, so "love" matches
		// "Lovely".
		return getSongsByQuery(selection, new String[]{"%" + searchKey + "%"}, MediaStore.Audio.Media.TITLE + " ASC");
	}

    public Cursor searchAlbum(String searchKey) {
        // The ") GROUP BY (album_id" tail relies on the provider putting the selection inside
        // parentheses in its WHERE clause. This closes that group and adds GROUP BY album_id,
        // giving one row per album; the ? binds the album-name pattern.
        String selection = getExcludedSelection() + " AND album LIKE ? ) GROUP BY (album_id";

        return mContentResolver.query(
                SONG_EXTERNAL_URI,
                ALBUM_SONG_PROJECTION,
                selection,
                new String[]{"%" + searchKey + "%"},
                MediaStore.Audio.Media.ALBUM + " ASC"
        );
    }

	Cursor getSongsCursorByArtistName(String artistName) {
		String inputWhere = MediaStore.Audio.Media.ARTIST + " LIKE ?";

        String[] inputWhereArgs = new String[] {
                "%" + artistName + "%"
        };

		return getSongsByQuery(inputWhere, inputWhereArgs, null);
	}

	Cursor getCursorFromQuery(CursorQuery cursorQuery) {
		// Runs a prebuilt CursorQuery against this data source's resolver.
		return cursorQuery.getCursor(mContentResolver);
	}
	
	public Bitmap getAlbumArt(long albumId) {
		Bitmap bm = null;

        // Same album-art URI lookup as AlbumUtil.getAlbumArt; any failure to open the artwork
        // returns null.
        Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
        Uri uri = ContentUris.withAppendedId(artworkUri, albumId);
        try {
        	bm = MediaStore.Images.Media.getBitmap(mContentResolver, uri);
        }
        catch (Exception e) {
        	// no album art available, fall through to null
        }

        return bm;

	}

    public CursorQuery getAlbumsQuery() {
        // Uses the same GROUP BY tail as searchAlbum to list every album, sorted by album name.
        String selection = getExcludedSelection() + ") GROUP BY (album_id";

        return new CursorQuery(SONG_EXTERNAL_URI, ALBUM_SONG_PROJECTION)
                .setSelection(selection)
                .setSortOrder(MediaStore.Audio.Media.ALBUM + " ASC");
    }

    public CursorQuery getAllSongsQuery(boolean isHasPlaying) {
        String selection = getExcludedSelection();

        String sortOrder;

        // With isHasPlaying the rows come back shuffled by RANDOM(); otherwise they are sorted by
        // title.
        if (isHasPlaying)
            sortOrder = "RANDOM()";
        else
            sortOrder = MediaStore.Audio.Media.TITLE + " ASC";

        return new CursorQuery(SONG_EXTERNAL_URI, SONG_PROJECTION)
                .setSelection(selection)
                .setSortOrder(sortOrder);
    }

    public CursorQuery getRecentAddedSongsByAlbumQuery() {
        String selection = getExcludedSelection() + " AND " +
                MediaStore.Audio.Media.DATE_ADDED + "<?) GROUP BY (album_id";

        // DATE_ADDED is in seconds, so the current milliseconds are divided by 1000; for example,
        // 1700000000123 becomes 1700000000.
        String[] selectionArgs = new String[] {"" + Calendar.getInstance().getTimeInMillis() / 1000};

        // The LIMIT is appended to the ORDER BY text. The format gives "_id limit 40", so rows
        // come newest first, ties are broken by id, and at most 40 rows return.
        String sortOrder = MediaStore.Audio.Media.DATE_ADDED + " DESC, " + String.format("%s limit " +
                Integer.toString(RECENT_ADDED_MUSIC_MAX), MediaStore.Audio.Media._ID);

        return new CursorQuery(SONG_EXTERNAL_URI, SONG_PROJECTION)
                .setSelection(selection)
                .setSelectionArgs(selectionArgs)
                .setSortOrder(sortOrder);
    }

    public CursorQuery getNewAlbumsQuery() {
        String selection = getExcludedSelection() + " ) GROUP BY (album_id";

        // Newest year first, and at most MAX_NEW_ALBUM (10) album rows.
        String sortOrder = MediaStore.Audio.Media.YEAR + " DESC, " +
                String.format("%s limit " + Integer.toString(MAX_NEW_ALBUM), MediaStore.Audio.Media._ID);

        return new CursorQuery(SONG_EXTERNAL_URI, ALBUM_SONG_PROJECTION)
                .setSelection(selection)
                .setSortOrder(sortOrder);
    }

    public CursorQuery getRecentAddedSongsQuery(Date date, int maxSong) {
        // Like the by-album version but ungrouped: songs added before the given date, capped at
        // maxSong rows.
        String selection = getExcludedSelection() + " AND " +
                MediaStore.Audio.Media.DATE_ADDED + "<?";

        String[] selectionArgs = new String[] {"" + date.getTime() / 1000};

        String sortOrder = MediaStore.Audio.Media.DATE_ADDED + " DESC, " + String.format("%s limit " +
                Integer.toString(maxSong), MediaStore.Audio.Media._ID);

        return new CursorQuery(SONG_EXTERNAL_URI, SONG_PROJECTION)
                .setSelection(selection)
                .setSelectionArgs(selectionArgs)
                .setSortOrder(sortOrder);
    }

    public CursorQuery getNewSongsQuery(int maxSong) {
        // Filters on the music flag only, without the excluded-folder selection.
        String sortOrder = MediaStore.Audio.Media.YEAR + " DESC, " +
                String.format("%s limit " + Integer.toString(maxSong), MediaStore.Audio.Media._ID);

        return new CursorQuery(SONG_EXTERNAL_URI, SONG_PROJECTION)
                .setSelection(IS_MUSIC_SELECTION)
                .setSortOrder(sortOrder);
    }

    public CursorQuery getSongsByYearQuery(int fromYear, int toYear, int maxSong) {
        // BETWEEN includes both ends, so fromYear 1990 and toYear 1999 return songs from 1990
        // through 1999.
        String selection = IS_MUSIC_SELECTION + " AND " + MediaStore.Audio.Media.YEAR + " BETWEEN ? AND ?";

        String[] selectionArgs = new String[] {String.valueOf(fromYear), String.valueOf(toYear)};

        String sortOrder = MediaStore.Audio.Media.YEAR + " DESC, " +
                String.format("%s limit " + Integer.toString(maxSong), MediaStore.Audio.Media._ID);

        return new CursorQuery(SONG_EXTERNAL_URI, SONG_PROJECTION)
                .setSelection(selection)
                .setSelectionArgs(selectionArgs)
                .setSortOrder(sortOrder);
    }

    public CursorQuery getSongsBeforeYearQuery(int fromYear, int maxSong) {
        // Strictly before fromYear, so 1990 returns songs from 1989 and earlier.
        String selection = IS_MUSIC_SELECTION + " AND " + MediaStore.Audio.Media.YEAR + "<?";

        String[] selectionArgs = new String[] {"" + fromYear};

        String sortOrder = MediaStore.Audio.Media.YEAR + " DESC, " +
                String.format("%s limit " + Integer.toString(maxSong), MediaStore.Audio.Media._ID);

        return new CursorQuery(SONG_EXTERNAL_URI, SONG_PROJECTION)
                .setSelection(selection)
                .setSelectionArgs(selectionArgs)
                .setSortOrder(sortOrder);
    }

    public CursorQuery getSongsByAlbumIdQuery(long albumId) {
        // The album id is written into the selection text; for example, 7 gives "<excluded> AND
        // album_id=7".
        String selection = getExcludedSelection() + " AND " +
                MediaStore.Audio.Media.ALBUM_ID + "=" + albumId;

        return new CursorQuery(SONG_EXTERNAL_URI, SONG_PROJECTION)
                .setSelection(selection)
                .setSortOrder(MediaStore.Audio.Media.TITLE + " ASC");
    }

    public CursorQuery getSongsByArtistQuery(String artistName) {
        String selection = IS_MUSIC_SELECTION + " AND " + MediaStore.Audio.Media.ARTIST + " LIKE ?";

        String[] selectionArgs = new String[] {"%" + artistName + "%"};

        // No sort order is set, so the provider's default order applies.
        return new CursorQuery(SONG_EXTERNAL_URI, SONG_PROJECTION)
                .setSelection(selection)
                .setSelectionArgs(selectionArgs);
    }

    /**
     * For example, the exclude selection "_data NOT LIKE '/music/tmp%'" gives "_data NOT LIKE
     * '/music/tmp%' AND is_music!= 0"; with no exclusions the result is just "is_music!= 0".
     */
    public String getExcludedSelection() {
        String folderSelection = DataProvider.getExcludeDataSource().getExcludeQuerySelection();

        String excludedSelection;

        // The AND joiner is added only when a folder filter exists, so an empty filter leaves no
        // dangling AND.
        if (StringHelper.isNotEmpty(folderSelection)) {
            excludedSelection = folderSelection + " AND ";
        }
        else {
            excludedSelection = "";
        }

        excludedSelection += IS_MUSIC_SELECTION;

        return excludedSelection;
    }

}
