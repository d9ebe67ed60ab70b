/*
 * A list row that shows a playlist name beside a CircledImageView. The circle color is picked at
 * random on each bind, so the same playlist can show a different color when its row is bound
 * again. The children are looked up after BaseLinearLayout inflates view_playlist_item.
 */
package com.renbevo.app.views;

import android.content.Context;
import android.support.wearable.view.CircledImageView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.libs.CharacterDrawable;
import com.renbevo.app.util.WearUtil;

public class PlaylistItemView extends BaseLinearLayout {

    private CircledImageView mArtView;
    private TextView mPlaylistName;

    public PlaylistItemView(Context context) {
        super(context);
    }


    @Override
    protected void onAfterViews() {
        // Reached from the one-argument constructor through BaseLinearLayout, so both fields are
        // set before bind can be called.
        mArtView = (CircledImageView) findViewById(R.id.playlistArtView);
        mPlaylistName = (TextView) findViewById(R.id.playlistName);
    }

    public void bind(String playlistName) {
        mPlaylistName.setText(playlistName);
        mArtView.setCircleColor(WearUtil.getRandomColor());
    }

    /**
     * Sets a CharacterDrawable built from the given character and size as the view's background.
     */
    protected void setCharacterDrawable(ImageView view, char character, int size) {
        view.setBackground(new CharacterDrawable(character, size, false));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_playlist_item;
    }
}
