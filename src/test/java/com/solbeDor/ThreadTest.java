/*
 * Robolectric tests that open ThreadActivity and ThreadListActivity with the extras the menu sends
 * ("threadurl", "mode"). They check the titles, the adapters' contents, the share intents and the
 * intent for a tapped thread. Each screen's adapter is read through the class's static MyAdapter
 * member, so an assertion sees the screen that was opened most recently. Some tests change the
 * server first: holding its answers, stopping it, or indenting its XML. One also changes the
 * default time zone and restores it in a finally block.
 */
package com.solbeDor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.solbeDor.Activities.ThreadActivity;
import com.solbeDor.Activities.ThreadListActivity;
import com.solbeDor.Common.SessionStore;
import org.junit.Test;
import java.util.Date;
import java.util.TimeZone;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading a thread and the thread lists. */
public class ThreadTest extends AppTest {

    /** The screen, once its download is done and its dialog closed. */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the whole lifecycle through resume; the download then goes on while a
        // dialog is showing.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Polls until the most recent dialog is no longer showing, which these tests treat as the
        // download being done. This needs the screen to have shown a dialog.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static ThreadActivity openThread(String url) {
        return open(ThreadActivity.class, new Intent().putExtra("threadurl", url));
    }

    private static ThreadListActivity openList(String mode) {
        return open(ThreadListActivity.class, new Intent().putExtra("mode", mode));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void threadShowsItsPostsAndSharesItsAddress() {
        ThreadActivity thread = openThread("monday-feelings-1");
        assertEquals("Monday feelings", text(thread, R.id.ThreadTitle));
        assertEquals("Ana", text(thread, R.id.ThreadUserName));
        // AppServer.thread always answers one post per thread, hence "Posts: 1".
        assertEquals(" | Posts: 1", text(thread, R.id.ThreadPosts));
        assertEquals(1, ThreadActivity.MyAdapter.getCount());
        assertEquals("102", ThreadActivity.MyAdapter.getItem(0).getMemeId());
        // The picture's width is compared with the width the server drew this meme's template at.
        assertEquals(480, ThreadActivity.MyAdapter.getItem(0).getMemeImage().getWidth());

        thread.findViewById(R.id.ThreadShareOpenInBrowser).performClick();
        assertEquals("http://m.picboard.example/thread/monday-feelings-1/", nextStarted(thread).getDataString());
        thread.findViewById(R.id.ThreadShareInEmail).performClick();
        // The email intent is wrapped as EXTRA_INTENT inside the intent that is actually started.
        Intent send = nextStarted(thread).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Monday feelings", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://www.picboard.example/thread/monday-feelings-1/", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void newThreadsListOpensATappedThread() {
        ThreadListActivity list = openList("newthreads");
        assertEquals(context.getString(R.string.NewThreads), list.getTitle().toString());
        assertEquals(1, ThreadListActivity.MyAdapter.getCount());
        assertEquals("Monday feelings", ThreadListActivity.MyAdapter.getItem(0).getThreadTitle());

        ListView view = list.findViewById(R.id.ThreadListList);
        // The tapped row passes its thread's url as "threadurl", the same extra that openThread
        // uses.
        shadowOf(view).performItemClick(0);
        Intent open = nextStarted(list);
        assertEquals(ThreadActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("monday-feelings-1", open.getStringExtra("threadurl"));
    }

    @Test
    public void myThreadsAreThoseOfTheLoggedInUser() {
        // In mythreads mode, AppServer.threadList keeps only the threads whose user equals the id
        // sent. The seeded thread belongs to 7, so id 8 gets none and id 7 gets one.
        SessionStore.saveId(context, "8");
        openList("mythreads");
        assertEquals(0, ThreadListActivity.MyAdapter.getCount());
        SessionStore.saveId(context, "7");
        openList("mythreads");
        assertEquals(1, ThreadListActivity.MyAdapter.getCount());
    }

    @Test
    public void screensOpenAtOnceAndFillWhenTheServerAnswers() {
        Intent thread = new Intent().putExtra("threadurl", "monday-feelings-1");
        // setup() has to return while the server still holds its answers. The adapter count is
        // then polled until the data arrives.
        whileServerWaits(() -> Robolectric.buildActivity(ThreadActivity.class, thread).setup());
        waitFor(() -> ThreadActivity.MyAdapter.getCount() == 1);
        Intent list = new Intent().putExtra("mode", "newthreads");
        whileServerWaits(() -> Robolectric.buildActivity(ThreadListActivity.class, list).setup());
        waitFor(() -> ThreadListActivity.MyAdapter.getCount() == 1);
    }

    @Test
    public void unreachableServerIsReportedAndClosesTheDialogs() {
        // With the server stopped, requests fail. Both screens report DownloadError, and the
        // thread screen also finishes.
        server.stop();
        ThreadActivity thread = openThread("monday-feelings-1");
        assertEquals(string(R.string.DownloadError), lastToast());
        assertTrue(thread.isFinishing());
        // Clears the first toast so that the check below sees the list screen's own toast.
        ShadowToast.reset();
        openList("newthreads");
        assertEquals(string(R.string.DownloadError), lastToast());
    }

    @Test
    public void indentedAnswersReadTheSameAndTimesShowInTheDevicesZone() {
        // The server now puts a line break and two spaces between every pair of adjacent tags, so
        // parsing has to skip that whitespace.
        server.indented = true;
        TimeZone zone = TimeZone.getDefault();
        // Kolkata has a fixed offset of +05:30 with no daylight saving, so the expected time does
        // not vary.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // UTC+05:30
        try {
            assertEquals("Monday feelings", text(openThread("monday-feelings-1"), R.id.ThreadTitle));
            ThreadListActivity threads = openList("newthreads");
            assertEquals("Monday feelings", ThreadListActivity.MyAdapter.getItem(0).getThreadTitle());
            ListView view = threads.findViewById(R.id.ThreadListList);
            TextView created = view.getAdapter().getView(0, null, view).findViewById(R.id.ThreadListThreadCreated);
            // 1700002000 is 2023-11-14 22:46:40 UTC
            String day = android.text.format.DateFormat.getDateFormat(context).format(new Date(1700002000000L));
            // 22:46 UTC plus 5:30 is 04:16 on the following day. The day is formatted in the same
            // default zone, so it is that following date too.
            assertEquals(" " + day + " 04:16", created.getText().toString());
        } finally {
            // Puts the default zone back so that later tests are not affected.
            TimeZone.setDefault(zone);
        }
    }
}
