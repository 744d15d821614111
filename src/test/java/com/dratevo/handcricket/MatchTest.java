/*
 * Robolectric tests that drive the Bat and Bowl screens ball by ball, with picks cycling from 1 to
 * 6. They count runs, balls and wickets by the rules and compare them with the screens' dialogs,
 * the extras handed on and the plays saved in shared preferences. A first innings that ends with
 * two wickets must start the other screen with a target one more than its runs. A chase against 15
 * must end on Scorecard, with the winner given from the user's side. Back must ask before leaving
 * a match.
 */
package com.dratevo.handcricket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MatchTest {
    /**
     * Every pick and bot reply in the order played; firstInnings compares them with the JSON lists
     * the screen saved.
     */
    private final JSONArray userPlays = new JSONArray();
    private final JSONArray botPlays = new JSONArray();

    /**
     * Plays balls until the screen shows a result dialog, and returns the runs, balls and
     * wickets as the rules count them: a match of the two numbers is a wicket, any other ball
     * scores the batter's number.
     */
    private int[] playUntilDialog(Activity screen, boolean userBats) {
        int runs = 0, balls = 0, wickets = 0;
        while (ShadowAlertDialog.getLatestAlertDialog() == null) {
            // Picks run 1, 2, ... 6 and then start again at 1 on the seventh ball, so only the
            // bot's numbers vary between runs.
            int pick = balls % 6 + 1;
            int bot = Screens.play(screen, pick);
            userPlays.put(pick);
            botPlays.put(bot);
            balls++;
            if (bot != pick) {
                // The batter's number scores, so a user bowling 3 against a bot's 5 adds 5 to the
                // bot's runs.
                runs += userBats ? pick : bot;
            } else if (++wickets == 1) {
                assertEquals("Out! 1 wicket remaining.", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
            }
        }
        return new int[] { runs, balls, wickets };
    }

    /**
     * Two players a side, and a chase screen reads a target of 15 and a first innings of 9 balls
     * and 2 wickets, which chase then expects back unchanged among the scorecard extras.
     */
    private Intent start(int inn) {
        return new Intent().putExtra("inn", inn).putExtra("Players", 2).putExtra("runsToWin", 15)
                .putExtra("recordedBalls", 9).putExtra("wickets1", 2);
    }

    /** Plays a first innings to all out, continues, and checks what is handed to the chase. */
    private void firstInnings(Activity screen, boolean userBats, Class<?> chase, String prefs, String userKey, String botKey) {
        // Runs what the screen posted at start before any run button is tapped.
        Screens.idle();
        int[] innings = playUntilDialog(screen, userBats);
        assertEquals(2, innings[2]);
        // The total line's second field, split on spaces, is runs over wickets, such as "12/2"
        // after 12 runs.
        assertEquals(innings[0] + "/2", Screens.text(screen, R.id.totalRuns).split(" +")[1]);
        AlertDialog allOut = ShadowAlertDialog.getLatestAlertDialog();
        // The target is one more than the first innings: all out for 12 asks for 13.
        assertEquals("All out! " + (innings[0] + 1) + " runs needed to win.", shadowOf(allOut).getMessage().toString());
        // The negative button moves on to the chase, which must be the other screen.
        Screens.press(allOut, AlertDialog.BUTTON_NEGATIVE);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(chase.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("inn", 0));
        assertEquals(2, next.getIntExtra("Players", 0));
        assertEquals(innings[0] + 1, next.getIntExtra("runsToWin", 0));
        assertEquals(innings[1], next.getIntExtra("recordedBalls", 0));
        assertEquals(2, next.getIntExtra("wickets1", 0));
        // Each screen saves its plays as JSON arrays under its own preference file and keys, in
        // the order the balls were played.
        assertEquals(userPlays.toString(), screen.getSharedPreferences(prefs, 0).getString(userKey, ""));
        assertEquals(botPlays.toString(), screen.getSharedPreferences(prefs, 0).getString(botKey, ""));
    }

    /** Plays a chase against a target of 15 to its result and checks the scorecard's extras. */
    private void chase(Activity screen, boolean userBats) {
        Screens.idle();
        int[] innings = playUntilDialog(screen, userBats);
        // Against 15, reaching 15 wins (1), ending on 14 is a tie (0), and anything less loses
        // (-1).
        int result = innings[0] >= 15 ? 1 : innings[0] == 14 ? 0 : -1;
        Screens.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent card = shadowOf(screen).getNextStartedActivity();
        assertEquals(Scorecard.class.getName(), card.getComponent().getClassName());
        // whoWon is given from the user's side, so a bot chase flips the sign: a bot reaching 15
        // gives -1.
        assertEquals(userBats ? result : -result, card.getIntExtra("whoWon", 9));
        assertEquals(userBats ? 1 : -1, card.getIntExtra("inn2PlayedBy", 0));
        // The first innings extras are passed through from start as they came in.
        assertEquals(15, card.getIntExtra("1stRuns", 0));
        assertEquals(9, card.getIntExtra("1stBalls", 0));
        assertEquals(2, card.getIntExtra("wickets1", 0));
        assertEquals(innings[0], card.getIntExtra("2ndRuns", 0));
        assertEquals(innings[1], card.getIntExtra("2ndBalls", 0));
        assertEquals(innings[2], card.getIntExtra("wickets2", 0));
        assertEquals(2, card.getIntExtra("Players", 0));
    }

    @Test
    public void batFirstInningsHandsTheTargetToBowl() {
        firstInnings(Robolectric.buildActivity(Bat.class, start(1)).setup().get(), true, Bowl.class, "battingPref", "userBatKey", "compBatKey");
    }

    @Test
    public void bowlFirstInningsHandsTheTargetToBat() {
        firstInnings(Robolectric.buildActivity(Bowl.class, start(1)).setup().get(), false, Bat.class, "bowlingPref", "userBowlKey", "compBowlKey");
    }

    @Test
    public void batChaseEndsOnTheScorecard() {
        chase(Robolectric.buildActivity(Bat.class, start(2)).setup().get(), true);
    }

    @Test
    public void bowlChaseEndsOnTheScorecard() {
        chase(Robolectric.buildActivity(Bowl.class, start(2)).setup().get(), false);
    }

    @Test
    public void backAsksBeforeQuittingTheMatch() {
        // Each screen is checked with its own new activity, first declining the quit and then
        // accepting it.
        for (Class<? extends Activity> screen : new Class[] { Bat.class, Bowl.class }) {
            Activity match = Robolectric.buildActivity(screen, start(1)).setup().get();
            match.onBackPressed();
            AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Are you sure you want to quit the match? Your progress won't be saved.", shadowOf(quit).getMessage().toString());
            Screens.press(quit, AlertDialog.BUTTON_NEGATIVE);
            // The negative button keeps the match open, while the positive one finishes the
            // activity.
            assertFalse(match.isFinishing());
            match.onBackPressed();
            Screens.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
            assertTrue(match.isFinishing());
        }
    }
}
