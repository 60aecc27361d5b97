/*
 * Exercises the saved playlist end to end: adding and removing songs with the plus and tick icons,
 * opening My Playlist, and playing, pausing, seeking and moving on through saved songs. Songs
 * reach the playlist either through the plus icon or through save, which writes straight into the
 * database. MyPlaylistActivity reads them back from that database when it opens. Playback state
 * lives in the adapter's mPlayer, which the tests inspect directly.
 */
package mr.vsolutions.arijitsinghcollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import mr.vsolutions.arijitsinghcollection.adapter.Myplaylist_Arrayadapter;
import mr.vsolutions.arijitsinghcollection.databse.DatabaseHandler;
import mr.vsolutions.arijitsinghcollection.utils.AudioDetails;

public class PlaylistTest extends AppTest {

    /**
     * Maps songs to titles so that database contents compare as a plain list in stored order.
     */
    private static List<String> titles(List<AudioDetails> songs) {
        List<String> titles = new ArrayList<>();
        for (AudioDetails song : songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    /**
     * Writes each title into the playlist database before any activity opens. Each URL under
     * /admin/audio/ is built from the title, so playback later asks the server for that file.
     */
    private static void save(String... titles) {
        DatabaseHandler db = new DatabaseHandler(org.robolectric.RuntimeEnvironment.getApplication());
        for (String title : titles) {
            AudioDetails song = new AudioDetails();
            song.setTitle(title);
            song.setRingtoneURL("http://www.audio-source.example/admin/audio/" + title + ".wav");
            db.addAudiodetail(song);
        }
    }

    private static ListView open(ActivityController<MyPlaylistActivity> controller) {
        ListView list = controller.setup().get().findViewById(R.id.list_video);
        // Idling for zero time runs the work already posted to the main looper, so the list rows
        // exist before the caller counts or taps them.
        idleFor(0);
        return list;
    }

    @Test
    public void plusSavesWithATickTheTickRemovesAndTheIconOpensMyPlaylist() throws InterruptedException {
        AudioListActivity audio = Robolectric.buildActivity(AudioListActivity.class).setup().get();
        ListView list = audio.findViewById(R.id.list_video);
        await(() -> list.getChildCount() == 4);
        // With nothing saved yet, the playlist icon only shows a toast and starts no screen.
        audio.findViewById(R.id.iv_myplaylist).performClick();
        assertEquals("Press + icon to create Playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(audio).getNextStartedActivity());

        tap(list, "Sunrise", R.id.iv_add);
        tap(list, "Monsoon", R.id.iv_add);
        assertEquals(R.mipmap.ic_tickmark, icon(list, "Sunrise", R.id.iv_add));
        assertEquals(R.mipmap.ic_plus, icon(list, "Rainfall", R.id.iv_add));
        // A second tap on the tick removes the song again, so only Monsoon is left in the
        // database.
        tap(list, "Sunrise", R.id.iv_add);
        assertEquals(R.mipmap.ic_plus, icon(list, "Sunrise", R.id.iv_add));
        assertEquals(List.of("Monsoon"), titles(audio.db.getAllContacts()));

        audio.findViewById(R.id.iv_myplaylist).performClick();
        Intent playlist = shadowOf(audio).getNextStartedActivity();
        assertEquals(MyPlaylistActivity.class.getName(), playlist.getComponent().getClassName());
        // The playlist is built from the exact intent the icon started, not from a fresh one.
        ListView saved = open(Robolectric.buildActivity(MyPlaylistActivity.class, playlist));
        assertEquals(1, saved.getChildCount());
        assertEquals(R.mipmap.ic_tickmark, icon(saved, "Monsoon", R.id.iv_add));
    }

    @Test
    public void myPlaylistPlaysPausesSeeksAndGoesOnToTheNext() {
        save("Sunrise", "Monsoon");
        ListView list = open(Robolectric.buildActivity(MyPlaylistActivity.class));
        Myplaylist_Arrayadapter adapter = (Myplaylist_Arrayadapter) list.getAdapter();
        tap(list, "Monsoon", R.id.iv_play);
        assertTrue(adapter.mPlayer.isPlaying());
        assertEquals(R.mipmap.ic_pause, icon(list, "Monsoon", R.id.iv_play));
        idleFor(500);
        tap(list, "Monsoon", R.id.iv_play);
        assertFalse(adapter.mPlayer.isPlaying());
        tap(list, "Monsoon", R.id.iv_play);
        assertTrue(adapter.mPlayer.isPlaying());
        SeekBar seekBar = row(list, "Monsoon").findViewById(R.id.skbaudio);
        int shown = seekBar.getProgress();
        idleFor(300);
        assertTrue(seekBar.getProgress() > shown);

        // The seek happens in the stop-tracking callback; 75 percent landing on 1500 ms means
        // Monsoon lasts 2000 ms here.
        seekBar.setProgress(75);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idleFor(0);
        assertEquals(1500, adapter.mPlayer.getCurrentPosition());

        // 600 ms from 1500 ms passes the 2000 ms end, so completion moves the shared player on to
        // Sunrise and swaps the two rows' icons.
        idleFor(600);
        assertEquals(DataSource.toDataSource("http://www.audio-source.example/admin/audio/Sunrise.wav"), shadowOf(adapter.mPlayer).getDataSource());
        assertEquals(R.mipmap.ic_pause, icon(list, "Sunrise", R.id.iv_play));
        assertEquals(R.mipmap.ic_play, icon(list, "Monsoon", R.id.iv_play));

        // Tapping Monsoon after the switch must start it playing again.
        tapSlow(list, "Monsoon", "http://www.audio-source.example/admin/audio/Monsoon.wav");
        assertTrue(adapter.mPlayer.isPlaying());
    }

    @Test
    public void inTheBackgroundMyPlaylistStillGoesOnToTheNext() {
        save("Sunrise", "Monsoon");
        ActivityController<MyPlaylistActivity> controller = Robolectric.buildActivity(MyPlaylistActivity.class);
        ListView list = open(controller);
        Myplaylist_Arrayadapter adapter = (Myplaylist_Arrayadapter) list.getAdapter();
        tap(list, "Sunrise", R.id.iv_play);
        idleFor(100);
        // 5500 ms after the screen goes to the background, the player is playing with Sunrise's
        // source, so completions still advance the playlist while it is hidden.
        background(controller);
        idleFor(3500 + 2000);
        assertEquals(DataSource.toDataSource("http://www.audio-source.example/admin/audio/Sunrise.wav"), shadowOf(adapter.mPlayer).getDataSource());
        assertTrue(adapter.mPlayer.isPlaying());
    }

    @Test
    public void tickRemovesTheSongFromListAndDatabaseAndTheRestStays() {
        save("Sunrise", "Monsoon", "Starlight");
        ActivityController<MyPlaylistActivity> controller = Robolectric.buildActivity(MyPlaylistActivity.class);
        ListView list = open(controller);
        ((EditText) controller.get().findViewById(R.id.edtsearch)).setText("mon");
        idleFor(0);
        tap(list, "Monsoon", R.id.iv_add);
        ((EditText) controller.get().findViewById(R.id.edtsearch)).setText("");
        idleFor(0);
        // Clearing the filter shows two rows, so the removal reached the full list and not just
        // the filtered view.
        assertEquals(2, list.getChildCount());
        tap(list, "Starlight", R.id.iv_play);
        assertEquals(R.mipmap.ic_pause, icon(list, "Starlight", R.id.iv_play));
        // The activity is torn down while Starlight plays, before a reopened screen checks what
        // survived.
        controller.pause().stop().destroy();

        list = open(Robolectric.buildActivity(MyPlaylistActivity.class));
        assertEquals(2, list.getChildCount());
        // The row's context is the activity itself, whose db still holds the other two songs in
        // their saved order.
        assertEquals(List.of("Sunrise", "Starlight"), titles(((MyPlaylistActivity) list.getContext()).db.getAllContacts()));
    }
}
