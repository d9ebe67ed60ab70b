/*
 * Shows a dialog that cannot be cancelled and tells the user a restart is needed. Its single
 * button closes the app's activities in this task and starts HomeActivity again.
 */
package com.renbevo.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.renbevo.app.R;
import com.renbevo.app.activities.HomeActivity_;

import org.androidannotations.annotations.EFragment;

@EFragment
public class AppRestartFragment extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.heads_up_title))
                .setCancelable(false)
                .setIcon(R.mipmap.ic_launcher_white)
                .setMessage(R.string.restart_required_message)
                .setPositiveButton("RESTART NOW", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartApp(getActivity());
                    }
                });
        return builder.create();
    }

    private void restartApp(Activity activity) {
        // finishAffinity closes this activity and those below it with the same affinity before the
        // new HomeActivity starts; CLEAR_TOP drops any copy still on top of the stack.
        activity.finishAffinity();
        HomeActivity_.intent(activity).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
    }

}
