/*
 * Shows the static rules layout and sets the DroidSerif font on its text views 10 ms after
 * creation. Pressing back lets the default handling finish the screen, then sets wantToKill.
 * onPause finishes the screen only once wantToKill is 1.
 */
package com.dratevo.handcricket;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Rules extends ActionBarActivity {

	@Override
	protected void onPause() {

		super.onPause();
		if (wantToKill == 1)
			finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super, which has already begun finishing the activity. onPause then sees the
		// flag and calls finish as well.
		wantToKill = 1;
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rules);

		// Delayed so the fonts are applied after setContentView has inflated the views.
		mHandler.postDelayed(mUpdateUITimerTask, 10);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_rules, container,
					false);
			return rootView;
		}
	}

	int wantToKill = 0;
	private final Runnable mUpdateUITimerTask = new Runnable() {
		// Applies the asset font to ten text views of the rules layout. Any of these ids missing
		// from the layout would make findViewById return null here.
		public void run() {
			Typeface tf = Typeface.createFromAsset(getAssets(),
					"Fonts/DroidSerif-Regular.ttf");
			TextView tv = (TextView) findViewById(R.id.textView6);
			tv.setTypeface(tf);
			tv = (TextView) findViewById(R.id.textView7);
			tv.setTypeface(tf);

			tv = (TextView) findViewById(R.id.textView8);
			tv.setTypeface(tf);
			tv = (TextView) findViewById(R.id.textView9);
			tv.setTypeface(tf);
			tv = (TextView) findViewById(R.id.textView10);
			tv.setTypeface(tf);
			tv = (TextView) findViewById(R.id.textView11);
			tv.setTypeface(tf);
			tv = (TextView) findViewById(R.id.textView22);
			tv.setTypeface(tf);
			tv = (TextView) findViewById(R.id.textView24);
			tv.setTypeface(tf);
			tv = (TextView) findViewById(R.id.textView23);
			tv.setTypeface(tf);
			tv = (TextView) findViewById(R.id.textView2);
			tv.setTypeface(tf);
		}
	};

	private final Handler mHandler = new Handler();
}
