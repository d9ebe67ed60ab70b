/*
 * Shows one GenresView per Genres entry, in list order; a tap on a row reports the genre and that
 * row's image view to GenresCallback.onGenresSelected.
 */
package com.renbevo.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renbevo.app.protocol.model.Genres;
import com.renbevo.app.view.GenresView;

import java.util.List;

public class GenresAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The caller's list is held by reference, not copied, so changes to it must be followed by
         * notify calls.
         */
        private List<Genres> mGenresList;
        private GenresCallback mGenresCallback;

        public GenresAdapter(List<Genres> genresList, GenresCallback genresCallback) {
            mGenresCallback = genresCallback;
            mGenresList = genresList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerViewHolder(new GenresView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Genres genres = mGenresList.get(position);
            final GenresView genresView = ((GenresView) holder.itemView);
            // The callback goes to the view's bind as well as to the row listener below.
            genresView.bind(genres, mGenresCallback);
            genresView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The image view is fetched from the row at tap time and passed along with the
                    // genre.
                    mGenresCallback.onGenresSelected(genres, genresView.getImageView());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mGenresList.size();
        }

        private class RecyclerViewHolder extends RecyclerView.ViewHolder {

            RecyclerViewHolder(View view) {
                super(view);
            }
        }

        /**
         * An abstract class rather than an interface, but both methods are abstract, so a subclass
         * must implement each one.
         */
        public static abstract class GenresCallback {
            public abstract void onGenresPlayClicked(Genres genres);

            public abstract void onGenresSelected(Genres genres, ImageView genresImageView);
        }
}
