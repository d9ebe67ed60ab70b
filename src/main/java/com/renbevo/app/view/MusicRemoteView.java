/*
 * Builds the playback notification layout as RemoteViews. The constructor wires the play-pause,
 * previous and next controls to service intents, and setActionChanged swaps the play or pause
 * icon. setMusicDetails fills the title, artist and album art, then paints a background gradient
 * taken from the art's colors. Every call here is recorded as an action that is applied wherever
 * the layout is shown.
 */
package com.renbevo.app.view;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.libs.CharacterDrawable;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.util.ExtraUtil;
import com.renbevo.app.util.MusicAction;

public class MusicRemoteView extends RemoteViews {

    private Context mContext;

    public MusicRemoteView(Context context, int layoutId) {
        super(context.getPackageName(), layoutId);
        mContext = context;
        // Each control gets its own request code, 100 to 102, so the three pending intents stay
        // separate entries.
        setOnClickPendingIntent(R.id.remotePlayControl,
                getPendingIntent(mContext, new Intent(MusicAction.PLAYER_ACTION_PLAY_PAUSE), 100));
        setOnClickPendingIntent(R.id.remotePreviousControl,
                getPendingIntent(mContext, new Intent(MusicAction.PLAYER_ACTION_PLAY_PREV), 101));
        setOnClickPendingIntent(R.id.remoteNextControl,
                getPendingIntent(mContext, new Intent(MusicAction.PLAYER_ACTION_PLAY_NEXT), 102));
    }

    /**
     * On Android O and later the intent starts the service as a foreground service; earlier
     * versions use getService. FLAG_UPDATE_CURRENT keeps one pending intent per request code and
     * refreshes its extras.
     */
    private PendingIntent getPendingIntent(Context context, Intent intent, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context.getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getService(context.getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    public void setActionChanged(boolean isPlaying) {
        setImageViewResource(R.id.remotePlayControl,
                isPlaying ? R.drawable.ic_music_action_pause_round : R.drawable.ic_music_action_play_round);
    }

    public void setMusicDetails(Song song) {
        setTextViewText(R.id.remoteSongTitle, song.getTitle());
        setTextViewText(R.id.remoteArtistName, song.getArtist());
        Bitmap bitmap = DataProvider.getAudioDataSource().getAlbumArt(song.getAlbumId());
        // Found art is scaled to 300 by 300 without filtering and also becomes the source for the
        // background colors. With no art, a letter placeholder is drawn instead and bitmap stays
        // null, so the background falls back to dark gray.
        if (bitmap != null) {
            Bitmap art = Bitmap.createScaledBitmap(bitmap, 300, 300, false);
            setImageViewBitmap(R.id.remoteAlbumArt, art);
            bitmap = art;
        } else {
            // The placeholder letter is the title's first character, or A when the title is null
            // or empty.
            char initial = 'A';
            if (!TextUtils.isEmpty(song.getTitle())) {
                initial = song.getTitle().charAt(0);
            }
            CharacterDrawable drawable = new CharacterDrawable(initial, song.getPlaceHolderColor().getStartColor(), false);
            Bitmap placeholder = ExtraUtil.convertToBitmap(drawable, 200, 200);
            setImageViewBitmap(R.id.remoteAlbumArt, placeholder);
        }
        setBackgroundBitmap(bitmap);
    }

    public void setOnClickPendingIntent(final PendingIntent activityPendingIntent) {
        setOnClickPendingIntent(R.id.remoteAlbumArt, activityPendingIntent);
        setOnClickPendingIntent(R.id.remoteAudioDetailLayout, activityPendingIntent);
    }

    public void setBackgroundColor(int color) {
        // RemoteViews calls methods by name, so this invokes setBackgroundColor on the root layout
        // in the process that shows the view.
        setInt(R.id.rootRemoteLayout, "setBackgroundColor", color);
    }

    private void setBackgroundBitmap(Bitmap bitmap) {
        int[] colors = {
                Color.DKGRAY,
                Color.DKGRAY,
                Color.DKGRAY
        };
        GradientDrawable gradient = (GradientDrawable) ContextCompat.getDrawable(mContext, R.drawable.bg_notification);
        if (bitmap != null) {
            // Palette gives a dark muted color for both ends and a dark vibrant color for the
            // middle. It falls back to dark gray and cyan when those swatches are missing.
            Palette palette = Palette.from(bitmap).generate();
            int darkVibrantColor = palette.getDarkVibrantColor(Color.CYAN);
            int darkMutedColor = palette.getDarkMutedColor(Color.DKGRAY);
            colors[0] = darkMutedColor;
            colors[1] = darkVibrantColor;
            colors[2] = darkMutedColor;
        }
        gradient.setColors(colors);
        setImageViewBitmap(R.id.remoteBackgroundImageView, createDynamicGradient(gradient));
    }

    /**
     * Draws the gradient into a 200 by 200 bitmap so it can be handed to the image view through
     * setImageViewBitmap.
     */
    private Bitmap createDynamicGradient(GradientDrawable gradientDrawable) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        gradientDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        gradientDrawable.draw(canvas);
        return bitmap;
    }
}
