/*
 * Holds one Notification table row as DatabaseHelper reads it: the owning user's id, a
 * notification id and an integer message-notification value.
 */
package unnamed;

public class NotificationRecord
{
    private int userId;

    private int messageNotification;

    private int notifyId;

    public NotificationRecord() {

    }

    public int getMessageNotification() {
        return messageNotification;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setMessageNotification(int messageNotification) {
        this.messageNotification = messageNotification;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }
}
