/*
 * Lists one folder's contents: a header with the folder path, its subfolders, then a second header
 * and its audio files, each group sorted by name. newInstance stores the folder in the arguments,
 * and onActivityCreated reads it back before refreshViews runs. For an excluded folder only the
 * path header and a message are shown; otherwise the loader calls loadDataInBackground and hands
 * the FolderList to onLoaderResult, which rebuilds the adapter. Folder clicks and the add button
 * go to the host activity when it implements FolderFragmentListener; an audio click opens an
 * action popup whose delete removes the file, its queue entry and its playlist entries, then
 * reloads.
 */
package com.renbevo.app.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevo.app.ManagerFactory;
import com.renbevo.app.R;
import com.renbevo.app.adapter.FolderAdapter;
import com.renbevo.app.libs.MarginDecoration;
import com.renbevo.app.libs.SingleMediaScanner;
import com.renbevo.app.nowplaying.NowPlaying;
import com.renbevo.app.protocol.model.FileFolder;
import com.renbevo.app.protocol.model.FolderList;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.service.MusicPlayer;
import com.renbevo.app.util.ThemeUtil;
import com.renbevo.app.view.AudioActionView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FolderFragment extends LoaderFragment implements FolderAdapter.FileFolderCallback {

    /**
     * Bundle key under which newInstance stores the parent folder and onActivityCreated reads it
     * back.
     */
    private static final String KEY_FILE_FOLDER = "key-file-folder";

    private RecyclerView mFolderListView;
    private TextView mFolderEmptyView;
    private FloatingActionButton mAddFloatingButton;

    /**
     * Set only when the host activity implements FolderFragmentListener and otherwise stays null,
     * so every call through it is guarded.
     */
    private FolderFragmentListener mListener;
    /**
     * The folder whose contents are listed; it stays null when the fragment has no arguments, and
     * loadDataInBackground then passes null on to getFoldersByName.
     */
    private FileFolder mParentFolder;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        if (activity instanceof FolderFragmentListener) {
            mListener = (FolderFragmentListener) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Retain this fragment instance across configuration changes
        setRetainInstance(true);

        // Inflated without a parent, so layout attributes that depend on the container are not
        // applied to the root view.
        return inflater.inflate(R.layout.fragment_folder, null);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFolderListView = (RecyclerView) view.findViewById(R.id.folderListView);
        mFolderEmptyView = (TextView) view.findViewById(R.id.folderEmptyView);
        mAddFloatingButton = (FloatingActionButton) view.findViewById(R.id.addFloatingButton);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The folder must be read before refreshViews below, which uses it for both the exclusion
        // check and the loader query.
        if (getArguments() != null) {
            mParentFolder = getArguments().getParcelable(KEY_FILE_FOLDER);
        }

        mAddFloatingButton.setBackgroundTintList(ThemeUtil.getAccentColorStateList(getContext()));
        mFolderListView.setHasFixedSize(false);
        mFolderListView.addItemDecoration(new MarginDecoration(getResources().getDimensionPixelSize(R.dimen.list_item_margin)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mFolderListView.setLayoutManager(layoutManager);
        setViewOnScrollListener(mFolderListView);

        refreshViews();
    }

    /**
     * Either shows the excluded state at once or starts loader 0, whose result reaches loadFiles
     * through onLoaderResult.
     */
    public void refreshViews() {
        // Check if parent folder is excluded, if yes show proper message
        if (mParentFolder != null &&
                ManagerFactory.getExcludeDirectoryManager().isExcluded(mParentFolder.getAbsolutePath())) {
            mAddFloatingButton.setVisibility(View.GONE);
            mFolderEmptyView.setVisibility(View.VISIBLE);
            mFolderEmptyView.setText(R.string.folder_excluded_message);

            // The excluded view still gets an adapter holding only the path header, so the list
            // shows which folder it is.
            List<FileFolder> fileFolderList = new ArrayList<>();
            fileFolderList.add(new FileFolder(mParentFolder.getAbsolutePath(), FolderAdapter.HEADER_TYPE));
            FolderAdapter folderAdapter = new FolderAdapter(getActivity(), fileFolderList, this);
            mFolderListView.setAdapter(folderAdapter);
        } else {
            // Fetch folder/file from parent folder
            startLoader(0, null);
        }
    }

    /**
     * Builds one flat adapter list in this order: path header, sorted subfolders, then, if there
     * are any files, a file header label and the sorted files. For example, subfolders b and a
     * with the file x.mp3 give [path header, a, b, file header, x.mp3].
     */
    private void loadFiles(final FolderList folderList) {
        // Set parent folder
        final List<FileFolder> fileFolderList = new ArrayList<>();
        fileFolderList.add(new FileFolder(folderList.getPath(), FolderAdapter.HEADER_TYPE));

        // Check if has song
        if (folderList.isNotEmpty()) {
            // Load folder
            List<FileFolder> folders = folderList.getFolders();
            // A null or empty subfolder list adds nothing, and the header is still shown.
            if (folders != null && !folders.isEmpty()) {
                sortFileFolders(folders);
                fileFolderList.addAll(folders);
            }

            // Load file
            final List<FileFolder> files = folderList.getFiles();
            if (files != null && !files.isEmpty()) {
                // Sort files by file name
                sortFileFolders(files);

                // Show add-to-playlist button for the listed files
                mAddFloatingButton.setVisibility(View.VISIBLE);
                // Each load replaces the click listener, so a click uses the files list from the
                // most recent loadFiles call.
                mAddFloatingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onAddToPlaylistClicked(files);
                        }
                    }
                });

                // Add to list, add file header first
                fileFolderList.add(new FileFolder(getString(R.string.file_header_label), FolderAdapter.HEADER_TYPE));
                fileFolderList.addAll(files);
            } else {
                // No files left to add
                mAddFloatingButton.setVisibility(View.GONE);
            }

            // Hide empty message
            mFolderEmptyView.setVisibility(View.GONE);
        } else {
            // Hide add button
            mAddFloatingButton.setVisibility(View.GONE);

            // Tell we don't have anything to show
            mFolderEmptyView.setVisibility(View.VISIBLE);
            // When the FolderList reports it is empty, the adapter below keeps only the path
            // header.
            mFolderEmptyView.setText(R.string.folder_no_song_message);
        }

        // Load adapter
        FolderAdapter folderAdapter = new FolderAdapter(getActivity(), fileFolderList, this);
        mFolderListView.setAdapter(folderAdapter);
    }

    @Override
    public void onFileFolderClicked(View v, FileFolder fileFolder) {
        // Like the add-to-playlist button, does nothing when the host has no listener.
        if (mListener != null) {
            mListener.onFolderClicked(fileFolder);
        }
    }

    @Override
    public void onAudioClicked(View v, final FileFolder fileFolder) {
        final Song song = fileFolder.getSong();

        // The third argument tells whether the player is active, and the orientation is always
        // passed as portrait, whatever the device's current orientation is.
        getActionView().showActionPopupWithDelete(v, song, MusicPlayer.getInstance().isActive(),
                Configuration.ORIENTATION_PORTRAIT,
                new AudioActionView.AudioActionDeleteCallback() {
                    @Override
                    public void onDeleteActionClicked() {
                        // Delete specified file
                        boolean deleteStatus = deleteFile(song.getId(), fileFolder.getAbsolutePath());
                        // The toast and the reload happen only when File.delete returned true,
                        // though deleteFile has already cleared the queue and playlists either
                        // way.
                        if (deleteStatus) {
                            // Show toast
                            showToast(fileFolder.getName() + " deleted!", Toast.LENGTH_SHORT);

                            // Refresh data
                            startLoader(0, null);
                        }
                    }

                    @Override
                    public void onPlayActionClicked() {
                        playAudio(song);
                    }

                    @Override
                    public void onQueueActionClicked() {
                        addToQueue(song);
                    }

                    @Override
                    public void onAddToPlaylistActionClicked() {
                        showAddToPlaylistDialog(song);
                    }
                });
    }

    /**
     * Returns only the result of File.delete; the media scan, the queue removal and the playlist
     * removal run whether or not the delete succeeded.
     */
    private boolean deleteFile(long id, final String path) {
        File audioFile = new File(path);
        // File.delete reports failure by returning false, for example when the file is missing,
        // rather than by throwing.
        boolean deleteStatus = audioFile.delete();

        // Scan file
        new SingleMediaScanner(getContext().getApplicationContext(), audioFile);

        // Remove song from now playing, at its place in the queue. This comes before the playlist
        // removal below, which runs in the background and takes the queue's row as well.
        NowPlaying nowPlaying = ManagerFactory.getNowPlayingManager().getNowPlaying();
        // position stays -1 when there is no queue or the id is not in it, and it is passed on
        // unchanged. The loop stops at the first match: a queue of ids [7, 3, 3] with id 3 gives
        // position 1.
        int position = -1;
        for (int i = 0; nowPlaying != null && i < nowPlaying.getCount() && position < 0; i++) {
            Song queued = nowPlaying.getSongAt(i);
            if (queued != null && queued.getId() == id) {
                position = i;
            }
        }
        ManagerFactory.getNowPlayingManager().removeFromNowPlaying(id, position);

        // Remove song from playlist
        ManagerFactory.getPlaylistManager().removeSongFromPlaylist(id);

        return deleteStatus;
    }

    @Override
    protected FolderList loadDataInBackground(final int requestCode, final Bundle data) {
        // mParentFolder may be null here when the fragment was created without arguments.
        return ManagerFactory.getFolderManager().getFoldersByName(mParentFolder);
    }

    @Override
    protected void onLoaderResult(int requestCode, Object data) {
        // The cast relies on the loader returning the FolderList produced by loadDataInBackground.
        loadFiles((FolderList) data);
    }

    /**
     * Sorts in place using String.compareTo, which is case-sensitive, so "Zed" comes before "abc"
     * because uppercase letters have lower char values. A null name throws NullPointerException.
     */
    public void sortFileFolders(List<FileFolder> fileFolders) {
        Collections.sort(fileFolders, new Comparator<FileFolder>() {
            @Override
            public int compare(FileFolder o1, FileFolder o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });
    }

    /**
     * The folder is passed through the arguments rather than a field, so it survives when the
     * system recreates the fragment.
     */
    public static FolderFragment newInstance(FileFolder parentFolder) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_FILE_FOLDER, parentFolder);

        FolderFragment fragment = new FolderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public FileFolder getFolder() {
        return mParentFolder;
    }

    /**
     * Implemented by the host activity and picked up in onAttach.
     */
    public interface FolderFragmentListener {

        void onFolderClicked(FileFolder fileFolder);

        void onAddToPlaylistClicked(List<FileFolder> fileFolders);
    }
}
