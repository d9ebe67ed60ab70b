/*
 * Artist detail screen. The whole Artist parcelable travels in the intent and is unpacked into
 * mArtist during setup. Header art, header text and the song query are all derived from that
 * object: the header shows the artist's remote image or a tinted default, and the songs are those
 * matched by artist name.
 */
package com.renbevo.app.detail;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.adapter.DetailListAdapter;
import com.renbevo.app.protocol.model.Artist;
import com.renbevo.app.protocol.model.CursorQuery;
import com.renbevo.app.util.BitmapUtil;
import com.renbevo.app.util.ResourceUtil;
import com.renbevo.app.util.StringHelper;

public class ArtistDetailActivity extends BaseDetailActivity {

    private static final String KEY_ARTIST = "key-artist";
    private Artist              mArtist;

    public static Intent newIntent(Context context, Artist artist) {
        Intent intent = new Intent(context, ArtistDetailActivity.class);
        intent.putExtra(KEY_ARTIST, artist);
        return intent;
    }

    @Override
    protected void onSetupActivity() {
        // Must come before super.onSetupActivity, because the base setup calls addHeaderArt and
        // getCursorQuery, and both read mArtist.
        mArtist = getIntent().getParcelableExtra(KEY_ARTIST);
        super.onSetupActivity();
    }

    @Override
    protected void addHeaderArt(ImageView backdrop) {
        // A blank image URL falls back to the default artist drawable tinted with the artist's
        // placeholder colour; otherwise the image is fetched from the URL into the backdrop.
        if (StringHelper.isBlank(mArtist.getImageUrl())) {
            int drawableId = R.drawable.ic_default_artist;
            BitmapUtil.setLayerDrawableGradientColor(this, backdrop, drawableId,
                    mArtist.getPlaceHolderColor());
        } else {
            loadImageFromURL(mArtist.getImageUrl(), backdrop);
        }
    }

    protected DetailListAdapter.HeaderInfo getHeaderInfo() {
        String artistName = mArtist.getName();
        String countString =
                ResourceUtil.getSongCountString(getResources(), mArtist.getNumberOfTrack());
        return new DetailListAdapter.HeaderInfo(artistName, countString);
    }

    protected CursorQuery getCursorQuery() {
        // Songs are selected by the artist's name string, not by an id.
        return DataProvider.getAudioDataSource().getSongsByArtistQuery(mArtist.getName());
    }

}
