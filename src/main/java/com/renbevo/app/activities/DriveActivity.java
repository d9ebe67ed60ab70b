package com.renbevo.app.activities;

import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.adapter.DriveAdapter;
import com.renbevo.app.api.DriveAPI;
import com.renbevo.app.fragment.dialog.DriveMusicDetailFragment;
import com.renbevo.app.model.DriveMusicFile;
import com.renbevo.app.service.DriveMusicService;
import com.renbevo.app.util.LogUtil;
import com.renbevo.app.util.StringHelper;
import com.renbevo.app.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The audio files of a Google account's Drive: choose the account, see the files, open a file's
 * details, and download one or all of them through DriveMusicService.
 */
public class DriveActivity extends BaseActivity implements DriveAdapter.DriveAdapterListener,
        DriveMusicDetailFragment.DriveMusicDetailFragmentListener {
    private static final String TAG = DriveActivity.class.getSimpleName();
    static final int REQUEST_ACCOUNT_PICKER = 1000;
    static final int REQUEST_AUTHORIZATION = 1001;

    private GoogleAccountCredential mCredential;
    private RecyclerView mDriveListView;
    private TextView mMessageView;
    private View mProgressView;

    private final BroadcastReceiver mDownloadCompletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mDriveListView.getAdapter() instanceof DriveAdapter) {
                ((DriveAdapter) mDriveListView.getAdapter())
                        .disableFileAt(intent.getStringExtra(DriveMusicService.DOWNLOADED_FILE_ID));
            }
        }
    };

    @Override
    protected void onSetupActivity() {
        setContentView(R.layout.activity_drive);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        mDriveListView = findViewById(R.id.driveListView);
        mDriveListView.setLayoutManager(new LinearLayoutManager(this));
        mMessageView = findViewById(R.id.driveMessageView);
        mProgressView = findViewById(R.id.driveProgressView);
        mMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAccount();
            }
        });

        registerReceiver(mDownloadCompletedReceiver, new IntentFilter(DriveMusicService.ACTION_DOWNLOAD_COMPLETED));

        mCredential = GoogleAccountCredential.usingOAuth2(getApplicationContext(),
                Collections.singletonList(DriveScopes.DRIVE_READONLY))
                .setBackOff(new ExponentialBackOff());
        String accountName = DataProvider.getPreferenceDataSource().getGoogleAccount();
        if (StringHelper.isEmpty(accountName)) {
            chooseAccount();
        } else {
            mCredential.setSelectedAccountName(accountName);
            loadFiles();
        }
    }

    @Override
    protected void onDestroy() {
        if (mCredential != null) {
            unregisterReceiver(mDownloadCompletedReceiver);
        }
        super.onDestroy();
    }

    private void chooseAccount() {
        showMessage(R.string.drive_choose_account);
        startActivityForResult(mCredential.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            if (requestCode == REQUEST_AUTHORIZATION) {
                showMessage(R.string.drive_listing_failed);
            }
            return;
        }
        if (requestCode == REQUEST_ACCOUNT_PICKER && data != null) {
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (StringHelper.isNotEmpty(accountName)) {
                DataProvider.getPreferenceDataSource().setGoogleAccount(accountName);
                mCredential.setSelectedAccountName(accountName);
                loadFiles();
            }
        } else if (requestCode == REQUEST_AUTHORIZATION) {
            loadFiles();
        }
    }

    private void loadFiles() {
        mMessageView.setVisibility(View.GONE);
        mProgressView.setVisibility(View.VISIBLE);
        new ListFilesTask(this, newDriveService()).execute();
    }

    private Drive newDriveService() {
        return new Drive.Builder(AndroidHttp.newCompatibleTransport(), JacksonFactory.getDefaultInstance(), mCredential)
                .setApplicationName(getString(R.string.app_name))
                .setRootUrl(DataProvider.getPreferenceDataSource().getDriveRootUrl())
                .build();
    }

    private void showMessage(int messageId) {
        mProgressView.setVisibility(View.GONE);
        mMessageView.setVisibility(View.VISIBLE);
        mMessageView.setText(messageId);
    }

    private void showFiles(ArrayList<DriveMusicFile> files) {
        mProgressView.setVisibility(View.GONE);
        if (files.isEmpty()) {
            showMessage(R.string.drive_no_audio_files);
            return;
        }
        int allFileSize = 0;
        boolean anyToDownload = false;
        for (DriveMusicFile file : files) {
            file.setFileExist(Utilities.isFileExistInExternalStorage(file.getFileName()));
            anyToDownload |= !file.isFileExist();
            allFileSize += file.getSize();
        }
        mDriveListView.setAdapter(new DriveAdapter(files, anyToDownload, allFileSize, this));
    }

    @Override
    public void onDownloadAllClicked() {
        ArrayList<DriveMusicFile> files = new ArrayList<>();
        for (DriveMusicFile file : ((DriveAdapter) mDriveListView.getAdapter()).getAll()) {
            if (!file.isFileExist()) {
                files.add(file);
            }
        }
        startDownload(files);
    }

    @Override
    public void onDriveMusicItemClicked(DriveMusicFile driveMusicFile) {
        DriveMusicDetailFragment fragment = new DriveMusicDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(DriveMusicDetailFragment.FILE_DETAIL, driveMusicFile);
        fragment.setArguments(args);
        fragment.show(getSupportFragmentManager(), DriveMusicDetailFragment.class.getSimpleName());
    }

    @Override
    public void onDownloadClicked(DriveMusicFile driveMusicFile) {
        ArrayList<DriveMusicFile> files = new ArrayList<>();
        files.add(driveMusicFile);
        startDownload(files);
    }

    private void startDownload(ArrayList<DriveMusicFile> files) {
        if (files.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, DriveMusicService.class);
        intent.setAction(DriveMusicService.ACTION_DOWNLOAD);
        intent.putParcelableArrayListExtra(DriveMusicService.DRIVE_FILE_INFO, files);
        startService(intent);
        showShortToast(getString(R.string.download_progress_started));
    }

    @Override
    public boolean isSliderExpanded() {
        return false;
    }

    /**
     * Lists the files off the main thread; a Drive that asks the user to allow access sends its
     * consent screen back, any other failure a message.
     */
    private static class ListFilesTask extends AsyncTask<Void, Void, ArrayList<DriveMusicFile>> {
        private DriveActivity mActivity;
        private final Drive mService;
        private Exception mError;

        ListFilesTask(DriveActivity activity, Drive service) {
            mActivity = activity;
            mService = service;
        }

        @Override
        protected ArrayList<DriveMusicFile> doInBackground(Void... voids) {
            ArrayList<DriveMusicFile> files = new ArrayList<>();
            try {
                List<File> driveFiles = DriveAPI.getAudioFiles(mService);
                for (File file : driveFiles) {
                    files.add(new DriveMusicFile(file));
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "Drive listing failed: " + e);
                mError = e;
            }
            return files;
        }

        @Override
        protected void onPostExecute(ArrayList<DriveMusicFile> files) {
            if (mActivity.isFinishing()) {
                return;
            }
            if (mError instanceof UserRecoverableAuthIOException) {
                mActivity.startActivityForResult(((UserRecoverableAuthIOException) mError).getIntent(),
                        REQUEST_AUTHORIZATION);
            } else if (mError != null) {
                mActivity.showMessage(R.string.drive_listing_failed);
            } else {
                mActivity.showFiles(files);
            }
        }
    }
}
