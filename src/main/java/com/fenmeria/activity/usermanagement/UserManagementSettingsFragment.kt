package com.fenmeria.activity.usermanagement

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.fenmeria.activity.settings.SharedSettingsCallback
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants.UserAuthorizations
import com.fenmeria.model.User_Auth
import com.fenmeria.services.UserService
import com.fenmeria.util.Util
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Locale

/**
 * Authorizations of the user picked in user management (AppData.selectedUser), one switch per
 * authorization. A change is written at once through SharedSettingsCallback, which then calls
 * handleDependency.
 */
class UserManagementSettingsFragment : PreferenceFragmentCompat() {

    lateinit var userService: UserService

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        userService = (AppData.mainApplication.component as DaggerAppComponent).userService
        val context = preferenceManager.context
        val screen = preferenceManager.createPreferenceScreen(context)
        preferenceScreen = screen
        val user = AppData.selectedUser ?: return
        try {
            val auths: List<User_Auth> = userService.getUserAuths(user.id)
            for (authorization in UserAuthorizations.values()) {
                val auth = auths.firstOrNull { it.authCode == authorization.code } ?: continue
                val pref = SwitchPreferenceCompat(context)
                pref.key = authorization.name
                pref.title = authorization.name.replace('_', ' ').lowercase(Locale.getDefault())
                    .replaceFirstChar { it.titlecase(Locale.getDefault()) }
                pref.isPersistent = false
                pref.isChecked = auth.enabled == 1
                pref.onPreferenceChangeListener = SharedSettingsCallback(this, 0, auth, authorization.name)
                screen.addPreference(pref)
            }
            handleDependency(UserAuthorizations.DIRECT_PRINT.name,
                (screen.findPreference<SwitchPreferenceCompat>(UserAuthorizations.DIRECT_PRINT.name))?.isChecked ?: true)
        } catch (e: Throwable) {
            log.error("onCreatePreferences error. " + Util.getErrorAndShowMsg(e, activity))
        }
    }

    /**
     * The printing options that print by themselves (automatic and double printing) are shown
     * only while direct printing is allowed.
     */
    fun handleDependency(key: String?, enabled: Boolean) {
        if (key != UserAuthorizations.DIRECT_PRINT.name) return
        for (dependent in arrayOf(
            UserAuthorizations.DOUBLE_PRINT, UserAuthorizations.AUTO_PRINT_QUICKORDER,
            UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER, UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED,
            UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT
        )) {
            findPreference<SwitchPreferenceCompat>(dependent.name)?.isVisible = enabled
        }
    }

    companion object {
        val log: Logger = LoggerFactory.getLogger(UserManagementSettingsFragment::class.java)
    }
}
