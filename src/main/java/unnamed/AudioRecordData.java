/*
 * Plain holder for one audio clip: its name, file path, size and duration. The audio list formats
 * duration as milliseconds and size as bytes; id has no setter here, so it stays 0.
 */
package unnamed;

public class AudioRecordData
{
    private long duration,size;
    private int id;
    private String audioName,audioPath;

    public AudioRecordData()
    {

    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public int getId() {
        return id;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public String getAudioName() {
        return audioName;
    }
}
