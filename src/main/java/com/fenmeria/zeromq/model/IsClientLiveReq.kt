/*
 * Serializable request pairing a client IP with a user, with a readable toString.
 */
package com.fenmeria.zeromq.model

import com.fenmeria.model.User

import java.io.Serializable

class IsClientLiveReq(
    var clientIp: String,
    var user: User
) : Serializable {
    override fun toString(): String {
        return "IsClientLiveReq(clientIp='$clientIp', user=$user)"
    }
}
