// Stand-in for the native-ad helper's adapter: puts one plain view per ad into a container.
package com.mingle.ad;

import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

/**
 * Shows a list of native ads in a container; a tap on an ad goes to the item click listener.
 */
public class NativeAdAdapter {
    private final ViewGroup container;
    private List<NativeADDataRef> adList;
    private ItemClickListener itemClickListener;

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
        itemClickListener = listener;
    }

    /** Adds one plain view per ad; a null list shows nothing. */
    public void show() {
        if (adList == null) {
            return;
        }
        for (int i = 0; i < adList.size(); i++) {
            final int position = i;
            View item = new View(container.getContext());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(position, v, adList.get(position));
                }
            });
            container.addView(item);
        }
    }

    /** Told of a tapped ad; true when it handled the tap. */
    public interface ItemClickListener {
        boolean onItemClick(int position, View itemView, NativeADDataRef ad);
    }
}
