/*
 * Robolectric checks of the two text screens: Rules takes its typeface from an asset font once its
 * posted task has run, and tapping the address shown on About starts a send intent that carries
 * that address.
 */
package com.dratevo.handcricket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesAndAboutTest {

    @Test
    public void rulesOpenInTheAssetFont() {
        Rules rules = Robolectric.buildActivity(Rules.class).setup().get();
        // The font is set by a posted task, so the main looper is run past it before any view is
        // read.
        Screens.idle();
        // textView2 is the last view that the font task sets.
        TextView last = (TextView) rules.findViewById(R.id.textView2);
        // The shadow typeface keeps the asset path it was made from as its family name, which
        // identifies the font.
        assertEquals("Fonts/DroidSerif-Regular.ttf", shadowOf(last.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void aboutAddressStartsAMailComposer() {
        AboutMe about = Robolectric.buildActivity(AboutMe.class).setup().get();
        Screens.idle();
        // The address shown must be the same one that the send intent carries below.
        assertEquals("contact@mail.example", Screens.text(about, R.id.textView11));
        // The device has a mail app that sends text, and a start that no app takes throws.
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(about.getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter sendsText = IntentFilter.create(Intent.ACTION_SEND, "text/plain");
        sendsText.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(about.getPackageManager()).addIntentFilterForActivity(mailApp, sendsText);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Tapping the address view is what starts the send; checkActivities makes the start fail
        // unless the mail app registered above accepts it.
        about.findViewById(R.id.textView11).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // EXTRA_EMAIL holds an array of recipients, here just the displayed address.
        assertArrayEquals(new String[] { "contact@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
