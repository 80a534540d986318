// Stand-in for the shrunk RecyclerView item animator library: the support DefaultItemAnimator.
package com.c.a.a.a;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * animates list rows as they are added, removed and changed.
 */
public class b_2 extends DefaultItemAnimator {
}
