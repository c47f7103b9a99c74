/*
 * Routes each click on the user-management screen to one action, chosen by the integer classId
 * given at construction, and does all its work through the owning UserManagementFragment's views,
 * services and helper methods. Icon clicks (4, 6, 8, 10, 12) only call performClick on a row view,
 * so whatever listener that row has does the real work. Link actions build an onlineCash or
 * courier URL from AppData.onlinerestaurantDomain and the user's id, pass it to
 * DynamicLinkUtil.createShortLink, and then attach a result listener whose index selects the SMS
 * or share that follows. The add-user path validates the form, inserts a User through userService,
 * reads it back by name, then assigns auths and a licence before clearing the screen. State shared
 * with other screens lives in AppData: online-order flags, the selected user, the waiter licence
 * count and the multi-selection list.
 */
package com.fenmeria.activity.usermanagement

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.WaiterPlaySubscriptionAcitivity
import com.fenmeria.activity.onlineorders.OnlineSettingsActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.User
import com.fenmeria.util.DynamicLinkUtil
import com.reposkitchen.R

/**
 * onwer supplies every view, service and helper used below, and classId fixes the branch for the
 * listener's lifetime; 0 to 25 have explicit branches, and any other value, including a negative
 * one, falls to the final else and focuses the mail field.
 */
class UserManagementFragmentClickListener(private var onwer: UserManagementFragment , private var classId: Int): View.OnClickListener {
    /**
     * The clicked view v is never read, so the same instance gives the same action on whichever
     * view it is attached to.
     */
    override fun onClick(v: View) {
        when (classId) {
            0 -> {
                // The form is cleared before the flags are checked, so it is cleared even when
                // neither flag is "false" and no settings screen opens.
                onwer.cleanScreen()
                when {
                    // The flags are compared as the strings "false" and "true", not as booleans;
                    // only the exact text "false" selects a case, and the first case wins when
                    // both flags are "false".
                    AppData.isOnlineOrderInit == "false" -> {
                        // The flag is set in memory and saved under INIT_ONLINE before the screen
                        // opens, so a later click skips this case and falls to the
                        // isOnlineOrderActive check.
                        AppData.isOnlineOrderInit = "true"
                        onwer.settingsService!!.insertOrUpdate("INIT_ONLINE", "true")
                        val intent = Intent(onwer.requireContext(), OnlineSettingsActivity::class.java)
                        // State 0 is sent only on this first-initialisation path; the next case
                        // sends State 1 when initialisation is done but isOnlineOrderActive is
                        // still "false".
                        intent.putExtra("State", 0)
                        onwer.startActivity(intent)
                    }
                    AppData.isOnlineOrderActive == "false" -> {
                        val intent = Intent(onwer.requireContext(), OnlineSettingsActivity::class.java)
                        intent.putExtra("State", 1)
                        onwer.startActivity(intent)
                    }
                }
                UserManagementFragment.logger.method("onCreateView", "tvOnlineOrder butonuna tıklandı.")
            }
            1 -> {
                UserManagementFragment.logger.method("onCreateView", "llinstallapp butonuna tıklandı.")
                // With no user selected, let skips the block and the click only logs; a role
                // matching none of the three codes also opens nothing.
                onwer.userSelected?.let { user ->
                    when {
                        user.roleCode == Constants.RoleCode.WAITER.description -> {
                            // The store page is first opened with the Play Store package forced so
                            // it lands in that app; if no activity matches, the catch retries the
                            // same intent with no package set, so any app that handles the view
                            // intent may open it.
                            val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.waiterapp"))
                            try {
                                // Intent(intent) makes a copy, so setPackage changes only the copy
                                // and the original stays package-free for the fallback in the
                                // catch.
                                onwer.startActivity(Intent(intent).setPackage("com.android.vending"))
                            } catch (anfe: ActivityNotFoundException) {
                                onwer.startActivity(intent)
                            }
                        }
                        onwer.userSelected!!.roleCode == Constants.RoleCode.KITCHEN.description -> {
                            val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.kitchenapp"))
                            try {
                                onwer.startActivity(Intent(intent).setPackage("com.android.vending"))
                            } catch (anfe: ActivityNotFoundException) {
                                onwer.startActivity(intent)
                            }
                        }
                        onwer.userSelected!!.roleCode == Constants.RoleCode.COURIER.description -> {
                            // The courier page is picked by the same "kitchenPlay" flavor
                            // comparison used in the link branches below, choosing one of two
                            // store pages.
                            val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(
                                    if("kitchenPlay" == Constants.FlavorType.BUPOS.description  || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) "https://play.google.com/store/apps/details?id=com.example.courierapp2"
                                    else "https://play.google.com/store/apps/details?id=com.example.courierapp"
                            ))
                            try {
                                onwer.startActivity(Intent(intent).setPackage("com.android.vending"))
                            } catch (anfe: ActivityNotFoundException) {
                                onwer.startActivity(intent)
                            }
                        }
                    }
                }
            }
            2 -> {
                UserManagementFragment.logger.method("onCreateView", "llWaiterLicence butonuna tıklandı.")
                // The subscription screen opens only while waiterLicenceCount is below 5; at 5 or
                // more the click only logs.
                if (AppData.waiterLicenceCount < 5){
                    onwer.startActivity(Intent(onwer.activity, WaiterPlaySubscriptionAcitivity::class.java))
                }
            }
            3 -> {
                // The selected user goes through AppData rather than intent extras, so it has to
                // be set before startActivity; it is null when no user is selected.
                AppData.selectedUser = onwer.userSelected
                onwer.startActivity(Intent(onwer.context, UserManagementSettings::class.java))
                UserManagementFragment.logger.method("onCreateView", "llchangeauth butonuna tıklandı.")
            }
            4 -> {
                // Reuses whatever listener llchangeauth has, so icon and row behave the same; !!
                // throws if that view is not bound.
                onwer.llchangeauth!!.performClick()
                UserManagementFragment.logger.method("onCreateView", "imgauth butonuna tıklandı.")
            }
            5 -> {
                // Unlike branch 1, !! throws a NullPointerException here when no user is selected,
                // before any check or toast.
                onwer.userSelected!!.let { user ->
                    if (user.phone != null && user.phone != "") {
                        // A link is built only when GOOGLE_ACCOUNT is stored and is not the text
                        // "null"; otherwise nothing is sent, no message appears, and only the
                        // click is logged.
                        if (onwer.settingsService!!.getValue("GOOGLE_ACCOUNT") != null && onwer.settingsService!!.getValue("GOOGLE_ACCOUNT") != "null") {
                            onwer.settingsService!!.getValue("GOOGLE_ACCOUNT")
                            when {
                                "kitchenPlay" == Constants.FlavorType.BUPOS.description  || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description -> {
                                    val dynamicLink =
                                        if (AppData.isDevUser) "https://" + AppData.onlinerestaurantDomain.replace(
                                            ".storesuite.example", "").replace("www.", "") + ".dev.storesuite.example/catalog/app/onlineCash/" + user.id
                                        else "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/catalog/app/onlineCash/" + user.id
                                    // A new DynamicLinkUtil is made per click, and the result
                                    // listener is set on it only after createShortLink has been
                                    // called.
                                    val util: DynamicLinkUtil = DynamicLinkUtil(onwer.requireActivity())
                                    util.createShortLink(dynamicLink)
                                    // The last argument tells UserManagementFragmentSmsResultListener which link was
                                    // built. 0 is the courier SMS, 1 and 2 are the onlineCash SMS
                                    // for each flavor, and 3 is the courier share.
                                    util.onResultListener = UserManagementFragmentSmsResultListener(onwer, user, 1)
                                }
                                else -> {
                                    // Same construction as the branch above, but with the other
                                    // flavor's domain suffixes removed and added in dev mode.
                                    val dynamicLink =
                                        if (AppData.isDevUser) "https://" + AppData.onlinerestaurantDomain.replace(
                                            ".dinesuite.example", "").replace("www.", "") + ".dev.dinesuite.example/catalog/app/onlineCash/" + user.id
                                        else "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/catalog/app/onlineCash/" + user.id
                                    val util: DynamicLinkUtil = DynamicLinkUtil(onwer.requireActivity())
                                    util.createShortLink(dynamicLink)
                                    util.onResultListener = UserManagementFragmentSmsResultListener(
                                        onwer, user, 2
                                    )
                                }
                            }
                        }
                    } else {
                        // Shown when the phone is null or empty; no link is built and no SMS
                        // listener is attached.
                        Toast.makeText(onwer.context, LoginActivity.getStringResources().getString(R.string.nouserphone), Toast.LENGTH_SHORT).show()
                    }
                    UserManagementFragment.logger.method("onCreateView", "llsendsms butonuna tıklandı.")
                }
            }
            6 -> {
                onwer.llsendsms!!.performClick()
                UserManagementFragment.logger.method("onCreateView", "imgsendsms butonuna tıklandı.")
            }
            7 -> {
                // user may be null; the !! in the URL expressions then throws inside the outer
                // try, and the outer catch shows the error toast.
                val user = onwer.userSelected
                try {
                    // Same GOOGLE_ACCOUNT condition as the SMS branches; when it fails, nothing is
                    // shared and no toast is shown.
                    if (onwer.settingsService!!.getValue("GOOGLE_ACCOUNT") != null && onwer.settingsService!!.getValue("GOOGLE_ACCOUNT") != "null") {
                        onwer.settingsService!!.getValue("GOOGLE_ACCOUNT")
                        when {
                            "kitchenPlay" == Constants.FlavorType.BUPOS.description  || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description -> {
                                // Same onlineCash URL as branch 5, but there is no phone check
                                // here, since the link is shared rather than texted.
                                val dynamicLink = if (AppData.isDevUser) "https://" + AppData.onlinerestaurantDomain.replace(".storesuite.example", "").replace("www.", "") + ".dev.storesuite.example/catalog/app/onlineCash/" + user!!.id
                                else "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/catalog/app/onlineCash/" + user!!.id
                                try {
                                    // The ACTION_SEND intent is prepared here but not started; it
                                    // is handed to the share listener together with the user.
                                    val intent = Intent(Intent.ACTION_SEND)
                                    intent.type = "text/plain"
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "StoreSuite")
                                    val util: DynamicLinkUtil = DynamicLinkUtil(onwer.requireActivity())
                                    util.createShortLink(dynamicLink)
                                    // UserManagementFragmentShareResultListener receives the ACTION_SEND intent with
                                    // only its type and subject set, plus an index that is 0 or 1
                                    // by flavor.
                                    util.onResultListener = UserManagementFragmentShareResultListener(onwer, user, intent, 0)
                                } catch (e: Exception) {
                                    // sharing is silently skipped when the link cannot be prepared
                                }
                            }
                            else -> {
                                // Other-flavor URL, built as in branch 5's else path.
                                val dynamicLink = if (AppData.isDevUser) "https://" + AppData.onlinerestaurantDomain.replace(".dinesuite.example", "").replace("www.", "") + ".dev.dinesuite.example/catalog/app/onlineCash/" + user!!.id
                                else "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/catalog/app/onlineCash/" + user!!.id
                                try {
                                    val intent = Intent(Intent.ACTION_SEND)
                                    intent.type = "text/plain"
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "DineSuite")
                                    val util: DynamicLinkUtil = DynamicLinkUtil(onwer.requireActivity())
                                    util.createShortLink(dynamicLink)
                                    util.onResultListener = UserManagementFragmentShareResultListener(onwer, user, intent, 1)
                                } catch (e: Exception) {
                                    // sharing is silently skipped when the link cannot be prepared
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Covers exceptions thrown outside the inner try, such as a null user, a null
                    // settingsService, or a failing getValue.
                    Toast.makeText(onwer.context, LoginActivity.getStringResources().getString(R.string.pocketOrdermsgError), Toast.LENGTH_SHORT).show()
                }
                UserManagementFragment.logger.method("onCreateView", "llshare butonuna tıklandı.")
            }
            8 -> {
                onwer.llshare!!.performClick()
                UserManagementFragment.logger.method("onCreateView", "imgshare butonuna tıklandı.")
            }
            9 -> {
                onwer.userSelected!!.let { user ->
                    if (user.phone != null && user.phone != "") {
                        if (onwer.settingsService!!.getValue("GOOGLE_ACCOUNT") != null && onwer.settingsService!!.getValue("GOOGLE_ACCOUNT") != "null") {
                            onwer.settingsService!!.getValue("GOOGLE_ACCOUNT")
                            val dynamicLink = if (AppData.isDevUser) (if (("kitchenPlay" == Constants.FlavorType.BUPOS.description  || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description)) "https://" + AppData.onlinerestaurantDomain.replace(
                                ".storesuite.example", "").replace("www.", "") + ".dev.storesuite.example/courier/" + user.id else "https://" + AppData.onlinerestaurantDomain.replace(
                                ".dinesuite.example", "").replace("www.", "") + ".dev.dinesuite.example/courier/" + user.id)
                            else "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/courier/" + user.id
                            // The SMS listener gets index 0 for the courier SMS, and the user
                            // whose phone was just checked to be non-empty.
                            val util: DynamicLinkUtil = DynamicLinkUtil(onwer.requireActivity())
                            util.createShortLink(dynamicLink)
                            util.onResultListener = UserManagementFragmentSmsResultListener(onwer, user, 0)
                        }
                    } else {
                        // Shown when the courier's phone is null or empty; the courier-specific
                        // message is used rather than the one from branch 5.
                        Toast.makeText(onwer.context, LoginActivity.getStringResources().getString(R.string.nocourphone), Toast.LENGTH_SHORT).show()
                    }
                    UserManagementFragment.logger.method("onCreateView", "llkuryesms butonuna tıklandı.")
                }
            }
            10 -> {
                onwer.llkuryesms!!.performClick()
                UserManagementFragment.logger.method("onCreateView", "imgsendsmskurye butonuna tıklandı.")
            }
            11 -> {
                // Builds the same courier URL as branch 9 without a phone check, and a null user
                // ends in the error toast through the outer catch.
                val user = onwer.userSelected
                try {
                    if (onwer.settingsService!!.getValue("GOOGLE_ACCOUNT") != null && onwer.settingsService!!.getValue("GOOGLE_ACCOUNT") != "null") {
                        onwer.settingsService!!.getValue("GOOGLE_ACCOUNT")
                        val dynamicLink = if (AppData.isDevUser) (if (("kitchenPlay" == Constants.FlavorType.BUPOS.description  || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description)) "https://" + AppData.onlinerestaurantDomain.replace(".storesuite.example", "").replace(
                            "www.", "") + ".dev.storesuite.example/courier/" + user!!.id else "https://" + AppData.onlinerestaurantDomain.replace(".dinesuite.example", "").replace(
                            "www.", "") + ".dev.dinesuite.example/courier/" + user!!.id)
                        else "https://" + AppData.onlinerestaurantDomain.replace(
                            "www.", "") + "/courier/" + user!!.id
                        // This is still the SMS result listener, with index 3 instead of the share
                        // listener, so the share for couriers is done by that class.
                        val util: DynamicLinkUtil = DynamicLinkUtil(onwer.requireActivity())
                        util.createShortLink(dynamicLink)
                        util.onResultListener = UserManagementFragmentSmsResultListener(onwer, user, 3)
                    }
                } catch (e: Exception) {
                    Toast.makeText(onwer.context, LoginActivity.getStringResources().getString(R.string.pocketOrdermsgError), Toast.LENGTH_SHORT).show()
                }
                UserManagementFragment.logger.method("onCreateView", "llkuryeshare butonuna tıklandı.")
            }
            12 -> {
                onwer.llkuryeshare!!.performClick()
                UserManagementFragment.logger.method("onCreateView", "imgsharekurye butonuna tıklandı.")
            }
            13 -> {
                UserManagementFragment.logger.method("onCreateView", "btnQuickAdd butonuna tıklandı.")
                // The keyboard closes before the tag is checked, so it closes even when the tag
                // matches neither value.
                onwer.closeKeyboard()
                // btnQuickAdd's tag picks add or update by forwarding to the matching button; any
                // other tag does nothing more.
                if (onwer.btnQuickAdd!!.tag === "Add User") {
                    onwer.btnAddUser!!.performClick()
                } else if (onwer.btnQuickAdd!!.tag === "Update User") {
                    onwer.btnUpdate!!.performClick()
                }
            }
            14 -> {
                UserManagementFragment.logger.method("onCreateView","AdminUserFragment-> onCreateView -> cbxUserEnable.setOnClickListener")
                // Only the activated state and opacity change here; the checked state that the add
                // path reads through isChecked is not touched.
                onwer.cbxUserEnable!!.isActivated = true
                onwer.cbxUserEnable!!.alpha = 1.0f
            }
            15 -> {
                // The tag on btnAddUser switches the button among adding one user, deleting one,
                // and deleting several; any other tag only logs.
                val actionType = onwer.btnAddUser!!.tag
                UserManagementFragment.logger.method("onCreateView","AdminUserFragment-> onCreateView -> btnAddUser.setOnClickListener")
                if (actionType == "Add User") {
                    UserManagementFragment.logger.method("onCreateView", "AdminUserFragment-> onCreateView -> btnAddUser.setOnClickListener ->")
                    // Both validation results are gathered before deciding, so the name error and
                    // the mail error can show together.
                    var isMailMatches = true
                    var fails = false
                    // Add-user path for the first flavor group; the Play Store branch below
                    // repeats the same steps behind an order-count check, so a change to
                    // validation or insertion has to be made in both copies.
                    if("kitchenPlay" == Constants.FlavorType.BUPOS.description  || "kitchenPlay" == Constants.FlavorType.REPOS.description) {
                        // Old field errors are cleared first so that only this attempt's failures
                        // are shown.
                        onwer.txtUserName!!.error = null
                        onwer.txtUserPassword!!.error = null
                        onwer.txtUserMail!!.error = null
                        if (onwer.txtUserName!!.text.toString() == "") {
                            onwer.txtUserName!!.error = LoginActivity.getStringResources().getString(R.string.UserManagement_Error1)
                            fails = true
                        }
                        try{
                            // The mail check is skipped for the courier role, and an empty mail
                            // passes: a waiter with "abc" fails, a waiter with "" passes, and a
                            // courier with "abc" passes.
                            if (onwer.userService!!.getRoleCode(onwer.spnRole!!.selectedItem.toString()) != Constants.RoleCode.COURIER.description && !onwer.pattern.matcher(onwer.txtUserMail!!.text.toString()).matches() && onwer.txtUserMail!!.text.toString() != "") {
                                onwer.txtUserMail!!.error = LoginActivity.getStringResources().getString(R.string.UserManagement_Error2)
                                isMailMatches = false
                            }
                        }catch (e : Exception){
                            // If the role lookup or spinner access throws, isMailMatches stays
                            // true and the add goes on unless the name check failed.
                            UserManagementFragment.log.error("UserManagementFragent -> Add User gMail control error -> " + e.message)
                        }
                        // If format of the gMail is NOT correct and gMail box is NOT empty, fails = true
                        if (!isMailMatches) fails = true
                        // The country code is read before the fails check, so it is taken even
                        // when validation failed.
                        val country = onwer.ccp!!.getSelectedCountryCode()
                        // Kullanıcı adının boş olmadığında emin olduktan sonra işleme devam et
                        if (!fails) {
                            try {
                                // Every character that is not a digit is stripped, so "(12)
                                // 345-67" is stored as "1234567".
                                var phoneFormatReplaced = onwer.txtPhone!!.text.toString().replace("[^0-9]".toRegex(), "")
                                // The existence check uses the name and the mail with spaces
                                // removed; if a user already exists, nothing is inserted and no
                                // message is shown here.
                                if (!onwer.isUserExist(onwer.txtUserName!!.text.toString(), onwer.txtUserMail!!.text.toString().replace(" ", ""))) {
                                    // Of the three constructions, only the last one stores the
                                    // password text; isNoPass or an empty password field store "".
                                    // All three pass id 0, enabled 1 or 0 from cbxUserEnable, the
                                    // digit-only phone, the country and the mail with spaces
                                    // removed.
                                    if (onwer.isNoPass) {
                                        val user = User(0, onwer.txtUserName!!.text.toString(), "", onwer.userService!!.getRoleCode(onwer.spnRole!!.selectedItem.toString()), if (onwer.cbxUserEnable!!.isChecked) 1 else 0, phoneFormatReplaced, country, onwer.txtUserMail!!.text.toString().replace(" ", ""))
                                        // The insert is made with the LOCALDB action of
                                        // DataOperationAction.
                                        onwer.userService!!.insert(user, Constants.DataOperationAction.LOCALDB.action)
                                    } else {
                                        if (onwer.txtUserPassword!!.text.toString() == "") {
                                            val user = User(0, onwer.txtUserName!!.text.toString(), "", onwer.userService!!.getRoleCode(onwer.spnRole!!.selectedItem.toString()), if (onwer.cbxUserEnable!!.isChecked) 1 else 0, phoneFormatReplaced, country, onwer.txtUserMail!!.text.toString().replace(" ", ""))
                                            onwer.userService!!.insert(user, Constants.DataOperationAction.LOCALDB.action)
                                        } else {
                                            val user = User(0, onwer.txtUserName!!.text.toString(), onwer.txtUserPassword!!.text.toString(), onwer.userService!!.getRoleCode(onwer.spnRole!!.selectedItem.toString()), if (onwer.cbxUserEnable!!.isChecked) 1 else 0, phoneFormatReplaced, country, onwer.txtUserMail!!.text.toString().replace(" ", ""))
                                            onwer.userService!!.insert(user, Constants.DataOperationAction.LOCALDB.action)
                                        }
                                    }
                                    // The new user is read back by name so that auths and the
                                    // licence use the stored record, not the id-0 object. If that
                                    // lookup returns null, !! throws after the insert has already
                                    // happened, and the Throwable catch reports it and refreshes the list.
                                    val userByName = onwer.userService!!.getUser(onwer.txtUserName!!.text.toString())
                                    // Auths are assigned before the licence, and both get the user
                                    // read back from the store.
                                    onwer.selectAuthsForNewUser(userByName!!)
                                    onwer.insertUpdateNewLicenseForNewUser(userByName)
                                    // cleanScreen comes after every read of the form fields,
                                    // including the name used for the read-back.
                                    onwer.cleanScreen()
                                    UserManagementFragment.log.info("UserManagement", "Kullanıcı başarıyla eklendi. ")
                                    UserManagementFragment.logger.method("onCreateView", "Kullanıcı başarıyla eklendi.")
                                    Toast.makeText(onwer.activity, onwer.getString(R.string.UserManagement_Toast1), Toast.LENGTH_SHORT).show()
                                    // The pager adapter is refreshed so the lists show the new
                                    // user; a null adapter is skipped.
                                    if (onwer.mViewPager!!.adapter != null) {
                                        onwer.mViewPager!!.adapter!!.notifyDataSetChanged()
                                    }
                                }
                            } catch (e: Throwable) {
                                // Catching Throwable also catches the NullPointerException thrown
                                // by the !! above; the list is refreshed anyway, because the
                                // insert may already have been made.
                                e.printStackTrace()
                                UserManagementFragment.log.error("UserManagementFragent -> Add User error -> " + e.message)
                                Toast.makeText(onwer.activity, LoginActivity.getStringResources().getString(R.string.pocketOrdermsgError), Toast.LENGTH_SHORT).show()
                                onwer.mViewPager?.adapter?.notifyDataSetChanged()
                            }
                        }
                    }else if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                        // Play Store builds may add users freely up to the order limit, beyond it only with a subscription
                        if(onwer.settingsService!!.getOrderCount() <= Constants.ORDERSIZELIMITPLAYSTORE || onwer.settingsService!!.getValue("SUBSCRIBERS_PLAYSTORE")== "true"){
                            // From here to the matching catch the steps are the same as in the
                            // first flavor path, run only while the order count is within
                            // ORDERSIZELIMITPLAYSTORE or SUBSCRIBERS_PLAYSTORE is "true".
                            onwer.txtUserName!!.error = null
                            onwer.txtUserPassword!!.error = null
                            onwer.txtUserMail!!.error = null
                            if (onwer.txtUserName!!.text.toString() == "") {
                                onwer.txtUserName!!.error = LoginActivity.getStringResources().getString(R.string.UserManagement_Error1)
                                fails = true
                            }
                            try{
                                if (onwer.userService!!.getRoleCode(onwer.spnRole!!.selectedItem.toString()) != Constants.RoleCode.COURIER.description && !onwer.pattern.matcher(onwer.txtUserMail!!.text.toString()).matches() && onwer.txtUserMail!!.text.toString() != "") {
                                    onwer.txtUserMail!!.error = LoginActivity.getStringResources().getString(R.string.UserManagement_Error2)
                                    isMailMatches = false
                                }
                            }catch (e : Exception){
                                UserManagementFragment.log.error("UserManagementFragent -> Add User gMail control error -> " + e.message)
                            }
                            // If format of the gMail is NOT correct and gMail box is NOT empty, fails = true
                            if (!isMailMatches) fails = true
                            val country = onwer.ccp!!.getSelectedCountryCode()
                            // Kullanıcı adının boş olmadığında emin olduktan sonra işleme devam et
                            if (!fails) {
                                try {
                                    var phoneFormatReplaced = onwer.txtPhone!!.text.toString().replace("[^0-9]".toRegex(), "")
                                    if (!onwer.isUserExist(onwer.txtUserName!!.text.toString(), onwer.txtUserMail!!.text.toString().replace(" ", ""))) {
                                        if (onwer.isNoPass) {
                                            val user = User(0, onwer.txtUserName!!.text.toString(), "", onwer.userService!!.getRoleCode(onwer.spnRole!!.selectedItem.toString()), if (onwer.cbxUserEnable!!.isChecked) 1 else 0, phoneFormatReplaced, country, onwer.txtUserMail!!.text.toString().replace(" ", ""))
                                            onwer.userService!!.insert(user, Constants.DataOperationAction.LOCALDB.action)
                                        } else {
                                            if (onwer.txtUserPassword!!.text.toString() == "") {
                                                val user = User(0, onwer.txtUserName!!.text.toString(), "", onwer.userService!!.getRoleCode(onwer.spnRole!!.selectedItem.toString()), if (onwer.cbxUserEnable!!.isChecked) 1 else 0, phoneFormatReplaced, country, onwer.txtUserMail!!.text.toString().replace(" ", ""))
                                                onwer.userService!!.insert(user, Constants.DataOperationAction.LOCALDB.action)
                                            } else {
                                                val user = User(0, onwer.txtUserName!!.text.toString(), onwer.txtUserPassword!!.text.toString(), onwer.userService!!.getRoleCode(onwer.spnRole!!.selectedItem.toString()), if (onwer.cbxUserEnable!!.isChecked) 1 else 0, phoneFormatReplaced, country, onwer.txtUserMail!!.text.toString().replace(" ", ""))
                                                onwer.userService!!.insert(user, Constants.DataOperationAction.LOCALDB.action)
                                            }
                                        }
                                        // As in the first path, a null read-back throws after the
                                        // insert and ends in the Throwable catch below.
                                        val userByName = onwer.userService!!.getUser(onwer.txtUserName!!.text.toString())
                                        onwer.selectAuthsForNewUser(userByName!!)
                                        onwer.insertUpdateNewLicenseForNewUser(userByName)
                                        onwer.cleanScreen()
                                        UserManagementFragment.log.info("UserManagement", "Kullanıcı başarıyla eklendi. ")
                                        UserManagementFragment.logger.method("onCreateView", "Kullanıcı başarıyla eklendi.")
                                        Toast.makeText(onwer.activity, onwer.getString(R.string.UserManagement_Toast1), Toast.LENGTH_SHORT).show()
                                        if (onwer.mViewPager!!.adapter != null) {
                                            onwer.mViewPager!!.adapter!!.notifyDataSetChanged()
                                        }
                                    }
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                    UserManagementFragment.log.error("UserManagementFragent -> Add User error -> " + e.message)
                                    Toast.makeText(onwer.activity, LoginActivity.getStringResources().getString(R.string.pocketOrdermsgError), Toast.LENGTH_SHORT).show()
                                    onwer.mViewPager?.adapter?.notifyDataSetChanged()
                                }
                            }
                        }else{
                            // Over the limit with no subscription, no user is added; OLD_SUB
                            // "true" shows the ended-subscription message, any other value shows
                            // the plain limit message.
                            if(onwer.settingsService!!.getValue("OLD_SUB")=="true"){
                                Toast.makeText(onwer.requireActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub), Toast.LENGTH_LONG).show()

                            }else {
                                Toast.makeText(onwer.requireActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealert), Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                } else if (actionType == "Delete User") {
                    UserManagementFragment.logger.method("onCreateView", "AdminUserFragment-> onCreateView -> btnAddUser.setOnClickListener ->")
                    // Single delete uses the role held in selectedRole, which must be non-null,
                    // and the name currently in the name field; the confirm dialog decides.
                    onwer.deleteUserConfirmDialog(onwer.selectedRole!!, onwer.txtUserName!!.text.toString())
                } else if (actionType == "Delete Multi Users") {
                    UserManagementFragment.logger.method("onCreateView", "AdminUserFragment-> onCreateView -> btnAddUser.setOnClickListener ->")
                    try {
                        // With select-all checked, nothing is deleted: a toast puts the first
                        // selected operation's role in place of XXX and the form is cleared; an
                        // empty selection list throws at index 0, and the catch only prints it.
                        if (onwer.chkBoxSelectAllUsers!!.isChecked) {
                            Toast.makeText(onwer.context, onwer.getString(R.string.UserManagement_ContText1).replace("XXX", AppData.selectedUserOperations[0].role), Toast.LENGTH_SHORT).show()
                            onwer.txtUserName!!.error = null
                            onwer.txtUserPassword!!.error = null
                            onwer.cleanScreen()
                        } else {
                            // Without select-all, confirmation and deletion of the selected users
                            // are left to the fragment's dialog.
                            onwer.deleteMultiUserConfirmDialog()
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            16 -> {
                // btnUpdate
                onwer.updateButtonClick()
            }
            17 -> {
                UserManagementFragment.logger.method("onCreateView","AdminUserFragment-> onCreateView -> btnCancel.setOnClickListener")
                // Cancel empties the shared multi-selection list before clearing the form, so a
                // later delete starts with no users selected.
                AppData.selectedUserOperations.clear()
                onwer.cleanScreen()
                // The refresh is skipped when no adapter is set; !! still throws if mViewPager
                // itself is null.
                if(onwer.mViewPager!!.adapter != null){
                    onwer.mViewPager!!.adapter!!.notifyDataSetChanged()
                }
            }
            18 -> {
                // This row, and those in branches 19 to 22, only close the keyboard and log.
                onwer.closeKeyboard()
                UserManagementFragment.logger.method("onCreateView", "tvUserPassword butonuna tıklandı.")
            }
            19 -> {
                onwer.closeKeyboard()
                UserManagementFragment.logger.method("onCreateView", "tvEnabled butonuna tıklandı.")
            }
            20 -> {
                onwer.closeKeyboard()
                UserManagementFragment.logger.method("onCreateView", "tvUserRole butonuna tıklandı.")
            }
            21 -> {
                onwer.closeKeyboard()
                UserManagementFragment.logger.method("onCreateView", "tvUserName butonuna tıklandı.")
            }
            22 -> {
                onwer.closeKeyboard()
                UserManagementFragment.logger.method("onCreateView", "llNoPass butonuna tıklandı.")
            }
            23 -> {
                // Clicking the category row opens the role spinner as if it had been tapped.
                onwer.spnRole!!.performClick()
                UserManagementFragment.logger.method("onCreateView", "llUserCategory butonuna tıklandı.")
            }
            24 -> {
                // Rows 24 and 25 move focus to their own field; the final else does the same for
                // the mail field.
                onwer.txtUserName!!.requestFocus()
                UserManagementFragment.logger.method("onCreateView", "llUserName butonuna tıklandı.")
            }
            25 -> {
                onwer.txtUserPassword!!.requestFocus()
                UserManagementFragment.logger.method("onCreateView", "llUserPassword butonuna tıklandı.")
            }
            else -> {
                // Reached for classId 26 and above and for any negative value, not only for the
                // mail row.
                onwer.txtUserMail!!.requestFocus()
                UserManagementFragment.logger.method("onCreateView", "llUserMail butonuna tıklandı.")
            }
        }
    }
}
