package com.fenmeria.cloud.repositories

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.model.Constants
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Reads of an account's tables for the first download. Every table lives at
 * VERSION/USERS/<mail>/DB_TABLES/<table>; record ids of the order and history tables grow with
 * time, so "from" is the last id (or time) already held locally.
 */
class CloudDataGetRepository(val context: Context) {

    val log: Logger = LoggerFactory.getLogger(CloudDataGetRepository::class.java)

    val db: FirebaseFirestore = FirebaseFirestore.getInstance()

    private fun table(mail: String, tableName: Constants.TableName): CollectionReference {
        return db.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description)
            .collection(mail)
            .document(Constants.FireStoreCollections.DB_TABLES.description)
            .collection(tableName.description)
    }

    private fun after(mail: String, tableName: Constants.TableName, from: Long): Task<QuerySnapshot> {
        log.info("getFromCloud -> ${tableName.description} after $from")
        return table(mail, tableName).whereGreaterThan("id", from).get()
    }

    fun getSettings(mail: String): Task<QuerySnapshot> {
        return table(mail, Constants.TableName.SETTINGS).get()
    }

    /** The most recent orders only: an old account's full order history is not downloaded. */
    fun getOrdersFromCloudWithLimit(mail: String): Task<QuerySnapshot> {
        return table(mail, Constants.TableName.ORDER)
            .orderBy("id", Query.Direction.DESCENDING)
            .limit(ORDER_DOWNLOAD_LIMIT)
            .get()
    }

    fun getOrdersFromCloudmail(from: Long, mail: String): Task<QuerySnapshot> =
        after(mail, Constants.TableName.ORDER, from)

    fun getStockHistoriesFromCloud(from: Long, mail: String): Task<QuerySnapshot> =
        after(mail, Constants.TableName.STOCK_HISTORY, from)

    fun getPocketOrdersFromCloud(from: Long, mail: String): Task<QuerySnapshot> =
        after(mail, Constants.TableName.POCKET_ORDERS, from)

    fun getRecordOrdersFromCloud(from: Long, mail: String): Task<QuerySnapshot> =
        after(mail, Constants.TableName.RECORD_ORDERS, from)

    fun getCourierOrdersFromCloud(from: Long, mail: String): Task<QuerySnapshot> =
        after(mail, Constants.TableName.COURIER_ORDERS, from)

    fun getLendingOrdersFromCloud(from: Long, mail: String): Task<QuerySnapshot> =
        after(mail, Constants.TableName.LENDING_ORDERS, from)

    fun getRezervationsFromCloud(from: Long, mail: String): Task<QuerySnapshot> =
        after(mail, Constants.TableName.REZERVATION, from)

    fun getExpensesFromCloud(mail: String): Task<QuerySnapshot> =
        table(mail, Constants.TableName.EXPENSES).get()

    fun getPrinterSelectionFromCloud(mail: String): Task<QuerySnapshot> =
        table(mail, Constants.TableName.PRINTER_SELECTION).get()

    companion object {
        const val ORDER_DOWNLOAD_LIMIT = 500L
    }
}
