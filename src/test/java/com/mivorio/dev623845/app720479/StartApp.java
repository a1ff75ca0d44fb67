/*
 * Launches the manifest's launcher activity under Robolectric, prints the visible texts of its
 * window and writes the rendered window to a PNG. The activity class is loaded by name from the
 * launch intent, so the code holds no compile-time reference to it. NATIVE graphics mode makes the
 * drawing below produce real pixels.
 */
package com.mivorio.dev623845.app720479;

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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the app as its users do, under Robolectric: the launcher activity that the manifest
 * names, laid out, its texts printed and its window written to target/start.png. Not one of the
 * tests: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // This is null if the manifest names no launcher activity, which would fail the next line.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        shadowOf(getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        System.out.println("Started " + launch.getComponent().getClassName() + ", title: " + activity.getTitle());
        printTexts(decor);
        // createBitmap throws on a zero width or height, so this depends on setup and the idle
        // step having laid out the decor view.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // The target folder must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // The tree is walked depth-first in child order, and hidden or empty text views are
        // skipped.
        if (view instanceof TextView && view.isShown() && ((TextView)view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView)view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
                printTexts(((ViewGroup)view).getChildAt(i));
            }
        }
    }
}
