/*
 * Explains a needed permission with a caller-supplied message and offers two ways out, both of
 * which finish the host activity. Cancel finishes at once. The settings button first opens this
 * app's system details screen.
 */
package com.renbevo.app.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.renbevo.app.R;

public class PermissionFragment extends DialogFragment {
    public static final String KEY_PERMISSION_MESSAGE = "permission-message";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String message = null;
        if (args != null) {
            // Defaults to an empty string when the key is absent; with no arguments at all the
            // message stays null.
            message = args.getString(KEY_PERMISSION_MESSAGE, "");
        }
        // Set on the fragment, so back presses and outside taps do not dismiss it.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.permission_required_title))
                .setMessage(message)
                .setNeutralButton(R.string.permission_required_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                })
                .setPositiveButton(R.string.permission_required_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        navigateToSettings();
                        // The settings screen is started before the activity finishes, so the user
                        // lands on it.
                        getActivity().finish();
                    }
                })
                .create();
    }

    private void navigateToSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package:" URI built from this app's package name selects its own details page.
            Uri uri = Uri.parse("package:" + getActivity().getPackageName());
            intent.setData(uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {

        }
    }
}
