package com.solbeDor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.solbeDor.Activities.ThreadActivity;
import com.solbeDor.Activities.ThreadListActivity;
import com.solbeDor.Common.SessionStore;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 10 and 11: reading a thread and the thread lists. */
public class ThreadTest extends AppTest {

    private static ThreadActivity openThread(String url) {
        Intent intent = new Intent().putExtra("threadurl", url);
        return Robolectric.buildActivity(ThreadActivity.class, intent).setup().get();
    }

    private static ThreadListActivity openList(String mode) {
        Intent intent = new Intent().putExtra("mode", mode);
        return Robolectric.buildActivity(ThreadListActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void threadShowsItsPostsAndSharesItsAddress() {
        ThreadActivity thread = openThread("monday-feelings-1");
        assertEquals("Monday feelings", text(thread, R.id.ThreadTitle));
        assertEquals("Ana", text(thread, R.id.ThreadUserName));
        assertEquals(" | Posts: 1", text(thread, R.id.ThreadPosts));
        assertEquals(1, ThreadActivity.MyAdapter.getCount());
        assertEquals("102", ThreadActivity.MyAdapter.getItem(0).getMemeId());
        assertEquals(480, ThreadActivity.MyAdapter.getItem(0).getMemeImage().getWidth());

        thread.findViewById(R.id.ThreadShareOpenInBrowser).performClick();
        assertEquals("http://m.picboard.example/thread/monday-feelings-1/", nextStarted(thread).getDataString());
        thread.findViewById(R.id.ThreadShareInEmail).performClick();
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
        shadowOf(view).performItemClick(0);
        Intent open = nextStarted(list);
        assertEquals(ThreadActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("monday-feelings-1", open.getStringExtra("threadurl"));
    }

    @Test
    public void myThreadsAreThoseOfTheLoggedInUser() {
        SessionStore.saveId(context, "8");
        openList("mythreads");
        assertEquals(0, ThreadListActivity.MyAdapter.getCount());
        SessionStore.saveId(context, "7");
        openList("mythreads");
        assertEquals(1, ThreadListActivity.MyAdapter.getCount());
    }
}
