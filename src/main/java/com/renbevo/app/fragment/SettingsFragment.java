/*
 * Hosts the app's preference screen and reacts both to stored preference changes and to taps on
 * individual preferences. While resumed it listens to the shared preferences: theme keys notify
 * the host and recreate the activity, and album or artist keys only notify the host. Taps are
 * routed by each preference's title resource to colour pickers, artwork clearing or SupportAPI
 * actions, and anything else falls through to the default handling. Accent and theme colour picks
 * persist an index and recreate the activity; notification and widget picks persist and show a
 * toast, and the widget pick also redraws widgets at once.
 */
package com.renbevo.app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.fragment.dialog.ColorPickerDialogFragment;
import com.renbevo.app.libs.ExternalImageLoader;
import com.renbevo.app.service.MusicPlayer;
import com.renbevo.app.util.RemoteHelper;
import com.renbevo.app.util.SupportAPI;
import com.renbevo.app.util.ThemeUtil;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Set in onAttach only when the host implements the interface and cleared in onDetach; each
     * use checks for null.
     */
    private OnSettingChangeListener mSettingChangeListener;

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.fragment_preference);

        // The summary is formatted from the app_version_summary string resource.
        Preference versionPreference = findPreference(getString(R.string.prefs_key_app_version));
        versionPreference.setSummary(getString(R.string.app_version_summary, "3.1.1"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSettingChangeListener) {
            mSettingChangeListener = (OnSettingChangeListener) context;
        }
    }

    @Override
    public void onDetach() {
        mSettingChangeListener = null;
        super.onDetach();
    }

    /**
     * Listening only between onResume and onPause means changes made while the screen is paused
     * are not reacted to.
     */
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Theme keys are checked first, so a key matching both tests takes only the theme route
        // and also recreates the activity.
        if (DataProvider.getPreferenceDataSource().isKeyBaseTheme(key)) {
            onSettingsChanged();
        } else if (DataProvider.getPreferenceDataSource().isAlbumOrArtistKey(key)) {
            if(mSettingChangeListener != null) {
                mSettingChangeListener.onSettingChanged();
            }
        }
    }

    /**
     * The host is notified before the activity is recreated, so it hears about the change before
     * the rebuilt screens apply the new theme.
     */
    private void onSettingsChanged() {
        if (mSettingChangeListener != null) {
            mSettingChangeListener.onSettingChanged();
        }
        getActivity().recreate();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Dispatch uses the title resource, not the key; a preference without a title resource
        // returns 0, matches no case and goes to the default handling.
        int preferenceTitleId = preference.getTitleRes();
        switch(preferenceTitleId) {
            case R.string.accent_color_label:
                pickAccentColor();
                return true;
            case R.string.delete_artwork_label:
                deleteArtwork(preference.getContext());
                return true;
            case R.string.donate_label:
                navigateToDonate();
                return true;
            case R.string.email_support_label:
                navigateToEmailSupport();
                return true;
            case R.string.theme_color_label:
                pickAppThemeColor();
                return true;
            case R.string.write_review_label:
                navigateToWriteReview();
                return true;
            case R.string.notification_color_label:
                pickNotificationColor();
                return true;
            case R.string.widget_color_label:
                pickWidgetColor();
                return true;
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Clears the image loader's disk cache and removes all stored artist images; the toast is
     * shown in between, before the artist images are deleted.
     */
    private void deleteArtwork(Context context) {
        ExternalImageLoader.getInstance(context).clearImageDiskCache();
        Toast.makeText(context, "Artwork Cleared", Toast.LENGTH_LONG).show();
        DataProvider.getArtistDataSource().deleteAllArtistImages();
    }

    private void pickAccentColor() {
        // The picker opens on the current accent colour and reports a colour index, which is
        // stored as an index rather than a colour value.
        ColorPickerDialogFragment.newInstance(ThemeUtil.getAccentColor(getActivity()), new ColorPickerDialogFragment.OnColorPickerListener() {
            @Override
            public void onColorPicked(int colorIndex) {
                DataProvider.getPreferenceDataSource().persistAccentColorIndex(colorIndex);
                onSettingsChanged();
            }
        }).show(getFragmentManager(), ColorPickerDialogFragment.class.getSimpleName());
    }

    private void pickAppThemeColor() {
        ColorPickerDialogFragment.newInstance(ThemeUtil.getThemeColor(getActivity()), new ColorPickerDialogFragment.OnColorPickerListener() {
            @Override
            public void onColorPicked(int colorIndex) {
                DataProvider.getPreferenceDataSource().persistThemeIndex(colorIndex);
                onSettingsChanged();
            }
        }).show(getFragmentManager(), ColorPickerDialogFragment.class.getSimpleName());
    }

    private void pickNotificationColor() {
        // Unlike the accent and theme pickers, this one only stores the index and does not
        // recreate the activity.
        ColorPickerDialogFragment.newInstance(ThemeUtil.getNotificationColor(getActivity()), new ColorPickerDialogFragment.OnColorPickerListener() {
            @Override
            public void onColorPicked(int colorIndex) {
                DataProvider.getPreferenceDataSource().persistNotificationColorIndex(colorIndex);
                Toast.makeText(getActivity(), "Notification color changed!", Toast.LENGTH_SHORT).show();
            }
        }).show(getFragmentManager(), ColorPickerDialogFragment.class.getSimpleName());
    }

    private void pickWidgetColor() {
        ColorPickerDialogFragment.newInstance(ThemeUtil.getWidgetColor(getActivity()), new ColorPickerDialogFragment.OnColorPickerListener() {
            @Override
            public void onColorPicked(int colorIndex) {
                DataProvider.getPreferenceDataSource().persistWidgetColorIndex(colorIndex);
                // Widgets are redrawn at once with the active song and play state, so the new
                // colour shows without waiting for the next player update.
                MusicPlayer musicPlayer = MusicPlayer.getInstance();
                RemoteHelper helper = RemoteHelper.getInstance();
                helper.updateWidgets(getActivity(), musicPlayer.getActiveAudioDetail(), musicPlayer.isMusicPlaying());

                Toast.makeText(getActivity(), "Widget color changed!", Toast.LENGTH_SHORT).show();
            }
        }).show(getFragmentManager(), ColorPickerDialogFragment.class.getSimpleName());
    }

    private void navigateToDonate() {
        SupportAPI.donatePenny(getActivity());
    }

    private void navigateToWriteReview() {
        SupportAPI.writePlayStoreReview(getActivity());
    }

    private void navigateToEmailSupport() {
        SupportAPI.sendEmailToDeveloper(getActivity());
    }

    /**
     * Implemented by the host to hear about theme, colour, album or artist setting changes.
     */
    public interface OnSettingChangeListener {
        void onSettingChanged();
    }
}
