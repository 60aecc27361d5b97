/*
 * Loads a list of audio tracks from a remote JSON endpoint in the background, shuffles it and
 * shows it in a filterable list. The list's adapter plays the tracks and calls back into
 * onPlayClick to mark which row is playing. The activity also shows a banner ad and offers
 * interstitial ads on a repeating countdown. startGame requests an ad when none is loading or
 * loaded and starts a 90-second timer; when the timer finishes it shows the ad if the network is
 * available, and closing the ad or failing to load it starts the cycle again. onPause stops the
 * timer, onResume continues it, and onDestroy clears the playing flag and releases the adapter's
 * player.
 */
package mr.vsolutions.arijitsinghcollection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;

import mr.vsolutions.arijitsinghcollection.JsonFile.JsonParse;
import mr.vsolutions.arijitsinghcollection.adapter.AudioList_Arrayadapter;
import mr.vsolutions.arijitsinghcollection.databse.DatabaseHandler;
import mr.vsolutions.arijitsinghcollection.utils.AudioDetails;
import mr.vsolutions.arijitsinghcollection.utils.Comman;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioListActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, AudioList_Arrayadapter.GetPlayItemClick{
    ArrayList<AudioDetails> audioArrayList;
    public DatabaseHandler db;
    private ListView list_audio;
    public ProgressBar progress;
    AudioList_Arrayadapter audioList_arrayadapter;
    ImageView iv_back,iv_home,imageView,iv_myplaylist;
    TextView txt_mainheader;
    EditText edtsearch;
    /**
     * Index into audioArrayList of the row last passed to onPlayClick; -1 means no row has been
     * played yet, and onPlayClick and onDestroy check this before touching the list.
     */
    private int miSongItemPosition = -1;
    private AdView mAdView;

    TextView txtstarttime, txttotaltime,txt_title;
    SeekBar songProgressBar;
    LinearLayout llaudioplayer;

    private InterstitialAd mInterstitialAd;
    /**
     * Length of each countdown between interstitial attempts; 90000 ms is 90 seconds.
     */
    private static final long GAME_LENGTH_MILLISECONDS = 90000;
    private CountDownTimer countDownTimer;
    /**
     * Time left on the current countdown, updated on every tick so that onResume can continue from
     * where onPause stopped it rather than from the full 90 seconds.
     */
    private long timerMilliseconds;
    /**
     * True while a countdown is running; onFinish sets it false, and onResume restarts the timer
     * only while it is true.
     */
    private boolean gameIsInProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list__activty);
        audioArrayList=new ArrayList<>();
        db=new DatabaseHandler(AudioListActivity.this);

        list_audio=findViewById(R.id.list_video);
        llaudioplayer=findViewById(R.id.llaudioplayer);
        progress=findViewById(R.id.progress);
        mAdView = findViewById(R.id.adView);
        iv_back=findViewById(R.id.iv_back);
        iv_home=findViewById(R.id.iv_home);
        imageView=findViewById(R.id.imageView);
        iv_myplaylist=findViewById(R.id.iv_myplaylist);
        txt_mainheader=findViewById(R.id.txt_mainheader);
        edtsearch=findViewById(R.id.edtsearch);


        txt_mainheader.setText(getString(R.string.str_audio));
        songProgressBar = findViewById(R.id.skbaudio);
        txtstarttime = findViewById(R.id.txtstarttime);
        txttotaltime = findViewById(R.id.txttotaltime);
        txt_title=findViewById(R.id.txt_title);

        iv_myplaylist.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        llaudioplayer.setVisibility(View.GONE);

        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(edtsearch.getWindowToken(), 0);


        SharedPreferences sp = getSharedPreferences(getString(R.string.str_MyPreference), Context.MODE_PRIVATE);
        // The stored value may be null when nothing has been saved under that key.
        String strRandombackground=sp.getString(getString(R.string.str_RandomBackgrouund),null);
        Glide.with(AudioListActivity.this)
                .load(strRandombackground)
                .apply(new RequestOptions()
                        .fitCenter())
                .into(imageView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and those below it in the same task, so
                // MainActivity becomes the only screen instead of stacking on the old ones.
                finishAffinity();
                Intent intent=new Intent(getApplicationContext(),MainActivity.class);
                startActivity(intent);
            }
        });
        edtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The adapter exists only after the list has been loaded
                if (audioList_arrayadapter != null) {
                    audioList_arrayadapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        iv_myplaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // The playlist screen opens only when getAllContacts returns a non-empty list;
                    // otherwise a toast tells the user how to create one.
                    if (db.getAllContacts()!=null&&db.getAllContacts().size()>0){
                        Intent intent=new Intent(getApplicationContext(),MyPlaylistActivity.class);
                        startActivity(intent);
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"Press + icon to create Playlist",Toast.LENGTH_LONG).show();
                    }

                }catch (Exception ee){
                    // Any exception from the database check is only printed, so the tap then has
                    // no visible effect.
                    ee.printStackTrace();

                }

            }
        });
        // The seek bar callbacks below are empty, so dragging the bar does nothing in this class.
        songProgressBar.setOnSeekBarChangeListener(this);

        //admob
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.addmob_intertitialId));
        // Both a failed load and a closed ad lead to startGame, which sends a new load request and
        // a fresh 90-second countdown, so another ad is offered once the timer runs out.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                startGame();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                startGame();
            }


        });
        // If the ad has not loaded by the time showInterstitial runs, it calls startGame again,
        // which cancels the timer just created and replaces it with a new one.
        startGame();
        showInterstitial();

        // Without a network the list is never fetched, so the adapter stays null and the search
        // watcher ignores input.
        if (Comman.isNetworkAvailable(getApplicationContext())){
            new DisplayAudioAsync().execute();
        }
        else
        {
            Toast.makeText(getApplicationContext(),getString(R.string.str_nointernetmsg),Toast.LENGTH_LONG).show();
        }
    }
    private void startGame() {
        // A new request is sent only when none is pending and no ad is ready, so an ad that is
        // already loading or loaded is kept.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
        resumeGame(GAME_LENGTH_MILLISECONDS);
    }

    /**
     * Shows the ad if it is ready; otherwise it restarts the load request and the countdown, so
     * another attempt follows in 90 seconds.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        else{
            startGame();
        }
    }

    private void resumeGame(long milliseconds) {
        gameIsInProgress = true;
        timerMilliseconds = milliseconds;
        createTimer(milliseconds);
        countDownTimer.start();
    }

    private void createTimer(long milliseconds) {
        // The previous timer is cancelled so that only one countdown runs at a time; without this,
        // repeated startGame or onResume calls would leave several timers, each of which could
        // show an ad.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 50 ms only to record the remaining time for onResume.
        countDownTimer = new CountDownTimer(milliseconds, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerMilliseconds=millisUntilFinished;
            }

            @Override
            public void onFinish() {
                gameIsInProgress=false;
                // When offline at the end of a countdown, no ad is shown and no new countdown
                // starts; because gameIsInProgress is already false, onResume does not restart it
                // either.
                if (Comman.isNetworkAvailable(getApplicationContext())) {
                    showInterstitial();
                }
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        // countDownTimer is always created by startGame during onCreate, so it is set by the time
        // the activity pauses.
        countDownTimer.cancel();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try
        {
            // The row that was last played has its playing flag cleared and the list refreshed
            // before the player is released.
            if (miSongItemPosition >= 0) {
                //Reset Last Play ITem
                AudioDetails audioDetails=audioArrayList.get(miSongItemPosition);
                // Removing the item and re-inserting it at the same index leaves the list order
                // unchanged.
                audioArrayList.remove(miSongItemPosition);
                audioDetails.setPlaying(false);
                audioArrayList.add(miSongItemPosition,audioDetails);
                audioList_arrayadapter.notifyDataSetChanged();

            }
            // The player is stopped, reset and released in that order, and the adapter's position
            // fields are set back to 0, so nothing keeps playing after the activity is gone.
            if (audioList_arrayadapter!=null&&audioList_arrayadapter.mPlayer!=null){
                miSongItemPosition=-1;
                audioList_arrayadapter.resumeposition=0;
                audioList_arrayadapter.selectedposition=0;
                audioList_arrayadapter.mPlayer.stop();
                audioList_arrayadapter.mPlayer.reset();
                audioList_arrayadapter.mPlayer.release();
            }


        }catch (Exception ee){
            ee.printStackTrace();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The countdown restarts only if one was running when the activity paused, using the saved
        // remainder; for example, pausing with 30000 ms left resumes a 30-second countdown.
        if (gameIsInProgress) {
            resumeGame(timerMilliseconds);
        }
    }
    @Override
    public void onPlayClick(int position, ImageView imgPlaybutton, boolean isPlay) {
        // The earlier row's flag is flipped rather than cleared: a playing row becomes not
        // playing, and a stopped row becomes playing. If the same row is tapped again, its flag is
        // flipped here and then overwritten with isPlay below.
        if (miSongItemPosition>=0){
                //Reset Last Play ITem
                AudioDetails audioDetails=audioArrayList.get(miSongItemPosition);
                audioArrayList.remove(miSongItemPosition);
                if (audioDetails.isPlaying()){
                    audioDetails.setPlaying(false);
                }
                else
                {
                    audioDetails.setPlaying(true);
                }
                audioArrayList.add(miSongItemPosition,audioDetails);
                audioList_arrayadapter.notifyDataSetChanged();
        }

        // Example: tapping row 2 while row 5 is playing sets row 5 to not playing, sets row 2 to
        // isPlay and stores 2 here.
        miSongItemPosition = position;
        AudioDetails audioDetails=audioArrayList.get(position);
        audioArrayList.remove(position);
        audioDetails.setPlaying(isPlay);
        audioArrayList.add(position,audioDetails);
        audioList_arrayadapter.notifyDataSetChanged();
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Fetches and parses the track list off the main thread; onPostExecute then builds the adapter
     * on the main thread.
     */
    class DisplayAudioAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                JsonParse jsonParse = new JsonParse();
                // The endpoint is fixed in code, and the response must be a JSON object with an
                // "audio" array.
                String strGetAllAudoURL="http://audio-source.example/API/AllAudios.php?id=2";
                Log.d("Execute URL ",strGetAllAudoURL);
                JSONObject jsonObject = jsonParse.getJSONfromURL(strGetAllAudoURL);
                JSONArray jsonArray = jsonObject.getJSONArray("audio");
                // Each element needs "id", "name" and "file" strings; the file name is appended to
                // a fixed base path to form the playback URL.
                for (int i = 0; i < jsonArray.length(); i++) {
                    AudioDetails audioDetails = new AudioDetails();
                    JSONObject jsonChildObj = jsonArray.getJSONObject(i);
                    String id = jsonChildObj.getString("id");
                    String name = jsonChildObj.getString("name");
                    String file = jsonChildObj.getString("file");
                    String file_URL="http://www.audio-source.example/admin/audio/"+file;

                    audioDetails.setRingtoneId(id);
                    audioDetails.setTitle(name);
                    audioDetails.setRingtoneURL(file_URL);
                    audioDetails.setPlaying(false);
                    audioArrayList.add(audioDetails);
                }
            }
            catch (Exception ee)
            {
               // A missing key or a network failure ends the loop here, and the error is only
               // logged. Entries added before the failure are kept, and onPostExecute still runs,
               // possibly with an empty list.
               Log.d("Errror Genered",ee.getMessage());
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The order is shuffled, so it differs on each load.
            Collections.shuffle(audioArrayList);

           // The adapter is created only here, which is why the search watcher checks for null
           // before filtering.
           audioList_arrayadapter = new AudioList_Arrayadapter(AudioListActivity.this,R.layout.audio_row_layout,R.id.txt_title,audioArrayList,AudioListActivity.this);
            list_audio.setAdapter(audioList_arrayadapter);
            audioList_arrayadapter.notifyDataSetChanged();
            progress.setVisibility(View.GONE);
        }
    }
}
