/*
 * Stand-in for Google Play services' SignInButton, which no reachable registry serves:
 * a plain view holding the TextView whose text the login page sets.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SignInButton extends FrameLayout {

    /**
     * Play services also has a constructor taking only a Context; this stub lacks it.
     */
    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView text = new TextView(context);
        text.setText("Sign in");
        text.setTextColor(0xFFFFFFFF);
        text.setGravity(Gravity.CENTER);
        text.setPadding(24, 24, 24, 24);
        setBackgroundColor(0xFFDB4437);
        setClickable(true);
        addView(text);
    }
}
