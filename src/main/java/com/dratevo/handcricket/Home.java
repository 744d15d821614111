package com.dratevo.handcricket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Launcher screen. Starts a match with a player count, opens the rules and about screens, and
 * shows the best innings that Scorecard keeps in Data.
 */
public class Home extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Scorecard updates the record and then brings this screen back, so it is read on every
		// resume.
		Data entry = new Data(Home.this);
		entry.open();
		TextView best = (TextView) findViewById(R.id.best);
		try {
			best.setText(entry.getData());
		} catch (CursorIndexOutOfBoundsException e) {
			// First start: Scorecard only updates row 1, so it is created here.
			entry.createEntry(0, 0, 0);
			best.setText(entry.getData());
		}
		entry.close();
	}

	public void play(View view) {
		final String[] counts = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11" };
		new AlertDialog.Builder(Home.this).setTitle("Players in each side")
				.setItems(counts, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Home.this, Toss.class);
						intent.putExtra("Players", which + 1);
						startActivity(intent);
					}
				}).show();
	}

	public void rules(View view) {
		startActivity(new Intent(this, Rules.class));
	}

	public void about(View view) {
		startActivity(new Intent(this, AboutMe.class));
	}
}
