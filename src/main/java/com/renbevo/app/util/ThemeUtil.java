/*
 * Turns the user's stored appearance preferences into Android style resource ids and color values.
 * The preference source from DataProvider supplies a base theme string and integer indices for the
 * theme, accent, notification and widget colors. Each index selects a position in fixed 20-entry
 * tables, where position 0 is a grey and positions 1 to 19 follow the same hue order in every
 * table. getFancyTheme combines the base theme with the theme and accent indices to pick one of
 * 800 styles (two tables of 20 by 20), and the color getters resolve a single palette entry
 * through a Context's resources. No state is held beyond the constant tables, so each call reads
 * the preferences again; only getThemePrimaryDarkColor reads from the theme the given Context
 * already carries.
 */
package com.renbevo.app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;

/**
 * All members are static and the class is final, so callers reach it through the class name and
 * cannot subclass it. Its methods fall into two groups. getFancyTheme picks a style resource id.
 * The other getters return colors, either as packed ARGB ints resolved through a Context or, for
 * getDefaultColor, as a color resource id that the caller still has to resolve. Keep that
 * difference in mind when swapping one getter for another, because both kinds of value are plain
 * ints and the compiler will not tell them apart.
 */
public final class ThemeUtil {

    /**
     * Color resource ids, not color values, for the main shade of each selectable color. Index 0
     * is grey_900, and indices 1 to 19 are the 500 shades in the hue order shared with both style
     * tables. getThemeColor, getAccentColor, getNotificationColor and getWidgetColor all index
     * into this one array, so a stored index of 6 yields blue_500 whichever of those four
     * preferences it came from. Valid indices are 0 to 19, and any other value throws
     * ArrayIndexOutOfBoundsException at the lookup.
     */
    public static final int[] THEME_BASE_COLORS = {
            R.color.grey_900,

            R.color.red_500,
            R.color.pink_500,
            R.color.purple_500,
            R.color.deep_purple_500,
            R.color.indigo_500,
            R.color.blue_500,
            R.color.light_blue_500,
            R.color.cyan_500,
            R.color.teal_500,
            R.color.green_500,
            R.color.light_green_500,
            R.color.lime_500,
            R.color.yellow_500,
            R.color.amber_500,
            R.color.orange_500,
            R.color.deep_orange_500,
            R.color.brown_500,
            R.color.grey_500,
            R.color.blue_grey_500
    };

    /**
     * Lighter companion to THEME_BASE_COLORS with the same 20 positions. Position 0 steps from
     * grey_900 to grey_500, and positions 1 to 19 use the 200 shades of the same hues. It is
     * matched to the other arrays by position alone. So adding, removing or reordering a color
     * must be done in all three palette arrays and in both dimensions of both style tables, or a
     * single stored index will point at different hues in different places.
     */
    public static final int[] THEME_LIGHTER_COLORS = {
            R.color.grey_500,

            R.color.red_200,
            R.color.pink_200,
            R.color.purple_200,
            R.color.deep_purple_200,
            R.color.indigo_200,
            R.color.blue_200,
            R.color.light_blue_200,
            R.color.cyan_200,
            R.color.teal_200,
            R.color.green_200,
            R.color.light_green_200,
            R.color.lime_200,
            R.color.yellow_200,
            R.color.amber_200,
            R.color.orange_200,
            R.color.deep_orange_200,
            R.color.brown_200,
            R.color.grey_200,
            R.color.blue_grey_200
    };

    /**
     * Darker companion with the same 20 positions: grey_800 at position 0, then the 700 shade of
     * each hue. For example, index 14 gives amber_500 in the base array, amber_200 in the lighter
     * one and amber_700 here, so a caller holding one stored index can fetch a matching trio of
     * shades. Like the other two palettes, it stores resource ids that must be resolved through a
     * Context, for example with ContextCompat.getColor, before they can be used as colors.
     */
    public static final int[] THEME_DARKER_COLORS = {
            R.color.grey_800,

            R.color.red_700,
            R.color.pink_700,
            R.color.purple_700,
            R.color.deep_purple_700,
            R.color.indigo_700,
            R.color.blue_700,
            R.color.light_blue_700,
            R.color.cyan_700,
            R.color.teal_700,
            R.color.green_700,
            R.color.light_green_700,
            R.color.lime_700,
            R.color.yellow_700,
            R.color.amber_700,
            R.color.orange_700,
            R.color.deep_orange_700,
            R.color.brown_700,
            R.color.grey_700,
            R.color.blue_grey_700
    };

    // Indexed as [themeIndex][accentColorIndex]
    private static final int[][] DARK_THEME_STYLES = new int[][]{
            {
                    R.style.AppTheme_Dark_DarkGrey_DarkGrey,
                    R.style.AppTheme_Dark_DarkGrey_Red,
                    R.style.AppTheme_Dark_DarkGrey_Pink,
                    R.style.AppTheme_Dark_DarkGrey_Purple,
                    R.style.AppTheme_Dark_DarkGrey_DeepPurple,
                    R.style.AppTheme_Dark_DarkGrey_Indigo,
                    R.style.AppTheme_Dark_DarkGrey_Blue,
                    R.style.AppTheme_Dark_DarkGrey_LightBlue,
                    R.style.AppTheme_Dark_DarkGrey_Cyan,
                    R.style.AppTheme_Dark_DarkGrey_Teal,
                    R.style.AppTheme_Dark_DarkGrey_Green,
                    R.style.AppTheme_Dark_DarkGrey_LightGreen,
                    R.style.AppTheme_Dark_DarkGrey_Lime,
                    R.style.AppTheme_Dark_DarkGrey_Yellow,
                    R.style.AppTheme_Dark_DarkGrey_Amber,
                    R.style.AppTheme_Dark_DarkGrey_Orange,
                    R.style.AppTheme_Dark_DarkGrey_DeepOrange,
                    R.style.AppTheme_Dark_DarkGrey_Brown,
                    R.style.AppTheme_Dark_DarkGrey_Grey,
                    R.style.AppTheme_Dark_DarkGrey_BlueGrey
            },
            {
                    R.style.AppTheme_Dark_Red_DarkGrey,
                    R.style.AppTheme_Dark_Red_Red,
                    R.style.AppTheme_Dark_Red_Pink,
                    R.style.AppTheme_Dark_Red_Purple,
                    R.style.AppTheme_Dark_Red_DeepPurple,
                    R.style.AppTheme_Dark_Red_Indigo,
                    R.style.AppTheme_Dark_Red_Blue,
                    R.style.AppTheme_Dark_Red_LightBlue,
                    R.style.AppTheme_Dark_Red_Cyan,
                    R.style.AppTheme_Dark_Red_Teal,
                    R.style.AppTheme_Dark_Red_Green,
                    R.style.AppTheme_Dark_Red_LightGreen,
                    R.style.AppTheme_Dark_Red_Lime,
                    R.style.AppTheme_Dark_Red_Yellow,
                    R.style.AppTheme_Dark_Red_Amber,
                    R.style.AppTheme_Dark_Red_Orange,
                    R.style.AppTheme_Dark_Red_DeepOrange,
                    R.style.AppTheme_Dark_Red_Brown,
                    R.style.AppTheme_Dark_Red_Grey,
                    R.style.AppTheme_Dark_Red_BlueGrey
            },
            {
                    R.style.AppTheme_Dark_Pink_DarkGrey,
                    R.style.AppTheme_Dark_Pink_Red,
                    R.style.AppTheme_Dark_Pink_Pink,
                    R.style.AppTheme_Dark_Pink_Purple,
                    R.style.AppTheme_Dark_Pink_DeepPurple,
                    R.style.AppTheme_Dark_Pink_Indigo,
                    R.style.AppTheme_Dark_Pink_Blue,
                    R.style.AppTheme_Dark_Pink_LightBlue,
                    R.style.AppTheme_Dark_Pink_Cyan,
                    R.style.AppTheme_Dark_Pink_Teal,
                    R.style.AppTheme_Dark_Pink_Green,
                    R.style.AppTheme_Dark_Pink_LightGreen,
                    R.style.AppTheme_Dark_Pink_Lime,
                    R.style.AppTheme_Dark_Pink_Yellow,
                    R.style.AppTheme_Dark_Pink_Amber,
                    R.style.AppTheme_Dark_Pink_Orange,
                    R.style.AppTheme_Dark_Pink_DeepOrange,
                    R.style.AppTheme_Dark_Pink_Brown,
                    R.style.AppTheme_Dark_Pink_Grey,
                    R.style.AppTheme_Dark_Pink_BlueGrey
            },
            {
                    R.style.AppTheme_Dark_Purple_DarkGrey,
                    R.style.AppTheme_Dark_Purple_Red,
                    R.style.AppTheme_Dark_Purple_Pink,
                    R.style.AppTheme_Dark_Purple_Purple,
                    R.style.AppTheme_Dark_Purple_DeepPurple,
                    R.style.AppTheme_Dark_Purple_Indigo,
                    R.style.AppTheme_Dark_Purple_Blue,
                    R.style.AppTheme_Dark_Purple_LightBlue,
                    R.style.AppTheme_Dark_Purple_Cyan,
                    R.style.AppTheme_Dark_Purple_Teal,
                    R.style.AppTheme_Dark_Purple_Green,
                    R.style.AppTheme_Dark_Purple_LightGreen,
                    R.style.AppTheme_Dark_Purple_Lime,
                    R.style.AppTheme_Dark_Purple_Yellow,
                    R.style.AppTheme_Dark_Purple_Amber,
                    R.style.AppTheme_Dark_Purple_Orange,
                    R.style.AppTheme_Dark_Purple_DeepOrange,
                    R.style.AppTheme_Dark_Purple_Brown,
                    R.style.AppTheme_Dark_Purple_Grey,
                    R.style.AppTheme_Dark_Purple_BlueGrey
            },
            {
                    R.style.AppTheme_Dark_DeepPurple_DarkGrey,
                    R.style.AppTheme_Dark_DeepPurple_Red,
                    R.style.AppTheme_Dark_DeepPurple_Pink,
                    R.style.AppTheme_Dark_DeepPurple_Purple,
                    R.style.AppTheme_Dark_DeepPurple_DeepPurple,
                    R.style.AppTheme_Dark_DeepPurple_Indigo,
                    R.style.AppTheme_Dark_DeepPurple_Blue,
                    R.style.AppTheme_Dark_DeepPurple_LightBlue,
                    R.style.AppTheme_Dark_DeepPurple_Cyan,
                    R.style.AppTheme_Dark_DeepPurple_Teal,
                    R.style.AppTheme_Dark_DeepPurple_Green,
                    R.style.AppTheme_Dark_DeepPurple_LightGreen,
                    R.style.AppTheme_Dark_DeepPurple_Lime,
                    R.style.AppTheme_Dark_DeepPurple_Yellow,
                    R.style.AppTheme_Dark_DeepPurple_Amber,
                    R.style.AppTheme_Dark_DeepPurple_Orange,
                    R.style.AppTheme_Dark_DeepPurple_DeepOrange,
                    R.style.AppTheme_Dark_DeepPurple_Brown,
                    R.style.AppTheme_Dark_DeepPurple_Grey,
                    R.style.AppTheme_Dark_DeepPurple_BlueGrey
            },
            {
                    R.style.AppTheme_Dark_Indigo_DarkGrey,
                    R.style.AppTheme_Dark_Indigo_Red,
                    R.style.AppTheme_Dark_Indigo_Pink,
                    R.style.AppTheme_Dark_Indigo_Purple,
                    R.style.AppTheme_Dark_Indigo_DeepPurple,
                    R.style.AppTheme_Dark_Indigo_Indigo,
                    R.style.AppTheme_Dark_Indigo_Blue,
                    R.style.AppTheme_Dark_Indigo_LightBlue,
                    R.style.AppTheme_Dark_Indigo_Cyan,
                    R.style.AppTheme_Dark_Indigo_Teal,
                    R.style.AppTheme_Dark_Indigo_Green,
                    R.style.AppTheme_Dark_Indigo_LightGreen,
                    R.style.AppTheme_Dark_Indigo_Lime,
                    R.style.AppTheme_Dark_Indigo_Yellow,
                    R.style.AppTheme_Dark_Indigo_Amber,
                    R.style.AppTheme_Dark_Indigo_Orange,
                    R.style.AppTheme_Dark_Indigo_DeepOrange,
                    R.style.AppTheme_Dark_Indigo_Brown,
                    R.style.AppTheme_Dark_Indigo_Grey,
                    R.style.AppTheme_Dark_Indigo_BlueGrey
            },
            {
                    R.style.AppTheme_Dark_Blue_DarkGrey,
                    R.style.AppTheme_Dark_Blue_Red,
                    R.style.AppTheme_Dark_Blue_Pink,
                    R.style.AppTheme_Dark_Blue_Purple,
                    R.style.AppTheme_Dark_Blue_DeepPurple,
                    R.style.AppTheme_Dark_Blue_Indigo,
                    R.style.AppTheme_Dark_Blue_Blue,
                    R.style.AppTheme_Dark_Blue_LightBlue,
                    R.style.AppTheme_Dark_Blue_Cyan,
                    R.style.AppTheme_Dark_Blue_Teal,
                    R.style.AppTheme_Dark_Blue_Green,
                    R.style.AppTheme_Dark_Blue_LightGreen,
                    R.style.AppTheme_Dark_Blue_Lime,
                    R.style.AppTheme_Dark_Blue_Yellow,
                    R.style.AppTheme_Dark_Blue_Amber,
                    R.style.AppTheme_Dark_Blue_Orange,
                    R.style.AppTheme_Dark_Blue_DeepOrange,
                    R.style.AppTheme_Dark_Blue_Brown,
                    R.style.AppTheme_Dark_Blue_Grey,
                    R.style.AppTheme_Dark_Blue_BlueGrey
            },
            {
                    R.style.AppTheme_Dark_LightBlue_DarkGrey,
                    R.style.AppTheme_Dark_LightBlue_Red,
                    R.style.AppTheme_Dark_LightBlue_Pink,
                    R.style.AppTheme_Dark_LightBlue_Purple,
                    R.style.AppTheme_Dark_LightBlue_DeepPurple,
                    R.style.AppTheme_Dark_LightBlue_Indigo,
                    R.style.AppTheme_Dark_LightBlue_Blue,
                    R.style.AppTheme_Dark_LightBlue_LightBlue,
                    R.style.AppTheme_Dark_LightBlue_Cyan,
                    R.style.AppTheme_Dark_LightBlue_Teal,
                    R.style.AppTheme_Dark_LightBlue_Green,
                    R.style.AppTheme_Dark_LightBlue_LightGreen,
                    R.style.AppTheme_Dark_LightBlue_Lime,
                    R.style.AppTheme_Dark_LightBlue_Yellow,
                    R.style.AppTheme_Dark_LightBlue_Amber,
                    R.style.AppTheme_Dark_LightBlue_Orange,
                    R.style.AppTheme_Dark_LightBlue_DeepOrange,
                    R.style.AppTheme_Dark_LightBlue_Brown,
                    R.style.AppTheme_Dark_LightBlue_Grey,
                    R.style.AppTheme_Dark_LightBlue_BlueGrey
            },
            {
                    R.style.AppTheme_Dark_Cyan_DarkGrey,
                    R.style.AppTheme_Dark_Cyan_Red,
                    R.style.AppTheme_Dark_Cyan_Pink,
                    R.style.AppTheme_Dark_Cyan_Purple,
                    R.style.AppTheme_Dark_Cyan_DeepPurple,
                    R.style.AppTheme_Dark_Cyan_Indigo,
                    R.style.AppTheme_Dark_Cyan_Blue,
                    R.style.AppTheme_Dark_Cyan_LightBlue,
                    R.style.AppTheme_Dark_Cyan_Cyan,
                    R.style.AppTheme_Dark_Cyan_Teal,
                    R.style.AppTheme_Dark_Cyan_Green,
                    R.style.AppTheme_Dark_Cyan_LightGreen,
                    R.style.AppTheme_Dark_Cyan_Lime,
                    R.style.AppTheme_Dark_Cyan_Yellow,
                    R.style.AppTheme_Dark_Cyan_Amber,
                    R.style.AppTheme_Dark_Cyan_Orange,
                    R.style.AppTheme_Dark_Cyan_DeepOrange,
                    R.style.AppTheme_Dark_Cyan_Brown,
                    R.style.AppTheme_Dark_Cyan_Grey,
                    R.style.AppTheme_Dark_Cyan_BlueGrey
            },
            {
                    R.style.AppTheme_Dark_Teal_DarkGrey,
                    R.style.AppTheme_Dark_Teal_Red,
                    R.style.AppTheme_Dark_Teal_Pink,
                    R.style.AppTheme_Dark_Teal_Purple,
                    R.style.AppTheme_Dark_Teal_DeepPurple,
                    R.style.AppTheme_Dark_Teal_Indigo,
                    R.style.AppTheme_Dark_Teal_Blue,
                    R.style.AppTheme_Dark_Teal_LightBlue,
                    R.style.AppTheme_Dark_Teal_Cyan,
                    R.style.AppTheme_Dark_Teal_Teal,
                    R.style.AppTheme_Dark_Teal_Green,
                    R.style.AppTheme_Dark_Teal_LightGreen,
                    R.style.AppTheme_Dark_Teal_Lime,
                    R.style.AppTheme_Dark_Teal_Yellow,
                    R.style.AppTheme_Dark_Teal_Amber,
                    R.style.AppTheme_Dark_Teal_Orange,
                    R.style.AppTheme_Dark_Teal_DeepOrange,
                    R.style.AppTheme_Dark_Teal_Brown,
                    R.style.AppTheme_Dark_Teal_Grey,
                    R.style.AppTheme_Dark_Teal_BlueGrey
            },
            {
                    R.style.AppTheme_Dark_Green_DarkGrey,
                    R.style.AppTheme_Dark_Green_Red,
                    R.style.AppTheme_Dark_Green_Pink,
                    R.style.AppTheme_Dark_Green_Purple,
                    R.style.AppTheme_Dark_Green_DeepPurple,
                    R.style.AppTheme_Dark_Green_Indigo,
                    R.style.AppTheme_Dark_Green_Blue,
                    R.style.AppTheme_Dark_Green_LightBlue,
                    R.style.AppTheme_Dark_Green_Cyan,
                    R.style.AppTheme_Dark_Green_Teal,
                    R.style.AppTheme_Dark_Green_Green,
                    R.style.AppTheme_Dark_Green_LightGreen,
                    R.style.AppTheme_Dark_Green_Lime,
                    R.style.AppTheme_Dark_Green_Yellow,
                    R.style.AppTheme_Dark_Green_Amber,
                    R.style.AppTheme_Dark_Green_Orange,
                    R.style.AppTheme_Dark_Green_DeepOrange,
                    R.style.AppTheme_Dark_Green_Brown,
                    R.style.AppTheme_Dark_Green_Grey,
                    R.style.AppTheme_Dark_Green_BlueGrey
            },
            {
                    R.style.AppTheme_Dark_LightGreen_DarkGrey,
                    R.style.AppTheme_Dark_LightGreen_Red,
                    R.style.AppTheme_Dark_LightGreen_Pink,
                    R.style.AppTheme_Dark_LightGreen_Purple,
                    R.style.AppTheme_Dark_LightGreen_DeepPurple,
                    R.style.AppTheme_Dark_LightGreen_Indigo,
                    R.style.AppTheme_Dark_LightGreen_Blue,
                    R.style.AppTheme_Dark_LightGreen_LightBlue,
                    R.style.AppTheme_Dark_LightGreen_Cyan,
                    R.style.AppTheme_Dark_LightGreen_Teal,
                    R.style.AppTheme_Dark_LightGreen_Green,
                    R.style.AppTheme_Dark_LightGreen_LightGreen,
                    R.style.AppTheme_Dark_LightGreen_Lime,
                    R.style.AppTheme_Dark_LightGreen_Yellow,
                    R.style.AppTheme_Dark_LightGreen_Amber,
                    R.style.AppTheme_Dark_LightGreen_Orange,
                    R.style.AppTheme_Dark_LightGreen_DeepOrange,
                    R.style.AppTheme_Dark_LightGreen_Brown,
                    R.style.AppTheme_Dark_LightGreen_Grey,
                    R.style.AppTheme_Dark_LightGreen_BlueGrey
            },
            {
                    R.style.AppTheme_Dark_Lime_DarkGrey,
                    R.style.AppTheme_Dark_Lime_Red,
                    R.style.AppTheme_Dark_Lime_Pink,
                    R.style.AppTheme_Dark_Lime_Purple,
                    R.style.AppTheme_Dark_Lime_DeepPurple,
                    R.style.AppTheme_Dark_Lime_Indigo,
                    R.style.AppTheme_Dark_Lime_Blue,
                    R.style.AppTheme_Dark_Lime_LightBlue,
                    R.style.AppTheme_Dark_Lime_Cyan,
                    R.style.AppTheme_Dark_Lime_Teal,
                    R.style.AppTheme_Dark_Lime_Green,
                    R.style.AppTheme_Dark_Lime_LightGreen,
                    R.style.AppTheme_Dark_Lime_Lime,
                    R.style.AppTheme_Dark_Lime_Yellow,
                    R.style.AppTheme_Dark_Lime_Amber,
                    R.style.AppTheme_Dark_Lime_Orange,
                    R.style.AppTheme_Dark_Lime_DeepOrange,
                    R.style.AppTheme_Dark_Lime_Brown,
                    R.style.AppTheme_Dark_Lime_Grey,
                    R.style.AppTheme_Dark_Lime_BlueGrey
            },
            {
                    R.style.AppTheme_Dark_Yellow_DarkGrey,
                    R.style.AppTheme_Dark_Yellow_Red,
                    R.style.AppTheme_Dark_Yellow_Pink,
                    R.style.AppTheme_Dark_Yellow_Purple,
                    R.style.AppTheme_Dark_Yellow_DeepPurple,
                    R.style.AppTheme_Dark_Yellow_Indigo,
                    R.style.AppTheme_Dark_Yellow_Blue,
                    R.style.AppTheme_Dark_Yellow_LightBlue,
                    R.style.AppTheme_Dark_Yellow_Cyan,
                    R.style.AppTheme_Dark_Yellow_Teal,
                    R.style.AppTheme_Dark_Yellow_Green,
                    R.style.AppTheme_Dark_Yellow_LightGreen,
                    R.style.AppTheme_Dark_Yellow_Lime,
                    R.style.AppTheme_Dark_Yellow_Yellow,
                    R.style.AppTheme_Dark_Yellow_Amber,
                    R.style.AppTheme_Dark_Yellow_Orange,
                    R.style.AppTheme_Dark_Yellow_DeepOrange,
                    R.style.AppTheme_Dark_Yellow_Brown,
                    R.style.AppTheme_Dark_Yellow_Grey,
                    R.style.AppTheme_Dark_Yellow_BlueGrey
            },
            {
                    R.style.AppTheme_Dark_Amber_DarkGrey,
                    R.style.AppTheme_Dark_Amber_Red,
                    R.style.AppTheme_Dark_Amber_Pink,
                    R.style.AppTheme_Dark_Amber_Purple,
                    R.style.AppTheme_Dark_Amber_DeepPurple,
                    R.style.AppTheme_Dark_Amber_Indigo,
                    R.style.AppTheme_Dark_Amber_Blue,
                    R.style.AppTheme_Dark_Amber_LightBlue,
                    R.style.AppTheme_Dark_Amber_Cyan,
                    R.style.AppTheme_Dark_Amber_Teal,
                    R.style.AppTheme_Dark_Amber_Green,
                    R.style.AppTheme_Dark_Amber_LightGreen,
                    R.style.AppTheme_Dark_Amber_Lime,
                    R.style.AppTheme_Dark_Amber_Yellow,
                    R.style.AppTheme_Dark_Amber_Amber,
                    R.style.AppTheme_Dark_Amber_Orange,
                    R.style.AppTheme_Dark_Amber_DeepOrange,
                    R.style.AppTheme_Dark_Amber_Brown,
                    R.style.AppTheme_Dark_Amber_Grey,
                    R.style.AppTheme_Dark_Amber_BlueGrey
            },
            {
                    R.style.AppTheme_Dark_Orange_DarkGrey,
                    R.style.AppTheme_Dark_Orange_Red,
                    R.style.AppTheme_Dark_Orange_Pink,
                    R.style.AppTheme_Dark_Orange_Purple,
                    R.style.AppTheme_Dark_Orange_DeepPurple,
                    R.style.AppTheme_Dark_Orange_Indigo,
                    R.style.AppTheme_Dark_Orange_Blue,
                    R.style.AppTheme_Dark_Orange_LightBlue,
                    R.style.AppTheme_Dark_Orange_Cyan,
                    R.style.AppTheme_Dark_Orange_Teal,
                    R.style.AppTheme_Dark_Orange_Green,
                    R.style.AppTheme_Dark_Orange_LightGreen,
                    R.style.AppTheme_Dark_Orange_Lime,
                    R.style.AppTheme_Dark_Orange_Yellow,
                    R.style.AppTheme_Dark_Orange_Amber,
                    R.style.AppTheme_Dark_Orange_Orange,
                    R.style.AppTheme_Dark_Orange_DeepOrange,
                    R.style.AppTheme_Dark_Orange_Brown,
                    R.style.AppTheme_Dark_Orange_Grey,
                    R.style.AppTheme_Dark_Orange_BlueGrey
            },
            {
                    R.style.AppTheme_Dark_DeepOrange_DarkGrey,
                    R.style.AppTheme_Dark_DeepOrange_Red,
                    R.style.AppTheme_Dark_DeepOrange_Pink,
                    R.style.AppTheme_Dark_DeepOrange_Purple,
                    R.style.AppTheme_Dark_DeepOrange_DeepPurple,
                    R.style.AppTheme_Dark_DeepOrange_Indigo,
                    R.style.AppTheme_Dark_DeepOrange_Blue,
                    R.style.AppTheme_Dark_DeepOrange_LightBlue,
                    R.style.AppTheme_Dark_DeepOrange_Cyan,
                    R.style.AppTheme_Dark_DeepOrange_Teal,
                    R.style.AppTheme_Dark_DeepOrange_Green,
                    R.style.AppTheme_Dark_DeepOrange_LightGreen,
                    R.style.AppTheme_Dark_DeepOrange_Lime,
                    R.style.AppTheme_Dark_DeepOrange_Yellow,
                    R.style.AppTheme_Dark_DeepOrange_Amber,
                    R.style.AppTheme_Dark_DeepOrange_Orange,
                    R.style.AppTheme_Dark_DeepOrange_DeepOrange,
                    R.style.AppTheme_Dark_DeepOrange_Brown,
                    R.style.AppTheme_Dark_DeepOrange_Grey,
                    R.style.AppTheme_Dark_DeepOrange_BlueGrey
            },
            {
                    R.style.AppTheme_Dark_Brown_DarkGrey,
                    R.style.AppTheme_Dark_Brown_Red,
                    R.style.AppTheme_Dark_Brown_Pink,
                    R.style.AppTheme_Dark_Brown_Purple,
                    R.style.AppTheme_Dark_Brown_DeepPurple,
                    R.style.AppTheme_Dark_Brown_Indigo,
                    R.style.AppTheme_Dark_Brown_Blue,
                    R.style.AppTheme_Dark_Brown_LightBlue,
                    R.style.AppTheme_Dark_Brown_Cyan,
                    R.style.AppTheme_Dark_Brown_Teal,
                    R.style.AppTheme_Dark_Brown_Green,
                    R.style.AppTheme_Dark_Brown_LightGreen,
                    R.style.AppTheme_Dark_Brown_Lime,
                    R.style.AppTheme_Dark_Brown_Yellow,
                    R.style.AppTheme_Dark_Brown_Amber,
                    R.style.AppTheme_Dark_Brown_Orange,
                    R.style.AppTheme_Dark_Brown_DeepOrange,
                    R.style.AppTheme_Dark_Brown_Brown,
                    R.style.AppTheme_Dark_Brown_Grey,
                    R.style.AppTheme_Dark_Brown_BlueGrey
            },
            {
                    R.style.AppTheme_Dark_Grey_DarkGrey,
                    R.style.AppTheme_Dark_Grey_Red,
                    R.style.AppTheme_Dark_Grey_Pink,
                    R.style.AppTheme_Dark_Grey_Purple,
                    R.style.AppTheme_Dark_Grey_DeepPurple,
                    R.style.AppTheme_Dark_Grey_Indigo,
                    R.style.AppTheme_Dark_Grey_Blue,
                    R.style.AppTheme_Dark_Grey_LightBlue,
                    R.style.AppTheme_Dark_Grey_Cyan,
                    R.style.AppTheme_Dark_Grey_Teal,
                    R.style.AppTheme_Dark_Grey_Green,
                    R.style.AppTheme_Dark_Grey_LightGreen,
                    R.style.AppTheme_Dark_Grey_Lime,
                    R.style.AppTheme_Dark_Grey_Yellow,
                    R.style.AppTheme_Dark_Grey_Amber,
                    R.style.AppTheme_Dark_Grey_Orange,
                    R.style.AppTheme_Dark_Grey_DeepOrange,
                    R.style.AppTheme_Dark_Grey_Brown,
                    R.style.AppTheme_Dark_Grey_Grey,
                    R.style.AppTheme_Dark_Grey_BlueGrey
            },
            {
                    R.style.AppTheme_Dark_BlueGrey_DarkGrey,
                    R.style.AppTheme_Dark_BlueGrey_Red,
                    R.style.AppTheme_Dark_BlueGrey_Pink,
                    R.style.AppTheme_Dark_BlueGrey_Purple,
                    R.style.AppTheme_Dark_BlueGrey_DeepPurple,
                    R.style.AppTheme_Dark_BlueGrey_Indigo,
                    R.style.AppTheme_Dark_BlueGrey_Blue,
                    R.style.AppTheme_Dark_BlueGrey_LightBlue,
                    R.style.AppTheme_Dark_BlueGrey_Cyan,
                    R.style.AppTheme_Dark_BlueGrey_Teal,
                    R.style.AppTheme_Dark_BlueGrey_Green,
                    R.style.AppTheme_Dark_BlueGrey_LightGreen,
                    R.style.AppTheme_Dark_BlueGrey_Lime,
                    R.style.AppTheme_Dark_BlueGrey_Yellow,
                    R.style.AppTheme_Dark_BlueGrey_Amber,
                    R.style.AppTheme_Dark_BlueGrey_Orange,
                    R.style.AppTheme_Dark_BlueGrey_DeepOrange,
                    R.style.AppTheme_Dark_BlueGrey_Brown,
                    R.style.AppTheme_Dark_BlueGrey_Grey,
                    R.style.AppTheme_Dark_BlueGrey_BlueGrey
            }
    };

    /**
     * Light counterpart of DARK_THEME_STYLES with the same [themeIndex][accentColorIndex] layout.
     * The row is the stored theme index and the column the stored accent index, both in palette
     * order, giving 20 rows of 20 styles. getFancyTheme reads from this table only when the stored
     * base theme is exactly "Light". Example: row 10, column 1 is AppTheme_Light_Green_Red. Rows
     * and columns must stay aligned with THEME_BASE_COLORS, because getThemeColor and
     * getAccentColor use the same two indices to fetch colors of the same hues.
     */
    private static final int[][] LIGHT_THEME_STYLES = new int[][]{
            {
                    R.style.AppTheme_Light_DarkGrey_DarkGrey,
                    R.style.AppTheme_Light_DarkGrey_Red,
                    R.style.AppTheme_Light_DarkGrey_Pink,
                    R.style.AppTheme_Light_DarkGrey_Purple,
                    R.style.AppTheme_Light_DarkGrey_DeepPurple,
                    R.style.AppTheme_Light_DarkGrey_Indigo,
                    R.style.AppTheme_Light_DarkGrey_Blue,
                    R.style.AppTheme_Light_DarkGrey_LightBlue,
                    R.style.AppTheme_Light_DarkGrey_Cyan,
                    R.style.AppTheme_Light_DarkGrey_Teal,
                    R.style.AppTheme_Light_DarkGrey_Green,
                    R.style.AppTheme_Light_DarkGrey_LightGreen,
                    R.style.AppTheme_Light_DarkGrey_Lime,
                    R.style.AppTheme_Light_DarkGrey_Yellow,
                    R.style.AppTheme_Light_DarkGrey_Amber,
                    R.style.AppTheme_Light_DarkGrey_Orange,
                    R.style.AppTheme_Light_DarkGrey_DeepOrange,
                    R.style.AppTheme_Light_DarkGrey_Brown,
                    R.style.AppTheme_Light_DarkGrey_Grey,
                    R.style.AppTheme_Light_DarkGrey_BlueGrey
            },
            {
                    R.style.AppTheme_Light_Red_DarkGrey,
                    R.style.AppTheme_Light_Red_Red,
                    R.style.AppTheme_Light_Red_Pink,
                    R.style.AppTheme_Light_Red_Purple,
                    R.style.AppTheme_Light_Red_DeepPurple,
                    R.style.AppTheme_Light_Red_Indigo,
                    R.style.AppTheme_Light_Red_Blue,
                    R.style.AppTheme_Light_Red_LightBlue,
                    R.style.AppTheme_Light_Red_Cyan,
                    R.style.AppTheme_Light_Red_Teal,
                    R.style.AppTheme_Light_Red_Green,
                    R.style.AppTheme_Light_Red_LightGreen,
                    R.style.AppTheme_Light_Red_Lime,
                    R.style.AppTheme_Light_Red_Yellow,
                    R.style.AppTheme_Light_Red_Amber,
                    R.style.AppTheme_Light_Red_Orange,
                    R.style.AppTheme_Light_Red_DeepOrange,
                    R.style.AppTheme_Light_Red_Brown,
                    R.style.AppTheme_Light_Red_Grey,
                    R.style.AppTheme_Light_Red_BlueGrey
            },
            {
                    R.style.AppTheme_Light_Pink_DarkGrey,
                    R.style.AppTheme_Light_Pink_Red,
                    R.style.AppTheme_Light_Pink_Pink,
                    R.style.AppTheme_Light_Pink_Purple,
                    R.style.AppTheme_Light_Pink_DeepPurple,
                    R.style.AppTheme_Light_Pink_Indigo,
                    R.style.AppTheme_Light_Pink_Blue,
                    R.style.AppTheme_Light_Pink_LightBlue,
                    R.style.AppTheme_Light_Pink_Cyan,
                    R.style.AppTheme_Light_Pink_Teal,
                    R.style.AppTheme_Light_Pink_Green,
                    R.style.AppTheme_Light_Pink_LightGreen,
                    R.style.AppTheme_Light_Pink_Lime,
                    R.style.AppTheme_Light_Pink_Yellow,
                    R.style.AppTheme_Light_Pink_Amber,
                    R.style.AppTheme_Light_Pink_Orange,
                    R.style.AppTheme_Light_Pink_DeepOrange,
                    R.style.AppTheme_Light_Pink_Brown,
                    R.style.AppTheme_Light_Pink_Grey,
                    R.style.AppTheme_Light_Pink_BlueGrey
            },
            {
                    R.style.AppTheme_Light_Purple_DarkGrey,
                    R.style.AppTheme_Light_Purple_Red,
                    R.style.AppTheme_Light_Purple_Pink,
                    R.style.AppTheme_Light_Purple_Purple,
                    R.style.AppTheme_Light_Purple_DeepPurple,
                    R.style.AppTheme_Light_Purple_Indigo,
                    R.style.AppTheme_Light_Purple_Blue,
                    R.style.AppTheme_Light_Purple_LightBlue,
                    R.style.AppTheme_Light_Purple_Cyan,
                    R.style.AppTheme_Light_Purple_Teal,
                    R.style.AppTheme_Light_Purple_Green,
                    R.style.AppTheme_Light_Purple_LightGreen,
                    R.style.AppTheme_Light_Purple_Lime,
                    R.style.AppTheme_Light_Purple_Yellow,
                    R.style.AppTheme_Light_Purple_Amber,
                    R.style.AppTheme_Light_Purple_Orange,
                    R.style.AppTheme_Light_Purple_DeepOrange,
                    R.style.AppTheme_Light_Purple_Brown,
                    R.style.AppTheme_Light_Purple_Grey,
                    R.style.AppTheme_Light_Purple_BlueGrey
            },
            {
                    R.style.AppTheme_Light_DeepPurple_DarkGrey,
                    R.style.AppTheme_Light_DeepPurple_Red,
                    R.style.AppTheme_Light_DeepPurple_Pink,
                    R.style.AppTheme_Light_DeepPurple_Purple,
                    R.style.AppTheme_Light_DeepPurple_DeepPurple,
                    R.style.AppTheme_Light_DeepPurple_Indigo,
                    R.style.AppTheme_Light_DeepPurple_Blue,
                    R.style.AppTheme_Light_DeepPurple_LightBlue,
                    R.style.AppTheme_Light_DeepPurple_Cyan,
                    R.style.AppTheme_Light_DeepPurple_Teal,
                    R.style.AppTheme_Light_DeepPurple_Green,
                    R.style.AppTheme_Light_DeepPurple_LightGreen,
                    R.style.AppTheme_Light_DeepPurple_Lime,
                    R.style.AppTheme_Light_DeepPurple_Yellow,
                    R.style.AppTheme_Light_DeepPurple_Amber,
                    R.style.AppTheme_Light_DeepPurple_Orange,
                    R.style.AppTheme_Light_DeepPurple_DeepOrange,
                    R.style.AppTheme_Light_DeepPurple_Brown,
                    R.style.AppTheme_Light_DeepPurple_Grey,
                    R.style.AppTheme_Light_DeepPurple_BlueGrey
            },
            {
                    R.style.AppTheme_Light_Indigo_DarkGrey,
                    R.style.AppTheme_Light_Indigo_Red,
                    R.style.AppTheme_Light_Indigo_Pink,
                    R.style.AppTheme_Light_Indigo_Purple,
                    R.style.AppTheme_Light_Indigo_DeepPurple,
                    R.style.AppTheme_Light_Indigo_Indigo,
                    R.style.AppTheme_Light_Indigo_Blue,
                    R.style.AppTheme_Light_Indigo_LightBlue,
                    R.style.AppTheme_Light_Indigo_Cyan,
                    R.style.AppTheme_Light_Indigo_Teal,
                    R.style.AppTheme_Light_Indigo_Green,
                    R.style.AppTheme_Light_Indigo_LightGreen,
                    R.style.AppTheme_Light_Indigo_Lime,
                    R.style.AppTheme_Light_Indigo_Yellow,
                    R.style.AppTheme_Light_Indigo_Amber,
                    R.style.AppTheme_Light_Indigo_Orange,
                    R.style.AppTheme_Light_Indigo_DeepOrange,
                    R.style.AppTheme_Light_Indigo_Brown,
                    R.style.AppTheme_Light_Indigo_Grey,
                    R.style.AppTheme_Light_Indigo_BlueGrey
            },
            {
                    R.style.AppTheme_Light_Blue_DarkGrey,
                    R.style.AppTheme_Light_Blue_Red,
                    R.style.AppTheme_Light_Blue_Pink,
                    R.style.AppTheme_Light_Blue_Purple,
                    R.style.AppTheme_Light_Blue_DeepPurple,
                    R.style.AppTheme_Light_Blue_Indigo,
                    R.style.AppTheme_Light_Blue_Blue,
                    R.style.AppTheme_Light_Blue_LightBlue,
                    R.style.AppTheme_Light_Blue_Cyan,
                    R.style.AppTheme_Light_Blue_Teal,
                    R.style.AppTheme_Light_Blue_Green,
                    R.style.AppTheme_Light_Blue_LightGreen,
                    R.style.AppTheme_Light_Blue_Lime,
                    R.style.AppTheme_Light_Blue_Yellow,
                    R.style.AppTheme_Light_Blue_Amber,
                    R.style.AppTheme_Light_Blue_Orange,
                    R.style.AppTheme_Light_Blue_DeepOrange,
                    R.style.AppTheme_Light_Blue_Brown,
                    R.style.AppTheme_Light_Blue_Grey,
                    R.style.AppTheme_Light_Blue_BlueGrey
            },
            {
                    R.style.AppTheme_Light_LightBlue_DarkGrey,
                    R.style.AppTheme_Light_LightBlue_Red,
                    R.style.AppTheme_Light_LightBlue_Pink,
                    R.style.AppTheme_Light_LightBlue_Purple,
                    R.style.AppTheme_Light_LightBlue_DeepPurple,
                    R.style.AppTheme_Light_LightBlue_Indigo,
                    R.style.AppTheme_Light_LightBlue_Blue,
                    R.style.AppTheme_Light_LightBlue_LightBlue,
                    R.style.AppTheme_Light_LightBlue_Cyan,
                    R.style.AppTheme_Light_LightBlue_Teal,
                    R.style.AppTheme_Light_LightBlue_Green,
                    R.style.AppTheme_Light_LightBlue_LightGreen,
                    R.style.AppTheme_Light_LightBlue_Lime,
                    R.style.AppTheme_Light_LightBlue_Yellow,
                    R.style.AppTheme_Light_LightBlue_Amber,
                    R.style.AppTheme_Light_LightBlue_Orange,
                    R.style.AppTheme_Light_LightBlue_DeepOrange,
                    R.style.AppTheme_Light_LightBlue_Brown,
                    R.style.AppTheme_Light_LightBlue_Grey,
                    R.style.AppTheme_Light_LightBlue_BlueGrey
            },
            {
                    R.style.AppTheme_Light_Cyan_DarkGrey,
                    R.style.AppTheme_Light_Cyan_Red,
                    R.style.AppTheme_Light_Cyan_Pink,
                    R.style.AppTheme_Light_Cyan_Purple,
                    R.style.AppTheme_Light_Cyan_DeepPurple,
                    R.style.AppTheme_Light_Cyan_Indigo,
                    R.style.AppTheme_Light_Cyan_Blue,
                    R.style.AppTheme_Light_Cyan_LightBlue,
                    R.style.AppTheme_Light_Cyan_Cyan,
                    R.style.AppTheme_Light_Cyan_Teal,
                    R.style.AppTheme_Light_Cyan_Green,
                    R.style.AppTheme_Light_Cyan_LightGreen,
                    R.style.AppTheme_Light_Cyan_Lime,
                    R.style.AppTheme_Light_Cyan_Yellow,
                    R.style.AppTheme_Light_Cyan_Amber,
                    R.style.AppTheme_Light_Cyan_Orange,
                    R.style.AppTheme_Light_Cyan_DeepOrange,
                    R.style.AppTheme_Light_Cyan_Brown,
                    R.style.AppTheme_Light_Cyan_Grey,
                    R.style.AppTheme_Light_Cyan_BlueGrey
            },
            {
                    R.style.AppTheme_Light_Teal_DarkGrey,
                    R.style.AppTheme_Light_Teal_Red,
                    R.style.AppTheme_Light_Teal_Pink,
                    R.style.AppTheme_Light_Teal_Purple,
                    R.style.AppTheme_Light_Teal_DeepPurple,
                    R.style.AppTheme_Light_Teal_Indigo,
                    R.style.AppTheme_Light_Teal_Blue,
                    R.style.AppTheme_Light_Teal_LightBlue,
                    R.style.AppTheme_Light_Teal_Cyan,
                    R.style.AppTheme_Light_Teal_Teal,
                    R.style.AppTheme_Light_Teal_Green,
                    R.style.AppTheme_Light_Teal_LightGreen,
                    R.style.AppTheme_Light_Teal_Lime,
                    R.style.AppTheme_Light_Teal_Yellow,
                    R.style.AppTheme_Light_Teal_Amber,
                    R.style.AppTheme_Light_Teal_Orange,
                    R.style.AppTheme_Light_Teal_DeepOrange,
                    R.style.AppTheme_Light_Teal_Brown,
                    R.style.AppTheme_Light_Teal_Grey,
                    R.style.AppTheme_Light_Teal_BlueGrey
            },
            {
                    R.style.AppTheme_Light_Green_DarkGrey,
                    R.style.AppTheme_Light_Green_Red,
                    R.style.AppTheme_Light_Green_Pink,
                    R.style.AppTheme_Light_Green_Purple,
                    R.style.AppTheme_Light_Green_DeepPurple,
                    R.style.AppTheme_Light_Green_Indigo,
                    R.style.AppTheme_Light_Green_Blue,
                    R.style.AppTheme_Light_Green_LightBlue,
                    R.style.AppTheme_Light_Green_Cyan,
                    R.style.AppTheme_Light_Green_Teal,
                    R.style.AppTheme_Light_Green_Green,
                    R.style.AppTheme_Light_Green_LightGreen,
                    R.style.AppTheme_Light_Green_Lime,
                    R.style.AppTheme_Light_Green_Yellow,
                    R.style.AppTheme_Light_Green_Amber,
                    R.style.AppTheme_Light_Green_Orange,
                    R.style.AppTheme_Light_Green_DeepOrange,
                    R.style.AppTheme_Light_Green_Brown,
                    R.style.AppTheme_Light_Green_Grey,
                    R.style.AppTheme_Light_Green_BlueGrey
            },
            {
                    R.style.AppTheme_Light_LightGreen_DarkGrey,
                    R.style.AppTheme_Light_LightGreen_Red,
                    R.style.AppTheme_Light_LightGreen_Pink,
                    R.style.AppTheme_Light_LightGreen_Purple,
                    R.style.AppTheme_Light_LightGreen_DeepPurple,
                    R.style.AppTheme_Light_LightGreen_Indigo,
                    R.style.AppTheme_Light_LightGreen_Blue,
                    R.style.AppTheme_Light_LightGreen_LightBlue,
                    R.style.AppTheme_Light_LightGreen_Cyan,
                    R.style.AppTheme_Light_LightGreen_Teal,
                    R.style.AppTheme_Light_LightGreen_Green,
                    R.style.AppTheme_Light_LightGreen_LightGreen,
                    R.style.AppTheme_Light_LightGreen_Lime,
                    R.style.AppTheme_Light_LightGreen_Yellow,
                    R.style.AppTheme_Light_LightGreen_Amber,
                    R.style.AppTheme_Light_LightGreen_Orange,
                    R.style.AppTheme_Light_LightGreen_DeepOrange,
                    R.style.AppTheme_Light_LightGreen_Brown,
                    R.style.AppTheme_Light_LightGreen_Grey,
                    R.style.AppTheme_Light_LightGreen_BlueGrey
            },
            {
                    R.style.AppTheme_Light_Lime_DarkGrey,
                    R.style.AppTheme_Light_Lime_Red,
                    R.style.AppTheme_Light_Lime_Pink,
                    R.style.AppTheme_Light_Lime_Purple,
                    R.style.AppTheme_Light_Lime_DeepPurple,
                    R.style.AppTheme_Light_Lime_Indigo,
                    R.style.AppTheme_Light_Lime_Blue,
                    R.style.AppTheme_Light_Lime_LightBlue,
                    R.style.AppTheme_Light_Lime_Cyan,
                    R.style.AppTheme_Light_Lime_Teal,
                    R.style.AppTheme_Light_Lime_Green,
                    R.style.AppTheme_Light_Lime_LightGreen,
                    R.style.AppTheme_Light_Lime_Lime,
                    R.style.AppTheme_Light_Lime_Yellow,
                    R.style.AppTheme_Light_Lime_Amber,
                    R.style.AppTheme_Light_Lime_Orange,
                    R.style.AppTheme_Light_Lime_DeepOrange,
                    R.style.AppTheme_Light_Lime_Brown,
                    R.style.AppTheme_Light_Lime_Grey,
                    R.style.AppTheme_Light_Lime_BlueGrey
            },
            {
                    R.style.AppTheme_Light_Yellow_DarkGrey,
                    R.style.AppTheme_Light_Yellow_Red,
                    R.style.AppTheme_Light_Yellow_Pink,
                    R.style.AppTheme_Light_Yellow_Purple,
                    R.style.AppTheme_Light_Yellow_DeepPurple,
                    R.style.AppTheme_Light_Yellow_Indigo,
                    R.style.AppTheme_Light_Yellow_Blue,
                    R.style.AppTheme_Light_Yellow_LightBlue,
                    R.style.AppTheme_Light_Yellow_Cyan,
                    R.style.AppTheme_Light_Yellow_Teal,
                    R.style.AppTheme_Light_Yellow_Green,
                    R.style.AppTheme_Light_Yellow_LightGreen,
                    R.style.AppTheme_Light_Yellow_Lime,
                    R.style.AppTheme_Light_Yellow_Yellow,
                    R.style.AppTheme_Light_Yellow_Amber,
                    R.style.AppTheme_Light_Yellow_Orange,
                    R.style.AppTheme_Light_Yellow_DeepOrange,
                    R.style.AppTheme_Light_Yellow_Brown,
                    R.style.AppTheme_Light_Yellow_Grey,
                    R.style.AppTheme_Light_Yellow_BlueGrey
            },
            {
                    R.style.AppTheme_Light_Amber_DarkGrey,
                    R.style.AppTheme_Light_Amber_Red,
                    R.style.AppTheme_Light_Amber_Pink,
                    R.style.AppTheme_Light_Amber_Purple,
                    R.style.AppTheme_Light_Amber_DeepPurple,
                    R.style.AppTheme_Light_Amber_Indigo,
                    R.style.AppTheme_Light_Amber_Blue,
                    R.style.AppTheme_Light_Amber_LightBlue,
                    R.style.AppTheme_Light_Amber_Cyan,
                    R.style.AppTheme_Light_Amber_Teal,
                    R.style.AppTheme_Light_Amber_Green,
                    R.style.AppTheme_Light_Amber_LightGreen,
                    R.style.AppTheme_Light_Amber_Lime,
                    R.style.AppTheme_Light_Amber_Yellow,
                    R.style.AppTheme_Light_Amber_Amber,
                    R.style.AppTheme_Light_Amber_Orange,
                    R.style.AppTheme_Light_Amber_DeepOrange,
                    R.style.AppTheme_Light_Amber_Brown,
                    R.style.AppTheme_Light_Amber_Grey,
                    R.style.AppTheme_Light_Amber_BlueGrey
            },
            {
                    R.style.AppTheme_Light_Orange_DarkGrey,
                    R.style.AppTheme_Light_Orange_Red,
                    R.style.AppTheme_Light_Orange_Pink,
                    R.style.AppTheme_Light_Orange_Purple,
                    R.style.AppTheme_Light_Orange_DeepPurple,
                    R.style.AppTheme_Light_Orange_Indigo,
                    R.style.AppTheme_Light_Orange_Blue,
                    R.style.AppTheme_Light_Orange_LightBlue,
                    R.style.AppTheme_Light_Orange_Cyan,
                    R.style.AppTheme_Light_Orange_Teal,
                    R.style.AppTheme_Light_Orange_Green,
                    R.style.AppTheme_Light_Orange_LightGreen,
                    R.style.AppTheme_Light_Orange_Lime,
                    R.style.AppTheme_Light_Orange_Yellow,
                    R.style.AppTheme_Light_Orange_Amber,
                    R.style.AppTheme_Light_Orange_Orange,
                    R.style.AppTheme_Light_Orange_DeepOrange,
                    R.style.AppTheme_Light_Orange_Brown,
                    R.style.AppTheme_Light_Orange_Grey,
                    R.style.AppTheme_Light_Orange_BlueGrey
            },
            {
                    R.style.AppTheme_Light_DeepOrange_DarkGrey,
                    R.style.AppTheme_Light_DeepOrange_Red,
                    R.style.AppTheme_Light_DeepOrange_Pink,
                    R.style.AppTheme_Light_DeepOrange_Purple,
                    R.style.AppTheme_Light_DeepOrange_DeepPurple,
                    R.style.AppTheme_Light_DeepOrange_Indigo,
                    R.style.AppTheme_Light_DeepOrange_Blue,
                    R.style.AppTheme_Light_DeepOrange_LightBlue,
                    R.style.AppTheme_Light_DeepOrange_Cyan,
                    R.style.AppTheme_Light_DeepOrange_Teal,
                    R.style.AppTheme_Light_DeepOrange_Green,
                    R.style.AppTheme_Light_DeepOrange_LightGreen,
                    R.style.AppTheme_Light_DeepOrange_Lime,
                    R.style.AppTheme_Light_DeepOrange_Yellow,
                    R.style.AppTheme_Light_DeepOrange_Amber,
                    R.style.AppTheme_Light_DeepOrange_Orange,
                    R.style.AppTheme_Light_DeepOrange_DeepOrange,
                    R.style.AppTheme_Light_DeepOrange_Brown,
                    R.style.AppTheme_Light_DeepOrange_Grey,
                    R.style.AppTheme_Light_DeepOrange_BlueGrey
            },
            {
                    R.style.AppTheme_Light_Brown_DarkGrey,
                    R.style.AppTheme_Light_Brown_Red,
                    R.style.AppTheme_Light_Brown_Pink,
                    R.style.AppTheme_Light_Brown_Purple,
                    R.style.AppTheme_Light_Brown_DeepPurple,
                    R.style.AppTheme_Light_Brown_Indigo,
                    R.style.AppTheme_Light_Brown_Blue,
                    R.style.AppTheme_Light_Brown_LightBlue,
                    R.style.AppTheme_Light_Brown_Cyan,
                    R.style.AppTheme_Light_Brown_Teal,
                    R.style.AppTheme_Light_Brown_Green,
                    R.style.AppTheme_Light_Brown_LightGreen,
                    R.style.AppTheme_Light_Brown_Lime,
                    R.style.AppTheme_Light_Brown_Yellow,
                    R.style.AppTheme_Light_Brown_Amber,
                    R.style.AppTheme_Light_Brown_Orange,
                    R.style.AppTheme_Light_Brown_DeepOrange,
                    R.style.AppTheme_Light_Brown_Brown,
                    R.style.AppTheme_Light_Brown_Grey,
                    R.style.AppTheme_Light_Brown_BlueGrey
            },
            {
                    R.style.AppTheme_Light_Grey_DarkGrey,
                    R.style.AppTheme_Light_Grey_Red,
                    R.style.AppTheme_Light_Grey_Pink,
                    R.style.AppTheme_Light_Grey_Purple,
                    R.style.AppTheme_Light_Grey_DeepPurple,
                    R.style.AppTheme_Light_Grey_Indigo,
                    R.style.AppTheme_Light_Grey_Blue,
                    R.style.AppTheme_Light_Grey_LightBlue,
                    R.style.AppTheme_Light_Grey_Cyan,
                    R.style.AppTheme_Light_Grey_Teal,
                    R.style.AppTheme_Light_Grey_Green,
                    R.style.AppTheme_Light_Grey_LightGreen,
                    R.style.AppTheme_Light_Grey_Lime,
                    R.style.AppTheme_Light_Grey_Yellow,
                    R.style.AppTheme_Light_Grey_Amber,
                    R.style.AppTheme_Light_Grey_Orange,
                    R.style.AppTheme_Light_Grey_DeepOrange,
                    R.style.AppTheme_Light_Grey_Brown,
                    R.style.AppTheme_Light_Grey_Grey,
                    R.style.AppTheme_Light_Grey_BlueGrey
            },
            {
                    R.style.AppTheme_Light_BlueGrey_DarkGrey,
                    R.style.AppTheme_Light_BlueGrey_Red,
                    R.style.AppTheme_Light_BlueGrey_Pink,
                    R.style.AppTheme_Light_BlueGrey_Purple,
                    R.style.AppTheme_Light_BlueGrey_DeepPurple,
                    R.style.AppTheme_Light_BlueGrey_Indigo,
                    R.style.AppTheme_Light_BlueGrey_Blue,
                    R.style.AppTheme_Light_BlueGrey_LightBlue,
                    R.style.AppTheme_Light_BlueGrey_Cyan,
                    R.style.AppTheme_Light_BlueGrey_Teal,
                    R.style.AppTheme_Light_BlueGrey_Green,
                    R.style.AppTheme_Light_BlueGrey_LightGreen,
                    R.style.AppTheme_Light_BlueGrey_Lime,
                    R.style.AppTheme_Light_BlueGrey_Yellow,
                    R.style.AppTheme_Light_BlueGrey_Amber,
                    R.style.AppTheme_Light_BlueGrey_Orange,
                    R.style.AppTheme_Light_BlueGrey_DeepOrange,
                    R.style.AppTheme_Light_BlueGrey_Brown,
                    R.style.AppTheme_Light_BlueGrey_Grey,
                    R.style.AppTheme_Light_BlueGrey_BlueGrey
            }
    };

    /**
     * Returns the style resource id for the stored appearance settings. It reads three
     * preferences, then chooses LIGHT_THEME_STYLES when the base theme equals "Light" and
     * DARK_THEME_STYLES for any other value. It indexes that table with the theme index as the row
     * and the accent index as the column. Example: base theme "Dark", theme index 0 and accent
     * index 19 give AppTheme_Dark_DarkGrey_BlueGrey. Both indices must lie in 0 to 19 or the
     * lookup throws ArrayIndexOutOfBoundsException, since nothing here clamps or validates them.
     * The result is a resource id and carries no color by itself.
     */
    public static int getFancyTheme() {
        // The base theme string. It is compared only against "Light" below, so null, "Dark" or any
        // other spelling, including a different letter case, falls through to the dark table.
        String theme = DataProvider.getPreferenceDataSource().getBaseTheme();
        // Row index into whichever style table is chosen. getThemeColor reads the same preference
        // as its index into THEME_BASE_COLORS, which keeps the selected style row and the reported
        // theme color on the same hue.
        int themeIndex = DataProvider.getPreferenceDataSource().getThemeIndex();
        // Column index into the chosen style table. getAccentColor reads this same preference, so
        // the accent color it returns has the same hue as the column picked here.
        int accentIndex = DataProvider.getPreferenceDataSource().getAccentColorIndex();

        // TextUtils.equals treats two nulls as equal and a single null as unequal, so a missing
        // base theme preference does not throw here. It just selects the dark branch. The
        // comparison is case-sensitive, so "light" also takes the dark branch.
        if (TextUtils.equals(theme, "Light")) {
            // Light branch. For example, theme index 3 and accent index 9 yield
            // AppTheme_Light_Purple_Teal: row 3 is Purple and column 9 is Teal.
            return LIGHT_THEME_STYLES[themeIndex][accentIndex];
        } else {
            // Dark branch, reached for "Dark" and for every other value including null. The same
            // indices 3 and 9 would give AppTheme_Dark_Purple_Teal.
            return DARK_THEME_STYLES[themeIndex][accentIndex];
        }
    }

    /**
     * Reports whether the stored base theme is exactly "Dark", compared case-sensitively. Null,
     * "Light" and any other string give false. getDefaultColor and setImageViewColor branch on
     * this result to choose between their two fixed colors. So a value that is neither "Light" nor
     * "Dark" makes those two methods take their non-dark color, while getFancyTheme picks from the
     * dark table for that same value.
     */
    public static boolean isDarkTheme() {
        // The constant is passed to TextUtils.equals rather than calling equals on the preference
        // value, so a null preference yields false instead of a NullPointerException.
        return TextUtils.equals(DataProvider.getPreferenceDataSource().getBaseTheme(), "Dark");
    }

    /**
     * Returns the resolved ARGB color, not a resource id, for the stored theme index, taken from
     * the 500-shade base palette, with grey_900 at index 0. The Context only supplies the
     * Resources used to resolve the id. The result follows the stored preference and does not
     * depend on which theme is applied to that Context.
     */
    public static int getThemeColor(Context context) {
        // Same preference that selects the style row in getFancyTheme. For example, index 5
        // selects the Indigo row there and indigo_500 here.
        int themeIndex = DataProvider.getPreferenceDataSource().getThemeIndex();
        // Resources.getColor turns the color resource id into a packed ARGB int. An index outside
        // 0 to 19 throws ArrayIndexOutOfBoundsException on the array access, before any resource
        // is looked up.
        return context.getResources().getColor(THEME_BASE_COLORS[themeIndex]);
    }

    /**
     * Returns the ARGB color for the stored accent index. Accent and theme colors share
     * THEME_BASE_COLORS, so the accent choices are the same 20 entries as the theme choices, and
     * accent index 0 resolves to grey_900 just like theme index 0. getAccentColorStateList builds
     * its single color from this value, so any change to the lookup here also changes that list.
     */
    public static int getAccentColor(Context context) {
        // Same preference that selects the column in getFancyTheme. Accent index 16, for example,
        // gives deep_orange_500 here and a style ending in DeepOrange there.
        int accentIndex = DataProvider.getPreferenceDataSource().getAccentColorIndex();
        // Reads the 500-shade entry rather than THEME_LIGHTER_COLORS or THEME_DARKER_COLORS, so an
        // accent uses the same shade as a theme color of the same hue.
        return context.getResources().getColor(THEME_BASE_COLORS[accentIndex]);
    }

    /**
     * Returns the colorPrimaryDark value of the theme the given Context currently has, without
     * consulting the preference source. It therefore matches getFancyTheme's choice only when that
     * style is the one applied to this Context. For a Context carrying some other theme, it
     * returns whatever that theme defines for the attribute.
     */
    public static int getThemePrimaryDarkColor(Context context) {
        // A new holder is created on each call and filled in by resolveAttribute.
        TypedValue typedValue = new TypedValue();
        // resolveRefs is true, so if the theme sets colorPrimaryDark to a reference to a color
        // resource, the reference is followed and the final value lands in typedValue rather than
        // the resource id.
        context.getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
        // For a color attribute, data holds the packed ARGB int, the same form the other color
        // getters return from Resources.getColor.
        return typedValue.data;
    }

    /**
     * Returns the ARGB color for the notification color index. That preference is separate from
     * the theme and accent indices, so the notification color can be set independently of the
     * app's theme. It shares THEME_BASE_COLORS, so valid indices are again 0 to 19, and index 0
     * gives grey_900.
     */
    public static int getNotificationColor(Context context) {
        // Read fresh from the preference source on each call, like every other index in this
        // class.
        int colorIndex = DataProvider.getPreferenceDataSource().getNotificationColorIndex();
        // Example: index 8 resolves cyan_500 through the Context's Resources.
        return context.getResources().getColor(THEME_BASE_COLORS[colorIndex]);
    }

    /**
     * Follows the same pattern as getNotificationColor, using the widget color preference. It
     * looks the index up in THEME_BASE_COLORS, then resolves the entry to an ARGB int through the
     * Context. No theme attribute is read, so the Context only needs access to the app's
     * resources.
     */
    public static int getWidgetColor(Context context) {
        // Independent of the theme, accent and notification indices. The four preferences can each
        // point at a different position in the same palette.
        int colorIndex = DataProvider.getPreferenceDataSource().getWidgetColorIndex();
        // Example: index 19 gives blue_grey_500, while index 20 or -1 throws
        // ArrayIndexOutOfBoundsException.
        return context.getResources().getColor(THEME_BASE_COLORS[colorIndex]);
    }

    /**
     * Wraps the current accent color in a ColorStateList that resolves to that one color in every
     * view state. The state array and the color array are parallel, with one spec paired with one
     * color. During matching, a 0 entry ends a state spec and counts as a match, so the spec {0}
     * accepts any state set. The color is fixed when the list is built, so after the accent
     * preference changes, callers need to call this again to get a list with the new color.
     */
    public static ColorStateList getAccentColorStateList(Context context) {
        // A single state spec that matches every state
        return new ColorStateList(
                new int[][]{new int[]{0}},
                new int[]{ThemeUtil.getAccentColor(context)}
        );
    }

    /**
     * Returns a color resource id, unlike getThemeColor and the other color getters, which return
     * resolved ARGB ints. Callers must resolve it, for example with ContextCompat.getColor as
     * setImageViewColor does, before using it as a color. It takes no Context because it never
     * touches Resources, and the choice depends only on isDarkTheme.
     */
    public static int getDefaultColor() {
        // grey_800 when the base theme is exactly "Dark"; grey_300 for "Light", null or anything
        // else.
        return isDarkTheme() ? R.color.grey_800 : R.color.grey_300;
    }

    /**
     * Tints an ImageView's drawable with a fixed color chosen by the base theme, resolving that
     * color through the view's own Context, so no Context parameter is needed.
     * ImageView.setColorFilter(int) applies the color in SRC_ATOP mode. That keeps the drawable's
     * shape and transparency while its visible pixels take on the new color. Any color filter set
     * on the view earlier is replaced.
     */
    public static void setImageViewColor(ImageView view) {
        // white_bg when isDarkTheme is true, grey_900 otherwise. ContextCompat.getColor resolves
        // the chosen id to an ARGB int before it is passed on, because setColorFilter expects a
        // color value. A bare R.color id would be read as an arbitrary color.
        view.setColorFilter(ContextCompat.getColor(view.getContext(),
                isDarkTheme() ? R.color.white_bg : R.color.grey_900));
    }
}
