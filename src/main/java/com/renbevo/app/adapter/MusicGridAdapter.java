/*
 * Shows each MusicItem as a MusicGridItemView in a RecyclerView and forwards a tap to the listener
 * with the item's position and its view. The listener is called without a null check, so the
 * constructor must get a non-null one.
 */
package com.renbevo.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renbevo.app.model.MusicItem;
import com.renbevo.app.view.MusicGridItemView;
import com.renbevo.app.view.MusicGridItemView_;

import java.util.List;

public class MusicGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final List<MusicItem> mMusicList;
    private final OnMusicGridItemClickListener mGridItemClickListener;

    public MusicGridAdapter(Context context, List<MusicItem> musicList, OnMusicGridItemClickListener listener) {

        mContext = context;
        mMusicList = musicList;
        mGridItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        MusicGridItemView gridItemView = MusicGridItemView_.build(mContext);
        return new ViewHolder(gridItemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final MusicGridItemView gridItemView = (MusicGridItemView) viewHolder.itemView;
        gridItemView.bind(mMusicList.get(position));
        // A fresh listener replaces the old one on every bind, so the position it captured belongs
        // to the item this view now shows.
        gridItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGridItemClickListener.onMusicGridItemClicked(position, gridItemView);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mMusicList != null ? mMusicList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps each view tied to a single index, and
        // onCreateViewHolder receives this value as its second argument.
        return position;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(MusicGridItemView itemView) {
            super(itemView);
        }
    }

    public interface OnMusicGridItemClickListener {
        void onMusicGridItemClicked(int position, MusicGridItemView itemViewGroup);
    }
}
