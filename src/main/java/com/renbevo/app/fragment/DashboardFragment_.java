/*
 * Subclass of DashboardFragment that supplies its injection: it fills the bean fields, reads the
 * mIsSliderOpen argument, holds the inflated view, binds the view fields and click listeners, and
 * runs a call on the main thread. onCreate calls init_ with this class's notifier in place.
 * onViewCreated then fires that notifier, which calls onViewChanged to bind views and finally run
 * onBaseAfterViews and onAfterViews. FragmentBuilder_ creates instances with their arguments
 * bundle.
 */
package com.renbevo.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.database.MusicDatabaseManager_;
import com.renbevo.app.loader.ImageLoader_;
import com.renbevo.app.manager.MusicManager_;
import com.renbevo.app.manager.PlaylistManager_;
import com.renbevo.app.util.ActivityHelper_;
import com.renbevo.app.util.ThemeUtil_;
import com.renbevo.app.view.AudioSeekBarView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DashboardFragment_
    extends DashboardFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Same text as the bundle key used by the builder and by injectFragmentArguments_.
     */
    public final static String M_IS_SLIDER_OPEN_ARG = "mIsSliderOpen";
    /**
     * Root view from onCreateView; it is null before that and after onDestroyView, and
     * findViewById then returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted tasks run on the main thread whatever thread posts them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * The mAlbumArtView may not be injected during {@link #onCreate(Bundle)}, but instead during {@link #onViewCreated(android.view.View, android.os.Bundle)}.<br/>
     * The mLayoutInflater is injected in {@link #init_(Bundle)}.<br/>
     * The mPlaylistManager is injected in {@link #init_(Bundle)}.<br/>
     * The mImageLoader is injected in {@link #init_(Bundle)}.<br/>
     * The mMusicDatabaseManager is injected in {@link #init_(Bundle)}.<br/>
     * The mThemeUtil is injected in {@link #init_(Bundle)}.<br/>
     * The mMusicManager is injected in {@link #init_(Bundle)}.<br/>
     * The mActivityHelper is injected in {@link #init_(Bundle)}.<br/>
     * The mCurrentPlayingShuffleButton is injected in {@link #onViewChanged(HasViews)}.<br/>
     * The mCurrentPlaylistMenuButton is injected in {@link #onViewChanged(HasViews)}.<br/>
     * The mCurrentMusicArtistNameTextView is injected in {@link #onViewChanged(HasViews)}.<br/>
     * The mProgressViewParentLayout is injected in {@link #onViewChanged(HasViews)}.<br/>
     * The mCurrentMusicPlayPauseButton is injected in {@link #onViewChanged(HasViews)}.<br/>
     * The mAudioSeekBarView is injected in {@link #onViewChanged(HasViews)}.<br/>
     * The mProgressView is injected in {@link #onViewChanged(HasViews)}.<br/>
     * The mAudioNameTextView is injected in {@link #onViewChanged(HasViews)}.<br/>
     * The mCurrentMusicAlbumArtView is injected in {@link #onViewChanged(HasViews)}.<br/>
     * The mCurrentPlaylistItemListView is injected in {@link #onViewChanged(HasViews)}.<br/>
     * The mRootLayout is injected in {@link #onViewChanged(HasViews)}.<br/>
     * The mMainDashboardLayout is injected in {@link #onViewChanged(HasViews)}.<br/>
     * The mCurrentMusicNameTextView is injected in {@link #onViewChanged(HasViews)}.<br/>
     * The mMusicPlayPauseButton is injected in {@link #onViewChanged(HasViews)}.<br/>
     * The mCurrentPlaylistItemContainer is injected in {@link #onViewChanged(HasViews)}.<br/>
     * The mCurrentMusicViewPager is injected in {@link #onViewChanged(HasViews)}.<br/>
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registration in init_ land on
        // onViewChangedNotifier_; the previous notifier is restored afterwards, so the global one
        // is left as it was.
        OnViewChangedNotifier previousNotifier =
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the superclass's onCreate already sees the injected
        // managers and argument.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * onViewChanged reaches views through this method via HasViews, so every lookup is scoped to
     * contentView_.
     */
    public View findViewById(int id) {
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; fragment_dashboard is inflated only when it
        // returns null. Passing false leaves attaching the view to the container to the fragment
        // manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_dashboard, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so later lookups return null instead of views from the destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getActivity() must be non-null here, which holds during onCreate once the fragment is
        // attached.
        mLayoutInflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        mPlaylistManager = PlaylistManager_.getInstance_(getActivity());
        mImageLoader = ImageLoader_.getInstance_(getActivity());
        mMusicDatabaseManager = MusicDatabaseManager_.getInstance_(getActivity());
        mThemeUtil = ThemeUtil_.getInstance_(getActivity());
        mMusicManager = MusicManager_.getInstance_(getActivity());
        mActivityHelper = ActivityHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView_ is already set by onCreateView, so onViewChanged, reached through this
        // notifier, can find views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DashboardFragment_.FragmentBuilder_ builder() {
        return new DashboardFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when the layout lacks that id; the field is then null and no
        // listener is attached to it below.
        mCurrentPlaylistMenuButton = ((ImageButton) hasViews.findViewById(R.id.currentPlaylistMenuButton));
        mMainDashboardLayout = ((LinearLayout) hasViews.findViewById(R.id.mainLayout));
        mMusicPlayPauseButton = ((ImageButton) hasViews.findViewById(R.id.musicPlayPauseButton));
        mRootLayout = ((RelativeLayout) hasViews.findViewById(R.id.audioDashboardRootLayout));
        mAudioNameTextView = ((TextView) hasViews.findViewById(R.id.audioNameTextView));
        mCurrentMusicArtistNameTextView = ((TextView) hasViews.findViewById(R.id.currentMusicArtistNameTextView));
        mAudioSeekBarView = ((AudioSeekBarView) hasViews.findViewById(R.id.audioSeekBarView));
        mAlbumArtView = ((ImageView) hasViews.findViewById(R.id.backdrop));
        mCurrentMusicNameTextView = ((TextView) hasViews.findViewById(R.id.currentMusicNameTextView));
        mProgressViewParentLayout = ((LinearLayout) hasViews.findViewById(R.id.progressViewParentLayout));
        mProgressView = hasViews.findViewById(R.id.progressView);
        mCurrentMusicAlbumArtView = ((ImageView) hasViews.findViewById(R.id.currentMusicAlbumArtView));
        mCurrentPlaylistItemListView = ((RecyclerView) hasViews.findViewById(R.id.currentPlaylistItemListView));
        mCurrentMusicPlayPauseButton = ((ImageButton) hasViews.findViewById(R.id.currentMusicPlayPauseButton));
        mCurrentPlaylistItemContainer = ((LinearLayout) hasViews.findViewById(R.id.currentPlaylistItemContainer));
        mCurrentMusicViewPager = ((ViewPager) hasViews.findViewById(R.id.currentMusicViewPager));
        mCurrentPlayingShuffleButton = ((ImageView) hasViews.findViewById(R.id.currentPlayingShuffleButton));
        if (mCurrentPlaylistMenuButton!= null) {
            mCurrentPlaylistMenuButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onCurrentPlaylistMenuButtonClicked();
                }

            }
            );
        }
        if (mCurrentMusicPlayPauseButton!= null) {
            mCurrentMusicPlayPauseButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onCurrentMusicPlayPauseButtonClicked();
                }

            }
            );
        }
        // The close, previous and next buttons have no fields; they are looked up only to attach
        // their listeners.
        View view_currentPlaylistCloseButton = hasViews.findViewById(R.id.currentPlaylistCloseButton);
        if (view_currentPlaylistCloseButton!= null) {
            view_currentPlaylistCloseButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onCurrentPlaylistCloseButtonClicked();
                }

            }
            );
        }
        if (mMusicPlayPauseButton!= null) {
            mMusicPlayPauseButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onMusicPlayPauseButtonClicked();
                }

            }
            );
        }
        View view_musicPlayPrevButton = hasViews.findViewById(R.id.musicPlayPrevButton);
        if (view_musicPlayPrevButton!= null) {
            view_musicPlayPrevButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onMusicPlayPrevButtonClicked();
                }

            }
            );
        }
        if (mCurrentPlayingShuffleButton!= null) {
            mCurrentPlayingShuffleButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onCurrentPlayingShuffleButton();
                }

            }
            );
        }
        View view_musicPlayNextButton = hasViews.findViewById(R.id.musicPlayNextButton);
        if (view_musicPlayNextButton!= null) {
            view_musicPlayNextButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onMusicPlayNextButtonClicked();
                }

            }
            );
        }
        // These hooks run last, base before subclass, so they can use every field bound above.
        onBaseAfterViews();
        onAfterViews();
    }

    private void injectFragmentArguments_() {
        // A missing bundle or key leaves mIsSliderOpen at its field value.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("mIsSliderOpen")) {
                mIsSliderOpen = args_.getBoolean("mIsSliderOpen");
            }
        }
    }

    public void showCreatePlaylistFragment() {
        // Posting defers the call to a later main-thread turn even when called on the main thread,
        // so the caller returns before the superclass method runs.
        handler_.post(new Runnable() {


            public void run() {
                // The qualified super reaches DashboardFragment's method from inside the Runnable;
                // an unqualified call would hit this override and post again.
                DashboardFragment_.super.showCreatePlaylistFragment();
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DashboardFragment_.FragmentBuilder_, DashboardFragment>
    {


        @Override
        public DashboardFragment build() {
            // The arguments bundle filled by the setters is attached before returning, so
            // injectFragmentArguments_ can read it in onCreate.
            DashboardFragment_ fragment_ = new DashboardFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the flag under the key read by injectFragmentArguments_ and returns the builder
         * for chaining, as in builder().mIsSliderOpen(true).build().
         */
        public DashboardFragment_.FragmentBuilder_ mIsSliderOpen(boolean mIsSliderOpen) {
            args.putBoolean("mIsSliderOpen", mIsSliderOpen);
            return this;
        }

    }

}
