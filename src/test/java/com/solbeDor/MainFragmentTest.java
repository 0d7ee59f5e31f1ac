/*
 * Exercises the meme list of the main page: the front page and its stored copy, searches by
 * button, Enter key and popular words, paging on scroll, and the template list in rows of three.
 * Tests read the list through MainFragment's static MemeImages, which AppTest clears before each
 * test, and count rows through the ListView's adapter. Front page versions and popular words are
 * saved in SessionStore before startMenu, because the page reads them when it opens.
 */
package com.solbeDor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.solbeDor.Activities.MainFragment;
import com.solbeDor.Activities.SwipeMenu;
import com.solbeDor.Common.SessionStore;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The front page, the meme search and the template search. */
public class MainFragmentTest extends AppTest {

    /**
     * Ids in list order, newest first on the front page.
     */
    private static List<String> shownIds() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < MainFragment.MemeImages.size(); i++) ids.add(MainFragment.MemeImages.get(i).getId());
        return ids;
    }

    /**
     * The search field stays hidden until the switch button shows it, which is checked before
     * typing.
     */
    private static void search(SwipeMenu menu, String text) {
        menu.findViewById(R.id.SearchFieldSwitchButton).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.SearchFieldLayout).getVisibility());
        ((EditText) menu.findViewById(R.id.SearchField)).setText(text);
        menu.findViewById(R.id.SearchButton).performClick();
    }

    /**
     * Counts adapter rows, not memes: the template list puts three memes in a row.
     */
    private static int rows(SwipeMenu menu) {
        return ((ListView) menu.findViewById(R.id.MemeList)).getAdapter().getCount();
    }

    @Test
    public void frontPageComesFromTheServerWhenItsVersionIsNewerThenFromTheFile() {
        // A server version of 114 with no stored client version makes the page fetch the front
        // page, store it and record 114 as the client's version.
        SessionStore.saveServerFrontpageVersion(context, "114");
        SessionStore.savePopularSearches(context, "monday,coffee,cats,seal,kid,doge");
        SessionStore.savePopularTemplates(context, "Doge,Success Kid,Grumpy Cat");
        SwipeMenu menu = startMenu();
        assertEquals(9, MainFragment.MemeImages.size());
        assertEquals("114", shownIds().get(0));
        assertEquals(9, rows(menu));
        // With memes in, the faded background text goes and the popular words show, each comma
        // list filling its slots in order.
        assertEquals(View.GONE, menu.findViewById(R.id.FadedBackgroudImageTextLayout).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.PopularSearchesView).getVisibility());
        assertEquals("cats", ((TextView) menu.findViewById(R.id.PopularText3)).getText().toString());
        assertEquals("Grumpy Cat", ((TextView) menu.findViewById(R.id.PopularTemplatesText3)).getText().toString());
        SessionStore.restoreSession(context);
        assertEquals("114", SessionStore.getClientFrontpageVersion());

        server.stop(); // the stored front page is as new as the server's: no server needed
        // Clearing the static list makes the second start load the front page again instead of
        // keeping the first run's memes.
        MainFragment.MemeImages.clear();
        startMenu();
        assertEquals(9, MainFragment.MemeImages.size());
        assertEquals("114", shownIds().get(0));

        // a newer front page that can't be fetched leaves the stored one and its version
        long stored = context.getFileStreamPath("frontpage.xml").length();
        // 115 is newer than the stored 114, so the page turns to the stopped server and the fetch
        // fails.
        SessionStore.saveServerFrontpageVersion(context, "115");
        MainFragment.MemeImages.clear();
        Robolectric.buildActivity(SwipeMenu.class).setup();
        waitForList();
        SessionStore.restoreSession(context);
        assertEquals("114", SessionStore.getClientFrontpageVersion());
        // An equal length shows that the stored file was not emptied or partly rewritten by the
        // failed fetch.
        assertEquals(stored, context.getFileStreamPath("frontpage.xml").length());
    }

    @Test
    public void indentedAnswerListsTheSameMemes() {
        // The server indents its answer; parsing must ignore the whitespace and yield the same
        // nine ids in order.
        server.indented = true;
        startMenu();
        assertEquals(List.of("114", "113", "112", "111", "110", "109", "108", "107", "106"), shownIds());
    }

    @Test
    public void searchFindsMemesByTheirWordsAndByTheEnterKey() {
        SwipeMenu menu = startMenu();
        search(menu, "monday");
        waitForList();
        assertEquals(List.of("109", "102"), shownIds());
        // Search results hide the popular words.
        assertEquals(View.GONE, menu.findViewById(R.id.PopularSearchesView).getVisibility());

        EditText field = menu.findViewById(R.id.SearchField);
        field.setText("seal");
        // Only a key-down Enter is sent, and it runs the search as the button does.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitForList();
        assertEquals(List.of("113", "106"), shownIds());
    }

    @Test
    public void shortAndFruitlessSearchesSaySo() {
        SwipeMenu menu = startMenu();
        // Two characters are refused in the app, so the toast is read at once; the front page's
        // memes are cleared all the same.
        search(menu, "ab");
        assertEquals(string(R.string.SearchAtLeastThreeCharacters), lastToast());
        assertTrue(MainFragment.MemeImages.isEmpty());

        ((EditText) menu.findViewById(R.id.SearchField)).setText("zebra");
        // The field is still open from the first search, so the button alone runs it.
        menu.findViewById(R.id.SearchButton).performClick();
        waitForList();
        assertEquals(string(R.string.SearchNoResults), lastToast());
        assertTrue(MainFragment.MemeImages.isEmpty());
    }

    @Test
    public void popularSearchRunsThatSearch() {
        // Coffee comes first here, so PopularText1 runs a coffee search.
        SessionStore.savePopularSearches(context, "coffee,monday,cats,seal,kid,doge");
        SwipeMenu menu = startMenu();
        menu.findViewById(R.id.PopularText1).performClick();
        waitForList();
        assertEquals(List.of("109", "107"), shownIds());
    }

    @Test
    public void scrollingNearTheEndLoadsTheRest() {
        SwipeMenu menu = startMenu();
        ListView list = menu.findViewById(R.id.MemeList);
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // The arguments are first visible row 1, visible count 3 and total 9.
        scroll.onScroll(list, 1, 3, 9); // five rows past the visible ones remain
        // The next page brings five more memes, 14 in all, ending with 101, and the download
        // progress ends at 100.
        waitFor(() -> MainFragment.MemeImages.size() == 14);
        assertEquals("101", shownIds().get(13));
        assertEquals(100, MainFragment.DownloadProgressBarStatus);
    }

    @Test
    public void templateButtonListsEveryTemplateInThreeColumns() {
        SwipeMenu menu = startMenu();
        menu.findViewById(R.id.SearchTemplateButton).performClick();
        waitForList();
        assertEquals(List.of("1", "2", "3", "4", "5", "6", "7"), shownIds());
        assertEquals(3, rows(menu)); // the last row holds the seventh alone
        ListView list = menu.findViewById(R.id.MemeList);
        // Row 2 recycles row 0's view, so its second slot must be cleared rather than keep row 0's
        // bitmap.
        View last = list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list);
        assertNotNull(((BitmapDrawable) ((ImageView) last.findViewById(R.id.MemeImageView3_1)).getDrawable()).getBitmap());
        // An empty slot keeps its BitmapDrawable, but with a null bitmap.
        assertNull(((BitmapDrawable) ((ImageView) last.findViewById(R.id.MemeImageView3_2)).getDrawable()).getBitmap());
    }

    @Test
    public void popularTemplateSearchesTemplates() {
        // The second popular template, Success Kid, matches only template 1.
        SessionStore.savePopularTemplates(context, "Doge,Success Kid,Grumpy Cat");
        SwipeMenu menu = startMenu();
        menu.findViewById(R.id.PopularTemplatesText2).performClick();
        waitForList();
        assertEquals(List.of("1"), shownIds());
        // A template search leaves MainActivityState at 2.
        assertEquals("2", MainFragment.MainActivityState + "");
        ListView list = menu.findViewById(R.id.MemeList);
        list.getAdapter().getView(0, null, list).findViewById(R.id.MemeImageView3_2).performClick(); // an empty slot
        idle();
        // The idle gives the tap a chance to start an editor; none may start from the empty slot.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
