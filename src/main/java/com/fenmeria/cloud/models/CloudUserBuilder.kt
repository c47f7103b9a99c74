package com.fenmeria.cloud.models

/**
 * A staff user of the account as stored under CLOUD_USERS: the device and account mail it belongs
 * to, its local id, its own mail, its role code and role name.
 */
data class CloudUserBuilder(
    val deviceId: String,
    val remoteMail: String,
    val userId: Long,
    val userMail: String,
    val role: Int,
    val roleName: String?,
) {
    /**
     * deviceId, remoteMail and userMail are required; build() throws
     * UninitializedPropertyAccessException if one is missing.
     */
    class Builder {
        private lateinit var deviceId: String
        private lateinit var remoteMail: String
        private var userId: Long = 0
        private lateinit var userMail: String
        private var role: Int = 0
        private var roleName: String? = null

        fun deviceId(deviceId: String) = apply { this.deviceId = deviceId }
        fun remoteMail(remoteMail: String) = apply { this.remoteMail = remoteMail }
        fun userId(userId: Long) = apply { this.userId = userId }
        fun userMail(userMail: String) = apply { this.userMail = userMail }
        fun role(role: Int) = apply { this.role = role }
        fun roleName(roleName: String?) = apply { this.roleName = roleName }

        fun build() = CloudUserBuilder(deviceId, remoteMail, userId, userMail, role, roleName)
    }
}
