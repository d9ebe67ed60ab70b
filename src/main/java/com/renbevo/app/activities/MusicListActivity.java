/*
 * Shows a list of audio items passed in through intent extras, with a collapsing header image, a
 * play button and, when the list is editable, swipe-to-remove with undo. onAfterViews sets up the
 * toolbar, sliding panel and RecyclerView, then attaches the adapter, the swipe handler and the
 * header art only when the list has entries. Swipe removal and snackbar undo both change
 * mAudioList in place, write the change to mMusicDatabaseManager under the playlist named by
 * mTitle, and notify the adapter at the same position. Keeping all three in step keeps the list,
 * the database and the view aligned. The options menu is inflated only while the list is
 * non-empty, so each change to or from empty calls invalidateOptionsMenu.
 */
package com.renbevo.app.activities;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.renbevo.app.R;
import com.renbevo.app.adapter.PlaylistAdapter;
import com.renbevo.app.libs.SlidingUpPanelView;
import com.renbevo.app.loader.GoogleImageLoader;
import com.renbevo.app.loader.ImageLoader;
import com.renbevo.app.model.AudioDetail;
import com.renbevo.app.view.PlaylistItemView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_music_list)
public class MusicListActivity extends BaseActivity {

    @ViewById(R.id.musicListCoordinatorLayout)
    CoordinatorLayout mMusicListCoordinatorLayout;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @ViewById(R.id.playlistItemListView)
    RecyclerView mPlaylistItemListView;

    @ViewById(R.id.floatingActionButton)
    FloatingActionButton mFloatingActionButton;

    @ViewById(R.id.backdrop)
    ImageView mBackDropView;

    @ViewById(R.id.collapsingToolbar)
    CollapsingToolbarLayout mCollapsingToolbar;

    @ViewById(R.id.musicListSlidingLayout)
    SlidingUpPanelView mSlidingUpPanelView;

    /**
     * Used as the collapsing toolbar title, as the label for album header art, and as the playlist
     * name for database removals and re-insertions.
     */
    @Extra
    String mTitle;
    @Extra
    boolean isEditable;
    @Extra
    List<AudioDetail> mAudioList;
    @Extra
    String mImageUrl;
    /**
     * Defaults to 0, and addHeaderArt uses album art only when this is positive.
     */
    @Extra
    long mAlbumId = 0;

    @Extra
    int mPlaceHolderColor;

    @Bean
    GoogleImageLoader mGoogleImageLoader;

    @Bean
    ImageLoader mImageLoader;

    @AfterViews
    protected void onAfterViews() {

        if (mCollapsingToolbar != null)
            mCollapsingToolbar.setTitle(mTitle);

        mFloatingActionButton.setBackgroundTintList(mThemeUtil.getAccentColorStateList());

        setSupportActionBar(mToolbar);

        mToolbar.setNavigationIcon(R.drawable.ic_action_close);

        mSlidingUpPanelView.setPanelSlideListener(this);

        mPlaylistItemListView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mPlaylistItemListView.setLayoutManager(mLayoutManager);

        // With a null or empty list no adapter, swipe handler or header image is set up, but the
        // dashboard fragment is still shown below.
        if (mAudioList != null && !mAudioList.isEmpty()) {

            PlaylistAdapter playlistItemAdapter = new PlaylistAdapter(
                    this, mAudioList, isEditable, new PlaylistItemView.PlaylistItemViewCallback() {

                @Override
                public void onPlaylistItemViewClicked(View view, AudioDetail audioDetail) {
                    showActionView(view, audioDetail);
                }
            });

            mPlaylistItemListView.setAdapter(playlistItemAdapter);

            // Swipe-to-remove is attached only for editable lists; read-only lists can only be
            // played, queued or added elsewhere.
            if (isEditable)
                setItemDismiss();

            addHeaderArt();
        }

        showDashboardFragment();
    }

    private void setItemDismiss() {

        // Zero drag flags and an onMove that returns false disable reordering, so only a swipe to
        // the right is handled.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(
                0, ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                int position = viewHolder.getAdapterPosition();

                // The item is held before removal so the snackbar undo can put the same object
                // back.
                final AudioDetail audioDetail = mAudioList.get(position);

                mAudioList.remove(position);

                mMusicDatabaseManager.removeItemAtPlaylist(audioDetail, mTitle);

                mPlaylistItemListView.getAdapter().notifyItemRemoved(position);

                showSnackBar(position, audioDetail);

                // Removing the last item rebuilds the menu, so onCreateOptionsMenu drops the queue
                // and add actions.
                if (mAudioList.isEmpty())
                    invalidateOptionsMenu();
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(mPlaylistItemListView);
    }

    /**
     * Album art takes priority over the URL: with mAlbumId 12 and a URL set, album art loads; with
     * mAlbumId 0 and an empty URL, the backdrop is left unchanged.
     */
    private void addHeaderArt() {

        if (mAlbumId > 0)
            mImageLoader.loadBitmap(mAlbumId, mBackDropView, mTitle, mPlaceHolderColor);

        else if (!TextUtils.isEmpty(mImageUrl))
            mGoogleImageLoader.loadBitmap(mImageUrl, mBackDropView, mPlaceHolderColor);
    }

    @Override
    public DrawerLayout getDrawerLayout() {
        // This screen has no navigation drawer.
        return null;
    }

    @Override
    public boolean isSliderExpanded() {
        // Returns false while the panel view is not yet bound, rather than failing.
        return mSlidingUpPanelView != null &&
                mSlidingUpPanelView.getPanelState() == SlidingUpPanelView.PanelState.EXPANDED;
    }

    @Click(R.id.floatingActionButton)
    protected void onPlayClicked() {

        // Play does nothing on an empty list; otherwise the whole list becomes the current
        // playlist, playback starts and this screen closes.
        if (mAudioList != null && !mAudioList.isEmpty()) {

            mPlaylistManager.setCurrentPlaylist(mAudioList);

            playMusic();

            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mAudioList != null && !mAudioList.isEmpty())
            getMenuInflater().inflate(R.menu.action_music_list, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The two list actions count as handled; other items go to the base class.
        boolean consumed = true;

        switch (item.getItemId()) {

            case R.id.action_queue:
                addToQueue(mAudioList);
                break;

            case R.id.action_add_to:
                addToPlaylist(mAudioList);
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    public void onBackPressed() {

        // Back first collapses an expanded panel and only leaves the screen when the panel is not
        // expanded.
        if (mSlidingUpPanelView.getPanelState() == SlidingUpPanelView.PanelState.EXPANDED)
            mSlidingUpPanelView.setPanelState(SlidingUpPanelView.PanelState.COLLAPSED);

        else
            super.onBackPressed();
    }

    protected void showSnackBar(final int removedPosition, final AudioDetail audioDetail) {

        Snackbar.make(mSlidingUpPanelView, R.string.snackbar_text, Snackbar.LENGTH_LONG)
                .setAction(R.string.snackbar_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The empty check must come before the re-insert, because after add the
                        // list can no longer be empty and the menu would not be restored.
                        if (mAudioList.isEmpty())
                            invalidateOptionsMenu();

                        // The item goes back at its old index, e.g. an item swiped from position 2
                        // returns to position 2, and it is written back to the same playlist.
                        mAudioList.add(removedPosition, audioDetail);
                        mMusicDatabaseManager.addMusic(audioDetail, mTitle);
                        mPlaylistItemListView.getAdapter().notifyItemInserted(removedPosition);
                    }
                })
                .show();
    }
}
