/*
 * Robolectric tests of the main screen's scan, selection, boost, back handling, usage-access tip
 * and recent-boost shortcut. AmShadow fakes the activity manager: run installs apps and processes
 * with given memory, memory reads can be held on a latch to freeze a scan midway, and kills are
 * only recorded. Tests start MainActivity, let its delayed scan begin, wait in real time for the
 * asynchronous scan while idling the main looper, and read results back from views, toasts,
 * dialogs and started intents. All shadow state is static, so setUp resets it and whitelists w.mid
 * before each test.
 */
package com.fendenor.idocleaner.ui.activity.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fendenor.idocleaner.R;
import com.fendenor.idocleaner.base.CleanerApplication;
import com.fendenor.idocleaner.base.executor.TaskExecutor;
import com.fendenor.idocleaner.engine.process.scanner.ProcessScanner;
import com.fendenor.idocleaner.server.MonitorService;
import com.fendenor.idocleaner.ui.activity.result.BoostResultToutiaoAdActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: scan, tick, boost, back, usage-access tip, recent boost. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.AmShadow.class)
public class MainActivityTest {

    /** Gives each pid a PSS in KB, records kills, and can hold a scan at a memory read after the first {@code pass}. */
    @Implements(ActivityManager.class)
    public static class AmShadow extends ShadowActivityManager {
        /**
         * Pid to PSS in KB, filled in by run.
         */
        static final Map<Integer, Integer> pss = new HashMap<>();
        /**
         * Copy-on-write because kills may be recorded off the test thread while the test reads the
         * list.
         */
        static final List<String> killed = new CopyOnWriteArrayList<>();
        /**
         * While non-null, memory reads after the first pass block on it until countDown.
         */
        static CountDownLatch gate;
        /**
         * volatile so the test thread sees the value set by the scanning thread.
         */
        static volatile boolean held;
        static int pass;

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            try {
                // The check happens before the decrement: pass 0 holds the first read, and pass 1
                // lets one read through and holds the second.
                if (gate != null && pass-- <= 0) {
                    held = true;
                    gate.await();
                }
            } catch (InterruptedException e) {
                // Rethrown unchecked because the overridden method cannot throw
                // InterruptedException.
                throw new RuntimeException(e);
            }
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // Unboxing a pid missing from pss throws NullPointerException, so only pids set up
                // by run may be read.
                infos[i].otherPss = pss.get(pids[i]);
            }
            return infos;
        }

        @Implementation
        protected void killBackgroundProcesses(String pkg) {
            // Nothing is killed; each package is recorded in call order.
            killed.add(pkg);
        }

        /** Installs apps "name:MB[:sys]" and runs one process each. */
        public static void run(String... apps) {
            Application app = RuntimeEnvironment.getApplication();
            List<ActivityManager.RunningAppProcessInfo> procs = new ArrayList<>();
            for (int i = 0; i < apps.length; i++) {
                // "a.big:300:sys" splits into name, MB and a marker; any third field, whatever its
                // value, makes the app a system app.
                String[] a = apps[i].split(":");
                PackageInfo p = new PackageInfo();
                p.packageName = a[0];
                p.applicationInfo = new ApplicationInfo();
                p.applicationInfo.packageName = a[0];
                p.applicationInfo.flags = a.length > 2 ? ApplicationInfo.FLAG_SYSTEM : 0;
                shadowOf(app.getPackageManager()).installPackage(p);
                procs.add(new ActivityManager.RunningAppProcessInfo(a[0], 100 + i, new String[]{a[0]}));
                // MB to KB, so 300 becomes 307200.
                pss.put(100 + i, Integer.parseInt(a[1]) * 1024);
            }
            // Replaces the whole running list, so each call must describe every running process.
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(procs);
            Robolectric.buildService(MonitorService.class).create();
        }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Static state outlives each test, so it is cleared here.
        AmShadow.pss.clear();
        AmShadow.killed.clear();
        if (AmShadow.gate != null) AmShadow.gate.countDown(); // frees a scan that a failed test left held
        AmShadow.gate = null;
        AmShadow.held = false;
        AmShadow.pass = 0;
        // Whitelisting w.mid means it is listed but left unticked.
        ProcessScanner.getInstance(RuntimeEnvironment.getApplication()).saveWhitelist(Arrays.asList("w.mid"));
    }

    /** Starts the activity and waits (bounded) until its scan has finished. */
    private void scan() throws InterruptedException {
        start();
        scanned();
    }

    /** Starts the activity and lets its scan begin. */
    private void start() {
        // setup runs create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Advancing 300 ms lets the delayed scan start.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void scanned() throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s; the button is enabled when the scan ends, and the
        // assertion fails the test if that never happens.
        for (int i = 0; i < 500 && !button().isEnabled(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(button().isEnabled());
    }

    private View button() {
        return activity.findViewById(R.id.buttonPushToPassRippleView);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View row(int i, int id) {
        // i indexes the laid-out RecyclerView children, not adapter positions, so only rows on
        // screen can be read.
        return ((RecyclerView) activity.findViewById(R.id.processList)).getChildAt(i).findViewById(id);
    }

    /** Taps boost and declines the accessibility guide, which boosts at once. */
    private void boost() {
        button().performClick();
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
    }

    /** Lets the boost animation run and returns the page it opens. */
    private Intent result() {
        // Ten seconds of looper time lets the animation finish; null means nothing was started.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void scanListsUserAppsLargestFirstWithCheckedTotal() throws Exception {
        // s.sys is a system app and a.idle uses 0 MB; the test expects neither to be listed.
        AmShadow.run("a.small:50", "w.mid:100", "a.big:300", "s.sys:80:sys", "a.idle:0");
        scan();
        String[] names = {"a.big", "w.mid", "a.small"};
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.processList)).getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) row(i, R.id.process_name)).getText().toString());
            // Only row 1, the whitelisted w.mid, is unticked.
            assertEquals(i != 1, ((CheckBox) row(i, R.id.process_check)).isChecked());
        }
        // The header sums ticked rows only: 300 + 50 = 350, without w.mid's 100.
        assertEquals("350 MB", text(R.id.total_memory_size_text));
        // The count includes the unticked w.mid.
        assertEquals("3 apps running", text(R.id.running_app_tip));
    }

    @Test
    public void untickingRowLowersHeader() throws Exception {
        AmShadow.run("a.small:50", "a.big:300");
        scan();
        // Row 0 is a.big, so unticking it leaves 50.
        row(0, R.id.process_check).performClick();
        assertEquals("50 MB", text(R.id.total_memory_size_text));
    }

    @Test
    public void boostWithoutAccessibilityKillsCheckedAppsAndShowsResult() throws Exception {
        AmShadow.run("a.small:50", "w.mid:100", "a.big:300");
        scan();
        boost();
        // Kills may land after boost returns, so this waits up to about 5 s for both.
        for (int i = 0; i < 500 && AmShadow.killed.size() < 2; i++) Thread.sleep(10);
        Intent next = result();
        // Largest first, and the whitelisted w.mid is spared.
        assertEquals(Arrays.asList("a.big", "a.small"), AmShadow.killed);
        assertEquals(BoostResultToutiaoAdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(350, next.getIntExtra("boost_memory_size", 0));
        int percent = next.getIntExtra("boost_memory_percent", -1);
        assertEquals(activity.getString(R.string.accelerate_success, percent), text(R.id.boost_percent));
        assertEquals(activity.getString(R.string.success_clean_up_memory, 350), text(R.id.boost_size));
        // The percent stays within 0 to 100, and the main screen closes once the result page
        // opens.
        assertTrue(percent >= 0 && percent <= 100 && activity.isFinishing());
    }

    @Test
    public void emptyScanBoostsByAnimationAlone() throws Exception {
        // No apps and no processes.
        AmShadow.run();
        scan();
        int shown = Integer.parseInt(text(R.id.total_memory_size_text).split(" ")[0]);
        // Even with nothing found, the header shows a figure from 48 to 195 MB.
        assertTrue(shown >= 48 && shown <= 195);
        boost();
        Intent next = result();
        assertEquals(shown, next.getIntExtra("boost_memory_size", 0));
        assertTrue(AmShadow.killed.isEmpty());
        // After the boost, MonitorService reports that no boost is available.
        assertFalse(MonitorService.getInstance().isBoostAvailable());
    }

    @Test
    public void boostWithoutMonitorServiceStillShowsResult() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // One round with no apps and one with a single 300 MB app.
            for (String[] apps : new String[][]{{}, {"a.big:300"}}) {
                AmShadow.run(apps);
                MonitorService.getInstance().onDestroy(); // the service isn't running in this process
                scan();
                boost();
                assertEquals(BoostResultToutiaoAdActivity.class.getName(), result().getComponent().getClassName());
            }
            CountDownLatch done = new CountDownLatch(1);
            TaskExecutor.getInstance().execute(done::countDown);
            // Waits until a marker task queued on TaskExecutor has run, then 100 ms more, so the
            // boost work from both rounds has had time to finish.
            done.await();
            Thread.sleep(100);
            // Only the second round's app was killed, and nothing threw on any thread.
            assertEquals(Arrays.asList("a.big"), AmShadow.killed);
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void quitDuringBoostOpensNoResultPage() throws Exception {
        AmShadow.run("a.small:50", "a.big:300");
        scan();
        boost();
        // 600 ms into the boost animation.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.onBackPressed();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertEquals(activity.getString(R.string.dialog_boosting_confirm), message.getText().toString());
        // Negative on the boosting dialog quits the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
        assertTrue(activity.isFinishing());
        // Even after 10 s, no result page opens once the activity has quit.
        assertNull(result());
    }

    @Test
    public void zeroTotalOnlyToasts() throws Exception {
        // The only app is whitelisted, so the ticked total is 0.
        AmShadow.run("w.mid:100");
        scan();
        boost();
        assertEquals(activity.getString(R.string.clean_tips), ShadowToast.getTextOfLatestToast());
        // The boost stops at the toast: no result page and no kill.
        assertNull(result());
        assertTrue(AmShadow.killed.isEmpty());
    }

    @Test
    public void backAsksWhileScanningAndQuitsOnSecondPressWhenIdle() throws Exception {
        AmShadow.run("a.big:300");
        // pass is 0, so the scan's first memory read holds.
        AmShadow.gate = new CountDownLatch(1);
        start();
        // Waits until the scanning thread is blocked, so back is pressed mid-scan.
        for (int i = 0; i < 500 && !AmShadow.held; i++) Thread.sleep(10);
        activity.onBackPressed();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertEquals(activity.getString(R.string.dialog_scanning_confirm), message.getText().toString());
        // Positive keeps the activity open; the scan is then released and awaited.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        AmShadow.gate.countDown();
        scanned();
        // When idle, the first back press only shows a toast and the second finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.on_back_pressed_prompt), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tipOpensUsageSettingsAndRescansOnReturn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppOpsManager ops = shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE));
        // Usage access is denied, so hasPermission is false and the tip shows.
        ops.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        AmShadow.run("a.small:50", "a.big:300");
        scan();
        View tip = activity.findViewById(R.id.tips_view);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Access is granted while the settings page is open.
        ops.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The rescan may read memory once and then holds on its second read.
        AmShadow.pass = 1;
        AmShadow.gate = new CountDownLatch(1);
        // Returning from settings resumes the activity, which rescans.
        controller.pause().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        for (int i = 0; i < 500 && !AmShadow.held; i++) Thread.sleep(10);
        // The main looper keeps running while the scan is held.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        AmShadow.gate.countDown();
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(done::countDown);
        // The same TaskExecutor marker wait, so the released scan has finished before the looper
        // delivers its result.
        done.await();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // The tip is hidden, and the list and header are rebuilt from the rescan.
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals("a.big", ((TextView) row(0, R.id.process_name)).getText().toString());
        assertEquals("a.small", ((TextView) row(1, R.id.process_name)).getText().toString());
        assertEquals("350 MB", text(R.id.total_memory_size_text));
    }

    @Test
    public void recentBoostOpensResultPageAtOnce() {
        AmShadow.run();
        // A boost recorded just now, with its size and percent kept on the application.
        MonitorService.getInstance().setLastBoostTime(System.currentTimeMillis());
        CleanerApplication.getInstance().setBoostMemorySize(123);
        CleanerApplication.getInstance().setBoostMemoryPercent(7);
        // Only create runs; the result page is opened from it directly.
        activity = Robolectric.buildActivity(MainActivity.class).create().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BoostResultToutiaoAdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(123, next.getIntExtra("boost_memory_size", 0));
        assertEquals(7, next.getIntExtra("boost_memory_percent", 0));
        // MainActivity closes itself behind the result page.
        assertTrue(activity.isFinishing());
    }
}
