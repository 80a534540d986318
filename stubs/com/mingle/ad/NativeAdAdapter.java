// Stand-in for the native-ad helper's adapter: puts one plain view per ad into a container.
package com.mingle.ad;

import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

/**
 * Shows a list of native ads in a container. The plain ad views take no taps.
 */
public class NativeAdAdapter {
    private final ViewGroup container;
    private List<NativeADDataRef> adList;

    public NativeAdAdapter(ViewGroup container) {
        this.container = container;
    }

    public void setAdList(List<NativeADDataRef> adList) {
        this.adList = adList;
    }

    public void setAdItemListener(AdItemListener listener) {
    }

    public void setBackgroundClickEnabled(boolean enabled) {
    }

    public void setOnItemClickListener(ItemClickListener listener) {
    }

    /** Adds one plain view per ad; a null list shows nothing. */
    public void show() {
        if (adList == null) {
            return;
        }
        for (int i = 0; i < adList.size(); i++) {
            container.addView(new View(container.getContext()));
        }
    }

    /** Told of a tapped ad; true when it handled the tap. */
    public interface ItemClickListener {
        boolean onItemClick(int position, View itemView, NativeADDataRef ad);
    }
}
