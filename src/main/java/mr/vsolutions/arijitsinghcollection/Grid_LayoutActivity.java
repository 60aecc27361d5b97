/*
 * Shows the server's photos as a grid of images. onCreate checks the network and either starts
 * DisplayPhotoAsync or shows a toast. The task fetches the photo list on a background thread and
 * turns each entry's file name into a full image URL in photoArrayList. onPostExecute then runs on
 * the main thread and sets an adapter over that list, and Glide fills each cell from its URL. A
 * failed fetch is only logged, so the grid shows whatever URLs were added before the failure,
 * which may be none.
 */
package mr.vsolutions.arijitsinghcollection;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import org.json.JSONArray;

import java.util.ArrayList;

import mr.vsolutions.arijitsinghcollection.JsonFile.JsonParse;
import mr.vsolutions.arijitsinghcollection.utils.Comman;

/**
 * Grid of the photos that the server lists, each cell loaded by Glide from the photo's URL.
 */
public class Grid_LayoutActivity extends AppCompatActivity {
    ArrayList<String> photoArrayList;
    private GridView gridview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_layout);
        photoArrayList = new ArrayList<>();
        gridview = findViewById(R.id.gridview);

        // With no network no task runs, so the grid never gets an adapter and stays blank.
        if (Comman.isNetworkAvailable(getApplicationContext())) {
            new DisplayPhotoAsync().execute();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.str_nointernetmsg), Toast.LENGTH_LONG).show();
        }
    }

    class DisplayPhotoAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Reads the "photo" array. A network error, a JSON parse error or a missing key
                // all jump straight to the catch.
                JSONArray jsonArray = new JsonParse().getJSONfromURL("http://audio-source.example/API/AllPhotos.php?id=2").getJSONArray("photo");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each entry's "file" value is appended to the photo folder path. An entry
                    // without "file" throws and ends the loop, but the entries before it stay in
                    // the list.
                    photoArrayList.add("http://www.audio-source.example/admin/photo/" + jsonArray.getJSONObject(i).getString("file"));
                }
            } catch (Exception ee) {
                Log.d("Errror Genered", ee.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter is set only after the task ends, so it sees the complete list. The root
            // view of photo_cell must be an ImageView, because getView casts convertView to one.
            gridview.setAdapter(new ArrayAdapter<String>(Grid_LayoutActivity.this, R.layout.photo_cell, photoArrayList) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Recycled cells are reused and only new ones are inflated. Glide replaces
                    // whatever image a reused view held before.
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.photo_cell, parent, false);
                    }
                    Glide.with(Grid_LayoutActivity.this).load(getItem(position)).into((ImageView) convertView);
                    return convertView;
                }
            });
        }
    }
}
