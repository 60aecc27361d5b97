/*
 * Shows playlist audio items in a list and plays them through one shared MediaPlayer. Each row has
 * a play or pause icon, a remove icon and a seek bar with elapsed and total time. getView binds
 * each row and wires click listeners that start, pause or resume playback through playnewSong,
 * then report to the GetPlayItemClick callback with an index into the unfiltered list. The
 * selected fields hold the playing row's widgets and index, and mUpdateTimeTask reads the player
 * every 100 ms on mHandler and writes into those widgets. FriendFilter replaces filteredList,
 * which getView, the listeners and playnewSong all index into.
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

import java.io.IOException;
import java.util.ArrayList;

import mr.vsolutions.arijitsinghcollection.MyPlaylistActivity;
import mr.vsolutions.arijitsinghcollection.R;
import mr.vsolutions.arijitsinghcollection.utils.AudioDetails;
import mr.vsolutions.arijitsinghcollection.utils.Comman;

public class Myplaylist_Arrayadapter extends ArrayAdapter<AudioDetails>implements Filterable {

    Activity activity;
    public MediaPlayer mPlayer;
    // Set by the last bind, and handed on to each new player by playnewSong.
    MediaPlayer.OnCompletionListener mCompletionListener;
    /**
     * Starts as the same list object as friendList and is replaced by each filter result, so every
     * position the list view passes in indexes this list.
     */
    private ArrayList<AudioDetails> filteredList;
    /**
     * The full list given to the constructor; filtering reads it, and callback positions are
     * indexes into it.
     */
    private ArrayList<AudioDetails> friendList;
    private FriendFilter friendFilter;
    /**
     * Index in filteredList of the row last started; it defaults to 0, but while mPlayer is null
     * the same-row branch is skipped, so a first click on row 0 still starts a song.
     */
    public int selectedposition;
    public ImageView selectedplay;
    /**
     * Set when a pause happens; the resume branch only starts the player again when this is
     * non-zero.
     */
    public   int resumeposition=0;
    public SeekBar selectedsongProgressBar;
    public TextView selectedtxtstarttime,selectedtxttotaltime;

    GetPlayItemClick getPlayItemClick;

    public Myplaylist_Arrayadapter(Activity context, int viewLayoutId, int textViewId,
                                   ArrayList<AudioDetails> objects, GetPlayItemClick itemClick) {
        super(context, viewLayoutId, textViewId, objects);
        activity = context;
        this.friendList = objects;
        this.filteredList = objects;
        this.getPlayItemClick=itemClick;
    }


    @Override
    public int getCount() {
        // The superclass count is discarded, so the count follows the filter rather than the list
        // handed to the superclass.
        super.getCount();
        return filteredList.size();
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // The view built by the superclass is discarded; the row is inflated or reused below.
        super.getView(position, view, parent);
        ViewHolder viewHolder = null;

        try {
            AudioDetails item = filteredList.get(position);
            if (view == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.audio_row_layout, parent, false);
                viewHolder.txt_title = view.findViewById(R.id.txt_title);
                viewHolder.iv_play = view.findViewById(R.id.iv_play);
                viewHolder.iv_add = view.findViewById(R.id.iv_add);
                viewHolder.llseekbar = view.findViewById(R.id.llseekbar);
                viewHolder.txtstarttime = view.findViewById(R.id.txtstarttime);
                viewHolder.txttotaltime = view.findViewById(R.id.txttotaltime);
                viewHolder.songProgressBar = view.findViewById(R.id.skbaudio);
                // The holder is stored as the view's tag so a recycled row skips the findViewById
                // calls.
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // A playing row shows the pause icon, its seek bar line and a scrolling title, and its
            // widgets become the targets of mUpdateTimeTask, which is posted again here.
            if (item.isPlaying()) {
                viewHolder.iv_play.setImageResource(R.mipmap.ic_pause);
                viewHolder.llseekbar.setVisibility(View.VISIBLE);

                viewHolder.txt_title.setHorizontallyScrolling(true);
                viewHolder.txt_title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                viewHolder.txt_title.setSingleLine(true);
                // A marquee only scrolls when the text view is single-line and selected.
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
            // On this screen the tick mark is the remove control.
            viewHolder.iv_add.setImageResource(R.mipmap.ic_tickmark);
            viewHolder.txt_title.setText(item.getTitle());


            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.iv_add.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {


                                // The item is read again when the click happens, so the position
                                // refers to whatever filteredList holds at that moment; the
                                // adapter's own lists are not changed here, only the database and
                                // the callback with isRemove true.
                                AudioDetails item = filteredList.get(position);

                                ((MyPlaylistActivity) activity).db.deleteContact(item);

                                getPlayItemClick.onPlayClick(friendList.indexOf(item), finalViewHolder.iv_play,false, true);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            viewHolder.iv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The update task writes to these references. Once they are nulled it throws
                    // before rescheduling, so the update loop stops until the playing row is bound
                    // again. A pause or resume of the same row keeps them.
                    if (selectedplay != null && selectedposition != position) {
                        selectedplay.setImageResource(R.mipmap.ic_play);
                        selectedsongProgressBar = null;
                        selectedtxtstarttime = null;
                        selectedtxttotaltime = null;
                    }
                    selectedplay = finalViewHolder.iv_play;

                    // A second click on the row already selected toggles the same player: if it is
                    // playing, it is paused and its position is saved; if it is paused with a
                    // non-zero saved position, it is started; otherwise nothing changes.
                    if (mPlayer != null && selectedposition == position) {
                        selectedposition = position;
                        if (mPlayer.isPlaying()) {
                            finalViewHolder.iv_play.setImageResource(R.mipmap.ic_play);
                            mPlayer.pause();
                            finalViewHolder.llseekbar.setVisibility(View.VISIBLE);
                            resumeposition = mPlayer.getCurrentPosition();
                            return;
                        } else if (!mPlayer.isPlaying() && resumeposition != 0) {


                            finalViewHolder.iv_play.setImageResource(R.mipmap.ic_pause);
                            finalViewHolder.llseekbar.setVisibility(View.VISIBLE);
                            mPlayer.start();
                        }
                        return;
                    }


                    // A different row, or no player yet, starts a new song for this row and
                    // reports its friendList index with isPlay true.
                    selectedposition = position;
                    finalViewHolder.iv_play.setImageResource(R.mipmap.ic_pause);

                    playnewSong(position);

                    getPlayItemClick.onPlayClick(friendList.indexOf(filteredList.get(position)), finalViewHolder.iv_play,true, false);

                    // removeCallbacks drops every pending run of the task, so the post that
                    // follows leaves a single update loop.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    updateProgressBar();
                }

            });


            // Touching the bar stops updates so the loop does not overwrite the drag; on release,
            // the progress is turned into a time in milliseconds against the duration, the player
            // seeks there, and updates resume.
            viewHolder.songProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mHandler.removeCallbacks(mUpdateTimeTask);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int totalDuration = mPlayer.getDuration();
                    int currentPosition = Comman.progressToTimer(seekBar.getProgress(), totalDuration);

                    mPlayer.seekTo(currentPosition);
                    updateProgressBar();
                }
            });

            // This listener goes on whichever player exists when a row is bound, so the last row
            // bound owns it, and finalViewHolder is that row. playnewSong hands it on to each new
            // player. If mPlayer is null here, the exception is caught below and the view is still
            // returned.
            mPlayer.setOnCompletionListener(mCompletionListener = new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                    try {
                        // The next song wraps to the start: with 5 items, index 2 moves to 3, and
                        // index 4 is not below 4, so it moves to 0.
                        int position = 0;
                        if (selectedposition < filteredList.size() - 1) {
                            position = selectedposition + 1;
                        }
                        selectedposition = position;

                        if (selectedplay != null) {
                            selectedplay.setImageResource(R.mipmap.ic_play);
                            selectedsongProgressBar = null;
                            selectedtxtstarttime = null;
                            selectedtxttotaltime = null;
                        }
                        // The new selected icon is the play icon of the row this listener was
                        // created in, the last row bound, not looked up from the next position.
                        selectedplay = finalViewHolder.iv_play;
                        finalViewHolder.iv_play.setImageResource(R.mipmap.ic_pause);

                        playnewSong(position);

                        getPlayItemClick.onPlayClick(friendList.indexOf(filteredList.get(position)), finalViewHolder.iv_play,true, false);

                        mHandler.removeCallbacks(mUpdateTimeTask);
                        updateProgressBar();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            Log.e("AudioList_adapter-", e.getMessage());
        }
        return view;
    }

    /**
     * Holds one row's widgets for reuse through the view tag.
     */
    private static class ViewHolder {
        TextView txt_title;
        public ImageView iv_play;
        public ImageView iv_add;
        public SeekBar songProgressBar;
        public LinearLayout llseekbar;
        public TextView txtstarttime, txttotaltime;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and reused for every later call.
        if (friendFilter == null) {
            friendFilter = new FriendFilter();
        }
        return friendFilter;
    }

    /**
     * Any previous player is stopped and released before a new one is made. If the source fails
     * to open, mPlayer holds the unprepared new instance.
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
            mPlayer.setOnCompletionListener(mCompletionListener);
            // The position indexes the filtered list, so it picks the row the user sees.
            AudioDetails item= filteredList.get(position);
            String uri =item.getRingtoneURL();
            mPlayer.setDataSource(uri);
            Comman.prepareAndStart(mPlayer);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private class FriendFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null constraint, or one of at most two characters, shows the full list; for
            // example "ab" keeps every item, while "abc" keeps the titles that contain it,
            // ignoring case.
            if (constraint != null && constraint.length() > 2) {
                ArrayList<AudioDetails> filterList = new ArrayList<>();
                for (int i = 0; i < friendList.size(); i++) {

                    if (friendList.get(i).title.toLowerCase()
                            .contains(constraint.toString().toLowerCase())) {
                        filterList.add(friendList.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = friendList.size();
                // The full list object itself is returned, so filteredList goes back to sharing it
                // with friendList.
                results.values = friendList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replacing the list changes getCount and what each position means; selectedposition
            // is left as it is and is then read against the new list.
            filteredList = (ArrayList<AudioDetails>) results.values;
            notifyDataSetChanged();
        }
    }


    /**
     * A Handler made without a Looper uses the Looper of the thread that builds the adapter, and
     * both the update task and its reposts run there.
     */
    public Handler mHandler = new Handler();



    public Runnable mUpdateTimeTask = new Runnable() {


        @Override
        public void run() {
            try {
                // When there is no player, the task does not post itself again, which ends the
                // loop.
                if (mPlayer != null) {
                    long totalDuration = mPlayer.getDuration();
                    long currentDuration = mPlayer.getCurrentPosition();
                    //  Displaying Total Duration time
                    selectedtxttotaltime.setText("" + Comman.milliSecondsToTimer(totalDuration));
                    // Displaying time completed playing
                    selectedtxtstarttime.setText("" + Comman.milliSecondsToTimer(currentDuration));
                    // Updating progress bar
                    int progress = Comman.getProgressPercentage(currentDuration, totalDuration);
                    selectedsongProgressBar.setProgress(progress);
                    // Running this task again after 100 milliseconds
                    mHandler.postDelayed(this, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void updateProgressBar() {
        // The first run comes after 100 ms, and each run posts the next one itself.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * The position is an index into the unfiltered list; row starts send isPlay true with isRemove
     * false, and the tick mark sends isPlay false with isRemove true.
     */
    public interface GetPlayItemClick {
        void onPlayClick(int position, ImageView iv_play, boolean isPlay, boolean isRemove);
    }
}
