/*
 * Shows each ArtistAudio in the given list as an ArtistAudioView in a RecyclerView, binding it to
 * its item and the shared callback. Views are built in onCreateViewHolder and only cast back and
 * rebound in onBindViewHolder, so every holder's itemView must be an ArtistAudioView.
 */
package com.renbevo.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renbevo.app.model.ArtistAudio;
import com.renbevo.app.view.ArtistAudioView;
import com.renbevo.app.view.ArtistAudioView_;

import java.util.List;

public class ArtistAudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final List<ArtistAudio> mArtistAudios;
    private final ArtistAudioView.ArtistItemCallback mArtistAudioViewCallback;

    public ArtistAudioAdapter(Context context, List<ArtistAudio> artistAudios, ArtistAudioView.ArtistItemCallback callback) {

        mContext = context;
        mArtistAudios = artistAudios;
        mArtistAudioViewCallback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

        ArtistAudioView artistAudioView = ArtistAudioView_.build(mContext);
        return new ViewHolder(artistAudioView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        ArtistAudioView artistAudioView = (ArtistAudioView) (viewHolder.itemView);
        artistAudioView.bind(mArtistAudios.get(i), mArtistAudioViewCallback);

    }


    @Override
    public int getItemCount() {
        // A null list shows as empty, so onBindViewHolder never reads from it.
        return mArtistAudios != null ? mArtistAudios.size():0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a recycled view only comes back for that same
        // position; onCreateViewHolder's second argument receives this value.
        return position;
    }


    private class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(ArtistAudioView itemView) {
            super(itemView);

        }
    }

}
