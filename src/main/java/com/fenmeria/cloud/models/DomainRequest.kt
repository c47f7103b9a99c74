package com.fenmeria.cloud.models

/**
 * Claim of an online-store domain, stored as _ORGANIZATIONS/<domain>/id/<id>: which account mail
 * and device own it.
 */
data class DomainRequest(
    val id: Int,
    val deviceId: String,
    val email: String,
    val domainName: String,
    val domainVersion: String,
) {
    class Builder {
        private var id: Int = 0
        private var deviceId: String = ""
        private var email: String = ""
        private var domainName: String = ""
        private var domainVersion: String = ""

        fun id(id: Int) = apply { this.id = id }
        fun deviceId(deviceId: String) = apply { this.deviceId = deviceId }
        fun email(email: String) = apply { this.email = email }
        fun domainName(domainName: String) = apply { this.domainName = domainName }
        fun domainVersion(domainVersion: String) = apply { this.domainVersion = domainVersion }

        fun build() = DomainRequest(id, deviceId, email, domainName, domainVersion)
    }
}
