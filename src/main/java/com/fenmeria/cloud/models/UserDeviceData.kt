/*
 * Holds a device's id, MAC address and name, each an empty string by default, plus a chained
 * Builder that sets them one at a time before build().
 */
package com.fenmeria.cloud.models

data class UserDeviceData(
    val deviceId: String = "",
    val macAddress: String = "",
    val deviceName: String = "",
) {
    class Builder {
        private var deviceId: String = ""
        private var macAddress: String = ""
        private var deviceName: String = ""

        fun deviceId(deviceId: String) = apply { this.deviceId = deviceId }
        fun macAddress(macAddress: String) = apply { this.macAddress = macAddress }
        fun deviceName(deviceName: String) = apply { this.deviceName = deviceName }
        /**
         * Any field never set reaches the data class as an empty string.
         */
        fun build() = UserDeviceData(deviceId, macAddress, deviceName)
    }
}
