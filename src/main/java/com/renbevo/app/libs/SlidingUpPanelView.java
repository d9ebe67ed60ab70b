/*
 * Measures and lays out its first two children by mPanelState: the content fills what the strip
 * leaves, and the panel sits at the top its state gives. A touch that starts on the panel and
 * moves beyond the touch slop is taken over and drags the panel between the view's top and the
 * collapsed position, reporting the slide fraction. On release the state is chosen by direction,
 * or a tap expands the collapsed strip. Every state change goes through setPanelState, which
 * relays out and tells the listener.
 */
package com.renbevo.app.libs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.renbevo.app.R;

/**
 * Holds the screen's content (first child) above a panel (second child) that slides up over it.
 * Collapsed, the panel shows its top panel-height strip at the bottom; expanded, it covers the
 * whole view; hidden, it is out of sight. Dragging the panel or tapping its strip moves it.
 */
public class SlidingUpPanelView extends ViewGroup {

    public enum PanelState {
        EXPANDED, COLLAPSED, HIDDEN
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    /**
     * Starts collapsed; measure, layout and touch handling all read it.
     */
    private PanelState mPanelState = PanelState.COLLAPSED;
    private PanelSlideListener mPanelSlideListener;
    /**
     * Starts at the dashboard_height dimension; getPanelTop subtracts it for the collapsed state.
     */
    private int mPanelHeight;
    private final int mTouchSlop;
    /**
     * mDownY and mDownTop record the finger's y and the panel's top at touch down; a drag moves
     * the panel by the finger's distance from mDownY, starting from mDownTop.
     */
    private float mDownY;
    private int mDownTop;
    private boolean mDragging;

    public SlidingUpPanelView(Context context) {
        this(context, null);
    }

    public SlidingUpPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPanelHeight = getResources().getDimensionPixelSize(R.dimen.dashboard_height);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        mPanelSlideListener = listener;
    }

    public PanelState getPanelState() {
        return mPanelState;
    }

    /**
     * A repeated state returns early with no layout and no callback.
     */
    public void setPanelState(PanelState state) {
        if (state == mPanelState) {
            return;
        }
        mPanelState = state;
        // The next layout moves the panel to the new state's top.
        requestLayout();
        View panel = getPanel();
        // The listener is told only when one is set and a panel child exists.
        if (mPanelSlideListener == null || panel == null) {
            return;
        }
        switch (state) {
            case EXPANDED:
                mPanelSlideListener.onPanelExpanded(panel);
                break;
            case COLLAPSED:
                mPanelSlideListener.onPanelCollapsed(panel);
                break;
            case HIDDEN:
                mPanelSlideListener.onPanelHidden(panel);
                break;
        }
    }

    /**
     * The height of the strip the collapsed panel shows; 0 leaves only the content.
     */
    public void setPanelHeight(int height) {
        mPanelHeight = height;
        requestLayout();
    }

    /**
     * Hides the collapsed panel, or shows it again; an expanded panel stays as it is.
     */
    public void changePanelState(boolean hide) {
        if (mPanelState != PanelState.EXPANDED) {
            setPanelState(hide ? PanelState.HIDDEN : PanelState.COLLAPSED);
        }
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    /**
     * With a measured height of 1000 and a strip of 120, the panel top is 0 when expanded, 1000
     * when hidden and 880 when collapsed.
     */
    private int getPanelTop(PanelState state) {
        switch (state) {
            case EXPANDED:
                return 0;
            case HIDDEN:
                return getMeasuredHeight();
            default:
                return getMeasuredHeight() - mPanelHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The content takes the full height only when the panel is hidden; otherwise it ends where
        // the strip starts, and never below 0. The panel is always measured at the full height.
        int contentHeight = mPanelState == PanelState.HIDDEN ? height : Math.max(0, height - mPanelHeight);
        for (int i = 0; i < getChildCount(); i++) {
            int childHeight = i == 0 ? contentHeight : height;
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        }
        View panel = getPanel();
        if (panel != null) {
            int top = getPanelTop(mPanelState);
            panel.layout(0, top, panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
        }
    }

    private boolean isOnPanel(float y) {
        View panel = getPanel();
        // A point counts as on the panel when it is at or below the panel's current top; a hidden
        // panel never counts.
        return panel != null && mPanelState != PanelState.HIDDEN && y >= panel.getTop();
    }

    /**
     * ACTION_DOWN only records the start and lets children take it, so taps inside the content or
     * the panel still reach them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                // Recomputed on each move: the gesture is taken once a touch that began on the
                // panel has moved more than the slop up or down.
                mDragging = isOnPanel(mDownY) && Math.abs(event.getY() - mDownY) > mTouchSlop;
                return mDragging;
            default:
                return false;
        }
    }

    private void startTouch(MotionEvent event) {
        mDownY = event.getY();
        mDragging = false;
        View panel = getPanel();
        mDownTop = panel != null ? panel.getTop() : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View panel = getPanel();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                // Claims the gesture only when it starts on the panel, so later events of a touch
                // on the content are not sent here.
                return isOnPanel(mDownY);
            case MotionEvent.ACTION_MOVE:
                if (panel != null && (mDragging || Math.abs(event.getY() - mDownY) > mTouchSlop)) {
                    mDragging = true;
                    int collapsedTop = getPanelTop(PanelState.COLLAPSED);
                    // The panel follows the finger from its start top, clamped between 0 and the
                    // collapsed top. With a collapsed top of 880, a drag up by 300 gives 580, and
                    // a drag down stays at 880.
                    int top = Math.max(0, Math.min(collapsedTop, mDownTop + (int) (event.getY() - mDownY)));
                    panel.offsetTopAndBottom(top - panel.getTop());
                    if (mPanelSlideListener != null && collapsedTop > 0) {
                        // Sends 0 at collapsed and 1 at fully expanded, e.g. 1 - 580/880 ≈ 0.34.
                        // The check on collapsedTop avoids dividing by 0 when the strip fills the
                        // view.
                        mPanelSlideListener.onPanelSlide(panel, 1f - (float) top / collapsedTop);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap without a drag expands the panel only when it is collapsed and the touch
                // began on it.
                if (!mDragging) {
                    if (mPanelState == PanelState.COLLAPSED && isOnPanel(mDownY)) {
                        setPanelState(PanelState.EXPANDED);
                    }
                } else {
                    // Any net upward movement expands and anything else collapses. The extra
                    // requestLayout puts an offset panel back when the state did not change,
                    // because setPanelState then returns without one.
                    setPanelState(event.getY() < mDownY ? PanelState.EXPANDED : PanelState.COLLAPSED);
                    requestLayout();
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }
}
