package com.fenmeria.zeromq

import com.fenmeria.model.Constants
import com.fenmeria.model.TableModel
import com.fenmeria.model.User
import com.fenmeria.zeromq.model.IsClientLiveReq
import java.io.InputStream
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectStreamClass

/**
 * Reads a LAN message from another device. Only the classes the app's own messages hold
 * (IsClientLiveReq with its User, ZmqMessage with its TableModel) are resolved; any other class
 * is refused with InvalidClassException before it is loaded.
 */
class LanMessageInputStream(input: InputStream) : ObjectInputStream(input) {

    override fun resolveClass(desc: ObjectStreamClass): Class<*> {
        if (desc.name !in allowed) throw InvalidClassException(desc.name, "not a LAN message class")
        return super.resolveClass(desc)
    }

    companion object {
        val allowed = setOf(
            IsClientLiveReq::class.java.name,
            ZmqMessage::class.java.name,
            TableModel::class.java.name,
            User::class.java.name,
            ArrayList::class.java.name,
            Constants.UserAuthorizations::class.java.name,
            Enum::class.java.name
        )
    }
}
