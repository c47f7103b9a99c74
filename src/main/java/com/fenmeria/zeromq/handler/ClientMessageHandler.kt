/*
 * Exchanges Java-serialized objects with a peer over ZeroMQ request/reply sockets and records the
 * latest decoded message in shared static state. SendToServerThread makes one round trip per run.
 * It opens a REQ socket, connects to the address in AppData, sends its object and waits for one
 * reply, which it decodes and passes to handle. ListenServerMessageThread binds a REP socket on
 * the configured port and loops until its thread is interrupted, decoding each message, passing it
 * to handle and echoing the raw bytes back. handle writes lastReply and lastReplyTime, which live
 * in the companion object and are therefore shared by every instance and thread.
 */
package com.fenmeria.zeromq.handler

import android.os.Message

import com.fenmeria.model.AppData
import com.fenmeria.zeromq.LanMessageInputStream

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.zeromq.SocketType
import org.zeromq.ZContext
import org.zeromq.ZMQ

class ClientMessageHandler {

    val log: Logger = LoggerFactory.getLogger(ClientMessageHandler::class.java)

    /**
     * clientMessage must be Serializable, or writeObject throws and the catch below ends the run
     * without sending anything.
     */
    inner class SendToServerThread(
        var clientMessage: Any,
    ) : Runnable {
        // The context is created with the runnable, not in run, and is terminated in the finally
        // block at the end of run.
        val clientContext = ZContext(1)
        lateinit var socket: ZMQ.Socket

        override fun run() {
            socket = clientContext.createSocket(SocketType.REQ)
            try {
                log.info("sending message(${AppData.serverIp}:${AppData.serverPort})...")
                // If no reply arrives within 3000 ms, recv returns null and ByteArrayInputStream
                // throws NullPointerException. The Throwable catch takes it, so handle is not
                // called and lastReplyTime keeps its older value.
                socket.receiveTimeOut = 3000
                socket.connect("tcp://${AppData.serverIp}:${AppData.serverPort}")
                val stream = ByteArrayOutputStream()
                ObjectOutputStream(stream).writeObject(clientMessage)
                // A REQ socket must send before it receives, so this send has to come before the
                // recv below.
                socket.send(stream.toByteArray(), 0)
                val byteMessage = socket.recv()
                val message = Message()
                message.obj = LanMessageInputStream(ByteArrayInputStream(byteMessage)).readObject()
                // handle is reached only when a reply arrived in time and could be decoded.
                handle(message.obj)
            } catch (e: Throwable) {
                log.info("ServerService -> isDestroyed")
                socket.close()
                clientContext.destroySocket(socket)
            } finally {
                try {
                    socket.close()
                    clientContext.context.term()
                    log.info("ServerService -> Closing serverSocket")
                    socket.close()
                    clientContext.destroySocket(socket)
                } catch (e: IOException) {
                    log.info("ServerService -> error in serverSocket 3")
                    socket.close()
                    clientContext.destroySocket(socket)
                }
            }
        }
    }

    inner class ListenServerMessageThread() : Runnable {
        val serverContext = ZContext(1)
        lateinit var socket: ZMQ.Socket

        override fun run() {
            socket = serverContext.createSocket(SocketType.REP)
            try {
                log.info("sending message to server(${AppData.serverIp}:${AppData.serverPort})...")
                // the listener is on this device, so it binds to this device's addresses, not the server's
                if (socket.bind("tcp://*:${AppData.serverPort}")) {
                    AppData.isListenServerThreadActive = true
                }
                while (!Thread.currentThread().isInterrupted) {
                    val byteMessage = socket.recv()
                    val message = Message()
                    // a message that cannot be read is still echoed: the socket must answer each one
                    // before it can take the next
                    try {
                        message.obj = LanMessageInputStream(ByteArrayInputStream(byteMessage)).readObject()!!
                        handle(message.obj)
                    } catch (e: Exception) {
                        log.info("ServerService -> message not read: $e")
                    }
                    // The bytes sent back are the received bytes unchanged, not a new reply.
                    socket.send(byteMessage, 0)
                }
            } catch (e: Throwable) {
                log.info("ServerService -> isDestroyed")
                socket.close()
                serverContext.destroySocket(socket)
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




    /** Takes a message from the server: the time it came tells the connectivity check the server is there. */
    fun handle(reply: Any?) {
        lastReply = reply
        lastReplyTime = System.currentTimeMillis()
        log.info("reply from server: $reply")
    }

    /**
     * At most 10 tasks run at once, and any further submitted tasks wait in the pool's queue.
     */
    val executor: ExecutorService = Executors.newFixedThreadPool(10)

    companion object {
        // Volatile, so a time written by a socket thread is visible to threads that read it
        // elsewhere.
        @Volatile
        var lastReplyTime = 0L

        @Volatile
        var lastReply: Any? = null
    }


}
