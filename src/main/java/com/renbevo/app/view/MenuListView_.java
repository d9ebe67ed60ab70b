/*
 * Creates MenuListView instances from code or from layout attributes and wires them up. Each
 * constructor runs init_, which registers the view on its own notifier and sets mMusicManager.
 * onFinishInflate inflates the menu layout once and fires onViewChanged. That callback assigns the
 * count text views and the playlist container and hooks the create-playlist entry to
 * onMenuCreatePlaylistClicked. The build methods call onFinishInflate themselves, so a view made
 * in code is ready for use.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.manager.MusicManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuListView_
    extends MenuListView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MenuListView_(Context context) {
        super(context);
        init_();
    }

    public MenuListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static MenuListView build(Context context) {
        MenuListView_ instance = new MenuListView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // Guarded so the menu layout is inflated, and its click listener attached, only once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_menu_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The view's own notifier is in place only for the registration, then the earlier one
        // comes back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mMusicManager = MusicManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MenuListView build(Context context, AttributeSet attrs) {
        MenuListView_ instance = new MenuListView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        mAlbumCountTextView = ((TextView) hasViews.findViewById(R.id.albumCountTextView));
        mMusicTrackCountTextView = ((TextView) hasViews.findViewById(R.id.musicTrackCountTextView));
        mMenuPlaylistLayout = ((LinearLayout) hasViews.findViewById(R.id.menuPlaylistLayout));
        View view_menuCreatePlaylist = hasViews.findViewById(R.id.menuCreatePlaylist);
        // A click listener is attached only when the layout has a create-playlist view; without
        // that view, onMenuCreatePlaylistClicked is never reached from here.
        if (view_menuCreatePlaylist != null) {
            view_menuCreatePlaylist.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    onMenuCreatePlaylistClicked();
                }

            });
        }
    }
}
