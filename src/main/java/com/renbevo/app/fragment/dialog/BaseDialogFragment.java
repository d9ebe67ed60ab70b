package com.renbevo.app.fragment.dialog;

import android.support.v4.app.DialogFragment;
import android.widget.Toast;

/**
 * Base of the app's dialogs.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * The toast is made on the application context, so it still shows after the dialog closes.
     */
    public void showToast(String message, int duration) {
        if (getActivity() != null) {
            Toast.makeText(getActivity().getApplicationContext(), message, duration).show();
        }
    }
}
