package com.dratevo.handcricket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

/** What the tests do to the screens as a player would. */
final class Screens {
    static final int[] RUNS = { R.id.run1, R.id.run2, R.id.run3, R.id.run4, R.id.run5, R.id.run6 };

    /** Runs what the screen has posted, such as its 10 ms font task. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Presses a dialog's button; the dialog hands the click to its listener through the main looper. */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Taps the run button for pick and returns the bot's number, the last word of textView1. */
    static int play(Activity activity, int pick) {
        activity.findViewById(RUNS[pick - 1]).performClick();
        String[] words = text(activity, R.id.textView1).replace(".", "").split(" ");
        return Integer.parseInt(words[words.length - 1]);
    }

    /** Waits for Scorecard's mail task to end and fill the score lines. */
    static void finishSend(Scorecard scorecard) throws InterruptedException {
        for (int i = 0; i < 500 && text(scorecard, R.id.textView15).isEmpty(); i++) {
            idle();
            Thread.sleep(20);
        }
    }
}
