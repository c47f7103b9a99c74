package com.fenmeria.activity.quickorder

import android.widget.Toast

import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Meal
import com.reposkitchen.R

/**
 * Cart actions of the quick order screen: the interactor (processor) changes the cart, then the
 * fragment redraws the summary and the totals.
 */
class QuickOrderCartPresenter(
    @JvmField val view: QuickOrderFragment,
    @JvmField val processor: QuickOrderCartInteractor
) {
    private fun refresh() {
        view.refreshSummaryAdapter()
        view.refreshOrderInfo()
    }

    fun addItem(item: OrderCartItem) {
        processor.addItem(item)
        refresh()
    }

    fun addItemFromBarcode(meal: Meal?) {
        if (meal == null) {
            Toast.makeText(view.context, LoginActivity.getStringResources().getString(R.string.barcodenoMeal), Toast.LENGTH_SHORT).show()
            return
        }
        addItem(processor.createItem(meal))
    }

    fun numeratorProcess(item: OrderCartItem, count: Double) {
        processor.setQuantity(item, count)
        refresh()
    }

    fun onIncreaseSelected(item: OrderCartItem) {
        processor.increase(item)
        refresh()
    }

    fun onDecreaseSelected(item: OrderCartItem) {
        processor.decrease(item)
        refresh()
    }

    fun onIkramZayiChanged(item: OrderCartItem, ikram: Double, zayi: Double) {
        processor.setIkramZayi(item, ikram, zayi)
        refresh()
    }
}
