/*
 * Checks the home screen under Robolectric against the local quiz server that the QuizServer class
 * rule starts. It checks that each game button starts the right screen with the right "val" extra.
 * It checks that the score panel shows a logged-in player's total and ranks, and hides without a
 * login. It also checks that a failed score request shows an error toast, and that back finishes
 * the screen while the interstitial appears only once its posted load has run. login stores the
 * player id and has to run before the activity is set up.
 */
package com.lanravio.amrdiab;

import static com.lanravio.amrdiab.QuizServer.runUntil;
import static com.lanravio.amrdiab.QuizServer.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanravio.amrdiab.Games.Puzzle;
import com.lanravio.amrdiab.Games.Question;
import com.lanravio.amrdiab.Games.Sound_activity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @ClassRule
    public static QuizServer server = new QuizServer();

    static void login(int id) {
        // commit() writes at once rather than in the background, so the id is stored before the
        // activity is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                .edit().putInt("id", id).commit();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // Each row holds a label, the screen that label must start and the "val" extra expected,
        // null where the intent carries none; both Sound_activity buttons are told apart only by
        // that extra.
        Object[][] buttons = {{"البازل", Puzzle.class, null}, {"اختبر معلوماتك", Question.class, null},
                {"السميعة", Sound_activity.class, "listen"}, {"كمل كلامه", Sound_activity.class, "complete"},
                {"نقاط مجانية", Ads_activty.class, null}};
        for (Object[] button : buttons) {
            withText(home, (String) button[0]).performClick();
            // Taking the next started intent removes it, so each pass sees only the intent its own
            // click started.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), started.getComponent().getClassName());
            assertEquals(button[2], started.getStringExtra("val"));
        }
    }

    @Test
    public void scorePanelShowsTheLoggedInPlayersTotalAndRanks() throws Exception {
        login(7);
        final MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, home.user_detail.getVisibility());
        // The score arrives over the network and is handed to the main looper, so a single idle
        // could check before it lands.
        runUntil(() -> home.score_user.getText().length() > 0);
        assertEquals("0", home.score_user.getText().toString());
        for (TextView rank : new TextView[] {home.ask_score, home.complete_score, home.listen_score}) {
            assertEquals("#1", rank.getText().toString());
        }
    }

    @Test
    public void scorePanelIsHiddenWithoutLogin() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // Running the posted work first lets the toast count catch any request made without a
        // login.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, home.user_detail.getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void unreachableServerShowsErrorToast() throws Exception {
        login(7);
        // Proxied HTTP traffic now goes to port 1 instead of the server, so the score request
        // fails. The finally block restores the server's port for later tests in this class.
        System.setProperty("http.proxyPort", "1");
        try {
            Robolectric.setupActivity(MainActivity.class);
            runUntil(() -> "Error Data".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("http.proxyPort", "" + server.port);
        }
    }

    @Test
    public void backShowsTheInterstitialOnceLoaded() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // The interstitial's load result is posted to the main looper, so nothing is shown before
        // it runs even though the activity is already finishing.
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals("interstitial shown", ShadowLog.getLogsForTag("Ads").get(0).msg);
    }
}
