/*
 * Drives the home screen under Robolectric. It checks the six tiles' labels and icons, that each
 * tile starts the expected screen or store intent, and what the rating dialog's two buttons do.
 * Every test builds a fresh MainActivity. Taps click the parent of the visible label, which is the
 * tile's clickable container, and then read the intent the activity started.
 */
package mr.vsolutions.arijitsinghcollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Start;

public class HomeTest extends AppTest {

    private MainActivity home() {
        // setup runs create, start and resume and makes the window visible, so the grid has laid
        // out its tiles before any assertion.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Finds the text view showing the label string, clicks its parent, and returns the next
     * started intent, which is null when the click started nothing.
     */
    private Intent tapTile(MainActivity home, int label) {
        ((View) Start.findText(home.getWindow().getDecorView(), home.getString(label)).getParent()).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void homeShowsSixTilesWithIconsAndOpensTheirScreens() {
        MainActivity home = home();
        GridView grid = home.findViewById(R.id.gridview);
        String[] labels = {"Photos", "Videos", "Ringtone", "Audio", "Rate apps", "More apps"};
        int[] icons = {R.mipmap.ic_photos, R.mipmap.ic_videos, R.mipmap.ic_ringtone, R.mipmap.ic_audio, R.mipmap.ic_rateapps, R.mipmap.ic_moreapps};
        // Six children means every tile is laid out at once, so getChildAt indexes match tile
        // positions.
        assertEquals(6, grid.getChildCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(labels[i], ((TextView) grid.getChildAt(i).findViewById(R.id.txt_name)).getText());
            // getCreatedFromResId checks that the drawable was loaded from that mipmap resource,
            // without comparing images.
            assertEquals(icons[i], shadowOf(((ImageView) grid.getChildAt(i).findViewById(R.id.iv_type)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(Grid_LayoutActivity.class.getName(), tapTile(home, R.string.str_photos).getComponent().getClassName());
        assertEquals(Video_ListFilerActivity.class.getName(), tapTile(home, R.string.str_videos).getComponent().getClassName());
        assertEquals(RingtoneActivity.class.getName(), tapTile(home, R.string.str_ringtone).getComponent().getClassName());
        assertEquals(AudioListActivity.class.getName(), tapTile(home, R.string.str_audio).getComponent().getClassName());

        // A scrolling grid hands a shown tile back for another position.
        View recycled = grid.getAdapter().getView(3, grid.getChildAt(0), grid);
        // Position 3 is bound into the view that showed position 0, so the label, icon and click
        // target must all be rebound; a stale view would still say Photos.
        assertEquals("Audio", ((TextView) recycled.findViewById(R.id.txt_name)).getText());
        assertEquals(R.mipmap.ic_audio, shadowOf(((ImageView) recycled.findViewById(R.id.iv_type)).getDrawable()).getCreatedFromResId());
        // The click must follow the new position and open the audio list.
        recycled.findViewById(R.id.llmain_view).performClick();
        assertEquals(AudioListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateAppsNoThanksClosesAndContinueOpensStoreAndToastsRating() {
        MainActivity home = home();
        tapTile(home, R.string.str_rateapps);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No thanks only dismisses the dialog; no activity is started.
        dialog.findViewById(R.id.txt_nothanks).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        tapTile(home, R.string.str_rateapps);
        dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratbar)).setRating(4);
        dialog.findViewById(R.id.btn_continue).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=mr.vsolutions.arijitsinghcollection", store.getDataString());
        assertEquals("Thanks for Rating is 4.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsOpensStoreSearch() {
        Intent more = tapTile(home(), R.string.str_moreapps);
        assertNotNull(more);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market://search?q=pub:Example Studio", more.getDataString());
    }
}
