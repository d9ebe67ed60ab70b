/*
 * Robolectric tests of artist images on the Artists tab and the artist screen. Each test installs
 * a fresh app, points the artist-image-server preference at a local ArtistImageServer over the
 * test resources' artist-images folder, and reports a connected Wi-Fi network. The tests tell a
 * fetch from a kept image by counting the server's lookups for Mara Quinn. They check that an
 * image is fetched once and kept across screens and a new process, that turning download_artwork
 * off or being on a mobile network stops fetching, and that deleting artwork in settings makes the
 * next start fetch again.
 */
package com.renbevo.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.renbevo.app.activities.HomeActivity;
import com.renbevo.app.activities.PreferenceSettingsActivity;
import com.renbevo.app.detail.ArtistDetailActivity;
import com.renbevo.stubs.ArtistImageServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Artist images on the Artists tab and the artist screen, from the image service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class ArtistImagesTest {
    // Artists by name: Unknown, DJ Orbit, Harbour Lights, Mara Quinn, ...
    private static final int MARA_QUINN = 3;
    /**
     * Created anew in each setUp and stopped in tearDown, so lookup counts start at zero in every
     * test.
     */
    private ArtistImageServer mServer;

    @Before
    public void setUp() throws Exception {
        // Runs first, so statics left by an earlier test are cleared before this test's settings
        // are written.
        Host.install();
        mServer = new ArtistImageServer(new File(getClass().getClassLoader().getResource("artist-images").toURI()));
        // commit writes at once, so the URL is in place before any test starts Home.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("artist-image-server", mServer.getUrl()).commit();
        // Wi-Fi is the default; the downloading test switches to a mobile network.
        onNetwork(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static void onNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes a connected one of the given type, which is what the app sees
        // when it checks the connection.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Shows the Artists tab (index 2) and waits until Mara Quinn's row has an image, or has none
     * when withImage is false.
     */
    private static ImageView maraQuinnImage(HomeActivity home, final boolean withImage) throws Exception {
        final RecyclerView artists = Host.showTab(home, 2, R.id.artistRecyclerView);
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getChildAt counts the rows laid out, so index 3 is the fourth row, Mara Quinn's
                // while the list is at its top.
                ImageView image = artists.getChildAt(MARA_QUINN).findViewById(R.id.artist_image_view);
                return (image.getDrawable() != null) == withImage;
            }
        });
        // The image view is looked up again rather than taken from the wait.
        return artists.getChildAt(MARA_QUINN).findViewById(R.id.artist_image_view);
    }

    @Test
    public void anArtistsImageIsFetchedOnceThenKept() throws Exception {
        HomeActivity home = Host.startHome();
        assertNotNull(maraQuinnImage(home, true).getDrawable());
        // One lookup so far: the tab's first showing fetched the image.
        assertEquals(1, mServer.getLookups("Mara Quinn"));

        // Tapping the row opens the artist screen, which Host.startNext starts.
        Host.showTab(home, 2, R.id.artistRecyclerView).getChildAt(MARA_QUINN).performClick();
        final ArtistDetailActivity detail = Host.startNext(home);
        // The backdrop is filled once its image loads, so the test waits for it rather than
        // checking at once.
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) detail.findViewById(R.id.backdrop)).getDrawable() != null;
            }
        });
        assertNotNull(((ImageView) detail.findViewById(R.id.backdrop)).getDrawable());

        // The next run of the app finds the image it kept.
        Host.install();
        assertNotNull(maraQuinnImage(Host.startHome(), true).getDrawable());
        // The count stays at 1 after the artist screen and a new process, so neither asked the
        // server again.
        assertEquals(1, mServer.getLookups("Mara Quinn"));
    }

    @Test
    public void withDownloadingOffOrOffWiFiNothingIsFetched() throws Exception {
        // With downloading off, Home must show the placeholder and make no request.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("download_artwork", false).commit();
        HomeActivity home = Host.startHome();
        // Half a second lets background work run, so a request, if made, would show in the count.
        Host.idleFor(500);
        assertNull(maraQuinnImage(home, false).getDrawable());
        assertEquals(0, mServer.getLookups("Mara Quinn"));

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("download_artwork", true).commit();
        // Downloading is back on, but the network is now mobile; a new install starts Home again
        // under these settings.
        onNetwork(ConnectivityManager.TYPE_MOBILE);
        Host.install();
        home = Host.startHome();
        Host.idleFor(500);
        assertNull(maraQuinnImage(home, false).getDrawable());
        // Still 0: the mobile network alone keeps the app from fetching.
        assertEquals(0, mServer.getLookups("Mara Quinn"));
    }

    @Test
    public void deletedArtworkIsFetchedAgain() throws Exception {
        HomeActivity home = Host.startHome();
        // Waiting for the image makes sure the first lookup is done before the artwork is deleted.
        maraQuinnImage(home, true);
        shadowOf(home).clickMenuItem(R.id.action_settings);
        PreferenceSettingsActivity settings = Host.startNext(home);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settingsContainer);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        // Each top-level preference is cast to a group and searched for the item titled by
        // delete_artwork_label.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            PreferenceGroup group = (PreferenceGroup) screen.getPreference(i);
            for (int j = 0; j < group.getPreferenceCount(); j++) {
                if (group.getPreference(j).getTitleRes() == R.string.delete_artwork_label) {
                    // Clicking it through the screen runs the same path as a tap by the user.
                    group.getPreference(j).performClick(screen);
                }
            }
        }
        // The artists show their placeholder again.
        assertNull(ManagerFactory.getMusicManager().getArtistByName("Mara Quinn").getImageUrl());

        // A new start of Home in the same process waits until the image is back.
        maraQuinnImage(Host.startHome(), true);
        // Two lookups: the first fetch plus one after the delete.
        assertEquals(2, mServer.getLookups("Mara Quinn"));
    }
}
