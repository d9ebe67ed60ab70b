/*
 * Lists every playlist name with checkboxes in a non-cancelable dialog. When delete is pressed,
 * each checked playlist loses its audio entries and then its name record. A toast then shows how
 * many were removed. The check state lives in the dialog's ListView, switched to multiple-choice
 * mode after the dialog is created.
 */
package com.renbevo.app.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;

import java.util.List;

public class DeletePlaylistFragment extends BaseDialogFragment {

    public static DeletePlaylistFragment newInstance() {
        Bundle args = new Bundle();
        DeletePlaylistFragment fragment = new DeletePlaylistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<String> playlist = DataProvider.getPlaylistNamesDataSource().getAllPlaylistNames();
        StableArrayAdapter stableArrayAdapter = new StableArrayAdapter(getActivity(), android.R.layout.simple_list_item_multiple_choice, playlist);

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.delete_playlist))
                .setAdapter(stableArrayAdapter, null)
                .setCancelable(false)
                .setIcon(R.mipmap.ic_launcher_white)
                .setPositiveButton(getString(R.string.label_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed first, but onDeleteClicked still reads the check
                        // state from the dialog's ListView.
                        dismiss();
                        onDeleteClicked((AlertDialog) dialog);
                    }
                })
                .setNeutralButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .create();

        // Set on the ListView the builder created, after create, so rows behave as toggling
        // checkboxes.
        alertDialog.getListView().setItemsCanFocus(false);
        alertDialog.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        return alertDialog;
    }

    private void onDeleteClicked(AlertDialog dialog) {
        // Keys are row positions; a row checked and then unchecked can remain with a false value,
        // hence the valueAt test.
        SparseBooleanArray checked = dialog.getListView().getCheckedItemPositions();
        int n = 0;
        if (checked != null) {
            for (int i = 0; i < checked.size(); i++) {
                if (checked.valueAt(i)) {
                    int index = checked.keyAt(i);
                    String playlistName = dialog.getListView().getAdapter().getItem(index).toString();
                    // Audio entries are removed before the name record. Checking rows 0 and 2, for
                    // example, deletes two playlists and leaves n at 2.
                    DataProvider.getPlaylistAudioDataSource().deleteAllFromPlaylist(playlistName);
                    DataProvider.getPlaylistNamesDataSource().deletePlaylist(playlistName);
                    n++;
                }
            }
        }
        if (n > 0) {
            // The toast appears only when at least one playlist was deleted, with the count
            // inserted into the message.
            showToast(getString(R.string.playlist_deleted_confirmation, String.valueOf(n)), Toast.LENGTH_LONG);
        }
    }

    public class StableArrayAdapter<T> extends ArrayAdapter<T> {
        public StableArrayAdapter(Context context, int resource, List<T> objects) {
            super(context, resource, objects);
        }

        @Override
        public boolean hasStableIds() {
            // Declaring stable ids lets the ListView also track checked rows by id.
            return true;
        }
    }
}
