/*
 * Shows a mixed list of header, folder and audio file rows from FileFolder entries, where each
 * entry's getType value is used directly as the view type. Audio rows look up their Song by file
 * path on first bind and store it back on the entry, folder rows bind the entry, and header rows
 * show its name. Taps on folder and audio rows go to the FileFolderCallback.
 */
package com.renbevo.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renbevo.app.DataProvider;
import com.renbevo.app.protocol.model.FileFolder;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.view.FolderView;
import com.renbevo.app.view.HeaderView;
import com.renbevo.app.view.SongItemView;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int HEADER_TYPE = 0;
    public static final int FILE_TYPE = 1;
    public static final int FOLDER_TYPE = 2;
    private Context mContext;

    private final FileFolderCallback mCallback;
    /**
     * The caller's list is kept by reference, so changes to it must be followed by notify calls on
     * this adapter.
     */
    private final List<FileFolder> mFileFolderList;

    public FolderAdapter(Context context, List<FileFolder> fileFolderList, FileFolderCallback callback) {
        mContext = context;
        mFileFolderList = fileFolderList;
        mCallback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than FILE_TYPE or FOLDER_TYPE builds a HeaderView, matching the else
        // branch in onBindViewHolder.
        if(viewType == FILE_TYPE) {
            return new ViewHolder(new SongItemView(mContext));
        } else  if(viewType == FOLDER_TYPE) {
            return new ViewHolder(new FolderView(mContext));
        } else {
            return new ViewHolder(new HeaderView(mContext));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FileFolder fileFolder = mFileFolderList.get(position);
        if(holder.getItemViewType() == FILE_TYPE) {
            SongItemView songItemView = (SongItemView) holder.itemView;
            Song song = fileFolder.getSong();
            // The lookup runs only while the entry has no song; the result is cached with setSong
            // so later binds reuse it, while a null result lets the lookup run again on the next
            // bind.
            if (song == null) {
                song = DataProvider.getAudioDataSource().getSongDetailFromFilePath(fileFolder.getAbsolutePath());
                fileFolder.setSong(song);
            }
            // If the lookup returns null, the row shows blank and takes no taps, also when it was
            // bound to another song before.
            songItemView.setVisibility(song != null ? View.VISIBLE : View.INVISIBLE);
            if (song != null) {
                songItemView.bind(song);
                songItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCallback.onAudioClicked(view, fileFolder);
                    }
                });
            }
        } else if(holder.getItemViewType() == FOLDER_TYPE) {
            final FolderView folderView = (FolderView) holder.itemView;
            folderView.bind(fileFolder);
            // The listener passes the FolderView captured at bind time along with the entry.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.onFileFolderClicked(folderView, fileFolder);
                }
            });
        } else {
            HeaderView headerView = (HeaderView) holder.itemView;
            // Header rows show only the entry's name and get no click listener.
            headerView.setTitle(fileFolder.getName());
        }
    }

    @Override
    public int getItemCount() {
        return mFileFolderList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry's type must be one of the three constants above, since it chooses both the
        // view built and the cast done in onBindViewHolder.
        return mFileFolderList.get(position).getType();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(FolderView folderView) {
            super(folderView);
        }

        public ViewHolder(SongItemView songItemView) {
            super(songItemView);
        }

        public ViewHolder(HeaderView headerView) {
            super(headerView);
        }
    }

    public interface FileFolderCallback {
        void onFileFolderClicked(View view, FileFolder fileFolder);

        void onAudioClicked(View v, FileFolder fileFolder);
    }
}
