/*
 * Adapts an Otto Bus to the network-events library's BusWrapper interface by forwarding register,
 * unregister and post unchanged to the given bus. The WaiterActivity argument is not stored.
 */
package com.fenmeria.activity

import com.github.pwittchen.networkevents.library.BusWrapper
import com.squareup.otto.Bus

internal class WaiterActivityBusWrapper (waiterActivity: WaiterActivity,private val bus: Bus) : BusWrapper {


    override fun register(`object`: Any) {
        bus.register(`object`)
    }

    override fun unregister(`object`: Any) {
        bus.unregister(`object`)
    }

    override fun post(`object`: Any) {
        bus.post(`object`)
    }
}
