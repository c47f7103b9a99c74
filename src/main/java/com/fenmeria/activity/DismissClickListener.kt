package com.fenmeria.activity

import android.view.View

import androidx.fragment.app.Fragment

import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.reposkitchen.R

/**
 * Close button of a screen opened over the table orders (classId 17: the change table screen):
 * the table orders screen comes back.
 */
class DismissClickListener(private val fragment: Fragment, private val classId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.frame_container, TableOrdersFragment())
            .commit()
    }
}
