// Stand-in for the shrunk animation library's Animator: wraps an android.animation.Animator.
package com.d.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * an animation: start, cancel, duration and a listener.
 */
public class a_2 {
    final Animator animator;

    a_2(Animator animator) {
        this.animator = animator;
    }

    /**
     * hears an animation: a when it ends, b when it starts, c when cancelled, d on each repeat.
     */
    public interface a_3 {
        void a(a_2 animation);

        void b(a_2 animation);

        void c(a_2 animation);

        void d(a_2 animation);
    }

    /** starts. */
    public void a() {
        animator.start();
    }

    /** cancels. */
    public void b() {
        animator.cancel();
    }

    /** sets the duration in ms. */
    public void a(long duration) {
        animator.setDuration(duration);
    }

    public void a(final a_3 listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.a(a_2.this);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                listener.b(a_2.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.c(a_2.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.d(a_2.this);
            }
        });
    }
}
