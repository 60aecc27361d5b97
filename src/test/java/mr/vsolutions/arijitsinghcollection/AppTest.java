package mr.vsolutions.arijitsinghcollection;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import host.ContentServer;
import host.Start;

/** The app on its host with the content server over stubs/media, as the start runs it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    ContentServer server;

    @Before
    public void startHost() throws Exception {
        server = Start.startHost();
    }

    static void noNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        if (!Start.await(condition)) {
            throw new AssertionError("timed out");
        }
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The shown row of the list that holds this title. */
    static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Start.findText(list.getChildAt(i), title) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static void tap(ListView list, String title, int id) {
        row(list, title).findViewById(id).performClick();
        idleFor(0);
    }

    /** Plays a stream that takes a second to open: the tap returns at once, and the song starts once it is open. */
    static void tapSlow(ListView list, String title, String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 1000));
        long before = SystemClock.uptimeMillis();
        tap(list, title, R.id.iv_play);
        assertTrue(SystemClock.uptimeMillis() - before < 100);
        idleFor(1000);
    }

    /** The screen goes to the background, and as on a device its window stops laying out. */
    static void background(ActivityController<?> controller) {
        controller.pause().stop();
        WindowManagerGlobal.getInstance().setStoppedState(null, true);
    }

    static int icon(ListView list, String title, int id) {
        return shadowOf(((ImageView) row(list, title).findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
