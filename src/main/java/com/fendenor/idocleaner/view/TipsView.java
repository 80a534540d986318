/*
 * TextView that, once init has run, shows the usage-access tip and passes taps on to the hosting
 * activity.
 */
package com.fendenor.idocleaner.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fendenor.idocleaner.R;

/**
 * the tip asking for usage access; a tap goes to the activity's click handler.
 */
public class TipsView extends TextView {
    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param activity a View.OnClickListener that handles taps on the tip
     * @param showNow  whether the tip shows at once
     */
    public void init(Activity activity, boolean showNow) {
        setText(R.string.usage_access_tip);
        // The cast throws ClassCastException unless the activity implements View.OnClickListener.
        setOnClickListener((View.OnClickListener) activity);
        // GONE rather than INVISIBLE, so a hidden tip takes up no layout space.
        setVisibility(showNow ? VISIBLE : GONE);
    }
}
