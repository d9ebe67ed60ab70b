/*
 * Collects a new playlist name in a dialog and passes it, with a caller-supplied Bundle, to a
 * listener. The save button is disabled when the dialog shows. A text watcher enables it only
 * while the text is at least three characters long and no playlist with the trimmed name exists. A
 * length filter caps input at thirty characters, and a counter shows the current length. The
 * caller's bundle is kept in the arguments and saved state and returned unchanged with the name;
 * the listener comes from the target fragment or, failing that, the host context.
 */
package com.renbevo.app.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.util.StringHelper;

public class CreatePlaylistFragment extends BaseDialogFragment {
    private static final String KEY_BUNDLE = "key-bundle";
    /**
     * Compared against the raw length including spaces, while the existence lookup uses the
     * trimmed text.
     */
    private static final int MINIMUM_INPUT_LENGTH = 3;
    /**
     * Enforced by the LengthFilter and shown as the counter's denominator, as in "12/30".
     */
    private static final int MAX_INPUT = 30;
    private OnCreatePlaylistListener mListener;
    private EditText mInputTextView;
    private TextView mInputCountView;
    private TextView mPlaylistNameExistView;
    private Bundle mBundle;

    public static CreatePlaylistFragment newInstance(Bundle passedBundle) {
        Bundle args = new Bundle();
        args.putBundle(KEY_BUNDLE, passedBundle);
        CreatePlaylistFragment fragment = new CreatePlaylistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        extractBundle(savedInstanceState);

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view = layoutInflater.inflate(R.layout.fragment_create_playlist, null);

        mInputTextView = (EditText) view.findViewById(R.id.inputTextView);
        addInputFilter(mInputTextView);

        mInputCountView = (TextView) view.findViewById(R.id.create_playlist_name_count_view);
        mPlaylistNameExistView = (TextView) view.findViewById(R.id.create_playlist_name_exist_view);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.create_playlist))
                .setView(view)
                .setCancelable(false)
                .setIcon(R.mipmap.ic_launcher_white)
                .setPositiveButton(getString(R.string.save_playlist), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                        // The field still refers to the EditText after dismiss, so its text can be
                        // read here; the name is passed on untrimmed.
                        String playlistName = mInputTextView.getText().toString();
                        // An empty name or a missing listener means nothing is reported and the
                        // dialog just closes.
                        if (!StringHelper.isEmpty(playlistName) && mListener != null) {
                            mListener.onPlaylistCreated(playlistName, mBundle);
                        }
                    }
                })
                .setNeutralButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });
        // Attached before create while mInputTextView exists; the watcher looks the dialog up
        // through getDialog only when the text changes.
        addListenerToUpdateInputCount();
        final AlertDialog alertDialog = builder.create();
        // Dialog buttons exist only once the dialog is shown, so the save button is disabled here
        // rather than through the builder, and it stays off until the watcher enables it.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                setPositiveButtonEnabled(alertDialog, false);
            }
        });
        return alertDialog;
    }

    private void addListenerToUpdateInputCount() {
        mInputTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing twelve characters shows "12/30".
                mInputCountView.setText(String.format("%s/%s", editable.length(), MAX_INPUT));
                // "ab" fails the length test and skips the lookup; "Rock" passes it and is then
                // checked against stored names, and if it exists the warning shows and save stays
                // disabled.
                boolean isValid = editable.length() >= MINIMUM_INPUT_LENGTH;
                boolean isPlaylistNameExist = false;
                String newPlaylistName = editable.toString().trim();
                if (isValid) {
                    isPlaylistNameExist = DataProvider.getPlaylistNamesDataSource().isPlaylistExist(newPlaylistName);
                    isValid = !isPlaylistNameExist;
                }
                // INVISIBLE rather than GONE keeps the warning's space, so the dialog does not
                // change height as it toggles.
                mPlaylistNameExistView.setVisibility(isPlaylistNameExist ? View.VISIBLE : View.INVISIBLE);
                // getDialog returns the AlertDialog built in onCreateDialog, which by the time
                // text changes has been shown.
                setPositiveButtonEnabled((AlertDialog) getDialog(), isValid);
            }
        });
    }

    // <editor-fold desc="Life Cycle">

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment fragment = getTargetFragment();
        // A target fragment that implements the listener takes priority over the host context;
        // with neither, mListener stays null.
        if (fragment instanceof OnCreatePlaylistListener) {
            mListener = (OnCreatePlaylistListener) fragment;
        } else if (context instanceof OnCreatePlaylistListener) {
            mListener = (OnCreatePlaylistListener) context;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The caller's bundle is written so extractBundle can recover it on recreation.
        bundle.putBundle(KEY_BUNDLE, mBundle);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onDetach() {
        // Cleared so a detached fragment keeps no reference to its former host.
        mListener = null;
        super.onDetach();
    }

    // </editor-fold>

    private void extractBundle(Bundle savedInstanceState) {
        // Saved state is preferred; the arguments are read only on first creation, and mBundle
        // stays null if neither holds one.
        if (savedInstanceState != null) {
            mBundle = savedInstanceState.getBundle(KEY_BUNDLE);
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                mBundle = arguments.getBundle(KEY_BUNDLE);
            }
        }
    }

    private void setPositiveButtonEnabled(AlertDialog alertDialog, boolean isEnable) {
        // getButton yields the button only after the dialog is shown, which is why this is called
        // from onShow and from the watcher.
        Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setEnabled(isEnable);
    }

    private void addInputFilter(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        // Replaces any filters set on the view with a single length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_INPUT)});
    }

    public interface OnCreatePlaylistListener {
        void onPlaylistCreated(String playlistName, Bundle bundle);
    }
}
