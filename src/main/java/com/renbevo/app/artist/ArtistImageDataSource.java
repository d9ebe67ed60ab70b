package com.renbevo.app.artist;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.renbevo.app.DataProvider;
import com.renbevo.app.protocol.model.Artist;
import com.renbevo.app.provider.MusicContentProvider;
import com.renbevo.app.util.LogUtil;
import com.renbevo.app.util.StringHelper;

import org.json.JSONObject;

/**
 * Finds an artist's image: first the URL kept in ARTISTTABLE, else, when downloading is allowed,
 * a lookup at the artist image service ("GET <server>/artist?name=<name>", answering
 * {"image": "<url>"}), whose answer is kept in ARTISTTABLE. The image itself is loaded by Glide.
 */
public class ArtistImageDataSource {
    private static final String TAG = ArtistImageDataSource.class.getSimpleName();

    public interface OnArtistImageCallback {
        void onImageDownloaded();

        void onImageDownloadFailed();
    }

    private RequestQueue mRequestQueue;

    public ArtistImageDataSource(RequestQueue requestQueue) {
        mRequestQueue = requestQueue;
    }

    public void setArtistImage(final Artist artist, final ImageView imageView, boolean canDownload,
                               final OnArtistImageCallback callback) {
        final ContentResolver contentResolver = imageView.getContext().getContentResolver();
        if (StringHelper.isBlank(artist.getImageUrl())) {
            artist.setImageUrl(getStoredImageUrl(contentResolver, artist.getName()));
        }
        if (StringHelper.isNotBlank(artist.getImageUrl())) {
            Glide.with(imageView.getContext()).load(artist.getImageUrl()).into(imageView);
            return;
        }
        // No image yet: the row shows its placeholder colour.
        Glide.clear(imageView);
        imageView.setImageDrawable(null);
        String server = DataProvider.getPreferenceDataSource().getArtistImageServer();
        if (!canDownload || StringHelper.isBlank(server)) {
            return;
        }
        String url = Uri.parse(server).buildUpon().appendPath("artist")
                .appendQueryParameter("name", artist.getName()).build().toString();
        mRequestQueue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String imageUrl = response.optString("image");
                if (StringHelper.isBlank(imageUrl)) {
                    callback.onImageDownloadFailed();
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("ARTIST", artist.getName());
                values.put("IMAGE_URL", imageUrl);
                contentResolver.insert(MusicContentProvider.ARTIST_URI, values);
                artist.setImageUrl(imageUrl);
                callback.onImageDownloaded();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.d(TAG, "No image for " + artist.getName() + ": " + error);
                callback.onImageDownloadFailed();
            }
        }));
    }

    private String getStoredImageUrl(ContentResolver contentResolver, String artistName) {
        String imageUrl = null;
        Cursor cursor = contentResolver.query(MusicContentProvider.ARTIST_URI, new String[]{"IMAGE_URL"},
                "ARTIST=?", new String[]{artistName}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                imageUrl = cursor.getString(0);
            }
            cursor.close();
        }
        return imageUrl;
    }
}
