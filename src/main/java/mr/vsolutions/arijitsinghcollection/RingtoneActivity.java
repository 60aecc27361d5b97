/*
 * Loads the server's ringtones in DisplayRingtoneAsync and shows them with
 * RingtoneList_Arrayadapter, which plays the rows and reports each play tap back through
 * onPlayClick. onCreate wires back, home and search before starting the task. The adapter, and
 * with it the filter and the player, exists only after onPostExecute, which is why the search
 * watcher and onDestroy check it for null. The activity keeps the playing flags on the
 * AudioDetails rows and the index of the last played row, so one row shows as playing at a time.
 */
package mr.vsolutions.arijitsinghcollection;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import mr.vsolutions.arijitsinghcollection.JsonFile.JsonParse;
import mr.vsolutions.arijitsinghcollection.adapter.RingtoneList_Arrayadapter;
import mr.vsolutions.arijitsinghcollection.utils.AudioDetails;
import mr.vsolutions.arijitsinghcollection.utils.Comman;

/**
 * The ringtones from the server, played as the audio screen plays songs; each row can be set as
 * the ringtone.
 */
public class RingtoneActivity extends AppCompatActivity implements RingtoneList_Arrayadapter.GetPlayItemClick {
    ArrayList<AudioDetails> ringtoneArrayList;
    private ListView list_ringtone;
    public ProgressBar progress;
    /**
     * Null until the task finishes, and it stays null when there is no network.
     */
    RingtoneList_Arrayadapter ringtoneList_arrayadapter;
    EditText edtsearch;
    /**
     * Index into ringtoneArrayList of the last row that was played, -1 before any.
     */
    private int miSongItemPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list__activty);
        // Filled on the background thread and handed to the adapter once the task is done.
        ringtoneArrayList = new ArrayList<>();

        list_ringtone = findViewById(R.id.list_video);
        progress = findViewById(R.id.progress);
        edtsearch = findViewById(R.id.edtsearch);
        ((TextView) findViewById(R.id.txt_mainheader)).setText(getString(R.string.str_ringtone));

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });
        edtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Text typed before the list has loaded is not filtered, and it is not reapplied
                // when the adapter arrives.
                if (ringtoneList_arrayadapter != null) {
                    ringtoneList_arrayadapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Without a network no task runs, the spinner is never shown, and the list stays empty.
        if (Comman.isNetworkAvailable(getApplicationContext())) {
            new DisplayRingtoneAsync().execute();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.str_nointernetmsg), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both checks are needed: the adapter may never have been built, and its player exists
        // only after a row has been played.
        if (ringtoneList_arrayadapter != null && ringtoneList_arrayadapter.mPlayer != null) {
            ringtoneList_arrayadapter.mPlayer.release();
        }
    }

    @Override
    public void onPlayClick(int position, ImageView imgPlaybutton, boolean isPlay) {
        // As on the audio screen: the last played row's flag flips, then the tapped row takes isPlay.
        if (miSongItemPosition >= 0) {
            AudioDetails lastPlayed = ringtoneArrayList.get(miSongItemPosition);
            lastPlayed.setPlaying(!lastPlayed.isPlaying());
        }
        miSongItemPosition = position;
        ringtoneArrayList.get(position).setPlaying(isPlay);
        // Redraws the rows so their icons follow the changed flags.
        ringtoneList_arrayadapter.notifyDataSetChanged();
    }

    class DisplayRingtoneAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the fetch starts, so the spinner shows while the
            // request is pending.
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Any network, parse or missing-key error jumps to the catch. Entries read before
                // it stay in the list.
                JSONArray jsonArray = new JsonParse().getJSONfromURL("http://audio-source.example/API/AllRingtones.php?id=2").getJSONArray("ringtone");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonChildObj = jsonArray.getJSONObject(i);
                    AudioDetails audioDetails = new AudioDetails();
                    audioDetails.setRingtoneId(jsonChildObj.getString("id"));
                    audioDetails.setTitle(jsonChildObj.getString("name"));
                    // The playable URL is the ringtone folder followed by the entry's "file"
                    // value. The server's "id" is kept apart from it.
                    audioDetails.setRingtoneURL("http://www.audio-source.example/admin/ringtone/" + jsonChildObj.getString("file"));
                    ringtoneArrayList.add(audioDetails);
                }
            } catch (Exception ee) {
                // Failures are only logged, and the list shows what was read up to that point.
                Log.d("Errror Genered", ee.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Built only after the list is complete, with the ringtone row layout. This activity
            // is the callback for play taps.
            ringtoneList_arrayadapter = new RingtoneList_Arrayadapter(RingtoneActivity.this, R.layout.rington_row_layout, R.id.txt_title, ringtoneArrayList, RingtoneActivity.this);
            list_ringtone.setAdapter(ringtoneList_arrayadapter);
            // Also hidden after a failed fetch, so the spinner never stays up.
            progress.setVisibility(View.GONE);
        }
    }
}
