/*
 * Shows a non-cancelable notice that a restart is needed. Its only button closes the activities in
 * the current task affinity and starts the home activity afresh.
 */
package com.renbevo.app.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.renbevo.app.R;
import com.renbevo.app.activities.HomeActivity;

public class AppRestartFragment extends DialogFragment {

    public static AppRestartFragment newInstance() {
        Bundle args = new Bundle();
        AppRestartFragment fragment = new AppRestartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.heads_up_title))
                .setCancelable(false)
                .setIcon(R.mipmap.ic_launcher_white)
                .setMessage(R.string.restart_required_message)
                .setPositiveButton(getString(R.string.restart_now_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartApp(getActivity());
                    }
                })
                .create();
    }

    private void restartApp(Activity activity) {
        // Finishes this activity and those below it in the task that share its affinity, so the
        // new HomeActivity does not sit on top of the old stack.
        activity.finishAffinity();
        Intent intent = new Intent(activity, HomeActivity.class);
        // If a HomeActivity is still in the task, the activities above it are cleared rather than
        // a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
