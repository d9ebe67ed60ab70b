/*
 * Shows each AudioAlbum in the given list as an AudioAlbumView in a RecyclerView, handing the view
 * its album and the shared callback on bind. Each holder's itemView must stay an AudioAlbumView,
 * because onBindViewHolder casts it straight back.
 */
package com.renbevo.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renbevo.app.model.AudioAlbum;
import com.renbevo.app.view.AudioAlbumView;
import com.renbevo.app.view.AudioAlbumView_;

import java.util.List;

public class AudioAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final List<AudioAlbum> mAudioAlbums;
    private final AudioAlbumView.AudioAlbumItemCallback mAlbumItemCallback;

    public AudioAlbumAdapter(Context context, List<AudioAlbum> audioAlbums, AudioAlbumView.AudioAlbumItemCallback callback) {

        mContext = context;
        mAudioAlbums = audioAlbums;
        mAlbumItemCallback = callback;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        AudioAlbumView audioAlbumView = AudioAlbumView_.build(mContext);

        return new ViewHolder(audioAlbumView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AudioAlbumView audioAlbumView = (AudioAlbumView) viewHolder.itemView;
        audioAlbumView.bind(mAudioAlbums.get(position), mAlbumItemCallback);
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty, so no bind ever calls get on it.
        return mAudioAlbums != null ? mAudioAlbums.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A type per position means a view is never rebound to another index, and this value is
        // what onCreateViewHolder receives as its second argument.
        return position;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(AudioAlbumView itemView) {
            super(itemView);

        }
    }
}
