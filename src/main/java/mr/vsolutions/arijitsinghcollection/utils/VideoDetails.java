package mr.vsolutions.arijitsinghcollection.utils;

/**
 * One video of a category: its title and the URL it streams from.
 */
public class VideoDetails {

    private String title;
    private String videoUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
