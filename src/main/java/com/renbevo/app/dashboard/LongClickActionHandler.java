/*
 * Turns a held long press into a repeating action. When the view reports a long click, the
 * callback fires at once and then every 1000 ms through a Runnable that re-posts itself on a
 * Handler. A touch up or cancel removes the pending Runnable and resets mLongClicked, the flag
 * shared by the two listener methods. The constructor registers this one instance as both the
 * long-click and the touch listener of the view.
 */
package com.renbevo.app.dashboard;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

public class LongClickActionHandler implements
        View.OnLongClickListener,
        View.OnTouchListener {

    private boolean mLongClicked;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the repeats run
     * on that thread.
     */
    private Handler mHandler = new Handler();

    private OnLongClickActionHandlerCallback mCallback;

    public interface OnLongClickActionHandlerCallback {
        public void onLongClickInProgress();
    }

    public LongClickActionHandler(View view, @NonNull OnLongClickActionHandlerCallback callback) {
        mCallback = callback;
        view.setOnLongClickListener(this);
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        // Prevents a second long-click report from starting another chain while one is already
        // repeating.
        if (mLongClicked) {
            return true;
        }
        mLongClicked = true;
        // Clearing any pending run before posting keeps at most one chain in the queue.
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(mRunnable);
        return true;
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mCallback.onLongClickInProgress();
            // The Runnable re-posts itself, so the chain continues until onTouch removes it.
            mHandler.postDelayed(mRunnable, 1000);
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Lifting the finger or a cancelled touch stops the repeat. Returning false leaves the
        // touch to the view so the long click is still detected.
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mLongClicked) {
            mHandler.removeCallbacks(mRunnable);
            mLongClicked = false;
        }
        return false;
    }
}
