/*
 * Binds a list of AudioDetails to rows that each carry a play/pause button, a seek bar with time
 * labels and a set-ringtone button, and plays the chosen item's URL through one shared
 * MediaPlayer. A tap on a row's play button either toggles pause on the current item or releases
 * the old player and starts a new one through playnewSong. It then records the row's views in the
 * selected* fields, which mUpdateTimeTask refreshes every 100 ms on mHandler. The completion
 * listener feeds back into the same click handler to advance to the next item. FriendFilter
 * narrows filteredList by title, and every position used for playback is an index into that
 * filtered list.
 */
package mr.vsolutions.arijitsinghcollection.adapter;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import mr.vsolutions.arijitsinghcollection.R;
import mr.vsolutions.arijitsinghcollection.utils.AudioDetails;
import mr.vsolutions.arijitsinghcollection.utils.Comman;

public class RingtoneList_Arrayadapter extends ArrayAdapter<AudioDetails> implements Filterable {

    /**
     * Playback offset in milliseconds, saved on pause; a resume only happens while it is non-zero.
     */
    public int resumeposition = 0;
    /**
     * Bound to the looper of the thread that builds the adapter, so mUpdateTimeTask runs there;
     * that must be the UI thread, because the task writes to views.
     */
    public Handler mHandler = new Handler();
    Activity activity;
    GetPlayItemClick getPlayItemClick;
    private FriendFilter friendFilter;
    /**
     * Rows currently shown. It starts as the same list object as friendList and is replaced by
     * publishResults. getView, playnewSong and the next-item logic all index into it.
     */
    private ArrayList<AudioDetails> filteredList;
    /**
     * Full, unfiltered list passed in; onPlayClick positions are reported against it.
     */
    private ArrayList<AudioDetails> friendList;

    public MediaPlayer mPlayer;
    // Set by the last bind, and handed on to each new player by playnewSong.
    MediaPlayer.OnCompletionListener mCompletionListener;
    /**
     * Views of the playing row that mUpdateTimeTask writes into. They are cleared when another row
     * is chosen and set again when a playing row is bound.
     */
    public TextView selectedtxttotaltime;
    public TextView selectedtxtstarttime;
    public SeekBar selectedsongProgressBar;

    /**
     * Play button of the row last tapped, reset to the play icon when a different row is chosen.
     */
    public ImageView selectedplay;
    /**
     * Index into filteredList of the item last started or toggled.
     */
    public int selectedposition;
    /**
     * Set by the completion listener so that the next click moves to the following item instead of
     * the tapped row.
     */
    boolean Isplaynext = false;

    public RingtoneList_Arrayadapter(Activity activity, int resource, int textViewResourceId, ArrayList<AudioDetails> friendList,
                                     GetPlayItemClick getPlayItemClick) {
        // friendList is also handed to ArrayAdapter, but the count and the items shown come from
        // filteredList.
        super(activity, resource, textViewResourceId, friendList);

        this.activity = activity;
        this.getPlayItemClick = getPlayItemClick;
        this.friendList = friendList;
        this.filteredList = friendList;
        // Creates the FriendFilter up front; the returned instance is not kept here.
        this.getFilter();
    }

    @Override
    public int getCount() {
        // The super call's result is discarded, and the size comes from filteredList, so the list
        // view shows only matching items.
        super.getCount();
        return filteredList.size();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        super.getView(position, convertView, parent);
        ViewHolder viewHolder;
        try {
            // position is an index into filteredList, matching getCount.
            final AudioDetails audioDetails = filteredList.get(position);
            // Rows are recycled: a new row is inflated, and its child views are cached in a
            // ViewHolder tag, only when there is no view to reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.rington_row_layout, parent, false);
                viewHolder.txt_title = convertView.findViewById(R.id.txt_title);
                viewHolder.iv_play = convertView.findViewById(R.id.iv_play);
                viewHolder.iv_setrington = convertView.findViewById(R.id.iv_setrington);
                viewHolder.llseekbar = convertView.findViewById(R.id.llseekbar);
                viewHolder.txtstarttime = convertView.findViewById(R.id.txtstarttime);
                viewHolder.txttotaltime = convertView.findViewById(R.id.txttotaltime);
                viewHolder.songProgressBar = convertView.findViewById(R.id.skbaudio);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A row bound while its item reports playing shows the pause icon, a visible seek bar
            // and a marquee title. It also takes over the selected* views, so the update task
            // writes into this row.
            if (audioDetails.isPlaying()) {
                viewHolder.iv_play.setImageResource(R.mipmap.ic_pause);
                viewHolder.llseekbar.setVisibility(View.VISIBLE);
                viewHolder.txt_title.setHorizontallyScrolling(true);
                viewHolder.txt_title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                viewHolder.txt_title.setSingleLine(true);
                viewHolder.txt_title.setSelected(true);

                selectedsongProgressBar = viewHolder.songProgressBar;
                selectedtxtstarttime = viewHolder.txtstarttime;
                selectedtxttotaltime = viewHolder.txttotaltime;
                updateProgressBar();
            } else {
                viewHolder.iv_play.setImageResource(R.mipmap.ic_play);
                viewHolder.txt_title.setEllipsize(TextUtils.TruncateAt.END);
                viewHolder.llseekbar.setVisibility(View.GONE);
            }


            viewHolder.txt_title.setText(audioDetails.getTitle());


            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.iv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int newpos = 0;
                        // after a song completes, advance to the next one (wrapping around)
                        if (Isplaynext) {
                            Isplaynext = false;
                            // With five items, for example, selectedposition 2 gives newpos 3, and
                            // selectedposition 4 wraps to 0.
                            if (selectedposition < filteredList.size() - 1) {
                                newpos = selectedposition + 1;

                            } else {
                                newpos = 0;
                            }

                        } else {
                            newpos = position;
                        }


                        // When another row is chosen, resets the previous row's icon and detaches
                        // its time and seek views, so the update task does not write into a row that
                        // is no longer selected. A pause or resume of the same row keeps them.
                        if (selectedplay != null && selectedposition != newpos) {
                            selectedplay.setImageResource(R.mipmap.ic_play);
                            selectedsongProgressBar = null;
                            selectedtxtstarttime = null;
                            selectedtxttotaltime = null;
                        }
                        selectedplay = finalViewHolder.iv_play;
                        finalViewHolder.llseekbar.setVisibility(View.VISIBLE);

                        // The same row was tapped again while a player exists, so this only
                        // toggles pause and resume. Pausing stores the playback position in
                        // resumeposition.
                        if (mPlayer != null && (selectedposition == newpos)) {
                            selectedposition = newpos;

                            if (mPlayer.isPlaying()) {
                                finalViewHolder.iv_play.setImageResource(R.mipmap.ic_play);
                                mPlayer.pause();
                                resumeposition = mPlayer.getCurrentPosition();
                            } else {
                                // A paused player resumes from where pause left it; while
                                // resumeposition is still 0, nothing is started.
                                if (!mPlayer.isPlaying() && resumeposition != 0) {

                                    finalViewHolder.iv_play.setImageResource(R.mipmap.ic_pause);
                                    mPlayer.start();
                                }
                            }

                        } else {
                            // A different row was tapped, or no player exists yet, so the new item
                            // starts and the progress loop restarts.
                            selectedposition = newpos;
                            finalViewHolder.iv_play.setImageResource(R.mipmap.ic_pause);
                            playnewSong(newpos);
                            // The listener gets the item's index in the full list, found with
                            // indexOf. For example, if filteredList is [C] and C is third in
                            // friendList, it receives 2.
                            getPlayItemClick.onPlayClick(friendList.indexOf(filteredList.get(newpos)), finalViewHolder.iv_play, true);

                            // Removing pending runs before posting again keeps only one update
                            // loop scheduled.
                            mHandler.removeCallbacks(mUpdateTimeTask);
                            updateProgressBar();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            viewHolder.songProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Holding the update loop while the thumb is dragged keeps the task from
                    // moving it under the finger.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    // Converts the thumb's progress back to milliseconds against the current
                    // duration, seeks there, and restarts the update loop.
                    int totalDuration = mPlayer.getDuration();
                    int currentPosition = Comman.progressToTimer(seekBar.getProgress(), totalDuration);
                    mPlayer.seekTo(currentPosition);
                    updateProgressBar();
                }
            });


            // The listener is attached only if a player exists at bind time, and each bind
            // replaces it; playnewSong hands it on to each new player. On completion it sets
            // Isplaynext and clicks this row's button, and the click handler then picks the next
            // index from selectedposition.
            if (mPlayer != null) {
                mPlayer.setOnCompletionListener(mCompletionListener = new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer arg0) {


                        try {
                            Isplaynext = true;
                            finalViewHolder.iv_play.performClick();
                        } catch (Exception e) {

                            Toast.makeText(activity, "Not Play", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Setting a ringtone takes two taps. The first downloads the file if it is not yet on
            // disk. A later tap, once the file exists and the app may modify system settings,
            // opens the confirmation dialog.
            viewHolder.iv_setrington.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        File downloadedfile = Comman.downloadedFile(audioDetails.getRingtoneURL());
                        if (downloadedfile.exists()) {
                            if (Comman.checkSystemWritePermission(activity)) {
                                Comman.SetRingtonConfirm_Dialog(audioDetails.getRingtoneURL(), activity);
                            } else {
                                Toast.makeText(activity, "Allow modify system settings ==> ON ", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Comman.downloadFile(audioDetails.getRingtoneURL(), activity);
                            Toast.makeText(activity, "Please wait for download file", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        Log.e("Ringtoneadapter", e.toString());
                        Toast.makeText(activity, "Ringtone set Failed", Toast.LENGTH_LONG).show();
                    }
                }
            });

        } catch (Exception e) {

            // Any failure during binding is only logged, and the row returned is convertView as it
            // stood at that point.
            Log.e("RingtoneList_adapter-- ", e.getMessage());
        }
        return convertView;
    }

    /**
     * Stops and releases any previous player before creating a new one, so only one player holds
     * audio resources at a time. Failures can leave mPlayer created but not playing.
     */
    public void playnewSong(int position) {


        try {


            if (mPlayer != null) {

                mPlayer.stop();
                mPlayer.reset();
                mPlayer.release();
            }

            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // mCompletionListener is the one set by the last bind that found a player, and it is
            // null before any such bind.
            mPlayer.setOnCompletionListener(mCompletionListener);

            AudioDetails audioDetails = filteredList.get(position);
            String ringtoneurl = audioDetails.getRingtoneURL();
            mPlayer.setDataSource(ringtoneurl);
            Comman.prepareAndStart(mPlayer);


        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Refreshes the selected row's total time, elapsed time and seek bar from the player, then
     * reposts itself after 100 ms. The loop ends only when mPlayer is null, when removeCallbacks
     * is called, or when a run throws before reposting.
     */
    public Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            try {
                if (mPlayer != null) {

                    long totalDuration = mPlayer.getDuration();
                    long currentDuration = mPlayer.getCurrentPosition();


                    // Displaying Total Duration time
                    selectedtxttotaltime.setText("" + Comman.milliSecondsToTimer(totalDuration));
                    // Displaying time completed playing
                    selectedtxtstarttime.setText("" + Comman.milliSecondsToTimer(currentDuration));

                    // Updating progress bar
                    int progress = Comman.getProgressPercentage(currentDuration, totalDuration);

                    selectedsongProgressBar.setProgress(progress);
                    // Running this thread after 100 milliseconds
                    mHandler.postDelayed(this, 100);
                }
            } catch (Exception e) {

                Toast.makeText(activity, "Not set progress", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    };

    /**
     * Only schedules a run and does not cancel one already pending; the new-song path cancels it
     * itself with removeCallbacks first.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }


    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    private static class ViewHolder {

        TextView txt_title;
        ImageView iv_play;
        ImageView iv_setrington;
        public LinearLayout llseekbar;

        public SeekBar songProgressBar;
        public TextView txtstarttime;
        public TextView txttotaltime;


    }

    @Override
    public Filter getFilter() {
        // Creates one FriendFilter lazily and reuses it on every later call.
        if (friendFilter == null) {
            friendFilter = new FriendFilter();
        }

        return friendFilter;
    }

    /**
     * Called when a new item starts, with the item's position in the full list, the row's play
     * button and true.
     */
    public interface GetPlayItemClick {
        void onPlayClick(int position, ImageView imageView, boolean isPlay);
    }

    /**
     * performFiltering runs on the Filter's worker thread and only reads friendList.
     * publishResults swaps filteredList on the UI thread and refreshes the list.
     */
    private class FriendFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null constraint, or one of two characters or fewer, shows the whole list. From
            // three characters on, titles are matched case-insensitively by substring, so "abc"
            // keeps a title such as "My ABCs".
            if (constraint != null && constraint.length() > 2) {
                ArrayList<AudioDetails> tempList = new ArrayList<>();

                // search content in friend list
                for (int i = 0; i < friendList.size(); i++) {

                    if (friendList.get(i).title.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        tempList.add(friendList.get(i));
                    }
                }

                filterResults.count = tempList.size();
                filterResults.values = tempList;
            } else {
                filterResults.count = friendList.size();
                // The unfiltered list object itself is returned, so filteredList becomes
                // friendList again.
                filterResults.values = friendList;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filteredList = (ArrayList<AudioDetails>) results.values;
            notifyDataSetChanged();
        }
    }


}
