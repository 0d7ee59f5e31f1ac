/*
 * Covers the two ways of sharing a meme from the front page: a link through the system chooser,
 * from the image or the first button, and the share screen, from the second button, which posts a
 * titled thread. shareIntent captures the intent that the second button starts and openShare
 * builds ShareActivity on it, with MainFragment.SelectedMemeImage carrying the meme between them.
 * logIn seeds a session so that a post can reach the server; without it, or with a user id the
 * server does not know, the post is refused.
 */
package com.solbeDor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.solbeDor.Activities.MainFragment;
import com.solbeDor.Activities.ShareActivity;
import com.solbeDor.Activities.SwipeMenu;
import com.solbeDor.Activities.ThreadActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Sharing a meme of the list as a link, or into a new thread. */
public class ShareTest extends AppTest {

    /**
     * Row 0 of the front page holds the newest meme, 114.
     */
    private static View firstRow(SwipeMenu menu) {
        ListView list = menu.findViewById(R.id.MemeList);
        return list.getAdapter().getView(0, null, list);
    }

    /** What the newest meme's second button starts. */
    private Intent shareIntent() {
        SwipeMenu menu = startMenu();
        firstRow(menu).findViewById(R.id.MemeListShareButton1_2).performClick();
        Intent share = nextStarted(menu);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The tap sets the static selected meme, which the share screen reads.
        assertEquals("114", MainFragment.SelectedMemeImage.getId());
        return share;
    }

    /** The share screen on the newest meme, once the meme shows. */
    private ShareActivity openShare() {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shareIntent()).setup().get();
        // The meme image is fetched off the main thread, so the screen is ready once the view has
        // a drawable.
        waitFor(() -> ((ImageView) share.findViewById(R.id.MemeToShare)).getDrawable() != null);
        return share;
    }

    private static void post(ShareActivity share, String title) {
        ((EditText) share.findViewById(R.id.ShareMemeEdit)).setText(title);
        share.findViewById(R.id.ShareMemeButton).performClick();
    }

    @Test
    public void imageOrFirstButtonSharesALinkWithTheIdInBase36() {
        SwipeMenu menu = startMenu();
        View row = firstRow(menu);
        row.findViewById(R.id.MemeImageView1).performClick();
        row.findViewById(R.id.MemeListShareButton1_1).performClick();
        // The image and the first button each queue a chooser, taken here in order.
        for (int i = 0; i < 2; i++) {
            Intent chooser = nextStarted(menu);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // 114 in base 36 is 3 × 36 + 6, written 36, the end of each link.
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).matches("http://www\\.sharesite\\.example/meme/[0-9a-z]{16}36/"));
        }
    }

    @Test
    public void postingMakesAThreadAndOpensIt() {
        logIn();
        ShareActivity share = openShare();
        ((Spinner) share.findViewById(R.id.ShareThreadChannels)).setSelection(2);
        // Lets the spinner's selection reach its listener before posting.
        idle();
        ((CheckBox) share.findViewById(R.id.SharePrivateCheckBox)).setChecked(true);
        post(share, "Bugs & typos");

        Intent thread = nextStarted(share);
        assertEquals(ThreadActivity.class.getName(), thread.getComponent().getClassName());
        // The thread url comes from the title "Bugs & typos": lower case, ampersand dropped, words
        // joined by dashes.
        assertEquals("bugs-typos-2", thread.getStringExtra("threadurl"));
        // The share screen closes once the thread opens.
        assertTrue(share.isFinishing());
        ThreadActivity opened = Robolectric.buildActivity(ThreadActivity.class, thread).setup().get();
        assertEquals("Bugs & typos", ((TextView) opened.findViewById(R.id.ThreadTitle)).getText().toString());
        // Spinner position 2 arrives as channel id 3 on the thread's first item.
        assertEquals("3", ThreadActivity.MyAdapter.getItem(0).getThreadChannelId());
    }

    @Test
    public void shortTitleOrNoLoginIsRefusedByTheApp() {
        ShareActivity share = openShare();
        post(share, "My first thread");
        // With no session the post is refused in the app, so the toast is read without waiting.
        assertEquals(string(R.string.LoginToShare), lastToast());

        logIn();
        // A screen with no intent is enough to check the title rule.
        share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        post(share, "ab");
        assertEquals(string(R.string.ShareTitleError), lastToast());
        // A two-character title is refused and nothing is started.
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void serverRefusalShowsItsReason() {
        logIn();
        // The server does not know user 99 and answers with a reason, shown as the toast.
        com.solbeDor.Common.SessionStore.saveId(context, "99");
        ShareActivity share = openShare();
        post(share, "My first thread");
        waitForToast("Unknown user");
        // After a refusal the screen stays open for another try.
        assertFalse(share.isFinishing());
    }

    @Test
    public void screenAndPostDoNotWaitForTheServer() {
        logIn();
        Intent intent = shareIntent();
        ShareActivity[] share = new ShareActivity[1];
        whileServerWaits(() -> share[0] = Robolectric.buildActivity(ShareActivity.class, intent).setup().get());
        // Both building the screen and posting must return while the server holds; once released,
        // the post completes and opens the thread.
        whileServerWaits(() -> post(share[0], "My first thread"));
        assertEquals(ThreadActivity.class.getName(), nextStarted(share[0]).getComponent().getClassName());
    }

    @Test
    public void memeThatCannotBeFetchedIsReportedAndTheScreenStillShares() {
        logIn();
        Intent intent = shareIntent();
        // The intent is captured first, so only the meme download fails.
        server.stop();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        waitForToast(string(R.string.DownloadError));
        assertTrue(share.findViewById(R.id.ShareMemeButton).hasOnClickListeners());
        Spinner channels = share.findViewById(R.id.ShareThreadChannels);
        // The channel list comes from the resource array, so it is full even without the server.
        assertEquals(context.getResources().getStringArray(R.array.ThreadChannels).length, channels.getCount());
    }
}
