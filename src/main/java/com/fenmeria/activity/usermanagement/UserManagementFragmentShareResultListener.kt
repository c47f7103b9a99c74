/*
 * Finishes a share once a result string arrives. The user's name, a resource text and the result
 * go into EXTRA_TEXT of the caller's intent, which then opens in a system chooser. classId 0 and
 * every other value take the same steps.
 */
package com.fenmeria.activity.usermanagement

import android.content.Intent
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.User
import com.fenmeria.util.DynamicLinkUtil.OnResultListener
import com.reposkitchen.R

class UserManagementFragmentShareResultListener(
    private val fragment: UserManagementFragment,
    private val user: User,
    private val intent: Intent,
    private val classId: Int
) : OnResultListener {
    override
    fun onResult(result: String) {
        when (classId) {
            // putExtra overwrites any EXTRA_TEXT already on the intent, so reusing one intent
            // shares only the latest result. The action and type stay as the caller set them.
            0 -> {
                (intent).putExtra(
                    Intent.EXTRA_TEXT,
                    user.username + ", " + LoginActivity.getStringResources().getString(R.string.onlineorderuserinfo) + ".." + "\n" + result
                )
                fragment.startActivity(
                    Intent.createChooser(
                        intent,
                        LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)
                    )
                )
                return
            }

            else -> {
                (intent).putExtra(
                    Intent.EXTRA_TEXT,
                    user.username + ", " + LoginActivity.getStringResources().getString(R.string.onlineorderuserinfo) + ".." + "\n" + result
                )
                fragment.startActivity(
                    Intent.createChooser(
                        intent,
                        LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)
                    )
                )
                return
            }
        }
    }
}
