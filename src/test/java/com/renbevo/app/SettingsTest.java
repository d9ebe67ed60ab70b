/*
 * Robolectric tests of the settings screen that Home's toolbar menu opens, run on a fixed 400x700
 * dp screen. Before each test, Host installs the app and Home opens the settings activity. Helpers
 * then find a preference by its title resource, click it, or pick a colour from its picker dialog.
 * The checks read the stored choice back through DataProvider and ThemeUtil, through the intents
 * the screen starts, or through the theme attributes of a Home started afterwards.
 */
package com.renbevo.app;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.GridView;
import android.widget.ImageView;

import com.renbevo.app.activities.HomeActivity;
import com.renbevo.app.activities.PreferenceSettingsActivity;
import com.renbevo.app.activities.SplashActivity;
import com.renbevo.app.adapter.ColorAdapter;
import com.renbevo.app.fragment.dialog.ColorPickerDialogFragment;
import com.renbevo.app.util.ThemeUtil;
import com.renbevo.app.view.CircleColorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen, as Home's menu opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp")
public class SettingsTest {
    private HomeActivity mHome;
    private PreferenceSettingsActivity mSettings;

    @Before
    public void setUp() throws Exception {
        // Runs before openSettings, so Home is started only after the install step.
        Host.install();
        openSettings();
    }

    private void openSettings() throws Exception {
        mHome = Host.startHome();
        // Selects the settings item of Home's options menu. Host.startNext then takes up the
        // activity that this click starts, and the assignment makes it a
        // PreferenceSettingsActivity, so any other activity fails the cast.
        shadowOf(mHome).clickMenuItem(R.id.action_settings);
        mSettings = Host.startNext(mHome);
    }

    private PreferenceScreen screen() {
        // The settings fragment is whatever sits in settingsContainer. The cast fails if another
        // kind of fragment is there, and a missing fragment gives a NullPointerException.
        return ((PreferenceFragment) mSettings.getFragmentManager().findFragmentById(R.id.settingsContainer))
                .getPreferenceScreen();
    }

    /**
     * Searches exactly two levels. Each top-level entry must be a PreferenceGroup, such as a
     * category, or the cast throws, and only that group's direct children are compared by title
     * resource id. The first match wins. When nothing matches, the AssertionError names the
     * title's text, not its id.
     */
    private Preference preference(int titleId) {
        PreferenceScreen screen = screen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            PreferenceGroup group = (PreferenceGroup) screen.getPreference(i);
            for (int j = 0; j < group.getPreferenceCount(); j++) {
                if (group.getPreference(j).getTitleRes() == titleId) {
                    return group.getPreference(j);
                }
            }
        }
        throw new AssertionError("No preference " + mSettings.getString(titleId));
    }

    private void click(int titleId) throws Exception {
        // performClick with the screen runs the preference's click handling as a tap would. The
        // 100 ms idle lets the work that the click posts, such as showing a dialog fragment, run
        // before the caller looks.
        preference(titleId).performClick(screen());
        Host.idleFor(100);
    }

    private void pickColor(int titleId, int index) throws Exception {
        click(titleId);
        // The picker is found by its fragment tag, which is the dialog class's simple name, so it
        // must have been shown under that tag. The index is the grid position, passed with a null
        // view and id 0.
        AlertDialog picker = (AlertDialog) ((DialogFragment) mSettings.getFragmentManager()
                .findFragmentByTag(ColorPickerDialogFragment.class.getSimpleName())).getDialog();
        ((GridView) picker.findViewById(R.id.colorGridView)).performItemClick(null, index, 0);
        Host.idleFor(100);
    }

    private static int themeColor(HomeActivity activity, int attr) {
        TypedValue value = new TypedValue();
        // With resolveRefs set to true, references are followed to the final value, so data holds
        // the colour itself rather than a resource id.
        activity.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    @Test
    public void themeAndAccentColoursDressHome() throws Exception {
        // The test expects theme colour index 6 together with accent index 1 to give the Dark Blue
        // Red style.
        pickColor(R.string.theme_color_label, 6);
        // The screen is recreated in the new theme; the user opens it again.
        openSettings();
        // mSettings now refers to the reopened screen, because openSettings replaced it.
        pickColor(R.string.accent_color_label, 1);
        assertEquals(R.style.AppTheme_Dark_Blue_Red, ThemeUtil.getFancyTheme());

        // A fresh Home is started so that its theme comes from the saved choice; colorPrimary must
        // resolve to blue_500 and colorAccent to red_500.
        HomeActivity home = Host.startHome();
        assertEquals(home.getResources().getColor(R.color.blue_500), themeColor(home, R.attr.colorPrimary));
        assertEquals(home.getResources().getColor(R.color.red_500), themeColor(home, R.attr.colorAccent));
    }

    @Test
    public void notificationAndWidgetColoursArePicked() throws Exception {
        pickColor(R.string.notification_color_label, 3);
        pickColor(R.string.widget_color_label, 4);
        // Grid positions are stored as they are, so position 3 reads back as index 3 and position
        // 4 as index 4.
        assertEquals(3, DataProvider.getPreferenceDataSource().getNotificationColorIndex());
        assertEquals(4, DataProvider.getPreferenceDataSource().getWidgetColorIndex());
    }

    @Test
    public void theLightBaseThemeDressesHome() throws Exception {
        ((ListPreference) preference(R.string.base_theme_label)).setValue("Light");
        // setValue persists the value without calling the preference's change listener. These
        // checks therefore see only what follows from the stored value once the idle has run.
        Host.idleFor(100);
        assertFalse(ThemeUtil.isDarkTheme());
        HomeActivity home = Host.startHome();
        TypedValue light = new TypedValue();
        home.getTheme().resolveAttribute(R.attr.isLightTheme, light, true);
        // isLightTheme is a boolean attribute, and it resolves to nonzero data when true.
        assertTrue(light.data != 0);
    }

    @Test
    public void albumsAndArtistsShowAsAList() throws Exception {
        ((ListPreference) preference(R.string.album_view_type_label)).setValue("List");
        ((ListPreference) preference(R.string.artist_view_type_label)).setValue("List");
        mSettings.finish();
        // Finishing the settings screen must leave SETTINGS_CHANGED_RESPONSE_CODE as its result.
        assertEquals(PreferenceSettingsActivity.SETTINGS_CHANGED_RESPONSE_CODE, shadowOf(mSettings).getResultCode());
        HomeActivity home = Host.startHome();
        // Tab 3 holds albums and tab 2 holds artists. GridLayoutManager extends
        // LinearLayoutManager, so checking that the manager is not a grid is what tells a list
        // from a grid.
        RecyclerView albums = Host.showTab(home, 3, R.id.albumGridView);
        assertFalse(albums.getLayoutManager() instanceof GridLayoutManager);
        RecyclerView artists = Host.showTab(home, 2, R.id.artistRecyclerView);
        assertFalse(artists.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void supportLinksOpenTheStoreAndTheMailAppAndTheVersionShows() throws Exception {
        click(R.string.write_review_label);
        // getNextStartedActivity removes the intent it returns, so each click's intent is read
        // right after that click, in the same order.
        Intent review = shadowOf(mSettings).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.renbevo.app"), review.getData());
        click(R.string.donate_label);
        assertEquals(Intent.ACTION_VIEW, shadowOf(mSettings).getNextStartedActivity().getAction());
        click(R.string.email_support_label);
        Intent mail = shadowOf(mSettings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Version 3.1.1", preference(R.string.app_version_label).getSummary().toString());
    }

    @Test
    public void aColourRowThatIsNotTheThemeShowsNoCheckMark() {
        int red = mSettings.getResources().getColor(R.color.red_500);
        // The adapter is given red_500 as the current colour. Position 1 is expected to hold that
        // colour, so its row shows the check mark.
        ColorAdapter adapter = new ColorAdapter(mSettings, red);
        CircleColorView row = (CircleColorView) adapter.getView(1, null, null);
        assertTrue(((ImageView) row.findViewById(R.id.colorImageView)).getDrawable() != null);
        // Passing the same row back as convertView for position 2 checks that a recycled row loses
        // the mark instead of keeping it.
        adapter.getView(2, row, null);
        assertNull(((ImageView) row.findViewById(R.id.colorImageView)).getDrawable());
    }

    @Test
    public void theOldSettingsAreCarriedOverAtStart() throws Exception {
        SharedPreferences old = RuntimeEnvironment.getApplication().getSharedPreferences("MusicPrefs", 0);
        // The old MusicPrefs file is filled before SplashActivity starts. commit writes
        // synchronously, so the values are already there when the splash reads them.
        old.edit().putInt("themeIndex", 9).putInt("accentColorIndex", 2).commit();
        // setup() takes the splash through create, start and resume. After that, the data source
        // must report the old theme and accent indices.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(9, DataProvider.getPreferenceDataSource().getThemeIndex());
        assertEquals(2, DataProvider.getPreferenceDataSource().getAccentColorIndex());
    }
}
