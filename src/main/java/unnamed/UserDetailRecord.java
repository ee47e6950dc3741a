/*
 * Holds one row of the UserDetail table as DatabaseHelper reads it: contact name, phone, image and
 * audio paths, ringtone, timestamps and two integer state fields. The schedule list shows its
 * name, saved time and saved date.
 */
package unnamed;

public class UserDetailRecord
{
    private String name;
    private String phone;
    private String imgPath;
    private String audioPath;
    /**
     * time, talkTime and id are boxed Longs, so they are null until set; DatabaseHelper fills
     * every one of them when it maps a row.
     */
    private Long time,talkTime;
    private Long id;
    private String savedDate;
    private String savedTime;
    private int srcState;
    private int callType;
    private String ringtone;

    public UserDetailRecord()
    {


    }

    public String getSavedDate() {
        return savedDate;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    /**
     * Takes a primitive long and boxes it, so id can't be set back to null.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setTalkTime(Long talkTime) {
        this.talkTime = talkTime;
    }

    public void setSavedDate(String savedDate) {
        this.savedDate = savedDate;
    }

    public String getSavedTime() {
        return savedTime;
    }

    public void setSrcState(int srcState) {
        this.srcState = srcState;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setSavedTime(String savedTime) {
        this.savedTime = savedTime;
    }

    public Long getTalkTime() {
        return talkTime;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    /**
     * Unboxes id into a primitive long, so setId must have been called first.
     */
    public long getId() {
        return this.id;
    }

    public void setRingtone(String ringtone) {
        this.ringtone = ringtone;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getRingtone() {
        return ringtone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
