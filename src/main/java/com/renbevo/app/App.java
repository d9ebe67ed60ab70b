/*
 * Builds the app's data sources once when the process starts and registers each with the static
 * DataProvider, so other code can fetch them without holding a Context. Most sources wrap the
 * shared ContentResolver. Colour takes the Application itself, album art takes its Resources, and
 * artist images take a Volley request queue.
 */
package com.renbevo.app;

import android.app.Application;
import android.preference.PreferenceManager;

import com.android.volley.toolbox.Volley;
import com.renbevo.app.artist.ArtistDataSource;
import com.renbevo.app.artist.ArtistImageDataSource;
import com.renbevo.app.audio.AlbumArtDataSource;
import com.renbevo.app.audio.AudioDataSource;
import com.renbevo.app.audio.ExcludeDataSource;
import com.renbevo.app.color.ColorDataSource;
import com.renbevo.app.genres.GenresDataSource;
import com.renbevo.app.playlist.PlaylistAudioDataSource;
import com.renbevo.app.playlist.PlaylistNamesDataSource;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DataProvider.setPreferenceDataSource(new SharedPreferenceDataSource(PreferenceManager.getDefaultSharedPreferences(this)));
        DataProvider.setAudioDataSource(new AudioDataSource(getContentResolver()));
        DataProvider.setPlaylistAudioDataSource(new PlaylistAudioDataSource(getContentResolver()));
        DataProvider.setColorDataSource(new ColorDataSource(this));
        DataProvider.setArtistDataSource(new ArtistDataSource(getContentResolver()));
        DataProvider.setAlbumArtDataSource(new AlbumArtDataSource(getResources()));
        DataProvider.setArtistImageDataSource(new ArtistImageDataSource(Volley.newRequestQueue(this)));
        DataProvider.setGenresDataSource(new GenresDataSource(getContentResolver()));
        DataProvider.setPlaylistNamesDataSource(new PlaylistNamesDataSource(getContentResolver()));
        // This must stay after the preference source is set at the top. The exclude list is read
        // through that source, and reading it any earlier would call through a null reference.
        DataProvider.setExcludeDataSource(new ExcludeDataSource(DataProvider.getPreferenceDataSource().getExcludedDirectoryList()));
    }
}
