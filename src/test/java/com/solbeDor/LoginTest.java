/*
 * Checks the login page of SwipeMenu for the site's own login and for the Google section. The
 * chosen login mode is kept by SessionStore: the first test picks it with the radio group and
 * LoginSetButton, while the others save it before startMenu so that the page opens on that
 * section. A login's outcome is checked on screen, then in SessionStore after restoreSession
 * reloads what was saved.
 */
package com.solbeDor;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.facebook.Session;
import com.google.android.gms.common.SignInButton;
import com.solbeDor.Activities.SwipeMenu;
import com.solbeDor.Common.SessionStore;
import org.junit.Test;

/** The login page. */
public class LoginTest extends AppTest {

    /**
     * The check runs off the main thread, so callers wait for its toast rather than read it at
     * once.
     */
    private static void logInWith(SwipeMenu menu, String email, String password) {
        ((EditText) menu.findViewById(R.id.LoginUserEmailField)).setText(email);
        ((EditText) menu.findViewById(R.id.LoginUserPassField)).setText(password);
        menu.findViewById(R.id.LoginCheckLoginButton).performClick();
    }

    @Test
    public void solbedorLoginChecksTheUserAndKeepsIt() {
        SwipeMenu menu = startMenu();
        // The site's section stays hidden until a mode is set.
        assertEquals(View.GONE, menu.findViewById(R.id.LoginSolbeDorSection).getVisibility());
        ((RadioGroup) menu.findViewById(R.id.RadioGroupLogin)).check(R.id.RadioButtonSolbeDor);
        menu.findViewById(R.id.LoginSetButton).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.LoginSolbeDorSection).getVisibility());

        logInWith(menu, "ana@example.com", "secret1");
        waitForToast(string(R.string.LoginSuccessful));
        assertEquals("Ana", ((TextView) menu.findViewById(R.id.LoginScreenName)).getText().toString());
        assertTrue(Session.getActiveSession().isClosed());
        // After the reload, both the static getters and a new SessionStore instance read the
        // stored login.
        SessionStore.restoreSession(context);
        SessionStore session = new SessionStore();
        assertEquals("solbedor", SessionStore.getUserLoginMode());
        assertEquals("ana@example.com", session.getUserEmail());
        assertEquals("secret1", session.getUserPass());
        assertEquals("7", SessionStore.getUserId());
    }

    @Test
    public void wrongPasswordOrShortEmailCannotLogIn() {
        // Saving the mode first opens the page on the site's section with no radio step.
        SessionStore.saveLoginMode(context, "solbedor");
        SwipeMenu menu = startMenu();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.LoginSolbeDorSection).getVisibility());
        logInWith(menu, "ana@example.com", "wrong");
        waitForToast(string(R.string.UnableToLogin));

        // Clears the last toast so that the next check cannot pass on the one above.
        org.robolectric.shadows.ShadowToast.reset();
        logInWith(menu, "a@b", "secret1");
        // Read without waiting: a three-character email is refused in the app before any request,
        // so the toast is already there.
        assertEquals(string(R.string.UnableToLogin), lastToast());
        SessionStore.restoreSession(context);
        // Neither attempt stored a user id.
        assertEquals("", SessionStore.getUserId());
    }

    @Test
    public void loginDoesNotWaitForTheServerAndKeepsSpecialCharacters() {
        SessionStore.saveLoginMode(context, "solbedor");
        SwipeMenu menu = startMenu();
        // The click must return while the server holds its answer, and the plus sign, percent and
        // ampersand must reach the server unchanged for it to find the user.
        whileServerWaits(() -> logInWith(menu, "cem+news@example.com", "50% & more"));
        waitForToast(string(R.string.LoginSuccessful));
        assertEquals("Cem", ((TextView) menu.findViewById(R.id.LoginScreenName)).getText().toString());
    }

    @Test
    public void googleSectionSignsInThroughTheMenusClient() {
        SessionStore.saveLoginMode(context, "google");
        SwipeMenu menu = startMenu();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.LoginGoogleSection).getVisibility());
        SignInButton button = menu.findViewById(R.id.sign_in_button);
        assertEquals(string(R.string.SignIn), ((TextView) button.getChildAt(0)).getText().toString());

        // The click sets the menu's mSignInClicked flag and turns the label to Sign out.
        button.performClick();
        assertTrue(menu.mSignInClicked);
        assertEquals(string(R.string.SignOut), ((TextView) button.getChildAt(0)).getText().toString());
    }
}
