/*
 * Runs the innings in which the user bowls and the bot bats. Each press of a run button from 1 to
 * 6 calls CompBat, which draws a random bot number from 1 to 6. Matching numbers take a wicket;
 * otherwise the bot's number is added to CompSum. The fields CompSum, wickets and balls carry the
 * innings state from one press to the next. Every ball is appended to two JSON arrays, which are
 * saved to the "bowlingPref" shared preferences when a dialog button moves the match on to Bat
 * (after the first innings) or Scorecard (after the second). wantToKill is set just before that
 * move so that onPause then closes this screen.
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

public class Bowl extends ActionBarActivity {

	/**
	 * Single dialog reused for every "Out!" message; m2Handler cancels it one second after each
	 * wicket.
	 */
	Dialog pop;
	/**
	 * Message code that m2Handler checks before it cancels pop.
	 */
	private final int CANCEL_DIALOG = 1;
	int wickets;
	/**
	 * Runs the bot has scored in this innings. In the first innings it is raised by one on all
	 * out, so that it holds the target.
	 */
	int CompSum;
	/**
	 * Number of wickets that ends the innings, read from the launching intent.
	 */
	int Players;

	@Override
	public void onBackPressed() {
		// Asks for confirmation before leaving. "No" only dismisses the dialog, and "Yes" finishes
		// the activity without saving anything.
		new AlertDialog.Builder(this)
				.setMessage(
						"Are you sure you want to quit the match? Your progress won't be saved.")
				.setCancelable(false)
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						})
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						}).show();
	}

	/**
	 * Appends the bot's number to compBowlingData, then shows the matching face in imageView1. The
	 * image is cleared first, so an id outside 1 to 6 is still recorded but leaves the view empty.
	 */
	public void changeComp(int id) {
		compBowlingData.put(id);
		ImageView img = (ImageView) findViewById(R.id.imageView1);
		img.setImageResource(0);
		switch (id) {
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
	 * Same as changeComp, but for the user's number, userBowlingData and imageView2.
	 */
	public void changeUser(int id) {

		userBowlingData.put(id);
		ImageView img = (ImageView) findViewById(R.id.imageView2);
		img.setImageResource(0);
		switch (id) {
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
		// wantToKill is set right before startActivity, so the next screen covering this one
		// triggers this pause and finishes the finished match screen behind it.
		if (wantToKill == 1)
			finish();
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bowl);
		pop = new Dialog(this);
		wickets = 0;

		// Fonts are applied 10 ms later on this thread's queue, after the layout set above has
		// been inflated.
		mHandler.postDelayed(mUpdateUITimerTask, 10);

		Intent mIntent = getIntent();

		inn = mIntent.getIntExtra("inn", 0);
		Players = mIntent.getIntExtra("Players", 0);
		// Only the second innings receives a target, the first-innings ball count and the
		// first-innings wickets. The first innings uses 999 in place of the target and ball count,
		// and leaves wickets1 at 0.
		if (inn == 2) {
			runsToWin = mIntent.getIntExtra("runsToWin", 0);
			recordedBalls = mIntent.getIntExtra("recordedBalls", 0);
			wickets1 = mIntent.getIntExtra("wickets1", 0);
		} else {
			runsToWin = 999;
			recordedBalls = 999;
		}

		Button one = (Button) findViewById(R.id.run1);
		Button two = (Button) findViewById(R.id.run2);
		Button three = (Button) findViewById(R.id.run3);
		Button four = (Button) findViewById(R.id.run4);
		Button five = (Button) findViewById(R.id.run5);
		Button six = (Button) findViewById(R.id.run6);

		// Each button passes its own run value to CompBat as the user's bowl.
		one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CompBat(v, 1);

			}
		});

		two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CompBat(v, 2);

			}
		});

		three.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CompBat(v, 3);

			}
		});

		four.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CompBat(v, 4);

			}
		});

		five.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CompBat(v, 5);

			}
		});

		six.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CompBat(v, 6);

			}
		});

		// The fragment is added only on a fresh start, because on recreation the fragment manager
		// restores the existing one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	// Closes the "Out!" dialog after its delay.
	private Handler m2Handler = new Handler(new Handler.Callback() {

		// Returning false lets the Handler go on to its own handleMessage after this callback.
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == CANCEL_DIALOG) {
				pop.cancel();
			}
			return false;
		}
	});

	/**
	 * Plays one ball. The shared steps are counting the ball, comparing the two numbers, and then
	 * showing and recording both numbers and faces. What a wicket or a run does depends on inn.
	 */
	public void CompBat(View view, int selectedId) {

		Random random = new Random();
		// nextInt(6) gives 0 to 5, so adding 1 gives the 1 to 6 range of the buttons.
		int computer = random.nextInt(6) + 1;
		// Every press counts as a ball, wicket balls included.
		balls++;

		if (inn == 1) {
			((TextView) findViewById(R.id.inn)).setText("1st innings  ");
			TextView t = (TextView) findViewById(R.id.totalRuns);

			// Different numbers mean the bot scores its own number. For example, a score of 10, a
			// bot number of 4 and a user number of 2 give 14.
			if (computer != selectedId) {
				CompSum += computer;

				t.setText("Score: " + CompSum + "/" + wickets);

			}

			else {

				wickets++;

				// All out. The score is shown before CompSum is raised, so the display keeps the
				// real total. For example, 23 all out shows "23/…" and sets a target of 24.
				if (wickets == Players) {
					t.setText("Score: " + CompSum + "/" + wickets);
					CompSum++;

					new AlertDialog.Builder(this)
							.setMessage(
									"All out! " + CompSum
											+ " runs needed to win.")
							.setCancelable(false)
							.setNegativeButton("Continue",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											wantToKill = 1;
											// Passes the target, this innings' ball count and
											// wickets to Bat as the second innings. The two JSON
											// arrays are committed to preferences just before that
											// screen starts.
											Intent intent = new Intent(
													Bowl.this, Bat.class);
											intent.putExtra("inn", 2);
											intent.putExtra("Players", Players);
											intent.putExtra("runsToWin",
													CompSum);
											intent.putExtra("recordedBalls",
													balls);
											intent.putExtra("wickets1",
													wickets);
											getSharedPreferences("bowlingPref",
													MODE_PRIVATE)
													.edit()
													.putString(
															"userBowlKey",
															userBowlingData
																	.toString())
													.commit();
											getSharedPreferences("bowlingPref",
													MODE_PRIVATE)
													.edit()
													.putString(
															"compBowlKey",
															compBowlingData
																	.toString())
													.commit();
											startActivity(intent);

										}
									}).show();
				}

				else {
					// Chooses singular or plural wording. For example, Players 3 and wickets 2
					// give "1 wicket remaining."
					if (Players - wickets == 1) {
						t.setText("Score: " + CompSum + "/" + wickets);
						pop.setTitle("Out! " + (Players - wickets)
								+ " wicket remaining.");
						pop.show();

					} else {
						t.setText("Score: " + CompSum + "/" + wickets);
						pop.setTitle("Out! " + (Players - wickets)
								+ " wickets remaining.");
						pop.show();

					}
					// Closes the "Out!" dialog after one second so that play can continue.
					m2Handler.sendEmptyMessageDelayed(CANCEL_DIALOG, 1000);
				}

			}

			// This runs after any all-out dialog is shown but before its button can be pressed, so
			// the final ball is already in both arrays when they are saved.
			TextView c = (TextView) findViewById(R.id.textView1);
			c.setText("Bot scored " + computer);
			changeComp(computer);
			TextView z = (TextView) findViewById(R.id.textView2);
			z.setText("You bowled " + selectedId);
			changeUser(selectedId);

		}

		else {
			((TextView) findViewById(R.id.inn)).setText("2nd innings  ");

			TextView t = (TextView) findViewById(R.id.totalRuns);
			TextView w = (TextView) findViewById(R.id.toWin);

			if (computer != selectedId) {
				CompSum += computer;
				// While the bot's total stays below runsToWin, the remaining runs are shown. For
				// example, a target of 24 and a total of 20 leave "More 4 runs to win".
				if (CompSum < runsToWin) {
					t.setText("Score:  " + CompSum + "/" + wickets);
					w.setText("More  " + (runsToWin - CompSum) + " runs to win");
				} else if (CompSum == (runsToWin - 1)) {
					t.setText("Score:  " + CompSum + "/" + wickets);
					w.setText("More  " + (runsToWin - CompSum) + " runs to win");

					new AlertDialog.Builder(this)
							.setMessage("Oops, its a draw!")
							.setCancelable(false)
							.setPositiveButton(
									"View scorecard",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											wantToKill = 1;
											Intent intent = new Intent(
													Bowl.this, Scorecard.class);
											intent.putExtra("1stBalls",
													recordedBalls);
											intent.putExtra("whoWon", 0);
											intent.putExtra("2ndBalls", balls);
											intent.putExtra("1stRuns",
													runsToWin);
											intent.putExtra("2ndRuns", CompSum);
											intent.putExtra("inn2PlayedBy", -1);
											intent.putExtra("wickets1",
													wickets1);
											intent.putExtra("wickets2", wickets);
											intent.putExtra("Players", Players);
											getSharedPreferences("bowlingPref",
													MODE_PRIVATE)
													.edit()
													.putString(
															"userBowlKey",
															userBowlingData
																	.toString())
													.commit();
											getSharedPreferences("bowlingPref",
													MODE_PRIVATE)
													.edit()
													.putString(
															"compBowlKey",
															compBowlingData
																	.toString())
													.commit();
											startActivity(intent);

										}
									}).show();

				} else {
					// The bot has reached or passed runsToWin. For example, a target of 24, a
					// total of 20 and a bot number of 5 give 25, and the user loses.
					t.setText("Score:  " + CompSum + "/" + wickets);
					w.setText("Won the match");
					new AlertDialog.Builder(this)
							.setMessage("You lost the match!")
							.setCancelable(false)
							.setPositiveButton(
									"View scorecard",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											wantToKill = 1;
											Intent intent = new Intent(
													Bowl.this, Scorecard.class);
											// The Scorecard extras carry both innings: the
											// first-innings balls, runsToWin as "1stRuns", and
											// this innings' balls, runs and wickets. whoWon is -1
											// for this loss, 0 for the draws and 1 for the all-out
											// win.
											intent.putExtra("1stBalls",
													recordedBalls);
											intent.putExtra("whoWon", -1);
											intent.putExtra("2ndBalls", balls);
											intent.putExtra("1stRuns",
													runsToWin);
											intent.putExtra("2ndRuns", CompSum);
											intent.putExtra("inn2PlayedBy", -1);
											intent.putExtra("wickets1",
													wickets1);
											intent.putExtra("wickets2", wickets);
											intent.putExtra("Players", Players);
											getSharedPreferences("bowlingPref",
													MODE_PRIVATE)
													.edit()
													.putString(
															"userBowlKey",
															userBowlingData
																	.toString())
													.commit();
											getSharedPreferences("bowlingPref",
													MODE_PRIVATE)
													.edit()
													.putString(
															"compBowlKey",
															compBowlingData
																	.toString())
													.commit();
											startActivity(intent);

										}
									}).show();

				}

			}

			else {

				wickets++;

				// The bot is all out in the chase. It is a draw only when its total is exactly one
				// short of runsToWin. For example, a target of 24 and a total of 23 is a draw, and
				// any lower total is a win for the user.
				if (wickets == Players) {
					t.setText("Score: " + CompSum + "/" + wickets);
					if (CompSum == (runsToWin - 1)) {
						w.setText("More  " + (runsToWin - CompSum)
								+ " runs to win");

						new AlertDialog.Builder(this)
								.setMessage("Oops, its a draw!")
								.setCancelable(false)
								.setPositiveButton(
										"View scorecard",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {

												wantToKill = 1;
												Intent intent = new Intent(
														Bowl.this,
														Scorecard.class);
												intent.putExtra("1stBalls",
														recordedBalls);
												intent.putExtra("whoWon", 0);
												intent.putExtra("2ndBalls",
														balls);
												intent.putExtra("1stRuns",
														runsToWin);
												intent.putExtra("2ndRuns",
														CompSum);
												intent.putExtra("inn2PlayedBy",
														-1);
												intent.putExtra("wickets2",
														wickets);
												intent.putExtra("wickets1",
														wickets1);
												intent.putExtra("Players",
														Players);
												getSharedPreferences(
														"bowlingPref",
														MODE_PRIVATE)
														.edit()
														.putString(
																"userBowlKey",
																userBowlingData
																		.toString())
														.commit();
												getSharedPreferences(
														"bowlingPref",
														MODE_PRIVATE)
														.edit()
														.putString(
																"compBowlKey",
																compBowlingData
																		.toString())
														.commit();
												startActivity(intent);

											}
										}).show();

					} else {
						t.setText("Score:  " + CompSum + "/" + wickets);
						w.setText("More  " + (runsToWin - CompSum)
								+ " runs to win");

						new AlertDialog.Builder(this)
								.setMessage("All out! You won the match.")
								.setCancelable(false)
								.setPositiveButton(
										"View scorecard",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {

												wantToKill = 1;
												Intent intent = new Intent(
														Bowl.this,
														Scorecard.class);
												intent.putExtra("1stBalls",
														recordedBalls);
												intent.putExtra("whoWon", 1);
												intent.putExtra("2ndBalls",
														balls);
												intent.putExtra("1stRuns",
														runsToWin);
												intent.putExtra("2ndRuns",
														CompSum);
												intent.putExtra("inn2PlayedBy",
														-1);
												intent.putExtra("wickets2",
														wickets);
												intent.putExtra("wickets1",
														wickets1);
												intent.putExtra("Players",
														Players);
												getSharedPreferences(
														"bowlingPref",
														MODE_PRIVATE)
														.edit()
														.putString(
																"userBowlKey",
																userBowlingData
																		.toString())
														.commit();
												getSharedPreferences(
														"bowlingPref",
														MODE_PRIVATE)
														.edit()
														.putString(
																"compBowlKey",
																compBowlingData
																		.toString())
														.commit();
												startActivity(intent);

											}
										}).show();

					}

				}

				else {
					// The wording and the one-second auto-close work as in the first innings.
					if (Players - wickets == 1) {
						t.setText("Score:  " + CompSum + "/" + wickets);
						pop.setTitle("Out! " + (Players - wickets)
								+ " wicket remaining.");
						pop.show();

					} else {
						t.setText("Score:  " + CompSum + "/" + wickets);
						pop.setTitle("Out! " + (Players - wickets)
								+ " wickets remaining.");
						pop.show();

					}
					m2Handler.sendEmptyMessageDelayed(CANCEL_DIALOG, 1000);
				}

			}

			TextView c = (TextView) findViewById(R.id.textView1);
			c.setText("Bot scored " + computer);
			changeComp(computer);
			TextView z = (TextView) findViewById(R.id.textView2);
			z.setText("You bowled " + selectedId);
			changeUser(selectedId);

		}

	}

	/**
	 * Inflates fragment_bowl for the container. It passes false for attachToRoot because the
	 * fragment manager attaches the view itself.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_bowl, container,
					false);
			return rootView;
		}
	}

	/**
	 * 1 for the first innings and 2 for the chase, read from the intent in onCreate.
	 */
	int inn;
	/**
	 * In the second innings, the total the bot must reach to win. In the first innings, 999.
	 */
	int runsToWin;
	/**
	 * First-innings wickets, only passed through to Scorecard.
	 */
	int wickets1;
	/**
	 * First-innings ball count, passed through to Scorecard. It is 999 in the first innings.
	 */
	int recordedBalls;
	/**
	 * Balls bowled in this innings, incremented by CompBat on every press.
	 */
	int balls;
	// Set to 1 once the match moves on, so this screen finishes when paused.
	int wantToKill = 0;
	/**
	 * Loads DroidSerif from the assets and applies it to the seven text views of the bowling
	 * layout. It has to run after setContentView, or findViewById would return null.
	 */
	private final Runnable mUpdateUITimerTask = new Runnable() {
		public void run() {
			Typeface tf = Typeface.createFromAsset(getAssets(),
					"Fonts/DroidSerif-Regular.ttf");
			TextView tv = (TextView) findViewById(R.id.computer);
			tv.setTypeface(tf);
			tv = (TextView) findViewById(R.id.textView1);
			tv.setTypeface(tf);
			tv = (TextView) findViewById(R.id.inn);
			tv.setTypeface(tf);
			tv = (TextView) findViewById(R.id.you);
			tv.setTypeface(tf);
			tv = (TextView) findViewById(R.id.textView2);
			tv.setTypeface(tf);
			tv = (TextView) findViewById(R.id.totalRuns);
			tv.setTypeface(tf);
			tv = (TextView) findViewById(R.id.toWin);
			tv.setTypeface(tf);
		}
	};

	/**
	 * Created with the activity, so posted tasks run on its thread, where views may be touched.
	 */
	private final Handler mHandler = new Handler();

	/**
	 * One entry per ball, in order, saved as JSON text under "userBowlKey" and "compBowlKey" when
	 * the match moves on.
	 */
	JSONArray userBowlingData = new JSONArray();
	JSONArray compBowlingData = new JSONArray();

}
