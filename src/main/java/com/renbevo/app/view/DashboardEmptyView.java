/*
 * Empty state for the dashboard that offers one shuffle-all button and forwards its clicks to a
 * listener set by the host.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.renbevo.app.R;

public class DashboardEmptyView extends BaseLinearLayout {

    private DashboardEmptyViewListener mListener;

    public DashboardEmptyView(Context context) {
        super(context);
    }

    public DashboardEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DashboardEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAfterViews() {
        Button shuffleAll = findViewById(R.id.dashboard_empty_shuffle_all);
        // mListener is read when the click happens, not when the handler is attached. A listener
        // set or replaced after binding still gets the event, and a click with no listener does
        // nothing.
        shuffleAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onShuffleAllClicked();
                }
            }
        });
    }

    public void setDashboardEmptyViewListener(DashboardEmptyViewListener listener) {
        mListener = listener;
    }

    /**
     * Callback for a press of the shuffle-all button.
     */
    public interface DashboardEmptyViewListener {
        void onShuffleAllClicked();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_dashboard_empty;
    }
}
