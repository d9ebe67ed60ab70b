/*
 * Startup screen that makes sure read access to external storage is granted, loads the music
 * library with loader 0, and then either opens the home screen or shows an empty-state card. The
 * permission check runs on every onStart. A denial shows PermissionFragment when the system will
 * no longer show its own prompt, and otherwise finishes the activity. When loading succeeds, a
 * file passed in the launching intent's data is played before home opens, and the launch extra
 * AUTO_SHOW_DASHBOARD is passed on. Two buttons lead to Drive music and to the excluded-folder
 * screen.
 */
package com.renbevo.app.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;

import com.renbevo.app.DataProvider;
import com.renbevo.app.ManagerFactory;
import com.renbevo.app.R;
import com.renbevo.app.fragment.dialog.PermissionFragment;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.util.PermissionUtil;

public class SplashActivity extends LoaderActivity {
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this activity's own storage
     * request.
     */
    private static final int PERMISSION_REQUEST_CODE = 145;

    private Button mUndoExcludedFolderButton;
    private CardView mDeviceSongsEmptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the copied preferences are in place before anything the
        // superclass does during creation.
        DataProvider.getPreferenceDataSource().copyAnnotatedMusicPrefs(this);
        super.onCreate(savedInstanceState);

        // If this activity is not the root of its task and no data URI came with it, it closes at
        // once; with a URI it stays so the file can be played.
        if (!isTaskRoot()) {
            if (getIntent().getData() == null) {
                finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running on each start rather than once means returning to this screen, for example from
        // system settings, checks the permission again and loads if it is granted.
        checkPermissionAndLoad();
    }

    @Override
    protected void onSetupActivity() {
        setContentView(R.layout.activity_splash);

        mUndoExcludedFolderButton = (Button) findViewById(R.id.undoExcludedFolderButton);
        mDeviceSongsEmptyView = (CardView) findViewById(R.id.deviceSongsEmptyView);
        View googleDriveButton = findViewById(R.id.googleDriveButton);

        googleDriveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToDriveMusic();
            }
        });

        mUndoExcludedFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToFolder();
            }
        });

        // The undo button is shown only while the exclude-directory manager reports at least one
        // excluded directory.
        if (!ManagerFactory.getExcludeDirectoryManager().hasExcludedDirectories()) {
            mUndoExcludedFolderButton.setVisibility(View.GONE);
        } else {
            mUndoExcludedFolderButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Object loadDataInBackground(int loaderId, Bundle optionalData) {
        // The value returned here is read in onLoaderResult as a Boolean that says whether any
        // songs were loaded.
        return mMusicManager.loadApplication();
    }

    @Override
    public void onBackPressed() {
        // The loader is torn down before the default back handling finishes the screen.
        destroyLoader();
        super.onBackPressed();
    }

    @Override
    protected void onLoaderResult(int loaderId, Object data) {
        // True plays any file from the launching intent and then opens home; false keeps this
        // screen and shows the empty card.
        if ((Boolean) data) {
            playExternalAudio();
            navigateToHome();
        } else {
            showEmptyView();
        }
    }

    private void checkPermissionAndLoad() {
        if (PermissionUtil.isPermissionGranted(SplashActivity.this)) {
            startLoader(0, null);
        } else {
            ActivityCompat.requestPermissions(SplashActivity.this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An empty grant array, which the system returns when the request is interrupted, is
        // ignored.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLoader(0, null);
            } else {
                // After a denial, a false answer here means the system will not ask again, so the
                // dialog explains the need instead; a true answer means the user can still be
                // asked later, and the screen just closes.
                boolean shouldRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE);

                if (!shouldRequestPermission) {
                    PermissionFragment fragment = new PermissionFragment();
                    Bundle args = new Bundle();
                    args.putString(PermissionFragment.KEY_PERMISSION_MESSAGE, getString(R.string.external_storage_permission_required));
                    fragment.setArguments(args);
                    fragment.show(getFragmentManager(), PermissionFragment.class.getSimpleName());
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * The intent's data string is parsed as a URI and looked up as a song; if nothing matches, no
     * playback starts.
     */
    private void playExternalAudio() {
        Intent intent = getIntent();
        if (intent != null) {
            String scheme = intent.getDataString();
            if (scheme != null) {
                Uri uri = Uri.parse(scheme);
                Song song = DataProvider.getAudioDataSource().getSongsFromFileUri(uri);
                if (song != null) {
                    invokeMusic(song);
                }
            }
        }
    }

    private void navigateToHome() {
        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);

        Bundle extras = getIntent().getExtras();
        // The dashboard flag is forwarded only if the launching intent carried it, so home gets no
        // extra otherwise.
        if (extras != null && extras.containsKey(HomeActivity.AUTO_SHOW_DASHBOARD)) {
            intent.putExtra(HomeActivity.AUTO_SHOW_DASHBOARD, extras.getBoolean(HomeActivity.AUTO_SHOW_DASHBOARD));
        }

        startActivity(intent);
        // Finishing the splash keeps it out of the back stack behind home.
        finish();
    }

    private void navigateToDriveMusic() {
        startActivity(new Intent(this, DriveActivity.class));
    }

    private void showEmptyView() {
        // Only ever made visible; nothing on this screen hides the card again.
        mDeviceSongsEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isSliderExpanded() {
        return false;
    }
}
