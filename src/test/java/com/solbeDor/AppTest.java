package com.solbeDor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import org.robolectric.RuntimeEnvironment;
import com.solbeDor.Activities.MainFragment;
import com.solbeDor.Activities.SwipeMenu;
import com.solbeDor.Common.SessionStore;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stub.AppServer;

/** Each test runs against a fresh server stand-in, as a fresh start of the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AppServer server;
    protected final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = AppServer.start(new File("stubs/server/data.txt"));
        // MainFragment keeps the lists in static fields, which live as long as the app's process
        MainFragment.MainActivityState = 0;
        MainFragment.SearchTemplate = "0";
        MainFragment.PopularTemplatesSearch = false;
        MainFragment.MemeImages.clear();
        MainFragment.AllMemeId.clear();
        MainFragment.DownloadedMemeId.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs what waits on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's downloads finish on their own threads: runs the main looper until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // 500 rounds of at least 10 ms each give the condition about five seconds before the test
        // fails.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** The next activity that this one starts, possibly from a thread of its own. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the array keeps the one the
        // successful call returned.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the step while the server holds its answers, as on a slow network: the step must not wait for them. */
    protected void whileServerWaits(Runnable step) {
        server.hold = new CountDownLatch(1);
        // nanoTime measures elapsed time regardless of wall-clock changes.
        long start = System.nanoTime();
        step.run();
        long took = System.nanoTime() - start;
        // Released before the assertion, so a failed check still lets the server answer the
        // requests it held.
        server.hold.countDown();
        // 5_000_000_000 ns is five seconds.
        assertTrue("the screen waited for the server", took < 5_000_000_000L);
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(lastToast()));
    }

    protected static String lastToast() {
        // Idles first, so a toast posted to the looper is shown before its text is read.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected String string(int id) {
        return context.getString(id);
    }

    /** What a successful login leaves in the session: the seeded user Ana. */
    protected void logIn() {
        SessionStore.saveUserSession(context, "secret1", "ana@example.com");
        SessionStore.saveName(context, "Ana");
        SessionStore.saveId(context, "7");
    }

    protected SwipeMenu startMenu() {
        SwipeMenu menu = Robolectric.buildActivity(SwipeMenu.class).setup().get();
        waitForList(); // the front page is in
        return menu;
    }

    /** Waits until the memes of the front page or of a search are in the list. */
    protected static void waitForList() {
        // The progress bar is a static of MainFragment, so the memes page must have been created
        // before this is called.
        waitFor(() -> MainFragment.SearchingProgressBar.getVisibility() != View.VISIBLE);
    }
}
