/*
 * Pages through a playlist showing each track's album art, loaded through ImageLoader, and reports
 * a tap on an image to a callback with that page's position. Instances come from newInstance,
 * which takes one from ImageViewPagerAdapter_ so the inflater and loader are injected, then sets
 * context, playlist and callback. Each page is inflated, added to the container and returned as
 * its own key, which isViewFromObject and destroyItem cast back.
 */
package com.renbevo.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renbevo.app.R;
import com.renbevo.app.loader.ImageLoader;
import com.renbevo.app.model.AudioDetail;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;

@EBean
public class ImageViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<AudioDetail> mCurrentPlaylist;
    private ViewPagerItemCallback mCallback;

    public static ImageViewPagerAdapter newInstance(Context context, List<AudioDetail> currentPlaylist, ViewPagerItemCallback callback) {
        final ImageViewPagerAdapter imageViewPagerAdapter = ImageViewPagerAdapter_.getInstance_(context);
        imageViewPagerAdapter.mContext = context;
        imageViewPagerAdapter.mCurrentPlaylist = currentPlaylist;
        imageViewPagerAdapter.mCallback = callback;
        return imageViewPagerAdapter;
    }

    @Override
    public int getCount() {
        // newInstance must be given a non-null playlist; its size is the page count.
        return mCurrentPlaylist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key from instantiateItem is the page's root view itself, so identity is enough; the
        // cast requires view_album_art_item's root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @SystemService
    LayoutInflater mLayoutInflater;
    @Bean
    ImageLoader mImageLoader;


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        final View itemLayout = mLayoutInflater.inflate(R.layout.view_album_art_item, container, false);
        final ImageView imageView = (ImageView) itemLayout.findViewById(R.id.audioAlbumArtView);

        final AudioDetail audioDetail = mCurrentPlaylist.get(position);
        mImageLoader.loadBitmap(audioDetail.getAlbumId(), imageView, audioDetail.getAlbum(), -1);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onItemClicked(position);
                }
            }
        });
        // The pager does not attach pages itself, so the view must be added to the container here
        // before it is returned.
        container.addView(itemLayout);

        return itemLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    public static abstract class ViewPagerItemCallback {
        public abstract void onItemClicked(int position);
    }

}
