// Stand-in for NetworkEvents' event bus adapter (com.github.pwittchen:networkevents, not served).
package com.github.pwittchen.networkevents.library;

public interface BusWrapper {
    void register(Object object);

    void unregister(Object object);

    void post(Object event);
}
