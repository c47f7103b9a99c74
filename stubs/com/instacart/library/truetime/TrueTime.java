// Stand-in for TrueTime (com.github.instacart.truetime-android, not served). This stand-in makes no
// NTP exchange, so it is never initialised and callers keep to their own fallback time.
package com.instacart.library.truetime;

public class TrueTime {

    private TrueTime() {
    }

    public static boolean isInitialized() {
        return false;
    }

    /** The network time; never available here, as the stand-in is never initialised. */
    public static java.util.Date now() {
        throw new IllegalStateException("TrueTime is not initialised");
    }
}
