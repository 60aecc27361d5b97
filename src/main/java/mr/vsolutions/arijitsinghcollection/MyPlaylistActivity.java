/*
 * Lists the songs saved in DatabaseHandler, with search, back, home, and play and remove callbacks
 * from Myplaylist_Arrayadapter. The adapter owns the MediaPlayer, and this activity releases it in
 * onDestroy. The activity keeps the playing flags on the AudioDetails rows and the index of the
 * last played row, so only one row shows as playing. A removal shortens the list, shifts that
 * index and reapplies the search.
 */
package mr.vsolutions.arijitsinghcollection;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import mr.vsolutions.arijitsinghcollection.adapter.Myplaylist_Arrayadapter;
import mr.vsolutions.arijitsinghcollection.databse.DatabaseHandler;
import mr.vsolutions.arijitsinghcollection.utils.AudioDetails;

/**
 * The songs saved with + on the audio screen: played as there, and taken out with their tick.
 */
public class MyPlaylistActivity extends AppCompatActivity implements Myplaylist_Arrayadapter.GetPlayItemClick {
    /**
     * The adapter is built on this same list object, so removing an item here changes the
     * adapter's data.
     */
    ArrayList<AudioDetails> audioArrayList;
    public DatabaseHandler db;
    Myplaylist_Arrayadapter myplaylist_arrayadapter;
    EditText edtsearch;
    /**
     * Index into audioArrayList of the last row that was played, -1 before any.
     */
    private int miSongItemPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list__activty);
        db = new DatabaseHandler(MyPlaylistActivity.this);
        // Loaded once, in save order. Songs saved while this screen is open appear only when it is
        // created again.
        audioArrayList = db.getAllContacts();

        edtsearch = findViewById(R.id.edtsearch);
        ((TextView) findViewById(R.id.txt_mainheader)).setText(getString(R.string.str_myplaylist));
        myplaylist_arrayadapter = new Myplaylist_Arrayadapter(MyPlaylistActivity.this, R.layout.audio_row_layout, R.id.txt_title, audioArrayList, MyPlaylistActivity.this);
        ((ListView) findViewById(R.id.list_video)).setAdapter(myplaylist_arrayadapter);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and the ones below it in the task, so
                // MainActivity starts as the only screen.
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
                // Matching is done by the adapter's Filter. Each keystroke starts a new filter
                // pass.
                myplaylist_arrayadapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player exists only after a row has been played. It is released here so it does not
        // outlive the screen.
        if (myplaylist_arrayadapter.mPlayer != null) {
            myplaylist_arrayadapter.mPlayer.release();
        }
    }

    @Override
    public void onPlayClick(int position, ImageView iv_play, boolean isPlay, boolean isRemove) {
        if (isRemove) {
            // The row is gone from the database already; the marked row keeps its place.
            audioArrayList.remove(position);
            // Keeps the mark on the same song. For example, if row 3 is marked and row 1 is
            // removed, the mark becomes 2. If the marked row itself is removed, the mark becomes
            // -1.
            if (miSongItemPosition == position) {
                miSongItemPosition = -1;
            } else if (miSongItemPosition > position) {
                miSongItemPosition--;
            }
            // Reapplies the current search text so the shown rows match the shortened list and the
            // search box.
            myplaylist_arrayadapter.getFilter().filter(edtsearch.getText());
            return;
        }
        // As on the audio screen: the last played row's flag flips, then the tapped row takes isPlay.
        if (miSongItemPosition >= 0) {
            // For example, if row 0 is playing and row 2 is tapped, row 0's flag flips from true
            // to false and row 2 takes isPlay. If the same row is tapped again, its flag is
            // flipped and then overwritten by isPlay.
            AudioDetails lastPlayed = audioArrayList.get(miSongItemPosition);
            lastPlayed.setPlaying(!lastPlayed.isPlaying());
        }
        miSongItemPosition = position;
        audioArrayList.get(position).setPlaying(isPlay);
        // Redraws the rows so their play and pause icons follow the new flags.
        myplaylist_arrayadapter.notifyDataSetChanged();
    }
}
