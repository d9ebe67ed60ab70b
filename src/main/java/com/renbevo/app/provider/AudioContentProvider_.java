/*
 * Builds AudioContentProvider instances through getInstance_, a new object per call; init_ injects
 * nothing, so rebind only replaces context_.
 */
package com.renbevo.app.provider;

import android.content.Context;

public final class AudioContentProvider_
    extends AudioContentProvider
{

    private Context context_;

    private AudioContentProvider_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static AudioContentProvider_ getInstance_(Context context) {
        return new AudioContentProvider_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
