package com.fenmeria.model;

import java.util.Date;

/**
 * A device's place in the first upload or download of an account (one of
 * Constants.SynchorizedActionState), kept in the cloud under the account's connected devices.
 */
public class SynchronsationActionState {

    public long id;
    public String synchorizedActionState;
    public String deviceId;
    public Date date;

    public SynchronsationActionState() {
    }

    public SynchronsationActionState(long id, String synchorizedActionState, String deviceId, Date date) {
        this.id = id;
        this.synchorizedActionState = synchorizedActionState;
        this.deviceId = deviceId;
        this.date = date;
    }
}
