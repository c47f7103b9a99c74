package com.fenmeria.activity.usermanagement

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.fenmeria.activity.LoginActivity
import com.fenmeria.adminObservers.AdminUserObserver
import com.fenmeria.adminObservers.AdminUserReverseObserver
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants.StockOperaiton
import com.fenmeria.model.User
import com.fenmeria.util.SharedCheckedChangeListener
import com.fenmeria.util.ScreenOrientationManager
import com.reposkitchen.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Users of one role in the user management pager. A row click selects the user for editing; the
 * checkbox adds it to the multi selection (SharedCheckedChangeListener 11). Both reach
 * UserManagementFragment through notifyObservers.
 */
class UserManagementListAdapter() : BaseAdapter(), AdminUserReverseObserver {

    var mContext: Context? = null
    var userList: List<User>? = null
    var isAllChecked = false
    var selecteduserName: String? = null
    lateinit var mHolder: Holder

    constructor(context: Context?, userList: List<User>?) : this() {
        mContext = context
        this.userList = userList
    }

    class Holder {
        lateinit var checkBoxSelect: CheckBox
        lateinit var tvUserName: TextView
        lateinit var tvRole: TextView
        lateinit var row: LinearLayout
        lateinit var imgEnabled: ImageView
    }

    /** The fragment becomes the only receiver of the list's selection events. */
    fun registerObserver(observer: AdminUserObserver) {
        AppData.mAdminUserObservers.clear()
        AppData.mAdminUserObservers.add(observer)
    }

    override fun getCount(): Int = userList!!.size

    override fun getItem(position: Int): Any = userList!![position]

    override fun getItemId(position: Int): Long = userList!![position].id

    override fun getView(pos: Int, convertView: View?, parent: ViewGroup?): View {
        var child = convertView
        val user = userList!![pos]
        val holder: Holder
        if (child == null) {
            val inflater = mContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            child = if (!ScreenOrientationManager.isScreenSetForTablet)
                inflater.inflate(R.layout.activity_admin_user_fragment_item, null)
            else
                inflater.inflate(R.layout.activity_admin_user_fragment_item_tablet, null)
            holder = Holder()
            holder.tvUserName = child!!.findViewById(R.id.tvUserNameItem)
            holder.tvRole = child.findViewById(R.id.tvUserRoleItem)
            holder.imgEnabled = child.findViewById(R.id.imgEnabled)
            holder.checkBoxSelect = child.findViewById(R.id.cbxAllSelectedUsersItem)
            holder.row = child.findViewById(R.id.primary_target_userItem)
            child.tag = holder
        } else {
            holder = child.tag as Holder
        }
        mHolder = holder
        AppData.mAdminUserReverseObservers.clear()
        AppData.mAdminUserReverseObservers.add(this)

        holder.tvUserName.text = user.username
        holder.tvRole.text = user.role
        holder.imgEnabled.setImageResource(if (user.enabled == 1) R.drawable.pozitive else R.drawable.negative)

        // The listener is set after the state, so binding a recycled row fires no selection event.
        holder.checkBoxSelect.setOnCheckedChangeListener(null)
        holder.checkBoxSelect.isChecked = AppData.selectedUserOperations.any { it.username == user.username }
        holder.checkBoxSelect.setOnCheckedChangeListener(SharedCheckedChangeListener(11, this, user))

        val background = if (selecteduserName != null && selecteduserName == user.username)
            R.drawable.selection_rectangle else R.drawable.border_blue_checkbox
        holder.row.background = ResourcesCompat.getDrawable(
            LoginActivity.getStringResources(), background, MainApplication.appContext.theme
        )
        holder.row.setOnClickListener {
            // Row clicks only clear the highlight while a checkbox selection exists.
            if (AppData.selectedUserOperations.size > 0) {
                selecteduserName = null
                notifyDataSetChanged()
            } else {
                selecteduserName = user.username
                notifyDataSetChanged()
                notifyObservers(user, userList!!, StockOperaiton.SELECTED.description)
            }
        }
        return child
    }

    /** AdminUserReverseObserver: the select-all box of the fragment. */
    override fun onDataChanged(isAllChecked: Boolean, user: User?) {
        this.isAllChecked = isAllChecked
    }

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(UserManagementListAdapter::class.java)

        /** Every registered observer is the user management screen. */
        @JvmStatic
        fun notifyObservers(user: User, userModel: List<User>, typeOfUI: String) {
            for (observer in ArrayList(AppData.mAdminUserObservers)) {
                try {
                    (observer as UserManagementFragment).onDataChanged(user, typeOfUI)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }
}
