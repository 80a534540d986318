/*
 * Robolectric tests of the whitelist page and its app picker, which work on the whitelist that
 * ProcessScanner saves. setUp installs five fake packages: four user apps whose labels test
 * sorting (a digit, upper and lower case) and one system app that the picker is expected to leave
 * out. A test that needs a whitelist saves it before building the activity, so the page reads it
 * when it opens. Results are checked through the views and through scanner.getWhitelist().
 */
package com.fendenor.idocleaner.ui.activity.whitelist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fendenor.idocleaner.R;
import com.fendenor.idocleaner.engine.process.scanner.ProcessScanner;
import com.fendenor.idocleaner.ui.widget.SideBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhitelistTest {
    private Application app;
    private ProcessScanner scanner;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        scanner = ProcessScanner.getInstance(app);
        // The labels "9lives", "Apple", "banana" and "Zoo" cover a digit first character and mixed
        // case.
        install("wl.nine", "9lives", 0);
        install("wl.apple", "Apple", 0);
        install("wl.banana", "banana", 0);
        install("wl.zoo", "Zoo", 0);
        // The only system app; the picker tests expect it never listed.
        install("wl.sys", "Aaa", ApplicationInfo.FLAG_SYSTEM);
    }

    private void install(String pkg, String label, int flags) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        // A set nonLocalizedLabel is what loadLabel returns, so no label resource is needed.
        p.applicationInfo.nonLocalizedLabel = label;
        p.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    private static List<String> sorted(List<String> list) {
        // Sorts in place and returns the same list; used where the order of rows or of the saved
        // list is not under test.
        Collections.sort(list);
        return list;
    }

    @Test
    public void listsWhitelistedAppsAndRemoveSavesAtOnce() {
        // wl.gone is not installed, so only two rows are expected.
        scanner.saveWhitelist(Arrays.asList("wl.apple", "wl.zoo", "wl.gone"));
        Activity a = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.whiteList);
        // A RecyclerView creates its rows only when laid out, so it is measured and laid out by
        // hand here.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        View zoo = null;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.appName)).getText().toString());
            if (names.get(i).equals("Zoo")) zoo = row;
        }
        // Row order is not checked; only which labels are shown.
        assertEquals(Arrays.asList("Apple", "Zoo"), sorted(names));
        zoo.findViewById(R.id.removeBtn).performClick();
        // The second tap must not remove another row or fail.
        zoo.findViewById(R.id.removeBtn).performClick(); // a second tap while the row animates out
        assertEquals(1, list.getAdapter().getItemCount());
        // Saved at once, without leaving the page, and the uninstalled wl.gone has also dropped
        // out of the stored list.
        assertEquals(Arrays.asList("wl.apple"), scanner.getWhitelist());
    }

    @Test
    public void addOpensPicker() {
        Activity a = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        ((ViewGroup) a.findViewById(R.id.buttonAddToRippleView)).getChildAt(0).performClick();
        assertEquals(WhiteListAddActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickerSortsCountsTogglesAndSavesOnBack() {
        scanner.saveWhitelist(Arrays.asList("wl.zoo"));
        // An empty label, which must sort ahead of every other.
        install("wl.blank", "", 0);
        Activity a = Robolectric.buildActivity(WhiteListAddActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.asset_grid);
        Adapter adapter = grid.getAdapter();
        List<String> labels = new ArrayList<>();
        int banana = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            AppItem item = (AppItem) adapter.getItem(i);
            // The adapter also holds null entries, which are skipped here.
            if (item != null) labels.add(item.getLabel());
            if (item != null && item.getPackageName().equals("wl.banana")) banana = i;
        }
        // Case is ignored ("banana" before "Zoo"), a digit comes before letters, and the system
        // app "Aaa" is missing.
        assertEquals(Arrays.asList("", "9lives", "Apple", "banana", "Zoo"), labels);
        TextView selected = a.findViewById(R.id.layout_selected_num);
        // One selected, wl.zoo from the saved whitelist; the total of 5 counts the five user apps,
        // blank included.
        assertEquals("1", selected.getText().toString());
        assertEquals("/5", ((TextView) a.findViewById(R.id.layout_total_num)).getText().toString());
        // Clicking banana's position selects it, so the count goes from 1 to 2.
        grid.performItemClick(null, banana, banana);
        assertEquals("2", selected.getText().toString());
        a.onBackPressed();
        // Back saves the picks: the whitelist becomes wl.banana and wl.zoo.
        assertEquals(Arrays.asList("wl.banana", "wl.zoo"), sorted(scanner.getWhitelist()));
    }

    /** Touches "B" on the picker's side bar. */
    private void touchB(Activity a) {
        SideBar bar = a.findViewById(R.id.sidrbar);
        // Letter slot i spans i*h/n to (i+1)*h/n of the bar's height h, so 2.5*h/n is the middle
        // of slot 2, "B".
        float y = bar.getHeight() * 2.5f / SideBar.letters.length;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 5, y, 0));
        // Runs work posted by the touch so the grid selection and the letter view update.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sideBarLetterSelectsItsSection() {
        Activity a = Robolectric.buildActivity(WhiteListAddActivity.class).setup().get();
        touchB(a);
        // Four positions per row, as the 8 below implies: the digit header (0-3), 9lives (4-7),
        // the A header (8-11) and Apple (12-15) put B's header at 16.
        assertEquals(16, ((GridView) a.findViewById(R.id.asset_grid)).getSelectedItemPosition());
        // The view with id dialog shows the touched letter.
        assertEquals("B", ((TextView) a.findViewById(R.id.dialog)).getText().toString());
    }

    @Test
    public void sideBarWithLetterLabelsOnlyStartsAtA() {
        // With wl.nine gone every label starts with a letter.
        shadowOf(app.getPackageManager()).deletePackage("wl.nine");
        Activity a = Robolectric.buildActivity(WhiteListAddActivity.class).setup().get();
        // Reads the bar's private selectedIndex, which must start on the first section's letter.
        int highlighted = ReflectionHelpers.getField(a.findViewById(R.id.sidrbar), "selectedIndex");
        assertEquals("A", SideBar.letters[highlighted]);
        touchB(a);
        // "Apple" takes the A header row and one item row, so B's header starts the third row.
        assertEquals(8, ((GridView) a.findViewById(R.id.asset_grid)).getSelectedItemPosition());
    }
}
