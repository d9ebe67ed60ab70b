/*
 * Declares the stored music preferences and their defaults: the last track id and position, theme
 * and colour indexes, and the base theme name. MusicPrefs_ backs each method with a stored field
 * of the same name.
 */
package com.renbevo.app.database;

import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface MusicPrefs {
    /**
     * A default of -1 lets readers tell "nothing stored yet" apart from a real id or position of
     * 0.
     */
    @DefaultLong(-1)
    long recentMusicId();
    @DefaultInt(-1)
    int recentMusicPosition();

    @DefaultInt(0)
    int themeIndex();
    @DefaultInt(0)
    int accentColorIndex();
    @DefaultInt(0)
    int notificationColorIndex();
    @DefaultInt(0)
    int widgetColorIndex();
    @DefaultString("Dark")
    String baseTheme();
}
