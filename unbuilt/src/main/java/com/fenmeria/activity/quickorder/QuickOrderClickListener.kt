package com.fenmeria.activity.quickorder

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.FragmentActivity

import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivityClickListener
import com.fenmeria.activity.ServiceUserActivity
import com.reposkitchen.R

import java.util.Locale

/**
 * classId picks the action. 0 starts ServiceUserActivity, 1 and 2 show a no-permission dialog, and
 * any other value opens the help page in a custom tab.
 */
class QuickOrderClickListener(val classId: Int, val activity: FragmentActivity) : View.OnClickListener {
    override fun onClick(view: View) {

        when (classId) {
            0 -> {
                val intent = Intent(activity, ServiceUserActivity::class.java)
                // ServiceUserActivity receives the extra goStock set to 1.
                intent.putExtra("goStock",1)
                activity.startActivity(intent)
            }
            1 -> {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(activity.getString(R.string.unauthorized_access))
                builder.setMessage(activity.getString(R.string.no_permission_contact_admin))
                builder.setPositiveButton(activity.getString(R.string.ok), LoginActivityClickListener(7))
                builder.setNegativeButton(activity.getString(R.string.help_page), QuickOrderHelpPageListener(0,activity))
                val dialog = builder.create()
                dialog.show()
            }
            // Same dialog as classId 1. Only the ids given to the two button listeners differ: 12
            // and 1 instead of 7 and 0.
            2 -> {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(activity.getString(R.string.unauthorized_access))
                builder.setMessage(activity.getString(R.string.no_permission_contact_admin))
                builder.setPositiveButton(activity.getString(R.string.ok), LoginActivityClickListener(12))
                builder.setNegativeButton(activity.getString(R.string.help_page), QuickOrderHelpPageListener(1,
                        activity))
                val dialog = builder.create()
                dialog.show()
            }
            else -> {
                val builder = CustomTabsIntent.Builder()
                builder.addDefaultShareMenuItem()
                builder.setToolbarColor(
                        LoginActivity.getStringResources().getColor(R.color.login_text_color)
                )
                builder.setSecondaryToolbarColor(
                        LoginActivity.getStringResources().getColor(R.color.White)
                )
                builder.setShowTitle(true)
                val customTabsIntent = builder.build()
                // The page language follows the device locale's language code, e.g. "en" for an
                // English locale.
                val menuHelpLink = "https://help.example/qr-menu-guide/?lang=" + Locale.getDefault().language
                val uri = Uri.parse(menuHelpLink)
                customTabsIntent.launchUrl(activity, uri)
            }
        }
    }
}
