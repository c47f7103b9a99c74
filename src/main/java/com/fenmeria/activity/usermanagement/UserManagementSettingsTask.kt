package com.fenmeria.activity.usermanagement

import android.view.View
import android.widget.CheckBox

/**
 * Sends the problem report or suggestion of the user settings screen in the background: the work
 * is ReportProblemThread's (mail intent, then chat or mail through the screen's handler).
 */
class UserManagementSettingsTask(
    owner: UserManagementSettings, view: View, msg: String, cbxOpenChat: CheckBox, selection: IntArray
) : Thread(ReportProblemThread(owner, view, msg, cbxOpenChat, selection))
