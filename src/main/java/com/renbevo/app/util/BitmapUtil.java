/*
 * Builds a cover image for a song list by walking a cursor, collecting up to four distinct
 * album-art bitmaps in first-seen order, and tiling them into a horizontal strip or a 2×2 grid.
 * The default album drawable is used when no art is found. Separately, it can render a drawable
 * resource into a bitmap, and recolor a layered gradient drawable before putting it into an
 * ImageView.
 */
package com.renbevo.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.audio.AlbumUtil;
import com.renbevo.app.protocol.model.CursorQuery;
import com.renbevo.app.protocol.model.CustomColor;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.provider.MusicContentProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class BitmapUtil {

    /**
     * The album id comes from the playlist row for the favorites URI and from the media-store row
     * otherwise. A favorites row with no positive album id is looked up by song id, and is skipped
     * if that lookup finds nothing. The LinkedHashMap removes duplicate albums and keeps the order
     * in which they were found. The loop stops once four bitmaps are kept or the cursor runs out.
     */
    public static Bitmap getCombinedBitmap(Context context, CursorQuery cursorQuery, boolean isGrid) {
        Cursor cursor = cursorQuery.getCursor(context.getContentResolver());
        HashMap<Long, Bitmap> bitmapHashMap = new LinkedHashMap<>();
        int maxPlaylistImageCount = 4;
        if (cursor != null && cursor.moveToFirst()) {
            int count = 0;
            do {
                long albumId;
                if (cursorQuery.getUri().equals(MusicContentProvider.FAVORITE_URI)) {
                    Song song = DataProvider.getPlaylistAudioDataSource().getSongIdFromPlaylist(cursor);
                    if (song.getAlbumId() > 0) {
                        albumId = song.getAlbumId();
                    } else {
                        Song temp = DataProvider.getAudioDataSource().getSongDetailById(song.getId());
                        if (temp != null) {
                            albumId = temp.getAlbumId();
                        } else {
                            // Inside a do-while, continue jumps to the loop condition, so the
                            // count check still runs and the cursor still advances.
                            continue;
                        }
                    }

                } else {
                    albumId = DataProvider.getAudioDataSource().getSongFromMediaStore(cursor).getAlbumId();
                }

                // Non-positive ids and albums already collected are skipped, and a null art result
                // doesn't count toward the four.
                if (albumId > 0 && !bitmapHashMap.containsKey(albumId)) {
                    Bitmap bitmap = AlbumUtil.getAlbumArt(context.getContentResolver(), albumId);
                    if (bitmap != null) {
                        bitmapHashMap.put(albumId, bitmap);
                        count++;
                    }
                }
            } while (count != maxPlaylistImageCount && cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        // This must be a mutable list because both combine methods append padding to it. The
        // default image guarantees the list is never empty, which matters because bitmaps.get(0)
        // would otherwise fail.
        ArrayList<Bitmap> bitmaps = new ArrayList<>(bitmapHashMap.values());
        if (bitmaps.isEmpty()) {
            bitmaps.add(getBitmapFromResourceDrawable(context.getResources(), R.drawable.ic_default_album));
        }
        return isGrid ? combineBitmapsGrid(context.getResources(), bitmaps) : combineBitmapsHorizontal(context.getResources(), bitmaps);
    }

    /**
     * Pads the list to four tiles: two images become A,B,A,B, while one or three repeat the first
     * image (A → AAAA, ABC → ABCA). The strip is max_device_width wide and a quarter of that tall,
     * with square tiles at x = w·i. For example, width 1080 gives 270-pixel tiles at 0, 270, 540
     * and 810.
     */
    private static Bitmap combineBitmapsHorizontal(Resources resources, List<Bitmap> bitmaps) {
        Bitmap filler = bitmaps.get(0);
        if (bitmaps.size() == 2) {
            bitmaps.add(bitmaps.get(0));
            bitmaps.add(bitmaps.get(1));
        } else {
            while (bitmaps.size() < 4) {
                bitmaps.add(filler);
            }
        }
        int width = resources.getDimensionPixelSize(R.dimen.max_device_width);
        int w = width / 4;
        Bitmap temp = Bitmap.createBitmap(width, w, Bitmap.Config.ARGB_8888);
        Canvas comboImage = new Canvas(temp);

        for (int i = 0; i < bitmaps.size(); i++) {
            int defCutH = 0;
            if (i > 0) {
                defCutH = w * i;
            }
            Bitmap bmp = Bitmap.createScaledBitmap(bitmaps.get(i), w, w, false);
            comboImage.drawBitmap(bmp, defCutH, 0f, null);
        }
        return temp;
    }

    /**
     * Two images are padded to A,B,B,A, so each image sits on a diagonal. Index 0 is top-left, 1
     * top-right, 2 bottom-left and 3 bottom-right on a square canvas. For example, width 1080
     * gives 540×540 tiles, and index 3 is drawn at (540, 540).
     */
    private static Bitmap combineBitmapsGrid(Resources resources, List<Bitmap> bitmaps) {
        Bitmap filler = bitmaps.get(0);
        if (bitmaps.size() == 2) {
            bitmaps.add(bitmaps.get(1));
            bitmaps.add(bitmaps.get(0));
        } else {
            while (bitmaps.size() < 4) {
                bitmaps.add(filler);
            }
        }
        int width = resources.getDimensionPixelSize(R.dimen.max_device_width);
        int h = resources.getDimensionPixelSize(R.dimen.max_device_width);
        int w = width / 2;
        Bitmap temp = Bitmap.createBitmap(width, h, Bitmap.Config.ARGB_8888);
        Canvas comboImage = new Canvas(temp); //create a canvas to draw on the new image

        for (int i = 0; i < bitmaps.size(); i++) {
            int defCutW = w;
            int defCutH = h / 2;
            int cutW = i == 0 || i == 2 ? 0 : w;
            // Using w as the row offset works only because h and width come from the same
            // dimension, so w equals h/2.
            int cutH = i == 2 || i == 3 ? w : 0;
            Bitmap bmp = Bitmap.createScaledBitmap(bitmaps.get(i), defCutW, defCutH, false);
            comboImage.drawBitmap(bmp, cutW, cutH, null);
        }
        return temp;
    }

    /**
     * Draws at the drawable's intrinsic size. A drawable reporting a non-positive intrinsic width
     * or height makes createBitmap throw.
     */
    public static Bitmap getBitmapFromResourceDrawable(Resources resources, int resId) {
        Drawable drawable = resources.getDrawable(resId);
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * res must be a LayerDrawable with layers gradient_drawable (a GradientDrawable) and
     * inner_drawable, or the casts fail. mutate() keeps the recoloring from affecting other users
     * of the same resource. Passing the start color twice keeps the first half of the gradient
     * solid before it blends to the end color. SRC_ATOP tints the inner layer while keeping its
     * alpha shape.
     */
    public static void setLayerDrawableGradientColor(Context context, ImageView imageView, int res, CustomColor customColor) {
        LayerDrawable layerdrawable = (LayerDrawable) ContextCompat.getDrawable(context, res);
        layerdrawable.mutate();
        GradientDrawable gradientDrawable = (GradientDrawable) layerdrawable.findDrawableByLayerId(R.id.gradient_drawable);
        gradientDrawable.setColors(new int[]{customColor.getStartColor(), customColor.getStartColor(), customColor.getEndColor()});
        Drawable innerDrawable = layerdrawable.findDrawableByLayerId(R.id.inner_drawable);
        innerDrawable.setColorFilter(new PorterDuffColorFilter(customColor.getCenterColor(), PorterDuff.Mode.SRC_ATOP));
        imageView.setImageDrawable(layerdrawable);
    }

}
