/*
 * Genre detail screen. newIntent stores the genre's name, id and song count. The header text comes
 * from the name and count, and the song query comes from the id. The header art is a combined
 * image that CombinedImageLoader builds from the songs of that same query.
 */
package com.renbevo.app.detail;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.renbevo.app.DataProvider;
import com.renbevo.app.adapter.DetailListAdapter;
import com.renbevo.app.playlist.CombinedImageLoader;
import com.renbevo.app.protocol.model.CursorQuery;
import com.renbevo.app.protocol.model.Genres;
import com.renbevo.app.util.ResourceUtil;

public class GenresDetailActivity extends BaseDetailActivity {

    private static final String KEY_GENRES_ID   = "key-genres-id";
    private static final String KEY_GENRES_NAME = "key-genres-name";

    public static Intent newIntent(Context context, Genres genres) {
        Intent intent = new Intent(context, GenresDetailActivity.class);
        intent.putExtra(KEY_GENRES_NAME, genres.getName());
        intent.putExtra(KEY_GENRES_ID, genres.getGenreId());
        intent.putExtra(KEY_NUMBER_OF_SONGS, genres.getCount());
        return intent;
    }

    @Override
    protected void addHeaderArt(ImageView backdrop) {
        CombinedImageLoader imageLoader = new CombinedImageLoader(this);
        // Builds its own copy of the list query, so the art draws from the same songs the list
        // shows.
        imageLoader.loadBitmap(backdrop, getCursorQuery(), true);
    }

    protected DetailListAdapter.HeaderInfo getHeaderInfo() {
        String genresName = getGenresName();
        // A missing count becomes 0 before it is turned into the header's song-count text.
        int count = getIntent().getIntExtra(KEY_NUMBER_OF_SONGS, 0);
        String countString = ResourceUtil.getSongCountString(getResources(), count);
        return new DetailListAdapter.HeaderInfo(genresName, countString);
    }

    protected CursorQuery getCursorQuery() {
        // A missing genre id falls back to 0 in the query.
        return DataProvider.getGenresDataSource().getGenresSongsQuery(
                getIntent().getLongExtra(KEY_GENRES_ID, 0));
    }

    public String getGenresName() {
        return getIntent().getStringExtra(KEY_GENRES_NAME);
    }
}
