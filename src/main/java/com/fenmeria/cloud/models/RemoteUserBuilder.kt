/*
 * Pairs a device id with a mail address; build() throws UninitializedPropertyAccessException
 * unless both deviceId() and remoteMail() were called first.
 */
package com.fenmeria.cloud.models

data class RemoteUserBuilder(
    val deviceId: String,
    val remoteMail: String,
)
{
  class Builder {
      private lateinit var deviceId: String
      private lateinit var remoteMail: String

      fun deviceId(deviceId: String) = apply { this.deviceId = deviceId }
      fun remoteMail(remoteMail: String) =
          apply { this.remoteMail = remoteMail }

      fun build() = RemoteUserBuilder(deviceId, remoteMail)
  }

}
