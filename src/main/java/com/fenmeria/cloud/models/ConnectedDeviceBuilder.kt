package com.fenmeria.cloud.models

import java.util.Date

/** The sync state of one device of the account, stored under CONNECTED_USERS/STATUS. */
data class ConnectedDeviceBuilder(
    val deviceId: String,
    val userMail: String,
    val state: String?,
    val lastSyncDate: Date?,
    val lastSyncDateMillis: Long,
) {
    class Builder {
        private var deviceId: String = ""
        private var userMail: String = ""
        private var state: String? = null
        private var lastSyncDate: Date? = null
        private var lastSyncDateMillis: Long = 0

        fun deviceId(deviceId: String) = apply { this.deviceId = deviceId }
        fun userMail(userMail: String) = apply { this.userMail = userMail }
        fun state(state: String?) = apply { this.state = state }
        fun lastSyncDate(lastSyncDate: Date?) = apply { this.lastSyncDate = lastSyncDate }
        fun lastSyncDateMillis(lastSyncDateMillis: Long) = apply { this.lastSyncDateMillis = lastSyncDateMillis }

        fun build() = ConnectedDeviceBuilder(deviceId, userMail, state, lastSyncDate, lastSyncDateMillis)
    }
}
