/*
 * Fetches the videos of one category, lists them with VideoList_Arrayadapter, and hands the tapped
 * video's URL to whatever app can play video. onCreate reads the category, hides the search box,
 * and wires back, home and row taps. If a network is available it then starts DisplayVideoAsync.
 * The task fills videoArrayList off the main thread, and onPostExecute sets the adapter and hides
 * the spinner.
 */
package mr.vsolutions.arijitsinghcollection;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import mr.vsolutions.arijitsinghcollection.JsonFile.JsonParse;
import mr.vsolutions.arijitsinghcollection.adapter.VideoList_Arrayadapter;
import mr.vsolutions.arijitsinghcollection.utils.Comman;
import mr.vsolutions.arijitsinghcollection.utils.VideoDetails;

/**
 * The videos of the category named by the "Videotype" extra; a tap opens one in a video viewer.
 */
public class Video_list_Activty extends AppCompatActivity {
    ArrayList<VideoDetails> videoArrayList;
    private ListView list_video;
    public ProgressBar progress;
    /**
     * Read once from the "Videotype" extra. It is both the header text and the category sent to
     * the server.
     */
    String videotype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list__activty);
        videoArrayList = new ArrayList<>();
        videotype = getIntent().getStringExtra("Videotype");

        list_video = findViewById(R.id.list_video);
        progress = findViewById(R.id.progress);
        ((TextView) findViewById(R.id.txt_mainheader)).setText(videotype);
        // This list has no search, so row positions always match videoArrayList.
        findViewById(R.id.edtsearch).setVisibility(View.GONE);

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
        // position indexes videoArrayList directly. This works because the adapter is built over
        // that same list and it is never filtered.
        list_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(videoArrayList.get(position).getVideoUrl()), "video/*");
                startActivity(intent);
            }
        });

        if (Comman.isNetworkAvailable(getApplicationContext())) {
            new DisplayVideoAsync().execute();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.str_nointernetmsg), Toast.LENGTH_LONG).show();
        }
    }

    class DisplayVideoAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Uri.encode percent-escapes the category, so spaces or & in a name cannot break
                // the query. For example, "Live Shows" is sent as "Live%20Shows".
                String strGetAllVideoURL = "http://audio-source.example/API/AllVideos.php?id=2&type=" + Uri.encode(videotype);
                JSONArray jsonArray = new JsonParse().getJSONfromURL(strGetAllVideoURL).getJSONArray("video");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonChildObj = jsonArray.getJSONObject(i);
                    VideoDetails videoDetails = new VideoDetails();
                    videoDetails.setTitle(jsonChildObj.getString("name"));
                    // Each stream URL is the video folder followed by the entry's "file" value.
                    videoDetails.setVideoUrl("http://www.audio-source.example/admin/video/" + jsonChildObj.getString("file"));
                    videoArrayList.add(videoDetails);
                }
            } catch (Exception ee) {
                // Failures are only logged, and the list keeps the videos read before the error.
                Log.d("Errror Genered", ee.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // If the fetch failed early, the adapter gets an empty list and the screen shows no
            // rows, but the spinner is still hidden.
            list_video.setAdapter(new VideoList_Arrayadapter(Video_list_Activty.this, R.layout.video_list_row, R.id.txt_title, videoArrayList));
            progress.setVisibility(View.GONE);
        }
    }
}
