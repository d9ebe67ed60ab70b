/*
 * Shows each AudioDetail as a MusicItemView in a RecyclerView, handing each view its track and the
 * shared callback; a null list shows as empty.
 */
package com.renbevo.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renbevo.app.model.AudioDetail;
import com.renbevo.app.view.MusicItemView;
import com.renbevo.app.view.MusicItemView_;

import java.util.List;

public class SingleMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final List<AudioDetail> mAudioDetailList;
    private final MusicItemView.MusicItemViewCallback mCallback;

    public SingleMusicAdapter(Context context, List<AudioDetail> audioDetails, MusicItemView.MusicItemViewCallback callback) {

        mContext = context;
        mAudioDetailList = audioDetails;
        mCallback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is not used; every row gets the same view class.
        MusicItemView musicItemView = MusicItemView_.build(mContext);
        return new ViewHolder(musicItemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With no getItemViewType override all rows share one type, so a view can be rebound to
        // any position and bind must reset every piece of state it shows.
        MusicItemView musicItemView = (MusicItemView) holder.itemView;
        musicItemView.bind(mAudioDetailList.get(position), mCallback);
    }

    @Override
    public int getItemCount() {
        return mAudioDetailList != null ? mAudioDetailList.size():0;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(MusicItemView itemView) {
            super(itemView);

        }
    }
}
