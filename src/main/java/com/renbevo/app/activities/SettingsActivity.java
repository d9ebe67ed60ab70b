/*
 * A settings screen built from preference headers, with a toolbar inserted above the header list
 * and four fragments for display, artwork, theme and support options. onCreate applies the theme
 * before the base setup, then finds the list view and climbs three parents to insert a toolbar at
 * the top of that layout. isValidFragment accepts only the class names in FRAGMENTS, so headers
 * can open only these four fragments. The display and theme fragments listen for preference
 * changes only between onResume and onPause, and they show a restart dialog for keys whose change
 * needs one. The theme and support fragments handle taps by matching the tapped preference's title
 * resource.
 */
package com.renbevo.app.activities;

import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.renbevo.app.R;
import com.renbevo.app.fragment.AppRestartFragment;
import com.renbevo.app.fragment.AppRestartFragment_;
import com.renbevo.app.fragment.ColorPickerDialogFragment;
import com.renbevo.app.libs.AppCompatPreferenceActivity;
import com.renbevo.app.util.PrefsUtil;
import com.renbevo.app.util.SupportAPI;
import com.renbevo.app.util.ThemeUtil;
import com.renbevo.app.util.ThemeUtil_;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity
public class SettingsActivity extends AppCompatPreferenceActivity {

    /**
     * The allow-list checked by isValidFragment; a new settings fragment must be added here or
     * opening it from a header is refused.
     */
    private static final String[] FRAGMENTS = new String[]{
            DisplayFragment.class.getName(),
            ArtWorkFragment.class.getName(),
            ThemeFragment.class.getName(),
            SupportFragment.class.getName()
    };

    @Bean
    ThemeUtil mThemeUtil;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // The theme must be set before super.onCreate so the views created there use it.
        setTheme(mThemeUtil.getFancyTheme());

        super.onCreate(savedInstanceState);

        ListView listView = (ListView) findViewById(android.R.id.list);

        // Relies on the list sitting exactly three levels below a LinearLayout; a different layout
        // structure makes this cast fail.
        LinearLayout root = (LinearLayout) listView.getParent().getParent().getParent();

        Toolbar toolbar = (Toolbar) LayoutInflater.from(this).inflate(
                R.layout.toolbar, root, false);

        // Index 0 places the toolbar above everything else in that layout.
        root.addView(toolbar, 0);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean isValidFragment(final String fragmentName) {
        // Matches full class names exactly, as produced by getName in FRAGMENTS.
        return Arrays.asList(FRAGMENTS).contains(fragmentName);
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        // Each header in this XML must name a class listed in FRAGMENTS.
        loadHeadersFromResource(R.xml.preference_headers, target);
    }

    @SuppressWarnings("unused")
    private int getPrimaryColor() {

        final TypedValue typedValue = new TypedValue();
        final TypedArray a = obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorPrimary});

        // Returns 0 when the theme does not define colorPrimary; the TypedArray is recycled once
        // the value is read.
        final int color = a.getColor(0, 0);
        a.recycle();

        return color;
    }

    @SuppressWarnings("unused")
    private void showAppRestartConfirmation() {
        AppRestartFragment_.builder().build().show(
                getFragmentManager(), AppRestartFragment.class.getSimpleName());
    }

    public static class DisplayFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.display_preferences);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registered only while the fragment is resumed and unregistered in onPause, so
            // changes made while it is paused trigger no dialog.
            getPreferenceScreen().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the album and artist view-type keys trigger the restart dialog; other display
            // preferences apply without it.
            if (key.equals(PrefsUtil.ALBUM_VIEW_TYPE) || key.equals(PrefsUtil.ARTIST_VIEW_TYPE))
                showAppRestartConfirmation();
        }

        private void showAppRestartConfirmation() {
            AppRestartFragment_.builder().build().show(
                    getFragmentManager(), AppRestartFragment.class.getSimpleName());
        }
    }

    public static class ArtWorkFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.artwork_preferences);
        }
    }

    public static class ThemeFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.theme_preferences);
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
        }

        /**
         * Dispatch is by title string resource, so any preference sharing one of these titles
         * takes the same branch; unmatched taps fall through to the base handling.
         */
        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

            boolean consumed;

            switch (preference.getTitleRes()) {

                case R.string.accent_color_label:
                    pickAccentColor();
                    consumed = true;
                    break;

                case R.string.theme_color_label:
                    pickAppThemeColor();
                    consumed = true;
                    break;

                case R.string.notification_color_label:
                    pickNotificationColor();
                    consumed = true;
                    break;

                case R.string.widget_color_label:
                    pickWidgetColor();
                    consumed = true;
                    break;

                default:
                    consumed = super.onPreferenceTreeClick(preferenceScreen, preference);
                    break;
            }
            return consumed;
        }

        private void pickAccentColor() {
            ThemeUtil themeUtil = ThemeUtil_.getInstance_(getActivity());
            // The dialog starts from the current accent color, and the callback receives the
            // picked index, which is saved before the restart dialog is shown.
            ColorPickerDialogFragment.newInstance(themeUtil.getAccentColor(),
                    new ColorPickerDialogFragment.OnColorPickerListener() {
                        @Override
                        public void onColorPicked(int position) {
                            themeUtil.persistAccentColorIndex(position);
                            showAppRestartConfirmation();
                        }
                    }).show(getFragmentManager(), ColorPickerDialogFragment.class.getSimpleName());
        }

        private void pickAppThemeColor() {
            ThemeUtil themeUtil = ThemeUtil_.getInstance_(getActivity());
            ColorPickerDialogFragment.newInstance(themeUtil.getThemeColor(),
                    new ColorPickerDialogFragment.OnColorPickerListener() {
                        @Override
                        public void onColorPicked(int position) {
                            // Theme color changes are saved by index and then prompt for a
                            // restart, like accent color changes.
                            themeUtil.persistThemeIndex(position);
                            showAppRestartConfirmation();
                        }
                    }).show(getFragmentManager(), ColorPickerDialogFragment.class.getSimpleName());
        }

        private void pickNotificationColor() {
            ThemeUtil themeUtil = ThemeUtil_.getInstance_(getActivity());
            ColorPickerDialogFragment.newInstance(themeUtil.getNotificationColor(),
                    new ColorPickerDialogFragment.OnColorPickerListener() {
                        @Override
                        public void onColorPicked(int position) {
                            // Notification and widget colors are saved without a restart prompt; a
                            // short toast confirms the change instead.
                            ThemeUtil themeUtil = ThemeUtil_.getInstance_(getActivity());
                            themeUtil.persistNotificationColorIndex(position);
                            Toast.makeText(getActivity(), "Notification color changed!", Toast.LENGTH_SHORT).show();
                        }
                    }).show(getFragmentManager(), ColorPickerDialogFragment.class.getSimpleName());
        }

        private void pickWidgetColor() {
            ThemeUtil themeUtil = ThemeUtil_.getInstance_(getActivity());
            ColorPickerDialogFragment.newInstance(themeUtil.getWidgetColor(),
                    new ColorPickerDialogFragment.OnColorPickerListener() {
                        @Override
                        public void onColorPicked(int position) {
                            ThemeUtil themeUtil = ThemeUtil_.getInstance_(getActivity());
                            themeUtil.persistWidgetColorIndex(position);
                            Toast.makeText(getActivity(), "Widget color changed!", Toast.LENGTH_SHORT).show();
                        }
                    }).show(getFragmentManager(), ColorPickerDialogFragment.class.getSimpleName());
        }

        private void showAppRestartConfirmation() {
            AppRestartFragment_.builder().build().show(
                    getFragmentManager(), AppRestartFragment.class.getSimpleName());
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the base theme key prompts from here; color picks prompt from their own
            // callbacks, because they are saved through ThemeUtil rather than as a preference
            // change.
            if (key.equals(PrefsUtil.BASE_THEME))
                showAppRestartConfirmation();
        }
    }

    public static class SupportFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.support_preferences);
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

            boolean consumed;

            // Each support entry hands the current activity to SupportAPI; other preferences use
            // the base handling.
            switch (preference.getTitleRes()) {

                case R.string.write_review_label:
                    navigateToWriteReview();
                    consumed = true;
                    break;

                case R.string.email_support_label:
                    navigateToEmailSupport();
                    consumed = true;
                    break;

                case R.string.donate_label:
                    navigateToDonate();
                    consumed = true;
                    break;

                default:
                    consumed = super.onPreferenceTreeClick(preferenceScreen, preference);
                    break;
            }
            return consumed;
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
    }
}
