/*
 * Robolectric tests of boosting through the accessibility service: two fake apps are installed and
 * running, MainActivity scans, and the boost button is tapped. Fake windows are then fed to
 * CleanerAccessibilityService to record which nodes it clicks while each checked app's details
 * settings page is opened in turn, and a result page follows the last one. Other tests cover the
 * guide dialog shown while the service is off and the overlay permission request.
 */
package com.fendenor.idocleaner.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.fendenor.idocleaner.R;
import com.fendenor.idocleaner.accessibility.core.CleanerAccessibilityService;
import com.fendenor.idocleaner.server.MonitorService;
import com.fendenor.idocleaner.ui.activity.main.MainActivity;
import com.fendenor.idocleaner.ui.activity.result.BoostResultToutiaoAdActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/** Boosting through the accessibility service (jobs 4 and 5). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccessibilityBoostTest.PssShadow.class)
public class AccessibilityBoostTest {
    /**
     * Installed and run in setUp, with pids 100 and 101.
     */
    private static final String[] APPS = {"com.example.one", "com.example.two"};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each action performed on a fake node, logged as the node's text followed by the action id.
     */
    private final List<String> clicks = new ArrayList<>();

    /** Gives every process 20 MB of PSS. */
    @Implements(ActivityManager.class)
    public static class PssShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // 20480 KB is 20 MB.
                infos[i].otherPss = 20480;
            }
            return infos;
        }
    }

    @Before
    public void setUp() {
        Robolectric.buildService(MonitorService.class).create();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < APPS.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = APPS[i];
            shadowOf(app.getPackageManager()).installPackage(info);
            // One process per app, named after its package, with pid 100 plus its index.
            processes.add(new ActivityManager.RunningAppProcessInfo(APPS[i], 100 + i, new String[]{APPS[i]}));
        }
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setProcesses(processes);
    }

    private void enableService() {
        // The secure setting holds package/class, which marks this app's service as enabled.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + CleanerAccessibilityService.class.getName());
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs the tasks that fall due; 0 runs only
        // those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts MainActivity, waits for the scan and taps the boost button. */
    private MainActivity scanAndBoost() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(300);
        View button = activity.findViewById(R.id.buttonPushToPassRippleView);
        // Up to 200 rounds of 10 ms, about 2 s, for the asynchronous scan to enable the button.
        for (int i = 0; i < 200 && !button.isEnabled(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        button.performClick();
        idle(0);
        return activity;
    }

    private CleanerAccessibilityService connect() {
        CleanerAccessibilityService service = Robolectric.setupService(CleanerAccessibilityService.class);
        // setupService only creates the service; onServiceConnected is protected and is normally
        // called by the system on binding, so reflection invokes it.
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        return service;
    }

    /** Shows a window whose one child has the text, view id and state; clicks on it are logged. */
    private void show(CleanerAccessibilityService service, String text, String id, boolean enabled) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setViewIdResourceName(id);
        node.setEnabled(enabled);
        shadowOf(node).setOnPerformActionListener((action, args) -> clicks.add(text + action));
        shadowOf(root).addChild(node);
        shadowOf(service).setRootInActiveWindow(root);
        // A window state change makes the service inspect the root that was just set.
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
    }

    private String nextDetailsPackage() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The details intent carries a package: URI, whose scheme-specific part is the package
        // name.
        return intent.getData().getSchemeSpecificPart();
    }

    @Test
    public void boostForceStopsEachCheckedAppThenShowsResult() throws Exception {
        enableService();
        // Overlay permission is granted, so the cover window can be added.
        ShadowSettings.setCanDrawOverlays(true);
        CleanerAccessibilityService service = connect();
        scanAndBoost();
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        assertEquals(2, wm.getViews().size()); // activity and cover
        // The order of the two apps is not fixed; containsAll below checks that both were opened.
        String first = nextDetailsPackage();
        show(service, "Force stop", null, true);
        // android:id/button1 is the platform's positive dialog button id.
        show(service, "OK", "android:id/button1", true);
        String second = nextDetailsPackage();
        show(service, "Force stop", null, false); // already stopped: skipped
        // 16 is ACTION_CLICK; each enabled node was clicked once and the disabled node not at all.
        assertEquals(Arrays.asList("Force stop16", "OK16"), clicks);
        assertTrue(Arrays.asList(first, second).containsAll(Arrays.asList(APPS)));
        // Only the activity window is left, so the cover has been removed.
        assertEquals(1, wm.getViews().size());
        // Exactly one back action, after the last app.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK),
                shadowOf(service).getGlobalActionsPerformed());
        // The result page opens only after a delay that 1400 ms covers.
        idle(1400);
        assertEquals(BoostResultToutiaoAdActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guideOkOpensSettingsAndConnectionReturnsToMain() throws Exception {
        // The service is never enabled here, so the boost shows the guide dialog.
        scanAndBoost();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Connecting the service, as when the user turns it on, brings MainActivity back to the
        // front.
        connect();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void overlayRefusedToastsFailure() throws Exception {
        // The service is enabled but overlay permission is not, so the boost requests it through
        // startActivityForResult.
        enableService();
        Activity activity = scanAndBoost();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        // The user backs out of the overlay settings page.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.grant_overlay_permission_fail), ShadowToast.getTextOfLatestToast());
    }
}
