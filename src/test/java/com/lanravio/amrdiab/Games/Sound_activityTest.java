/*
 * Tests Sound_activity in both modes it is opened with from the home screen, each with its own
 * preferences, against the QuizServer rule. The tests cover answering by letters, scoring and
 * levels, slots for long and multi-word answers, a song that fails to load, the end of the list,
 * paid moves to the next or previous question, and the warning on back. The helpers play the song
 * on Robolectric's fake media player and clock, and find letter buttons by their text.
 */
package com.lanravio.amrdiab.Games;

import static com.lanravio.amrdiab.QuizServer.assertHomeTotal;
import static com.lanravio.amrdiab.QuizServer.openFromHome;
import static com.lanravio.amrdiab.QuizServer.runUntil;
import static com.lanravio.amrdiab.QuizServer.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.amrdiab.QuizServer;
import com.lanravio.amrdiab.R;

import java.io.IOException;
import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class Sound_activityTest {
    @ClassRule
    public static QuizServer server = new QuizServer();

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    static Sound_activity open(String label) throws Exception {
        final Sound_activity game = openFromHome(Sound_activity.class, label);
        // Waits for the fetch to set sound_url, which play registers as media.
        runUntil(() -> game.sound_url != null);
        return game;
    }

    /**
     * Presses play, with the song registered as the host's media, and lets the timer run 2 s.
     */
    static void play(final Sound_activity game) throws Exception {
        // The song is given a length of 60000 ms and no preparation delay, so preparing it
        // completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(game.sound_url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        game.findViewById(R.id.ButtonTestPlayPause).performClick();
        runUntil(() -> {
            // Each wait step moves the fake clock 200 ms, so about 10 steps reach the 2 seconds.
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            return game.getTime() >= 2;
        });
    }

    static Button letter(Sound_activity game, char c) {
        for (LinearLayout line : game.letter_line) {
            for (int i = 0; i < line.getChildCount(); i++) {
                Button b = (Button) line.getChildAt(i);
                // Only visible buttons count, so a letter already moved into a slot is skipped and
                // another button with the same letter is found.
                if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals("" + c)) {
                    return b;
                }
            }
        }
        throw new AssertionError("no letter " + c);
    }

    static void tapLetters(Sound_activity game, String answer) {
        // Answer slots have no place for '_', so it is dropped before tapping: "تملي_معاك" becomes
        // eight taps.
        for (char c : answer.replace("_", "").toCharArray()) {
            letter(game, c).performClick();
        }
    }

    /**
     * Taps count shown letters that are not in the answer.
     */
    static void tapWrongLetters(Sound_activity game, int count) {
        for (LinearLayout line : game.letter_line) {
            for (int i = 0; i < line.getChildCount() && count > 0; i++) {
                Button b = (Button) line.getChildAt(i);
                // isShown also needs every parent to be visible; a letter whose text appears
                // anywhere in sound_name is never tapped.
                if (b.isShown() && !game.sound_name.contains(b.getText())) {
                    b.performClick();
                    count--;
                }
            }
        }
    }

    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Presses the dialog's positive button, whose listener runs from the main looper.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    void rightAnswerScoresAndLoadsTheNextQuestion(int player, String label, String pref_name, String first,
                                                   final String next) throws Exception {
        prefs("login").edit().putInt("id", player).commit();
        prefs("point").edit().putInt("point", 3).commit();
        final Sound_activity game = open(label);
        assertEquals(first, game.sound_name);
        play(game);
        // Uses the same elapsed time the game uses: 2 s gives 3600 / 2 = 1800.
        int score = 3600 / game.getTime();
        tapLetters(game, first);

        Dialog right = ShadowDialog.getLatestDialog();
        assertEquals(" اجابة صحيحة ", ((TextView) right.findViewById(R.id.text)).getText().toString());
        // The 3 points stored before opening become 4.
        assertEquals(4, prefs("point").getInt("point", 0));
        assertEquals(1, prefs(pref_name).getInt("level", 0));
        assertEquals(score, prefs(pref_name).getInt("score", 0));
        right.findViewById(R.id.dialogButtonOK).performClick();
        // OK loads the next song asynchronously, so the test waits until its name replaces the
        // first one.
        runUntil(() -> next.equals(game.sound_name));

        assertHomeTotal("" + score);
        // The new song's sound_url must also play.
        play(game);
    }

    @Test
    public void listenRightAnswerScoresAndLoadsTheNextSong() throws Exception {
        rightAnswerScoresAndLoadsTheNextQuestion(11, "السميعة", "Activity_listen", "قمرين", "تملي_معاك");
    }

    @Test
    public void completeRightAnswerScoresAndLoadsTheNextSong() throws Exception {
        rightAnswerScoresAndLoadsTheNextQuestion(12, "كمل كلامه", "Activity_complete", "حبيبي", "نور_العين");
    }

    @Test
    public void lettersWaitForTheSongAndSlotsGiveThemBack() throws Exception {
        Sound_activity game = open("السميعة");
        Button first = letter(game, 'ق');
        first.performClick();
        // Before play, a letter tap only opens this dialog and fills no slot.
        assertEquals("Play Song First", dialogMessage());
        assertEquals(0, game.letters_in_answer);

        play(game);
        first.performClick();
        // The first letter goes to the slot at position 1.
        Button slot = game.findButtonByPos(game.answer_line, 1);
        assertEquals("ق", slot.getText().toString());
        assertFalse(first.isShown());
        // Tapping a filled slot empties it, shows the letter button again and brings the count
        // back to 0.
        slot.performClick();
        assertEquals("", slot.getText().toString());
        assertTrue(first.isShown());
        assertEquals(0, game.letters_in_answer);
    }

    @Test
    public void fullWrongAnswerShowsTheToastOnly() throws Exception {
        Sound_activity game = open("السميعة");
        play(game);
        // "قمرين" has five letters, so five wrong taps fill every slot and trigger the check,
        // which shows check_toast and stores no level.
        tapWrongLetters(game, 5);
        assertSame(game.check_toast, ShadowToast.getLatestToast());
        assertFalse(prefs("Activity_listen").contains("level"));
    }

    @Test
    public void twoWordAnswerLeavesOutTheUnderscore() throws Exception {
        prefs("Activity_listen").edit().putBoolean("activity_executed", true).putInt("level", 1).commit();
        Sound_activity game = open("السميعة");
        assertEquals("تملي_معاك", game.sound_name);
        // Eight slots over the first two answer lines: the four letters of each word, with no slot
        // for '_'.
        assertEquals(8, game.answer_line[0].getChildCount() + game.answer_line[1].getChildCount());
        play(game);
        tapLetters(game, game.sound_name);
        assertEquals(2, prefs("Activity_listen").getInt("level", 0));

        // The new level's slots are full after 8 letters: a ninth stays where it is.
        tapWrongLetters(game, 9);
        assertEquals(8, game.letters_in_answer);
    }

    @Test
    public void longAnswersLoad() throws Exception {
        // Four words that need a fourth line: the last ones go on the third.
        prefs("Activity_listen").edit().putBoolean("activity_executed", true).putInt("level", 3).commit();
        Sound_activity game = open("السميعة");
        assertEquals("قلبي_معاك_دايما_حبيبي", game.sound_name);
        // The last two words, five letters each, share the third line: 5 + 5 = 10 slots.
        assertEquals(10, game.answer_line[2].getChildCount());

        // 22 letters, more than the 21 letter buttons.
        prefs("Activity_listen").edit().putInt("level", 4).commit();
        game = open("السميعة");
        assertEquals(8, game.answer_line[0].getChildCount());
        assertEquals(7, game.letter_line[2].getChildCount());
    }

    @Test
    public void songThatFailsToLoadGivesThePlayButtonBack() throws Exception {
        final Sound_activity game = open("السميعة");
        // Registering an IOException for the URL makes preparing the song fail.
        ShadowMediaPlayer.addException(DataSource.toDataSource(game.sound_url), new IOException("no song"));
        final View button = game.findViewById(R.id.ButtonTestPlayPause);
        button.performClick();
        // The play button comes back only after the failure is handled, so the test waits for it.
        runUntil(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, game.loading_bar_music.getVisibility());
        assertFalse(game.playing);
    }

    @Test
    public void pastTheLastSongTheEndDialogShows() throws Exception {
        // Level 3 is past the complete game's last song, so there is no sound_url to wait for, and
        // the test waits for the dialog instead.
        prefs("Activity_complete").edit().putBoolean("activity_executed", true).putInt("level", 3).commit();
        final Sound_activity game = openFromHome(Sound_activity.class, "كمل كلامه");
        runUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("انتظر مزيد من الاسئلة ", dialogMessage());
    }

    @Test
    public void nextAndPreviousCostPointsAndMoveTheLevel() throws Exception {
        prefs("point").edit().putInt("point", 12).commit();
        final Sound_activity game = open("السميعة");
        withText(game, "السؤال السابق").performClick();
        confirm();
        // At level 0 with 12 points, going back reports too few points rather than the level
        // limit, so the point check comes first.
        assertEquals("لا يوجد نقط كافيه للسؤال التالى", ShadowToast.getTextOfLatestToast());

        withText(game, "السؤال التالى").performClick();
        confirm();
        // Next costs 10: 12 - 10 = 2, and the level moves to 1.
        assertEquals(2, prefs("point").getInt("point", 0));
        assertEquals(1, prefs("Activity_listen").getInt("level", 0));
        runUntil(() -> "تملي_معاك".equals(game.sound_name));

        withText(game, "السؤال التالى").performClick();
        confirm();
        // With 2 points left, the next move is refused.
        assertEquals("لا يوجد نقط كافيه للسوال التالى", ShadowToast.getTextOfLatestToast());

        prefs("point").edit().putInt("point", 20).commit();
        withText(game, "السؤال السابق").performClick();
        confirm();
        // Previous costs 15: 20 - 15 = 5, and the level returns to 0.
        assertEquals(5, prefs("point").getInt("point", 0));
        assertEquals(0, prefs("Activity_listen").getInt("level", 0));
        runUntil(() -> "قمرين".equals(game.sound_name));

        prefs("point").edit().putInt("point", 20).commit();
        withText(game, "السؤال السابق").performClick();
        confirm();
        // With enough points at level 0, previous is refused and no points are taken.
        assertEquals(" لا يمكنك الرجوع فى المستوى الحالى ", ShadowToast.getTextOfLatestToast());
        assertEquals(20, prefs("point").getInt("point", 0));
    }

    @Test
    public void backWhileTheTimerRunsAsksFirst() throws Exception {
        Sound_activity game = open("السميعة");
        play(game);
        game.onBackPressed();
        // While the timer runs, back only opens this warning and does not finish the activity.
        assertEquals("خروجك سيؤثر بالسلب على نتيجتك ", dialogMessage());
        assertFalse(game.isFinishing());
    }
}
