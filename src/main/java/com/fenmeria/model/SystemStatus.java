package com.fenmeria.model;

import java.io.Serializable;
import java.util.Date;

/** The business day (SYSTEM_STATUS): when it started, when it ended and which user ended it. */
public class SystemStatus implements Serializable {

    public Date startOfDay;
    public Date endOfDay;
    public long userId;

    public SystemStatus() {
    }

    public Date getStartOfDay() { return startOfDay; }

    public Date getEndOfDay() { return endOfDay; }

    public long getUserId() { return userId; }
}
