/*
 * Shows the now-playing queue held by the now-playing manager in a RecyclerView whose rows can be
 * dragged to reorder. It also tints the container from the current song's album art, and it keeps
 * the list and the tint in step with player broadcasts. onViewCreated finds the views, then
 * onActivityCreated builds the list and the background from manager state. The receiver is
 * registered in onStart and removed in onStop, so broadcasts are handled only while the fragment
 * is started. Deletes go through deleteClicked: it removes a single row, or, when only one song is
 * left, it clears the whole queue and asks the host activity to close.
 */
package com.renbevo.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbevo.app.DataProvider;
import com.renbevo.app.ManagerFactory;
import com.renbevo.app.R;
import com.renbevo.app.adapter.NowPlayingAdapter;
import com.renbevo.app.dashboard.AlbumArtColorPlatte;
import com.renbevo.app.libs.OnStartDragListener;
import com.renbevo.app.libs.SimpleItemTouchHelperCallback;
import com.renbevo.app.nowplaying.NowPlaying;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.service.MusicPlayer;
import com.renbevo.app.util.MusicAction;
import com.renbevo.app.util.MusicIntent;
import com.renbevo.app.util.RemoteHelper;
import com.renbevo.app.view.AudioActionView;

public class NowPlayingFragment extends BaseFragment implements NowPlayingAdapter.OnNowPlayingAdapterCallback, OnStartDragListener {
    /**
     * Last cursor index this fragment showed, taken from the manager in showNowPlayingList and on
     * each STARTED broadcast; the receiver uses the old value to redraw the row that was
     * highlighted before reading the new one.
     */
    private int mCursorPosition;
    private RecyclerView mRecyclerView;
    private AlbumArtColorPlatte mAlbumArtColorPlatte;
    /**
     * One helper per adapter, replaced on every list rebuild; onStartDrag uses whichever helper is
     * currently attached.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Stays null when the host activity does not implement OnNowPlayingListener, so every use
     * checks it first.
     */
    private OnNowPlayingListener mListener;

    public NowPlayingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.fragment_now_playing, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.nowPlayingListView);
        mAlbumArtColorPlatte = new AlbumArtColorPlatte(view.findViewById(R.id.nowPlayingContainer));
    }

    @Override
    public void onStart() {
        super.onStart();
        registerReceiver();
    }

    @Override
    public void onStop() {
        // Paired with the registration in onStart, so each stop removes exactly the receiver
        // registered at the last start.
        unRegisterReceiver();
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        if (context instanceof OnNowPlayingListener) {
            mListener = (OnNowPlayingListener) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        mListener = null;
        super.onDestroy();
    }

    /**
     * Empties the queue, refreshes widgets with no song and a not-playing state, cancels the
     * playback notification, then lets the host close this screen.
     */
    private void clearAll() {
        ManagerFactory.getNowPlayingManager().clear();
        RemoteHelper helper = RemoteHelper.getInstance();
        helper.updateWidgets(getContext(), null, false);
        helper.cancelNotification(getContext());
        if(mListener != null) {
            mListener.onCloseClicked();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both steps read the manager's current queue and song, and the views they touch were
        // found in onViewCreated.
        showNowPlayingList();
        showCurrentActiveBackground();
    }

    /**
     * Builds a fresh adapter over the manager's current NowPlaying on every call; it runs at
     * activity creation and again whenever the queue-changed broadcast arrives.
     */
    private void showNowPlayingList() {
        NowPlaying list = ManagerFactory.getNowPlayingManager().getNowPlaying();
        NowPlayingAdapter adapter = new NowPlayingAdapter(getContext(), list, this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        // The divider is added on the first showing only; the drag helper is replaced each time.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        }
        mRecyclerView.setAdapter(adapter);

        setViewOnScrollListener(mRecyclerView);
        // Brings the current song into view, e.g. with a cursor of 12 in a 30-song queue, row 12
        // is scrolled on screen.
        mCursorPosition = ManagerFactory.getNowPlayingManager().getCursorPosition();
        mRecyclerView.scrollToPosition(mCursorPosition);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        // The previous helper is detached first, otherwise it would stay on the RecyclerView with
        // a callback bound to the old adapter alongside the new one.
        if (mItemTouchHelper != null) {
            mItemTouchHelper.attachToRecyclerView(null);
        }
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * A current song with album art gets an asynchronous palette; a current song without art
     * leaves the colours unchanged; no current song calls apply() without a bitmap.
     */
    private void showCurrentActiveBackground() {
        Song currentSong = ManagerFactory.getNowPlayingManager().getCurrentSong();
        if(currentSong != null) {
            Bitmap bitmap = DataProvider.getAudioDataSource().getAlbumArt(currentSong.getAlbumId());
            if(bitmap != null) {
                mAlbumArtColorPlatte.applyAsync(bitmap);
            }
        } else  {
            mAlbumArtColorPlatte.apply();
        }
    }

    @Override
    public void onPlaylistItemViewClicked(final View view, final Song song) {
        // The queue action is left empty here, while play, delete and add-to-playlist are handled.
        getActionView().showActionPopupWithDelete(view,song, false,getResources().getConfiguration().orientation, new AudioActionView.AudioActionDeleteCallback() {
            @Override
            public void onDeleteActionClicked() {
                deleteClicked(view, song);
            }
            @Override
            public void onQueueActionClicked() {
            }
            @Override
            public void onPlayActionClicked() {
                // The adapter position is read from the view when the action is tapped, so it
                // reflects any drags made since the popup's row was bound.
                int position = mRecyclerView.getChildAdapterPosition(view);
                Bundle bundle = new Bundle();
                bundle.putInt(MusicIntent.PLAY_CURRENT_PLAYLIST_AT_INDEX, position);
                sendMusicRequest(MusicAction.PLAYER_ACTION_PLAY_AT_INDEX, bundle);
            }
            @Override
            public void onAddToPlaylistActionClicked() {
                showAddToPlaylistDialog(song);
            }
        });
    }

    @Override
    public void onMissingSongTapToDeleteClicked(View view, Song song) {
        deleteClicked(view, song);
    }

    /**
     * With more than one song the row alone is removed, e.g. deleting row 1 of 3 leaves 2 songs;
     * deleting the only song clears everything and closes the screen through clearAll.
     */
    private void deleteClicked(View view, Song song) {
        int position = mRecyclerView.getChildAdapterPosition(view);
        if (ManagerFactory.getNowPlayingManager().getNowPlaying().getCount() > 1) {
            // Runs before the manager removes the song, so the cursor still points at the row
            // being deleted when compared.
            onItemRemoved(position);
            ManagerFactory.getNowPlayingManager().removeFromNowPlaying(song.getId(), position);
            NowPlayingAdapter adapter = (NowPlayingAdapter) mRecyclerView.getAdapter();
            adapter.removeItemAtPosition(position);
        } else {
            clearAll();
        }
    }

    /**
     * Advances playback only when music is playing and the deleted row is the current one, e.g.
     * cursor 4 and deleting row 4 while playing calls playNext; paused playback or other rows
     * leave the player alone.
     */
    private void onItemRemoved(int position) {
        boolean musicPlaying = MusicPlayer.getInstance().isMusicPlaying();
        int cursorPosition = ManagerFactory.getNowPlayingManager().getCursorPosition();
        if (musicPlaying && cursorPosition == position) {
            MusicPlayer.getInstance().playNext(getContext());
        }
    }

    private BroadcastReceiver mPlayerStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Action names are compared ignoring case; only the STARTED status is acted on among
            // player broadcasts.
            if (intent.getAction().equalsIgnoreCase(MusicAction.INTENT_ACTION_PLAYER)) {
                String playerStatus = intent.getStringExtra(MusicAction.INTENT_EXTRAS_PLAYER_STATUS);
                if(TextUtils.equals(playerStatus, MusicAction.PLAYER_STATUS_STARTED)) {
                    // Notifying the old index before reading the new one rebinds both rows, e.g.
                    // moving from 3 to 4 redraws row 3, then row 4.
                    mRecyclerView.getAdapter().notifyItemChanged(mCursorPosition);
                    mCursorPosition = ManagerFactory.getNowPlayingManager().getCursorPosition();
                    mRecyclerView.scrollToPosition(mCursorPosition);
                    mRecyclerView.getAdapter().notifyItemChanged(mCursorPosition);
                    showCurrentActiveBackground();
                }
            } else if(intent.getAction().equalsIgnoreCase(MusicAction.INTENT_ACTION_NOW_PLAYING_CHANGED)) {
                // A changed queue rebuilds the adapter and drag helper rather than patching rows.
                showNowPlayingList();
            }
        }
    };

    private void registerReceiver() {
        // The filter covers both actions the receiver distinguishes.
        IntentFilter playerFilter = new IntentFilter(MusicAction.INTENT_ACTION_PLAYER);
        playerFilter.addAction(MusicAction.INTENT_ACTION_NOW_PLAYING_CHANGED);
        getContext().registerReceiver(mPlayerStatusReceiver, playerFilter);
    }

    private void unRegisterReceiver() {
        getContext().unregisterReceiver(mPlayerStatusReceiver);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by rows through OnStartDragListener; it drags with the helper that
        // showNowPlayingList attached last.
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Implemented by the host activity to close the now-playing screen once the queue has been
     * cleared.
     */
    public interface OnNowPlayingListener {
        void onCloseClicked();
    }
}
