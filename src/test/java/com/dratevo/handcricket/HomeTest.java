/*
 * Robolectric tests of the launcher screen. The package's launch intent must open Home, which
 * shows the all-zero best innings on a fresh database. The Play dialog turns the tapped list
 * position into a player count for Toss, and the Rules and About buttons start their own screens.
 */
package com.dratevo.handcricket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void launcherOpensHomeWithEmptyRecord() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dratevo.handcricket");
        // The launch intent names its activity only as a class name string, so the class is loaded
        // by name and narrowed to Activity before Robolectric can build it.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(screen, launch).setup().get();
        assertTrue(home instanceof Home);
        // On an empty table Home's resume creates the zero row, which reads back as 0 runs, 0
        // wickets and 0 moves.
        assertEquals("0/0 in 0 moves", Screens.text(home, R.id.best));
    }

    @Test
    public void playAsksThePlayerCountAndStartsToss() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        Screens.click(home, "Play");
        // Item 2 of the list "1" to "11" is "3", and Home adds one to the index, so Toss must
        // receive 3 players.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent toss = shadowOf(home).getNextStartedActivity();
        assertEquals(Toss.class.getName(), toss.getComponent().getClassName());
        assertEquals(3, toss.getIntExtra("Players", 0));
    }

    @Test
    public void rulesAndAboutStartTheirScreens() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        Screens.click(home, "Rules");
        assertEquals(Rules.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Screens.click(home, "About");
        assertEquals(AboutMe.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
