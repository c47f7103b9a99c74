package com.fenmeria.zeromq.handler

import android.os.Message

import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.TableModel
import com.fenmeria.zeromq.ZmqMessage

import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.zeromq.SocketType
import org.zeromq.ZContext
import org.zeromq.ZMQ

class ServerMessageHandler {

    var log: Logger = LoggerFactory.getLogger(ServerMessageHandler::class.java)

    inner class ListenClientMessageThread : Runnable {
        val serverContext: ZContext = ZContext(1)
        lateinit var socket: ZMQ.Socket

        override fun run() {
            socket = serverContext.createSocket(SocketType.REP)
            try {
                log.info("c(${AppData.serverIp}:${AppData.serverPort})...")
                val serverConnection =
                    "status :  ${socket.bind("tcp://${AppData.serverIp}:${AppData.serverPort}")}"
                Message().apply {
                    obj = ZmqMessage(
                        Constants.MessageType.MSG_LOG.message,
                        "$serverConnection->ServerConnectionController",
                        TableModel()
                    )
                }
                val databasePath: File? = AppData.databasePath
                throw NullPointerException()
            } catch (e: Throwable) {
                log.info("ServerService -> isDestroyed")
            } finally {
                try {
                    log.info("ServerService -> Closing serverSocket")
                    socket.close()
                    serverContext.destroySocket(socket)
                } catch (e: IOException) {
                    log.info("ServerService -> error in serverSocket 3")
                    socket.close()
                    serverContext.destroySocket(socket)
                }
            }
        }
    }

    val executor: ExecutorService = Executors.newFixedThreadPool(10)
}
