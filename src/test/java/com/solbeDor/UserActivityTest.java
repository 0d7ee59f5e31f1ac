/*
 * Robolectric tests of UserActivity. The spinner opens at the position equal to the stored
 * performance value ("1" gives position 1), and choosing position 2 saves "2". Save stores the
 * spinner and the tutorial box, then finishes; Cancel finishes and leaves the stored value
 * unchanged.
 */
package com.solbeDor;

import static org.junit.Assert.*;

import android.widget.CheckBox;
import android.widget.Spinner;
import com.solbeDor.Activities.UserActivity;
import com.solbeDor.Common.SessionStore;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The settings screen. */
public class UserActivityTest extends AppTest {

    @Test
    public void saveStoresThePerformanceAndTheTutorialBox() {
        SessionStore.savePerformance(context, "1");
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        Spinner performance = user.findViewById(R.id.UserPerformanceSpinner);
        assertEquals(1, performance.getSelectedItemPosition());
        assertTrue(((CheckBox) user.findViewById(R.id.UserShowTutorialCheck)).isChecked());

        performance.setSelection(2);
        idle(); // the spinner tells its choice from the main looper
        ((CheckBox) user.findViewById(R.id.UserShowTutorialCheck)).setChecked(false);
        user.findViewById(R.id.UserSaveButton).performClick();
        assertTrue(user.isFinishing());
        SessionStore.restoreSession(context);
        assertEquals("2", new SessionStore().getUserPerformance());
        assertEquals("hide", SessionStore.getShowTutorial());
    }

    @Test
    public void cancelLeavesTheSettings() {
        SessionStore.savePerformance(context, "1");
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        ((Spinner) user.findViewById(R.id.UserPerformanceSpinner)).setSelection(0);
        user.findViewById(R.id.UserCancelButton).performClick();
        assertTrue(user.isFinishing());
        SessionStore.restoreSession(context);
        assertEquals("1", new SessionStore().getUserPerformance());
    }
}
