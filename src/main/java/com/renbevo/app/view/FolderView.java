/*
 * Row view for one folder that shows its name, its date and a tinted folder icon. onAfterViews
 * binds the three child views and bind fills them from a FileFolder, so bind has to come after the
 * base layout has inflated the view.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.protocol.model.FileFolder;
import com.renbevo.app.util.ThemeUtil;

public class FolderView extends BaseRelativeLayout {

    private TextView mFolderNameView;
    private TextView mFolderDateView;
    private ImageView mFolderIconView;

    public FolderView(Context context) {
        super(context);
    }

    public FolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAfterViews() {
        mFolderNameView = findViewById(R.id.folderNameView);
        mFolderDateView = findViewById(R.id.folderDateView);
        mFolderIconView = findViewById(R.id.folderIconView);
    }

    public void bind(FileFolder folder) {
        // The icon tint is applied again on every bind, so a reused row picks up the current theme
        // color.
        ThemeUtil.setImageViewColor(mFolderIconView);
        mFolderNameView.setText(folder.getName());
        mFolderDateView.setText(folder.getDate());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_folder;
    }
}
