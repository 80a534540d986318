/*
 * Robolectric tests of the two boost result pages, each built by page() with the same size (123)
 * and percent (45) extras and already resumed. They check the shown numbers and the express ad's
 * size at two screen widths. They check that the buttons start the right activities, that
 * BoostResultActivity forwards after two seconds of resumed time, and that back quits only on a
 * quick second press. next() pops the activity's queue of started intents, so each intent is read
 * once.
 */
package com.fendenor.idocleaner.ui.activity.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendenor.idocleaner.R;
import com.fendenor.idocleaner.ui.activity.main.MainActivity;
import com.fendenor.idocleaner.ui.activity.setting.SettingActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The result pages: numbers, express ad, buttons, forward and back. */
@RunWith(RobolectricTestRunner.class)
public class ResultPagesTest {

    /**
     * setup() runs the activity through create, start and resume, so the returned page is already
     * showing and its resume-time work has begun.
     */
    private static <T extends Activity> ActivityController<T> page(Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("boost_memory_size", 123).putExtra("boost_memory_percent", 45);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, so only text views may be passed.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a MaterialRippleLayout: its click ends in its one child's performClick. */
    private static void tap(Activity a, int id) {
        ((ViewGroup) a.findViewById(id)).getChildAt(0).performClick();
    }

    /**
     * Returns null when nothing was started; each call removes the intent it returns.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Checks the express page shows one ad view of w x h dp. */
    private static void assertAd(Activity a, int w, int h) {
        // The ad arrives through the SDK's render callback, so by now the page must have loaded it
        // and added its view here.
        ViewGroup container = a.findViewById(R.id.express_container);
        // Exactly one child, so a second ad added to the container would fail the check.
        assertEquals(1, container.getChildCount());
        ViewGroup.LayoutParams size = container.getChildAt(0).getLayoutParams();
        float density = a.getResources().getDisplayMetrics().density;
        // Layout params are in pixels; dividing by density gives dp, e.g. 600 px / 2.0 at xhdpi =
        // 300 dp, and the 0.5 tolerance absorbs the rounding done when the ad size was turned into
        // pixels.
        assertEquals(w, size.width / density, 0.5f);
        assertEquals(h, size.height / density, 0.5f);
    }

    @Test
    @Config(qualifiers = "w320dp-xhdpi")
    public void expressPageShowsNumbersAndSmallAd() {
        Activity a = page(BoostResultToutiaoAdActivity.class).get();
        // Both strings use the 45 and 123 given by page(), so the page must format the extras it
        // received.
        assertEquals(a.getString(R.string.accelerate_success, 45), text(a, R.id.boost_percent_ad));
        assertEquals(a.getString(R.string.success_clean_up_memory, 123), text(a, R.id.boost_size_ad));
        // At 320 dp wide the page is expected to ask for a 300 x 250 dp ad.
        assertAd(a, 300, 250);
    }

    @Test
    @Config(qualifiers = "w411dp-xhdpi")
    public void expressPageAsksLargeAdOnWideScreen() {
        // At 411 dp wide the same page must ask for 600 x 300 dp instead, so the ad size is chosen
        // by screen width.
        assertAd(page(BoostResultToutiaoAdActivity.class).get(), 600, 300);
    }

    @Test
    public void boostAgainOpensManualScan() {
        Activity a = page(BoostResultToutiaoAdActivity.class).get();
        tap(a, R.id.boost_again_btn);
        Intent intent = next(a);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("boost_manual", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsOpenSettingActivity() {
        Activity a = page(BoostResultToutiaoAdActivity.class).get();
        tap(a, R.id.btn_setting);
        assertEquals(SettingActivity.class.getName(), next(a).getComponent().getClassName());
        // A second activity is built so that its started intent is read from its own queue.
        Activity b = page(BoostResultActivity.class).get();
        // On this page the button itself is clicked rather than a ripple child, so its listener is
        // on this view.
        b.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingActivity.class.getName(), next(b).getComponent().getClassName());
    }

    @Test
    public void resultPageForwardsAfterTwoSecondsWhileShown() {
        ActivityController<BoostResultActivity> c = page(BoostResultActivity.class);
        Activity a = c.get();
        assertEquals(a.getString(R.string.accelerate_success, 45), text(a, R.id.boost_percent));
        // While paused, even 3 s of main-looper time must start nothing.
        c.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(next(a));
        c.resume();
        // After resume the countdown starts again: 1999 ms is too soon and the 2000th ms forwards,
        // so time spent paused never counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertNull(next(a));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent intent = next(a);
        assertEquals(BoostResultAdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(123, intent.getIntExtra("boost_memory_size", 0));
        assertEquals(45, intent.getIntExtra("boost_memory_percent", 0));
        assertTrue(a.isFinishing());
    }

    /** Instrumenting the page lets its System.currentTimeMillis() follow the looper's clock. */
    @Test
    @Config(instrumentedPackages = "com.fendenor.idocleaner.ui.activity.result")
    public void backQuitsOnlyOnSecondPressWithinTwoSeconds() {
        // Sets the wall clock to a known start; idleFor then moves it forward with the looper.
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L);
        Activity a = page(BoostResultToutiaoAdActivity.class).get();
        a.onBackPressed();
        // The first press only shows the prompt toast.
        assertEquals(a.getString(R.string.on_back_pressed_prompt), ShadowToast.getTextOfLatestToast());
        // 2001 ms is past the window, so this press starts a new window instead of quitting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        a.onBackPressed();
        assertFalse(a.isFinishing());
        // 1999 ms after that press is inside the window, so the third press finishes the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
