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

    /**
     * Palette generation runs in the background; the layout keeps its current background until the
     * listener applies the new colors.
     */
    public void applyAsync(Bitmap bitmap) {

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
        // Uses the same three-stop gradient shape as the album-art version, with fixed grays.
        gradient.setColors(new int[]{Color.DKGRAY, Color.GRAY, Color.DKGRAY});
        mLayout.setBackground(gradient);
    }

    private void setColorPlatte(Palette palette) {
        int defaultValue = Color.DKGRAY;
        int defaultValue2 = Color.GRAY;
        int defaultValue3 = Color.DKGRAY;
        int defaultValue4 = Color.CYAN;

        int backgroundColor = palette.getDominantColor(defaultValue);
        int backgroundColor2 = palette.getLightVibrantColor(defaultValue2);
        int backgroundColor3 = palette.getDarkMutedColor(defaultValue3);
        int backgroundColor4 = palette.getDarkVibrantColor(defaultValue4);
        int backgroundColor5 = palette.getLightMutedColor(defaultValue4);

        GradientDrawable gradient = (GradientDrawable) ContextCompat.getDrawable(mLayout.getContext(),
                R.drawable.bg_dashboard_gradiant);
        // Only two swatches are used: dark muted at both ends and dark vibrant in the middle. When
        // the image lacks them, they fall back to dark gray and cyan.
        gradient.setColors(new int[]{backgroundColor3, backgroundColor4, backgroundColor3});
        mLayout.setBackground(gradient);
    }

    /**
     * Generates the palette synchronously on the calling thread. Returns dark gray when no dark
     * vibrant swatch exists.
     */
    public static int getDarkColor(Bitmap bitmap) {
        int defaultValue = Color.DKGRAY;
        Palette generatedPalette = Palette.from(bitmap).generate();
        int backgroundColor3 = generatedPalette.getDarkVibrantColor(defaultValue);
        return backgroundColor3;
    }

}
