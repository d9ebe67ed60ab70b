package com.renbevo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renbevo.app.util.ThemeUtil;
import com.renbevo.app.view.CircleColorView;

/**
 * Adapter over ThemeUtil.THEME_BASE_COLORS that draws each entry as a circle and marks the one
 * whose resolved color equals the selected color.
 */
public class ColorAdapter extends BaseAdapter {

    private final Context mContext;
    private final int mSelectedColor;

    public ColorAdapter(Context context, int selectedColor) {
        mContext = context;
        mSelectedColor = selectedColor;
    }

    @Override
    public int getCount() {
        return ThemeUtil.THEME_BASE_COLORS.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw array entry, which getView resolves as a color resource, so callers get
        // the resource id and not the color value.
        return ThemeUtil.THEME_BASE_COLORS[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view when one is given and creates a new circle only when there is
        // none.
        CircleColorView itemView = (CircleColorView) convertView;
        if (itemView == null) {
            itemView = new CircleColorView(mContext);
        }

        int itemColor = mContext.getResources().getColor(ThemeUtil.THEME_BASE_COLORS[position]);
        // The selected color is compared with the resolved color, so selectedColor must be a color
        // value, not a resource id.
        itemView.setColor(itemColor, itemColor == mSelectedColor);

        return itemView;
    }
}
