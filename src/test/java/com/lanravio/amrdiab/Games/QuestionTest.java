/*
 * Drives Question against the QuizServer rule. A wrong choice only warns, and a right one saves
 * level, score and the shared point count. A stored level resumes the game and ends it after the
 * last question.
 */
package com.lanravio.amrdiab.Games;

import static com.lanravio.amrdiab.QuizServer.assertHomeTotal;
import static com.lanravio.amrdiab.QuizServer.openFromHome;
import static com.lanravio.amrdiab.QuizServer.runUntil;
import static com.lanravio.amrdiab.QuizServer.withText;
import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.lanravio.amrdiab.QuizServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {
    @ClassRule
    public static QuizServer server = new QuizServer();

    /**
     * Mode 0 is MODE_PRIVATE, the mode the activities use, so the tests read and write the same
     * files.
     */
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    static Question open() throws Exception {
        final Question game = openFromHome(Question.class, "اختبر معلوماتك");
        // The list is set only when the fetch succeeds, so waiting for it makes sure the first
        // question is built.
        runUntil(() -> game.list != null);
        return game;
    }

    @Test
    public void rightChoiceScoresAndMovesOnWrongOneOnlyWarns() throws Exception {
        prefs("login").edit().putInt("id", 3).commit();
        Question game = open();
        assertEquals("ما اسم الاغنية التى تقول يا نور العين؟", game.question_text.getText().toString());
        assertEquals(3, game.choices.getChildCount());

        withText(game, "ميال").performClick();
        assertEquals("اجابة خاطئة", ShadowToast.getTextOfLatestToast());
        // A wrong choice changes no state, so level_pref stays 0.
        assertEquals(0, game.level_pref);

        withText(game, "نور العين").performClick();
        assertEquals("ما هى مدينة المطرب الاولى؟", game.question_text.getText().toString());
        assertEquals(1, prefs("Activity_ask").getInt("level", 0));
        assertEquals(1, prefs("Activity_ask").getInt("score", 0));
        assertEquals(1, prefs("point").getInt("point", 0));
        // One right answer from zero gives level 1, score 1 and point 1.
        assertHomeTotal("1");
    }

    @Test
    public void resumesAtTheStoredLevelAndEndsPastTheLast() throws Exception {
        prefs("Activity_ask").edit().putBoolean("activity_executed", true).putInt("level", 2).putInt("score", 2).commit();
        Question game = open();
        // Stored level 2 with the flag set resumes at the third question.
        assertEquals("كم عدد اغانى هذه المسابقة؟", game.question_text.getText().toString());
        withText(game, "ثلاث").performClick();
        assertEquals(3, prefs("Activity_ask").getInt("score", 0));
        // The right answer raises the level to 3, which equals the list's size, so show_question
        // shows the end dialog instead of a question.
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("انتظر مزيد من الاسئلة ", message.getText().toString());
    }
}
