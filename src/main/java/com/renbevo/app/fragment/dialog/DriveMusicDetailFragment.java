/*
 * Shows the details of a Drive music file passed as a Parcelable argument, after checking whether
 * a file with the same name already exists in external storage. That check decides the buttons. A
 * file already present gets only an OK button. Otherwise download and cancel buttons appear, and
 * download is reported to the host activity if it implements the listener. setDetails fills in the
 * size, the dates, the already-present label and, when there is one, the shared address row.
 */
package com.renbevo.app.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.model.DriveMusicFile;
import com.renbevo.app.util.StringHelper;
import com.renbevo.app.util.Utilities;

public class DriveMusicDetailFragment extends BaseDialogFragment {
    /**
     * Callers put the DriveMusicFile under this key in the arguments.
     */
    public static final String FILE_DETAIL = "file-detail";
    private DriveMusicDetailFragmentListener mMusicDetailFragmentListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only the host activity is checked for the listener; with any other host, download taps
        // just close the dialog.
        if (activity instanceof DriveMusicDetailFragmentListener) {
            mMusicDetailFragmentListener = (DriveMusicDetailFragmentListener) activity;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Prepare dialog
        Bundle args = getArguments();
        DriveMusicFile driveMusicFile = null;
        String fileName = null;
        if (args != null) {
            driveMusicFile = args.getParcelable(FILE_DETAIL);
            if (driveMusicFile != null) {
                fileName = driveMusicFile.getFileName();
                // The existence flag is written onto the file object before setDetails and the
                // button choice read it.
                boolean isFileExist = Utilities.isFileExistInExternalStorage(fileName);
                driveMusicFile.setFileExist(isFileExist);
            }
        }
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view = layoutInflater.inflate(R.layout.fragment_drive_music_detail, null);
        setDetails(view, driveMusicFile);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(fileName)
                .setView(view)
                .setCancelable(false)
                .setIcon(R.drawable.ic_google_drive_white_24dp);

        // A file already in storage needs no download, so only a neutral OK button is offered.
        if (driveMusicFile != null && driveMusicFile.isFileExist()) {
            builder.setNeutralButton(getString(R.string.ok_label), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                }
            });
        } else {
            // A final local is needed for the anonymous click listener to capture the file.
            final DriveMusicFile finalDriveMusicFile = driveMusicFile;
            builder.setPositiveButton(getString(R.string.download_label), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                    if (mMusicDetailFragmentListener != null) {
                        mMusicDetailFragmentListener.onDownloadClicked(finalDriveMusicFile);
                    }
                }
            }).setNeutralButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                }
            });
        }
        return builder.create();
    }

    public void setDetails(View view, DriveMusicFile driveMusicFile) {
        // Set size
        TextView size = (TextView) view.findViewById(R.id.file_detail_size_view);
        // The size is formatted through a string resource that takes the size as its argument.
        size.setText(getString(R.string.music_detail_size, driveMusicFile.getSize()));
        // Set Created Date
        TextView createdDate = (TextView) view.findViewById(R.id.file_detail_created_date);
        createdDate.setText(driveMusicFile.getCreatedTime());
        // Set Modified Date
        TextView modifiedDate = (TextView) view.findViewById(R.id.file_detail_modified_date);
        modifiedDate.setText(driveMusicFile.getModifiedTime());

        // Exist label
        View fileExistLabel = view.findViewById(R.id.file_detail_already_exist_layout);
        // GONE removes the label's space entirely when no local copy was found.
        fileExistLabel.setVisibility(driveMusicFile.isFileExist() ? View.VISIBLE : View.GONE);

        // Set shared
        TextView sharedEmail = (TextView) view.findViewById(R.id.file_detail_shared_view);
        // The shared row is only ever made visible here; its hidden default comes from the layout.
        if (StringHelper.isNotEmpty(driveMusicFile.getSharedEmailAddress())) {
            sharedEmail.setText(driveMusicFile.getSharedEmailAddress());
            view.findViewById(R.id.file_detail_shared_layout).setVisibility(View.VISIBLE);
        }
    }

    public interface DriveMusicDetailFragmentListener {
        void onDownloadClicked(DriveMusicFile driveMusicFile);
    }
}
