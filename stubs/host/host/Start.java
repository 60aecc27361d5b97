/*
 * The start of the app on its host, Robolectric: the content server stand-in over stubs/media,
 * http.proxyHost/http.proxyPort pointing the app at it, and each sample stream's duration handed to
 * Robolectric's MediaPlayer. Then MainActivity is launched, and with -Dtile=LABEL that tile is
 * tapped; the screen's texts are printed and a picture of it is written to target/start.png.
 *   mvn -q test -Dtest=Start [-Dtile=Audio]
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import mr.vsolutions.arijitsinghcollection.MainActivity;
import mr.vsolutions.arijitsinghcollection.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private static ContentServer server;

    /** Starts the content server once, points the app at it and tells the player each stream's length. */
    public static ContentServer startHost() throws Exception {
        if (server == null) {
            server = new ContentServer(new File("stubs/media"));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        for (String kind : new String[]{"audio", "ringtone"}) {
            for (File file : new File("stubs/media", kind).listFiles()) {
                AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
                int duration = (int) (format.getFrameLength() * 1000L / (long) format.getFormat().getFrameRate());
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://www.audio-source.example/admin/" + kind + "/" + file.getName()),
                        new ShadowMediaPlayer.MediaInfo(duration, 0));
            }
        }
        server.requests.clear();
        return server;
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The first shown view whose text is the given one. */
    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void start() throws Exception {
        startHost();
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        String tile = System.getProperty("tile");
        if (tile != null) {
            View label = findText(screen.getWindow().getDecorView(), tile);
            if (label == null) {
                throw new IllegalArgumentException("No tile " + tile);
            }
            ((View) label.getParent()).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            } else if (next != null) {
                System.out.println("Opens " + next.getAction() + " " + next.getData());
            }
        }
        View root = screen.getWindow().getDecorView();
        AdapterView<?> list = screen.findViewById(R.id.list_video);
        AdapterView<?> grid = list != null ? list : screen.findViewById(R.id.gridview);
        await(() -> grid == null || grid.getAdapter() != null);
        for (int i = 0; i < 5; i++) {
            Thread.sleep(200);
            await(() -> true);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            root = dialog.getWindow().getDecorView();
        }
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
