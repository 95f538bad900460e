/*
 * Builds the launcher login activity through its full start-up and walks its view tree
 * depth-first. It prints each visible text view that has text or a hint, as a quick look at the
 * first screen rather than as a check.
 */
package com.ralrolix.falcon.falconphys;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.login.MainActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app as Android does (FLCNApplication, then the launcher MainActivityLogin)
 * and prints the visible texts and controls of its first screen. README: "Start the app".
 */
@RunWith(RobolectricTestRunner.class)
public class FirstScreen {

    @Test
    public void print() {
        MainActivityLogin activity = Robolectric.buildActivity(MainActivityLogin.class).setup().get();
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible or gone view ends the walk at that point, so its children are not printed
        // either.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            String kind = view.getClass().getSimpleName();
            // Hints are shown only for editable fields: an empty field hinted Password prints its
            // class name, a colon, no text, then (Password).
            String hint = view instanceof EditText && t.getHint() != null ? " (" + t.getHint() + ")" : "";
            // Text views with neither text nor a hint, such as empty labels, are skipped.
            if (t.length() > 0 || hint.length() > 0)
                System.out.println(kind + ": " + t.getText() + hint);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
