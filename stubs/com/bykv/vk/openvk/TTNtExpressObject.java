// Stand-in for the express-ad SDK's loaded ad: a blank view of the slot's accepted size.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * One served ad. render() hands its blank view to the interaction listener; destroy() releases it.
 * The blank ad slides, downloads and dislikes nothing.
 */
public class TTNtExpressObject {
    private final float width;
    private final float height;
    private View view;
    private ExpressNtInteractionListener listener;

    TTNtExpressObject(Context context, float width, float height) {
        this.width = width;
        this.height = height;
        float density = context.getResources().getDisplayMetrics().density;
        view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(width * density),
                Math.round(height * density)));
    }

    public void setSlideIntervalTime(int intervalMs) {
    }

    public void setExpressInteractionListener(ExpressNtInteractionListener listener) {
        this.listener = listener;
    }

    /** The blank ad is no download ad (type 4). */
    public int getInteractionType() {
        return 0;
    }

    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public List<FilterWord> getFilterWords() {
        return Collections.emptyList();
    }

    public void setDislikeDialog(Dialog dialog) {
    }

    public void setDislikeCallback(Activity activity, TTVfDislike.DislikeInteractionCallback callback) {
    }

    /** Reports the blank view with its size in dp. */
    public void render() {
        // Always succeeds and calls onRenderSuccess before returning, so onRenderFail is never
        // reached; the real SDK renders asynchronously and can report onRenderFail.
        listener.onRenderSuccess(view, width, height);
    }

    public void destroy() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }

    /** Events of a shown ad. */
    public interface ExpressNtInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
