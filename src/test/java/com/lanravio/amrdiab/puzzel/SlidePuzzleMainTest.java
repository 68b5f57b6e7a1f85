/*
 * Tests the sliding puzzle screen against the local quiz server. It checks that only a tile beside
 * the empty cell moves, and that solving shows a message, adds a point and raises the player's
 * home total. It also checks that the starting shuffle is an unsolved but solvable order of the
 * nine pieces. Picasso is replaced before each test so that an image load left by an earlier test
 * cannot hold up this one. open builds the screen with the extras the list's adapter gives, then
 * steps the clock and looper until all nine tiles are on the board.
 */
package com.lanravio.amrdiab.puzzel;

import static com.lanravio.amrdiab.QuizServer.assertHomeTotal;
import static com.lanravio.amrdiab.QuizServer.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.amrdiab.QuizServer;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class SlidePuzzleMainTest {
    @ClassRule
    public static QuizServer server = new QuizServer();

    @Before
    public void newPicasso() throws ReflectiveOperationException {
        QuizServer.newPicasso();
    }

    /**
     * Opens the puzzle as the list's adapter does, and waits for its image.
     */
    static SlidePuzzleMain open(String image) throws Exception {
        // The example host is reached through the HTTP proxy that QuizServer sets, so the local
        // server serves the image.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidePuzzleMain.class)
                .putExtra("image", "http://quiz-api.example/challenge/files/" + image).putExtra("id", "1");
        final SlidePuzzleMain puzzle = Robolectric.buildActivity(SlidePuzzleMain.class, intent).setup().get();
        // Picasso hands its results on after a delay, on the host's clock.
        runUntil(() -> {
            // Without moving the clock on each check, Picasso's delayed result would never be
            // delivered and runUntil would time out.
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            // Nine children make the 3 by 3 board.
            return puzzle.board.getChildCount() == 9;
        });
        return puzzle;
    }

    @Test
    public void tilesBesideTheEmptyCellSlideAndSolvingScores() throws Exception {
        SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);
        // Storing player 5 makes the solve below post a score that the home total then reflects.
        login.edit().putInt("id", 5).commit();
        SlidePuzzleMain puzzle = open("puzzle1.png");
        int empty = puzzle.emptyCell();
        assertNull(((ImageView) puzzle.board.getChildAt(empty)).getDrawable());

        // For an empty cell at 1, 8 - empty gives 7, two rows below and not beside it.
        int far = (empty + 4) % 9 == empty - 1 ? 0 : 8 - empty;
        int[] before = puzzle.tiles.clone();
        puzzle.board.getChildAt(far).performClick();
        assertArrayEquals(before, puzzle.tiles);
        // This picks the left neighbour unless the empty cell is in the first column; for example,
        // empty 3 gives 4 and empty 5 gives 4.
        int beside = empty % 3 > 0 ? empty - 1 : empty + 1;
        puzzle.board.getChildAt(beside).performClick();
        assertEquals(beside, puzzle.emptyCell());
        // A slide swaps the two cells: the clicked piece moves into the old empty cell.
        assertEquals(before[beside], puzzle.tiles[empty]);

        // With 8 as the empty piece at index 7, clicking index 8 moves piece 7 left and leaves the
        // board in sorted order.
        puzzle.tiles = new int[] {0, 1, 2, 3, 4, 5, 6, 8, 7};
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        puzzle.board.getChildAt(8).performClick();
        assertTrue(puzzle.isSolved());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(" تم حل البازل ", message.getText().toString());
        assertEquals(1, puzzle.getSharedPreferences("point", 0).getInt("point", 0));
        // The home panel is read again until it shows this player's new total.
        assertHomeTotal("360");
    }

    @Test
    public void shuffleIsUnsolvedButSolvable() throws Exception {
        SlidePuzzleMain puzzle = open("puzzle2.png");
        assertFalse(puzzle.isSolved());
        int[] sorted = puzzle.tiles.clone();
        // Sorting shows that the shuffle is a permutation of 0 to 8, with no piece lost or
        // repeated.
        Arrays.sort(sorted);
        assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8}, sorted);
        // A 3 by 3 board can be solved when the pieces, empty left out, have an even number of
        // inversions.
        int inversions = 0;
        for (int i = 0; i < 9; i++) {
            for (int j = i + 1; j < 9; j++) {
                // Pairs involving 8, the empty cell, are skipped. For example, 1 before 0 counts
                // one inversion, an odd number, which gives a board that cannot be solved.
                if (puzzle.tiles[i] != 8 && puzzle.tiles[j] != 8 && puzzle.tiles[i] > puzzle.tiles[j]) {
                    inversions++;
                }
            }
        }
        assertEquals(0, inversions % 2);
    }
}
