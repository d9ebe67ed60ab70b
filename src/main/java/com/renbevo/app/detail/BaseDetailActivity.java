/*
 * Shared skeleton for detail screens that list the songs of one query. onSetupActivity inflates
 * the layout, wires the play-all button, toolbar, sliding dashboard panel and list, asks the
 * subclass for header art, and starts a loader with the subclass query. onLoaderResult then
 * installs a DetailListAdapter, or an empty-state adapter. Play-all, queue and add-to-playlist
 * actions each call getCursorQuery again and pass the result on. Playlist dialogs carry the query
 * in a Bundle under KEY_SONG_QUERY, so the dialog callbacks can tell requests started here from
 * ones the superclass handles.
 */
package com.renbevo.app.detail;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.renbevo.app.DataProvider;
import com.renbevo.app.ManagerFactory;
import com.renbevo.app.R;
import com.renbevo.app.activities.CursorLoaderActivity;
import com.renbevo.app.adapter.DetailListAdapter;
import com.renbevo.app.adapter.EmptyAdapter;
import com.renbevo.app.adapter.RecyclerViewCursorAdapter;
import com.renbevo.app.fragment.dialog.AddToPlaylistDialogFragment;
import com.renbevo.app.libs.SlidingUpPanelView;
import com.renbevo.app.protocol.model.CursorQuery;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.provider.MusicContentProvider;
import com.renbevo.app.util.ThemeUtil;

public abstract class BaseDetailActivity extends CursorLoaderActivity implements
		DetailListAdapter.OnFavoriteAdapterCallback {

	/**
	 * Its presence in a dialog's extras routes onCreatePlaylistClicked, onPlaylistItemClicked and
	 * onPlaylistCreated to this class's handling.
	 */
	private static final String KEY_SONG_QUERY = "key-song-query";
	/**
	 * Package-private, so subclasses in this package can use these names as intent extra keys.
	 */
	static final String KEY_NUMBER_OF_SONGS = "key-number-of-songs";
	static final String KEY_PLACE_HOLDER_COLOR = "key-place-holder-color";
	private RecyclerView mPlaylistItemListView;
	private SlidingUpPanelView mSlidingUpPanelView;

	@Override
	protected void onSetupActivity() {
		setContentView(R.layout.activity_music_list);
		FloatingActionButton playAllButton = (FloatingActionButton) findViewById(R.id.floatingActionButton);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		mPlaylistItemListView = (RecyclerView) findViewById(R.id.playlistItemListView);
		ImageView backdrop = (ImageView) findViewById(R.id.backdrop);
		mSlidingUpPanelView = (SlidingUpPanelView) findViewById(R.id.musicListSlidingLayout);
		// Only the button and toolbar are null-checked; the panel and list are used
		// unconditionally, so the layout must provide them.
		if (playAllButton != null) {
			playAllButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onPlayAllClicked();
				}
			});
			playAllButton
					.setBackgroundTintList(ThemeUtil.getAccentColorStateList(this));
		}

		if (toolbar != null) {
			setSupportActionBar(toolbar);
			toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}

		mSlidingUpPanelView.setPanelSlideListener(this);
		mPlaylistItemListView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		mPlaylistItemListView.setLayoutManager(layoutManager);

		// Header art is requested before the loader starts, so any subclass state these hooks need
		// must be set before calling this method.
		addHeaderArt(backdrop);
		showDashboardFragment();

		// Loader id 0; its cursor arrives in onLoaderResult.
		startLoader(0, getCursorQuery());
		// Sizes the panel right away, so it starts hidden when the dashboard is hidden.
		changePanelState(ManagerFactory.getNowPlayingManager()
				.isDashboardHidden());

	}

	@Override
	public void onPause() {
		// The scroll listener is removed on pause and re-added in onPostResume, so it is attached
		// only while the screen is resumed.
		removeViewOnScrollListener(mPlaylistItemListView);
		super.onPause();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		addViewOnScrollListener(mPlaylistItemListView);
	}

	@Override
	protected void onLoaderResult(int loaderId, Cursor cursor) {
		// A null or empty cursor shows the empty-state adapter instead of a song list.
		if (cursor != null && cursor.getCount() > 0) {

			boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

			// For favourites, an existing adapter keeps its place and only swaps cursors when the
			// subclass reports isEditable. Otherwise a new adapter is built with its flag set to
			// true. Every other query gets a new adapter on each load, with the flag false.
			if (getCursorQuery().getUri().equals(MusicContentProvider.FAVORITE_URI)) {

				RecyclerView.Adapter adapter = mPlaylistItemListView.getAdapter();
				if (adapter instanceof DetailListAdapter && isEditable()) {
					((DetailListAdapter) adapter).changeCursor(cursor);
				} else {
					adapter = new DetailListAdapter(this, cursor,
							getHeaderInfo(), true, isLandscape, this);
					mPlaylistItemListView.setAdapter(adapter);
				}

			} else {
				RecyclerView.Adapter adapter = new DetailListAdapter(this,
						cursor, getHeaderInfo(), false, isLandscape, this);
				mPlaylistItemListView.setAdapter(adapter);
			}
		} else {
			showEmptyView();
		}
		// Runs after every result, empty or not, so the options menu is rebuilt against the
		// current list.
		invalidateOptionsMenu();
	}

	@Override
	public boolean isSliderExpanded() {
		return mSlidingUpPanelView != null
				&& mSlidingUpPanelView.getPanelState() == SlidingUpPanelView.PanelState.EXPANDED;
	}

	@Override
	public void onBackPressed() {
		// While the panel is expanded, back goes first to the dashboard fragment. If the fragment
		// does not consume it, the panel collapses. Only with the panel not expanded does the
		// activity itself handle back.
		if (mSlidingUpPanelView.getPanelState() == SlidingUpPanelView.PanelState.EXPANDED) {
			if (!mDashboardFragment.onBackPressed()) {
				mSlidingUpPanelView
						.setPanelState(SlidingUpPanelView.PanelState.COLLAPSED);
			}
		} else {
			super.onBackPressed();
		}
	}

	protected boolean isEditable() {
		return false;
	}

	@Override
	public void onPlaylistItemViewClicked(View view, Song song) {
		showActionView(view, song);
	}

	protected abstract void addHeaderArt(ImageView backdrop);

	protected abstract DetailListAdapter.HeaderInfo getHeaderInfo();

	protected abstract CursorQuery getCursorQuery();

	@Override
	public void onAddToQueueClicked() {
		addToQueue(getCursorQuery());
	}

	@Override
	public void onAddToPlaylistClicked() {
		CursorQuery cursorQuery = getCursorQuery();
		showAddToPlaylistDialog(cursorQuery);
	}

	@Override
	public void onMissingSongTapToDeleteClicked(View view, Song song) {
	}

	@Override
	public void onPlaylistCreated(String playlistName, Bundle extras) {
		// Handled here only when the extras carry a song query. The playlist name is stored, then
		// all songs of the query are added to it asynchronously. The return keeps the superclass
		// from handling the same creation.
		if (extras != null) {
			CursorQuery cursorQuery = extras.getParcelable(KEY_SONG_QUERY);
			if (cursorQuery != null) {
				DataProvider.getPlaylistNamesDataSource().addPlaylist(playlistName);
				ManagerFactory.getPlaylistManager().addAllFromQueryAsync(cursorQuery,
						playlistName);
				showToast(getString(R.string.added_to_new_playlist),
						Toast.LENGTH_SHORT);
				return;
			}
		}

		super.onPlaylistCreated(playlistName, extras);
	}

	@Override
	public void onCreatePlaylistClicked(Bundle extras) {
		// Requests carrying a song query open the create-playlist screen with the same extras, so
		// the query comes back in onPlaylistCreated.
		if (extras.containsKey(KEY_SONG_QUERY)) {
			showCreatePlaylistFragment(extras);
		} else {
			super.onCreatePlaylistClicked(extras);
		}
	}

	@Override
	public void onPlaylistItemClicked(Bundle extras, String playlistName) {
		if (extras.containsKey(KEY_SONG_QUERY)) {
			CursorQuery cursorQuery = extras.getParcelable(KEY_SONG_QUERY);
			// The songs are added asynchronously, so the toast appears before the additions
			// finish.
			ManagerFactory.getPlaylistManager().addAllFromQueryAsync(cursorQuery,
					playlistName);

			showToast(getString(R.string.added_to_playlist),
					Toast.LENGTH_SHORT);
		} else {
			super.onPlaylistItemClicked(extras, playlistName);
		}
	}

	@Override
	public void onPlayAllClicked() {

		// Play-all proceeds only when the list holds a non-empty cursor adapter; the empty-state
		// adapter or no adapter yields a toast instead.
		boolean nothingToPlay = true;

		RecyclerView.Adapter adapter = mPlaylistItemListView.getAdapter();
		if (adapter instanceof RecyclerViewCursorAdapter) {
			RecyclerViewCursorAdapter cursorAdapter = (RecyclerViewCursorAdapter) adapter;
			if (!cursorAdapter.isEmpty()) {
				nothingToPlay = false;
			}
		}

		if (nothingToPlay) {
			showLongToast(getString(R.string.no_song_to_play));
		} else {
			// Hands the screen's query to the now-playing manager, starts playback and closes this
			// screen.
			ManagerFactory.getNowPlayingManager().onPlaySongsSelected(
					getCursorQuery());
			playMusic();
			finish();
		}
	}

	private void showAddToPlaylistDialog(CursorQuery cursorQuery) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(KEY_SONG_QUERY, cursorQuery);
		DialogFragment dialogFragment = AddToPlaylistDialogFragment
				.newInstance(bundle);
		dialogFragment.show(getSupportFragmentManager(),
				AddToPlaylistDialogFragment.class.getSimpleName());
	}

	private void showEmptyView() {
		EmptyAdapter adapter = new EmptyAdapter(getString(R.string.empty_detail));
		mPlaylistItemListView.setAdapter(adapter);
	}

	@Override
	public void changePanelState(boolean isHidden) {
		if (isHidden) {
			// A height of 0 hides the panel entirely; otherwise it takes the dashboard_height
			// dimension.
			mSlidingUpPanelView.setPanelHeight(0);
		} else {
			mSlidingUpPanelView
					.setPanelHeight(getResources().getDimensionPixelSize(
							R.dimen.dashboard_height));
		}
	}

}
