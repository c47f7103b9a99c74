/*
 * Carries one user's locale, device, app build and order activity, assembled through a chained
 * Builder. Each setter stores one value and returns the same Builder, so calls can come in any
 * order before build(). Nine fields are lateinit and must be set first; country, deviceModel,
 * purchaseTrial and orderCount fall back to empty or 0.
 */
package com.fenmeria.cloud.models

import java.util.Date

data class UserInfo(
    val systemLanguage: String,
    val country: String,
    val deviceName: String,
    val deviceModel: String,
    val purchaseTrial: Int,
    val apkVersion: String,
    val apkCompileTime: String,
    val dbVersion: String,
    val screenResolution: String,
    val firstInstallTime: String,
    val orderCount: Int,
    val lastOrderTime: Date,
    val lastActiveTime: Date,
) {
    class Builder {
        /**
         * A lateinit field holds nothing until its setter runs, and reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var systemLanguage: String
        private var country: String = ""
        private lateinit var deviceName: String
        private var deviceModel: String = ""
        /**
         * purchaseTrial and orderCount stay 0 if never set.
         */
        private var purchaseTrial: Int = 0
        private lateinit var apkVersion: String
        private lateinit var apkCompileTime: String
        private lateinit var dbVersion: String
        private lateinit var screenResolution: String
        private lateinit var firstInstallTime: String
        private var orderCount: Int = 0
        /**
         * The setter keeps the caller's Date reference, so later changes to that object show in
         * the built UserInfo.
         */
        private lateinit var lastOrderTime: Date
        private lateinit var lastActiveTime: Date

        fun systemLanguage(systemLanguage: String) = apply { this.systemLanguage = systemLanguage }
        fun country(country: String) = apply { this.country = country }
        fun deviceName(deviceName: String) = apply { this.deviceName = deviceName }
        fun deviceModel(deviceModel: String) = apply { this.deviceModel = deviceModel }
        fun purchaseTrial(purchaseTrial: Int) = apply { this.purchaseTrial = purchaseTrial }
        fun apkVersion(apkVersion: String) = apply { this.apkVersion = apkVersion }
        fun apkCompileTime(apkCompileTime: String) = apply { this.apkCompileTime = apkCompileTime }
        fun dbVersion(dbVersion: String) = apply { this.dbVersion = dbVersion }
        fun screenResolution(screenResolution: String) =
            apply { this.screenResolution = screenResolution }

        fun firstInstallTime(firstInstallTime: String) =
            apply { this.firstInstallTime = firstInstallTime }

        fun orderCount(orderCount: Int) = apply { this.orderCount = orderCount }
        fun lastOrderTime(lastOrderTime: Date) = apply { this.lastOrderTime = lastOrderTime }
        fun lastActiveTime(lastActiveTime: Date) = apply { this.lastActiveTime = lastActiveTime }

        /**
         * Arguments are passed by position in constructor order, and many share a type, so
         * swapping two lines would still compile. Example: with only systemLanguage set, country
         * gives "" and reading deviceName throws.
         */
        fun build(): UserInfo {
            return UserInfo(
                systemLanguage,
                country,
                deviceName,
                deviceModel,
                purchaseTrial,
                apkVersion,
                apkCompileTime,
                dbVersion,
                screenResolution,
                firstInstallTime,
                orderCount,
                lastOrderTime,
                lastActiveTime
            )
        }
    }
}
