/*
 * Lists filter names in a grid, one label per cell. A tap on a cell opens Video_list_Activty with
 * that cell's shown label passed as the "Videotype" extra, so the activity receives the text the
 * user saw.
 */
package mr.vsolutions.arijitsinghcollection.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import mr.vsolutions.arijitsinghcollection.R;
import mr.vsolutions.arijitsinghcollection.Video_list_Activty;

public class CustomeGridFilterAdapter extends BaseAdapter {


    public Context _context;
    public String[] _Itemlst;


    public CustomeGridFilterAdapter(Context c,  String[] Item) {

        _context = c;

        _Itemlst = Item;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {

        // One cell per name; a null array makes getCount throw.
        return _Itemlst.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        View view;


        try {

            LayoutInflater viewInflater = (LayoutInflater) _context.getSystemService(_context.LAYOUT_INFLATER_SERVICE);
            // Only a newly inflated view gets a click listener, which reads the shown text at tap
            // time. A convertView that is passed in gets this position's text.
            if (convertView == null) {

                // For a new cell the name is set after the listener is attached; the listener
                // reads it only on tap.
                final String itemname = _Itemlst[position];
                view = viewInflater.inflate(R.layout.filter_row_layout, null);

                final TextView txt_name = view.findViewById(R.id.txt_filtername);

                LinearLayout llmain_view = view.findViewById(R.id.llmain_view);
                llmain_view.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The label is read when tapped, so a recycled cell sends the text it
                        // shows at that moment, not the name it first got.
                        String videotype = (String) txt_name.getText();
                        Intent intent = new Intent(_context.getApplicationContext(), Video_list_Activty.class);
                        intent.putExtra("Videotype", videotype);
                        _context.startActivity(intent);


                    }
                });


                txt_name.setText(itemname);
            } else {

                view = convertView;
                ((TextView) view.findViewById(R.id.txt_filtername)).setText(_Itemlst[position]);
            }

            return view;
        } catch (Exception error) {
            Log.e("GridFilterAdapter",  error.getMessage());
            // On any failure the error is logged and null is returned for this cell.
            return null;
        }
    }
}
