package com.solbeDor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import com.solbeDor.Activities.StartActivity;
import com.solbeDor.Activities.SwipeMenu;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stub.AppServer;

/**
 * Starts the app as its host does: the server stand-in, then the launcher activity under
 * Robolectric, following the activities that it starts. Each screen is saved under target/screens.
 * Run with the README's start command; plain `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start(new File("stubs/server/data.txt"));
        try {
            Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
            screenshot(activity, "1-start");
            Intent next;
            while ((next = waitForNext(activity)) != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                idle(activity);
                if (activity instanceof SwipeMenu) {
                    screenshot(activity, "3-main");
                    ((SwipeMenu) activity).setCurrentPagerItem(0);
                    screenshot(activity, "4-menu");
                    ((SwipeMenu) activity).setCurrentPagerItem(2);
                    screenshot(activity, "5-login");
                } else {
                    screenshot(activity, "2-" + activity.getLocalClassName().replace("Activities.", "").toLowerCase());
                    activity.findViewById(R.id.TutorialButtonSkip).performClick();
                }
            }
        } finally {
            server.stop();
        }
    }

    private static Intent waitForNext(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null || !activity.isFinishing() && i > 40) return next;
            Thread.sleep(25);
        }
        return null;
    }

    private static void idle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        idle(activity);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap)); // the first draw ends a page scroll that the pager is making
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }
}
