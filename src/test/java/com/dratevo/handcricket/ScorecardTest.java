/*
 * Robolectric tests of the end-of-match screen. It must show both innings and the result, keep the
 * user's best innings in the Data table, and write the match to an Excel workbook on external
 * storage that is also mailed. Each test opens Scorecard with match extras and waits for its mail
 * task before reading the screen. The best innings is ranked by more runs, then fewer wickets,
 * then fewer balls. Only the last test runs a GreenMail SMTP server; in the others the send fails.
 */
package com.dratevo.handcricket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.StrictMode;
import android.os.strictmode.SqliteObjectLeakedViolation;
import android.os.strictmode.Violation;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScorecardTest {

    /** A finished match: the first innings scored runs1 (its extra is one more), the second runs2. */
    private Scorecard open(int runs1, int wickets1, int balls1, int runs2, int wickets2, int balls2, int whoWon, int inn2PlayedBy)
            throws InterruptedException {
        // For example, open(20, 2, 9, ...) passes 21 as 1stRuns, and the card then reads "20/2 in
        // 9 moves".
        Intent match = new Intent().putExtra("1stRuns", runs1 + 1).putExtra("wickets1", wickets1).putExtra("1stBalls", balls1)
                .putExtra("2ndRuns", runs2).putExtra("wickets2", wickets2).putExtra("2ndBalls", balls2)
                .putExtra("whoWon", whoWon).putExtra("inn2PlayedBy", inn2PlayedBy).putExtra("Players", 2);
        Scorecard scorecard = Robolectric.buildActivity(Scorecard.class, match).setup().get();
        Screens.finishSend(scorecard);
        return scorecard;
    }

    private static String best() {
        // Reads the record row through the application context, as Home does, opening and closing
        // its own connection for each check.
        Data entry = new Data(RuntimeEnvironment.getApplication());
        entry.open();
        String best = entry.getData();
        entry.close();
        return best;
    }

    /** Runs the finalizers of what is unreachable; a cursor left open reports itself there. */
    private static void collectGarbage() {
        // Several rounds, because an object found unreachable in one collection may only be
        // finalized in a later pass.
        for (int i = 0; i < 3; i++) {
            System.gc();
            System.runFinalization();
        }
    }

    private static HSSFWorkbook workbook(InputStream in) throws Exception {
        HSSFWorkbook workbook = new HSSFWorkbook(in);
        // The saved file and the mailed attachment must both have four sheets, with "Game winner:"
        // at the start of row 6 of the last sheet; callers then read the winner's name from row 7.
        assertEquals(4, workbook.getNumberOfSheets());
        assertEquals("Game winner:", workbook.getSheetAt(3).getRow(6).getCell(0).getStringCellValue());
        return workbook;
    }

    @Test
    public void scorecardShowsTheMatchRaisesTheBestAndLeaves() throws Exception {
        // No mail server listens in this test, so the send fails before the score lines fill.
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        // Home is paused and stopped as if covered by Scorecard, so that a later restart and
        // resume read the record again.
        home.pause().stop();
        Scorecard scorecard = open(20, 2, 9, 24, 1, 7, 1, 1);
        assertEquals("20/2 in 9 moves", Screens.text(scorecard, R.id.textView12));
        assertEquals("24/1 in 7 moves", Screens.text(scorecard, R.id.textView14));
        // inn2PlayedBy 1 puts the user second, and whoWon 1 reads as the user's win.
        assertEquals("You won the match", Screens.text(scorecard, R.id.textView15));
        // The user's 24/1 in 7 beats the zero record, so a toast reports the new best.
        assertEquals("Highscore updated to 24/1 in 7 moves", ShadowToast.getTextOfLatestToast());
        File file = new File(Environment.getExternalStorageDirectory(), "temp_file.xls");
        try (HSSFWorkbook written = workbook(new FileInputStream(file))) {
            assertEquals("User", written.getSheetAt(3).getRow(7).getCell(0).getStringCellValue());
            assertEquals("Computer", written.getSheetAt(3).getRow(1).getCell(0).getStringCellValue());
            // Row 1 lists the first innings side in column 0 and the second in column 2: with
            // inn2PlayedBy 1 the computer played first.
            assertEquals("User", written.getSheetAt(3).getRow(1).getCell(2).getStringCellValue());
        }

        Screens.click(scorecard, "Play again");
        Intent again = shadowOf(scorecard).getNextStartedActivity();
        assertEquals(Toss.class.getName(), again.getComponent().getClassName());
        assertEquals(2, again.getIntExtra("Players", 0));
        Screens.click(scorecard, "Home");
        Intent back = shadowOf(scorecard).getNextStartedActivity();
        assertEquals(Home.class.getName(), back.getComponent().getClassName());
        // The flag brings the existing Home forward instead of starting another one.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, back.getFlags());
        // Resuming the same Home runs its record read again, which now finds the new best.
        home.restart().start().resume();
        assertEquals("24/1 in 7 moves", Screens.text(home.get(), R.id.best));
    }

    @Test
    public void bestInningsNeedsMoreRunsThenFewerWicketsThenFewerBalls() throws Exception {
        // Home's first resume creates the zero row that every later update of the record needs.
        Robolectric.buildActivity(Home.class).setup();
        // Home's first read finds the table empty and throws; its cursor is collected before the watch.
        collectGarbage();
        List<Violation> leaks = new ArrayList<>();
        // Only leaked SQLite objects are collected; the executor runs each report inline on the
        // reporting thread, so the list is filled before it is read.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyListener(Runnable::run, v -> {
            if (v instanceof SqliteObjectLeakedViolation) leaks.add(v);
        }).build());
        // inn2PlayedBy -1 puts the user's innings first, so 20/3 in 12 replaces 0/0.
        open(20, 3, 12, 15, 2, 9, 1, -1);
        assertEquals("20/3 in 12 moves", best());
        // The user is second here: the same runs and wickets in 10 balls beat 12 balls.
        open(30, 1, 9, 20, 3, 10, 1, 1);
        assertEquals("20/3 in 10 moves", best());
        // Eleven balls, four wickets and 19 runs each lose to 20/3 in 10, so none of these three
        // replaces it.
        open(30, 1, 9, 20, 3, 11, 1, 1);
        open(30, 1, 9, 20, 4, 5, 1, 1);
        open(30, 1, 9, 19, 0, 5, 1, 1);
        assertEquals("20/3 in 10 moves", best());
        // Fewer wickets outrank more balls, so 20/2 in 30 replaces 20/3 in 10.
        open(30, 1, 9, 20, 2, 30, 1, 1);
        assertEquals("20/2 in 30 moves", best());
        // 21 runs beat 20 whatever the wickets; whoWon 0 is a draw, and one ball reads "move"
        // rather than "moves".
        Scorecard scorecard = open(21, 0, 1, 0, 1, 1, 0, -1);
        assertEquals("21/0 in 1 move", best());
        assertEquals("0/1 in 1 move", Screens.text(scorecard, R.id.textView14));
        assertEquals("Match draw", Screens.text(scorecard, R.id.textView15));
        collectGarbage();
        // A cursor or database left open by the screens would have been finalized by now and
        // reported as a leak.
        assertEquals("[]", leaks.toString());
        // The policy is global, so it is relaxed again before other tests run.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    @Test
    public void scorecardMailsTheMatchWorkbook() throws Exception {
        // A local GreenMail SMTP server on its test setup receives whatever Scorecard sends.
        GreenMail server = new GreenMail(ServerSetupTest.SMTP);
        // The stand-in for Gmail's server knows the account that Scorecard logs in with, whose
        // password is the mail.smtp.password setting.
        String setting = System.setProperty("mail.smtp.password", "set-by-this-test");
        server.setUser("stats@mailbox.example", "set-by-this-test");
        server.start();
        try {
            // whoWon -1 is a loss for the user, whose 30 the bot passes with 31 in the second
            // innings.
            Scorecard scorecard = open(30, 2, 12, 31, 0, 8, -1, -1);
            assertEquals("You lost the match", Screens.text(scorecard, R.id.textView15));
            // Waits up to five seconds for the single expected message.
            assertTrue(server.waitForIncomingEmail(5000, 1));
            MimeMessage mail = server.getReceivedMessages()[0];
            assertEquals("Hand Cricket Usage Statistics for AI game bot", mail.getSubject());
            assertEquals("stats@mailbox.example", mail.getFrom()[0].toString());
            assertEquals("stats@mailbox.example", mail.getAllRecipients()[0].toString());
            Multipart parts = (Multipart) mail.getContent();
            // GMailSender puts the text at index 0, ahead of the workbook attachment at 1.
            assertEquals("Usage Statistics", parts.getBodyPart(0).getContent());
            try (HSSFWorkbook sent = workbook(parts.getBodyPart(1).getInputStream())) {
                // The winner row names the computer, matching whoWon -1.
                assertEquals("Computer", sent.getSheetAt(3).getRow(7).getCell(0).getStringCellValue());
            }
        } finally {
            server.stop();
            System.setProperty("mail.smtp.password", setting);
        }
    }
}
