package com.fenmeria.cloud.repositories

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.Settings
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.fenmeria.cashObserver.CashRefreshObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Payment_Type
import com.fenmeria.model.Property
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.TableModel
import com.fenmeria.model.User
import com.fenmeria.services.PropertyService
import com.fenmeria.services.RestaurantDataService
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.HashMap
import javax.inject.Inject
import org.slf4j.Logger

/**
 * Pushes local data to Firestore as a fixed chain: tables, restaurant data, properties, users,
 * payment types, then table categories. Each stage starts the next only after all of its own
 * writes succeed. context must be assigned before any stage runs, because every stage reads the
 * device ID through it.
 */
class OrderRepository @Inject constructor(
    @JvmField val log: Logger) {

    @Inject
    lateinit var propertyService: PropertyService

    @Inject
    lateinit var restaurantDataService: RestaurantDataService

    lateinit var context: Context

    lateinit var db: FirebaseFirestore

    fun operation5AddTables() {

        val tables: MutableList<TableModel> = tableService.getTableList()
        // Keyed by table ID, so tables sharing an ID collapse into the last one. The map size, not
        // the list size, is the number of writes the stage waits for.
        val saved_tables = HashMap<Int, TableModel>()
        for (table in tables) {
            saved_tables[table.getTableId()] = table
        }

        var mail = ""
        if (FirebaseAuth.getInstance().currentUser != null) {
            // A signed-in user must have an email. It names the top-level collection, and the
            // device ID names the document under it.
            mail = FirebaseAuth.getInstance().currentUser!!.email!!
        } else {
            // Without a signed-in user the stage returns, and no later stage runs.
            return
        }

        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        db = FirebaseFirestore.getInstance()
        // Listeners added without an executor run on the main thread, so this counter and flag,
        // shared by every callback, are not updated concurrently.
        var tablesCount = 0
        var failed = false

        for (table in saved_tables) {

            // set overwrites the document named by the ID, so rerunning the stage rewrites the
            // same documents instead of adding copies.
            db.collection(mail).document(deviceId).collection("TABLES")
                .document(table.value.tableId.toString())
                .set(table.value)
                .addOnSuccessListener { aVoid ->
                    tablesCount++
                    if (tablesCount == saved_tables.size) {
                        // Example: with 3 tables the next stage starts on the third success. If
                        // one write fails, at most 2 successes arrive here, so this call never
                        // advances and only the rerun can.
                        if (!failed) {
                            log.info("SuccessFull -> operation5AddTables")
                            operation6AddRestData()
                        }
                    }
                }
                .addOnFailureListener { e ->
                    if (failed) {
                        return@addOnFailureListener
                    }
                    // Only the first failure in a call reruns the stage, and later failures from
                    // the same batch are dropped. The rerun is a new call with its own counter and
                    // flag, so it can rerun again on its own first failure.
                    failed = true
                    log.error("Failed -> operation5AddTables try again once")
                    operation5AddTables()
                }
        }

        // The writes finish asynchronously, so this check runs before any listener. With no tables
        // no callback would ever reach the count, so the next stage is started here instead.
        if (saved_tables.size == 0) {
            log.info("SuccessFull -> operation5AddTables -> Size(0)")
            operation6AddRestData()
        }
    }

    fun operation6AddRestData() {

        val data = restaurantDataService.data
        val saved_data = HashMap<Int, RestaurantData>()
        // There is always exactly one entry, so count reaches saved_data.size after a single
        // document write.
        saved_data[1] = data

        var mail = ""
        if (FirebaseAuth.getInstance().currentUser != null) {
            mail = FirebaseAuth.getInstance().currentUser!!.email!!
        } else {
            return
        }

        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        db = FirebaseFirestore.getInstance()
        var count = 0
        var failed = false

        var storageRef: StorageReference?
        for (temp in saved_data.entries) {
            try {
                storageRef = FirebaseStorage.getInstance().reference

                if (temp.value!!.imgRest != null) {
                    // The stored bytes are decoded and re-encoded as PNG before upload. PNG is
                    // lossless, so the quality value of 100 has no effect.
                    val bitmap = BitmapFactory
                        .decodeByteArray(temp.value!!.imgRest, 0, temp.value!!.imgRest!!.size)
                    val baos = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                    val path = mail + "/" + deviceId + "/Rest_Image/" + temp.value!!.id
                    val uploadTask = storageRef!!.child(path).putStream(ByteArrayInputStream(baos.toByteArray()))

                    uploadTask.addOnSuccessListener {
                        val path = mail + "/" + deviceId + "/Rest_Image/" + temp.value!!.id
                        storageRef!!.child(path).downloadUrl.addOnSuccessListener { uri ->

                            temp.value!!.imgRest = null
                            // The bytes are cleared and replaced by the download URL, so the
                            // Firestore document carries the link rather than the image. In this
                            // branch the banner fields are written as they stand.
                            temp.value!!.imgWebLink = uri.toString()

                            db.collection(mail).document(deviceId).collection("RESTAURANT_INFO")
                                .document(temp.value!!.id.toString())
                                .set(temp.value!!)
                                .addOnSuccessListener { aVoid ->
                                    count++
                                    if (count == saved_data.size) {
                                        if (!failed) {
                                            log.info("SuccessFull -> operation6AddRestData")
                                            operation7AddProps()
                                        }
                                    }
                                }
                                .addOnFailureListener { e ->
                                    if (failed) {
                                        return@addOnFailureListener
                                    }
                                    failed = true
                                    log.error("Failed -> operation6AddRestData try again once")
                                    // A rerun uploads the image again before it rewrites the
                                    // document.
                                    operation6AddRestData()
                                }
                        }
                    }.addOnFailureListener(OnFailureListener {
                        if (failed) {
                            return@OnFailureListener
                        }
                        failed = true
                        log.error("Failed -> operation6AddRestData Image try again once")
                        operation6AddRestData()
                    })

                } else {
                    // No restaurant image: clear its link and upload the banner, if there is one
                    temp.value!!.imgRest = null
                    temp.value!!.imgWebLink = ""
                    var path = ""
                    var baos: ByteArrayOutputStream? = null
                    if (temp.value!!.banner != null) {

                        val bitmap = BitmapFactory
                            .decodeByteArray(temp.value!!.banner, 0, temp.value!!.banner!!.size)
                        baos = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                        path = mail + "/" + deviceId + "/Rest_Banner/" + temp.value!!.id
                    } else {
                        temp.value!!.banner = null
                        temp.value!!.bannerWeblink = ""

                        db.collection(mail).document(deviceId).collection("RESTAURANT_INFO")
                            .document(temp.value!!.id.toString())
                            .set(temp.value!!)
                            .addOnSuccessListener { aVoid ->
                                count++
                                if (count == saved_data.size) {
                                    if (!failed) {
                                        log.info("SuccessFull -> operation6AddRestData")
                                        operation7AddProps()
                                    }
                                }
                            }
                            .addOnFailureListener { e ->
                                if (failed) {
                                    return@addOnFailureListener
                                }
                                failed = true
                                log.error("Failed -> operation6AddRestData try again once")
                                operation6AddRestData()
                            }

                        // Skips the banner upload below, since the document is already being
                        // written without one.
                        continue
                    }

                    // baos is non-null here, because the branch without a banner ended with
                    // continue.
                    val uploadBannerTask = storageRef.child(path).putStream(ByteArrayInputStream(baos!!.toByteArray()))

                    uploadBannerTask.addOnSuccessListener {

                        val path = mail + "/" + deviceId + "/Rest_Banner/" + temp.value!!.id
                        FirebaseStorage.getInstance().reference.child(path).downloadUrl.addOnSuccessListener { uri ->

                            temp.value!!.banner = null
                            // As with the restaurant image, the banner bytes give way to their
                            // download URL before the write.
                            temp.value!!.bannerWeblink = uri.toString()

                            db.collection(mail).document(deviceId).collection("RESTAURANT_INFO")
                                .document(temp.value!!.id.toString())
                                .set(temp.value!!)
                                .addOnSuccessListener { aVoid ->
                                    count++
                                    if (count == saved_data.size) {
                                        if (!failed) {
                                            log.info("SuccessFull -> operation6AddRestData")
                                            operation7AddProps()
                                        }
                                    }
                                }
                                .addOnFailureListener { e ->
                                    if (failed) {
                                        return@addOnFailureListener
                                    }
                                    failed = true
                                    log.error("Failed -> operation6AddRestData try again once")
                                    operation6AddRestData()
                                }
                        }

                    }.addOnFailureListener {
                        if (failed) {
                            return@addOnFailureListener
                        }
                        failed = true
                        log.error("Failed -> operation6AddRestData Banner try again once")
                        operation6AddRestData()
                    }
                }
            } catch (e: java.io.UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }

        if (saved_data.size == 0) {
            log.info("SuccessFull -> operation6AddRestData -> Size(0)")
            operation7AddProps()
        }
    }

    fun operation7AddProps() {

        val props: MutableList<Property?> = propertyService.getPropList()
        val saved_props = HashMap<Int, Property>()
        for (prop in props) {
            // Every entry must be non-null. Properties sharing an ID collapse into the last one.
            saved_props[prop!!.id] = prop
        }

        var mail = ""
        if (FirebaseAuth.getInstance().currentUser != null) {
            mail = FirebaseAuth.getInstance().currentUser!!.email!!
        } else {
            return
        }

        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        db = FirebaseFirestore.getInstance()
        var propCount = 0
        var failed = false

        for (prop in saved_props) {

            db.collection(mail).document(deviceId).collection("PROPERTIES")
                .document(prop.value.id.toString())
                .set(prop.value)
                .addOnSuccessListener { aVoid ->
                    propCount++
                    if (propCount == saved_props.size) {
                        if (!failed) {
                            log.info("SuccessFull -> operation7AddProps")
                            operation8AddUsers()
                        }
                    }
                }
                .addOnFailureListener { e ->
                    if (failed) {
                        return@addOnFailureListener
                    }
                    failed = true
                    log.error("Failed -> operation7AddProps try again once")
                    operation7AddProps()
                }
        }

        if (saved_props.size == 0) {
            log.info("SuccessFull -> operation7AddProps -> Size(0)")
            operation8AddUsers()
        }
    }

    fun operation8AddUsers() {

        val users: MutableList<User> = userService.getUserList()
        val saved_users = HashMap<Int, User>()
        for (user in users) {
            saved_users[user.id] = user
        }

        var mail = ""
        if (FirebaseAuth.getInstance().currentUser != null) {
            mail = FirebaseAuth.getInstance().currentUser!!.email!!
        } else {
            return
        }

        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        db = FirebaseFirestore.getInstance()
        var usersCount = 0
        var failed = false

        for (user in saved_users) {

            db.collection(mail).document(deviceId).collection("USERS")
                .document(user.value.id.toString())
                .set(user.value)
                .addOnSuccessListener { aVoid ->
                    usersCount++
                    if (usersCount == saved_users.size) {
                        if (!failed) {
                            log.info("SuccessFull -> operation8AddUsers")
                            operation9AddPaymentTypes()
                        }
                    }
                }
                .addOnFailureListener { e ->
                    if (failed) {
                        return@addOnFailureListener
                    }
                    failed = true
                    log.error("Failed -> operation8AddUsers try again once")
                    operation8AddUsers()
                }
        }

        if (saved_users.size == 0) {
            log.info("SuccessFull -> operation8AddUsers -> Size(0)")
            operation9AddPaymentTypes()
        }
    }

    fun operation9AddPaymentTypes() {

        val paymentTypes: MutableList<Payment_Type> = settingsService.getPaymentTypeListAll()
        val saved_pmt_types = HashMap<Int, Payment_Type>()
        for (pt in paymentTypes) {
            saved_pmt_types[pt.id] = pt
        }

        var mail = ""
        if (FirebaseAuth.getInstance().currentUser != null) {
            mail = FirebaseAuth.getInstance().currentUser!!.email!!
        } else {
            return
        }

        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        db = FirebaseFirestore.getInstance()
        var pmtTypesCount = 0
        var failed = false

        for (pt in saved_pmt_types) {

            db.collection(mail).document(deviceId).collection("PAYMENT_TYPES")
                .document(pt.value.id.toString())
                .set(pt.value)
                .addOnSuccessListener { aVoid ->
                    pmtTypesCount++
                    if (pmtTypesCount == saved_pmt_types.size) {
                        if (!failed) {
                            log.info("SuccessFull -> operation9AddPaymentTypes")
                            operation10AddTableCats()
                        }
                    }
                }
                .addOnFailureListener { e ->
                    if (failed) {
                        return@addOnFailureListener
                    }
                    failed = true
                    log.error("Failed -> operation9AddPaymentTypes try again once")
                    operation9AddPaymentTypes()
                }
        }

        if (saved_pmt_types.size == 0) {
            log.info("SuccessFull -> operation9AddPaymentTypes -> Size(0)")
            operation10AddTableCats()
        }
    }

    fun registerObserver(observer: CashRefreshObserver) {
        // Clears the list first, so only the most recently registered observer is kept.
        AppData.mCashRefreshObservers.clear()
        AppData.mCashRefreshObservers.add(observer)
    }
}
