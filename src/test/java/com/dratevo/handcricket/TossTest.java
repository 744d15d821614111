/*
 * Robolectric tests of the toss screen. After odd or even is chosen and a number played, the
 * result dialog must show the total and tossData must record both plays and whether the user won.
 * The winner's first button must start Bat or Bowl for the first innings with the player count.
 * Further checks cover that parity alone decides the toss and that back returns to Home.
 */
package com.dratevo.handcricket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TossTest {

    /** Opens a toss for 4 players, picks odd or even, plays pick and returns the result dialog. */
    private AlertDialog toss(Toss toss, int choice, int pick) {
        // Lets the screen show its odd-or-even dialog before a button is pressed.
        Screens.idle();
        // The negative button chooses odd and the positive one chooses even.
        Screens.press(ShadowAlertDialog.getLatestAlertDialog(), choice);
        int bot = Screens.play(toss, pick);
        assertNotEquals(pick, bot);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        // The message opens with the sum: a pick of 2 against a bot's 5 gives "Total is: 7.".
        assertTrue(shadowOf(result).getMessage().toString().startsWith("Total is: " + (pick + bot) + "."));
        return result;
    }

    @Test
    public void tossResultStartsTheFirstInnings() {
        Toss toss = Robolectric.buildActivity(Toss.class, new Intent().putExtra("Players", 4)).setup().get();
        AlertDialog result = toss(toss, AlertDialog.BUTTON_NEGATIVE, 2);
        String message = shadowOf(result).getMessage().toString();
        SharedPreferences tossData = toss.getSharedPreferences("tossData", 0);
        assertEquals(2, tossData.getInt("userPlayed", 0));
        // Odd was chosen, so an odd total wins the toss.
        boolean won = (2 + tossData.getInt("botPlayed", 0)) % 2 == 1;
        assertEquals(won ? "yes" : "no", tossData.getString("userWonToss", ""));
        Screens.press(result, AlertDialog.BUTTON_NEGATIVE);
        Intent next = shadowOf(toss).getNextStartedActivity();
        // Bat is the winner's first button; a bot that bats first leaves the player bowling.
        Class<?> screen = message.contains("Bot selects to Bat first") ? Bowl.class : Bat.class;
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("inn", 0));
        assertEquals(4, next.getIntExtra("Players", 0));
        // The stored choice is the winner's: a won toss batted, and a lost one is batting when the
        // bot bats first and bowling when it bowls.
        assertEquals(won || screen == Bowl.class ? "batting" : "bowling", tossData.getString("tossWinnerSelects", ""));
    }

    @Test
    public void winnerFollowsTheChosenParity() {
        for (int i = 0; i < 12; i++) {
            // Odd rounds choose even and picks cycle 1 to 6, so each choice meets a variety of
            // totals.
            boolean even = i % 2 == 1;
            Toss toss = Robolectric.buildActivity(Toss.class).setup().get();
            AlertDialog result = toss(toss, even ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE, i % 6 + 1);
            // Splitting "Total is: 7." on spaces and dots gives "Total", "is:" and "7", so index 2
            // is the total.
            int total = Integer.parseInt(shadowOf(result).getMessage().toString().split("[ .]")[2]);
            // The toss is won exactly when the total's parity matches the choice.
            assertEquals((total % 2 == 0) == even, shadowOf(result).getMessage().toString().contains("You won the toss"));
        }
    }

    @Test
    public void backBringsHomeToTheFront() {
        Toss toss = Robolectric.buildActivity(Toss.class).setup().get();
        toss.onBackPressed();
        Intent home = shadowOf(toss).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        // Back brings the existing Home forward with this flag and also finishes the toss screen.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, home.getFlags());
        assertTrue(toss.isFinishing());
    }
}
