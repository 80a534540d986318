package com.fendenor.idocleaner.ui.activity.main;

import com.fendenor.idocleaner.R;

/**
 * colours of the app's pages.
 */
public class ColorRes {
    /** header of the main page before a scan (for getColor). */
    public static final int headerColor = R.color.color_bg_blue;
    /** main button while it boosts (for setBackgroundResource). */
    public static final int buttonBackground = R.color.color_button_boost;
    /** buttons and panels of the result pages (for getColor). */
    public static final int themeColor = R.color.color_bg_blue;
    /** whitelist add button (for setBackgroundResource). */
    public static final int addButtonBackground = R.color.color_bg_blue;
    /** title bars (for getColor). */
    public static final int titleColor = R.color.color_bg_blue;
}
