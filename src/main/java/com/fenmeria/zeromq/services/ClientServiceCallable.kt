package com.fenmeria.zeromq.services

import java.util.concurrent.Callable

/** Runs the client service task on the client executor. */
class ClientServiceCallable(private val task: ClientServiceTask) : Callable<Unit> {
    override fun call() {
        task.run()
    }
}
