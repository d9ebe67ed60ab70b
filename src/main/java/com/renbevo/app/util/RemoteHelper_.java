/*
 * Subclass of RemoteHelper kept as one process-wide instance, created on first request with its
 * context and ThemeUtil_ set. Its widget updates are posted to the main thread.
 */
package com.renbevo.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renbevo.app.model.AudioDetail;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RemoteHelper_
    extends RemoteHelper
{

    private static RemoteHelper_ instance_;
    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private RemoteHelper_(Context context) {
        context_ = context;
    }

    /**
     * The first caller's application context is kept, so no Activity is held, and later context
     * arguments are ignored. The current view notifier is cleared during setup so that no listener
     * attaches to some other view being built, then it is restored.
     */
    public static RemoteHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RemoteHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mContext = context_;
        mThemeUtil = ThemeUtil_.getInstance_(context_);
    }

    /**
     * Posts the base update so it runs on the UI thread; the call returns before the widgets
     * change.
     */
    public void updateWidgets(final AudioDetail audioDetail, final boolean musicPlaying) {
        handler_.post(new Runnable() {


            public void run() {
                RemoteHelper_.super.updateWidgets(audioDetail, musicPlaying);
            }
        }
        );
    }
}
