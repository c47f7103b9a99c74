/*
 * Bundles a nullable message type and title with a required table model into one Serializable
 * value; toString prints all three, including the table model's own toString.
 */
package com.fenmeria.zeromq

import com.fenmeria.model.TableModel
import java.io.Serializable

class ZmqMessage(messageType: String?, title: String?, tableModel: TableModel) : Serializable {
    var messageType: String? = null
    var title: String?
    var tableModel: TableModel

    override fun toString(): String {
        return "ZmqMessage(messageType=$messageType, title=$title, tableModel=$tableModel)"
    }

    init {
        this.messageType = messageType
        this.title = title
        this.tableModel = tableModel
    }
}
