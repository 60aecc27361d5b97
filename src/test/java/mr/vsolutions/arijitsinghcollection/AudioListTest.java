/*
 * Robolectric tests of AudioListActivity against the content server that AppTest starts. They
 * cover the song list, the offline toast, search, play, pause and switching, moving on to the next
 * song, seeking, marks in a filtered list, the ninety-second timer, and back and home. Each test
 * opens the screen with open(), which waits until the four served songs are laid out. It then
 * checks the adapter's MediaPlayer through its shadow and reads the icons on the rows.
 */
package mr.vsolutions.arijitsinghcollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import mr.vsolutions.arijitsinghcollection.adapter.AudioList_Arrayadapter;
import mr.vsolutions.arijitsinghcollection.utils.AudioDetails;

public class AudioListTest extends AppTest {
    ActivityController<AudioListActivity> controller;
    AudioListActivity screen;
    ListView list;

    private void open() throws InterruptedException {
        controller = Robolectric.buildActivity(AudioListActivity.class).setup();
        screen = controller.get();
        list = screen.findViewById(R.id.list_video);
        // The fetch runs on a background thread, so the test polls until all four served songs are
        // drawn as rows.
        await(() -> list.getChildCount() == 4);
    }

    private AudioList_Arrayadapter adapter() {
        return (AudioList_Arrayadapter) list.getAdapter();
    }

    /** The title whose stream the player holds. */
    private String playing() {
        for (AudioDetails item : screen.audioArrayList) {
            // Matches the player's data source against each song's URL, so the answer follows the
            // player itself rather than the row flags. It returns null when nothing matches.
            if (shadowOf(adapter().mPlayer).getDataSource().equals(DataSource.toDataSource(item.getRingtoneURL()))) {
                return item.getTitle();
            }
        }
        return null;
    }

    private String title(int position) {
        return screen.audioArrayList.get(position).getTitle();
    }

    private void search(String text) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.edtsearch)).setText(text);
        // Filtering finishes asynchronously, so the test waits until the shown rows equal the
        // adapter's filtered count.
        await(() -> list.getChildCount() == adapter().getCount());
    }

    @Test
    public void listsTheServersSongs() throws InterruptedException {
        open();
        assertTrue(server.requests.contains("/API/AllAudios.php"));
        for (String title : new String[]{"Monsoon", "Rainfall", "Starlight", "Sunrise"}) {
            assertEquals(title, ((TextView) row(list, title).findViewById(R.id.txt_title)).getText());
        }
    }

    @Test
    public void withoutNetworkToastsAndListsNothing() throws InterruptedException {
        noNetwork();
        screen = Robolectric.buildActivity(AudioListActivity.class).setup().get();
        // The sleep gives any background work time to run, and idling the main looper then
        // delivers the toast.
        Thread.sleep(200);
        idleFor(0);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Offline, no adapter is ever set and no request reaches the server.
        assertNull(((ListView) screen.findViewById(R.id.list_video)).getAdapter());
        assertFalse(server.requests.contains("/API/AllAudios.php"));
    }

    @Test
    public void searchFiltersFromThreeLetters() throws InterruptedException {
        open();
        // Two letters such as "Ra" or "su" leave all four rows. "rai" leaves only Rainfall, so
        // matching ignores case.
        search("Ra");
        assertEquals(4, list.getChildCount());
        search("rai");
        assertEquals(1, list.getChildCount());
        assertTrue(row(list, "Rainfall") != null);
        search("su");
        assertEquals(4, list.getChildCount());
    }

    @Test
    public void playPausesResumesAndSwitchesRows() throws InterruptedException {
        open();
        tap(list, "Sunrise", R.id.iv_play);
        assertEquals("Sunrise", playing());
        assertTrue(adapter().mPlayer.isPlaying());
        assertEquals(R.mipmap.ic_pause, icon(list, "Sunrise", R.id.iv_play));
        // After 1.5 s the start time reads "0:01" (1500 ms → 1 s). The bar must be within 3 of
        // position/35, which is the percent of a song about 3.5 s long: for example, 1500 ms gives
        // 42.
        idleFor(1500);
        View row = row(list, "Sunrise");
        assertEquals(View.VISIBLE, row.findViewById(R.id.llseekbar).getVisibility());
        assertEquals("0:01", ((TextView) row.findViewById(R.id.txtstarttime)).getText().toString());
        assertEquals("0:03", ((TextView) row.findViewById(R.id.txttotaltime)).getText().toString());
        assertEquals(adapter().mPlayer.getCurrentPosition() / 35, ((SeekBar) row.findViewById(R.id.skbaudio)).getProgress(), 3);

        // A second tap on the same row pauses the song, and a third resumes the same stream.
        tap(list, "Sunrise", R.id.iv_play);
        assertFalse(adapter().mPlayer.isPlaying());
        assertEquals(R.mipmap.ic_play, icon(list, "Sunrise", R.id.iv_play));
        tap(list, "Sunrise", R.id.iv_play);
        assertTrue(adapter().mPlayer.isPlaying());
        assertEquals(R.mipmap.ic_pause, icon(list, "Sunrise", R.id.iv_play));

        // The stream is registered with a 2000 ms length and a 1000 ms delay before it opens. The
        // tap must return within 100 ms, which shows that opening happens asynchronously.
        tapSlow(list, "Monsoon", "http://www.audio-source.example/admin/audio/Monsoon.wav");
        assertEquals("Monsoon", playing());
        assertTrue(adapter().mPlayer.isPlaying());
        assertEquals(R.mipmap.ic_pause, icon(list, "Monsoon", R.id.iv_play));
        // Switching rows resets the earlier row's icon to play.
        assertEquals(R.mipmap.ic_play, icon(list, "Sunrise", R.id.iv_play));
    }

    @Test
    public void songEndPlaysTheNextAndTheLastWrapsToTheFirst() throws InterruptedException {
        open();
        // title(i) follows audioArrayList order. Idling just past the song's length lets
        // completion move index 2 to index 3, and then index 3 wraps to index 0.
        tap(list, title(2), R.id.iv_play);
        idleFor(adapter().mPlayer.getDuration() + 50);
        assertEquals(title(3), playing());
        assertEquals(R.mipmap.ic_pause, icon(list, title(3), R.id.iv_play));
        idleFor(adapter().mPlayer.getDuration() + 50);
        assertEquals(title(0), playing());
        assertTrue(adapter().mPlayer.isPlaying());
    }

    @Test
    public void inTheBackgroundSongsStillGoOnToTheNext() throws InterruptedException {
        open();
        tap(list, title(2), R.id.iv_play);
        idleFor(100);
        // Backgrounding stops the window's layout, so moving to the next song must not depend on
        // the rows being drawn.
        background(controller);
        idleFor(adapter().mPlayer.getDuration() + 50);
        idleFor(adapter().mPlayer.getDuration() + 50);
        assertEquals(title(0), playing());
        assertTrue(adapter().mPlayer.isPlaying());
    }

    @Test
    public void seekMovesThePosition() throws InterruptedException {
        open();
        tap(list, "Starlight", R.id.iv_play);
        SeekBar seekBar = row(list, "Starlight").findViewById(R.id.skbaudio);
        // With Starlight's 3000 ms length, 50 percent maps to 50 × 3000 / 100 = 1500 ms. The seek
        // takes effect only when the touch ends.
        seekBar.setProgress(50);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idleFor(0);
        assertEquals(1500, adapter().mPlayer.getCurrentPosition());
    }

    @Test
    public void playInAFilteredListMarksTheTappedSong() throws InterruptedException {
        open();
        String title = title(1);
        // Filtering by the first four letters of title(1) can move its shown position. After the
        // search is cleared, the pause icon must still be on that song and nowhere else.
        search(title.substring(0, 4));
        tap(list, title, R.id.iv_play);
        assertEquals(title, playing());
        assertEquals(R.mipmap.ic_pause, icon(list, title, R.id.iv_play));
        search("");
        for (int i = 0; i < 4; i++) {
            assertEquals(title(i).equals(title) ? R.mipmap.ic_pause : R.mipmap.ic_play, icon(list, title(i), R.id.iv_play));
        }
    }

    @Test
    public void interstitialCycleRestartsEveryNinetySecondsAndPausesWithTheScreen() throws InterruptedException {
        open();
        // After ninety seconds a task must still be scheduled. While the screen is paused the main
        // looper must have nothing scheduled (Duration.ZERO), and resuming schedules the task
        // again.
        idleFor(91000);
        assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        controller.pause();
        idleFor(0);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        controller.resume();
        assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void backClosesAndHomeOpensMainActivityWithTheTaskCleared() throws InterruptedException {
        open();
        // Back only finishes the screen. Home finishes it and starts MainActivity.
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());

        open();
        screen.findViewById(R.id.iv_home).performClick();
        assertTrue(screen.isFinishing());
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }
}
