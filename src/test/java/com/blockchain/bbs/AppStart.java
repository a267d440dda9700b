/*
 * Runs the app from the activity the manifest marks as launcher, follows every activity it asks to
 * start, prints each screen's visible texts, and gets past the welcome pages by jumping to the
 * last page and tapping next. The last screen reached is drawn into a 1080 by 1920 PNG under
 * target/screenshots.
 */
package com.blockchain.bbs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the app from the launcher activity that the manifest names,
 * against the backend stand-in, through the welcome pages to the main screen; prints what the
 * screen shows and saves a screenshot. Not part of the test suite (the name has no Test).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + server.getBaseUrl());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity finds the launcher entry through Robolectric's package manager, which
        // reads it from the manifest.
        ActivityInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo;
        launch.setClassName(launcher.packageName, launcher.name);
        Activity screen = follow(launch);
        Intent next;
        // The loop ends when a screen asks for no further activity, leaving screen as the last one
        // started.
        while ((next = nextStarted()) != null) {
            screen = follow(next);
            settle();
            System.out.println("== " + screen.getClass().getSimpleName());
            View root = screen.getWindow().getDecorView();
            System.out.print(texts(root));
            ViewPager pages = root.findViewById(R.id.viewPager);
            if (pages != null && screen.getClass().getSimpleName().equals("WelcomeActivity")) {
                // The jump to the last page comes before the next tap, so that a single tap is
                // expected to leave the welcome pages.
                pages.setCurrentItem(pages.getAdapter().getCount() - 1);
                click(root.findViewById(R.id.btnNext));
            }
        }
        View root = screen.getWindow().getDecorView();
        // No real window sizes these views, so they are measured and laid out at a fixed size;
        // views never measured have zero size and would draw nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + screen.getClass().getSimpleName() + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
