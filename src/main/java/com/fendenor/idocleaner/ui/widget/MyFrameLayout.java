/*
 * A FrameLayout whose touch interception is switched by setIsIntercept. While the flag is true,
 * down, move and up are taken from the children and go to this layout's own onTouchEvent. While it
 * is false, every event passes to the children.
 */
package com.fendenor.idocleaner.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MyFrameLayout extends FrameLayout {

    private boolean isIntercept = false;

    public MyFrameLayout(Context context) {
        super(context);
    }

    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The raw action is compared, so cancel and pointer events that carry an index are never
        // intercepted.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return isIntercept;
            case MotionEvent.ACTION_MOVE:
                return isIntercept;
            case MotionEvent.ACTION_UP:
                return isIntercept;
            default:
                return false;
        }
    }

    public void setIsIntercept(boolean isIntercept) {
        this.isIntercept = isIntercept;
    }

}
