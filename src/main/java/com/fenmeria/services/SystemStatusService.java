package com.fenmeria.services;

import com.fenmeria.model.SystemStatus;

public interface SystemStatusService {

    void endOfDay(long userId, int dataOperationTble);

    SystemStatus getSystemStatus();

    void setSystemStatus(SystemStatus systemStatus);
}
