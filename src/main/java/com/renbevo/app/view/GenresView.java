/*
 * Card for one genre that shows its name, its song count, a combined cover image and a play
 * button. bind fills the texts and asks the CombinedImageLoader to build the cover from the
 * genre's song query. It also wires two callbacks: a tap on the card selects the genre and passes
 * the icon view along, and a tap on the play button asks to play it.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.adapter.GenresAdapter;
import com.renbevo.app.playlist.CombinedImageLoader;
import com.renbevo.app.protocol.model.Genres;
import com.renbevo.app.util.ResourceUtil;
import com.renbevo.app.util.ThemeUtil;

public class GenresView extends BaseRelativeLayout {

    private TextView mGenresNameView;
    private TextView mNumberOfAlbumView;
    private ImageView mGenresIconView;
    private ImageButton mPlayButton;

    /**
     * Created in each constructor rather than in onAfterViews, so every construction path has a
     * loader before bind runs.
     */
    private CombinedImageLoader mCombinedImageLoader;

    public GenresView(Context context) {
        super(context);
        mCombinedImageLoader = new CombinedImageLoader(context);
    }

    public GenresView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCombinedImageLoader = new CombinedImageLoader(context);
    }

    public GenresView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCombinedImageLoader = new CombinedImageLoader(context);
    }

    @Override
    protected void onAfterViews() {
        mGenresNameView = findViewById(R.id.genresNameView);
        mNumberOfAlbumView = findViewById(R.id.genresNumberOfAlbumView);
        mGenresIconView = findViewById(R.id.genres_image_view);
        mPlayButton = findViewById(R.id.genres_play_button);
    }

    public void bind(final Genres genres, final GenresAdapter.GenresCallback genresCallback) {
        mGenresNameView.setText(genres.getName());
        mNumberOfAlbumView.setText(ResourceUtil.getSongCountString(getResources(), genres.getCount()));
        // The cover is built from the songs returned by this genre's query, not from one stored
        // image.
        mCombinedImageLoader.loadBitmap(mGenresIconView,
                DataProvider.getGenresDataSource().getGenresSongsQuery(genres.getGenreId()), false);

        // Listeners are replaced on every bind, so a reused view reports the genre it was last
        // bound to.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                genresCallback.onGenresSelected(genres, mGenresIconView);
            }
        });
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                genresCallback.onGenresPlayClicked(genres);
            }
        });
        // The play icon follows the current dark or light theme and is chosen again on each bind.
        mPlayButton.setImageResource(ThemeUtil.isDarkTheme() ? R.drawable.ic_play_circle_filled_dark : R.drawable.ic_play_circle_filled_light);
    }

    public ImageView getImageView() {
        return mGenresIconView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_genres;
    }
}
