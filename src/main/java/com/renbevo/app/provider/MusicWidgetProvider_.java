/*
 * Factory for MusicWidgetProvider: getInstance_ returns a new instance on each call holding
 * context_; init_ does nothing, so rebind only replaces that stored context.
 */
package com.renbevo.app.provider;

import android.content.Context;

public final class MusicWidgetProvider_
    extends MusicWidgetProvider
{

    private Context context_;

    private MusicWidgetProvider_(Context context) {
        context_ = context;
        init_();
    }

    public static MusicWidgetProvider_ getInstance_(Context context) {
        return new MusicWidgetProvider_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
