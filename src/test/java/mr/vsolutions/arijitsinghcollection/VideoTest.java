/*
 * Walks from the video category grid to one category's video list and on to an external viewer. It
 * also checks that without network the list screen only shows a toast. The category reaches the
 * list screen as the Videotype extra, which sets the header and decides which videos are listed.
 */
package mr.vsolutions.arijitsinghcollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import host.Start;

public class VideoTest extends AppTest {

    @Test
    public void categoriesOpenTheirVideosAndATapStartsTheViewer() throws InterruptedException {
        Video_ListFilerActivity categories = Robolectric.buildActivity(Video_ListFilerActivity.class).setup().get();
        GridView grid = categories.findViewById(R.id.gridview);
        // Three categories, with Live third.
        assertEquals(3, grid.getChildCount());
        assertEquals("Live", ((TextView) grid.getChildAt(2).findViewById(R.id.txt_filtername)).getText());
        ((View) Start.findText(grid, "Romantic").getParent()).performClick();
        Intent open = shadowOf(categories).getNextStartedActivity();
        assertEquals("Romantic", open.getStringExtra("Videotype"));
        // Position 2 bound into the view that showed position 0 must open Live, not the first
        // category.
        grid.getAdapter().getView(2, grid.getChildAt(0), grid).findViewById(R.id.llmain_view).performClick();
        assertEquals("Live", shadowOf(categories).getNextStartedActivity().getStringExtra("Videotype"));

        Video_list_Activty videos = Robolectric.buildActivity(Video_list_Activty.class, open).setup().get();
        ListView list = videos.findViewById(R.id.list_video);
        // Two rows, First_Dance and Moonlight, in name order from the Romantic folder.
        await(() -> list.getChildCount() == 2);
        assertEquals("Romantic", ((TextView) videos.findViewById(R.id.txt_mainheader)).getText());
        assertEquals("First_Dance", ((TextView) list.getChildAt(0).findViewById(R.id.txt_title)).getText());
        assertEquals("Moonlight", ((TextView) list.getChildAt(1).findViewById(R.id.txt_title)).getText());
        // Both video files are requested from the server, not only listed.
        await(() -> server.requests.contains("/admin/video/Romantic/First_Dance.mp4") && server.requests.contains("/admin/video/Romantic/Moonlight.mp4"));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent viewer = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("http://www.audio-source.example/admin/video/Romantic/Moonlight.mp4", viewer.getDataString());
        assertEquals("video/*", viewer.getType());
    }

    @Test
    public void videoListWithoutNetworkToasts() {
        noNetwork();
        Robolectric.buildActivity(Video_list_Activty.class, new Intent().putExtra("Videotype", "Sad")).setup();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // The video list endpoint is never asked for.
        assertFalse(server.requests.contains("/API/AllVideos.php"));
    }
}
