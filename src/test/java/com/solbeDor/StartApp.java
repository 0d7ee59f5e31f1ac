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
import com.solbeDor.Activities.TutorialActivity;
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
            activity = follow(activity);
            // The start screen leads either to the tutorial or straight to the menu; both paths
            // must end on SwipeMenu for the cast below.
            if (activity instanceof TutorialActivity) {
                screenshot(activity, "2-tutorial");
                activity.findViewById(R.id.TutorialButtonSkip).performClick();
                activity = follow(activity);
            }
            SwipeMenu menu = (SwipeMenu) activity;
            screenshot(menu, "3-main");
            // Page changes reuse the same activity, its setup and the running server.
            menu.setCurrentPagerItem(0);
            screenshot(menu, "4-menu");
            menu.setCurrentPagerItem(2);
            screenshot(menu, "5-login");
        } finally {
            server.stop();
        }
    }

    /** Starts the activity that this one starts, once it has. */
    private static Activity follow(Activity activity) throws Exception {
        // 200 rounds, each 100 ms of looper time and a 25 ms sleep, give the next activity time to
        // be started.
        for (int i = 0; i < 200; i++) {
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null)
                return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        throw new IllegalStateException(activity + " started nothing");
    }

    /** Runs the main looper, letting the app's downloads come in and its animations end. */
    private static void idle() throws InterruptedException {
        // idleFor advances the looper clock so posted delays and animations run; the sleep lets
        // download threads post their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(25);
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        // Twenty rounds, about two seconds of looper time, let images arrive and page changes
        // settle before drawing.
        for (int i = 0; i < 20; i++) idle();
        View root = activity.getWindow().getDecorView();
        // The decor view has its laid-out size only after setup; the screen qualifier above fixes
        // it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap)); // the first draw ends a page scroll that the pager is making
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }
}
