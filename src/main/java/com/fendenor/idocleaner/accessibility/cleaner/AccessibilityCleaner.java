/*
 * Force-stops a queue of packages by driving the system app-details screen from accessibility
 * events. clean collects the checked package names and registers this instance with the
 * controller, and start runs either at once or later from the controller's connect hook. start
 * puts an opaque full-screen overlay up and opens the first details page. Each window event then
 * goes through two steps on the current page, clicking the Force stop text and then the dialog's
 * button1, after which next moves to the following package. After the last package, next
 * unregisters, removes the overlay, presses back and reports completion.
 */
package com.fendenor.idocleaner.accessibility.cleaner;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.fendenor.idocleaner.R;
import com.fendenor.idocleaner.accessibility.core.AccessibilityController;
import com.fendenor.idocleaner.ui.activity.main.AppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stops the checked apps one by one through their app-details settings page, clicking
 * "Force stop" and the confirm dialog's OK from the accessibility service.
 */
public class AccessibilityCleaner {
    /**
     * Framework id of an AlertDialog's positive button, so the confirm is matched by id rather
     * than by its localised text.
     */
    private static final String OK_BUTTON_ID = "android:id/button1";
    private final Context context;
    private final WindowManager windowManager;
    private final List<String> packages = new ArrayList<>();
    private CleanCallback callback;
    private View cover; // hides the settings pages while cleaning
    private int index = -1; // package being stopped, -1 before start
    private boolean confirming = false; // Force stop clicked, waiting for the dialog

    /**
     * Progress of a clean.
     */
    public interface CleanCallback {
        void onAccessibilityConnected();

        void onAccessibilityEvent(String pkgName);

        void onBoostFinished();
    }

    /**
     * Only the application context is kept, which is why next must add FLAG_ACTIVITY_NEW_TASK when
     * it starts an activity.
     */
    public AccessibilityCleaner(Context context) {
        this.context = context.getApplicationContext();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Force-stops the checked items' apps; starts now or when the service connects.
     */
    public void clean(List<AppItem> items, CleanCallback callback) {
        // Each call appends to packages. With no checked items the list stays empty, and start's
        // first next call finds 0 < 0 false and finishes straight away.
        for (AppItem item : items) {
            if (item.isChecked()) {
                packages.add(item.getPackageName());
            }
        }
        this.callback = callback;
        AccessibilityController controller = AccessibilityController.getInstance();
        controller.setCleaner(this);
        // setCleaner must come before this check: if the service is not connected yet, the
        // controller's onServiceConnected calls start on the registered cleaner instead.
        if (controller.getService() != null) {
            start();
        }
    }

    /**
     * Called once the service is connected: covers the screen and opens the first page.
     */
    public void start() {
        // Both clean and the controller's connect hook can reach start; once next has run, index
        // is at least 0 and any further call returns here.
        if (index >= 0) {
            return; // already started
        }
        callback.onAccessibilityConnected();
        // Apps cannot use TYPE_PHONE overlays from API 26 on, so the window type is chosen by
        // version.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE keeps focus off the overlay, so the settings page below it stays the
        // active window that onWindowEvent reads.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.OPAQUE);
        cover = new View(context);
        cover.setBackgroundColor(context.getResources().getColor(R.color.color_bg_blue));
        windowManager.addView(cover, params);
        next();
    }

    /**
     * Called for each window event: clicks Force stop, then the dialog's OK.
     */
    public void onWindowEvent() {
        // Events are not filtered, so each step simply retries on every event until its target
        // node appears in the active window.
        AccessibilityNodeInfo root = AccessibilityController.getInstance().getService()
                .getRootInActiveWindow();
        if (confirming) {
            AccessibilityNodeInfo ok = find(root, true, OK_BUTTON_ID);
            if (ok != null) {
                ok.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                // The package is reported before next, which increments index; reporting
                // afterwards would name the following package or run past the list.
                callback.onAccessibilityEvent(packages.get(index));
                next();
            }
        } else {
            // Matched by exact text equality with R.string.force_stop, not by id; a label that
            // differs in any character is never found, and the step waits for further events.
            AccessibilityNodeInfo stop = find(root, false, context.getString(R.string.force_stop));
            if (stop != null && stop.isEnabled()) {
                stop.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                confirming = true;
            } else if (stop != null) {
                next(); // already stopped
            }
        }
    }

    /**
     * Opens the next package's details page, or finishes after the last.
     */
    private void next() {
        // Pre-increment from -1: with three packages, successive calls give 0, 1 and 2, and the
        // fourth gives 3 and takes the finishing branch.
        index++;
        // Reset so that each new page begins with the Force stop search, not the dialog search.
        confirming = false;
        if (index < packages.size()) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + packages.get(index)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            AccessibilityController controller = AccessibilityController.getInstance();
            // Once the cleaner is cleared, the service stops forwarding later events to this
            // instance.
            controller.setCleaner(null);
            windowManager.removeView(cover);
            // Leaves the last details page open underneath the removed overlay.
            controller.getService().performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
            callback.onBoostFinished();
        }
    }

    /**
     * Walks the tree from node for the first node whose view id (byId) or text equals value.
     */
    private AccessibilityNodeInfo find(AccessibilityNodeInfo node, boolean byId, String value) {
        if (node == null) {
            return null;
        }
        // The view id is the full "package:id/name" form, which is why OK_BUTTON_ID carries the
        // android: prefix.
        CharSequence key = byId ? node.getViewIdResourceName() : node.getText();
        if (key != null && value.equals(key.toString())) {
            return node;
        }
        // Depth-first in child order: the first match found wins, so a node earlier in the tree
        // shadows later ones with the same key.
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = find(node.getChild(i), byId, value);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
