/*
 * Draws a vertical index of '#' and A to Z, each letter in an equal slot, with the selected letter
 * on a filled circle. A touch is mapped from its y coordinate to a slot. A change of slot notifies
 * the OnLetterChangedListener, shows the letter in the optional hint TextView and redraws the bar.
 * Lifting the finger fades the hint out. setSlideCurrent moves the highlight from code without
 * calling the listener.
 */
package com.fendenor.idocleaner.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.fendenor.idocleaner.R;

public class SideBar extends View {
    public static String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Index into letters; it starts at 0, the '#' slot.
     */
    private int selectedIndex = 0;
    private OnLetterChangedListener listener;
    private TextView hintView;
    private Paint paint = new Paint();
    private AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);

    private Context context;

    public SideBar(Context context) {
        super(context);
        this.context = context;
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setTextView(TextView textView) {
        hintView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division, so leftover pixels collect below 'Z'. For example, a height of 540
        // gives 20 pixels per slot.
        int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(context.getResources().getColor(R.color.color_whitelist_sidebar_text));
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setTextSize(26f);
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The text baseline sits at the bottom of the letter's slot.
            float yPos = singleHeight * i + singleHeight;
            if (i == selectedIndex) {
                float pointX = width / 2;
                // The circle's center is 5 pixels below the middle of the slot, and its radius is
                // half a slot.
                float pointY = singleHeight * i + singleHeight / 2 + 5;
                float radius = singleHeight / 2;
                paint.setColor(context.getResources().getColor(R.color.color_whitelist_Purple));
                canvas.drawCircle(pointX, pointY, radius, paint);
                paint.setColor(context.getResources().getColor(R.color.color_white));
                paint.setFakeBoldText(true);
                canvas.drawText(letters[i], xPos, yPos, paint);
            } else {
                canvas.drawText(letters[i], xPos, yPos, paint);
            }
            // reset also clears the fake bold set for the selected letter, which is why color,
            // typeface and size are set again at the top of every pass.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //getAction()是获取动作，如手指按下ACTION_DOWN、手指抬起ACTION_UP
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final OnLetterChangedListener listener = this.listener;
        // Example: with a height of 540, a touch at y 100 gives (100/540)*27 = 5, the 'E' slot.
        // Just above the view, the product lies between -1 and 0 and truncates to 0. Further
        // outside the view it leaves the range 0 to 26 and is ignored below.
        final int newSelectedIndex = (int) ((y / getHeight()) * letters.length);
        switch (action) {
            // Lifting the finger does not change the selection; it only fades the hint. fadeOut is
            // one shared animation, so each lift replaces its listener, which hides the hint when
            // the fade ends.
            case MotionEvent.ACTION_UP:
                invalidate();
                if (hintView != null) {
                    fadeOut.setDuration(500);
                    hintView.startAnimation(fadeOut);

                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            hintView.setVisibility(View.INVISIBLE);
                        }
                    });
                }
                break;
            // Down, move and every other action except up may change the selection. Nothing
            // happens while the touch stays in the same slot.
            default:
                if (oldSelectedIndex != newSelectedIndex) {
                    if (newSelectedIndex >= 0 && newSelectedIndex < letters.length) {
                        if (listener != null) {
                            listener.onLetterChanged(letters[newSelectedIndex]);
                        }
                        if (hintView != null) {
                            hintView.setText(letters[newSelectedIndex]);
                            hintView.setVisibility(View.VISIBLE);
                        }

                        selectedIndex = newSelectedIndex;
                        invalidate();
                    }
                }
                break;
        }
        // Every event is reported as handled, so this view keeps receiving the rest of a gesture
        // that started on it.
        return true;
    }

    /**
     * A letter that is not in letters leaves the highlight at index 0 ('#'). The listener is not
     * called.
     */
    public void setSlideCurrent(String letter) {
        int lastSelectedIndex = 0;
        for (int i = 0; i < letters.length; i++) {
            if (letters[i].equals(letter))
                lastSelectedIndex = i;
        }
        selectedIndex = lastSelectedIndex;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String s);
    }
}
