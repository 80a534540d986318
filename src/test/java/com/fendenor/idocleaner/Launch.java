/*
 * One Robolectric test that seeds fake apps and processes through MainActivityTest's AmShadow,
 * starts MainActivity and waits for its scan. It then prints every visible text and renders the
 * window to a PNG, with native graphics mode supplying real pixels.
 */
package com.fendenor.idocleaner;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendenor.idocleaner.ui.activity.main.MainActivity;
import com.fendenor.idocleaner.ui.activity.main.MainActivityTest.AmShadow;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (mvn -B test -Dtest=Launch): Robolectric plays the phone. Opens the main screen over a
 * few running apps, prints its texts and draws it to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AmShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /**
     * Entries passed to AmShadow.run read name:MB, and a third field marks a system app; the maps
     * app gets pid 100 and the phone app pid 104.
     */
    @Test
    public void launch() throws Exception {
        // installed apps, their running processes and memory in MB; also starts MonitorService
        // as the system would for the app's startService.
        AmShadow.run("com.example.maps:240", "com.example.mail:180", "com.example.music:95",
                "com.example.notes:0", "com.android.phone:60:sys");
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper looper = shadowOf(getMainLooper());
        looper.idleFor(Duration.ofMillis(300)); // the scan starts 300 ms after resume
        View button = activity.findViewById(R.id.buttonPushToPassRippleView);
        // The scan completes asynchronously, so the loop sleeps and idles the looper up to 500
        // times, about 5 s, until the boost button is enabled.
        for (int i = 0; i < 500 && !button.isEnabled(); i++) {
            Thread.sleep(10);
            looper.idle();
        }
        looper.idleFor(Duration.ofSeconds(1)); // colour change after the scan
        View root = activity.getWindow().getDecorView();
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory, which under Maven is the module root where
        // target lives.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/launch.png");
    }

    private static void print(View view) {
        // Depth-first walk that prints visible TextViews with text, Buttons included, and descends
        // only into ViewGroups.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
