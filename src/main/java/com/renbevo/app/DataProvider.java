/*
 * Holds one process-wide instance of each data source, plus the wear message client, in static
 * fields, so code anywhere can look them up without a Context. App.onCreate fills the data sources
 * through the setters. Each getter returns whatever its setter last stored. A getter therefore
 * yields null until its setter has run, and a later set replaces the instance for every caller. No
 * instances are created here, so construction and the order of wiring belong entirely to whoever
 * calls the setters.
 */
package com.renbevo.app;

import com.renbevo.app.artist.ArtistDataSource;
import com.renbevo.app.artist.ArtistImageDataSource;
import com.renbevo.app.audio.AlbumArtDataSource;
import com.renbevo.app.audio.AudioDataSource;
import com.renbevo.app.audio.ExcludeDataSource;
import com.renbevo.app.color.ColorDataSource;
import com.renbevo.app.genres.GenresDataSource;
import com.renbevo.app.playlist.PlaylistAudioDataSource;
import com.renbevo.app.playlist.PlaylistNamesDataSource;
import com.renbevo.app.wear.WearMessageClient;

public class DataProvider {

    /**
     * App.onCreate does not set this one, so getWearMessageClient returns null until
     * setWearMessageClient has been called.
     */
    private static WearMessageClient sWearMessageClient;
    private static PlaylistNamesDataSource sPlaylistNamesDataSource;
    private static GenresDataSource sGenresDataSource;
    private static ArtistImageDataSource sArtistImageDataSource;
    private static AlbumArtDataSource sAlbumArtDataSource;
    private static ArtistDataSource sArtistDataSource;
    private static ColorDataSource sColorDataSource;
    /**
     * This must be populated before the exclude source is built, because App.onCreate reads the
     * excluded directory list through it.
     */
    private static SharedPreferenceDataSource sPreferenceDataSource;
    /**
     * It is built from the list that getExcludedDirectoryList returned at startup. Later calls to
     * persistExcludedDirectories do not reach it unless a new instance is set.
     */
    private static ExcludeDataSource sExcludeDataSource;
    private static PlaylistAudioDataSource sPlaylistAudioDataSource;
    private static AudioDataSource sAudioDataSource;

    /**
     * Returns null if called before App.onCreate has run setAudioDataSource, and the same holds
     * for every getter below.
     */
    public static AudioDataSource getAudioDataSource() {
        return sAudioDataSource;
    }

    public static void setAudioDataSource(AudioDataSource audioDataSource) {
        sAudioDataSource = audioDataSource;
    }

    public static PlaylistAudioDataSource getPlaylistAudioDataSource() {
        return sPlaylistAudioDataSource;
    }

    public static void setPlaylistAudioDataSource(PlaylistAudioDataSource playlistAudioDataSource) {
        sPlaylistAudioDataSource = playlistAudioDataSource;
    }

    public static ColorDataSource getColorDataSource() {
        return sColorDataSource;
    }

    public static void setColorDataSource(ColorDataSource colorDataSource) {
        sColorDataSource = colorDataSource;
    }

    public static ArtistDataSource getArtistDataSource() {
        return sArtistDataSource;
    }

    public static void setArtistDataSource(ArtistDataSource artistDataSource) {
        sArtistDataSource = artistDataSource;
    }

    public static AlbumArtDataSource getAlbumArtDataSource() {
        return sAlbumArtDataSource;
    }

    public static void setAlbumArtDataSource(AlbumArtDataSource albumArtDataSource) {
        sAlbumArtDataSource = albumArtDataSource;
    }

    public static ArtistImageDataSource getArtistImageDataSource() {
        return sArtistImageDataSource;
    }

    public static void setArtistImageDataSource(ArtistImageDataSource artistImageDataSource) {
        sArtistImageDataSource = artistImageDataSource;
    }

    public static GenresDataSource getGenresDataSource() {
        return sGenresDataSource;
    }

    public static void setGenresDataSource(GenresDataSource genresDataSource) {
        sGenresDataSource = genresDataSource;
    }

    public static PlaylistNamesDataSource getPlaylistNamesDataSource() {
        return sPlaylistNamesDataSource;
    }

    public static void setPlaylistNamesDataSource(PlaylistNamesDataSource playlistNamesDataSource) {
        sPlaylistNamesDataSource = playlistNamesDataSource;
    }

    public static SharedPreferenceDataSource getPreferenceDataSource() {
        return sPreferenceDataSource;
    }

    /**
     * App.onCreate calls this first of all the setters. Moving it later would break the exclude
     * source construction that follows.
     */
    public static void setPreferenceDataSource(SharedPreferenceDataSource preferenceDataSource) {
        sPreferenceDataSource = preferenceDataSource;
    }

    public static ExcludeDataSource getExcludeDataSource() {
        return sExcludeDataSource;
    }

    public static void setExcludeDataSource(ExcludeDataSource excludeDataSource) {
        sExcludeDataSource = excludeDataSource;
    }

    public static WearMessageClient getWearMessageClient() {
        return sWearMessageClient;
    }

    /**
     * Replaces any earlier client for all callers, because the field is shared process-wide.
     */
    public static void setWearMessageClient(WearMessageClient wearMessageClient) {
        sWearMessageClient = wearMessageClient;
    }
}
