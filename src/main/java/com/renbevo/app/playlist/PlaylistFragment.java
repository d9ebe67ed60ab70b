/*
 * Shows the user's playlists in a vertical RecyclerView fed by a cursor loader, and routes taps on
 * them. The view is set up in onViewCreated, and onActivityCreated then starts the load, so
 * mPlaylistView is set before onLoaderResult reads it. The first result creates the adapter; later
 * results only swap its cursor. Item taps open the detail screen from here, while create, delete
 * and play taps go to the host through the listener stored in onAttach.
 */
package com.renbevo.app.playlist;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renbevo.app.DataProvider;
import com.renbevo.app.ManagerFactory;
import com.renbevo.app.R;
import com.renbevo.app.adapter.PlaylistAdapter;
import com.renbevo.app.adapter.PlaylistBubbleAdapter;
import com.renbevo.app.detail.PlaylistDetailActivity;
import com.renbevo.app.fragment.CursorLoaderFragment;
import com.renbevo.app.libs.MarginDecoration;
import com.renbevo.app.protocol.model.CursorQuery;
import com.renbevo.app.util.ExtraUtil;

public class PlaylistFragment extends CursorLoaderFragment implements PlaylistAdapter.OnPlaylistCallback,
    PlaylistBubbleAdapter.OnPlaylistBubbleClickListener {
  public interface OnPlaylistFragmentListener {
    void onCreatePlaylistClicked();

    void onPlaylistPlayClicked(String playlistName, CursorQuery query);

    void onDeletePlaylistClicked();
  }

  /**
   * Host activity, set in onAttach and cleared in onDetach; the forwarding methods drop events
   * while it is null.
   */
  private OnPlaylistFragmentListener mListener;
  private RecyclerView mPlaylistView;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_playlists, null);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mPlaylistView = (RecyclerView) view.findViewById(R.id.playlist_recycler_view);
    final LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
    mPlaylistView.setLayoutManager(layoutManager);
    setViewOnScrollListener(mPlaylistView);
    mPlaylistView.addItemDecoration(new MarginDecoration(getResources().getDimensionPixelSize(R.dimen.activity_margin)));
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The data source may return no query at all, and then no loader is started.
    CursorQuery cursorQuery = DataProvider.getPlaylistAudioDataSource().getAllPlaylistWithSongsQuery();
    if (cursorQuery != null) {
      startLoader(0, cursorQuery);
    } else {
      // A null cursor still goes through onLoaderResult so the adapter is created anyway.
      onLoaderResult(0, null);
    }
  }

  @Override
  protected void onLoaderResult(int loaderId, Cursor cursor) {
    // The first result builds the adapter; each later result passes the new cursor to changeCursor
    // instead of rebuilding it.
    PlaylistAdapter adapter = (PlaylistAdapter) mPlaylistView.getAdapter();
    if (adapter == null) {
      // This fragment is passed twice because it implements both the item callback and the bubble
      // click listener.
      adapter = new PlaylistAdapter(getContext(), cursor, ExtraUtil.getDisplayWidth(getActivity()),
          this, this);
      mPlaylistView.setAdapter(adapter);
    } else {
      adapter.changeCursor(cursor);
    }
  }

  @Override
  public void onPlaylistItemClicked(String name, ImageView sharedElement, CursorQuery query) {
    // The tapped image becomes the shared element of the transition into the detail screen.
    startActivityWithSceneTransition(PlaylistDetailActivity.newIntent(getContext(), name, query), sharedElement);
  }

  @Override
  public void onCreatePlaylistClicked() {
    if (mListener != null) {
      mListener.onCreatePlaylistClicked();
    }
  }

  @Override
  public void onDeletePlaylistClicked() {
    if (mListener != null) {
      mListener.onDeletePlaylistClicked();
    }
  }

  @Override
  public void onPlaylistPlayClicked(String name, CursorQuery query) {
    if (mListener != null) {
      mListener.onPlaylistPlayClicked(name, query);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context != null) {
      // The host must implement OnPlaylistFragmentListener, or this cast throws ClassCastException
      // on attach.
      mListener = (OnPlaylistFragmentListener) context;
    }
  }

  @Override
  public void onDetach() {
    mListener = null;
    super.onDetach();
  }

  @Override
  public void onPlaylistBubbleClicked(String name) {
    onDefaultPlaylistSelected(name);
  }

  private void onDefaultPlaylistSelected(String name) {
    // Built-in playlists get their query from the music manager by name and open without a
    // shared-element transition.
    CursorQuery query = ManagerFactory.getMusicManager().getDefaultPlaylistQuery(name);
    startActivity(PlaylistDetailActivity.newIntent(getContext(), name, query));
  }

  public static PlaylistFragment newInstance() {
    Bundle args = new Bundle();
    PlaylistFragment fragment = new PlaylistFragment();
    fragment.setArguments(args);
    return fragment;
  }
}
