/*
 * Adapts an Otto Bus to the network-events BusWrapper interface by passing register, unregister
 * and post straight through to the stored bus.
 */
package com.fenmeria.activity;

import com.github.pwittchen.networkevents.library.BusWrapper;
import com.squareup.otto.Bus;

public class CashRegisterOttoBusWrapper implements BusWrapper {

    public final Bus bus;

    public CashRegisterOttoBusWrapper(final CashRegisterActivity cashRegisterActivity, final Bus bus) {
        this.bus = bus;
    }

    public void register(Object object) {
        bus.register(object);
    }

    public void unregister(Object object) {
        bus.unregister(object);
    }

    public void post(Object object) {
        bus.post(object);
    }
}
