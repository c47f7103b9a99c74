/*
 * Adapts an Otto Bus to the BusWrapper interface that NetworkEvents expects, forwarding each call
 * unchanged to the wrapped bus.
 */
package com.fenmeria.services

import com.github.pwittchen.networkevents.library.BusWrapper
import com.squareup.otto.Bus

class OttoBusWrapper(val bus: Bus) : BusWrapper {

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
