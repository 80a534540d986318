/*
 * Robolectric tests for the background work: a periodic job that needs charging, a config fetched
 * from the address in the config.url system property and cached in SharedPreferences,
 * notifications built from that config, and push broadcasts that open a URL. The job is driven by
 * calling AliveJobService.onStartJob directly and by forcing a new hour through the
 * periodictask.hour preference. Static state in the code under test is reset through reflection
 * wherever a test needs a fresh process.
 */
package com.dradadex.otstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;

import com.fendenor.idocleaner.ui.activity.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the code under test writes, named after the package, so tests can
     * seed and read its keys.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        // Cleared so that a later test never points at a server that has stopped.
        System.clearProperty("config.url");
    }

    @Test
    public void launchSchedulesPeriodicJobWhileCharging() throws Exception {
        // singletons left by earlier tests in this sandbox hold an older application
        for (Class<?> c : new Class<?>[]{AliveJobScheduler.class, AliveJobService.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Nothing is expected to listen on port 1 of the loopback address, so any fetch during
        // launch fails at once instead of using the network.
        System.setProperty("config.url", "http://127.0.0.1:1/");
        Robolectric.buildActivity(MainActivity.class).setup();
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertTrue(jobs.get(0).isPeriodic());
        assertTrue(jobs.get(0).isRequireCharging());
    }

    @Test
    public void newDayFetchesAndCachesConfigAndNewHourNotifies() throws Exception {
        // Every day from 1 to 31 and every hour from 0 to 23 are listed, so a notification is due
        // whenever the test runs.
        final byte[] body = config("Fetched").getBytes("UTF-8");
        // Port 0 lets the system pick a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every path gets the same 200 reply, with the config as body and its exact length
            // declared.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("config.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/config.json");
        awaitNotification("Fetched");
        // The fetched JSON is cached under configmanager.config, which is where the failed-fetch
        // test seeds its fallback.
        assertTrue(prefs.getString("configmanager.config", "").contains("Fetched"));
    }

    @Test
    public void failedFetchAppliesCachedConfig() throws Exception {
        // commit rather than apply, so the write has finished before the job reads it.
        prefs.edit().putString("configmanager.config", config("Cached")).commit();
        System.setProperty("config.url", "http://127.0.0.1:1/");
        awaitNotification("Cached");
    }

    @Test
    public void restartOnTheDayOfTheFetchAppliesCachedConfig() throws Exception {
        // Recording today's date as the fetch day makes the job treat today's fetch as already
        // done.
        prefs.edit().putString("configmanager.config", config("Restarted"))
                .putInt("periodictask.day", Calendar.getInstance().get(Calendar.DATE)).commit();
        // a new process holds no config yet
        ReflectionHelpers.setStaticField(ConfigManager.class, "config", null);
        for (String field : new String[]{"days", "hours", "messages"}) {
            // Empty arrays rather than null, so a notification can only come from the cached
            // config being applied.
            ReflectionHelpers.setStaticField(NotifyTask.class, field, new JSONArray());
        }
        awaitNotification("Restarted");
    }

    @Test
    public void pushWithoutUrlsOpensNothingAndKeepsRunning() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Collects uncaught exceptions from any thread, so a crash in background work fails the
        // assertion below instead of going unnoticed.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            send("{}");
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Unnamed threads get names starting with "Thread-", so this waits up to 5 s on
                // each thread the broadcast started.
                if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(5000);
            }
            // Comparing with an empty list prints any crashes in the failure message.
            assertEquals(new ArrayList<Throwable>(), crashes);
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void pushOpensUrlAndFallsBackToBrowser() throws Exception {
        push("http://u.example/");
        // Before activity checks are turned on, starting the U value succeeds even with no handler
        // for it.
        assertEquals("http://u.example/", awaitStarted().getDataString());
        // From here on, startActivity throws when no activity resolves the intent.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        // A browser activity taking VIEW intents for http, so the B value resolves while the
        // nohandler scheme does not.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        push("nohandler://u");
        // With no handler for U, the B value is opened instead.
        assertEquals("http://b.example/", awaitStarted().getDataString());
    }

    private static String config(String title) {
        StringBuilder days = new StringBuilder("1");
        for (int i = 2; i <= 31; i++) {
            days.append(',').append(i);
        }
        StringBuilder hours = new StringBuilder("0");
        for (int i = 1; i < 24; i++) {
            hours.append(',').append(i);
        }
        // Builds
        // {"notify_config":{"days":[1,...,31],"hours":[0,...,23],"messages":[{"title":"Cached","msg":"m"}]}}
        // for title Cached; the title is not escaped, so it must hold no quotes or backslashes.
        return "{\"notify_config\":{\"days\":[" + days + "],\"hours\":[" + hours
                + "],\"messages\":[{\"title\":\"" + title + "\",\"msg\":\"m\"}]}}";
    }

    /**
     * Runs the job on a new day, then on new hours until the fetch has landed and a notification
     * with the title shows.
     */
    private void awaitNotification(String title) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Up to 100 rounds with a 50 ms sleep in each, so about 5 s before failing.
        for (int i = 0; i < 100; i++) {
            // A new service instance every round, so no instance state carries over between
            // rounds.
            AliveJobService service = Robolectric.buildService(AliveJobService.class).create().get();
            service.onStartJob(null);
            // Runs what the job posted to the main looper, then checks that the job reported
            // itself finished.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shadowOf(service).getIsJobFinished());
            // Hour -1 matches no real hour, so the next round counts as a new hour and can notify
            // again.
            prefs.edit().putInt("periodictask.hour", -1).commit();
            // Gives background work time to complete before the looper is idled again.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            List<Notification> all = shadowOf(nm).getAllNotifications();
            if (all.size() == 1 && title.equals(all.get(0).extras.getString(Notification.EXTRA_TITLE))) {
                return;
            }
        }
        fail("no notification " + title);
    }

    private void push(String url) {
        // Payload keys P, B, U and W; the URL goes in unescaped.
        send("{\"P\":\"k\",\"B\":\"http://b.example/\",\"U\":\"" + url + "\",\"W\":\"w\"}");
    }

    private void send(String json) {
        // Sent only to this package, with the action extra and the payload as bytes in the
        // platform's default charset.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.YOUR_APP_ID").setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload", json.getBytes()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent awaitStarted() throws Exception {
        // Polls for about 5 s, since the activity may start only after the broadcast has been
        // handled.
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing started");
    }
}
