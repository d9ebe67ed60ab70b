/*
 * Shows a dialog listing every stored playlist name so the user can add something to a playlist or
 * ask for a new one. The caller's Bundle travels in the fragment arguments and is restored from
 * saved state on recreation. It is handed back unchanged to the listener, so the host can tell
 * what was being added. The listener is resolved when the fragment attaches, preferring the target
 * fragment over the host context. A tap on a row or on the create button dismisses the dialog
 * first, then reports through that listener if one was found.
 */
package com.renbevo.app.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.view.PlaylistMenuView;

import java.util.List;

public class AddToPlaylistDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    /**
     * One key serves both the arguments and the saved state, so extractBundle reads either source
     * with the same lookup.
     */
    private static final String KEY_BUNDLE = "key-bundle";
    private AddToPlaylistDialogListener mListener;
    private Bundle mBundle;
    /**
     * Loaded once in onCreateDialog and shared by the adapter and onItemClick, so a click position
     * maps to the same name drawn in that row.
     */
    private List<String> mPlaylist;

    /**
     * The passed bundle is nested under one key rather than merged, so its own keys cannot clash
     * with the fragment's.
     */
    public static AddToPlaylistDialogFragment newInstance(Bundle passedBundle) {
        Bundle args = new Bundle();
        args.putBundle(KEY_BUNDLE, passedBundle);
        AddToPlaylistDialogFragment fragment = new AddToPlaylistDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must run before any button can fire, since the button handlers pass mBundle on.
        extractBundle(savedInstanceState);

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view = layoutInflater.inflate(R.layout.fragment_play_list, null);

        ListView playlistListView = (ListView) view.findViewById(android.R.id.list);
        // When the adapter reports zero rows, the empty view is shown in place of the list.
        playlistListView.setEmptyView((TextView) view.findViewById(android.R.id.empty));
        mPlaylist = DataProvider.getPlaylistNamesDataSource().getAllPlaylistNames();
        playlistListView.setAdapter(new AddToPlaylistAdapter(mPlaylist));
        playlistListView.setOnItemClickListener(this);

        // Not cancelable, so the dialog closes only through the create button, the cancel button
        // or a row tap.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.add_to_playlist))
                .setView(view)
                .setCancelable(false)
                .setIcon(R.mipmap.ic_launcher_white)
                .setPositiveButton(getString(R.string.create_new_playlist), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the listener is told; with no listener
                        // the tap just closes the dialog.
                        dismiss();
                        if (mListener != null) {
                            mListener.onCreatePlaylistClicked(mBundle);
                        }
                    }
                })
                .setNeutralButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .create();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (mListener != null) {
            // The position indexes mPlaylist directly, the same list the adapter draws, so tapping
            // the third row passes mPlaylist.get(2).
            mListener.onPlaylistItemClicked(mBundle, mPlaylist.get(position));
        }
    }

    // <editor-fold desc="Life Cycle">

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A target fragment that implements the listener wins; the host context is only a
        // fallback, and if neither implements it mListener stays null.
        Fragment fragment = getTargetFragment();
        if (fragment instanceof AddToPlaylistDialogListener) {
            mListener = (AddToPlaylistDialogListener) fragment;
        } else if (context instanceof AddToPlaylistDialogListener) {
            mListener = (AddToPlaylistDialogListener) context;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stores the current caller bundle so extractBundle can find it after the fragment is
        // recreated.
        bundle.putBundle(KEY_BUNDLE, mBundle);
    }

    // </editor-fold>

    private void extractBundle(Bundle savedInstanceState) {
        // Saved state is preferred and the arguments are read only on first creation; if neither
        // holds a bundle, mBundle stays null and null is what the listener receives.
        if (savedInstanceState != null) {
            mBundle = savedInstanceState.getBundle(KEY_BUNDLE);
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                mBundle = arguments.getBundle(KEY_BUNDLE);
            }
        }
    }

    private class AddToPlaylistAdapter extends BaseAdapter {
        private List<String> mAllPlaylist;

        public AddToPlaylistAdapter(List<String> allPlaylist) {
            mAllPlaylist = allPlaylist;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which lets the ListView show its empty view.
            return mAllPlaylist != null ? mAllPlaylist.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mAllPlaylist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler relies on the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows can be cast because every row this adapter returns is a
            // PlaylistMenuView; only the title is reset on reuse.
            PlaylistMenuView playlistMenuView = (PlaylistMenuView) convertView;
            if (playlistMenuView == null) {
                playlistMenuView = new PlaylistMenuView(getActivity());
            }
            playlistMenuView.setTitle(mAllPlaylist.get(position));
            return playlistMenuView;
        }
    }

    /**
     * Both callbacks receive the bundle that was originally passed to newInstance.
     */
    public interface AddToPlaylistDialogListener {
        void onCreatePlaylistClicked(Bundle bundle);

        void onPlaylistItemClicked(Bundle bundle, String playlist);
    }
}
