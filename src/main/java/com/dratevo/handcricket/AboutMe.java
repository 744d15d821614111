/*
 * Shows the about screen by loading its layout and then, on a short delay, giving several text
 * views a serif font loaded from the app's assets. The same delayed task underlines the contact
 * address and makes it tappable to open a mail composer with the recipient and a subject already
 * filled in. A fragment inflates a second layout into the container, but only when there is no
 * saved state.
 */
package com.dratevo.handcricket;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AboutMe extends ActionBarActivity {

	/**
	 * Set to 1 by a back press; onPause then calls finish() so the activity does not stay on the
	 * back stack.
	 */
	int wantToKill=0;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		wantToKill=1;
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(wantToKill==1)
			finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_me);
		// Runs the font and link setup on the main thread about 10 ms later, after onCreate has
		// returned.
		mHandler.postDelayed(mUpdateUITimerTask, 10);
		// On recreation the fragment manager restores the existing fragment, so adding another
		// would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	private final Runnable mUpdateUITimerTask = new Runnable() {
		public void run() {
			Typeface tf=Typeface.createFromAsset(getAssets(),"Fonts/DroidSerif-Regular.ttf");
			TextView tv=(TextView) findViewById(R.id.textView6);
			tv.setTypeface(tf);
			TextView tv1=(TextView) findViewById(R.id.textView8);
			tv1.setTypeface(tf);
			TextView tv2=(TextView) findViewById(R.id.textView12);
			tv2.setTypeface(tf);
			TextView tv3=(TextView) findViewById(R.id.textView9);
			tv3.setTypeface(tf);
			TextView tv4=(TextView) findViewById(R.id.textView11);
			// Wrapping the address in u tags makes Html.fromHtml return underlined text, which
			// marks it as a link.
			String html="<html><body><u>contact@mail.example</u></body></html>";
			tv4.setText(Html.fromHtml(html));
			tv4.setTypeface(tf);
			TextView tv5=(TextView) findViewById(R.id.textView4);
			tv5.setTypeface(tf);
			TextView tv6=(TextView) findViewById(R.id.textView10);
			tv6.setTypeface(tf);
			//Tapping the address opens a mail composer.
			sendMail = (TextView) findViewById(R.id.textView11);
			sendMail.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String msg = "";
					String to = "contact@mail.example";
					String sub = "Hand Cricket app feedback. (Please state your phone model here.)";
					// EXTRA_EMAIL expects an array of recipients, not a single string.
					String emailaddress[] = {to};
					final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,emailaddress);
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sub);
					emailIntent.setType("text/plain");
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
					startActivity(emailIntent);
				}
			});
		}
	};

	private final Handler mHandler = new Handler();

	/**
	 * Stays null until mUpdateUITimerTask has run.
	 */
	TextView sendMail;

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_about_me, container, false);
			return rootView;
		}
	}

}
