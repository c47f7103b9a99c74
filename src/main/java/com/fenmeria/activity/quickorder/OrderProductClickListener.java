/*
 * Handles a tap on a quick-order card or list row and forwards the tapped position to the owning
 * adapter's QuickOrderListeners. The kind value picks the case: 0 is a Meal on an
 * OrderProductCardAdapter card, 1 is a Menu on such a card, 2 is a Meal on an
 * OrderProductListAdapter row, and any other value is a Menu on such a row. Items that need a
 * further choice (a Meal with property items or a Menu with menu items) are guarded by the
 * adapter's static isDialogOpened flag and a one-second click lock. Other items on phones first
 * play a 300 ms swing animation unless AppData.animationState is already set, and on tablets they
 * notify at once behind the click lock.
 */
package com.fenmeria.activity.quickorder;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Menu;
import com.fenmeria.model.PropertyItem;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.weekview.QuickOrderListeners;
import com.reposkitchen.R;

import java.io.Serializable;
import java.util.List;

public final class OrderProductClickListener implements View.OnClickListener {
    final BaseAdapter adapter;
    final Serializable item;
    final ViewGroup card;
    final int position;
    final ViewGroup parent;
    /**
     * Selects the adapter type, item type and behaviour; it must match the adapter and the card
     * view type passed in, or the casts in onClick throw.
     */
    final int kind;

    public OrderProductClickListener(BaseAdapter adapter, Serializable item, ViewGroup card, int position,
                                     ViewGroup parent, int k) {
        this.kind = k;
        this.adapter = adapter;
        this.item = item;
        this.card = card;
        this.position = position;
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        final QuickOrderListeners lru;
        final QuickOrderListeners listListener;
        final int size;
        final int position;
        final View cardview;
        final ViewGroup parent;
        final List<PropertyItem> propnList;
        final Meal itemProduct;
        // Unpacks the fields into final locals by kind, so the delayed lambdas below can capture
        // them and unused values are set explicitly to null or -1.
        switch (this.kind) {
            case 0:
                final OrderProductCardAdapter adapter1 = (OrderProductCardAdapter) adapter;
                itemProduct = ((Meal) item);
                propnList = itemProduct.getPropertyItems();
                // The cast checks that a card adapter gave a CardView; the list cases below expect
                // a LinearLayout instead.
                cardview = (CardView) card;
                position = this.position;
                lru = adapter1.onProductSelectedListener;
                listListener = null;
                // Size is only read for menus, so meals get -1.
                size = -1;
                parent = this.parent;
                break;
            case 1:
                final OrderProductCardAdapter adapter2 = (OrderProductCardAdapter) adapter;
                // The number of items inside a menu decides whether a tap needs a selection
                // dialog.
                size = ((Menu) item).getMenuItemList().size();
                cardview = (CardView) card;
                position = this.position;
                lru = adapter2.onProductSelectedListener;
                listListener = null;
                propnList = null;
                itemProduct = null;
                parent = this.parent;
                break;
            case 2:
                final OrderProductListAdapter adapter3 = (OrderProductListAdapter) adapter;
                itemProduct = ((Meal) item);
                propnList = itemProduct.getPropertyItems();
                lru = null;
                listListener = adapter3.onProductSelectedListener;
                cardview = (LinearLayout) card;
                position = this.position;
                parent = this.parent;
                size = -1;
                break;
            default:
                final OrderProductListAdapter adapter4 = (OrderProductListAdapter) adapter;
                size = ((Menu) item).getMenuItemList().size();
                lru = null;
                listListener = adapter4.onProductSelectedListener;
                cardview = (LinearLayout) card;
                position = this.position;
                parent = this.parent;
                propnList = null;
                itemProduct = null;
                break;
        }
        if (kind == 0) {

            // A meal with property items needs a choice, so the listener is notified once and the
            // static flag blocks further taps until something clears it.
            if (propnList != null && itemProduct.getPropertyItems().size() > 0) {
                if (!OrderProductCardAdapter.isDialogOpened) {// allow single click
                    // The click lock goes first, so the card is disabled even when the dialog flag
                    // is already set.
                    OrderProductCardAdapter.preventTwoClick(cardview);// call first in the if block
                    if (lru != null) {
                        // The flag is set before the listener is called, so a tap handled while
                        // the listener runs is already blocked.
                        OrderProductCardAdapter.isDialogOpened = true;
                        lru.onProductSelected(position);
                    }
                }
            } else {
                // Phones animate the card before notifying, tablets do not.
                if (!ScreenOrientationManager.isScreenSetForTablet) {
                    Animation animRotate = AnimationUtils.loadAnimation(parent.getContext(), R.anim.swing_up_right);
                    // When AppData.animationState is already true, the swing is skipped and the
                    // listener is notified at once; otherwise it is set here and the notice is
                    // delayed.
                    if (AppData.animationState) {
                        cardview.clearAnimation();
                        if (lru != null)
                            lru.onProductSelected(position);
                    } else {
                        cardview.startAnimation(animRotate);
                        AppData.animationState = true;
                        // After 300 ms the animation is cleared and the listener is notified, so
                        // the swing plays before whatever the listener shows.
                        cardview.postDelayed(()->{
                            cardview.clearAnimation();
                            if (lru != null)
                                lru.onProductSelected(position);
                        }, 300);
                    }
                } else {
                    OrderProductCardAdapter.preventTwoClick(cardview);// call first in the if block
                    if (lru != null)
                        lru.onProductSelected(position);
                }
            }
        } else if (kind == 1) {
            // A menu with one or more items needs a choice; an empty menu is handled like a plain
            // meal.
            if (size > 0) {
                if (!OrderProductCardAdapter.isDialogOpened) {// allow single click
                    OrderProductCardAdapter.preventTwoClick(cardview);// call first in the if block
                    if (lru != null) {
                        OrderProductCardAdapter.isDialogOpened = true;
                        lru.onProductSelected(position);
                    }
                }
            } else {
                if (!ScreenOrientationManager.isScreenSetForTablet) {
                    Animation animRotate = AnimationUtils.loadAnimation(parent.getContext(), R.anim.swing_up_right);
                    if (AppData.animationState) {
                        cardview.clearAnimation();
                        if (lru != null)
                            lru.onProductSelected(position);
                    } else {
                        cardview.startAnimation(animRotate);
                        AppData.animationState = true;
                        cardview.postDelayed(()->{
                           cardview.clearAnimation();
                           if (lru != null)
                               lru.onProductSelected(position);
                        }, 300);
                    }
                } else {
                    OrderProductCardAdapter.preventTwoClick(cardview);// call first in the if block
                    if (lru != null)
                        lru.onProductSelected(position);
                }
            }
        } else if (kind == 2) {
            // List rows use OrderProductListAdapter's own flag and click lock rather than the card
            // adapter's.
            if (propnList != null && itemProduct.getPropertyItems().size() > 0) {
                if (!OrderProductListAdapter.isDialogOpened) {// allow single click
                    OrderProductListAdapter.preventTwoClick(cardview);// call first in the if block
                    if (listListener != null) {
                        OrderProductListAdapter.isDialogOpened = true;
                        listListener.onProductSelected(position);
                    }
                }
            } else {
                if (!ScreenOrientationManager.isScreenSetForTablet) {
                    // List rows use the swing_cross animation where cards use swing_up_right.
                    Animation animRotate = AnimationUtils.loadAnimation(parent.getContext(), R.anim.swing_cross);
                    if (AppData.animationState) {
                        cardview.clearAnimation();
                        if (listListener != null)
                            listListener.onProductSelected(position);
                    } else {
                        cardview.startAnimation(animRotate);
                        AppData.animationState = true;
                        cardview.postDelayed(()->{
                          cardview.clearAnimation();
                          if (listListener != null)
                              listListener.onProductSelected(position);
                        }, 300);
                    }
                } else {
                    OrderProductListAdapter.preventTwoClick(cardview);// call first in the if block
                    if (listListener != null)
                        listListener.onProductSelected(position);
                }

            }
        } else {
            // Kind 3 or any other value is treated as a Menu on a list row and follows the same
            // rules as kind 1.
            if (size > 0) {
                if (!OrderProductListAdapter.isDialogOpened) {// allow single click
                    OrderProductListAdapter.preventTwoClick(cardview);// call first in the if block
                    if (listListener != null) {
                        OrderProductListAdapter.isDialogOpened = true;
                        listListener.onProductSelected(position);
                    }
                }
            } else {
                if (!ScreenOrientationManager.isScreenSetForTablet) {
                    Animation animRotate = AnimationUtils.loadAnimation(parent.getContext(), R.anim.swing_cross);
                    if (AppData.animationState) {
                        cardview.clearAnimation();
                        if (listListener != null)
                            listListener.onProductSelected(position);
                    } else {
                        cardview.startAnimation(animRotate);
                        AppData.animationState = true;
                        cardview.postDelayed(()->{
                            cardview.clearAnimation();
                            if (listListener != null)
                                listListener.onProductSelected(position);
                        }, 300);
                    }
                } else {
                    OrderProductListAdapter.preventTwoClick(cardview);// call first in the if block
                    if (listListener != null)
                        listListener.onProductSelected(position);
                }

            }
        }
    }
}
