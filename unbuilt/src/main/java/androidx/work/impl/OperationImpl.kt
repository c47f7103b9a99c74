/*
 * One class plays many small runtime roles, chosen by classId and by what the constructors put
 * into the untyped fields mOperationState and mOperationFuture; methods cast those fields to the
 * type their role needs. Several roles keep a data structure in the two fields. These are a
 * circular doubly linked list of LinkedEntry nodes behind a sentinel head plus a HashMap index, an
 * IntArray using −1 as its empty marker plus a FullSpanItem list, an LruCache plus a pool, or a
 * LiveData plus SettableFuture pair. Other roles forward callbacks to a wrapped object in
 * mOperationState, with classId picking the Maybe or Single path in the Rx methods.
 */
package androidx.work.impl

import android.app.AlertDialog
import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatDelegateImpl
import androidx.appcompat.app.`AppCompatDelegateImpl$7`
import androidx.appcompat.view.ActionMode
import androidx.core.provider.FontRequestWorker
import androidx.core.view.ViewCompat
import androidx.fragment.app.BackStackRecord
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.StaggeredGridLayoutManager.LazySpanLookup.FullSpanItem
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.tracing.Trace
import androidx.work.Operation
import androidx.work.`Worker$2`
import androidx.work.impl.model.`WorkTagDao_Impl$1`
import androidx.work.impl.utils.futures.SettableFuture

import com.android.billingclient.api.zzch
import com.android.billingclient.api.zzcn
import com.android.billingclient.api.zzct
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.GroupedLinkedMap.LinkedEntry
import com.bumptech.glide.load.engine.bitmap_recycle.Poolable
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator.PoolableDigestContainer
import com.bumptech.glide.util.LruCache
import com.bumptech.glide.util.Util
import com.bumptech.glide.util.pool.FactoryPools
import com.firebase.ui.auth.`AuthUI$2`
import com.firebase.ui.auth.IdpResponse
import com.firebase.ui.auth.data.remote.ProfileMerger
import com.firebase.ui.auth.util.data.TaskFailureLogger
import com.google.android.datatransport.Encoding
import com.google.android.datatransport.cct.CCTDestination
import com.google.android.datatransport.runtime.TransportRuntime
import com.google.android.gms.internal.play_billing.zze
import com.google.android.gms.internal.play_billing.zzjz
import com.google.android.gms.internal.play_billing.zzkd
import com.google.android.gms.internal.play_billing.zzku
import com.google.android.gms.internal.play_billing.zzlk
import com.google.android.gms.internal.play_billing.zzlq
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.activeorders.ActiveOrdersFragment
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.activity.quickorder.OrderContentDetail
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem.ContentOptions
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem.ContentProducts
import com.fenmeria.activity.quickorder.OrderData
import com.fenmeria.activity.quickorder.OrderProduct
import com.fenmeria.activity.quickorder.PartialPaymentAdapter
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.quickorder.QuickOrderInteractor
import com.fenmeria.activity.quickorder.QuickOrderView
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.CourierOrder
import com.fenmeria.model.Customer
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.CustomerHistory.CustomerAddressHistory
import com.fenmeria.model.LendingOrder
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.model.Order
import com.fenmeria.model.Order.DiscountBuilder
import com.fenmeria.model.Order.EditHistoryBuilder
import com.fenmeria.model.Order.OrderItem.OrderItemOptionBuilder
import com.fenmeria.model.Order.OrderItem.OrderItemProductBuilder
import com.fenmeria.model.Order.OrderItemBuilder
import com.fenmeria.model.Order.PaymentBuilder
import com.fenmeria.model.OrderBuilder
import com.fenmeria.model.Payment_Type
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.TableModel
import com.fenmeria.services.LicenceService
import com.fenmeria.util.LoggerUtil
import com.reposkitchen.R

import io.grpc.internal.`DelayedClientCall$6`
import io.perfmark.Tag
import io.reactivex.MaybeObserver
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.internal.operators.single.SingleDoOnError

import java.util.Arrays
import java.util.Date
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

import io.reactivex.exceptions.Exceptions

import uk.co.samuelwall.materialtaptargetprompt.ResourceFinder

/**
 * The library roles that R8 merged into the app's OperationImpl: WorkManager's operation state and
 * dependency lookups, Glide's GroupedLinkedMap and SafeKeyGenerator, RecyclerView's LazySpanLookup,
 * AppCompat's action-mode callback wrapper, RxJava observers, the FontRequestWorker callback,
 * FirebaseUI's credential-linking continuation and Play Billing's logger. Each library carries its
 * own; this copy stays out of the build.
 */
class OperationImpl : ActionMode.Callback, Operation, zzch, Continuation<AuthResult, Task<AuthResult>>,
    MaybeObserver<Any>, SingleObserver<Any> {

    // Selects which of the shared behaviours this instance provides.
    @JvmField
    val classId: Int

    /**
     * Holds the role's main object: the sentinel head, the LruCache, the int array, the
     * RoomDatabase, the LiveData, the wrapped callback or observer, the AuthCredential, or the
     * logging context.
     */
    @JvmField
    var mOperationState: Any? = null

    /**
     * Holds the role's companion object: the HashMap index, the pool, the FullSpanItem list, a
     * SettableFuture, an AppCompatDelegateImpl, a Handler, a disposable holder, an IdpResponse or
     * the logging sink.
     */
    @JvmField
    var mOperationFuture: Any? = null

    /**
     * Hashes the key into a pooled digest container and renders the bytes as hex. The container
     * comes from the pool in mOperationFuture and is released in finally, so it goes back to the
     * pool even when updateDiskCacheKey throws.
     */
    fun calculateHexStringDigest(key: Key): String {
        val container = (mOperationFuture as LoggerUtil).acquire() as PoolableDigestContainer
        return try {
            key.updateDiskCacheKey(container.messageDigest)
            val digestBytes = container.messageDigest.digest()
            // The char buffer is shared, so filling it and building the String both happen under
            // its lock. Building the String outside the lock would let another thread overwrite
            // the buffer mid-copy.
            val chars = Util.SHA_256_CHARS
            synchronized(chars) {
                for (i in digestBytes.indices) {
                    val b = digestBytes[i].toInt()
                    val index = i * 2
                    // Each byte becomes two hex digits. toInt sign-extends the byte, so it is
                    // masked with 0xff before the shift: byte 0xAB (−85) gives indices 10 and 11.
                    // An unmasked ushr would give an index far out of range.
                    chars[index] = Util.HEX_CHAR_ARRAY[(b and 0xff) ushr 4]
                    chars[index + 1] = Util.HEX_CHAR_ARRAY[b and 0xf]
                }
                String(chars)
            }
        } finally {
            (mOperationFuture as LoggerUtil).release(container)
        }
    }

    /**
     * Marks every slot empty with −1 but keeps the array's size, and drops the full-span list.
     */
    fun clear() {
        val data = mOperationState as IntArray?
        if (data != null) {
            Arrays.fill(data, -1)
        }
        mOperationFuture = null
    }

    /**
     * Grows the array so that index position is valid. A first allocation gets max(position, 10) +
     * 1 slots, so position 3 gives 11. Later growth doubles until the length passes position: for
     * position 30, 11 becomes 22 and then 44. Old values are copied and new slots are set to −1.
     */
    fun ensureSize(position: Int) {
        val data = mOperationState as IntArray?
        if (data == null) {
            val newData = IntArray(Math.max(position, MIN_CAPACITY_INCREMENT) + 1)
            mOperationState = newData
            Arrays.fill(newData, -1)
        } else if (position >= data.size) {
            var length = data.size
            while (length <= position) {
                length *= 2
            }
            val newData = IntArray(length)
            mOperationState = newData
            System.arraycopy(data, 0, newData, 0, data.size)
            Arrays.fill(newData, data.size, newData.size, -1)
        }
    }

    /**
     * Looks up or creates the entry for key and moves it to the front, just after the head
     * sentinel, so removeLast reaches the least recently read groups first. When the entry already
     * exists, the passed key is offered back, since the map keeps its own key object. Returns the
     * group's last value, removing it, or null when the group is empty.
     */
    fun get(key: Poolable): Any? {
        val map = mOperationFuture as HashMap<Poolable, LinkedEntry>
        var entry = map[key]
        if (entry == null) {
            entry = LinkedEntry(key)
            map[key] = entry
        } else {
            key.offer()
        }
        // The entry is unlinked from its current place, then spliced in between head and
        // head.next.
        val prev = entry.prev
        prev.next = entry.next
        entry.next.prev = prev
        val head = mOperationState as LinkedEntry
        entry.prev = head
        entry.next = head.next
        entry.next.prev = entry
        entry.prev.next = entry
        val values = entry.values
        val size = values?.size ?: 0
        return if (size > 0) entry.values.removeAt(size - 1) else null
    }

    /**
     * Returns the ids of work that lists the given id as a prerequisite. A null id binds SQL NULL,
     * which matches no row under an = comparison. The cursor and the pooled query are both
     * released in finally.
     */
    fun getDependentWorkIds(id: String?): ArrayList<String?> {
        val query = RoomSQLiteQuery.acquire(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?")
        if (id == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, id)
        }
        val database = mOperationState as RoomDatabase
        database.assertNotSuspendingTransaction()
        val cursor = database.query(query, null)
        try {
            val ids = ArrayList<String?>(cursor.count)
            while (cursor.moveToNext()) {
                ids.add(if (cursor.isNull(0)) null else cursor.getString(0))
            }
            return ids
        } finally {
            cursor.close()
            query.release()
        }
    }

    /**
     * Returns the cached hex digest for key, or computes it. The cache lock is held only for the
     * get and the put, not during hashing, so two threads missing on the same key may both compute
     * it and the second put replaces the first with the same string. The value is put back even on
     * a hit.
     */
    fun getSafeKey(key: Key): String {
        val cache = mOperationState as LruCache
        var safeKey: String? = null
        synchronized(cache) {
            safeKey = cache.get(key) as String?
        }
        val result = safeKey ?: calculateHexStringDigest(key)
        synchronized(cache) {
            cache.put(key, result)
        }
        return result
    }

    /**
     * Returns true when the work has no prerequisite whose state is other than 2; COUNT(*)=0
     * yields 1 in that case. A query that returns no row yields false.
     */
    fun hasCompletedAllPrerequisites(id: String?): Boolean {
        val query = RoomSQLiteQuery.acquire(
            1,
            "SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)"
        )
        if (id == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, id)
        }
        val database = mOperationState as RoomDatabase
        database.assertNotSuspendingTransaction()
        val cursor = database.query(query, null)
        try {
            return if (cursor.moveToFirst()) cursor.getInt(0) != 0 else false
        } finally {
            cursor.close()
            query.release()
        }
    }

    /**
     * Clears slots from position up to the next full-span item at or after it, and returns the
     * index after the cleared range. Example: for an array of 20, position 5 and a next full-span
     * item at 8, slots 5 to 8 become −1 and 9 is returned. Without such an item everything from
     * position on is cleared and the array size is returned. A missing array or a position beyond
     * it returns −1.
     */
    fun invalidateAfter(position: Int): Int {
        val data = mOperationState as IntArray? ?: return -1
        if (position >= data.size) {
            return -1
        }
        val fullSpanItems = mOperationFuture as MutableList<FullSpanItem>?
        var itemPosition = -1
        if (fullSpanItems != null) {
            var fullSpanItem: FullSpanItem? = null
            // A full-span item exactly at position is dropped first, so the search that follows
            // finds the next one.
            for (i in fullSpanItems.size - 1 downTo 0) {
                val item = fullSpanItems[i]
                if (item.mPosition == position) {
                    fullSpanItem = item
                    break
                }
            }
            if (fullSpanItem != null) {
                fullSpanItems.remove(fullSpanItem)
            }
            var nextIndex = -1
            for (i in 0 until fullSpanItems.size) {
                if (fullSpanItems[i].mPosition >= position) {
                    nextIndex = i
                    break
                }
            }
            if (nextIndex != -1) {
                val item = fullSpanItems[nextIndex]
                fullSpanItems.removeAt(nextIndex)
                itemPosition = item.mPosition
            }
        }
        if (itemPosition == -1) {
            Arrays.fill(data, position, data.size, -1)
            return data.size
        }
        val end = Math.min(itemPosition + 1, data.size)
        Arrays.fill(data, position, end, -1)
        return end
    }

    /**
     * Publishes the state to the LiveData with postValue, which may be called from any thread. The
     * future is completed only for SUCCESS or FAILURE; IN_PROGRESS leaves it pending.
     */
    fun markState(state: Trace) {
        (mOperationState as MutableLiveData<Any?>).postValue(state)
        val future = mOperationFuture as SettableFuture
        if (state is Operation.State.SUCCESS) {
            future.set(state)
        } else if (state is Operation.State.FAILURE) {
            future.setException(state.mThrowable)
        }
    }

    /**
     * Opens a gap of itemCount slots at position. ensureSize first grows the array to cover
     * position + itemCount, then entries shift right and the gap is set to −1; with position 4 and
     * itemCount 2, slot 4 moves to 6. Full-span items at or after position move up by itemCount.
     */
    fun offsetForAddition(position: Int, itemCount: Int) {
        val data = mOperationState as IntArray?
        if (data != null && position < data.size) {
            val end = position + itemCount
            ensureSize(end)
            val resized = mOperationState as IntArray
            System.arraycopy(resized, position, resized, end, resized.size - position - itemCount)
            Arrays.fill(mOperationState as IntArray, position, end, -1)
            val fullSpanItems = mOperationFuture as List<FullSpanItem>?
            if (fullSpanItems != null) {
                for (i in fullSpanItems.size - 1 downTo 0) {
                    val item = fullSpanItems[i]
                    if (item.mPosition >= position) {
                        item.mPosition = item.mPosition + itemCount
                    }
                }
            }
        }
    }

    /**
     * Closes a gap of itemCount slots at position. Later entries shift left and the freed tail is
     * set to −1. Full-span items inside the removed range are dropped, and later ones move down by
     * itemCount: with position 4 and itemCount 2, items at 4 and 5 go and one at 9 moves to 7.
     */
    fun offsetForRemoval(position: Int, itemCount: Int) {
        val data = mOperationState as IntArray?
        if (data != null && position < data.size) {
            val end = position + itemCount
            ensureSize(end)
            val resized = mOperationState as IntArray
            System.arraycopy(resized, end, resized, position, resized.size - position - itemCount)
            val shifted = mOperationState as IntArray
            Arrays.fill(shifted, shifted.size - itemCount, shifted.size, -1)
            val fullSpanItems = mOperationFuture as MutableList<FullSpanItem>?
            if (fullSpanItems != null) {
                for (i in fullSpanItems.size - 1 downTo 0) {
                    val item = fullSpanItems[i]
                    if (item.mPosition >= position) {
                        if (item.mPosition < end) {
                            fullSpanItems.removeAt(i)
                        } else {
                            item.mPosition = item.mPosition - itemCount
                        }
                    }
                }
            }
        }
    }

    /**
     * Action mode callbacks forward to the wrapped callback in mOperationState.
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        return (mOperationState as ActionMode.Callback).onActionItemClicked(mode, item)
    }

    override fun onComplete() {
        (mOperationState as MaybeObserver<*>).onComplete()
    }

    override fun onCreateActionMode(mode: ActionMode, menu: android.view.Menu): Boolean {
        return (mOperationState as ActionMode.Callback).onCreateActionMode(mode, menu)
    }

    /**
     * After the wrapped callback finishes, the delegate in mOperationFuture tears its action mode
     * down. A pending popup show is removed, and the action mode view fades to alpha 0 through a
     * new animator that cancels any running one. The AppCompat callback is notified, mActionMode
     * is cleared, and insets and back handling are refreshed.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        (mOperationState as ActionMode.Callback).onDestroyActionMode(mode)
        val delegate = mOperationFuture as AppCompatDelegateImpl
        if (delegate.mActionModePopup != null) {
            delegate.mWindow.decorView.removeCallbacks(delegate.mShowActionModePopup)
        }
        if (delegate.mActionModeView != null) {
            val fadeAnim = delegate.mFadeAnim
            fadeAnim?.cancel()
            val animator = ViewCompat.animate(delegate.mActionModeView)
            animator.alpha(0.0f)
            delegate.mFadeAnim = animator
            animator.setListener(`AppCompatDelegateImpl$7`(this, 2))
        }
        val appCompatCallback = delegate.mAppCompatCallback
        appCompatCallback?.onSupportActionModeFinished(delegate.mActionMode)
        delegate.mActionMode = null
        ViewCompat.Api20Impl.requestApplyInsets(delegate.mSubDecor)
        delegate.updateBackInvokedCallbackState()
    }

    /**
     * classId 20 forwards to a MaybeObserver, every other id to a SingleObserver.
     */
    override fun onError(e: Throwable) {
        when (classId) {
            20 -> (mOperationState as MaybeObserver<*>).onError(e)
            else -> (mOperationState as SingleObserver<*>).onError(e)
        }
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: android.view.Menu): Boolean {
        ViewCompat.Api20Impl.requestApplyInsets((mOperationFuture as AppCompatDelegateImpl).mSubDecor)
        return (mOperationState as ActionMode.Callback).onPrepareActionMode(mode, menu)
    }

    /**
     * For classId 20 the disposable is stored once in the AtomicReference in mOperationFuture;
     * setOnce disposes a second one instead of storing it.
     */
    override fun onSubscribe(d: Disposable) {
        when (classId) {
            20 -> DisposableHelper.setOnce(mOperationFuture as AtomicReference<Disposable>, d)
            else -> (mOperationState as SingleObserver<*>).onSubscribe(d)
        }
    }

    /**
     * For classId 20 the value is passed on unchanged. Otherwise the Consumer in the
     * SingleDoOnError's onError field runs with the value first. If it throws, fatal errors are
     * rethrown, other errors go to the observer's onError, and onSuccess is not delivered.
     */
    override fun onSuccess(value: Any) {
        when (classId) {
            20 -> (mOperationState as MaybeObserver<Any>).onSuccess(value)
            else -> {
                val observer = mOperationState as SingleObserver<Any>
                try {
                    ((mOperationFuture as SingleDoOnError<*>).onError as Consumer<Any>).accept(value)
                } catch (e: Throwable) {
                    Exceptions.throwIfFatal(e)
                    observer.onError(e)
                    return
                }
                observer.onSuccess(value)
            }
        }
    }

    /**
     * Result code 0 posts the typeface to the callback, and any other code posts the failure code.
     * Both go through the Handler, so the callback runs on that handler's thread.
     */
    fun onTypefaceResult(result: FontRequestWorker.TypefaceResult) {
        val resultCode = result.mResult
        val responseHandler = mOperationFuture as Handler
        val callback = mOperationState as zzct
        if (resultCode == 0) {
            responseHandler.post(`Worker$2`(4, callback, result.mTypeface))
        } else {
            responseHandler.post(`DelayedClientCall$6`(resultCode, 1, callback))
        }
    }

    /**
     * Adds value to its key's group. A new group is linked just before the head, at the end that
     * removeLast reaches first. An existing key is offered back, as in get. The value list is
     * created on first put.
     */
    fun put(key: Poolable, value: Any?) {
        val map = mOperationFuture as HashMap<Poolable, LinkedEntry>
        var entry = map[key]
        if (entry == null) {
            entry = LinkedEntry(key)
            entry.next = entry
            entry.prev = entry
            val head = mOperationState as LinkedEntry
            entry.prev = head.prev
            entry.next = head
            head.prev = entry
            entry.prev.next = entry
            map[key] = entry
        } else {
            key.offer()
        }
        if (entry.values == null) {
            entry.values = ArrayList<Any?>()
        }
        (entry.values as ArrayList<Any?>).add(value)
    }

    /**
     * Walks from the end just before the head toward the head and removes one value from the first
     * group that has any. Groups found empty on the way are unlinked, removed from the map and
     * have their key offered back. Returns null when every group is empty.
     */
    fun removeLast(): Any? {
        val head = mOperationState as LinkedEntry
        var last = head.prev
        while (last != head) {
            var result: Any? = null
            val values = last.values
            val size = values?.size ?: 0
            if (size > 0) {
                result = last.values.removeAt(size - 1)
            }
            if (result != null) {
                return result
            }
            val prev = last.prev
            prev.next = last.next
            last.next.prev = prev
            val key = last.key
            (mOperationFuture as HashMap<*, *>).remove(key)
            (key as Poolable).offer()
            last = last.prev
        }
        return null
    }

    /**
     * With no pending credential, the sign-in result passes through as a completed task. Otherwise
     * the signed-in user is linked to the credential, the IdpResponse profile is merged on top,
     * and a failure of that chain is logged. getResult rethrows the task's exception if it failed.
     */
    override fun then(task: Task<AuthResult>): Task<AuthResult> {
        val result = task.getResult(Exception::class.java)
        val credential = mOperationState as AuthCredential?
        return if (credential == null) {
            Tasks.forResult(result)
        } else {
            result!!.user!!.linkWithCredential(credential)
                .continueWithTask(ProfileMerger(mOperationFuture as IdpResponse))
                .addOnFailureListener(TaskFailureLogger("WBPasswordHandler", "linkWithCredential+merge failed."))
        }
    }

    /**
     * classId 9 prints each group as {key:count} from front to back, for example
     * "GroupedLinkedMap( {a:2}, {b:0} )". The trailing ", " is cut only when at least one group
     * was printed.
     */
    override fun toString(): String {
        when (classId) {
            9 -> {
                val sb = StringBuilder("GroupedLinkedMap( ")
                val head = mOperationState as LinkedEntry
                var current = head.next
                var hasAtLeastOneItem = false
                while (current != head) {
                    sb.append('{')
                    sb.append(current.key)
                    sb.append(':')
                    sb.append(current.values?.size ?: 0)
                    sb.append("}, ")
                    current = current.next
                    hasAtLeastOneItem = true
                }
                if (hasAtLeastOneItem) {
                    sb.delete(sb.length - 2, sb.length)
                }
                return sb.append(" )").toString()
            }

            else -> return super.toString()
        }
    }

    /**
     * Null input is ignored. Otherwise the stored zzku and the argument are built into one message
     * and passed to the object in mOperationFuture. Any Throwable is caught and logged under
     * "BillingLogger", so it never reaches the caller.
     */
    override fun zza(clientInfo: zzjz?) {
        if (clientInfo == null) {
            return
        }
        try {
            val builder = zzlk.zzc()
            builder.zzo(mOperationState as zzku)
            builder.zza(clientInfo)
            (mOperationFuture as zzcn).zza(builder.zzf() as zzlk)
        } catch (e: Throwable) {
            zze.zzm("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * Same pattern as zza, with the event detail in place of the client info.
     */
    override fun zzc(eventDetail: zzkd?) {
        if (eventDetail == null) {
            return
        }
        try {
            val builder = zzlk.zzc()
            builder.zzo(mOperationState as zzku)
            builder.zzm(eventDetail)
            (mOperationFuture as zzcn).zza(builder.zzf() as zzlk)
        } catch (e: Throwable) {
            zze.zzm("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * Same pattern again, but eventSettings is not checked for null.
     */
    override fun zzf(eventSettings: zzlq) {
        try {
            val logger = mOperationFuture as zzcn
            val builder = zzlk.zzc()
            builder.zzo(mOperationState as zzku)
            builder.zzp(eventSettings)
            logger.zza(builder.zzf() as zzlk)
        } catch (e: Throwable) {
            zze.zzm("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * classId 6: initialises the transport runtime and stores a transport for
     * "PLAY_BILLING_LIBRARY" messages encoded as proto. If setup throws, the new object's zza flag
     * is set to true instead of the constructor failing.
     */
    constructor(context: Context, state: zzku) {
        classId = 6
        val logger = zzcn()
        try {
            TransportRuntime.initialize(context)
            logger.zzb = TransportRuntime.getInstance().newFactory(CCTDestination.INSTANCE)
                .getTransport("PLAY_BILLING_LIBRARY", zzlk::class.java, Encoding.of("proto"), Tag(26))
        } catch (e: Throwable) {
            logger.zza = true
        }
        mOperationFuture = logger
        mOperationState = state
    }

    /**
     * classId 1: the database serves the dependency queries.
     */
    constructor(database: RoomDatabase) {
        classId = 1
        mOperationState = database
        mOperationFuture = `WorkTagDao_Impl$1`(database, 1)
    }

    /**
     * Sets up the role's structures by classId. 9 gets a sentinel head and a HashMap, 10 an
     * LruCache of 1000 and a thread-safe pool of size 10, and 19 two AtomicLongs. Any other id
     * gets a LiveData and a SettableFuture, already marked IN_PROGRESS.
     */
    constructor(classId: Int) {
        this.classId = classId
        when (classId) {
            9 -> {
                mOperationState = LinkedEntry(null)
                mOperationFuture = HashMap<Any?, Any?>()
            }

            10 -> {
                mOperationState = LruCache(1000L)
                mOperationFuture = FactoryPools.threadSafe(10, `AuthUI$2`(9))
            }

            19 -> {
                mOperationState = AtomicLong()
                mOperationFuture = AtomicLong()
            }

            else -> {
                mOperationState = MutableLiveData<Any?>()
                mOperationFuture = SettableFuture()
                markState(Operation.IN_PROGRESS)
            }
        }
    }

    companion object {
        /**
         * Smallest size for the first allocation in ensureSize.
         */
        private const val MIN_CAPACITY_INCREMENT = 10
    }
}
