/*
 * Binds a list of VideoDetails to rows that show each item's title and a thumbnail that Glide
 * loads from the item's video URL, center-cropped and cached on disk. Rows are recycled through a
 * ViewHolder stored as the view's tag. The row count comes from the adapter's own list reference
 * rather than from ArrayAdapter.
 */
package mr.vsolutions.arijitsinghcollection.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import mr.vsolutions.arijitsinghcollection.R;
import mr.vsolutions.arijitsinghcollection.utils.VideoDetails;

public class VideoList_Arrayadapter extends ArrayAdapter<VideoDetails> {

    Activity activity;
    /**
     * The same list object that was passed to ArrayAdapter; getCount and getView read it directly.
     */
    public ArrayList<VideoDetails> videoDetailsArrayList;

    public VideoList_Arrayadapter(Activity activity, int resource, int textViewResourceId, ArrayList<VideoDetails> videoDetails) {
        super(activity, resource, textViewResourceId, videoDetails);
        this.activity = activity;
        this.videoDetailsArrayList = videoDetails;

    }

    @Override
    public int getCount() {
        super.getCount();
        return videoDetailsArrayList.size();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        super.getView(position, convertView, parent);
        ViewHolder viewHolder;
        try {
            final VideoDetails videoDetails = videoDetailsArrayList.get(position);
            // A new row is inflated, and its title and thumbnail views are cached, only when no
            // recycled view is given.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.video_list_row, parent, false);
                viewHolder.txt_title = convertView.findViewById(R.id.txt_title);
                viewHolder.iv_thumbnail = convertView.findViewById(R.id.iv_thumbnail);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The image is requested on every bind, including recycled rows, so Glide replaces any
            // load still pending for that ImageView with this item's URL.
            Glide
                    .with(activity)
                    .load(videoDetails.getVideoUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(new RequestOptions().centerCrop())
                    .into(viewHolder.iv_thumbnail);

            viewHolder.txt_title.setText(videoDetails.getTitle());

        } catch (Exception e) {

            // Failures are only logged, and the view returned is convertView as it stood, which is
            // null if inflation never happened.
            Log.e("Video_ListAdapter -- ", e.getMessage());
        }
        return convertView;
    }

    private static class ViewHolder {

        TextView txt_title;

        ImageView iv_thumbnail;
        View videoView;

    }
}
