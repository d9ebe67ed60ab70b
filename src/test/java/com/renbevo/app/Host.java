package com.renbevo.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.renbevo.app.activities.HomeActivity;
import com.renbevo.app.activities.SplashActivity;
import com.renbevo.app.libs.ExternalImageLoader;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.service.MusicPlayer;
import com.renbevo.app.service.MusicService;
import com.renbevo.app.util.RemoteHelper;
import com.renbevo.stubs.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run, as Android would do it: a fresh process, the stand-in media library
 * (stubs/) in place of the device's, the storage permission granted, the songs' media info given to
 * Robolectric's MediaPlayer, and the app's services created when they are bound or started.
 */
public final class Host {

    private static final Map<String, Service> sServices = new HashMap<>();

    public static void install() throws Exception {
        installWithoutMusicService();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class),
                service(MusicService.class).onBind(null));
    }

    /**
     * The app in a new process where MusicService has not been created yet.
     */
    public static void installWithoutMusicService() throws Exception {
        newProcess();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "duration"}, null, null, null);
        while (cursor.moveToNext()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    MediaStore.Audio.Media.getContentUri("external").buildUpon().appendPath(cursor.getString(0)).build()),
                    new ShadowMediaPlayer.MediaInfo(cursor.getInt(1), 10));
        }
        cursor.close();
        sServices.clear();
    }

    /**
     * Robolectric keeps a class's statics from one test to the next; Android would start each
     * run in a new process, without the singletons of the last one.
     */
    private static void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{ManagerFactory.class, MusicPlayer.class, RemoteHelper.class,
                ExternalImageLoader.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        DataProvider.setWearMessageClient(null);
    }

    /**
     * The app's service of that class, created on first use.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> type) {
        Service service = sServices.get(type.getName());
        if (service == null) {
            service = Robolectric.buildService(type).create().get();
            sServices.put(type.getName(), service);
        }
        return (T) service;
    }

    /**
     * Hands every intent started for a service, such as a PendingIntent of the notification, to
     * the service that the manifest names for it.
     */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            startService(intent);
        }
    }

    @SuppressWarnings("unchecked")
    private static void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        try {
            service((Class<? extends Service>) Class.forName(component.getClassName())).onStartCommand(intent, 0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static File file(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /**
     * Runs the main looper and the started services, giving background work time and moving the
     * clock on 20 ms a step, until the condition holds (500 steps at most).
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        runStartedServices();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shows a notification's or widget's views as the system does: a tap on a view sends the
     * PendingIntent that the app set for it.
     */
    public static View show(RemoteViews views) {
        Context context = RuntimeEnvironment.getApplication();
        return views.apply(context, new FrameLayout(context), new RemoteViews.InteractionHandler() {
            @Override
            public boolean onInteraction(View view, PendingIntent pendingIntent, RemoteViews.RemoteResponse response) {
                if (shadowOf(pendingIntent).isServiceIntent() || shadowOf(pendingIntent).isForegroundServiceIntent()) {
                    // The system resolves a service's intent through the manifest's intent-filters,
                    // where Robolectric's send() would ask for a named service.
                    startService(shadowOf(pendingIntent).getSavedIntent());
                    return true;
                }
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    throw new IllegalStateException(e);
                }
                return true;
            }
        });
    }

    /**
     * What the home screen shows for the app's widget.
     */
    public static View showWidget(int widgetId) throws Exception {
        Object manager = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        Field infos = manager.getClass().getDeclaredField("widgetInfos");
        infos.setAccessible(true);
        Object info = ((Map<?, ?>) infos.get(manager)).get(widgetId);
        Field views = info.getClass().getDeclaredField("lastRemoteViews");
        views.setAccessible(true);
        return show((RemoteViews) views.get(info));
    }

    /**
     * Runs the main looper and the started services for the given time, while background work
     * goes on.
     */
    public static void idleFor(final long milliseconds) throws Exception {
        final long end = System.currentTimeMillis() + milliseconds;
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() >= end;
            }
        });
    }

    /**
     * Starts the app from its launcher and returns Home, where Splash leads.
     */
    public static HomeActivity startHome() throws Exception {
        return startNext(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /**
     * Selects a tab of Home and returns its list once it shows rows.
     */
    public static RecyclerView showTab(HomeActivity home, int tab, int listId) throws Exception {
        ViewPager pager = home.findViewById(R.id.fancyViewPager);
        pager.setCurrentItem(tab, false);
        return rows((RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(listId));
    }

    /**
     * Returns the list once it shows rows.
     */
    public static RecyclerView rows(final RecyclerView list) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        return list;
    }

    /**
     * Waits until the player has that song and plays it or not, then checks it does.
     */
    public static void waitForSong(final String title, final boolean playing) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Song song = MusicPlayer.getInstance().getActiveAudioDetail();
                return song != null && song.getTitle().equals(title) && MusicPlayer.getInstance().isMusicPlaying() == playing;
            }
        });
        assertEquals(title, MusicPlayer.getInstance().getActiveAudioDetail().getTitle());
        assertEquals(playing, MusicPlayer.getInstance().isMusicPlaying());
    }

    /**
     * The dialog that a dialog fragment of that type shows in the activity.
     */
    public static AlertDialog dialog(FragmentActivity activity, Class<? extends DialogFragment> type) throws Exception {
        idleFor(100);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(type.getSimpleName())).getDialog();
    }

    /**
     * The song popup shown last.
     */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Starts the activity that the given one asked for, as Android would, and returns it.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from) throws Exception {
        Intent intent = nextStartedActivity(from);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
        idleFor(300);
        return activity;
    }

    /**
     * The next activity the given one starts, once it has started one.
     */
    public static Intent nextStartedActivity(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }
}
