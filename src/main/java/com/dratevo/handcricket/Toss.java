/*
 * Runs the odd-or-even toss that opens a hand-cricket match. On creation it shows a dialog that
 * cannot be dismissed, where the user picks odd or even, and it wires six buttons that each pass
 * their number to evaluateToss. evaluateToss draws a bot number different from the user's and
 * shows both numbers as text and die images. It saves both numbers and the toss result to the
 * "tossData" shared preferences and settles the winner by the parity of the sum. A second dialog
 * then starts Bat or Bowl with inn 1 and Players, and sets wantToKill so that onPause finishes
 * this screen.
 */
package com.dratevo.handcricket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

public class Toss extends ActionBarActivity {

	/**
	 * tossEven is the parity that makes the user lose: choosing Odd stores 0 and choosing Even
	 * stores 1. Players comes from the launching intent. wantToKill stays 0 until a choice in the
	 * result dialog.
	 */
	int tossEven,wantToKill=0,Players;
	
	@Override
	protected void onPause() {
		super.onPause();
		// The screen closes on pause only after a result-dialog button has started Bat or Bowl. A
		// pause before that keeps the toss screen alive.
		if(wantToKill==1)
		{
			finish();
		}
	}

	/**
	 * Applies the serif font from assets to the four result labels. onCreate posts it 10 ms after
	 * setContentView.
	 */
	private final Runnable mUpdateUITimerTask = new Runnable() {
	    public void run() {
	    	Typeface tf = Typeface.createFromAsset(getAssets(), "Fonts/DroidSerif-Regular.ttf");
	    	TextView tv = (TextView) findViewById(R.id.computer);
	    	tv.setTypeface(tf);
	    	tv = (TextView) findViewById(R.id.textView1);
	    	tv.setTypeface(tf);
	    	tv = (TextView) findViewById(R.id.you);
	    	tv.setTypeface(tf);
	    	tv = (TextView) findViewById(R.id.textView2);
	    	tv.setTypeface(tf);
	    }
	};
	private final Handler mHandler = new Handler();
	
	
	/**
	 * Goes back to Home, bringing an instance already in the task to the front instead of stacking
	 * a new one, and then finishes the toss screen.
	 */
	public void onBackPressed() 
	{
		Intent openMainActivity= new Intent(Toss.this, Home.class);
        openMainActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(openMainActivity);
        finish();
	}
	
	/**
	 * Shows the bot's number as a die face in imageView1. Any value outside 1–6 leaves the image
	 * blank, because setImageResource(0) clears it first.
	 */
	public void changeComp(int id)
	{
		ImageView img = (ImageView)findViewById(R.id.imageView1);
		img.setImageResource(0);
		switch(id){
			 	case 1: 	img.setImageDrawable(getResources().getDrawable(R.drawable.one));
						break;
			 	case 2: 	img.setImageDrawable(getResources().getDrawable(R.drawable.two));
						break;
			 	case 3: 	img.setImageDrawable(getResources().getDrawable(R.drawable.three));
						break;
			 	case 4: 	img.setImageDrawable(getResources().getDrawable(R.drawable.four));
						break;
			 	case 5: 	img.setImageDrawable(getResources().getDrawable(R.drawable.five));
						break;	 	
			 	case 6: 	img.setImageDrawable(getResources().getDrawable(R.drawable.six));
			 }
	}
	/**
	 * Same as changeComp, but for the user's die in imageView2.
	 */
	public void changeUser(int id)
	{
		ImageView img = (ImageView)findViewById(R.id.imageView2);
		img.setImageResource(0);
		switch(id){
			 	case 1: 	img.setImageDrawable(getResources().getDrawable(R.drawable.one));
						break;
			 	case 2: 	img.setImageDrawable(getResources().getDrawable(R.drawable.two));
						break;
			 	case 3: 	img.setImageDrawable(getResources().getDrawable(R.drawable.three));
						break;
			 	case 4: 	img.setImageDrawable(getResources().getDrawable(R.drawable.four));
						break;
			 	case 5: 	img.setImageDrawable(getResources().getDrawable(R.drawable.five));
						break;	 	
			 	case 6: 	img.setImageDrawable(getResources().getDrawable(R.drawable.six));
			 }
	}
	public void evaluateToss(View view,int uSelect)
	{
		TextView y = (TextView)findViewById(R.id.textView2);
		y.setText("You scored "+uSelect+".");
		changeUser(uSelect);
		Random r = new Random();
		// the bot never plays the same number as the user
		int bSelect =r.nextInt(6)+1;
		// Redraws until the numbers differ. For example, if the user plays 3 and the draws are 3
		// and then 5, the bot plays 5. The sum therefore always falls between 3 and 11.
		while(bSelect == uSelect)
		{
			bSelect = r.nextInt(6)+1;
		}
		TextView c = (TextView)findViewById(R.id.textView1);
		c.setText("Bot scored "+bSelect+".");
		changeComp(bSelect);
		
		// Both played numbers are saved before the result is decided, so they are stored whoever
		// wins.
		getSharedPreferences("tossData", MODE_PRIVATE).edit().putInt("userPlayed", uSelect).commit();
		getSharedPreferences("tossData", MODE_PRIVATE).edit().putInt("botPlayed", bSelect).commit();
		
		// Example: the user chose Even (tossEven 1) and plays 2, and the bot plays 5. The sum is 7
		// and 7 % 2 = 1 matches tossEven, so the user loses. With 2 and 4, the sum is 6 and the
		// remainder 0 differs, so the user wins.
		if((bSelect + uSelect)%2 == tossEven)
		{
			getSharedPreferences("tossData", MODE_PRIVATE).edit().putString("userWonToss", "no").commit();	
			// After a loss, the bot's choice is a coin flip. A 1 means the bot bats, so the user
			// goes to Bowl. A 0 means the bot bowls, so the user goes to Bat.
			if(r.nextInt(2)==1)
			{
				getSharedPreferences("tossData", MODE_PRIVATE).edit().putString("tossWinnerSelects", "batting").commit();
			new AlertDialog.Builder(Toss.this).setMessage("Total is: "+(bSelect + uSelect)+". You lost the toss! Bot selects to Bat first.").setCancelable(false)
			.setNegativeButton("Continue", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// The flag is set before startActivity so that the pause caused by the launch
					// finishes Toss.
					wantToKill = 1;
					Intent intent = new Intent(Toss.this, Bowl.class);
					intent.putExtra("inn",1);
					intent.putExtra("Players", Players);
					startActivity(intent);
				}
			}).show();
			}
			else
			{
				getSharedPreferences("tossData", MODE_PRIVATE).edit().putString("tossWinnerSelects", "bowling").commit();
				new AlertDialog.Builder(Toss.this).setMessage("Total is: "+(bSelect + uSelect)+". You lost the toss! Bot selects to Bowl first.").setCancelable(false)
				.setNegativeButton("Continue", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						wantToKill = 1;
						Intent intent = new Intent(Toss.this, Bat.class);
						intent.putExtra("inn",1);
						intent.putExtra("Players", Players);
						startActivity(intent);
					}
				}).show();
			}
				
		}
		else
		{
			// After a win, tossWinnerSelects is written only when the user taps Bat or Bowl.
			getSharedPreferences("tossData", MODE_PRIVATE).edit().putString("userWonToss", "yes").commit();
			new AlertDialog.Builder(Toss.this).setMessage("Total is: "+(bSelect + uSelect)+". You won the toss! What do you wish to do first?").setCancelable(false)
			.setNegativeButton("Bat", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					getSharedPreferences("tossData", MODE_PRIVATE).edit().putString("tossWinnerSelects", "batting").commit();
					wantToKill = 1;
					Intent intent = new Intent(Toss.this, Bat.class);
					intent.putExtra("inn",1);
					intent.putExtra("Players", Players);
					startActivity(intent);
				}
			}).setPositiveButton("Bowl", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					getSharedPreferences("tossData", MODE_PRIVATE).edit().putString("tossWinnerSelects", "bowling").commit();
					wantToKill = 1;
					Intent intent = new Intent(Toss.this, Bowl.class);
					intent.putExtra("inn",1);
					intent.putExtra("Players", Players);
					startActivity(intent);
				}
			}).show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toss);
		mHandler.postDelayed(mUpdateUITimerTask, 10);
		// Players defaults to 0 when the intent lacks the extra, and it is passed on unchanged to
		// Bat or Bowl.
		Players = getIntent().getIntExtra("Players",0);
		 new AlertDialog.Builder(Toss.this).setMessage("Toss. Select odd or even.").setCancelable(false)
			.setNegativeButton("Odd", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					tossEven = 0;
					Toast.makeText(Toss.this, "Click on a button from 1 - 6, to play your move!", Toast.LENGTH_SHORT).show();
				}
			}).setPositiveButton("Even", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					tossEven = 1;
					Toast.makeText(Toss.this, "Click on a button from 1 - 6, to play your move!", Toast.LENGTH_SHORT).show();
				}
			}).show();
		
		
		// Each button's number is passed straight to evaluateToss as the user's play.
		Button one = (Button) findViewById(R.id.run1);
		Button two = (Button) findViewById(R.id.run2);
		Button three = (Button) findViewById(R.id.run3);
		Button four = (Button) findViewById(R.id.run4);
		Button five = (Button) findViewById(R.id.run5);
		Button six = (Button) findViewById(R.id.run6);
		
		one.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				evaluateToss(v,1);
			}
		});
		two.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				evaluateToss(v,2);
			}
		});
		three.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				evaluateToss(v,3);
			}
		});
		four.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				evaluateToss(v,4);
			}
		});
		five.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				evaluateToss(v,5);
			}
		});
		six.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				evaluateToss(v,6);
			}
		});

		// The fragment is added only on first creation. On recreation the fragment manager
		// restores it, which avoids a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Passes false to inflate so the view is not attached to container here; the fragment
			// manager attaches the returned view.
			View rootView = inflater.inflate(R.layout.fragment_toss,
					container, false);
			return rootView;
		}
	}

}
