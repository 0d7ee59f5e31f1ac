/*
 * Robolectric tests that click SwipeMenu's views and check either the ViewPager's current item or
 * the intents the menu starts. The pager opens on page 1. The menu button moves it to page 0, the
 * menu's login button to page 2, and the login's cancel button back to page 1. Two tests follow
 * the started intent into a second activity: closing relaunches SwipeMenu with an "Exit me" flag,
 * and upload goes through UploadActivity on to the browser.
 */
package com.solbeDor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import com.solbeDor.Activities.*;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The main screen's pages, the menu page and the upload button. */
public class SwipeMenuTest extends AppTest {

    private static int page(SwipeMenu menu) {
        return ((ViewPager) menu.findViewById(R.id.SwipeMenuPager)).getCurrentItem();
    }

    @Test
    public void pagesMoveByTheMenuLoginAndCancelButtons() {
        SwipeMenu menu = startMenu();
        assertEquals(1, page(menu));
        menu.findViewById(R.id.MenuButton).performClick();
        assertEquals(0, page(menu));
        menu.findViewById(R.id.MenuLoginButton).performClick();
        assertEquals(2, page(menu));
        menu.findViewById(R.id.LoginCancelButton).performClick();
        assertEquals(1, page(menu));
    }

    @Test
    public void closeEndsTheApp() {
        SwipeMenu menu = startMenu();
        menu.findViewById(R.id.MenuClose).performClick();
        assertTrue(menu.isFinishing());
        Intent exit = shadowOf(menu).getNextStartedActivity();
        // Close does more than finish: it also starts an intent that carries the "Exit me" flag.
        assertTrue(exit.getBooleanExtra("Exit me", false));

        // Only create() is run, because the relaunched menu is expected to finish as soon as it is
        // created with that flag.
        SwipeMenu closing = Robolectric.buildActivity(SwipeMenu.class, exit).create().get();
        assertTrue(closing.isFinishing());
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        SwipeMenu menu = startMenu();
        // The newsfeeds entry is expected to be hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.MenuNewsfeeds).getVisibility());

        menu.findViewById(R.id.MenuUserSettings).performClick();
        assertEquals(UserActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
        menu.findViewById(R.id.MenuBestOfTheNewThreads).performClick();
        assertEquals("newthreads", nextStarted(menu).getStringExtra("mode"));
        menu.findViewById(R.id.MenuFAQ).performClick();
        Intent faq = nextStarted(menu);
        assertEquals(TutorialActivity.class.getName(), faq.getComponent().getClassName());
        // The FAQ opens the tutorial in mode 2, which TutorialTest shows closing without starting
        // the menu.
        assertEquals(2, faq.getIntExtra("finish", 0));
        menu.findViewById(R.id.MenuPrivacyPolicy).performClick();
        Intent web = nextStarted(menu);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://m.sharesite.example?privacy&from=android", web.getDataString());
    }

    @Test
    public void myThreadsAsksForALoginFirst() {
        SwipeMenu menu = startMenu();
        menu.findViewById(R.id.MenuMyThreads).performClick();
        // Without a login, the menu only shows a toast and starts no activity.
        assertEquals(string(R.string.LoginToViewOwnThreads), lastToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        logIn();
        // A new menu is built after logIn; the same click then opens the thread list in mythreads
        // mode.
        menu = startMenu();
        menu.findViewById(R.id.MenuMyThreads).performClick();
        assertEquals("mythreads", nextStarted(menu).getStringExtra("mode"));
    }

    @Test
    public void uploadOpensTheSitesUploadPage() {
        SwipeMenu menu = startMenu();
        menu.findViewById(R.id.UploadButton).performClick();
        Intent upload = nextStarted(menu);
        assertEquals(UploadActivity.class.getName(), upload.getComponent().getClassName());

        // UploadActivity is built from the intent SwipeMenu produced. Creating it is enough for it
        // to start the browser view of the upload page and finish.
        UploadActivity activity = Robolectric.buildActivity(UploadActivity.class, upload).create().get();
        Intent web = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://m.sharesite.example?upload&from=android", web.getDataString());
        assertTrue(activity.isFinishing());
    }
}
