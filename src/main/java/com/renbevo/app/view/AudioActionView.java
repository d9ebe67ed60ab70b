/*
 * Shows a floating card of actions for one song, placed over its anchor view in a PopupWindow.
 * showActionPopup closes any earlier popup, builds a new window around this view at the anchor's
 * width and sets which buttons show. It wires their clicks to the callback and arms a timer that
 * hides the card after five seconds, then fills in the song's art, title, artist and duration.
 * Each action button dismisses the popup before calling its callback, and any dismissal cancels
 * the timer. showActionPopupWithDelete adds the delete button on top of the same steps.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.service.MusicPlayer;
import com.renbevo.app.util.ExtraUtil;

public class AudioActionView extends BaseRelativeLayout {

    /**
     * Delay in milliseconds for mViewDismissRunnable: 5 * 1000 is five seconds.
     */
    private static final long DISMISS_POPUP_TIMEOUT = 5 * 1000;
    private ImageView mAudioAlbumArtView;
    private ImageButton mPlayAudioItemAction;

    private TextView mAudioNameTextView;
    private TextView mArtistNameTextView;
    private TextView mAudioDurationTextView;
    private ImageButton mAddAudioToPlaylistAction;
    private ImageButton mAddAudioDeleteAction;
    private ImageButton mAddAudioToQueueAction;
    private PopupWindow mPopupWindow;
    private CardView mRootCardView;
    /**
     * Posted by addListener and removed by hide and on dismissal, and always removed before it is
     * posted, so at most one auto-hide is pending per view.
     */
    private Runnable mViewDismissRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private Handler mHandler = new Handler();
    private final Context mContext;

    public AudioActionView(Context context) {
        super(context);
        // On this code path the base constructor has already run onAfterViews, and the field
        // initializers above run only after it returns, so onAfterViews must not touch mContext,
        // mHandler or the runnable.
        mContext = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_audio_action;
    }

    @Override
    protected void onAfterViews() {
        mAudioNameTextView = (TextView) findViewById(R.id.action_song_name_view);
        mArtistNameTextView = (TextView) findViewById(R.id.action_artist_name_view);
        mAudioDurationTextView = (TextView) findViewById(R.id.action_song_duration_view);
        mAudioAlbumArtView = (ImageView) findViewById(R.id.action_album_art_view);
        mPlayAudioItemAction = (ImageButton) findViewById(R.id.action_play_button);
        mAddAudioToQueueAction = (ImageButton) findViewById(R.id.action_queue_button);
        mAddAudioToPlaylistAction = (ImageButton) findViewById(R.id.action_add_to_playlist_button);
        mAddAudioDeleteAction = (ImageButton) findViewById(R.id.action_delete_button);
        mRootCardView = (CardView) findViewById(R.id.action_root_card_view);
    }

    public void hide() {
        // Cancelling the timer first means a manual hide never leaves a pending auto-hide behind
        // for a later popup.
        mHandler.removeCallbacks(mViewDismissRunnable);
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void showActionPopup(View anchorView, final Song song, int orientation, final AudioActionCallback audioActionCallback) {
        // The queue button is offered only while MusicPlayer reports that it is active.
        showActionPopup(anchorView, song, MusicPlayer.getInstance().isActive(), orientation, audioActionCallback);
    }

    public void showActionPopup(View anchorView, final Song song, boolean addToQueue, int orientation, final AudioActionCallback audioActionCallback) {
        // Closes and unschedules any earlier popup before its window is replaced.
        hide();

        // The popup is as wide as the anchor and as tall as its content; false makes it
        // non-focusable.
        mPopupWindow = new PopupWindow(this, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setBackgroundDrawable(null);
        mPopupWindow.setOutsideTouchable(true);

        mAddAudioToQueueAction.setVisibility(addToQueue ? View.VISIBLE : View.GONE);
        // Only showActionPopupWithDelete offers delete, and it shows the button after this call.
        mAddAudioDeleteAction.setVisibility(View.GONE);
        addListener(audioActionCallback);

        // If locateView returns null, the popup is never shown, but the song details are still set
        // and the auto-hide timer is still running.
        Rect rect = ExtraUtil.locateView(anchorView);

        if (rect != null) {
            mPopupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, rect.left, rect.top);
            try {
                // Any failure to load or start the scale-in animation is swallowed, so the popup
                // still appears without it.
                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.scale_in);
                mRootCardView.startAnimation(anim);
            } catch (Exception e) {
                // Do nothing
            }
        }
        showSongDetail(song);

    }

    private void showSongDetail(Song song) {
        DataProvider.getAlbumArtDataSource().setSongAlbumArt(mAudioAlbumArtView, song, null);
        mAudioNameTextView.setText(song.getTitle());
        mArtistNameTextView.setText(song.getArtist());
        mAudioDurationTextView.setText(ExtraUtil.msToMinutesWithSec(song.getDuration()));
    }

    public void showActionPopupWithDelete(View anchorView, Song item, boolean addToQueue, int orientation, final AudioActionDeleteCallback audioActionCallback) {
        showActionPopup(anchorView, item, addToQueue, orientation, audioActionCallback);
        mAddAudioDeleteAction.setVisibility(View.VISIBLE);
        mAddAudioDeleteAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                // hide() runs before the callback, so the popup is gone and the timer is cancelled
                // whatever the callback does.
                audioActionCallback.onDeleteActionClicked();
            }
        });
    }

    private void addListener(final AudioActionCallback audioActionCallback) {
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal, whether by a button, an outside touch or hide, cancels the
                // pending auto-hide.
                mHandler.removeCallbacks(mViewDismissRunnable);
            }
        });
        mHandler.removeCallbacks(mViewDismissRunnable);
        // Removing before posting restarts the five-second countdown on each show instead of
        // stacking timers.
        mHandler.postDelayed(mViewDismissRunnable, DISMISS_POPUP_TIMEOUT);
        mPlayAudioItemAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing fires the dismiss listener, which cancels the timer before the
                // callback runs.
                mPopupWindow.dismiss();
                audioActionCallback.onPlayActionClicked();
            }
        });
        mAddAudioToPlaylistAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                audioActionCallback.onAddToPlaylistActionClicked();
            }
        });
        mAddAudioToQueueAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                audioActionCallback.onQueueActionClicked();
            }
        });
    }

    /**
     * Adds the delete action; pass one of these to showActionPopupWithDelete.
     */
    public abstract static class AudioActionDeleteCallback extends AudioActionCallback{
        public abstract void onDeleteActionClicked();
    }

    public abstract static class AudioActionCallback {
        public abstract void onPlayActionClicked();

        public abstract void onAddToPlaylistActionClicked();

        public abstract void onQueueActionClicked();

    }
}
