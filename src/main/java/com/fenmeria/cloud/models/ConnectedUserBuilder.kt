package com.fenmeria.cloud.models

import java.util.Date

/**
 * What one device tells the account about itself under CONNECTED_USERS: signed-in user, device,
 * app build, order count, activity and sync times, and the last rating it gave (lastPoint).
 */
data class ConnectedUserBuilder(
    val deviceId: String,
    val systemLanguage: String?,
    val authName: String?,
    val authImage: String?,
    val authUId: String?,
    val country: String?,
    val deviceName: String?,
    val deviceModel: String?,
    val lastPoint: String,
    val purchaseTrial: Int,
    val apkVersion: String?,
    val apkCompileTime_v2: Date?,
    val firstInstallTime_v2: Date?,
    val dbVersion: String?,
    val screenResolution: String?,
    val orderCount: Int,
    val lastActiveTime: Date?,
    val lastOrderTime: Date?,
    val lastSyncDate: Date?,
    val lastSyncDateMillis: Long,
) {
    class Builder {
        private var deviceId: String = ""
        private var systemLanguage: String? = null
        private var authName: String? = null
        private var authImage: String? = null
        private var authUId: String? = null
        private var country: String? = null
        private var deviceName: String? = null
        private var deviceModel: String? = null
        private var lastPoint: String = ""
        private var purchaseTrial: Int = 0
        private var apkVersion: String? = null
        private var apkCompileTime_v2: Date? = null
        private var firstInstallTime_v2: Date? = null
        private var dbVersion: String? = null
        private var screenResolution: String? = null
        private var orderCount: Int = 0
        private var lastActiveTime: Date? = null
        private var lastOrderTime: Date? = null
        private var lastSyncDate: Date? = null
        private var lastSyncDateMillis: Long = 0

        fun deviceId(deviceId: String) = apply { this.deviceId = deviceId }
        fun systemLanguage(systemLanguage: String?) = apply { this.systemLanguage = systemLanguage }
        fun authName(authName: String?) = apply { this.authName = authName }
        fun authImage(authImage: String?) = apply { this.authImage = authImage }
        fun authUId(authUId: String?) = apply { this.authUId = authUId }
        fun country(country: String?) = apply { this.country = country }
        fun deviceName(deviceName: String?) = apply { this.deviceName = deviceName }
        fun deviceModel(deviceModel: String?) = apply { this.deviceModel = deviceModel }
        fun lastPoint(lastPoint: String) = apply { this.lastPoint = lastPoint }
        fun purchaseTrial(purchaseTrial: Int) = apply { this.purchaseTrial = purchaseTrial }
        fun apkVersion(apkVersion: String?) = apply { this.apkVersion = apkVersion }
        fun apkCompileTime_v2(apkCompileTime_v2: Date?) = apply { this.apkCompileTime_v2 = apkCompileTime_v2 }
        fun firstInstallTime_v2(firstInstallTime_v2: Date?) = apply { this.firstInstallTime_v2 = firstInstallTime_v2 }
        fun dbVersion(dbVersion: String?) = apply { this.dbVersion = dbVersion }
        fun screenResolution(screenResolution: String?) = apply { this.screenResolution = screenResolution }
        fun orderCount(orderCount: Int) = apply { this.orderCount = orderCount }
        fun lastActiveTime(lastActiveTime: Date?) = apply { this.lastActiveTime = lastActiveTime }
        fun lastOrderTime(lastOrderTime: Date?) = apply { this.lastOrderTime = lastOrderTime }
        fun lastSyncDate(lastSyncDate: Date?) = apply { this.lastSyncDate = lastSyncDate }
        fun lastSyncDateMillis(lastSyncDateMillis: Long) = apply { this.lastSyncDateMillis = lastSyncDateMillis }

        fun build() = ConnectedUserBuilder(
            deviceId, systemLanguage, authName, authImage, authUId, country, deviceName,
            deviceModel, lastPoint, purchaseTrial, apkVersion, apkCompileTime_v2,
            firstInstallTime_v2, dbVersion, screenResolution, orderCount, lastActiveTime,
            lastOrderTime, lastSyncDate, lastSyncDateMillis,
        )
    }
}
