/*
 * Labels the three tabs that a TabLayoutMediator creates, using string resources for positions 0
 * to 2; any other position gets no text. It also receives finished meal selections and passes each
 * meal to the activity's refreshData, which happens for every classId.
 */
package com.fenmeria.activity.mealmanagement

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.fenmeria.model.Meal
import com.reposkitchen.R

class MealDetailTabConfigurator(private val activity: MealDetailActivity, private val classId: Int) : TabLayoutMediator.TabConfigurationStrategy, MenuContentListener {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // The label array is rebuilt from resources on each call, so labels follow the current
        // locale.
        val tabNames = arrayOf(activity.getString(R.string.maininfo), activity.getString(R.string.mealContent), activity.getString(R.string.mealImages))
        when (position) {
            0 -> tab.text = tabNames[0]
            1 -> tab.text = tabNames[1]
            2 -> tab.text = tabNames[2]
        }
    }

    override fun onSelectionComplete(meal: Meal) {
        when (classId) {
            1 -> {
                activity.refreshData(meal)
            }

            2 -> {
                activity.refreshData(meal)
            }

            else -> {
                activity.refreshData(meal)
            }
        }
    }
}
