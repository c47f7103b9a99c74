package com.fenmeria.cloud.services

/**
 * Upgrades of the local database and of the account's cloud tables after a new version, held by
 * the online system service. The upgrade steps are started only by OnlineSystemServiceTask.
 */
class UpgradeDatabaseService
