// Stand-in for the shrunk animation library's ArgbEvaluator: android.animation.ArgbEvaluator.
package com.d.a;

import android.animation.ArgbEvaluator;

/**
 * mixes colours between two ARGB values.
 */
public class d_2 extends ArgbEvaluator {
}
