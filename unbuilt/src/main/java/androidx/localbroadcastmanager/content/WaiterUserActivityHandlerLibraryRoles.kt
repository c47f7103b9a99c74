package androidx.localbroadcastmanager.content

import android.content.Intent
import android.os.Handler
import android.os.Message
import androidx.localbroadcastmanager.content.LocalBroadcastManager.ReceiverRecord
import androidx.preference.PreferenceFragmentCompat
import com.android.billingclient.api.zzcv
import java.util.ArrayList

/**
 * The library roles that R8 merged into the app's WaiterUserActivityHandler: classId 2 is
 * LocalBroadcastManager's delivery handler and classId 3 PreferenceFragmentCompat's bind handler.
 * Both libraries carry their own; this copy stays out of the build.
 */
class WaiterUserActivityHandlerLibraryRoles(@JvmField var owner: Any?, @JvmField val classId: Int) : Handler() {

    override fun handleMessage(msg: Message) {
        when (classId) {
            2 -> {
                // deliver all pending local broadcasts
                if (msg.what == 1) {
                    // The lock is held only while the queue is copied and cleared, so other
                    // threads can queue broadcasts while delivery runs. The loop then drains
                    // anything queued meanwhile and returns only once the queue is empty.
                    while (true) {
                        val lbm = owner as LocalBroadcastManager
                        var itemSize = 0
                        var arrayListCopy = arrayOfNulls<zzcv>(0)
                        // Locking on mReceivers, not on mPendingBroadcasts, keeps this
                        // copy-and-clear step under the same lock as the rest of the manager's
                        // state.
                        synchronized(lbm.mReceivers) {
                            itemSize = lbm.mPendingBroadcasts.size
                            if (itemSize <= 0) {
                                return
                            }
                            arrayListCopy = arrayOfNulls(itemSize)
                            lbm.mPendingBroadcasts.toArray(arrayListCopy)
                            lbm.mPendingBroadcasts.clear()
                        }
                        for (i in 0 until itemSize) {
                            val brc = arrayListCopy[i]!!
                            // zza is read as the list of ReceiverRecord and zzb as the Intent to
                            // deliver. Receivers marked dead after the snapshot was taken are
                            // skipped.
                            val receivers = brc.zza as ArrayList<*>

                            for (j in 0 until receivers.size) {
                                val rec = receivers[j] as ReceiverRecord
                                if (!rec.dead) {
                                    rec.receiver.onReceive(lbm.mAppContext, brc.zzb as Intent)
                                }
                            }
                        }
                    }
                }
                // This is reached only when what is not 1, because the loop above leaves only
                // through return.
                super.handleMessage(msg)
            }
            // Only what 1 rebinds the preferences; other values are ignored.
            3 ->
                if (msg.what == 1) {
                    (owner as PreferenceFragmentCompat).bindPreferences()
                }

        }
    }
}
