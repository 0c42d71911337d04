/*
 * Runs the app from its launcher activity in Robolectric and records every screen it reaches.
 * start builds each activity, drains the main looper and follows the next started intent until
 * none is left. launch then draws each screen into a PNG and prints its texts. texts is the text
 * walker AppHost uses too. save relies on the native graphics mode the class runs under to draw
 * real pixels.
 */
package com.app.lorderex.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Not a test (its name ends in neither Test nor Tests): run by RunApp, it starts the app the way its host
 * does and saves a PNG of each screen it shows (screenshot.dir), printing that screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppLauncher.PHONE)
public class AppLauncher {
    /** The phone the start shows the app on; tests that must see a screen as the user does run on it too. */
    public static final String PHONE = "w360dp-h640dp-xhdpi";

    @Test
    public void launch() throws Exception {
        // The screenshot.dir property chooses the folder; it defaults to target/screenshots and is
        // created if missing.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        try (AppHost host = new AppHost()) {
            for (Activity screen : start(host.app)) {
                // Files are named by activity class, so a class shown twice overwrites its earlier
                // picture.
                File file = new File(dir, screen.getClass().getSimpleName() + ".png");
                save(screen.getWindow().getDecorView(), file);
                System.out.println(file + ": " + texts(screen.getWindow().getDecorView(), new ArrayList<>()));
            }
        }
    }

    /** Launches the manifest's launcher activity and follows each screen it opens; returns the screens shown. */
    public static List<Activity> start(Application app) throws ClassNotFoundException {
        List<Activity> screens = new ArrayList<>();
        // A null launch intent skips the loop and returns an empty list.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            // The class is loaded by name, so any activity the app starts can be built.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screens.add(Robolectric.buildActivity(type, intent).setup().get());
            // Idling lets the new screen start its next activity before the next intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return screens;
    }

    /** The texts of the visible TextViews (buttons included) under view, in layout order. */
    public static List<String> texts(View view, List<String> out) {
        // Empty texts are skipped, as are views that are hidden themselves or have a hidden
        // ancestor.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        // out is returned so callers can pass a new list inline and use the result at once.
        return out;
    }

    static void save(View view, File file) throws IOException {
        // createBitmap needs a width and height above zero, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
