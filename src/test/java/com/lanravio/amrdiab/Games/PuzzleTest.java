/*
 * Checks the puzzle list end to end against the QuizServer rule: three rows load, and tapping the
 * second row's image starts SlidePuzzleMain with that puzzle's image URL and id.
 */
package com.lanravio.amrdiab.Games;

import static com.lanravio.amrdiab.QuizServer.openFromHome;
import static com.lanravio.amrdiab.QuizServer.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lanravio.amrdiab.QuizServer;
import com.lanravio.amrdiab.R;
import com.lanravio.amrdiab.puzzel.SlidePuzzleMain;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {
    @ClassRule
    public static QuizServer server = new QuizServer();

    /**
     * Called before each test, unlike the server rule, which is set up once for the class.
     */
    @Before
    public void newPicasso() throws ReflectiveOperationException {
        QuizServer.newPicasso();
    }

    @Test
    public void listShowsEachPuzzleAndOpensTheTappedOne() throws Exception {
        Puzzle puzzle = openFromHome(Puzzle.class, "البازل");
        final RecyclerView list = puzzle.puzzle_list;
        // The rows arrive asynchronously, so the test waits for three laid-out children before
        // tapping.
        runUntil(() -> list.getChildCount() == 3);
        list.getChildAt(1).findViewById(R.id.productimage).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SlidePuzzleMain.class.getName(), started.getComponent().getClassName());
        assertEquals("http://quiz-api.example/challenge/files/puzzle2.png", started.getStringExtra("image"));
        // Row index 1 is the second item, and its id is passed as the string "2".
        assertEquals("2", started.getStringExtra("id"));
    }
}
