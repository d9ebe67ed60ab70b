/*
 * Single shared ThemeUtil subclass, made on first request over the application context, with its
 * preferences and context fields filled in.
 */
package com.renbevo.app.util;

import android.content.Context;

import com.renbevo.app.database.MusicPrefs_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ThemeUtil_
    extends ThemeUtil
{

    private static ThemeUtil_ instance_;
    private Context context_;

    private ThemeUtil_(Context context) {
        context_ = context;
    }

    public static ThemeUtil_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ThemeUtil_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Built once, when the singleton is first created; later getInstance_ calls reuse this
        // MusicPrefs_ and never rebuild it.
        mPrefs = new MusicPrefs_(context_);
        mContext = context_;
    }
}
