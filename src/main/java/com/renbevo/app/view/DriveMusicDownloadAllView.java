/*
 * Header row that shows a song count, a total size and a download-all button, and is built in code
 * through build. build stores the listener, disables the button when it should not be offered, and
 * fills the count and size text. A click notifies the listener and then disables the button, so
 * the action fires once per view.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renbevo.app.R;

public class DriveMusicDownloadAllView extends BaseLinearLayout {

    private DriveMusicDownloadAllListener mListener;

    private Button mDownloadAllButton;
    private TextView mAllCountSizeView;

    public DriveMusicDownloadAllView(Context context) {
        super(context);
    }

    public DriveMusicDownloadAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DriveMusicDownloadAllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAfterViews() {
        mDownloadAllButton = findViewById(R.id.downloadAllButton);
        mAllCountSizeView = findViewById(R.id.downloadAllCountSizeView);

        mDownloadAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDownloadAllClicked();
            }
        });
    }

    /**
     * Fields are set right after construction, so the child views must already be bound when the
     * constructor returns. The format arguments go in the order count, then size.
     */
    public static DriveMusicDownloadAllView build(Context context, int totalSize, int totalCount, boolean showDownloadButton,
                                                  DriveMusicDownloadAllListener listener) {
        DriveMusicDownloadAllView view = new DriveMusicDownloadAllView(context);
        view.mListener = listener;
        if (!showDownloadButton) {
            view.disableDownloadButton();
        }
        view.mAllCountSizeView.setText(context.getString(R.string.download_all_count_size, totalCount, totalSize));
        return view;
    }

    /**
     * Half alpha, no click handling and no background make the button look and act inactive. This
     * runs both when the button is not offered and right after a click.
     */
    private void disableDownloadButton() {
        mDownloadAllButton.setAlpha(0.5f);
        mDownloadAllButton.setClickable(false);
        mDownloadAllButton.setBackground(null);
    }

    protected void onDownloadAllClicked() {
        if (mListener != null) {
            mListener.onDownloadAllClicked();
        }
        disableDownloadButton();
    }

    public interface DriveMusicDownloadAllListener {
        void onDownloadAllClicked();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_drive_music_download_all;
    }

}
