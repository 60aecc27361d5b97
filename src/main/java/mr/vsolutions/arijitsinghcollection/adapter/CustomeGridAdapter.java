/*
 * Fills the home grid with cells, each showing a label and an icon from parallel arrays. A tap on
 * a cell compares its shown label with string resources and opens the matching screen, a store
 * search or the rating dialog. Ratting_Dialog builds a dialog that cannot be cancelled, whose
 * continue button opens the app's store page and shows the chosen rating in a toast.
 */
package mr.vsolutions.arijitsinghcollection.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import mr.vsolutions.arijitsinghcollection.AudioListActivity;
import mr.vsolutions.arijitsinghcollection.Grid_LayoutActivity;
import mr.vsolutions.arijitsinghcollection.R;
import mr.vsolutions.arijitsinghcollection.RingtoneActivity;
import mr.vsolutions.arijitsinghcollection.Video_ListFilerActivity;

public class CustomeGridAdapter extends BaseAdapter {

    public Activity _context;
    /**
     * Labels and icon resources are matched by index. _imagelst must be at least as long as
     * _Itemlst, because the count comes from the labels.
     */
    public String[] _Itemlst;
    public int[] _imagelst;

    public CustomeGridAdapter(Activity c, String[] Item, int[] Imagelst) {

        _context = c;

        _Itemlst = Item;
        _imagelst = Imagelst;
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed; taps are handled inside each cell.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {

        return _Itemlst.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        View view;


        try {

            LayoutInflater viewInflater = (LayoutInflater) _context.getSystemService(_context.LAYOUT_INFLATER_SERVICE);
            // Only a newly inflated view gets a click listener, which reads the shown text at tap
            // time. A convertView that is passed in gets this position's text and image.
            if (convertView == null) {

                // For a new cell the text and icon are set after the listener, which reads the
                // label only when tapped.
                final String itemname = _Itemlst[position];
                view = viewInflater.inflate(R.layout.grid_itemlayout, null);
                final TextView txt_name = view.findViewById(R.id.txt_name);
                ImageView iv_type = view.findViewById(R.id.iv_type);
                LinearLayout llmain_view = view.findViewById(R.id.llmain_view);
                llmain_view.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Labels are matched by text against string resources, so each cell's
                        // label must equal one of these strings exactly; a label that matches none
                        // does nothing.
                        if (txt_name.getText().equals(_context.getString(R.string.str_photos))) {

                            Intent photos = new Intent(_context.getApplicationContext(), Grid_LayoutActivity.class);

                            _context.startActivity(photos);
                        } else if (txt_name.getText().equals(_context.getString(R.string.str_videos))) {

                            Intent videos = new Intent(_context.getApplicationContext(), Video_ListFilerActivity.class);

                            _context.startActivity(videos);
                        } else if (txt_name.getText().equals(_context.getString(R.string.str_rateapps))) {

                            Ratting_Dialog(_context);
                        } else if (txt_name.getText().equals(_context.getString(R.string.str_moreapps))) {


                            Intent more = new Intent(Intent.ACTION_VIEW);
                            more.setData(Uri.parse("market://search?q=pub:Example Studio"));
                            _context.startActivity(more);
                        } else if (txt_name.getText().equals(_context.getString(R.string.str_ringtone))) {

                            Intent ringtone = new Intent(_context.getApplicationContext(), RingtoneActivity.class);

                            _context.startActivity(ringtone);
                        } else if (txt_name.getText().equals(_context.getString(R.string.str_audio))) {
                            Intent audio = new Intent(_context.getApplicationContext(), AudioListActivity.class);

                            _context.startActivity(audio);
                        }


                    }
                });


                txt_name.setText(itemname);

                iv_type.setImageResource(_imagelst[position]);


            } else {

                // A recycled view keeps the listener it was given at inflation, which reads the
                // label set here.
                view = convertView;
                ((TextView) view.findViewById(R.id.txt_name)).setText(_Itemlst[position]);
                ((ImageView) view.findViewById(R.id.iv_type)).setImageResource(_imagelst[position]);
            }

            return view;
        } catch (Exception error) {
            Log.e("Customegridadapter -- ", error.getMessage());
            // On any failure the error is logged and null is returned for this cell.
            return null;
        }
    }

    public void Ratting_Dialog(Activity _context) {
        try {
            // No dialog is built for a null or finishing activity, since a window cannot be shown
            // for it.
            if (_context != null && !_context.isFinishing()) {
                final Dialog dialog = new Dialog(_context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Back and outside taps do not close the dialog; only its two buttons do.
                dialog.setCancelable(false);

                dialog.setContentView(R.layout.ratting_layout);
                // The width is set after setContentView so the dialog window spans the screen
                // width and wraps its content height.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView txtnothanks = dialog.findViewById(R.id.txt_nothanks);
                Button btncontinue = dialog.findViewById(R.id.btn_continue);
                RatingBar ratbar = dialog.findViewById(R.id.ratbar);

                txtnothanks.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btncontinue.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The store page opens and the toast shows the rating at that moment; 3.5
                        // stars gives "Thanks for Rating is 3.5".
                        dialog.dismiss();
                        Intent rate = new Intent(Intent.ACTION_VIEW);
                        rate.setData(Uri.parse("https://play.google.com/store/apps/details?id=mr.vsolutions.arijitsinghcollection"));
                        CustomeGridAdapter.this._context.startActivity(rate);
                        Toast.makeText(CustomeGridAdapter.this._context.getApplicationContext(), "Thanks for Rating is " + ratbar.getRating(), Toast.LENGTH_SHORT).show();
                    }
                });


                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
