package com.fenmeria.dao;

import com.fenmeria.model.SystemStatus;

public interface SystemStatusDao {

    SystemStatus getSystemStatus();

    void startOfDay(long userId);
}
