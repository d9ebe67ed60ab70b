/*
 * List item that shows a string on a background tinted with ThemeUtil's item color; its fields are
 * set through the annotations.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.util.ThemeUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_simple_text)
public class SimpleTextView extends LinearLayout {
    @Bean
    ThemeUtil mThemeUtil;

    @ViewById(R.id.simpleTextView)
    TextView mSimpleTextView;

    @ViewById(R.id.rootLayout)
    LinearLayout mRootLayout;

    public SimpleTextView(Context context) {
        super(context);
    }

    /**
     * The background color is read again on every bind, so a row rebound after a theme change
     * picks up the new color.
     */
    public void bind(String text) {
        mSimpleTextView.setText(text);
        mRootLayout.setBackgroundColor(mThemeUtil.getItemThemeColor());
    }
}
