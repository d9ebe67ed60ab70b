/*
 * Asks for a playlist name in a dialog and saves it through mMusicDatabaseManager. Input is held
 * to 25 characters and to letters, digits and spaces as it is typed. The save button then keeps
 * only names of three or more characters; cancel closes without saving.
 */
package com.renbevo.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.renbevo.app.R;
import com.renbevo.app.database.MusicDatabaseManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

/**
 * Show create new playlist dialog.
 */
@EFragment
public class CreatePlaylistFragment extends BaseDialogFragment {

    @Bean
    MusicDatabaseManager mMusicDatabaseManager;

    private static final int MAX_INPUT = 25;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_create_playlist, null);

        final EditText inputTextView = (EditText) v.findViewById(R.id.inputTextView);
        // Set EditText to text input mode.
        inputTextView.setInputType(InputType.TYPE_CLASS_TEXT);
        // Check for MAX INPUT and SPECIAL CHARACTERS.
        InputFilter[] inputFilter = new InputFilter[]{new InputFilter.LengthFilter(MAX_INPUT), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int k = start; k < end; k++) {
                    // Any disallowed character rejects the whole inserted chunk: returning ""
                    // drops it, while null keeps the source as it is. Pasting "Rock!" inserts
                    // nothing, but "Rock 1" goes in.
                    if (!Character.isLetterOrDigit(source.charAt(k)) && !Character.toString(source.charAt(k)).equals(" ")) {
                        return "";
                    }
                }
                return null;
            }
        }
        };
        inputTextView.setFilters(inputFilter);
        // Create Dialog box.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.create_playlist))
                .setView(v)
                .setCancelable(false)
                .setIcon(R.mipmap.ic_launcher_white)
                .setPositiveButton(getString(R.string.save_playlist), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dismiss();
                        // Create new playlist.
                        String newPlaylistName = inputTextView.getText().toString();
                        // Shorter names are dropped with no message; since spaces count toward the
                        // length, three spaces pass this check.
                        if (!TextUtils.isEmpty(newPlaylistName) && (newPlaylistName.length() >= 3)) {
                            // Creating new playlist with given name,
                            // and adding playlist to the database.
                            mMusicDatabaseManager.addPlaylist(newPlaylistName);
                        }
                    }
                })
                .setNeutralButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Closes the dialog without touching the database.
                        dismiss();
                    }
                });

        return builder.create();
    }
}
