/*
 * Supplies ImageViewPagerAdapter objects with their LayoutInflater and ImageLoader taken from a
 * Context; getInstance_ builds a new object on each call, and rebind swaps the context and fetches
 * both again while the parent's mContext stays as newInstance set it.
 */
package com.renbevo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.renbevo.app.loader.ImageLoader_;

public final class ImageViewPagerAdapter_
    extends ImageViewPagerAdapter
{

    private Context context_;

    private ImageViewPagerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ImageViewPagerAdapter_ getInstance_(Context context) {
        return new ImageViewPagerAdapter_(context);
    }

    private void init_() {
        mLayoutInflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        mImageLoader = ImageLoader_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
