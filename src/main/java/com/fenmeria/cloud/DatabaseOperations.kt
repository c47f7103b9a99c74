package com.fenmeria.cloud

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.provider.Settings
import com.android.billingclient.api.Purchase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.models.SubscriberInfo
import com.fenmeria.cloud.models.UserInfo
import com.fenmeria.model.AppData
import com.fenmeria.dao.DatabaseHelper
import com.fenmeria.util.Util
import org.slf4j.LoggerFactory
import java.util.Date
import java.util.Locale

/**
 * Writes about this device's purchases and installation to the signed-in account's own
 * collection (<mail>/<device id>), as the market screen does after a purchase.
 */
object DatabaseOperations {

    private val log = LoggerFactory.getLogger(DatabaseOperations::class.java)

    /** One SubscriberInfo per bought product, under IN APP PURCHASE & SUBSCRIBERS/<product>. */
    @JvmStatic
    fun writeSubsInfoToCloud(dbHelper: DatabaseHelper, context: Context, email: String?, subscriptionType: Int, purchases: List<Purchase>?) {
        val mail = email ?: FirebaseAuth.getInstance().currentUser?.email ?: return
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        log.info("writeSubsInfoToCloud -> type $subscriptionType, ${purchases?.size ?: 0} purchases")
        for (purchase in purchases ?: return) {
            for (product in purchase.products) {
                val info = SubscriberInfo.Builder()
                    .date(Date(purchase.purchaseTime).toString())
                    .email(mail)
                    .productName(product)
                    .build()
                FirebaseFirestore.getInstance().collection(mail).document(deviceId)
                    .collection("IN APP PURCHASE & SUBSCRIBERS").document(product)
                    .set(info)
            }
        }
    }

    /** This installation's data (language, device, app build, order count) under USER_INFO/1. */
    @JvmStatic
    fun createuserFullInfoOnFirebase(auth: FirebaseAuth, dbHelper: DatabaseHelper) {
        val mail = auth.currentUser?.email ?: return
        val context = MainApplication.appContext ?: return
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        var orderCount = 0
        dbHelper.readableDatabase.rawQuery("SELECT COUNT(*) FROM ORDERS", null).use { cursor ->
            if (cursor.moveToNext()) {
                orderCount = cursor.getInt(0)
            }
        }
        val metrics = Resources.getSystem().displayMetrics
        val info = UserInfo.Builder()
            .systemLanguage(Locale.getDefault().language)
            .country(Locale.getDefault().country)
            .deviceName(Build.MANUFACTURER)
            .deviceModel(Build.MODEL)
            .purchaseTrial(AppData.purchasetrialcount)
            .apkVersion("v1.03.86d")
            .apkCompileTime(Util.getCompileTime())
            .dbVersion("82")
            .screenResolution("${metrics.widthPixels}x${metrics.heightPixels}")
            .firstInstallTime(Util.getInstallTime(context))
            .orderCount(orderCount)
            .lastOrderTime(Date())
            .lastActiveTime(Date())
            .build()
        FirebaseFirestore.getInstance().collection(mail).document(deviceId)
            .collection("USER_INFO").document("1")
            .set(info)
    }
}
