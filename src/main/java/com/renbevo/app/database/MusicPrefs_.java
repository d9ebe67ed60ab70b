/*
 * Wraps one private SharedPreferences file with one typed accessor per MusicPrefs key, each
 * carrying the same default as the interface. Reads go through the field accessors. Writes go
 * through edit(), which returns MusicPrefsEditor_. Its field methods return the editor again, so
 * several keys can be set in one chain before the change is committed. Readers and the editor
 * share only the underlying SharedPreferences instance, so a value written through the editor is
 * what the next read returns.
 */
package com.renbevo.app.database;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class MusicPrefs_ extends SharedPreferencesHelper {

  public MusicPrefs_(Context context) {
    // Every instance opens the same "MusicPrefs" file, so separate instances see the same values;
    // MODE_PRIVATE keeps the file readable only by this app.
    super(context.getSharedPreferences("MusicPrefs", Context.MODE_PRIVATE));
  }

  /**
   * Each call builds a new editor over the same preferences, so edits started from different calls
   * are separate batches.
   */
  public MusicPrefsEditor_ edit() {
    return new MusicPrefsEditor_(getSharedPreferences());
  }

  /**
   * The key strings and defaults here must match the ones the editor and the interface use, or
   * reads and writes would go to different entries.
   */
  public LongPrefField recentMusicId() {
    return longField("recentMusicId", -1L);
  }

  public IntPrefField recentMusicPosition() {
    return intField("recentMusicPosition", -1);
  }

  public IntPrefField themeIndex() {
    return intField("themeIndex", 0);
  }

  public IntPrefField accentColorIndex() {
    return intField("accentColorIndex", 0);
  }

  public IntPrefField notificationColorIndex() {
    return intField("notificationColorIndex", 0);
  }

  public IntPrefField widgetColorIndex() {
    return intField("widgetColorIndex", 0);
  }

  public StringPrefField baseTheme() {
    return stringField("baseTheme", "Dark");
  }

  /**
   * Chainable editor: each field method is typed on MusicPrefsEditor_ so a setter returns the
   * editor and the next key can be set in the same expression.
   */
  public static final class MusicPrefsEditor_ extends EditorHelper<MusicPrefsEditor_> {

    /**
     * Package-private, so callers outside this package reach the editor only through edit().
     */
    MusicPrefsEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }

    public LongPrefEditorField<MusicPrefsEditor_> recentMusicId() {
      return longField("recentMusicId");
    }

    public IntPrefEditorField<MusicPrefsEditor_> recentMusicPosition() {
      return intField("recentMusicPosition");
    }

    public IntPrefEditorField<MusicPrefsEditor_> themeIndex() {
      return intField("themeIndex");
    }

    public IntPrefEditorField<MusicPrefsEditor_> accentColorIndex() {
      return intField("accentColorIndex");
    }

    public IntPrefEditorField<MusicPrefsEditor_> notificationColorIndex() {
      return intField("notificationColorIndex");
    }

    public IntPrefEditorField<MusicPrefsEditor_> widgetColorIndex() {
      return intField("widgetColorIndex");
    }

    /**
     * Unlike the reader, editor fields take no default; a default applies only when reading a
     * missing key.
     */
    public StringPrefEditorField<MusicPrefsEditor_> baseTheme() {
      return stringField("baseTheme");
    }
  }
}
