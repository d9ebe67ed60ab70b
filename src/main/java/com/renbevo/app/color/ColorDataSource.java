/*
 * Hands out theme colour triples in rotation: each call to generateNewColor advances one index
 * through the parallel base, lighter and darker colour-resource arrays in ThemeUtil, resolves the
 * three entries at that index and returns them as a CustomColor.
 */
package com.renbevo.app.color;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.renbevo.app.protocol.model.CustomColor;
import com.renbevo.app.util.ThemeUtil;

public class ColorDataSource {
    private Context mContext;
    /**
     * Starts at -1 so the first call lands on index 0. After the last index the next call wraps
     * back to 0, so colours repeat once the arrays are exhausted.
     */
    private int     mIndex = -1;
    
    public ColorDataSource(Context context) {
        mContext = context;
    }
    
    public CustomColor generateNewColor() {
        mIndex++;
        if (mIndex > ThemeUtil.THEME_BASE_COLORS.length - 1) {
            mIndex = 0;
        }
        int baseColor = ContextCompat.getColor(mContext, ThemeUtil.THEME_BASE_COLORS[mIndex]);
        int lighterColor =
                ContextCompat.getColor(mContext, ThemeUtil.THEME_LIGHTER_COLORS[mIndex]);
        int darkerColor = ContextCompat.getColor(mContext, ThemeUtil.THEME_DARKER_COLORS[mIndex]);
        return new CustomColor(baseColor, lighterColor, darkerColor);
    }
    
}
