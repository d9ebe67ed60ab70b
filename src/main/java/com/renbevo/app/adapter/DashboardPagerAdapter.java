/*
 * ViewPager adapter that shows one album-art page for each song in the now-playing queue. Each
 * page takes a fraction of the pager width read from a dimension resource, so neighbouring pages
 * can show at the edges. instantiateItem inflates a page, loads the song's art through the
 * album-art data source and reports taps to ViewPagerItemCallback with the page position.
 * destroyItem removes that same page view again.
 */
package com.renbevo.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.nowplaying.NowPlaying;
import com.renbevo.app.protocol.model.Song;

public class DashboardPagerAdapter extends PagerAdapter {

    private Context mContext;
    private ViewPagerItemCallback mCallback;
    private NowPlaying mNowPlaying;

    public DashboardPagerAdapter(Context context, NowPlaying nowPlaying, ViewPagerItemCallback callback) {
        mContext = context;
        mCallback = callback;
        mNowPlaying = nowPlaying;
    }

    @Override
    public int getCount() {
        // A null queue gives zero pages, so instantiateItem is never asked for a page and never
        // reads the null queue.
        return mNowPlaying != null ? mNowPlaying.getCount() : 0;
    }

    @Override
    public float getPageWidth(int position) {
        // Reads the dimension as a float and uses it as the page's share of the pager width; for
        // example 0.8 fills four fifths and leaves part of the next page visible.
        TypedValue typedValue = new TypedValue();
        mContext.getResources().getValue(R.dimen.dashboard_art_width, typedValue, true);

        return typedValue.getFloat();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View itemView = inflater.inflate(R.layout.view_dashboard_album_art_item, container, false);
        ImageView audioAlbumArtView = (ImageView) itemView.findViewById(R.id.audioAlbumArtView);

        // The queue is read at the moment the page is created, so a page already built keeps
        // showing the song it was made with.
        Song song = mNowPlaying.getSongAt(position);
        DataProvider.getAlbumArtDataSource().setDashboardAlbumArt(audioAlbumArtView, song);
        audioAlbumArtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    // The position is fixed when the page is created, and a null callback silently
                    // drops the tap.
                    mCallback.onItemClicked(position);
                }
            }
        });

        container.addView(itemView);
        // The inflated view is also the page's key object, which is why isViewFromObject can
        // compare by identity.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Abstract class with a single method that callers extend to receive page taps.
     */
    public static abstract class ViewPagerItemCallback {
        public abstract void onItemClicked(int itemPosition);
    }

}
