/*
 * Answers requests from clients over a ZeroMQ REP socket bound to the IP and port held in AppData.
 * ListenClientMessageThread loops until its thread is interrupted: it receives one request,
 * decodes it with LanMessageInputStream, asks handle for a reply object, serializes that reply and
 * sends it back. handle records the time of each IsClientLiveReq in clientLastSeen and answers
 * every request with a ZmqMessage of the log type. clientLastSeen sits in the companion object, so
 * every handler instance shares one map.
 */
package com.fenmeria.zeromq.handler

import android.os.Message

import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.TableModel
import com.fenmeria.zeromq.LanMessageInputStream
import com.fenmeria.zeromq.ZmqMessage

import com.fenmeria.zeromq.model.IsClientLiveReq
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectOutputStream
import java.util.concurrent.ConcurrentHashMap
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
                // bind returns a boolean, so this text reads "status :  true" or "status :
                // false".
                val serverConnection =
                    "status :  ${socket.bind("tcp://${AppData.serverIp}:${AppData.serverPort}")}"
                Message().apply {
                    obj = ZmqMessage(
                        Constants.MessageType.MSG_LOG.message,
                        "$serverConnection->ServerConnectionController",
                        TableModel()
                    )
                }
                // Each pass does one recv followed by one send, which is the strict alternation a
                // REP socket requires.
                while (!Thread.currentThread().isInterrupted) {
                    val bytes = socket.recv()
                    val stream = ByteArrayOutputStream()
                    // A request that cannot be read or answered gets an empty reply; the socket must
                    // answer each request before it can take the next one.
                    try {
                        val request = LanMessageInputStream(ByteArrayInputStream(bytes)).readObject()
                        ObjectOutputStream(stream).writeObject(handle(request))
                    } catch (e: Exception) {
                        // reset drops any bytes written before writeObject failed, so the client
                        // gets a zero-length reply rather than a truncated stream.
                        stream.reset()
                        log.info("ServerService -> request not answered: $e")
                    }
                    socket.send(stream.toByteArray(), 0)
                }
            } catch (e: Throwable) {
                // Any error here ends the loop, and the finally block below then releases the
                // socket and the context.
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
                serverContext.close()
            }
        }
    }

    /**
     * The reply to one client message. An IsClientLiveReq marks its client as seen now and is
     * answered with a log message naming the client.
     */
    fun handle(request: Any): Any {
        if (request is IsClientLiveReq) {
            // A repeated IP overwrites its entry: requests from one IP at 1000 ms and then 4000 ms
            // leave 4000.
            clientLastSeen[request.clientIp] = System.currentTimeMillis()
            return ZmqMessage(Constants.MessageType.MSG_LOG.message, "IsClientLive->${request.clientIp}", TableModel())
        }
        // Any other object is answered with its toString after "Unknown->", and no state changes.
        return ZmqMessage(Constants.MessageType.MSG_LOG.message, "Unknown->$request", TableModel())
    }

    /**
     * At most 10 tasks run at once, and any further submitted tasks wait in the pool's queue.
     */
    val executor: ExecutorService = Executors.newFixedThreadPool(10)

    /**
     * ConcurrentHashMap lets the socket thread write entries while other threads read them.
     */
    companion object {
        /** client ip -> when it last said it is live */
        val clientLastSeen = ConcurrentHashMap<String, Long>()
    }
}
