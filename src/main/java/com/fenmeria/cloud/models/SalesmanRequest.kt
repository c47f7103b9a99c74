/*
 * Groups a password, master mail, master device id and user code into one immutable request,
 * assembled through a chained builder whose setters return the builder.
 */
package com.fenmeria.cloud.models

data class SalesmanRequest(
    val password: String,
    val mastermail: String,
    val masterdeviceId: String,
    val userCode: String
) {
    class Builder {
        private lateinit var password: String
        private lateinit var mastermail: String
        private lateinit var masterdeviceId: String
        private lateinit var userCode: String

        fun password(password: String) = apply { this.password = password }
        fun mastermail(mastermail: String) = apply { this.mastermail = mastermail }
        fun masterdeviceId(masterdeviceId: String) =
            apply { this.masterdeviceId = masterdeviceId }
        fun userCode(userCode: String) = apply { this.userCode = userCode }

        /**
         * All four fields are lateinit, so build() throws UninitializedPropertyAccessException if
         * any one is unset; call every setter first.
         */
        fun build() = SalesmanRequest(password, mastermail, masterdeviceId, userCode)
    }
}
