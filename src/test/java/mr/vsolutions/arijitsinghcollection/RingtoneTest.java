/*
 * Checks the ringtone screen: the list from the server's ringtone endpoint, playback that behaves
 * as on the song screens, and the three paths of the set-ringtone icon. If the file is missing, it
 * is queued for download into the public Downloads folder. If the file is present but
 * write-settings permission is denied, that permission's settings page opens. If the file is
 * present and permission is granted, the app asks for confirmation before making it the default
 * ringtone. Each test opens the screen through open, which fills the shared controller, screen and
 * list fields.
 */
package mr.vsolutions.arijitsinghcollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import mr.vsolutions.arijitsinghcollection.adapter.RingtoneList_Arrayadapter;

public class RingtoneTest extends AppTest {
    /**
     * Set by open and shared with the test body, so a test can background the controller or query
     * the screen's services.
     */
    ActivityController<RingtoneActivity> controller;
    RingtoneActivity screen;
    ListView list;

    private void open() throws InterruptedException {
        controller = Robolectric.buildActivity(RingtoneActivity.class).setup();
        screen = controller.get();
        list = screen.findViewById(R.id.list_video);
        // Two rows, Bells and Chime, matching the ringtone files the server lists.
        await(() -> list.getChildCount() == 2);
    }

    /**
     * Copies a ringtone into public Downloads so the app finds it already present. mkdirs covers a
     * Downloads folder that does not exist yet, and Files.copy fails if the target is already
     * there.
     */
    private static File downloaded(String name) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        file.getParentFile().mkdirs();
        Files.copy(new File("stubs/media/ringtone/" + name).toPath(), file.toPath());
        return file;
    }

    @Test
    public void ringtonesListAndPlayAsSongsDo() throws InterruptedException {
        open();
        assertTrue(server.requests.contains("/API/AllRingtones.php"));
        RingtoneList_Arrayadapter adapter = (RingtoneList_Arrayadapter) list.getAdapter();
        tap(list, "Chime", R.id.iv_play);
        assertEquals(R.mipmap.ic_pause, icon(list, "Chime", R.id.iv_play));
        assertTrue(adapter.mPlayer.isPlaying());
        idleFor(300);
        tap(list, "Chime", R.id.iv_play);
        assertFalse(adapter.mPlayer.isPlaying());
        tap(list, "Chime", R.id.iv_play);
        SeekBar seekBar = row(list, "Chime").findViewById(R.id.skbaudio);
        int shown = seekBar.getProgress();
        idleFor(300);
        assertTrue(seekBar.getProgress() > shown);
        // A further 450 ms carries Chime past its end, so the player moves on to Bells and the two
        // rows swap icons.
        idleFor(450);
        assertEquals(DataSource.toDataSource("http://www.audio-source.example/admin/ringtone/Bells.wav"), shadowOf(adapter.mPlayer).getDataSource());
        assertEquals(R.mipmap.ic_pause, icon(list, "Bells", R.id.iv_play));
        assertEquals(R.mipmap.ic_play, icon(list, "Chime", R.id.iv_play));

        // Tapping Chime after the switch must start it playing again.
        tapSlow(list, "Chime", "http://www.audio-source.example/admin/ringtone/Chime.wav");
        assertTrue(adapter.mPlayer.isPlaying());
    }

    @Test
    public void inTheBackgroundEachRingtoneStillGoesOnToTheNext() throws InterruptedException {
        open();
        RingtoneList_Arrayadapter adapter = (RingtoneList_Arrayadapter) list.getAdapter();
        tap(list, "Chime", R.id.iv_play);
        idleFor(100);
        background(controller);
        // After 2500 ms in the background the player is playing with Chime's source again, so
        // completions keep advancing through the list while the screen is hidden.
        idleFor(2500);
        assertEquals(DataSource.toDataSource("http://www.audio-source.example/admin/ringtone/Chime.wav"), shadowOf(adapter.mPlayer).getDataSource());
        assertTrue(adapter.mPlayer.isPlaying());
    }

    @Test
    public void setOnAMissingFileDownloadsItIntoDownloads() throws InterruptedException {
        open();
        tap(list, "Chime", R.id.iv_setrington);
        // No Chime.wav is in Downloads yet, so the icon shows a toast and queues one download
        // request.
        assertEquals("Please wait for download file", ShadowToast.getTextOfLatestToast());
        DownloadManager.Request request = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals("http://www.audio-source.example/admin/ringtone/Chime.wav", shadowOf(request).getUri().toString());
        // Both sides go through URI paths, so the expected file and the request destination
        // compare in the same form.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Chime.wav").toURI().getPath(),
                shadowOf(request).getDestination().getPath());
    }

    @Test
    public void setWithoutWriteSettingsPermissionOpensItsSettingsScreen() throws Exception {
        downloaded("Chime.wav");
        shadowOf((AppOpsManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), "mr.vsolutions.arijitsinghcollection", AppOpsManager.MODE_ERRORED);
        open();
        tap(list, "Chime", R.id.iv_setrington);
        assertEquals("Allow modify system settings ==> ON ", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:mr.vsolutions.arijitsinghcollection", settings.getDataString());
        // No confirmation dialog is shown when the permission is missing.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void setAsksAndYesMakesTheDownloadedFileTheDefaultRingtone() throws Exception {
        File file = downloaded("Bells.wav");
        open();
        tap(list, "Bells", R.id.iv_setrington);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog; idleFor(0) lets the dismissal run before the
        // checks, and the default ringtone stays unset.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertFalse(dialog.isShowing());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE));

        tap(list, "Bells", R.id.iv_setrington);
        // The positive button makes the downloaded file's URI the default ringtone and shows a
        // toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(Uri.fromFile(file), RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Ringtone set", ShadowToast.getTextOfLatestToast());
    }
}
