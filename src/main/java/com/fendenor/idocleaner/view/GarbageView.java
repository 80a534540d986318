/*
 * Custom view that draws a white ring arc whose sweep follows the step passed to setProgress;
 * every change calls invalidate so onDraw redraws it.
 */
package com.fendenor.idocleaner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * a ring that fills as a boost runs: step n of 12 draws n/12 of the circle.
 */
public class GarbageView extends View {
    public static final int STEPS = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress = 0;

    public GarbageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Six density-independent pixels converted to pixels, so 18 px at density 3.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setProgress(int step) {
        progress = step;
        invalidate();
    }

    public void reset() {
        setProgress(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // The stroke is centred on the oval's edge, so an inset of the full stroke width keeps it
        // inside the view.
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Starts at -90 degrees, the top, and sweeps clockwise; 360f comes first to avoid integer
        // division, so step 3 draws 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / STEPS, false, paint);
    }
}
