/*
 * RelativeLayout used as one settings row and inflated only from XML through its attribute
 * constructor; PreferenceChangeListener receives the row and its new value.
 */
package com.fendenor.idocleaner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A settings row: a clickable group whose title is the child view the layout gives it.
 */
public class PreferenceView extends RelativeLayout {

    public PreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Told when a row's value changes.
     */
    public interface PreferenceChangeListener {
        void onDesktopBallChanged(PreferenceView clickedView, Object newValue);
    }
}
