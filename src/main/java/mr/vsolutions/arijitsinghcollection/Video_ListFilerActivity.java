/*
 * Shows the video categories, read from the video_types string array, as a grid.
 * CustomeGridFilterAdapter draws the tiles and handles the taps.
 */
package mr.vsolutions.arijitsinghcollection;

import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import mr.vsolutions.arijitsinghcollection.adapter.CustomeGridFilterAdapter;

/**
 * The video categories; a tap opens Video_list_Activty for that category.
 */
public class Video_ListFilerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_layout);
        GridView gridview = findViewById(R.id.gridview);
        // The categories come from resources rather than the server, so this screen makes no
        // network check.
        gridview.setAdapter(new CustomeGridFilterAdapter(Video_ListFilerActivity.this, getResources().getStringArray(R.array.video_types)));
    }
}
