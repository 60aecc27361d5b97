package mr.vsolutions.arijitsinghcollection.utils;

/**
 * One song or ringtone: its id and title from the server, its stream URL, and whether its row is
 * the one marked as playing.
 */
public class AudioDetails {

    public String title;
    private String ringtoneId;
    private String ringtoneURL;
    private boolean playing;

    public String getRingtoneId() {
        return ringtoneId;
    }

    public void setRingtoneId(String ringtoneId) {
        this.ringtoneId = ringtoneId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRingtoneURL() {
        return ringtoneURL;
    }

    public void setRingtoneURL(String ringtoneURL) {
        this.ringtoneURL = ringtoneURL;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
