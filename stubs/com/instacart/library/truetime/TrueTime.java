// Stand-in for TrueTime (com.github.instacart.truetime-android, not served). This stand-in makes no
// NTP exchange, so it is never initialised and callers keep to their own fallback time.
package com.instacart.library.truetime;

public class TrueTime {

    private TrueTime() {
    }

    public static boolean isInitialized() {
        return false;
    }

    public static TrueTime build() {
        return new TrueTime();
    }

    /** Asks the time server for the time; there is none here, so it always fails. */
    public void initialize() throws java.io.IOException {
        throw new java.io.IOException("no time server");
    }

    /** The network time; never available here, as the stand-in is never initialised. */
    public static java.util.Date now() {
        throw new IllegalStateException("TrueTime is not initialised");
    }
}
