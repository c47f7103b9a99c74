package com.fenmeria.model;

import java.util.Date;

/** A rating the user gave the app (RATING): message, point, state, date, device and mail. */
public class Survey {
    private int id;
    private String message;
    private String point;
    private String state;
    private Date date;
    private String deviceId;
    private String userMail;

    public Survey(int id, String message, String point, String state, Date date, String deviceId, String userMail) {
        this.id = id;
        this.message = message;
        this.point = point;
        this.state = state;
        this.date = date;
        this.deviceId = deviceId;
        this.userMail = userMail;
    }

    public int getId() { return id; }

    public String getMessage() { return message; }

    public String getPoint() { return point; }

    public String getState() { return state; }

    public Date getDate() { return date; }

    public String getDeviceId() { return deviceId; }

    public String getUserMail() { return userMail; }
}
