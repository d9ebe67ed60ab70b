/*
 * Main library screen: a tabbed pager of playlist, home, artist, album, song and genre lists, plus
 * a sliding-up dashboard panel that an intent extra can open on launch or on a later intent. Setup
 * finds the views first, then wires the toolbar, the tab color, the panel listener and the pager,
 * and then shows the dashboard fragment. Fragments report clicks back through the listener
 * interfaces. Album and artist clicks open detail screens, while playlist and genre play requests
 * hand a cursor query to the now-playing manager before calling playMusic. Back presses collapse
 * an expanded panel before leaving the screen.
 */
package com.renbevo.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renbevo.app.DataProvider;
import com.renbevo.app.ManagerFactory;
import com.renbevo.app.R;
import com.renbevo.app.fragment.AlbumFragment;
import com.renbevo.app.fragment.ArtistFragment;
import com.renbevo.app.fragment.BaseFragment;
import com.renbevo.app.fragment.GenresFragment;
import com.renbevo.app.fragment.HomeCursorFragment;
import com.renbevo.app.fragment.SongsFragment;
import com.renbevo.app.fragment.dialog.CreatePlaylistFragment;
import com.renbevo.app.fragment.dialog.DeletePlaylistFragment;
import com.renbevo.app.libs.SlidingUpPanelView;
import com.renbevo.app.playlist.PlaylistFragment;
import com.renbevo.app.protocol.model.Album;
import com.renbevo.app.protocol.model.Artist;
import com.renbevo.app.protocol.model.CursorQuery;
import com.renbevo.app.protocol.model.Genres;
import com.renbevo.app.util.LogUtil;
import com.renbevo.app.util.SupportAPI;
import com.renbevo.app.util.ThemeUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements BaseFragment.OnMusicDetailClickListener,
        PlaylistFragment.OnPlaylistFragmentListener, GenresFragment.OnGenresFragmentListener {
    /**
     * Tag used when logging a failure to color the tab indicator.
     */
    private static final String TAG = HomeActivity.class.getSimpleName();

    private SlidingUpPanelView mSlidingUpPanelView;
    private Toolbar            mToolbar;
    private ViewPager          mViewPager;
    private TabLayout          mTabLayout;
    /**
     * Request code for launching the settings screen, so its result can be matched when it
     * returns.
     */
    private static final int SETTINGS_REQUEST_CODE = 2000;

    /**
     * Intent extra key; when it is true, the dashboard panel is expanded.
     */
    public final static String AUTO_SHOW_DASHBOARD = "key_auto_show_dashboard";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() still returns the first intent, so the new intent's extras are checked
        // directly here.
        onAutoShowDashboard(intent.getExtras());
    }

    @Override
    protected void onSetupActivity() {
        setContentView(R.layout.activity_home);

        mToolbar = (Toolbar) findViewById(R.id.fancyToolbar);
        mViewPager = (ViewPager) findViewById(R.id.fancyViewPager);
        mTabLayout = (TabLayout) findViewById(R.id.fancyTabLayout);
        mSlidingUpPanelView = (SlidingUpPanelView) findViewById(R.id.dashboardSlidingLayout);
        // Must run after the panel view is found on the line above, or the panel would be null
        // when it is expanded.
        onAutoShowDashboard(getIntent().getExtras());
        showViews();
    }

    private void onAutoShowDashboard(Bundle bundle) {
        // An intent without extras gives a null bundle; a missing or false flag also leaves the
        // panel state as it is rather than collapsing it.
        if (bundle == null) {
            return;
        }
        if(bundle.getBoolean(AUTO_SHOW_DASHBOARD, false)){
            mSlidingUpPanelView.setPanelState(SlidingUpPanelView.PanelState.EXPANDED);
        }
    }

    private void showViews() {
        setSupportActionBar(mToolbar);
        setTabIndicatorColor();
        mSlidingUpPanelView.setPanelSlideListener(this);
        setupViewPager();
        showDashboardFragment();
    }

    private void setupViewPager() {
        // The order of the addFragment calls sets the tab positions: 0 playlists, 1 home, 2
        // artists, 3 albums, 4 songs, 5 genres.
        Adapter adapter = new Adapter(getSupportFragmentManager());

        adapter.addFragment(PlaylistFragment.newInstance(), getString(R.string.title_playlist));

        HomeCursorFragment homeCursorFragment = new HomeCursorFragment();
        homeCursorFragment.setMusicDetailClickListener(this);
        adapter.addFragment(homeCursorFragment, getString(R.string.title_home));

        ArtistFragment artistFragment = new ArtistFragment();
        artistFragment.setMusicDetailClickListener(this);
        adapter.addFragment(artistFragment, getString(R.string.title_artists));

        AlbumFragment albumFragment = new AlbumFragment();
        albumFragment.setMusicDetailClickListener(this);
        adapter.addFragment(albumFragment, getString(R.string.title_albums));

        // Songs and genres get no listener here, but instantiateItem sets it on every page, so
        // every fragment added must extend BaseFragment or that cast fails.
        adapter.addFragment(new SongsFragment(), getString(R.string.title_songs));
        adapter.addFragment(new GenresFragment(), getString(R.string.title_genres));

        mViewPager.setAdapter(adapter);
        // Called after setAdapter so the tabs are built from the adapter's getPageTitle values.
        mTabLayout.setupWithViewPager(mViewPager);

        //The home tab is selected by default
        final int HOME_FRAGMENT = 1;
        // Index 1 matches the home fragment being the second one added; reordering the tabs needs
        // this value changed too.
        mViewPager.setCurrentItem(HOME_FRAGMENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Three menu resources are merged into one menu, and onOptionsItemSelected handles their
        // item ids.
        getMenuInflater().inflate(R.menu.action_home, menu);
        getMenuInflater().inflate(R.menu.action_rate_app, menu);
        getMenuInflater().inflate(R.menu.action_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void navigateToSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled ids return true to consume the click; any other id falls through to the base
        // class.
        switch (item.getItemId()) {
            case R.id.action_search: {
                navigateToSearch();
                return true;
            }
            case R.id.action_settings: {
                navigateToSettings();
                return true;
            }
            case R.id.action_google_drive: {
                navigateToDriveMusic();
                return true;
            }
            case R.id.action_folder: {
                navigateToFolder();
                return true;
            }
            case R.id.action_rate_app: {
                SupportAPI.writePlayStoreReview(this);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean isSliderExpanded() {
        // The null check lets this be asked before the panel view has been looked up, answering
        // false.
        return mSlidingUpPanelView != null &&
                mSlidingUpPanelView.getPanelState() == SlidingUpPanelView.PanelState.EXPANDED;
    }

    @Override
    public void onCreatePlaylistClicked() {
        CreatePlaylistFragment createPlaylistFragment = CreatePlaylistFragment.newInstance(null);
        createPlaylistFragment.show(getSupportFragmentManager(), CreatePlaylistFragment.class.getSimpleName());
    }

    @Override
    public void onDeletePlaylistClicked() {
        List<String> playlists = DataProvider.getPlaylistNamesDataSource().getAllPlaylistNames();
        // A null or empty name list shows a toast instead of opening a delete dialog with nothing
        // to choose.
        if (playlists == null || playlists.isEmpty()) {
            showLongToast(getString(R.string.play_list_empty));
        } else {
            DeletePlaylistFragment fragment = DeletePlaylistFragment.newInstance();
            fragment.show(getSupportFragmentManager(), DeletePlaylistFragment.class.getSimpleName());
        }
    }

    @Override
    public void onPlaylistPlayClicked(String playlistName, CursorQuery cursorQuery) {
        // The queue is replaced with the playlist's query before playMusic, so playback starts
        // from the new selection.
        ManagerFactory.getNowPlayingManager().onPlaySongsSelected(cursorQuery);
        playMusic();
    }

    @Override
    public void onBackPressed() {
        // An expanded panel first lets the dashboard fragment consume the press; if it returns
        // false, the panel collapses and the activity stays open. Only a collapsed panel clears
        // the music manager's cache and then leaves.
        if (mSlidingUpPanelView.getPanelState() == SlidingUpPanelView.PanelState.EXPANDED) {
            if (!mDashboardFragment.onBackPressed()) {
                mSlidingUpPanelView.setPanelState(SlidingUpPanelView.PanelState.COLLAPSED);
            }
        } else {
            mMusicManager.clearAllCache();
            super.onBackPressed();
        }
    }

    @Override
    public void onAlbumClicked(Album album, ImageView sharedImageView) {
        // A null album shows an error toast instead of navigating; artists are passed on without
        // this check.
        if (album != null) {
            navigateToAlbumDetail(album, sharedImageView);
        } else {
            showLongToast(getString(R.string.invalid_album));
        }
    }

    @Override
    public void onArtistClicked(Artist artist, ImageView sharedImageView) {
        navigateToArtistDetail(artist, sharedImageView);
    }

    private void navigateToDriveMusic() {
        Intent intent = new Intent(this, DriveActivity.class);
        startActivity(intent);
    }

    private void navigateToSettings() {
        Intent intent = new Intent(this, PreferenceSettingsActivity.class);
        startActivityForResult(intent, SETTINGS_REQUEST_CODE);
    }

    // Hack to color the selected tab indicator
    private void setTabIndicatorColor() {
        try {
            // Reads the private tab strip field through reflection; if it or the method below is
            // absent, the exception is logged at debug level and the indicator keeps its default
            // color.
            Field field = TabLayout.class.getDeclaredField("mTabStrip");
            field.setAccessible(true);
            Object tabStrip = field.get(mTabLayout);
            // Parameter types used to look up the single-int setSelectedIndicatorColor method.
            Class[] argTypes = new Class[]{int.class};
            String tabLayoutName = "android.support.design.widget.TabLayout$SlidingTabStrip";
            Method setSelectedIndicator = Class.forName(tabLayoutName).getDeclaredMethod("setSelectedIndicatorColor", argTypes);
            setSelectedIndicator.setAccessible(true);
            // Applies the accent color of the current theme to the selected-tab indicator.
            setSelectedIndicator.invoke(tabStrip, ThemeUtil.getAccentColor(this));
        } catch (Exception e) {
            LogUtil.d(TAG, e.toString());
        }
    }

    @Override
    public void onPlaylistCreated(String playlistName, Bundle args) {
        // Null args means a plain new playlist: only the name is stored and a toast confirms it.
        // Any other bundle is handed to BaseActivity.
        if (args == null) {
            DataProvider.getPlaylistNamesDataSource().addPlaylist(playlistName);
            showShortToast(getString(R.string.playlist_created));
        } else {
            super.onPlaylistCreated(playlistName, args);
        }
    }

    // Used for viewpager
    private class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments      = new ArrayList<>();
        private final List<String>   mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment
            // for that position, so after a restore the restored fragments are used instead of
            // these instances.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Restored fragments never pass through setupViewPager, so the click listener is
            // attached again each time a page is instantiated.
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            fragment.setMusicDetailClickListener(HomeActivity.this);
            return fragment;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

    @Override
    public void onGenresPlayClicked(Genres genre) {
        // Builds a query for the genre's songs from its id; genre must not be null. The queue is
        // set before playMusic, as for playlists.
        CursorQuery cursorQuery = DataProvider.getGenresDataSource().getGenresSongsQuery(genre.getGenreId());
        ManagerFactory.getNowPlayingManager().onPlaySongsSelected(cursorQuery);
        playMusic();
    }

    @Override
    public void changePanelState(boolean shouldHide) {
        // Updates the panel and records the hidden state in the now-playing manager, keeping the
        // two in step.
        mSlidingUpPanelView.changePanelState(shouldHide);
        ManagerFactory.getNowPlayingManager().setDashboardHidden(shouldHide);
    }
}
