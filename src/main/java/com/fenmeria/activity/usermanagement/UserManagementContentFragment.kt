package com.fenmeria.activity.usermanagement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants.Role
import com.fenmeria.model.Constants.RoleCode
import com.fenmeria.services.UserService
import com.fenmeria.util.Util
import com.reposkitchen.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * One page of the user management pager: the users of the role named by the "title" argument.
 */
class UserManagementContentFragment : Fragment() {

    /** Tab of the pager: role name and the colours of the tab strip. */
    class SamplePagerItem(val mTitle: CharSequence, val indicatorColor: Int, val dividerColor: Int = android.graphics.Color.WHITE)

    private lateinit var userService: UserService
    private lateinit var mListView: ListView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        userService = (AppData.mainApplication.component as DaggerAppComponent).userService
        val view = inflater.inflate(R.layout.activity_admin_user_fragment_container, container, false)
        mListView = view.findViewById(android.R.id.list)
        mListView.divider = null
        mListView.itemsCanFocus = false
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            val title = requireArguments().getCharSequence("title").toString()
            val roleCode = when (title) {
                Role.CASH_REGISTER.description -> RoleCode.CASH_REGISTER.description
                Role.SERVICE.description -> RoleCode.SERVICE.description
                Role.ADMIN.description -> RoleCode.ADMIN.description
                Role.WAITER.description -> RoleCode.WAITER.description
                Role.KITCHEN.description -> RoleCode.KITCHEN.description
                Role.COURIER.description -> RoleCode.COURIER.description
                Role.REMOTE.description -> RoleCode.REMOTE.description
                else -> -1
            }
            mListView.adapter = UserManagementListAdapter(activity, userService.getUserList(roleCode))
        } catch (e: Throwable) {
            log.error("onViewCreated error. " + Util.getErrorAndShowMsg(e, activity))
        }
    }

    companion object {
        val log: Logger = LoggerFactory.getLogger(UserManagementContentFragment::class.java)

        @JvmStatic
        fun newInstance(title: String?): UserManagementContentFragment {
            val fragment = UserManagementContentFragment()
            val bundle = Bundle()
            bundle.putCharSequence("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }
}
