/*
 * Lists DriveMusicFile entries under one header row that offers a download-all action. Position 0
 * is the header built by DriveMusicDownloadAllView from the total size, the file count and the
 * enable flag, and each later position p shows file p - 1. Item taps and the header's download-all
 * tap are forwarded to the DriveAdapterListener, and disableFileAt marks a file as already present
 * and redraws its row.
 */
package com.renbevo.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.libs.CharacterDrawable;
import com.renbevo.app.model.DriveMusicFile;
import com.renbevo.app.util.StringHelper;
import com.renbevo.app.view.DriveMusicDownloadAllView;

import java.util.ArrayList;

public class DriveAdapter extends RecyclerView.Adapter implements DriveMusicDownloadAllView.DriveMusicDownloadAllListener {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_MUSIC = 1;

    /**
     * Filled from the constructor argument, so later changes to the caller's list are not seen
     * here; getAll hands out this internal list itself.
     */
    private final ArrayList<DriveMusicFile> mFileList = new ArrayList<>();
    private final DriveAdapterListener mListener;
    /**
     * Read only when the header view is created, so it does not change a header already built.
     */
    private boolean mEnableAllDownload;
    private final int mAllFileSize;

    public DriveAdapter(ArrayList<DriveMusicFile> fileList, boolean enableAllDownload, int allFileSize, DriveAdapterListener listener) {
        mFileList.addAll(fileList);
        mListener = listener;
        mEnableAllDownload = enableAllDownload;
        mAllFileSize= allFileSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(viewType == VIEW_TYPE_HEADER){
            // The adapter passes itself as the header's listener, so the download-all tap comes
            // back through onDownloadAllClicked.
            view = DriveMusicDownloadAllView.build(parent.getContext(),mAllFileSize,mFileList.size(),mEnableAllDownload,this);
        }else {
            // Inflated without a parent, so the layout parameters on the item's root element are
            // not applied.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_drive_music_item, null);
        }

        return new RecyclerView.ViewHolder(view) {
            @Override
            public String toString() {
                return super.toString();
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder.getItemViewType() == VIEW_TYPE_MUSIC) {
            // Subtract one for the header: position 1 shows the first file.
            final DriveMusicFile driveMusicInfo = mFileList.get(position-1);
            View view = holder.itemView;

            ImageView fileIconImageView = (ImageView) view.findViewById(R.id.musicFileImageView);
            // The letter icon takes the first character of the file name, so an empty name throws
            // StringIndexOutOfBoundsException.
            fileIconImageView.setBackground(new CharacterDrawable(driveMusicInfo.getFileName().charAt(0), driveMusicInfo.getPlaceHolderColor(),true));

            TextView titleTextView = (TextView) view.findViewById(R.id.musicNameTextView);
            titleTextView.setText(driveMusicInfo.getFileName());
            // A file already on the device is shown greyed, as disableFileAt marks it.
            titleTextView.setEnabled(!driveMusicInfo.isFileExist());

            /*
                Set Created Date
             */
            TextView createdDateTextView = (TextView) view.findViewById(R.id.createdDateTextView);
            String createdTime = driveMusicInfo.getCreatedTime();
            // The date is hidden when there is no created time, and made visible again on a
            // recycled row that has one.
            if(StringHelper.isNotEmpty(createdTime)){
                createdDateTextView.setText(createdTime);
                createdDateTextView.setVisibility(View.VISIBLE);
            }else{
                createdDateTextView.setVisibility(View.GONE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onDriveMusicItemClicked(driveMusicInfo);
                }
            });

            /*
                Set Size
             */
            TextView sizeTextView = (TextView) view.findViewById(R.id.audioSizeTextView);
            sizeTextView.setText(sizeTextView.getContext().getString(R.string.music_detail_size,driveMusicInfo.getSize()));
        }
    }

    @Override
    public int getItemCount() {
        return mFileList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_MUSIC;
    }

    public interface DriveAdapterListener {
        void onDownloadAllClicked();
        void onDriveMusicItemClicked(DriveMusicFile driveMusicFile);
    }

    public ArrayList<DriveMusicFile> getAll() {
        return mFileList;
    }

    @Override
    public void onDownloadAllClicked() {
        if(mListener != null){
            mListener.onDownloadAllClicked();
        }
    }

    /*
        Disable the downloaded audio files
     */
    public void disableFileAt(String fileId) {
        // Find item
        int pos = -1;
        // Stops at the first file whose id matches; with no match nothing is marked or redrawn.
        for(int i=0;i<mFileList.size();i++){
            DriveMusicFile driveMusicFile = mFileList.get(i);
            if(StringHelper.equals(driveMusicFile.getFileId(),fileId)){
                driveMusicFile.setFileExist(true);
                pos = i;
                break;
            }
        }
        if(pos >= 0){
            // Adds one for the header: list index 0 is adapter position 1.
            this.notifyItemChanged(pos+1);
        }
    }
}
