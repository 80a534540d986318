// Stand-in for the shrunk animation library's ObjectAnimator: wraps android.animation.ObjectAnimator.
package com.d.a;

import android.animation.ObjectAnimator;

/**
 * animates a named property of an object.
 */
public class k extends a_2 {
    private final ObjectAnimator objectAnimator;

    private k(ObjectAnimator animator) {
        super(animator);
        objectAnimator = animator;
    }

    public static k a(Object target, String property, float[] values) {
        return new k(ObjectAnimator.ofFloat(target, property, values));
    }

    public static k a(Object target, String property, int[] values) {
        return new k(ObjectAnimator.ofInt(target, property, values));
    }

    /** sets the repeat count, -1 for ever. */
    public void a(int count) {
        objectAnimator.setRepeatCount(count);
    }

    /** sets the repeat mode: 1 restart, 2 reverse. */
    public void b(int mode) {
        objectAnimator.setRepeatMode(mode);
    }

    /** sets how values are mixed, e.g. colours. */
    public void a(d_2 evaluator) {
        objectAnimator.setEvaluator(evaluator);
    }
}
