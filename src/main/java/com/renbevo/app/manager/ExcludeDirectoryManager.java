/*
 * Keeps the list of excluded directory paths, read lazily from preferences, and answers whether a
 * path or any path is excluded. Each change is persisted and wrapped in a new ExcludeDataSource.
 * The now-playing queue and the artist cache are then cleared so later lookups rebuild without
 * those directories.
 */
package com.renbevo.app.manager;

import com.renbevo.app.DataProvider;
import com.renbevo.app.ManagerFactory;
import com.renbevo.app.audio.ExcludeDataSource;

import java.util.List;

public class ExcludeDirectoryManager {

    private List<String> mExcludeDirectories;

    private void loadExcludedDirectories() {
        // An empty list counts as not loaded, so while there are no exclusions each call reads
        // preferences again.
        if (mExcludeDirectories == null || mExcludeDirectories.isEmpty()) {
            mExcludeDirectories = DataProvider.getPreferenceDataSource().getExcludedDirectoryList();
        }
    }

    public void excludeDirectoryChanged(String directory, boolean isExcluded) {
        loadExcludedDirectories();
        if (isExcluded) {
            // Adding a present path or removing an absent one changes nothing, but the list is
            // still persisted and the queue and cache still cleared.
            if (!mExcludeDirectories.contains(directory)) {
                mExcludeDirectories.add(directory);
            }
        } else {
            if (mExcludeDirectories.contains(directory)) {
                mExcludeDirectories.remove(directory);
            }
        }
        DataProvider.getPreferenceDataSource().persistExcludedDirectories(mExcludeDirectories);
        DataProvider.setExcludeDataSource(new ExcludeDataSource(mExcludeDirectories));
        ManagerFactory.getNowPlayingManager().clear();
        ManagerFactory.getMusicManager().clearAllCache();
    }

    public boolean isExcluded(String absoluteDirectory) {
        loadExcludedDirectories();
        return mExcludeDirectories.contains(absoluteDirectory);
    }

    public boolean hasExcludedDirectories() {
        loadExcludedDirectories();
        return mExcludeDirectories != null && !mExcludeDirectories.isEmpty();
    }
}
