package com.fenmeria.cloud.services

import com.fenmeria.cloud.repositories.CloudUserSyncRepository

/** The salesman device's sync: the master device's published operations applied here (OnlineOrderTask). */
class OnlineOrdersTask(service: SalesmanOnlineOrdersSyncService) :
    Runnable by OnlineOrderTask(service.settingsService, CloudUserSyncRepository(service))
