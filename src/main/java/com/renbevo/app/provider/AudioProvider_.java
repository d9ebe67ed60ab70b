/*
 * Creates AudioProvider objects and wires their song source: init_ builds a fresh
 * AudioContentProvider_ from context_, and rebind swaps context_ and repeats that wiring.
 */
package com.renbevo.app.provider;

import android.content.Context;

public final class AudioProvider_
    extends AudioProvider
{

    private Context context_;

    private AudioProvider_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static AudioProvider_ getInstance_(Context context) {
        return new AudioProvider_(context);
    }

    private void init_() {
        mAudioContentProvider = AudioContentProvider_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
