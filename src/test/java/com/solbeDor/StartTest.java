/*
 * Robolectric tests that store a session with SessionStore's static save methods, build
 * StartActivity, and check which screen it starts next. They then call restoreSession and check
 * what the activity kept from the server's login answer. When the device reports no network, the
 * activity shows a toast and starts nothing.
 */
package com.solbeDor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import com.solbeDor.Activities.StartActivity;
import com.solbeDor.Activities.SwipeMenu;
import com.solbeDor.Activities.TutorialActivity;
import com.solbeDor.Common.SessionStore;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The start screen logs in, keeps the server's session data and goes on. */
public class StartTest extends AppTest {

    @Test
    public void startLogsInWithTheStoredUserThenShowsTheTutorial() {
        SessionStore.saveUserSession(context, "secret1", "ana@example.com");
        // Checks that the launcher intent for the package resolves to StartActivity, so the
        // manifest makes it the entry screen. The activity is then built from that same intent.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();

        Intent next = nextStarted(start);
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        // A finish value of 1 is the mode that TutorialTest shows ending in SwipeMenu; the FAQ
        // path uses 2, which only closes.
        assertEquals(1, next.getExtras().getInt("finish"));
        assertTrue(start.isFinishing());
        SessionStore.restoreSession(context);
        SessionStore session = new SessionStore();
        // The id and name come from the seeded user whose email and password match.
        // AppServer.login sends the newest non-template meme's id as the front page version, caps
        // the popular searches at six and the popular templates at three.
        assertEquals("1", session.getUserPerformance());
        assertEquals("7", SessionStore.getUserId());
        assertEquals("Ana", session.getUserName());
        assertEquals("114", SessionStore.getServerFrontpageVersion());
        assertEquals(6, SessionStore.getPopularSearches().split(",").length);
        assertEquals("Success Kid,Grumpy Cat,Doge", SessionStore.getPopularTemplates());
    }

    @Test
    public void unknownUserKeepsNoIdAndHiddenTutorialLeadsToTheMenu() {
        // With a password that matches no user, AppServer.login answers id 0 and the name guest.
        // The stored id is still expected to be empty afterwards.
        SessionStore.saveUserSession(context, "wrong", "ana@example.com");
        // With the tutorial hidden, the start screen goes straight to SwipeMenu instead of
        // TutorialActivity.
        SessionStore.saveTutorial(context, "hide");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        assertEquals(SwipeMenu.class.getName(), nextStarted(start).getComponent().getClassName());
        SessionStore.restoreSession(context);
        assertEquals("", SessionStore.getUserId());
        // The front page version is stored even though the login matched nobody.
        assertEquals("114", SessionStore.getServerFrontpageVersion());
    }

    @Test
    public void offlineShowsNoInternet() {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // A null active network is how the shadow reports that the device is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        assertEquals(string(R.string.NoInternet), lastToast());
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
