/*
 * Checks the photos grid against the server's photo folder: one tile per file, with each image
 * fetched by its /admin/photo/ path. Without network there is a toast and no request at all.
 */
package mr.vsolutions.arijitsinghcollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PhotosTest extends AppTest {

    @Test
    public void photosGridShowsEachPhotoLoadedByGlide() throws InterruptedException {
        Grid_LayoutActivity photos = Robolectric.buildActivity(Grid_LayoutActivity.class).setup().get();
        GridView grid = photos.findViewById(R.id.gridview);
        await(() -> grid.getChildCount() == 3);
        for (String name : new String[]{"Beach", "Forest", "Sunset"}) {
            // Each tile's image file must actually be fetched from the server; the list request
            // alone does not count.
            await(() -> server.requests.contains("/admin/photo/" + name + ".png"));
        }
    }

    @Test
    public void photosWithoutNetworkToast() {
        noNetwork();
        Grid_LayoutActivity photos = Robolectric.buildActivity(Grid_LayoutActivity.class).setup().get();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // No adapter is set, and the photo list endpoint is never asked for.
        assertNull(((GridView) photos.findViewById(R.id.gridview)).getAdapter());
        assertFalse(server.requests.contains("/API/AllPhotos.php"));
    }
}
