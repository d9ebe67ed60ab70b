/*
 * Robolectric tests of the Google Drive browser. setUp installs the app, points the drive-root-url
 * preference at a local DriveServer over the test resources' drive folder, adds one Google
 * account, and opens DriveActivity from Home's menu. Each test first answers the account picker
 * through chooseAccount, then checks the listing, the details dialog or downloads. Downloads go to
 * Isai-Drive on external storage and join the library, whose 13 songs from install are the base
 * for every count.
 */
package com.renbevo.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renbevo.app.activities.DriveActivity;
import com.renbevo.app.activities.HomeActivity;
import com.renbevo.app.fragment.dialog.DriveMusicDetailFragment;
import com.renbevo.stubs.DriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Music from Google Drive, as Home's menu opens it, against the Drive stand-in (stubs/).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp")
public class DriveTest {
    /**
     * Created per test and stopped in tearDown.
     */
    private DriveServer mServer;
    private DriveActivity mDrive;

    @Before
    public void setUp() throws Exception {
        Host.install();
        mServer = new DriveServer(new File(getClass().getClassLoader().getResource("drive").toURI()));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("drive-root-url", mServer.getRootUrl()).commit();
        // The account has the Google type, so it is one the picker can offer.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("me@example.com", "com.google"));
        HomeActivity home = Host.startHome();
        shadowOf(home).clickMenuItem(R.id.action_google_drive);
        mDrive = Host.startNext(home);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private void chooseAccount(String name) throws Exception {
        // DriveActivity asked for the picker with startActivityForResult; the answer is sent back
        // for that same intent.
        Intent picker = shadowOf(mDrive).getNextStartedActivityForResult().intent;
        Intent chosen = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name);
        // A null name answers as a cancel; any other name returns OK with the name as the chosen
        // account.
        shadowOf(mDrive).receiveResult(picker, name == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, chosen);
    }

    private RecyclerView files() throws Exception {
        // Waits until the list shows rows, as listing comes from the server in the background.
        return Host.rows((RecyclerView) mDrive.findViewById(R.id.driveListView));
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.musicNameTextView)).getText().toString();
    }

    private void waitForDownloads(final int count) throws Exception {
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Install puts 13 songs in the library, so waitForDownloads(3) waits for 16; after
                // 500 steps the assert below fails the test.
                return DataProvider.getAudioDataSource().getAllSongsCount() == 13 + count;
            }
        });
        assertEquals(13 + count, DataProvider.getAudioDataSource().getAllSongsCount());
    }

    @Test
    public void withNoAccountChosenNothingIsListedUntilOneIs() throws Exception {
        // Cancelling leaves a prompt in the message view and no adapter on the list.
        chooseAccount(null);
        TextView message = mDrive.findViewById(R.id.driveMessageView);
        assertEquals(mDrive.getString(R.string.drive_choose_account), message.getText().toString());
        assertEquals(null, ((RecyclerView) mDrive.findViewById(R.id.driveListView)).getAdapter());
        // Tapping the prompt opens the picker again.
        message.performClick();
        chooseAccount("me@example.com");
        // The chosen account is saved in preferences.
        assertEquals("me@example.com", DataProvider.getPreferenceDataSource().getGoogleAccount());
        // Four rows: the download-all header and three audio files.
        assertEquals(4, files().getAdapter().getItemCount());
    }

    @Test
    public void theAccountsAudioFilesAreListedWithTheirDetails() throws Exception {
        chooseAccount("me@example.com");
        RecyclerView files = files();
        // The download-all header, then the audio files by name; notes.txt is no audio.
        assertEquals(4, files.getAdapter().getItemCount());
        // Row 0 is the header, so the files sit at rows 1 to 3 in name order.
        assertEquals(Arrays.asList("Mixtape.m4a", "Ocean Drive.mp3", "Rainy Sunday.mp3"),
                Arrays.asList(name(files.getChildAt(1)), name(files.getChildAt(2)), name(files.getChildAt(3))));
        // The header totals the files: with Mixtape at 800 bytes and Ocean Drive at 1024, Rainy
        // Sunday is 3184 − 800 − 1024 = 1360.
        assertEquals("3 songs, 3184 bytes",
                ((TextView) files.getChildAt(0).findViewById(R.id.downloadAllCountSizeView)).getText().toString());

        // Row 1 is Mixtape; its details dialog opens as a DriveMusicDetailFragment.
        files.getChildAt(1).performClick();
        Host.idleFor(100);
        AlertDialog details = Host.dialog(mDrive, DriveMusicDetailFragment.class);
        assertEquals("800 bytes", ((TextView) details.findViewById(R.id.file_detail_size_view)).getText().toString());
        assertEquals("friend@example.com", ((TextView) details.findViewById(R.id.file_detail_shared_view)).getText().toString());
    }

    @Test
    public void aDownloadedFileJoinsTheLibraryAndIsMarked() throws Exception {
        chooseAccount("me@example.com");
        RecyclerView files = files();
        // Row 2 is Ocean Drive.
        files.getChildAt(2).performClick();
        Host.idleFor(100);
        AlertDialog details = Host.dialog(mDrive, DriveMusicDetailFragment.class);
        // The dialog's positive button starts the download.
        details.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One download brings the library to 14 songs.
        waitForDownloads(1);
        File downloaded = Host.file("Isai-Drive/Ocean Drive.mp3");
        // 1024 bytes: the whole file was written.
        assertEquals(1024, downloaded.length());
        // The library finds the song by its canonical path.
        assertTrue(DataProvider.getAudioDataSource().getSongDetailFromFilePath(downloaded.getCanonicalPath()) != null);
        Host.idleFor(100);
        // The downloaded file's row is disabled while the others stay enabled.
        assertEquals(false, files.getChildAt(2).findViewById(R.id.musicNameTextView).isEnabled());
        assertEquals(true, files.getChildAt(1).findViewById(R.id.musicNameTextView).isEnabled());
    }

    @Test
    public void downloadAllFetchesEveryFile() throws Exception {
        chooseAccount("me@example.com");
        // The download-all button sits in the header row.
        files().getChildAt(0).findViewById(R.id.downloadAllButton).performClick();
        // Three downloads bring the library to 16.
        waitForDownloads(3);
        assertTrue(Host.file("Isai-Drive/Mixtape.m4a").exists());
        assertTrue(Host.file("Isai-Drive/Rainy Sunday.mp3").exists());
    }

    @Test
    public void aFileGoneFromTheDriveFailsAndTheNextStillDownloads() throws Exception {
        chooseAccount("me@example.com");
        RecyclerView files = files();
        // The folder that the server lists and serves.
        File root = new File(getClass().getClassLoader().getResource("drive").toURI());
        File gone = new File(root, "Ocean Drive.mp3");
        // Moved next to the folder, the file is gone from the server while it still appears in the
        // listing already loaded.
        File aside = new File(root.getParentFile(), "Ocean Drive.mp3");
        // The assert makes sure the file really left the served folder.
        assertTrue(gone.renameTo(aside));
        // finally puts the file back even when the wait fails, so later tests find all three
        // files.
        try {
            files.getChildAt(0).findViewById(R.id.downloadAllButton).performClick();
            // Two of three succeed, so the library reaches 15.
            waitForDownloads(2);
        } finally {
            aside.renameTo(gone);
        }
        // Rainy Sunday comes after Ocean Drive in the list, so the download after the failed one
        // still happened.
        assertTrue(Host.file("Isai-Drive/Rainy Sunday.mp3").exists());
    }
}
