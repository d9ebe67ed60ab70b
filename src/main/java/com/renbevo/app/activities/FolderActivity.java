package com.renbevo.app.activities;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.renbevo.app.DataProvider;
import com.renbevo.app.ManagerFactory;
import com.renbevo.app.R;
import com.renbevo.app.fragment.FolderFragment;
import com.renbevo.app.fragment.dialog.AddToPlaylistDialogFragment;
import com.renbevo.app.manager.ExcludeDirectoryManager;
import com.renbevo.app.protocol.model.FileFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Browses the storage one folder level at a time, from the root FolderManager uses; back goes up.
 * The toolbar excludes the shown folder from the library, or includes it again.
 */
public class FolderActivity extends BaseActivity implements FolderFragment.FolderFragmentListener {

    private static final String KEY_FILE_FOLDERS = "key-file-folders";

    @Override
    protected void onSetupActivity() {
        setContentView(R.layout.activity_folder);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        if (getSupportFragmentManager().findFragmentById(R.id.folderContainer) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.folderContainer, FolderFragment.newInstance(null))
                    .commit();
        }
    }

    @Override
    public void onFolderClicked(FileFolder fileFolder) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.folderContainer, FolderFragment.newInstance(fileFolder))
                .addToBackStack(fileFolder.getAbsolutePath())
                .commit();
    }

    /**
     * The shown folder's path; the storage root before any folder is opened.
     */
    private String getShownFolderPath() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.folderContainer);
        FileFolder folder = fragment instanceof FolderFragment ? ((FolderFragment) fragment).getFolder() : null;
        return folder != null ? folder.getAbsolutePath() : Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.folder, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean excluded = ManagerFactory.getExcludeDirectoryManager().isExcluded(getShownFolderPath());
        menu.findItem(R.id.action_exclude_folder).setTitle(excluded ? R.string.include_folder : R.string.exclude_folder);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_exclude_folder) {
            ExcludeDirectoryManager manager = ManagerFactory.getExcludeDirectoryManager();
            String path = getShownFolderPath();
            manager.excludeDirectoryChanged(path, !manager.isExcluded(path));
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.folderContainer);
            if (fragment instanceof FolderFragment) {
                ((FolderFragment) fragment).refreshViews();
            }
            invalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAddToPlaylistClicked(List<FileFolder> fileFolders) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_FILE_FOLDERS, new ArrayList<>(fileFolders));
        AddToPlaylistDialogFragment.newInstance(bundle)
                .show(getSupportFragmentManager(), AddToPlaylistDialogFragment.class.getSimpleName());
    }

    @Override
    public void onPlaylistItemClicked(Bundle bundle, String playlistName) {
        ArrayList<FileFolder> files = bundle.getParcelableArrayList(KEY_FILE_FOLDERS);
        if (files == null) {
            super.onPlaylistItemClicked(bundle, playlistName);
            return;
        }
        ManagerFactory.getPlaylistManager().addAllSongsFromFilesAsync(files, playlistName);
        showShortToast(getString(R.string.added_to_playlist));
    }

    @Override
    public void onPlaylistCreated(String playlistName, Bundle bundle) {
        ArrayList<FileFolder> files = bundle != null ? bundle.<FileFolder>getParcelableArrayList(KEY_FILE_FOLDERS) : null;
        if (files == null) {
            super.onPlaylistCreated(playlistName, bundle);
            return;
        }
        DataProvider.getPlaylistNamesDataSource().addPlaylist(playlistName);
        ManagerFactory.getPlaylistManager().addAllSongsFromFilesAsync(files, playlistName);
        showShortToast(getString(R.string.added_to_new_playlist));
    }

    @Override
    public boolean isSliderExpanded() {
        return false;
    }
}
