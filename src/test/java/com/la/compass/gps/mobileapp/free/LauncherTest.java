/*
 * Resolves the app's launch intent to an activity class and runs that activity through its whole
 * start-up with Robolectric. It then walks the window's view tree to gather every visible
 * non-empty text, and checks the launcher class and three of its labels. The same decor view is
 * drawn into a bitmap and saved as a PNG, so the picture matches the texts that were read.
 */
package com.la.compass.gps.mobileapp.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Starts the app as its launcher does, prints the texts it shows and writes target/screenshots/launcher.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherTest {

    @Test
    public void launcherShowsTheThreeParts() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException when the launch component is not an Activity, which
        // fails the test before anything is built.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        List<String> texts = new ArrayList<>();
        // Texts are gathered and printed before the assertions, so the log shows them even when a
        // check fails.
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Launcher " + launcher.getName() + " shows: " + texts);
        assertEquals(WelcomeActivity.class, launcher);
        assertTrue(texts.toString(), texts.containsAll(List.of("Compass", "Speedometer", "Clock")));

        View root = activity.getWindow().getDecorView();
        // setup() ends with the activity visible and laid out, so the decor view has its real
        // size: w360dp-h640dp at xhdpi (2 px per dp) gives 720 by 1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // When the screenshot.dir system property is set it replaces the relative default, which
        // resolves against the working directory.
        File png = new File(System.getProperty("screenshot.dir", "target/screenshots"), "launcher.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks depth-first, parent before its children in child order. A view that is not VISIBLE
     * (INVISIBLE or GONE) is skipped together with all its descendants, and empty texts are left
     * out.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
