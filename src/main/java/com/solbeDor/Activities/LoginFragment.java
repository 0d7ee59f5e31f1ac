/*
 * Login settings screen that lets the user pick a login mode (facebook, google or solbedor) with a
 * radio group and shows only that mode's section. On creation it restores the SessionStore to
 * preselect the stored mode, prefill the stored credentials and show the user name. The
 * check-login button sends email and password to the server asynchronously, parses an "id|name"
 * reply and saves the user in SessionStore when the id is not "0". Google sign-in and sign-out go
 * through the host activity's mGoogleApiClient, and every cast assumes that host is a SwipeMenu.
 * GoogleSignout records which action the Google button currently offers; it is set when the view
 * is created and flipped by the button's click handler.
 */
package com.solbeDor.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.google.android.gms.common.SignInButton;
import com.solbeDor.Common.AsyncResponse;
import com.solbeDor.Common.CommonClass;
import com.solbeDor.Common.DownloadXML;
import com.solbeDor.Common.SessionStore;
import com.solbeDor.R;

import java.util.StringTokenizer;

public class LoginFragment extends Fragment {
    /**
     * True while the Google button reads Sign Out; the click handler disconnects only when it is
     * set.
     */
    public boolean GoogleSignout = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View fragmentview = inflater.inflate(R.layout.fragment_login, container, false);

        // All three sections start hidden and only SwitchVisibility reveals one, so with no stored
        // mode none of them shows.
        LinearLayout FacebookSection = (LinearLayout) fragmentview.findViewById(R.id.LoginFacebookSection);
        FacebookSection.setVisibility(View.GONE);

        LinearLayout GoogleSection = (LinearLayout) fragmentview.findViewById(R.id.LoginGoogleSection);
        GoogleSection.setVisibility(View.GONE);

        LinearLayout SolbeDorSection = (LinearLayout) fragmentview.findViewById(R.id.LoginSolbeDorSection);
        SolbeDorSection.setVisibility(View.GONE);

        final SessionStore MySession = new SessionStore();
        MySession.restoreSession(getActivity());

        RadioGroup radioGroup = (RadioGroup) fragmentview.findViewById(R.id.RadioGroupLogin);
        EditText MyUserEmailField = (EditText) fragmentview.findViewById(R.id.LoginUserEmailField);
        EditText MyUserPassField = (EditText) fragmentview.findViewById(R.id.LoginUserPassField);

        // These strings must match the ones the set button saves: "facebook", "google" and
        // "solbedor".
        if (MySession.getUserLoginMode().equals("facebook")) {
            radioGroup.check(R.id.RadioButtonFacebook);
            SwitchVisibility(MySession.getUserLoginMode(), fragmentview);

        }

        if (MySession.getUserLoginMode().equals("google")) {
            radioGroup.check(R.id.RadioButtonGoogle);
            SwitchVisibility(MySession.getUserLoginMode(), fragmentview);

            final SignInButton mySignInButton = (SignInButton) fragmentview.findViewById(R.id.sign_in_button);

            // A connection in progress counts as signed in, so the label reads Sign Out whenever
            // the client is connected or connecting.
            if (!((SwipeMenu) getActivity()).mGoogleApiClient.isConnected() && ((SwipeMenu) getActivity()).mGoogleApiClient.isConnecting() == false) {
                setGooglePlusButtonText(mySignInButton, getString(R.string.SignIn));
                GoogleSignout = false;
            } else {
                setGooglePlusButtonText(mySignInButton, getString(R.string.SignOut));
                GoogleSignout = true;
            }

        }

        if (MySession.getUserLoginMode().equals("solbedor")) {
            radioGroup.check(R.id.RadioButtonSolbeDor);
            SwitchVisibility(MySession.getUserLoginMode(), fragmentview);
            MyUserEmailField.setText(MySession.getUserEmail());
            MyUserPassField.setText(MySession.getUserPass());
        }

        // The name is shown only when it is longer than one character; otherwise the layout's own
        // text stays.
        if (MySession.getUserName().length() > 1) {
            TextView LoginScreenName = (TextView) fragmentview.findViewById(R.id.LoginScreenName);
            LoginScreenName.setText(MySession.getUserName());
        }

        Button myCheckLoginButton = (Button) fragmentview.findViewById(R.id.LoginCheckLoginButton);
        myCheckLoginButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                final EditText UserEmail = (EditText) fragmentview.findViewById(R.id.LoginUserEmailField);
                final EditText UserPass = (EditText) fragmentview.findViewById(R.id.LoginUserPassField);

                SessionStore MySession = new SessionStore();
                SessionStore.restoreSession(getActivity().getApplicationContext());
                // The stored performance value is sent in the login URL together with the app
                // version.
                String lsPerformance = MySession.getUserPerformance();

                // The email must be longer than 3 characters and the password non-empty, so "a@b"
                // is rejected without any request.
                if (UserEmail.getText().length() > 3 && UserPass.getText().length() > 0) {
                    DownloadXML MyDownloadXML = new DownloadXML(getActivity());
                    String[] DownloadParams = {CommonClass.CreateMobileLoginUrl(UserEmail.getText().toString(), UserPass.getText().toString(), getResources().getString(R.string.AppVersion), lsPerformance),
                            "checklogin"};

                    MyDownloadXML.delegate = new AsyncResponse() { public void processFinish(String lsUserData) {
                        // An empty reply means the download failed, not that the credentials were
                        // wrong.
                        if (lsUserData.length() == 0) {
                            CommonClass.ErrorMessage(getActivity(), getString(R.string.DownloadError));
                            return;
                        }

                        // user data comes back as "id|name"
                        StringTokenizer tokens = new StringTokenizer(lsUserData, "|");
                        // A reply of "5|Ann" gives lsId "5" and lsName "Ann". The reply must hold
                        // two tokens, because the second nextToken needs a second one.
                        String lsId = tokens.nextToken();
                        String lsName = tokens.nextToken();

                        // The server signals rejected credentials with id "0", compared after
                        // trimming; any other id is a successful login.
                        if (lsId.trim().equals("0") == false) {
                            // Password comes before email in this call; the name and id are stored
                            // separately afterwards.
                            SessionStore.saveUserSession(getActivity().getApplicationContext(), UserPass.getText().toString(), UserEmail.getText().toString());
                            SessionStore.saveName(getActivity().getApplicationContext(), lsName);
                            SessionStore.saveId(getActivity().getApplicationContext(), lsId);

                            CommonClass.ErrorMessage(getActivity().getApplicationContext(), getString(R.string.LoginSuccessful));
                            ((TextView) fragmentview.findViewById(R.id.LoginScreenName)).setText(lsName);
                            // The active Facebook session's token is cleared once an account login
                            // succeeds.
                            Session.getActiveSession().closeAndClearTokenInformation();
                        } else {
                            CommonClass.ErrorMessage(getActivity().getApplicationContext(), getString(R.string.UnableToLogin));
                        }
                    }};
                    MyDownloadXML.Timeout = 15;
                    MyDownloadXML.execute(DownloadParams);
                } else {
                    CommonClass.ErrorMessage(getActivity(), getString(R.string.UnableToLogin));
                }
            }
        });

        Button mySetButton = (Button) fragmentview.findViewById(R.id.LoginSetButton);
        // Once any mode has been stored, the button's label changes to ChangeLoginMode.
        if (SessionStore.getUserLoginMode().length() > 0) {
            mySetButton.setText(R.string.ChangeLoginMode);
        }
        Button myCancelButton = (Button) fragmentview.findViewById(R.id.LoginCancelButton);
        myCancelButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                ((SwipeMenu) getActivity()).setCurrentPagerItem(1);
            }
        });

        mySetButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                RadioGroup radioGroup = (RadioGroup) fragmentview.findViewById(R.id.RadioGroupLogin);

                int selectedId = radioGroup.getCheckedRadioButtonId();

                // Only the three known ids set LoginMode. Any other id leaves it empty, and the
                // empty string is still saved below.
                if (selectedId != 0) {
                    String LoginMode = "";
                    switch (selectedId) {
                        case R.id.RadioButtonFacebook:

                            LoginMode = "facebook";
                            SwitchVisibility(LoginMode, fragmentview);

                            break;
                        case R.id.RadioButtonGoogle:

                            LoginMode = "google";
                            SwitchVisibility(LoginMode, fragmentview);

                            break;
                        case R.id.RadioButtonSolbeDor:
                            LoginMode = "solbedor";
                            SwitchVisibility(LoginMode, fragmentview);

                            break;
                    }
                    SessionStore MySession = new SessionStore();
                    // The saved mode is what onCreateView reads the next time the screen opens.
                    MySession.saveLoginMode(getActivity(), LoginMode);
                }
            }
        });


        View signInButton = fragmentview.findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.sign_in_button) {
                    // Neither connected nor connecting: the label flips to Sign Out before the
                    // outcome is known, and the host's resolveSignInError starts sign-in with
                    // mSignInClicked set.
                    if (!((SwipeMenu) getActivity()).mGoogleApiClient.isConnecting() && !((SwipeMenu) getActivity()).mGoogleApiClient.isConnected()) {
                        setGooglePlusButtonText((SignInButton) v, getString(R.string.SignOut));
                        ((SwipeMenu) getActivity()).mSignInClicked = true;
                        ((SwipeMenu) getActivity()).resolveSignInError();
                    }

                    // Sign-out happens only when the client is connected and GoogleSignout says
                    // the button was offering Sign Out; the label then goes back to Sign In.
                    if (((SwipeMenu) getActivity()).mGoogleApiClient.isConnected()) {
                        if (GoogleSignout) {
                            GoogleSignout = false;
                            ((SwipeMenu) getActivity()).mGoogleApiClient.disconnect();
                            setGooglePlusButtonText((SignInButton) v, getString(R.string.SignIn));
                        }
                    }

                }
            }
        });

        return fragmentview;
    }

    /**
     * SignInButton exposes no text setter, so this sets the text of its first child TextView and
     * stops. If it has no TextView child, nothing changes.
     */
    public void setGooglePlusButtonText(SignInButton signInButton, String buttonText) {
        // Find the TextView that is inside of the SignInButton and set its text
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(buttonText);
                return;
            }
        }
    }

    /**
     * Shows the section for the given mode and hides the other two. Any other string, including
     * "", leaves all three as they were.
     */
    private void SwitchVisibility(String lsLoginMode, View fragmentview) {
        LinearLayout FacebookSection = (LinearLayout) fragmentview.findViewById(R.id.LoginFacebookSection);
        LinearLayout GoogleSection = (LinearLayout) fragmentview.findViewById(R.id.LoginGoogleSection);
        LinearLayout SolbeDorSection = (LinearLayout) fragmentview.findViewById(R.id.LoginSolbeDorSection);

        if (lsLoginMode.equals("facebook")) {
            FacebookSection.setVisibility(View.VISIBLE);
            GoogleSection.setVisibility(View.GONE);
            SolbeDorSection.setVisibility(View.GONE);

        }
        if (lsLoginMode.equals("google")) {
            FacebookSection.setVisibility(View.GONE);
            GoogleSection.setVisibility(View.VISIBLE);
            SolbeDorSection.setVisibility(View.GONE);

        }
        if (lsLoginMode.equals("solbedor")) {
            FacebookSection.setVisibility(View.GONE);
            GoogleSection.setVisibility(View.GONE);
            SolbeDorSection.setVisibility(View.VISIBLE);

        }
    }
}
