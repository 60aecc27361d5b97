/*
 * Builds the home grid from two parallel arrays of tile labels and icons and hands them to
 * CustomeGridAdapter, which draws each tile and handles its taps. It reuses the
 * activity_grid_layout layout of the photo grid.
 */
package mr.vsolutions.arijitsinghcollection;

import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import mr.vsolutions.arijitsinghcollection.adapter.CustomeGridAdapter;

/**
 * Home screen: one tile a screen or action, dispatched by CustomeGridAdapter on the tile's text.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_layout);
        String[] items = {getString(R.string.str_photos), getString(R.string.str_videos), getString(R.string.str_ringtone),
                getString(R.string.str_audio), getString(R.string.str_rateapps), getString(R.string.str_moreapps)};
        // images[i] is the icon of items[i], so both arrays must keep the same order and the same
        // length when a tile is added or moved.
        int[] images = {R.mipmap.ic_photos, R.mipmap.ic_videos, R.mipmap.ic_ringtone,
                R.mipmap.ic_audio, R.mipmap.ic_rateapps, R.mipmap.ic_moreapps};
        GridView gridview = findViewById(R.id.gridview);
        gridview.setAdapter(new CustomeGridAdapter(MainActivity.this, items, images));
    }
}
