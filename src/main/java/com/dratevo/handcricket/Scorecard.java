/*
 * Shows the end-of-game scorecard for a hand cricket match, saves the game's move and toss records
 * to a spreadsheet, mails it, and keeps a stored high score up to date. onCreate copies the result
 * extras into fields. On first creation, generateTrainingDataExcel builds a four-sheet workbook
 * from SharedPreferences and those fields and writes it to external storage. It then starts
 * SendMailTask, which mails the file off the main thread and afterwards posts mUpdateUITimerTask
 * to fill the score views and compare against the stored high score. The wantToKill flag, set by
 * back, play-again and home, makes onPause finish the activity.
 */
package com.dratevo.handcricket;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class Scorecard extends ActionBarActivity {

    /**
     * Filled once in onCreate from the launching intent and read by both the workbook builder and
     * the UI runnable. whoWon is 1 for a user win, -1 for a computer win, anything else a draw;
     * inn2PlayedBy above zero means the user batted second.
     */
    int balls1, balls2, runs1, runs2, whoWon, inn2PlayedBy, wickets1, wickets2, Players;
    /**
     * Either 0 or 1. The three exit paths set it to 1 so the next onPause finishes this activity
     * instead of leaving it on the back stack.
     */
    int wantToKill = 0;

    @Override
    protected void onPause() {
        super.onPause();
        // Other pauses, such as the screen turning off, leave the activity alive because the flag
        // is still 0.
        if (wantToKill == 1)
            finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Setting the flag after super still works, because the lifecycle pause that follows back
        // is delivered later through the main thread's message loop.
        wantToKill = 1;
    }

    /**
     * Carries the player count forward so the new toss screen starts a game of the same size.
     */
    public void playAgain(View view) {

        wantToKill = 1;

        Intent openToss = new Intent(this, Toss.class);

        openToss.putExtra("Players", Players);

        startActivity(openToss);
    }

    public void Home(View view) {
        wantToKill = 1;
        Intent openMainActivity = new Intent(this, Home.class);
        // Brings an existing Home instance forward rather than stacking a new one on top.
        openMainActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(openMainActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorecard);

        Intent mIntent = getIntent();
        balls1 = mIntent.getIntExtra("1stBalls", 0);
        balls2 = mIntent.getIntExtra("2ndBalls", 0);
        runs1 = mIntent.getIntExtra("1stRuns", 0);
        runs2 = mIntent.getIntExtra("2ndRuns", 0);
        // The first-innings total used for display, the high score and nothing else is one less
        // than the 1stRuns extra, e.g. 25 becomes 24.
        runs1 = runs1 - 1;
        whoWon = mIntent.getIntExtra("whoWon", 0);
        inn2PlayedBy = mIntent.getIntExtra("inn2PlayedBy",0);
        wickets1 = mIntent.getIntExtra("wickets1", 0);
        wickets2 = mIntent.getIntExtra("wickets2", 0);
        Players = mIntent.getIntExtra("Players", 0);

        // Recreation after a configuration change only fills the score views again; the file and
        // the mail are made once.
        if (savedInstanceState == null)
            generateTrainingDataExcel();
        else
            mHandler.postDelayed(mUpdateUITimerTask, 10);

        // On recreation the FragmentManager restores the fragment itself, so adding it again would
        // create a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
    }

    // Writes the recorded game data to an .xls file on external storage, then starts the mail task.
    private void generateTrainingDataExcel()
    {
        SharedPreferences prefs = getSharedPreferences("battingPref", MODE_PRIVATE);
        // Each record is read as a bracketed list string; a missing key yields "[]".
        String userBattingData = prefs.getString("userBatKey", "[]");
        prefs = getSharedPreferences("bowlingPref", MODE_PRIVATE);
        String userBowlingData = prefs.getString("userBowlKey", "[]");
        prefs = getSharedPreferences("battingPref", MODE_PRIVATE);
        String compBattingData = prefs.getString("compBatKey", "[]");
        prefs = getSharedPreferences("bowlingPref", MODE_PRIVATE);
        String compBowlingData = prefs.getString("compBowlKey", "[]");
        prefs = getSharedPreferences("tossData", MODE_PRIVATE);
        // A missing toss value yields "Default value" for strings and -1 for ints, and these are
        // written to the sheet as they are.
        String userWonToss = prefs.getString("userWonToss", "Default value");
        prefs = getSharedPreferences("tossData", MODE_PRIVATE);
        String tossWinnerSelected = prefs.getString("tossWinnerSelects", "Default value");
        prefs = getSharedPreferences("tossData", MODE_PRIVATE);
        int userPlayedToss = prefs.getInt("userPlayed", -1);
        prefs = getSharedPreferences("tossData", MODE_PRIVATE);
        int compPlayedToss = prefs.getInt("botPlayed", -1);


        // Sheets are created in this order, so they appear as bat, bowl, toss and misc tabs in the
        // file.
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet firstSheet = workbook.createSheet("Bat class records");
        HSSFSheet secondSheet = workbook.createSheet("Bowl class records");
        HSSFSheet thirdSheet = workbook.createSheet("Toss class records");
        HSSFSheet fourthSheet = workbook.createSheet("Misc game records");
        HSSFRow row = firstSheet.createRow(0);
        HSSFCell cell = row.createCell(0);
        cell.setCellValue(new HSSFRichTextString("User Batting:"));
        cell = row.createCell(2);
        cell.setCellValue(new HSSFRichTextString("Computer Bowling:"));
        int rowNo = 1, arrPos=1;
        // Takes the characters at odd positions, which matches a list of one-character values
        // separated by single commas. For "[4,2,6]" (length 7), positions 1, 3 and 5 give 4, 2 and
        // 6 on rows 1 to 3. The computer column is read at the same positions as the user string.
        for (arrPos = 1; arrPos < userBattingData.length(); arrPos=arrPos+2) {
            row = firstSheet.createRow(rowNo);
            cell = row.createCell(0);
            cell.setCellValue(new HSSFRichTextString(String.valueOf(userBattingData.charAt(arrPos))));
            cell = row.createCell(2);
            cell.setCellValue(new HSSFRichTextString(String.valueOf(compBattingData.charAt(arrPos))));
            rowNo++;
        }

        row = secondSheet.createRow(0);
        cell = row.createCell(0);
        cell.setCellValue(new HSSFRichTextString("User Bowling:"));
        cell = row.createCell(2);
        cell.setCellValue(new HSSFRichTextString("Computer Batting:"));
        rowNo = 1;
        // The same odd-position walk as the batting sheet, driven by the length of the user
        // bowling string.
        for (arrPos = 1; arrPos < userBowlingData.length(); arrPos=arrPos+2) {
            row = secondSheet.createRow(rowNo);
            cell = row.createCell(0);
            cell.setCellValue(new HSSFRichTextString(String.valueOf(userBowlingData.charAt(arrPos))));
            cell = row.createCell(2);
            cell.setCellValue(new HSSFRichTextString(String.valueOf(compBowlingData.charAt(arrPos))));
            rowNo++;
        }

        row = thirdSheet.createRow(0);
        cell = row.createCell(0);
        cell.setCellValue(new HSSFRichTextString("User played:"));
        cell = row.createCell(2);
        cell.setCellValue(new HSSFRichTextString("Computer played:"));
        // Toss results sit in row 1 under their headers, with blank rows 2 and 5 separating the
        // sections.
        row = thirdSheet.createRow(1);
        cell = row.createCell(0);
        cell.setCellValue(new HSSFRichTextString(String.valueOf(userPlayedToss)));
        cell = row.createCell(2);
        cell.setCellValue(new HSSFRichTextString(String.valueOf(compPlayedToss)));
        row = thirdSheet.createRow(3);
        cell = row.createCell(0);
        cell.setCellValue(new HSSFRichTextString("Toss winner:"));
        row = thirdSheet.createRow(4);
        cell = row.createCell(0);
        // Any value other than "yes", ignoring case, is recorded as Bot, including the "Default
        // value" fallback.
        if(userWonToss.equalsIgnoreCase("yes"))
            cell.setCellValue(new HSSFRichTextString("User"));
        else
            cell.setCellValue(new HSSFRichTextString("Bot"));
        row = thirdSheet.createRow(6);
        cell = row.createCell(0);
        cell.setCellValue(new HSSFRichTextString("Toss winner selected:"));
        row = thirdSheet.createRow(7);
        cell = row.createCell(0);
        cell.setCellValue(new HSSFRichTextString(tossWinnerSelected));

        row = fourthSheet.createRow(0);
        cell = row.createCell(0);
        cell.setCellValue(new HSSFRichTextString("First inning played by:"));
        cell = row.createCell(2);
        cell.setCellValue(new HSSFRichTextString("Second inning played by:"));
        row = fourthSheet.createRow(1);
        HSSFCell cell1 = row.createCell(0);
        HSSFCell cell2 = row.createCell(2);
        // A positive inn2PlayedBy means the computer batted first and the user second; zero or
        // negative means the reverse.
        if(inn2PlayedBy>0)
        {
            cell1.setCellValue(new HSSFRichTextString("Computer"));
            cell2.setCellValue(new HSSFRichTextString("User"));
        }
        else
        {
            cell1.setCellValue(new HSSFRichTextString("User"));
            cell2.setCellValue(new HSSFRichTextString("Computer"));
        }
        row = fourthSheet.createRow(3);
        cell = row.createCell(0);
        cell.setCellValue(new HSSFRichTextString("No of players:"));
        row = fourthSheet.createRow(4);
        cell = row.createCell(0);
        cell.setCellValue(new HSSFRichTextString(String.valueOf(Players)));
        row = fourthSheet.createRow(6);
        cell = row.createCell(0);
        cell.setCellValue(new HSSFRichTextString("Game winner:"));
        row = fourthSheet.createRow(7);
        cell = row.createCell(0);
        // Uses the same whoWon mapping as the on-screen result text, so the sheet and the screen
        // agree.
        if(whoWon==1)
           cell.setCellValue(new HSSFRichTextString("User"));
        else if(whoWon==-1)
            cell.setCellValue(new HSSFRichTextString("Computer"));
        else
            cell.setCellValue(new HSSFRichTextString("Match draw"));

        row = fourthSheet.createRow(9);
        cell = row.createCell(0);
        cell.setCellValue(new HSSFRichTextString("Time of play (in milliseconds):"));
        row = fourthSheet.createRow(10);
        cell = row.createCell(0);
        // Epoch milliseconds from the device clock at the moment the workbook is built.
        cell.setCellValue(new HSSFRichTextString(String.valueOf(Calendar.getInstance().getTimeInMillis())));
        row = fourthSheet.createRow(12);
        cell = row.createCell(0);
        cell.setCellValue(new HSSFRichTextString("Time of play (EEE, d MMM yyyy HH:mm:ss Z):"));
        row = fourthSheet.createRow(13);
        cell = row.createCell(0);
        DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
        cell.setCellValue(new HSSFRichTextString(df.format(Calendar.getInstance().getTime())));

        FileOutputStream fos = null;
        try {
            String str_path = Environment.getExternalStorageDirectory().toString();

            // A fixed file name, so each game overwrites the previous file; the mail sender and
            // sendTrainingDataUsingIntent read this same path.
            File file = new File(str_path, "temp_file.xls");
            fos = new FileOutputStream(file);
            Log.v("file created","file created");
            workbook.write(fos);
        } catch (IOException e) {
            Log.e("file not created", "file not created", e);
            e.printStackTrace();
        } finally {
            try {
                // fos stays null when the stream could not be opened, so there is nothing to flush
                // or close.
                if (null != fos) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException ioex) {
                Log.e("resources not closed", "resources not closed", ioex);
                ioex.printStackTrace();
            }
        }
        // Started from onCreate on the main thread, where AsyncTask must be executed; the score
        // views are only filled once this task completes.
        new SendMailTask().execute();
    }


    /**
     * Runs the mail send off the main thread between a modal progress dialog and the scorecard
     * fill-in.
     */
    private class SendMailTask extends AsyncTask<Message, Void, Void> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Scorecard.this,
                    ProgressDialog.THEME_HOLO_DARK);
            progressDialog.setMessage("Generating scorecard...");
            progressDialog.setIndeterminate(true);
            // Not cancelable, so the user cannot dismiss it or interact with the screen until
            // sending has ended.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null) {
                // The null check covers the case where the dialog was never created.
                progressDialog.dismiss();
            }
            // Runs the view update on the main thread through mHandler after a 10 ms delay, since
            // this is the only path that fills the scorecard on first creation.
            mHandler.postDelayed(mUpdateUITimerTask, 10);
        }

        @Override
        protected Void doInBackground(Message... messages) {
            sendTrainingData();
            return null;
        }
    }

    /**
     * Runs on the AsyncTask's background thread. Every exception is caught and logged, so a failed
     * send still lets onPostExecute dismiss the dialog and show the scores.
     */
    private void sendTrainingData() {
        try {
            // The account's password is the mail.smtp.password setting, so the app carries none.
            GMailSender sender = new GMailSender("stats@mailbox.example", System.getProperty("mail.smtp.password"));
            // The file that generateTrainingDataExcel wrote under the external storage directory.
            sender.addAttachment(new File(Environment.getExternalStorageDirectory(), "temp_file.xls").getPath(), "Usage Statistics");
            sender.sendMail("Hand Cricket Usage Statistics for AI game bot", "Usage Statistics",
                    "stats@mailbox.example", "stats@mailbox.example");
        } catch (Exception e) {
            // e.getMessage() can be null for some exceptions; the throwable is passed as well so
            // the stack trace is kept.
            Log.e("SendMail", e.getMessage(), e);
        }
    }

    /**
     * Sends the same file through whatever mail app handles ACTION_SEND, rather than sending it
     * directly.
     */
    private void sendTrainingDataUsingIntent() {
        String msg = "";
        String to = "contact@studio.example";
        String sub = "Game data for AI game bot - Hand Cricket";
        String[] emailaddress = {to};
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailaddress);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sub);
        File root = Environment.getExternalStorageDirectory();
        String pathToMyAttachedFile = "temp_file.xls";
        File file = new File(root, pathToMyAttachedFile);
        // Returns without starting any activity when the file is absent or unreadable, for example
        // if the earlier write failed.
        if (!file.exists() || !file.canRead()) {
            return;
        }
        Uri uri = Uri.fromFile(file);
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);

        startActivity(emailIntent);
    }

    /**
     * Runs on the main thread. It fills both innings lines and the result text first, then checks
     * the high score, so a failure in the high-score part never leaves the scorecard blank.
     */
    private final Runnable mUpdateUITimerTask = new Runnable() {
        public void run() {

            Typeface tf = Typeface.createFromAsset(getAssets(), "Fonts/DroidSerif-Regular.ttf");
            TextView tv = (TextView) findViewById(R.id.textView8);
            tv.setTypeface(tf);

            TextView tv1 = (TextView) findViewById(R.id.textView12);
            tv1.setTypeface(tf);

            TextView tv2 = (TextView) findViewById(R.id.textView13);
            tv2.setTypeface(tf);

            TextView tv3 = (TextView) findViewById(R.id.textView14);
            tv3.setTypeface(tf);

            // Uses the singular "move" for exactly one ball, e.g. "24/2 in 1 move", and the plural
            // otherwise, including zero, e.g. "0/0 in 0 moves".
            if (balls1 == 1) {
                TextView tv4 = (TextView) findViewById(R.id.textView12);
                tv4.setText(runs1 + "/" + wickets1 + " in " + balls1 + " move");
            }
            else {
                TextView tv4 = (TextView) findViewById(R.id.textView12);
                tv4.setText(runs1 + "/" + wickets1 + " in " + balls1 + " moves");
            }
            if (balls2 == 1){
                TextView tv4 = (TextView) findViewById(R.id.textView14);
                tv4.setText(runs2 + "/" + wickets2 + " in " + balls2 + " move");
            }
            else {
                TextView tv4 = (TextView) findViewById(R.id.textView14);
                tv4.setText(runs2 + "/" + wickets2 + " in " + balls2 + " moves");
            }

            TextView tv4 = (TextView) findViewById(R.id.textView15);
            if (whoWon == 1)
                tv4.setText("You won the match");
            else if(whoWon == -1)
                tv4.setText("You lost the match");
            else
                tv4.setText("Match draw");

            try {
                Data entry = new Data(Scorecard.this);
                entry.open();
                // Fields 1, 2 and 3 are used as the stored high score's runs, balls and wickets.
                int score = entry.getField(1);
                int Balls = entry.getField(2);
                int Wickets = entry.getField(3);
                boolean isNewHighScore = true;
                int highRuns = 0, highBalls = 0, highWickets = 0;
                // Only the user's innings counts toward the high score: the second innings when
                // the user batted second, else the first. The ranking goes more runs first, then
                // fewer wickets, then fewer balls, and an exact tie is not new. For example, a
                // stored 20/3 in 12 is beaten by 20/3 in 10 but not by 20/4 in 8.
                if(inn2PlayedBy>0) {
                    if (runs2 > score) {
                        highRuns = runs2;
                        highBalls = balls2;
                        highWickets = wickets2;
                    }
                    else if (runs2 == score) {
                        if(wickets2<Wickets) {
                            highRuns = runs2;
                            highBalls = balls2;
                            highWickets = wickets2;
                        }
                        else if(wickets2==Wickets)
                        {
                            if(balls2<Balls){
                                highRuns = runs2;
                                highBalls = balls2;
                                highWickets = wickets2;
                            }
                            else {
                                isNewHighScore = false;
                            }
                        }
                        else {
                            isNewHighScore = false;
                        }
                    } else {
                        isNewHighScore = false;
                    }
                }
                else {
                    if (runs1 > score) {
                        highRuns = runs1;
                        highBalls = balls1;
                        highWickets = wickets1;
                    }
                    else if (runs1 == score) {
                        if(wickets1<Wickets) {
                            highRuns = runs1;
                            highBalls = balls1;
                            highWickets = wickets1;
                        }                   // 0/7 in 15 moves > 0/9 in 15 moves
                        else if(wickets1==Wickets)
                        {
                            if(balls1<Balls){
                                highRuns = runs1;
                                highBalls = balls1;
                                highWickets = wickets1;
                            }
                            else {
                                isNewHighScore = false;
                            }
                        }
                        else {
                            isNewHighScore = false;
                        }
                    } else {
                        isNewHighScore = false;
                    }
                }
                // The three high values are only assigned on the paths that leave isNewHighScore
                // true, so the zeros they start with are never saved.
                if (isNewHighScore) {
                    if (highBalls == 1) {
                        Toast.makeText(getApplicationContext(), "Highscore updated to "
                                + highRuns + "/" + highWickets + " in " + highBalls + " move", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Highscore updated to "
                                + highRuns + "/" + highWickets + " in " + highBalls + " moves", Toast.LENGTH_SHORT).show();
                    }
                    // Overwrites the stored record with the user's innings; the database is closed
                    // on every path that reaches the end of the try.
                    entry.updateEntry(highRuns, highBalls, highWickets);
                }
                entry.close();
            } catch (Exception e) {
            }
        }
    };
    /**
     * Created during activity construction on the main thread, so runnables posted to it run on
     * that thread and can touch views.
     */
    private final Handler mHandler = new Handler();


    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View rootView = inflater.inflate(R.layout.fragment_scorecard, container, false);
            return rootView;
        }
    }
}
