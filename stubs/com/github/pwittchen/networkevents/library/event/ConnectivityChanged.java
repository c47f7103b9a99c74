// Stand-in for NetworkEvents' connectivity event (com.github.pwittchen:networkevents, not served).
// The app reads connectivityStatus as a field.
package com.github.pwittchen.networkevents.library.event;

import com.github.pwittchen.networkevents.library.ConnectivityStatus;

public final class ConnectivityChanged {

    public final ConnectivityStatus connectivityStatus;

    public ConnectivityChanged(ConnectivityStatus connectivityStatus) {
        this.connectivityStatus = connectivityStatus;
    }
}
