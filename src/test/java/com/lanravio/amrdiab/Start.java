package com.lanravio.amrdiab;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app: the quiz stand-in, then MainActivity from the manifest under Robolectric, and
 * prints the texts that the home screen shows. The README's start command runs it; it is not part
 * of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @ClassRule
    public static QuizServer server = new QuizServer();

    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        print(activity.getWindow().getDecorView());
    }

    static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
