package com.fenmeria.activity

import android.app.Dialog
import android.view.View
import android.widget.AdapterView

import com.fenmeria.model.User

/** Picks the service user whose password opens the start or end of day. */
class ServiceUserItemClickListener(
    val activity: ServiceUserActivity,
    val serviceUserArrayList: ArrayList<User>,
    val dialog: Dialog
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        dialog.dismiss()
        activity.showPasswordDialogForStartOrEndOfDay(serviceUserArrayList[position].password)
    }
}
