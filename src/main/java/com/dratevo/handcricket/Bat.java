/*
 * Plays one innings of hand cricket with the user batting. Each of six buttons passes a run value
 * to CompBat, which draws a random bot number from 1 to 6. A match counts as an out; otherwise the
 * chosen runs are added. When inn is 1, the innings ends at all out and a target is passed to
 * Bowl; otherwise the user chases runsToWin and the result goes to Scorecard. Each ball's numbers
 * are appended to two JSON arrays, which are committed to the "battingPref" preferences just
 * before either next screen starts.
 */
package com.dratevo.handcricket;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

import org.json.JSONArray;

public class Bat extends ActionBarActivity {
	/**
	 * Match state kept between clicks: the innings number, wickets lost, balls faced, the target,
	 * the first innings' wickets and balls, and Players, the wicket count that ends an innings.
	 */
	int inn,wickets,balls,runsToWin,wickets1,Players,recordedBalls;
	/**
	 * One bare Dialog reused for every "Out!" notice; only its title is set, and m2Handler closes
	 * it after a second.
	 */
	Dialog pop;
	/**
	 * Each end-of-innings dialog button sets this to 1 before starting the next screen, so the
	 * onPause that follows finishes this activity and removes it from the back stack.
	 */
	int wantToKill=0;
	@Override
	public void onBackPressed() {
		// Asks for confirmation before leaving; the dialog can't be dismissed by tapping outside,
		// "No" does nothing and "Yes" finishes the activity.
		new AlertDialog.Builder(this)
		.setMessage("Are you sure you want to quit the match? Your progress won't be saved.")
		.setCancelable(false)
		.setNegativeButton("No", 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// No thanks
					}})
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int id) {
							finish();

						} }).show();

	}

	/**
	 * One entry per ball in play order: the user's numbers here and the bot's numbers in the next
	 * array, each saved as a JSON string when the innings ends.
	 */
	JSONArray userBattingData=new JSONArray();
	JSONArray compBattingData=new JSONArray();
	/**
	 * Runs scored this innings. In the first innings it becomes the target after one is added at
	 * all out.
	 */
	int UserSum=0;
	//Records the bot's number and shows it as an image.
	public void changeComp(int id ){
		// The number is recorded before the image changes, so it is kept even for an id outside 1
		// to 6; in that case the image stays cleared.
		compBattingData.put(id);
		ImageView img=(ImageView) findViewById(R.id.compImage);
		img.setImageResource(0);
		switch(id){
		case 1: 
			img.setImageDrawable(getResources().getDrawable(R.drawable.one));
			break;
		case 2: 
			img.setImageDrawable(getResources().getDrawable(R.drawable.two));
			break;
		case 3: 
			img.setImageDrawable(getResources().getDrawable(R.drawable.three));
			break;
		case 4: 
			img.setImageDrawable(getResources().getDrawable(R.drawable.four));
			break;
		case 5: 
			img.setImageDrawable(getResources().getDrawable(R.drawable.five));
			break;
		case 6: 
			img.setImageDrawable(getResources().getDrawable(R.drawable.six));
			break;
		}
	}

	/**
	 * Same as changeComp, but for the user's pick, shown in userImage.
	 */
	public void changeUser(int id){
		userBattingData.put(id);
		ImageView img=(ImageView) findViewById(R.id.userImage);
		img.setImageResource(0);
		switch(id){
		case 1: 
			img.setImageDrawable(getResources().getDrawable(R.drawable.one));
			break;
		case 2: 
			img.setImageDrawable(getResources().getDrawable(R.drawable.two));
			break;
		case 3: 
			img.setImageDrawable(getResources().getDrawable(R.drawable.three));
			break;
		case 4: 
			img.setImageDrawable(getResources().getDrawable(R.drawable.four));
			break;
		case 5: 
			img.setImageDrawable(getResources().getDrawable(R.drawable.five));
			break;
		case 6: 
			img.setImageDrawable(getResources().getDrawable(R.drawable.six));
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(wantToKill==1)
			finish();
	}

	/**
	 * Handles the delayed CANCEL_DIALOG message that closes the "Out!" notice; returning false
	 * lets the Handler also run its own handleMessage.
	 */
	private Handler m2Handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == CANCEL_DIALOG)
				pop.cancel();
			return false;
		}
	});

	private final int CANCEL_DIALOG = 1;	 

	/**
	 * Plays one ball. balls is incremented first, so the ball that takes the last wicket is
	 * counted too.
	 */
	public void CompBat(View view,int selectedId){
		balls++;
		// nextInt(6) gives 0 to 5, so adding 1 gives the same 1 to 6 range as the buttons.
		int computer = new Random().nextInt(6) + 1;
		// Only an inn of exactly 1 takes the first-innings path; any other value, including the
		// default 0 when the extra is missing, uses the chase logic.
		if(inn==1){
			//For 1st innings.
			TextView i1=(TextView)findViewById(R.id.inn);
			i1.setText("1st innings  ");
			TextView t=(TextView)findViewById(R.id.totalRuns);
			if(computer!=selectedId){
				UserSum=UserSum+selectedId;
				t.setText("Score:  "+UserSum+"/"+wickets);

			}
			else if(computer==selectedId){
				wickets=wickets+1;
				// Example with Players = 3: the first out shows "2 wickets remaining", the second
				// shows "1 wicket remaining", and the third reaches Players and ends the innings.
				if(wickets!=Players){
					if(Players-wickets==1) {
						t.setText("Score:  "+UserSum+"/"+wickets);
						pop.setTitle("Out! "+(Players-wickets)+" wicket remaining.");
						pop.show();
					}//For 1 wicket remaining.
					else{
						t.setText("Score:  "+UserSum+"/"+wickets);
						pop.setTitle("Out! "+(Players-wickets)+" wickets remaining.");
						pop.show();
					}//For 2 or more wickets.
					// The notice is shown without buttons, so this message closes it after 1000
					// ms.
					m2Handler.sendEmptyMessageDelayed(CANCEL_DIALOG, 1000);

				}
				else {
					t.setText("Score: "+UserSum+"/"+wickets);
					// The target is one more than the score; for example, all out for 30 sends
					// runsToWin = 31 to Bowl.
					UserSum=UserSum+1;
					new AlertDialog.Builder(this)
					.setMessage("All out! "+UserSum+" runs needed to win.")
					.setCancelable(false)
					.setNegativeButton("Continue", 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									wantToKill=1;
									Intent intent = new Intent(Bat.this, Bowl.class);
									intent.putExtra("inn", 2);
									intent.putExtra("Players", Players);
									intent.putExtra("runsToWin", UserSum);
									intent.putExtra("recordedBalls", balls);
									intent.putExtra("wickets1", wickets);
									// commit() writes synchronously, so both arrays are stored
									// before startActivity runs.
									getSharedPreferences("battingPref", MODE_PRIVATE).edit().putString("userBatKey",userBattingData.toString()).commit();
									getSharedPreferences("battingPref", MODE_PRIVATE).edit().putString("compBatKey",compBattingData.toString()).commit();
									startActivity(intent);

								}})
								.show();
				}
			}
			TextView y1 = (TextView) findViewById(R.id.textView2);
			y1.setText("You scored " + selectedId);
			changeUser(selectedId);

			TextView c = (TextView) findViewById(R.id.textView1);
			c.setText("Bot bowled " + computer);
			changeComp(computer);
		}
		else{
			//For second innings.
			TextView i1=(TextView)findViewById(R.id.inn);
			i1.setText("2nd innings  ");
			TextView t=(TextView)findViewById(R.id.totalRuns);
			TextView w=(TextView)findViewById(R.id.toWin);
			if(computer!=selectedId){
				UserSum=UserSum+selectedId;
				// While the score is below the target, the remaining runs are shown; for example,
				// runsToWin 31 and UserSum 25 gives "More 6 runs to win".
				if(UserSum<runsToWin){
					t.setText("Score:  "+UserSum+"/"+wickets);
					w.setText("More  "+(runsToWin-UserSum)+" runs to win");
				}
				else if(UserSum==runsToWin-1) {
					t.setText("Score:  "+UserSum+"/"+wickets);
					w.setText("More  "+(runsToWin-UserSum)+" runs to win");
					new AlertDialog.Builder(this)
					.setMessage("Oops, its a draw!")
					.setCancelable(false)
					.setPositiveButton("View scorecard", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							wantToKill=1;
							Intent intent=new Intent (Bat.this,Scorecard.class);
							intent.putExtra("1stBalls", recordedBalls);
							// whoWon is 0 for a draw, 1 when the user wins and -1 when the user
							// loses, across the three result dialogs.
							intent.putExtra("whoWon", 0);
							intent.putExtra("2ndBalls", balls);
							intent.putExtra("1stRuns", runsToWin);
							intent.putExtra("2ndRuns", UserSum);
							intent.putExtra("inn2PlayedBy", 1);
							intent.putExtra("wickets2", wickets);
							intent.putExtra("wickets1", wickets1);
							intent.putExtra("Players", Players);
							getSharedPreferences("battingPref", MODE_PRIVATE).edit().putString("userBatKey",userBattingData.toString()).commit();
							getSharedPreferences("battingPref", MODE_PRIVATE).edit().putString("compBatKey",compBattingData.toString()).commit();
							startActivity(intent);
						}
					})
					.show();
				}
				else{
					// Reaching or passing the target wins at once, even with wickets left.
					t.setText("Score:  "+UserSum+"/"+wickets);
					w.setText("Won the match");
					new AlertDialog.Builder(this)
					.setMessage("Congrats, you won the match!")
					.setCancelable(false)
					.setPositiveButton("View scorecard", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							wantToKill=1;
							Intent intent=new Intent (Bat.this,Scorecard.class);
							intent.putExtra("1stBalls", recordedBalls);
							intent.putExtra("whoWon", 1);
							intent.putExtra("2ndBalls", balls);
							intent.putExtra("1stRuns", runsToWin);
							intent.putExtra("2ndRuns", UserSum);
							intent.putExtra("inn2PlayedBy", 1);
							intent.putExtra("wickets2", wickets);
							intent.putExtra("wickets1", wickets1);
							intent.putExtra("Players", Players);
							getSharedPreferences("battingPref", MODE_PRIVATE).edit().putString("userBatKey",userBattingData.toString()).commit();
							getSharedPreferences("battingPref", MODE_PRIVATE).edit().putString("compBatKey",compBattingData.toString()).commit();
							startActivity(intent);
						}
					})
					.show();

				}
			}
			else if(computer==selectedId){
				wickets=wickets+1;
				if(wickets!=Players){
					if(Players-wickets==1) {
						t.setText("Score:  "+UserSum+"/"+wickets);
						pop.setTitle("Out! "+(Players-wickets)+" wicket remaining.");
						pop.show();
					}//For 1 wicket remaining.
					else{
						t.setText("Score:  "+UserSum+"/"+wickets);
						pop.setTitle("Out! "+(Players-wickets)+" wickets remaining.");
						pop.show();
					}//For 2 or more wickets.
					m2Handler.sendEmptyMessageDelayed(CANCEL_DIALOG, 1000);
				}
				else {
					t.setText("Score: "+UserSum+"/"+wickets);
					// Being all out exactly one run short means the scores are level, so it is a
					// draw; for example, target 31 and all out on 30.
					if(UserSum==runsToWin-1) {
						w.setText("More  "+(runsToWin-UserSum)+" runs to win");
						new AlertDialog.Builder(this)
						.setMessage("Oops, its a draw!")
						.setCancelable(false)
						.setPositiveButton("View scorecard", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								wantToKill=1;
								Intent intent=new Intent (Bat.this,Scorecard.class);
								intent.putExtra("1stBalls", recordedBalls);
								intent.putExtra("whoWon", 0);
								intent.putExtra("2ndBalls", balls);
								intent.putExtra("1stRuns", runsToWin);
								intent.putExtra("2ndRuns", UserSum);
								intent.putExtra("inn2PlayedBy", 1);
								intent.putExtra("wickets1", wickets1);
								intent.putExtra("wickets2", wickets);
								intent.putExtra("Players", Players);
								getSharedPreferences("battingPref", MODE_PRIVATE).edit().putString("userBatKey",userBattingData.toString()).commit();
								getSharedPreferences("battingPref", MODE_PRIVATE).edit().putString("compBatKey",compBattingData.toString()).commit();
								startActivity(intent);
							}
						})
						.show();
					}
					else {
						w.setText("More  "+(runsToWin-UserSum)+" runs to win");
						new AlertDialog.Builder(this)
						.setMessage("All out! You lost the match.")
						.setCancelable(false)
						.setPositiveButton("View scorecard", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								wantToKill=1;
								Intent intent=new Intent (Bat.this,Scorecard.class);
								intent.putExtra("1stBalls", recordedBalls);
								intent.putExtra("whoWon", -1);
								intent.putExtra("2ndBalls", balls);
								intent.putExtra("1stRuns", runsToWin);
								intent.putExtra("2ndRuns", UserSum);
								intent.putExtra("inn2PlayedBy", 1);
								intent.putExtra("wickets1", wickets1);
								intent.putExtra("wickets2", wickets);
								intent.putExtra("Players", Players);
								getSharedPreferences("battingPref", MODE_PRIVATE).edit().putString("userBatKey",userBattingData.toString()).commit();
								getSharedPreferences("battingPref", MODE_PRIVATE).edit().putString("compBatKey",compBattingData.toString()).commit();
								startActivity(intent);

							}
						}).show();

					}
				}
			}
			// These run after any result dialog is built, so the last ball's numbers and images
			// still update behind it.
			TextView y1 = (TextView) findViewById(R.id.textView2);
			y1.setText("You scored " + selectedId);
			changeUser(selectedId);

			TextView c = (TextView) findViewById(R.id.textView1);
			c.setText("Bot bowled " + computer);
			changeComp(computer);
		}
	}

	/**
	 * Applies the asset font to the score and label views after the layout is set.
	 */
	private final Runnable mUpdateUITimerTask = new Runnable() {
		public void run() {
			Typeface tf=Typeface.createFromAsset(getAssets(),"Fonts/DroidSerif-Regular.ttf");
			TextView tv=(TextView) findViewById(R.id.computer);
			tv.setTypeface(tf);
			TextView tv1=(TextView) findViewById(R.id.textView1);
			tv1.setTypeface(tf);
			TextView tv2=(TextView) findViewById(R.id.inn);
			tv2.setTypeface(tf);
			TextView tv3=(TextView) findViewById(R.id.you);
			tv3.setTypeface(tf);
			TextView tv4=(TextView) findViewById(R.id.textView2);
			tv4.setTypeface(tf);
			TextView tv5=(TextView) findViewById(R.id.totalRuns);
			tv5.setTypeface(tf);
			TextView tv6=(TextView) findViewById(R.id.toWin);
			tv6.setTypeface(tf);
		}
	};

	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bat);
		pop=new Dialog(this);
		wickets=0;
		mHandler.postDelayed(mUpdateUITimerTask, 10);

		Intent mIntent = getIntent();
		inn=mIntent.getIntExtra("inn",0);
		Players=mIntent.getIntExtra("Players", 0);

		// Only inn 2 reads the target, the first innings' balls and its wickets. Otherwise
		// runsToWin and recordedBalls are set to 999, which the first-innings branch of CompBat
		// never reads, and wickets1 stays 0.
		if(inn==2){
			runsToWin=mIntent.getIntExtra("runsToWin",0);
			recordedBalls=mIntent.getIntExtra("recordedBalls",0);
			wickets1=mIntent.getIntExtra("wickets1", 0);
		}
		else{
			runsToWin=999;
			recordedBalls=999;
		}

		// Each button calls CompBat with its own fixed run value from 1 to 6.
		Button one=(Button) findViewById(R.id.run1);
		Button two=(Button) findViewById(R.id.run2);
		Button three=(Button) findViewById(R.id.run3);
		Button four=(Button) findViewById(R.id.run4);
		Button five=(Button) findViewById(R.id.run5);
		Button six=(Button) findViewById(R.id.run6);

		one.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				CompBat(v, 1);
			}
		});
		two.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				CompBat(v, 2);
			}
		});
		three.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				CompBat(v, 3);
			}
		});
		four.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				CompBat(v, 4);
			}
		});
		five.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				CompBat(v, 5);
			}
		});
		six.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				CompBat(v, 6);
			}
		});
		// The fragment is added only on first creation, because the fragment manager restores it
		// after recreation.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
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
			View rootView = inflater.inflate(R.layout.fragment_bat, container, false);
			return rootView;
		}
	}

}
