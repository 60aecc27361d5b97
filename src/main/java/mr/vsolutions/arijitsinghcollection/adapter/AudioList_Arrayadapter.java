/*
 * Shows audio rows filtered by title, marks each row as saved or not against the activity's
 * database, and drives one MediaPlayer shared by all rows. When a row whose item reports isPlaying
 * is bound, its seekbar and time labels become the targets of mUpdateTimeTask, which mHandler
 * reruns every 100 ms. A tap on a row's play button either builds a new player through playnewSong
 * or pauses and resumes the current one. The completion listener sets Isplaynext and clicks the
 * bound row's play button again, so the next filtered index plays. Positions handed to the
 * activity callback are indexes in the full list, not the filtered one.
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

import mr.vsolutions.arijitsinghcollection.AudioListActivity;
import mr.vsolutions.arijitsinghcollection.R;
import mr.vsolutions.arijitsinghcollection.utils.AudioDetails;
import mr.vsolutions.arijitsinghcollection.utils.Comman;

public class AudioList_Arrayadapter extends ArrayAdapter<AudioDetails> implements Filterable {


    Activity activity;
    /**
     * Holds the player position saved on pause; a later tap resumes only when this is nonzero.
     */
    public int resumeposition = 0;
    private FriendFilter friendFilter;
    AudioList_Arrayadapter.GetPlayItemClick getPlayItemClick;

    /**
     * Full list as passed in; filtering always reads from it and never changes it.
     */
    private ArrayList<AudioDetails> friendList;
    /**
     * Rows currently shown. It starts as the same list object as friendList and is replaced by
     * each published filter result.
     */
    private ArrayList<AudioDetails> filteredList;
    public MediaPlayer mPlayer;
    // Set by the last bind, and handed on to each new player by playnewSong.
    MediaPlayer.OnCompletionListener mCompletionListener;
    /**
     * Views of the last playing row that was bound; mUpdateTimeTask writes the times and progress
     * into these.
     */
    public SeekBar selectedsongProgressBar;
    public TextView selectedtxtstarttime, selectedtxttotaltime;
    /**
     * Index in filteredList of the selected song. It starts at 0, so the first tap on row 0 still
     * builds a player because mPlayer is null.
     */
    public int selectedposition;
    public ImageView selectedplay;
    /**
     * Set by the completion listener and cleared by the next play click, which then moves to the
     * following song instead of the tapped row.
     */
    boolean Isplaynext = false;

    public AudioList_Arrayadapter(Activity a, int resource, int textViewResourceId, ArrayList<AudioDetails> Arlst, GetPlayItemClick itemClick) {
        super(a, resource, textViewResourceId, Arlst);

        this.activity = a;
        this.getPlayItemClick = itemClick;
        this.friendList = Arlst;
        this.filteredList = Arlst;
        // Builds the single FriendFilter now, so later getFilter calls return the same instance.
        getFilter();


    }

    @Override
    public int getCount() {
        super.getCount();
        // The count comes from the filtered rows; the superclass count, which reflects the list
        // given to the constructor, is not used.
        return filteredList.size();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        super.getView(position, convertView, parent);
        ViewHolder viewHolder = null;
        try {


            // The item is read before any view work, so a position outside filteredList ends in
            // the catch below.
            final AudioDetails itemdetail = filteredList.get(position);

            // A new row is inflated only when no recycled view is given; its child views are
            // cached in a ViewHolder stored as the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.audio_row_layout, parent, false);
                viewHolder.txt_title = convertView.findViewById(R.id.txt_title);
                viewHolder.iv_play = convertView.findViewById(R.id.iv_play);
                viewHolder.iv_add = convertView.findViewById(R.id.iv_add);
                viewHolder.llseekbar = convertView.findViewById(R.id.llseekbar);
                viewHolder.txtstarttime = convertView.findViewById(R.id.txtstarttime);
                viewHolder.txttotaltime = convertView.findViewById(R.id.txttotaltime);
                viewHolder.songProgressBar = convertView.findViewById(R.id.skbaudio);

                convertView.setTag(viewHolder);

            } else viewHolder = (ViewHolder) convertView.getTag();


            // Playing row: pause icon, visible seekbar and a scrolling single-line title; selected
            // marquee text needs setSelected(true) to move.
            if (itemdetail.isPlaying()) {
                viewHolder.iv_play.setImageResource(R.mipmap.ic_pause);
                viewHolder.llseekbar.setVisibility(View.VISIBLE);

                viewHolder.txt_title.setHorizontallyScrolling(true);
                viewHolder.txt_title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                viewHolder.txt_title.setSingleLine(true);
                viewHolder.txt_title.setSelected(true);


                // Binding the playing row makes its views the ones updated by mUpdateTimeTask.
                selectedsongProgressBar = viewHolder.songProgressBar;
                selectedtxtstarttime = viewHolder.txtstarttime;
                selectedtxttotaltime = viewHolder.txttotaltime;
                updateProgressBar();

            } else {
                viewHolder.iv_play.setImageResource(R.mipmap.ic_play);
                viewHolder.txt_title.setEllipsize(TextUtils.TruncateAt.END);
                viewHolder.llseekbar.setVisibility(View.GONE);
            }


            // Checks every stored entry for a title equal to this row's. When getAllContacts
            // returns null, the add icon is left as it was.
            boolean isSaved = false;
            ArrayList<AudioDetails> Lsttitle = ((AudioListActivity) activity).db.getAllContacts();
            if (Lsttitle != null) {
                for (int i = 0; i < Lsttitle.size(); i++) {
                    if (Lsttitle.get(i).getTitle().equals(filteredList.get(position).getTitle())) {
                        isSaved = true;
                    }
                }
                if (isSaved)
                    viewHolder.iv_add.setImageResource(R.mipmap.ic_tickmark);
                else viewHolder.iv_add.setImageResource(R.mipmap.ic_plus);

            }

            viewHolder.txt_title.setText(itemdetail.getTitle());

            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Toggles the saved state. If any stored title matches, the entry is
                        // deleted and the icon becomes plus; otherwise it is added and the icon
                        // becomes a tick. A null or empty store always adds.
                        AudioDetails item = filteredList.get(position);
                        boolean isSaved = false;
                        int retval = -1;
                        ArrayList<AudioDetails> Lsttitle = ((AudioListActivity) activity).db.getAllContacts();
                        if (Lsttitle != null && Lsttitle.size() != 0) {
                            for (int i = 0; i < Lsttitle.size(); i++) {
                                if (Lsttitle.get(i).getTitle().equals(item.getTitle())) {
                                    // Keeps the index of the last match; it only serves to confirm
                                    // that a match was found.
                                    retval = i;
                                    isSaved = true;
                                }
                            }
                            if (isSaved && retval >= 0) {
                                finalViewHolder.iv_add.setImageResource(R.mipmap.ic_plus);
                                ((AudioListActivity) activity).db.deleteContact(item);
                            } else {
                                ((AudioListActivity) activity).db.addAudiodetail(item);
                                finalViewHolder.iv_add.setImageResource(R.mipmap.ic_tickmark);
                            }
                        } else {
                            finalViewHolder.iv_add.setImageResource(R.mipmap.ic_tickmark);
                            ((AudioListActivity) activity).db.addAudiodetail(item);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            viewHolder.iv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chooses the song to play. It is normally the tapped row. After a completion
                    // it is the one after selectedposition: with 5 rows, 2 gives 3 and 4 wraps to
                    // 0.
                    int playpos = position;
                    if (Isplaynext) {
                        if (selectedposition < filteredList.size() - 1) {
                            playpos = selectedposition + 1;
                        } else {
                            playpos = 0;
                        }
                        Isplaynext = false;
                    }

                    // The previously selected button goes back to the play icon before this row's
                    // button takes its place.
                    if (selectedplay != null) selectedplay.setImageResource(R.mipmap.ic_play);
                    selectedplay = finalViewHolder.iv_play;
                    // A new player is needed when none exists or a different song is chosen. The
                    // callback gets the full-list index, found through indexOf on the filtered
                    // item.
                    if (mPlayer == null || selectedposition != playpos) {
                        selectedposition = playpos;
                        getPlayItemClick.onPlayClick(friendList.indexOf(filteredList.get(playpos)), finalViewHolder.iv_play, true);
                        finalViewHolder.iv_play.setImageResource(R.mipmap.ic_pause);
                        playnewSong(playpos);
                        // Pending update runs are removed first, so this path leaves a single
                        // update chain running.
                        mHandler.removeCallbacks(mUpdateTimeTask);
                        updateProgressBar();


                    } else {
                        selectedposition = playpos;
                        // Same song: pausing stores the position, and a stored nonzero position
                        // lets the next tap restart the paused player.
                        if (mPlayer.isPlaying()) {
                            finalViewHolder.iv_play.setImageResource(R.mipmap.ic_play);
                            mPlayer.pause();
                            finalViewHolder.llseekbar.setVisibility(View.VISIBLE);
                            resumeposition = mPlayer.getCurrentPosition();
                        } else if (!mPlayer.isPlaying() && resumeposition != 0) {
                            finalViewHolder.iv_play.setImageResource(R.mipmap.ic_pause);
                            finalViewHolder.llseekbar.setVisibility(View.VISIBLE);
                            mPlayer.start();

                        }
                    }

                }
            });

            viewHolder.songProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                // While the user drags, updates stop so the polled position does not move the
                // thumb.
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // remove message Handler from updating progress bar
                    mHandler.removeCallbacks(mUpdateTimeTask);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    // The bar's progress and the duration go through Comman.progressToTimer to get
                    // the seek target. The updates then restart.
                    int totalDuration = mPlayer.getDuration();
                    int currentPosition = Comman.progressToTimer(seekBar.getProgress(), totalDuration);
                    mPlayer.seekTo(currentPosition);
                    // update timer progress again
                    updateProgressBar();
                }
            });


            // Each bind replaces the listener on the shared player. Before any song has played,
            // mPlayer is null, so the catch below handles this case and the bound view is still
            // returned. The listener is kept for the next player either way.
            mPlayer.setOnCompletionListener(mCompletionListener = new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        // The flag makes the next click pick the following song, and performClick
                        // on this row's button runs the play handler.
                        Isplaynext = true;

                        finalViewHolder.iv_play.performClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });



        } catch (Exception e) {
            Log.e("AudioList_adapter-", e.getMessage());
        }
        // The view is returned even when binding failed part way; it is null only if inflation did
        // not happen.
        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    private static class ViewHolder {

        TextView txt_title;
        public ImageView iv_play, iv_add;
        LinearLayout llseekbar;
        public SeekBar songProgressBar;
        public TextView txtstarttime, txttotaltime;
    }


    @Override
    public Filter getFilter() {
        // The filter is created once, on first request.
        if (friendFilter == null) {
            friendFilter = new FriendFilter();
        }

        return friendFilter;
    }

    private class FriendFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A constraint of three or more characters keeps the titles that contain it, ignoring
            // case; "abc" matches "xABCy". A null or shorter constraint restores the full list.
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
                filterResults.values = friendList;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Results replace the shown rows and the list redraws. selectedposition is not
            // remapped, so it keeps its old index in the new list.
            filteredList = (ArrayList<AudioDetails>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Releases any existing player and builds a new one for filteredList[position]. On failure
     * mPlayer is left as the new, unstarted player.
     */
    public void playnewSong(int position) {
        try {

            // The old player is stopped, reset and released before a new one is made, so only one
            // player holds the audio resources.
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.reset();
                mPlayer.release();
            }

            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The listener kept from the last bind is attached, so this player also moves to the
            // next song when it finishes.
            mPlayer.setOnCompletionListener(mCompletionListener);

            AudioDetails item = filteredList.get(position);
            String audiouri = item.getRingtoneURL();


            mPlayer.setDataSource(audiouri);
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
     * A Handler made with no arguments posts to the looper of the thread that constructs the
     * adapter.
     */
    public Handler mHandler = new Handler();

    /**
     * Refreshes the selected row's times and progress every 100 ms while a player exists
     */
    public Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                // The task posts itself again only while a player exists. An exception, such as
                // unset target views, also ends the chain, because the repost comes after the view
                // updates.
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

                    // Running this again after 100 milliseconds
                    mHandler.postDelayed(this, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    /**
     * Starts an update chain after 100 ms; each call without a prior removeCallbacks adds one more
     * chain.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);

    }

    /**
     * pos is an index in the full list. Every call in this adapter passes true for isplay.
     */
    public interface GetPlayItemClick {
        void onPlayClick(int pos, ImageView iv_play, boolean isplay);
    }
}
