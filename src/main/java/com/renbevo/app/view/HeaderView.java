/*
 * Section header holding one text view. setTitle sets its text and needs onAfterViews to have
 * bound that view first.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.widget.TextView;

import com.renbevo.app.R;

public class HeaderView extends BaseLinearLayout {

    private TextView mSimpleTextView;

    public HeaderView(Context context) {
        super(context);
    }

    @Override
    protected void onAfterViews() {
        mSimpleTextView = findViewById(R.id.simpleTextView);
    }

    public void setTitle(String heading) {
        mSimpleTextView.setText(heading);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_header;
    }
}
