/*
 * Hands out one shared instance of each manager. Each is created lazily with its no-argument
 * constructor on the first request, and the same object is returned afterwards. Nothing is
 * injected, so the first getter call decides when a manager is built. The instances live in static
 * fields and are never reset or replaced.
 */
package com.renbevo.app;

import com.renbevo.app.manager.ExcludeDirectoryManager;
import com.renbevo.app.manager.FolderManager;
import com.renbevo.app.manager.MusicManager;
import com.renbevo.app.manager.NowPlayingManager;
import com.renbevo.app.manager.PlaylistManager;
import com.renbevo.app.manager.WearManager;

public class ManagerFactory {

    private static NowPlayingManager sNowPlayingManager;
    private static FolderManager sFolderManager;
    private static MusicManager sMusicManager;
    private static WearManager sWearManager;
    private static ExcludeDirectoryManager sExcludeDirectoryManager;
    private static PlaylistManager sPlaylistManager;

    public static NowPlayingManager getNowPlayingManager() {
        // The null check is the only guard: the first caller builds the instance, and every later
        // call returns that same object.
        if (sNowPlayingManager == null) {
            sNowPlayingManager = new NowPlayingManager();
        }
        return sNowPlayingManager;
    }

    public static FolderManager getFolderManager() {
        if (sFolderManager == null) {
            sFolderManager = new FolderManager();
        }
        return sFolderManager;
    }

    public static MusicManager getMusicManager() {
        if (sMusicManager == null) {
            sMusicManager = new MusicManager();
        }
        return sMusicManager;
    }

    public static WearManager getWearManager() {
        if (sWearManager == null) {
            sWearManager = new WearManager();
        }
        return sWearManager;
    }

    public static ExcludeDirectoryManager getExcludeDirectoryManager() {
        if (sExcludeDirectoryManager == null) {
            sExcludeDirectoryManager = new ExcludeDirectoryManager();
        }
        return sExcludeDirectoryManager;
    }

    public static PlaylistManager getPlaylistManager() {
        if (sPlaylistManager == null) {
            sPlaylistManager = new PlaylistManager();
        }
        return sPlaylistManager;
    }
}
