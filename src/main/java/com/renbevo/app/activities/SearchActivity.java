/*
 * Live search screen: every change to the toolbar search text either starts loader 0 with that
 * text or clears the list, and the finished result is flattened into header and item rows for the
 * adapter. onCreate restores the previous query, onSetupActivity builds the list and adapter, and
 * onCreateOptionsMenu opens the search field and puts the restored query back into it. Through
 * loadDataInBackground, loadSearchResult gathers matching artists, albums and songs.
 * onLoaderResult passes that result through constructSearchItems to the adapter. Tapping an album
 * or artist opens its detail screen and closes this one, and collapsing the search field also
 * closes it.
 */
package com.renbevo.app.activities;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.adapter.SearchAdapter;
import com.renbevo.app.protocol.model.Album;
import com.renbevo.app.protocol.model.Artist;
import com.renbevo.app.protocol.model.SearchItem;
import com.renbevo.app.protocol.model.SearchResult;
import com.renbevo.app.protocol.model.SearchType;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends LoaderActivity implements SearchAdapter.OnSearchItemClickListener {

    /**
     * Key for the query text kept across recreation, written in onSaveInstanceState and read in
     * onCreate.
     */
    private static final String BUNDLE_KEY_QUERY = "QUERY";
    /**
     * Key for the loader argument that carries the typed text from onTextChanged to
     * loadDataInBackground.
     */
    private static final String KEY_SEARCH_INPUT = "key_search_input";

    private SearchAdapter mSearchAdapter;
    private RecyclerView mSearchListView;
    private SearchView mSearchView;

    /**
     * Used only to refill the search field when the menu is built; it starts empty and changes
     * only when saved state is restored, never while typing.
     */
    private String query = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state exists only when the activity is being recreated, so a fresh launch keeps
        // the empty query.
        if (savedInstanceState != null) {
            query = savedInstanceState.getString(BUNDLE_KEY_QUERY);
        }
    }

    @Override
    protected void onSetupActivity() {
        setContentView(R.layout.activity_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        mSearchListView = (RecyclerView) findViewById(R.id.searchListView);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mSearchListView.setLayoutManager(layoutManager);

        mSearchAdapter = new SearchAdapter(this);
        mSearchListView.setAdapter(mSearchAdapter);
        mSearchAdapter.setOnSearchItemClickListener(this);
    }

    @Override
    public void onPause() {
        // The scroll listener is removed here and added again in onPostResume, so it is attached
        // only while the screen is in the foreground.
        removeViewOnScrollListener(mSearchListView);
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        addViewOnScrollListener(mSearchListView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_music_search, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        // Collapsing the search action closes the whole screen, because the search field is its
        // only input; returning true lets the expand and collapse go ahead.
        MenuItemCompat.OnActionExpandListener onActionExpandListener = new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                finish();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }
        };

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, onActionExpandListener);

        mSearchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        SearchView.OnQueryTextListener queryTextChangeListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit is consumed and ignored, because results already follow each change in
                // onQueryTextChange.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                onTextChanged(query);
                return true;
            }
        };

        mSearchView.setOnQueryTextListener(queryTextChangeListener);
        // The search field is opened as soon as the menu exists, and the restored query is put
        // back without submitting it.
        searchMenuItem.expandActionView();
        mSearchView.setQuery(query, false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the field's live text rather than the query field, which typing never updates.
        outState.putString(BUNDLE_KEY_QUERY, mSearchView.getQuery().toString());
    }

    @Override
    protected Object loadDataInBackground(int loaderId, Bundle optionalData) {
        // The text comes from the bundle that onTextChanged passed to startLoader.
        return loadSearchResult(optionalData.getString(KEY_SEARCH_INPUT));
    }

    @Override
    protected void onLoaderResult(int loaderId, Object data) {
        // A null result leaves whatever the adapter already shows.
        if (data != null) {
            SearchResult searchResult = (SearchResult) data;
            List<SearchItem> searchItems = constructSearchItems(searchResult);
            mSearchAdapter.setResult(searchResult, searchItems);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_search) {
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
            searchView.setIconified(false);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void onTextChanged(String query) {
        // Any non-empty text starts a search; null or empty text clears the list by giving the
        // adapter null for both the result and the rows.
        if (!TextUtils.isEmpty(query) && query.length() >= 1) {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_SEARCH_INPUT, query);
            startLoader(0, bundle);
        } else {
            mSearchAdapter.setResult(null, null);
        }
    }

    /**
     * Artists come back as a list of names from the music manager, while albums and songs stay as
     * cursors from the audio data source; all three go into one SearchResult.
     */
    private SearchResult loadSearchResult(String query) {
        List<String> artists = mMusicManager.getArtistBySearch(query);
        Cursor albums = DataProvider.getAudioDataSource().searchAlbum(query);
        Cursor songs = DataProvider.getAudioDataSource().searchSongCursor(query);

        return new SearchResult(artists, albums, songs);
    }

    /**
     * Builds one row list with a header before each group that has matches. Example: 2 artists, 3
     * albums and 1 song give [header, artist, artist, header, album, album, album, header, song],
     * with album start 4 and song start 8. Album and song rows carry only their type, so the row
     * data stays in the cursors and the recorded start positions mark where each run begins.
     */
    private List<SearchItem> constructSearchItems(SearchResult searchResult) {
        List<String> artistList = searchResult.getArtistList();
        Cursor albums = searchResult.getAlbums();
        Cursor songs = searchResult.getSongs();
        List<SearchItem> searchItems = new ArrayList<>();

        if (artistList != null && !artistList.isEmpty()) {
            SearchItem headerItem = new SearchItem(SearchType.HEADER);
            headerItem.setTitle(getString(R.string.filter_artist));
            searchItems.add(headerItem);

            // A name whose artist lookup returns null gets no row, so the artist header can be
            // followed by fewer rows than names, or by none.
            for (String artistName : artistList) {
                SearchItem searchItem = new SearchItem(SearchType.ARTIST);
                searchItem.setTitle(artistName);
                Artist artist = mMusicManager.getArtistByName(artistName);
                if (artist != null) {
                    searchItem.setArtist(artist);
                    searchItems.add(searchItem);
                }
            }
        }

        if (albums != null && albums.getCount() > 0) {
            SearchItem headerItem = new SearchItem(SearchType.HEADER);
            headerItem.setTitle(getString(R.string.filter_album));
            searchItems.add(headerItem);
            // Recorded after the header is added, so it is the index of the first album row.
            searchResult.setAlbumStartPosition(searchItems.size());

            for (int i = 0; i < albums.getCount(); i++) {
                searchItems.add(new SearchItem(SearchType.ALBUM));
            }
        }

        if (songs != null && songs.getCount() > 0) {
            SearchItem headerItem = new SearchItem(SearchType.HEADER);
            headerItem.setTitle(getString(R.string.filter_song));
            searchItems.add(headerItem);
            // Same rule as for albums: the index of the first song row, counted after every artist
            // and album row.
            searchResult.setSongStartPosition(searchItems.size());

            for (int i = 0; i < songs.getCount(); i++) {
                searchItems.add(new SearchItem(SearchType.SONG));
            }
        }

        return searchItems;
    }

    @Override
    public void onSongClicked(View view, Song song) {
        // Song taps open the action view anchored on the tapped row, and the search screen stays
        // open.
        showActionView(view, song);
    }

    @Override
    public void onAlbumClicked(Album album) {
        // The search screen is closed after the album detail is opened.
        navigateToAlbumDetail(album, null);
        finish();
    }

    @Override
    public void onArtistClicked(Artist artist) {
        navigateToArtistDetail(artist, null);
        finish();
    }

    @Override
    public void onLoadArtistImage(ImageView holder, Artist artist) {
        String imageUrl = artist.getImageUrl();

        // A blank or missing URL leaves the image view unchanged.
        if (StringHelper.isNotBlank(imageUrl)) {
            loadImageFromURL(imageUrl, holder);
        }
    }

    @Override
    public boolean isSliderExpanded() {
        return false;
    }
}
