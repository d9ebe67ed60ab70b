/*
 * Paints the dashboard layout's background with a three-stop gradient. apply uses fixed greys, and
 * applyAsync uses colours taken from an album-art bitmap, whose Palette is computed asynchronously
 * and then handed to setColorPlatte. Both paths load the same gradient drawable resource, replace
 * its colours and set it as the layout background. getDarkColor is a blocking static helper that
 * returns a single colour from a bitmap.
 */
package com.renbevo.app.dashboard;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.TextView;

import com.renbevo.app.R;

public class AlbumArtColorPlatte {
    private View mLayout;

    public AlbumArtColorPlatte(View layout) {
        mLayout = layout;
    }

    public void applyAsync(Bitmap bitmap) {

        // The background changes only when this listener is called, not when applyAsync returns.
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(@NonNull Palette palette) {
                setColorPlatte(palette);
            }
        });

    }

    public void setTextColor(int color) {
        TextView currentMusicNameTextView = (TextView) mLayout.findViewById(R.id.currentMusicNameTextView);
        currentMusicNameTextView.setTextColor(color);
    }

    public void apply() {
        GradientDrawable gradient = (GradientDrawable) ContextCompat.getDrawable(mLayout.getContext(),
                R.drawable.bg_dashboard_gradiant);
        // Symmetric stops: dark grey at both edges and grey in the middle.
        gradient.setColors(new int[]{Color.DKGRAY, Color.GRAY, Color.DKGRAY});
        mLayout.setBackground(gradient);
    }

    private void setColorPlatte(Palette palette) {
        // The arguments are fallbacks used when the palette has no such swatch: dark grey for the
        // muted ends and cyan for the vibrant middle.
        int darkMutedColor = palette.getDarkMutedColor(Color.DKGRAY);
        int darkVibrantColor = palette.getDarkVibrantColor(Color.CYAN);

        GradientDrawable gradient = (GradientDrawable) ContextCompat.getDrawable(mLayout.getContext(),
                R.drawable.bg_dashboard_gradiant);
        gradient.setColors(new int[]{darkMutedColor, darkVibrantColor, darkMutedColor});
        mLayout.setBackground(gradient);
    }

    public static int getDarkColor(Bitmap bitmap) {
        // Generates the palette synchronously on the calling thread and returns dark grey when
        // there is no dark vibrant swatch.
        return Palette.from(bitmap).generate().getDarkVibrantColor(Color.DKGRAY);
    }

}
