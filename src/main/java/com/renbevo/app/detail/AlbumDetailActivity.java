/*
 * Album detail screen built on BaseDetailActivity. newIntent packs the album's title, id, artist,
 * track count and placeholder colour into extras, and the overridden hooks read them back: the id
 * drives the artwork lookup and the song query, and the names and count fill the list header. The
 * header shows the album's stored artwork, or a default album drawable tinted with the placeholder
 * colour when no artwork is found.
 */
package com.renbevo.app.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.adapter.DetailListAdapter;
import com.renbevo.app.audio.AlbumUtil;
import com.renbevo.app.protocol.model.Album;
import com.renbevo.app.protocol.model.CursorQuery;
import com.renbevo.app.protocol.model.CustomColor;
import com.renbevo.app.util.BitmapUtil;
import com.renbevo.app.util.ResourceUtil;

public class AlbumDetailActivity extends BaseDetailActivity {

    private static final String KEY_ALBUM_ID = "key-album-id";
    private static final String KEY_ALBUM_NAME = "key-album-name";
    private static final String KEY_ARTIST_NAME = "key-artist-name";

    public static Intent newIntent(Context context, Album album) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        intent.putExtra(KEY_ALBUM_NAME, album.getTitle());
        intent.putExtra(KEY_ALBUM_ID, album.getId());
        intent.putExtra(KEY_ARTIST_NAME, album.getArtist());
        // The count and colour keys come from the base class, so these extras share their names
        // with the other detail screens.
        intent.putExtra(KEY_NUMBER_OF_SONGS, album.getNumberSongs());
        intent.putExtra(KEY_PLACE_HOLDER_COLOR, album.getPlaceHolderColor());
        return intent;
    }

    @Override
    protected void addHeaderArt(ImageView backdrop) {
        Bitmap artwork = AlbumUtil.getAlbumArt(getContentResolver(), getAlbumId());
        // With no album art, the default drawable is tinted using the CustomColor carried in the
        // intent instead.
        if (null != artwork) {
            backdrop.setImageBitmap(artwork);
        } else {
            int drawableId = R.drawable.ic_default_album;
            CustomColor color = getIntent().getParcelableExtra(KEY_PLACE_HOLDER_COLOR);
            BitmapUtil.setLayerDrawableGradientColor(this, backdrop, drawableId, color);
        }
    }

    protected DetailListAdapter.HeaderInfo getHeaderInfo() {
        Intent intent = getIntent();
        String albumName = intent.getStringExtra(KEY_ALBUM_NAME);
        String artistName = intent.getStringExtra(KEY_ARTIST_NAME);
        // A missing count becomes 0 before it is turned into the header's song-count text.
        int count = intent.getIntExtra(KEY_NUMBER_OF_SONGS, 0);
        String countString = ResourceUtil.getSongCountString(getResources(), count);
        return new DetailListAdapter.HeaderInfo(albumName, artistName, countString);
    }

    protected CursorQuery getCursorQuery() {
        // A fresh query is built on every call, and the base class calls this for loading,
        // queueing, playlist additions and play-all alike.
        return DataProvider.getAudioDataSource().getSongsByAlbumIdQuery(getAlbumId());
    }

    public long getAlbumId() {
        // Returns 0 when the intent carries no album id.
        return getIntent().getLongExtra(KEY_ALBUM_ID, 0);
    }
}
