package com.fenmeria.activity

import com.github.pwittchen.networkevents.library.BusWrapper
import com.squareup.otto.Bus

/** Otto bus handed to NetworkEvents; the screen registers itself on [bus] directly. */
class LoginActivityBusWrapper(val bus: Bus) : BusWrapper {

    override fun register(`object`: Any) {
        bus.register(`object`)
    }

    override fun unregister(`object`: Any) {
        bus.unregister(`object`)
    }

    override fun post(event: Any) {
        bus.post(event)
    }
}
