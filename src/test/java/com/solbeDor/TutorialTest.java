/*
 * Robolectric tests that open TutorialActivity with a "finish" extra and move through its six
 * steps, checking the title text after each move. Steps change through the continue button, the
 * radio group, or a swipe made of a down and an up touch event. A finish value of 1 ends in
 * SwipeMenu; a value of 2 only closes the tutorial. In both cases the show-on-startup box is
 * saved, and it is read back after restoreSession.
 */
package com.solbeDor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.solbeDor.Activities.SwipeMenu;
import com.solbeDor.Activities.TutorialActivity;
import com.solbeDor.Common.SessionStore;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The tutorial's six steps and how it is left. */
public class TutorialTest extends AppTest {

    private TutorialActivity open(int finish) {
        Intent intent = new Intent(context, TutorialActivity.class).putExtra("finish", finish);
        return Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
    }

    private String title(TutorialActivity tutorial) {
        return ((TextView) tutorial.findViewById(R.id.TutorialTitleText)).getText().toString();
    }

    private void swipe(TutorialActivity tutorial, float from, float to) {
        // Both events share y = 100 and differ only in x. They are passed straight to the
        // activity's onTouchEvent, not dispatched through a view.
        tutorial.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 100, 0));
        tutorial.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 100, 0));
    }

    @Test
    public void continueStepsThroughToSwipeMenuAndSavesTheBox() {
        TutorialActivity tutorial = open(1);
        assertEquals(string(R.string.TutorialS1), title(tutorial));

        tutorial.findViewById(R.id.TutorialButtonContinue).performClick();
        assertEquals(string(R.string.TutorialS2), title(tutorial));
        ImageView menuIcon = tutorial.findViewById(R.id.TutorialTopMenuMenu);
        // Step 2 runs the animation on the menu icon.
        assertTrue(((AnimationDrawable) menuIcon.getBackground()).isRunning());
        // The radio group follows the current step: step 2 checks the second button.
        assertEquals(R.id.TutorialRadioButton2, ((RadioGroup) tutorial.findViewById(R.id.TutorialRadioGroup)).getCheckedRadioButtonId());
        // Four more clicks take the tutorial from step 2 to step 6.
        for (int step = 3; step <= 6; step++) tutorial.findViewById(R.id.TutorialButtonContinue).performClick();
        assertEquals(string(R.string.TutorialS6), title(tutorial));

        ((CheckBox) tutorial.findViewById(R.id.TutorialShowOnStartupCheckBox)).setChecked(false);
        // On the last step, continue leaves the tutorial. The unchecked box is saved as "hide".
        tutorial.findViewById(R.id.TutorialButtonContinue).performClick();
        assertEquals(SwipeMenu.class.getName(), nextStarted(tutorial).getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
        SessionStore.restoreSession(context);
        assertEquals("hide", SessionStore.getShowTutorial());
    }

    @Test
    public void radioButtonsAndSwipesMoveBetweenSteps() {
        TutorialActivity tutorial = open(1);
        ((RadioGroup) tutorial.findViewById(R.id.TutorialRadioGroup)).check(R.id.TutorialRadioButton5);
        // Checking a radio button jumps straight to its step.
        assertEquals(string(R.string.TutorialS5), title(tutorial));

        swipe(tutorial, 300, 100); // to the left: next step
        assertEquals(string(R.string.TutorialS6), title(tutorial));
        swipe(tutorial, 300, 100); // never past the last step
        assertEquals(string(R.string.TutorialS6), title(tutorial));
        swipe(tutorial, 100, 300); // to the right: the step before
        assertEquals(string(R.string.TutorialS5), title(tutorial));
        // A 200-pixel move counts as a swipe but a 30-pixel one does not, so the activity's
        // threshold lies somewhere in between.
        swipe(tutorial, 100, 130); // too short for a swipe
        assertEquals(string(R.string.TutorialS5), title(tutorial));
    }

    @Test
    public void skipFromTheMenusFaqOnlyCloses() {
        // Because "hide" is stored, the box starts unchecked.
        SessionStore.saveTutorial(context, "hide");
        TutorialActivity tutorial = open(2);
        CheckBox box = tutorial.findViewById(R.id.TutorialShowOnStartupCheckBox);
        assertFalse(box.isChecked());
        box.setChecked(true);

        tutorial.findViewById(R.id.TutorialButtonSkip).performClick();
        // Skip in mode 2 saves the box too, since "show" is stored afterwards, and starts no
        // activity.
        assertTrue(tutorial.isFinishing());
        assertNull(shadowOf(tutorial).getNextStartedActivity());
        SessionStore.restoreSession(context);
        assertEquals("show", SessionStore.getShowTutorial());
    }
}
