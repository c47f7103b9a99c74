package com.fenmeria.activity.mealmanagement

import android.app.AlertDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenmeria.activity.CashierUserActivityClickListener
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivityCheckedChangeListener
import com.fenmeria.activity.tableorders.MergeTableMealClickListener
import com.fenmeria.adminObservers.AdminDelObserver
import com.fenmeria.adminObservers.AdminObserver
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.MealCategory
import com.fenmeria.services.MealCategoryServiceImpl
import com.fenmeria.services.MealService
import com.fenmeria.services.OrderService
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.SlidingTabLayout
import com.fenmeria.util.Util
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.reposkitchen.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.LinkedList

/**
 * Products (drawer position 21): one pager page per meal category (MealContainerFragment) as a
 * list or cards, search, category add, rename and delete, and multi-select to delete several
 * products. The add button opens MealDetailActivity for a new product; a picked product opens it
 * for editing.
 */
class MealManagementFragment : Fragment(), AdminDelObserver, AdminObserver, IOnBackPressed {

    /** Tab of the pager: category name and the colours of the tab strip. */
    class SamplePagerItem(val mTitle: CharSequence, val indicatorColor: Int, val dividerColor: Int = Color.WHITE)

    val mTabs = ArrayList<SamplePagerItem>()
    lateinit var adp: PagerAdapter
    lateinit var mealCategoryService: MealCategoryServiceImpl
    lateinit var mealService: MealService
    lateinit var orderService: OrderService
    lateinit var fabAdd: FloatingActionButton
    lateinit var imBtnChangeView: ImageButton
    lateinit var tvMealName: TextView
    lateinit var chkBoxSelectAllItems: CheckBox
    lateinit var txtInfoMultiSelect: TextView
    lateinit var edtSearch: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = AppData.mainApplication.component as DaggerAppComponent
        mealCategoryService = component.mealCategoryService
        mealService = component.mealService
        orderService = component.orderService
        loadTabs()
    }

    private fun loadTabs() {
        mTabs.clear()
        try {
            for (category in mealCategoryService.mealCategoryList) {
                mTabs.add(SamplePagerItem(category.categoryName, Color.rgb(0, 95, 158)))
            }
        } catch (e: Throwable) {
            log.error("loadTabs error. " + Util.getErrorAndShowMsg(e, activity))
        }
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation =
        AnimationUtils.loadAnimation(activity, if (enter) android.R.anim.fade_in else android.R.anim.fade_out)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_meal_management, container, false)
        mViewPager = view.findViewById(R.id.viewpager)
        fabAdd = view.findViewById(R.id.fabAdd)
        imBtnChangeView = view.findViewById(R.id.imBtnChangeView)
        tvMealName = view.findViewById(R.id.tvMealName)
        chkBoxSelectAllItems = view.findViewById(R.id.checkBoxSelectAllToBeDeleted)
        txtInfoMultiSelect = view.findViewById(R.id.txtInfoMultiSelect)
        edtSearch = view.findViewById(R.id.edtSearch)
        val tvMealPrice = view.findViewById<TextView>(R.id.tvMealPrice)
        val tvMealCategory = view.findViewById<TextView>(R.id.tvMealCategory)

        AppData.mAdminDelObservers.clear()
        AppData.mAdminDelObservers.add(this)
        AppData.mAdminObservers.clear()
        AppData.mAdminObservers.add(this)
        checkAll = false
        pagerPosition = 0
        AppData.delOperations.clear()
        AppData.searchedOrderProductList.clear()

        adp = MealPagerAdapter(childFragmentManager)
        mViewPager.adapter = adp
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                pagerPosition = position
                if (AppData.delOperations.size > 0 || checkAll) unSelect()
            }
        })
        val slidingTabLayout = view.findViewById<SlidingTabLayout>(R.id.sliding_tabs)
        slidingTabLayout.setViewPager(mViewPager)

        chkBoxSelectAllItems.setOnCheckedChangeListener(LoginActivityCheckedChangeListener(this, 5))
        imBtnChangeView.setOnClickListener(CashierUserActivityClickListener(this, 18, tvMealPrice, tvMealCategory))
        fabAdd.tag = "Add"
        fabAdd.setOnClickListener {
            if (fabAdd.tag == "Delete") {
                deleteSelected()
            } else if (mTabs.isEmpty()) {
                GuiUtil.showAlert(requireContext(), LoginActivity.getStringResources().getString(R.string.dataEntryError))
                showCategoryDialog(null)
            } else {
                openDetail(null)
            }
        }
        view.findViewById<Button>(R.id.btnAddMealCategory).setOnClickListener { showCategoryDialog(null) }
        view.findViewById<Button>(R.id.btnUpdateMealCategory).setOnClickListener {
            if (mTabs.isNotEmpty()) showCategoryDialog(mTabs[pagerPosition].mTitle.toString())
        }
        view.findViewById<Button>(R.id.btnDelCategory).setOnClickListener { deleteCategory() }
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                search(s.toString())
            }
        })
        return view
    }

    override fun onResume() {
        super.onResume()
        // Back from the product screen: the pages read their products again.
        mViewPager.adapter?.notifyDataSetChanged()
    }

    /** One page per category; the list/card switch and searches rebuild every page. */
    inner class MealPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment =
            MealContainerFragment.newInstance(position, mTabs[position].indicatorColor, mTabs[position].mTitle.toString())

        override fun getCount(): Int = mTabs.size

        override fun getPageTitle(position: Int): CharSequence = mTabs[position].mTitle

        override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE
    }

    private fun search(text: String) {
        AppData.searchedOrderProductList.clear()
        if (text.isNotEmpty()) {
            val found = mealService.getMealFromSearch(text, "MealName")
            for (observer in ArrayList(AppData.mAdminSearchObserver)) observer.onDataChangedSearch(found)
        } else {
            mViewPager.adapter?.notifyDataSetChanged()
        }
    }

    private fun openDetail(meal: Meal?) {
        val intent = Intent(requireContext(), MealDetailActivity::class.java)
        intent.putExtra("mealId", meal?.id ?: -1L)
        if (mTabs.isNotEmpty()) intent.putExtra("categoryName", mTabs[pagerPosition].mTitle.toString())
        startActivity(intent)
    }

    /** AdminObserver: a product was picked in the list. */
    override fun onDataChanged(meal: Meal) {
        openDetail(meal)
    }

    /** AdminDelObserver: a product's checkbox changed, or all were checked. */
    override fun onDataChanged(checkClearAndDel: Boolean, meal: Meal?, hide: Boolean) {
        if (checkClearAndDel) {
            AppData.delOperations.clear()
            chkBoxSelectAllItems.isChecked = true
            return
        }
        if (meal == null) return
        if (hide) {
            if (AppData.delOperations.none { it.mealName == meal.mealName }) AppData.delOperations.add(meal)
            displayMealListAfterMultiDeletion(false)
        } else {
            if (checkAll) {
                // Unchecking one product while all are checked turns "all" into the others.
                val id = mealCategoryService.getId(mTabs[pagerPosition].mTitle.toString())
                AppData.delOperations.addAll(mealService.getMealList(id))
                AppData.delOperations.removeAll { it.mealName == meal.mealName }
                checkAll = false
                chkBoxSelectAllItems.setOnCheckedChangeListener(null)
                chkBoxSelectAllItems.isChecked = false
                chkBoxSelectAllItems.setOnCheckedChangeListener(LoginActivityCheckedChangeListener(this, 5))
            } else {
                AppData.delOperations.removeAll { it.mealName == meal.mealName }
            }
            if (AppData.delOperations.isEmpty()) unSelect() else displayMealListAfterMultiDeletion(false)
        }
    }

    /** Multi-select mode: the add button deletes the checked products. */
    fun displayMealListAfterMultiDeletion(checkAll: Boolean) {
        var count = AppData.delOperations.size.toLong()
        if (checkAll) {
            count = mealService.getTableSizeByCategory(
                mealCategoryService.getId(mTabs[pagerPosition].mTitle.toString()))
        }
        txtInfoMultiSelect.visibility = View.VISIBLE
        txtInfoMultiSelect.text = LoginActivity.getStringResources().getString(R.string.DeleteMeal) + " ( " + count + " )"
        fabAdd.tag = "Delete"
        fabAdd.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
            R.drawable.fab_icon_delete, MainApplication.appContext.theme))
        fabAdd.backgroundTintList = ColorStateList.valueOf(Color.RED)
    }

    /** Leaves multi-select mode. */
    fun unSelect() {
        checkAll = false
        AppData.delOperations.clear()
        chkBoxSelectAllItems.setOnCheckedChangeListener(null)
        chkBoxSelectAllItems.isChecked = false
        chkBoxSelectAllItems.setOnCheckedChangeListener(LoginActivityCheckedChangeListener(this, 5))
        txtInfoMultiSelect.visibility = View.GONE
        fabAdd.tag = "Add"
        fabAdd.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
            R.drawable.plus_add, MainApplication.appContext.theme))
        fabAdd.backgroundTintList = ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        mViewPager.adapter?.notifyDataSetChanged()
    }

    /** The checked products (or the whole category) go to the delete checks of listener 17. */
    private fun deleteSelected() {
        val meals = LinkedList<Meal>()
        if (checkAll) {
            meals.addAll(mealService.getMealList(mealCategoryService.getId(mTabs[pagerPosition].mTitle.toString())))
        } else {
            meals.addAll(AppData.delOperations)
        }
        val dialogView = layoutInflater.inflate(R.layout.dialog_2button, null)
        val dialog = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme).setView(dialogView).create()
        dialogView.findViewById<TextView>(R.id.txtMessage).text =
            LoginActivity.getStringResources().getString(R.string.DeleteMeal) + " ( " + meals.size + " )"
        dialogView.findViewById<Button>(R.id.confirm_button).setOnClickListener(CashierUserActivityClickListener(this, 17, meals, dialog))
        dialogView.findViewById<Button>(R.id.cancel_button).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /** Last question before a bulk operation; the answer runs operationAllMeals. */
    fun dialogConfirm(meals: LinkedList<Meal>, progressType: Int) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_2button, null)
        val dialog = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme).setView(dialogView).create()
        dialogView.findViewById<TextView>(R.id.txtMessage).text = LoginActivity.getStringResources().getString(R.string.confirm_delete)
        dialogView.findViewById<Button>(R.id.confirm_button).setOnClickListener(MergeTableMealClickListener(this, dialog, progressType, meals))
        dialogView.findViewById<Button>(R.id.cancel_button).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /** Deletes the given products (with their options); an update keeps them as they are. */
    fun operationAllMeals(meals: LinkedList<Meal>, progressType: Int) {
        try {
            if (progressType == Constants.ProgressType.DELALLMEALS.code) {
                val propertyService = (AppData.mainApplication.component as DaggerAppComponent).propertyService
                for (meal in meals) {
                    mealService.delete(meal.id, Constants.DataOperationAction.LOCALDB.action)
                    propertyService.deleteWitMealId(meal.id)
                }
            }
        } catch (e: Throwable) {
            log.error("operationAllMeals error. " + Util.getErrorAndShowMsg(e, activity))
        }
        unSelect()
    }

    /** Adds a category (name null) or renames the named one. */
    private fun showCategoryDialog(name: String?) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_1edittext_2button, null)
        val dialog = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme).setView(dialogView).create()
        val txtMealCategory = dialogView.findViewById<EditText>(R.id.txtMealCategory)
        if (name != null) txtMealCategory.setText(name)
        dialogView.findViewById<Button>(R.id.confirm_button).setOnClickListener {
            val newName = txtMealCategory.text.toString().trim()
            if (newName.isEmpty()) {
                txtMealCategory.error = LoginActivity.getStringResources().getString(R.string.cantbeempty_error_r)
                return@setOnClickListener
            }
            if (mTabs.any { it.mTitle.toString() == newName }) {
                txtMealCategory.error = LoginActivity.getStringResources().getString(R.string.dataEntryError)
                return@setOnClickListener
            }
            try {
                if (name == null) {
                    mealCategoryService.insert(MealCategory(0, newName, mTabs.size))
                } else {
                    val category = mealCategoryService.getMealCategory(name)
                    category.categoryName = newName
                    mealCategoryService.update(category)
                }
            } catch (e: Throwable) {
                log.error("category error. " + Util.getErrorAndShowMsg(e, activity))
            }
            dialog.dismiss()
            refreshTabs()
        }
        dialogView.findViewById<Button>(R.id.cancel_button).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /** A category with products can't be deleted. */
    private fun deleteCategory() {
        if (mTabs.isEmpty()) return
        val name = mTabs[pagerPosition].mTitle.toString()
        val id = mealCategoryService.getId(name)
        if (mealService.getTableSizeByCategory(id) > 0) {
            GuiUtil.showAlert(requireContext(), LoginActivity.getStringResources().getString(R.string.meal_delete_alert))
            return
        }
        mealCategoryService.delete(id)
        refreshTabs()
    }

    private fun refreshTabs() {
        loadTabs()
        pagerPosition = 0
        mViewPager.adapter?.notifyDataSetChanged()
        view?.findViewById<SlidingTabLayout>(R.id.sliding_tabs)?.setViewPager(mViewPager)
    }

    override fun onBackPressed(): Boolean {
        if (AppData.delOperations.size > 0 || checkAll) unSelect()
        return false
    }

    override fun onDestroyView() {
        AppData.mAdminDelObservers.remove(this)
        AppData.mAdminObservers.remove(this)
        super.onDestroyView()
    }

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(MealManagementFragment::class.java)

        /** All products of the open category are checked. */
        @JvmField
        var checkAll = false

        /** The open category page. */
        @JvmField
        var pagerPosition = 0

        lateinit var mViewPager: ViewPager
    }
}
