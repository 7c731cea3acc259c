/*
 * A plain holder filled through setters after the no-argument constructor; every field is a String
 * kept exactly as set, with no parsing or checks.
 */
package com.zalrovan.appscode1;

/**
 * One admin notification as listed by NotificationAdapter.
 */
public class NotificationItem {

    /**
     * NotificationAdapter joins dateNoti and timeNoti with a space and expects yyyy-MM-dd
     * HH:mm:ss; image is a file name under the notification folder of the upload path.
     */
    private String id, title, content, image, timeNoti, dateNoti;

    public NotificationItem() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTimeNoti() {
        return timeNoti;
    }

    public void setTimeNoti(String timeNoti) {
        this.timeNoti = timeNoti;
    }

    public String getDateNoti() {
        return dateNoti;
    }

    public void setDateNoti(String dateNoti) {
        this.dateNoti = dateNoti;
    }
}
