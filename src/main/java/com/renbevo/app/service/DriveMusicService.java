/*
 * Runs a started Android service that downloads queued Google Drive music files one at a time into
 * a folder on external storage and shows progress in a notification. Download intents carry file
 * lists that are appended to a shared queue; if the queue was empty a chain begins. In that chain
 * startDownload picks the first entry not yet marked as existing, makeDownloadRequest runs a
 * DownloadTask for it, and the task's success or failure marks the entry and calls startDownload
 * again. When no unmarked entry remains the queue is cleared and a ten-minute idle timer stops the
 * service unless another request arrives first. A stop intent from the notification clears the
 * queue and stops the service.
 */
package com.renbevo.app.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.googleapis.media.MediaHttpDownloaderProgressListener;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.api.DriveAPI;
import com.renbevo.app.libs.SingleMediaScanner;
import com.renbevo.app.model.DriveMusicFile;
import com.renbevo.app.util.LogUtil;
import com.renbevo.app.util.StringHelper;
import com.renbevo.app.util.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * onBind returns null, so callers reach this service only through start intents handled in
 * onStartCommand.
 */
@SuppressWarnings("deprecation")
public class DriveMusicService extends Service {

    /**
     * Action that queues downloads; its DRIVE_FILE_INFO extra must hold a parcelable list of
     * DriveMusicFile, and a null or empty list is ignored.
     */
    public static final String ACTION_DOWNLOAD = "action-download";
    /**
     * Broadcast sent after each successful download, with the Drive file id in the
     * DOWNLOADED_FILE_ID extra.
     */
    public static final String ACTION_DOWNLOAD_COMPLETED = "action-download-completed";

    public static final String DRIVE_FILE_INFO = "drive_file_INFO";
    public static final String DOWNLOADED_FILE_ID = "downloaded-file-id";

    /**
     * Action carried by the notification's stop button; it ends the whole batch and the service,
     * not just one file.
     */
    public static final String STOP_DOWNLOADED = "downloaded-stop";
    /**
     * Every download notification uses this id, so each post replaces the previous one instead of
     * stacking.
     */
    private static final int DOWNLOAD_NOTIFICATION_ID = 1797;
    private static final String NOTIFICATION_DOWNLOAD_CHANNEL_ID = "isai_download_channel";

    /**
     * Posted only from startDownload when nothing is left to fetch, and removed when a new
     * download request arrives or the service is destroyed.
     */
    private static final long INACTIVE_TIME_OUT = 600000; // 10 Minutes

    private static final String TAG = "DriveMusicService";
    private static final String[] SCOPES = {DriveScopes.DRIVE_READONLY};

    private GoogleAccountCredential mCredential;

    /**
     * Holds every file of the batch, including finished and failed ones, which stay with fileExist
     * set to true until the whole queue is cleared; positions here are the indexes shown in
     * notifications.
     */
    private final List<DriveMusicFile> mDownloadQueue = new ArrayList<>();
    /**
     * Once set by the stop action, a task still running in the background no longer posts
     * notifications or chains to the next file.
     */
    private boolean mStopped = false;

    /**
     * Read when a request arrives mid-download so the current file's notification can be re-posted
     * with its name and index.
     */
    private DownloadTask mDownloadTask = null;

    private Handler mInactiveHandler = new Handler();
    private Runnable mInactiveStop = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };
    public DriveMusicService() {
        super();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && StringHelper.equals(intent.getAction(), ACTION_DOWNLOAD)) {
            // Cancels a pending idle stop so a service that had gone idle keeps running for the
            // new batch.
            mInactiveHandler.removeCallbacks(mInactiveStop);
            handleDownloadAction(intent);
        } else if (intent != null && StringHelper.equals(intent.getAction(), STOP_DOWNLOADED)) {
            // The running task is not cancelled, so the flag is what makes its later callbacks
            // skip notifying and chaining.
            mStopped = true;
            mDownloadQueue.clear();
            mDownloadTask = null;
            // Passing true removes the notification along with the foreground state.
            stopForeground(true);
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Drops a pending idle stop so the handler keeps no callback into this service after it is
        // destroyed.
        mInactiveHandler.removeCallbacks(mInactiveStop);
        super.onDestroy();
    }

    private void handleDownloadAction(Intent intent) {

        ArrayList<DriveMusicFile> driveFiles = intent.getParcelableArrayListExtra(DRIVE_FILE_INFO);
        if (driveFiles == null || driveFiles.isEmpty()) {
            return;
        }

        synchronized (mDownloadQueue) {

            // An empty queue means no chain is running, because the chain clears the queue only
            // when nothing is left to fetch; otherwise the running chain reaches the new files on
            // its own.
            boolean willStart = mDownloadQueue.isEmpty();

            for (DriveMusicFile file : driveFiles) {

                // Files already on external storage are marked and never queued, so a batch made
                // only of existing files leaves the queue empty.
                if (Utilities.isFileExistInExternalStorage(file.getFileName())) {
                    LogUtil.d(TAG, "File already exist in external storage.");
                    file.setFileExist(true);
                    continue;
                } else {
                    file.setFileExist(false);
                }

                // Duplicates are matched by Drive file id, so a file requested twice while still
                // queued is fetched once.
                if (!isFileInQueue(file)) {
                    mDownloadQueue.add(file);
                }
            }
            // If every file was skipped, startDownload finds the queue empty and only arms the
            // idle timer.
            if (willStart) {
                startDownload();
            } else {
                LogUtil.d(TAG, "Download is already in progress.");
                if (mDownloadTask != null && mDownloadTask.mDriveMusicInfo != null) {
                    // Re-posts the current file's notification so its counter reflects the
                    // enlarged queue; 0.00 is passed since the real fraction is not known here.
                    postDownloadProgress(DownloadProgressState.IN_PROGRESS,
                            mDownloadTask.mDriveMusicInfo, 0.00, mDownloadTask.mIndex
                    );
                }
            }
        }
    }

    private boolean isFileInQueue(DriveMusicFile newFile) {

        if (mDownloadQueue.isEmpty()) {
            return false;
        }

        for (DriveMusicFile file : mDownloadQueue) {
            if (StringHelper.equals(file.getFileId(), newFile.getFileId())) {
                return true;
            }
        }

        return false;
    }

    private void startDownload() {

        // With an empty queue, the idle stop is armed and foreground state is dropped while the
        // last notification stays visible.
        if (mDownloadQueue.isEmpty()) {
            LogUtil.d(TAG, "Download queue empty");
            mInactiveHandler.postDelayed(mInactiveStop, INACTIVE_TIME_OUT);
            mDownloadTask = null;
            stopForeground(false);
            return;
        }

        DriveMusicFile driveMusicFile = null;
        int index = 0;

        // Finished and failed entries are marked, so the first unmarked one is next; with files A,
        // B, C where A is done, the task starts on B at index 1.
        for (; index < mDownloadQueue.size(); index++) {
            if (!mDownloadQueue.get(index).isFileExist()) {
                driveMusicFile = mDownloadQueue.get(index);
                break;
            }
        }

        if (driveMusicFile != null) {
            makeDownloadRequest(driveMusicFile, index);
        } else {
            // Every entry is marked, so the batch is over; clearing the queue lets the next
            // request find it empty and start a new chain.
            LogUtil.d(TAG, "Next File null , not downloading.");
            mDownloadQueue.clear();
            mInactiveHandler.postDelayed(mInactiveStop, INACTIVE_TIME_OUT);
            mDownloadTask = null;
            stopForeground(false);
        }
    }

    /**
     * Builds a task for one file whose callbacks keep the chain going: success or failure marks
     * the entry as existing so the scan in startDownload moves past it, then calls startDownload
     * again unless a stop was requested.
     */
    private void makeDownloadRequest(DriveMusicFile driveMusicFile, final int index) {

        // The credential is built once from the saved account and reused for later files. Without
        // a saved account, the queue is dropped so that a later request starts again, no task is
        // started and no idle timeout is posted.
        if (mCredential == null) {
            LogUtil.d(TAG, "Creating Google credential..");
            if (StringHelper.isEmpty(DataProvider.getPreferenceDataSource().getGoogleAccount())) {
                LogUtil.d(TAG, "Account empty, Unable to download.");
                mDownloadQueue.clear();
                return;
            }
            mCredential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(SCOPES))
                                                 .setBackOff(new ExponentialBackOff())
                                                 .setSelectedAccountName(
                                                         DataProvider.getPreferenceDataSource().getGoogleAccount()
                                                 );
        }

        mDownloadTask = new DownloadTask(
                mCredential, driveMusicFile, index, new DownloadProgressListener() {
            @Override
            public void progressChanged(MediaHttpDownloader downloader) throws IOException {
                // Only MEDIA_IN_PROGRESS updates the notification; the final result is reported
                // from onPostExecute after the bytes are written to disk.
                switch (downloader.getDownloadState()) {
                    case MEDIA_IN_PROGRESS:
                        LogUtil.d(TAG, Double.toString(downloader.getProgress()));
                        if (!mStopped) {
                            postDownloadProgress(DownloadProgressState.IN_PROGRESS,
                                    driveMusicFile, downloader.getProgress(), index
                            );
                        }
                        break;
                    case MEDIA_COMPLETE:
                        LogUtil.d(TAG, "Download is complete!");
                        break;
                }
            }

            @Override
            public void onDownloadFailed(DriveMusicFile driveMusicInfo) {
                // Marking a failed file as existing keeps startDownload from picking it again, so
                // a failure is not retried within this batch.
                driveMusicInfo.setFileExist(true);
                if (!mStopped) {
                    postDownloadProgress(DownloadProgressState.FAILED, driveMusicInfo, 0.00, index);
                    startDownload();
                }
            }

            @Override
            public void onDownloadCompleted(DriveMusicFile driveMusicInfo) {

                driveMusicInfo.setFileExist(true);

                // The broadcast goes out before the stop check, so receivers hear of a written
                // file even after the user stopped the batch.
                Intent intent = new Intent(ACTION_DOWNLOAD_COMPLETED);
                intent.putExtra(DOWNLOADED_FILE_ID, driveMusicInfo.getFileId());
                sendBroadcast(intent);

                if (!mStopped) {
                    postDownloadProgress(DownloadProgressState.COMPLETED, driveMusicInfo, 0.00, index);
                    startDownload();
                }
            }
        });
        // execute runs onPreExecute at once on this thread, which posts the STARTED notification
        // and brings the service to the foreground.
        mDownloadTask.execute();
    }

    /**
     * STARTED and IN_PROGRESS make the service foreground with a stop button, while COMPLETED and
     * FAILED replace the same notification without foreground. The text gets the state message, a
     * 1-based position and the queue size; for index 1 in a queue of 3 it passes 2 and 3.
     */
    private void postDownloadProgress(DownloadProgressState state, DriveMusicFile driveMusicFile,
                                      Double progress, int index) {

        boolean ongoing = false;
        String progressMessage = "";
        switch (state) {
            case STARTED:
            case IN_PROGRESS:
                ongoing = true;
                progressMessage = getString(R.string.download_progress_started);
                break;
            case COMPLETED:
                progressMessage = getString(R.string.download_progress_success);
                break;
            case FAILED:
                progressMessage = getString(R.string.download_progress_failed);
                break;
        }

        NotificationCompat.Builder notification =
                new NotificationCompat.Builder(this, NOTIFICATION_DOWNLOAD_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat_isai)
                        .setContentTitle(driveMusicFile.getFileName())
                        .setContentText(
                                getString(R.string.download_message_builder, progressMessage, index + 1, mDownloadQueue.size())
                        )
                        .setTicker(driveMusicFile.getFileName());

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        setNotificationChannel(notificationManager);

        if (ongoing) {

            // With the indeterminate flag true the bar animates and does not show the maximum and
            // value passed here.
            notification.setProgress(driveMusicFile.getSize(), progress.intValue(), true);

            Intent intent = new Intent(getApplicationContext(), DriveMusicService.class);
            intent.setAction(STOP_DOWNLOADED);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent on every update
            // instead of creating new ones.
            PendingIntent pendingIntent = PendingIntent.getService(
                    getApplicationContext(),
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );

            notification.addAction(
                    new NotificationCompat.Action.Builder(
                            R.drawable.ic_close_white_24dp, "STOP DOWNLOAD", pendingIntent
                    ).build()
            );

            // Calling startForeground again with the same id updates the notification already
            // shown.
            startForeground(DOWNLOAD_NOTIFICATION_ID, notification.build());
        } else {
            // Final states only replace the notification; foreground is dropped later by
            // startDownload or by the stop action.
            notificationManager.notify(DOWNLOAD_NOTIFICATION_ID, notification.build());
        }
    }

    /**
     * Channels exist only from Android O on; creating a channel with an existing id does not add
     * another, so this can run on every post.
     */
    private void setNotificationChannel(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        String name = getString(R.string.notification_channel_download_name);

        // Low importance keeps the frequent progress updates silent.
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel channel =
                new NotificationChannel(NOTIFICATION_DOWNLOAD_CHANNEL_ID, name, importance);
        notificationManager.createNotificationChannel(channel);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private enum DownloadProgressState {
        STARTED, IN_PROGRESS, COMPLETED, FAILED
    }

    /**
     * Adds end-of-task callbacks to the Drive downloader's progress listener, so one object
     * receives both byte progress and the final result.
     */
    private interface DownloadProgressListener extends MediaHttpDownloaderProgressListener {
        void onDownloadFailed(DriveMusicFile driveMusicFile);

        void onDownloadCompleted(DriveMusicFile driveMusicFile);
    }

    /**
     * Fetches one file off the main thread and reports the result on the main thread through the
     * listener.
     */
    private class DownloadTask extends AsyncTask<Void, Void, Boolean> {

        private Drive mService = null;
        private DriveMusicFile mDriveMusicInfo;
        private DownloadProgressListener mListener;
        /**
         * Position of the file in the queue when the task was made, used for the notification
         * counter.
         */
        private int mIndex = 0;

        public DownloadTask(GoogleAccountCredential googleAccountCredential,
                            DriveMusicFile driveMusic, int index, DownloadProgressListener listener) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            // A new Drive client is built for each file from the shared credential, with its root
            // URL read from preferences.
            mService = new Drive.Builder(transport, jsonFactory, googleAccountCredential)
                    .setApplicationName(getApplicationInfo().name)
                    .setRootUrl(DataProvider.getPreferenceDataSource().getDriveRootUrl())
                    .build();
            mDriveMusicInfo = driveMusic;
            mListener = listener;
            mIndex = index;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // writeToSDCard casts this stream to ByteArrayOutputStream; any other type fails
                // the cast, which its catch turns into false, and a null stream counts as failure.
                OutputStream outputStream =
                        DriveAPI.downloadFile(mService, mDriveMusicInfo.getFileId(), mListener);
                if (outputStream != null) {
                    return writeToSDCard(outputStream, mDriveMusicInfo.getFileName());
                }
                return false;
            } catch (Exception e) {
                // A download that throws is reported as failed, as a false result is.
                return false;
            }
        }

        /**
         * Returns false without writing if the folder cannot be made, the name resolves outside
         * it, or a file of that name already exists, and also on any write exception.
         */
        private boolean writeToSDCard(OutputStream os, String fileName) {

            boolean isFileCreated = false;

            File directory = new File(Environment.getExternalStorageDirectory() + "/Isai-Drive");
            if (!directory.exists()) {
                LogUtil.d(TAG, "Directory not exists. Creating now...");
                if (!directory.mkdirs()) {
                    LogUtil.d(TAG, "Make Directory Failed!");
                    return false;
                }
            }

            File destFile = new File(directory + "/" + fileName);
            // A name such as ../x.mp3 would place the file in the parent of Isai-Drive, so the
            // check rejects it before anything is created.
            if (!isInsideDirectory(directory, destFile)) {
                LogUtil.d(TAG, "File name resolves outside download directory.");
                return false;
            }
            if (!destFile.exists()) {
                try {
                    if (destFile.createNewFile()) {
                        FileOutputStream streamNew = new FileOutputStream(destFile);
                        ByteArrayOutputStream stream = (ByteArrayOutputStream) os;
                        streamNew.write(stream.toByteArray());
                        streamNew.close();
                        isFileCreated = true;
                        // The scanner is given the file only after it has been fully written and
                        // closed.
                        new SingleMediaScanner(getApplicationContext(), destFile);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "Write File Exception" + e.getMessage());
                }
            }
            return isFileCreated;
        }

        /**
         * Canonical paths resolve .. and symbolic links, and the trailing separator makes a
         * sibling like Isai-Drive2 fail the prefix test; song.mp3 becomes Isai-Drive/song.mp3 and
         * passes. If resolving either path throws, the file counts as outside.
         */
        private boolean isInsideDirectory(File directory, File file) {
            try {
                String base = directory.getCanonicalPath() + File.separator;
                return file.getCanonicalPath().startsWith(base);
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            LogUtil.d(TAG, "Download Started..");
            // Runs on the main thread before the download starts; STARTED is an ongoing state, so
            // this puts the service in the foreground.
            postDownloadProgress(DownloadProgressState.STARTED, mDriveMusicInfo, 0.00, mIndex);
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // doInBackground only ever returns true or false, never null, so unboxing here always
            // has a value.
            if (success) {
                LogUtil.d(TAG, "Download Success");
                mListener.onDownloadCompleted(mDriveMusicInfo);
            } else {
                LogUtil.d(TAG, "Download Failed");
                mListener.onDownloadFailed(mDriveMusicInfo);
            }
        }
    }
}
