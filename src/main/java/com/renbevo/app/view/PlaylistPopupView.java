/*
 * Popup listing the saved playlists beside a tapped view. onAfterViews builds the PopupWindow
 * around this layout once. Each showActionPopup call builds one row per playlist name from
 * MusicDatabaseManager and shows the window. Tapping a row dismisses the popup and passes its name
 * to the caller's PlaylistPopupViewCallback, and a Handler dismisses the popup on its own after
 * the timeout.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.renbevo.app.R;
import com.renbevo.app.database.MusicDatabaseManager;
import com.renbevo.app.util.AudioUtil;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_playlist_popup)
public class PlaylistPopupView extends LinearLayout {
    /**
     * Auto-dismiss delay in milliseconds, here 10 seconds.
     */
    private static final long DISMISS_POPUP_TIMEOUT = 10_000;
    private final Context mContext;
    @Bean
    MusicDatabaseManager mMusicDatabaseManager;
    @ViewById(R.id.playlistLayout)
    LinearLayout mPlaylistLayout;
    private PopupWindow mPopupWindow;
    /**
     * Created with no Looper argument, so it posts to the thread that constructs the view.
     */
    private Handler mHandler = new Handler();
    private Runnable mViewDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    };

    public PlaylistPopupView(Context context) {
        super(context);
        mContext = context;
    }

    @AfterViews
    protected void onAfterViews() {
        // Wraps this view and sizes the window to its content; the final false makes the window
        // non-focusable.
        mPopupWindow = new PopupWindow(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_dim_black));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
    }

    public void showActionPopup(final View v, final PlaylistPopupViewCallback callback) {
        // Any pending dismissal is cancelled before a new one is posted, so the 10-second
        // countdown restarts on each call. This happens even when the early return below leaves
        // nothing shown.
        mHandler.removeCallbacks(mViewDismissRunnable);
        mHandler.postDelayed(mViewDismissRunnable, DISMISS_POPUP_TIMEOUT);

        List<String> playLists = mMusicDatabaseManager.getAllPlaylist();
        if (playLists == null || playLists.isEmpty()) {
            return;
        }
        // Rows of an earlier showing go first, so each playlist is listed once.
        mPlaylistLayout.removeAllViews();
        for (final String name : playLists) {
            PlaylistMenuView menuView = PlaylistMenuView_.build(mContext);
            menuView.setGravity(Gravity.CENTER);
            menuView.setTitle(name);
            menuView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    callback.onPlaylistItemClicked(name);
                }
            });
            mPlaylistLayout.addView(menuView);
        }
        // The popup is placed with top, horizontally centered gravity, offset by the tapped view's
        // left and top as found by AudioUtil.locateView.
        Rect locateView = AudioUtil.locateView(v);
        mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, locateView.left, ((int) locateView.top));
    }

    public static abstract class PlaylistPopupViewCallback {
        public abstract void onPlaylistItemClicked(String name);
    }
}
