// Stand-in for the shrunk animation library's AnimatorSet: wraps android.animation.AnimatorSet.
package com.d.a;

import android.animation.AnimatorSet;

/**
 * plays animations in an order.
 */
public class c_2 {
    private final AnimatorSet set = new AnimatorSet();

    /** plays the first animation; the returned builder orders others after it. */
    public Builder a(a_2 first) {
        return new Builder(set.play(first.animator));
    }

    /** starts. */
    public void a() {
        set.start();
    }

    public static class Builder {
        private final AnimatorSet.Builder builder;

        Builder(AnimatorSet.Builder builder) {
            this.builder = builder;
        }

        /** plays the given animation after the first one. */
        public Builder b(a_2 next) {
            builder.before(next.animator);
            return this;
        }
    }
}
