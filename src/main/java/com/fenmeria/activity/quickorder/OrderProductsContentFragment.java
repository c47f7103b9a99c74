/*
 * Shows one category tab of the quick-order screen as either a grid of cards or a list, chosen by
 * AppData.listOrCardQuickOrder. onCreateView takes services from the application component and
 * inflates the matching layout. onViewCreated reads the "title" argument stored by newInstance and
 * makes this fragment the only search observer. It then fills tempMealList from the shared search
 * results or, if there are none, from the order service for the title's category, and binds a new
 * adapter. notifySearchProductChanged repeats that fill and rebind whenever search results change.
 * isDayEnd gates ordering on the start-of-day state, and the static notifyObservers turns a meal
 * into a one-unit cart item for each registered quick-order fragment.
 */
package com.fenmeria.activity.quickorder;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cashObserver.CashOrderProductNoPropObserver;
import com.fenmeria.cashObserver.CashSearchProductObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Menu;
import com.fenmeria.model.SystemStatus;
import com.fenmeria.services.MealCategoryServiceImpl;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.SystemStatusServiceImpl;
import com.fenmeria.util.SharedClickListener;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.fenmeria.util.weekview.QuickOrderListeners;
import com.reposkitchen.R;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderProductsContentFragment extends Fragment implements CashSearchProductObserver {
    public static final Logger log = LoggerFactory.getLogger(OrderProductsContentFragment.class);
    public MealCategoryServiceImpl mealCategoryService;
    public OrderService orderService;
    public OrderProductListAdapter waiterMealAdapter;
    public OrderProductCardAdapter waiterMealCardAdapter;
    public ListView mListView;
    /**
     * Stays -1 until the view setup or a search refresh resolves the tab title to a category id.
     */
    public long lastCategoryId = -1L;
    public SystemStatusServiceImpl systemStatusService;
    public GridView gridView;
    /**
     * Shared backing list for whichever adapter is bound. In the category branch the reference is
     * replaced by the list the service returns, so an adapter built earlier still holds the
     * previous list object.
     */
    public ArrayList tempMealList = new ArrayList<OrderProduct>();
    public PropertyService propertyService;

    /**
     * Returns true and shows a dialog when no day has been started, or when the recorded end of
     * day is later than its start. For example, start 09:00 with end null gives false, while start
     * 09:00 with end 23:00 gives true. Any exception from the status lookup is printed and the
     * method returns false.
     */
    public boolean isDayEnd() {
        try {
            SystemStatus systemStatus = systemStatusService.getSystemStatus();
            if (systemStatus.getStartOfDay() == null || (systemStatus.getEndOfDay() != null && systemStatus.getEndOfDay().after(systemStatus.getStartOfDay())))
            {
                // Compares a fixed literal with the WAITER flavor description. A match shows the
                // one-button notice; otherwise the two-button dialog that offers to start the day
                // is shown.
                if ("kitchenPlay".equals(Constants.FlavorType.WAITER.getDescription())) {
                    showDayStartAlertWaiters();

                } else {
                    showDayStartAlert();
                }
                return true;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        AppData.mainApplication.component.getMealService();
        mealCategoryService = AppData.mainApplication.component.getMealCategoryService();
        orderService = AppData.mainApplication.component.getOrderService();
        systemStatusService = AppData.mainApplication.component.getSystemStatusService();
        propertyService = AppData.mainApplication.component.getPropertyService();
        AppData.mainApplication.component.getMenuService();
        View v;
        // Only one of gridView and mListView is assigned and the other stays null, so every later
        // use must branch on this same setting.
        if (AppData.listOrCardQuickOrder.equals(Constants.ListType.CARD.getDescription())) {
            v = inflater.inflate(R.layout.fragment_quickorder_container_card, container, false);
            gridView = v.findViewById(R.id.gridview);
        } else {
            v = inflater.inflate(R.layout.fragment_quickorder_container_list, container, false);
            mListView = v.findViewById(android.R.id.list);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The arguments come from newInstance. If the fragment was created without them, this
            // throws, and the catch below logs the error.
            String title =getArguments().getString("title");
            QuickOrderFragment quickOrderFragment = new QuickOrderFragment();
            // Clearing before adding leaves exactly one search observer, so the tab whose view was
            // created last replaces any earlier one.
            AppData.mCashSearchProductObserver.clear();
            AppData.mCashSearchProductObserver.add(this);
            List<OrderProduct> searchedMealList = AppData.searchedOrderProductList;
            // Non-empty search results are shown in this tab whatever its category, but
            // lastCategoryId is still resolved from the title.
            if (searchedMealList.size()>0) {
                this.lastCategoryId = mealCategoryService.getId(title);
                tempMealList.clear();
                tempMealList.addAll(searchedMealList);
            } else {
                this.lastCategoryId = mealCategoryService.getId(title);
                tempMealList.clear();
                // Reassigns tempMealList, so the clear on the previous line only empties the old
                // list object.
                tempMealList = ((OrderServiceImpl) orderService).getOrderProducts(lastCategoryId);
            }

            if (AppData.listOrCardQuickOrder.equals(Constants.ListType.CARD.getDescription())) {
                // The adapter receives the same list object and a listener built with this
                // fragment and code 6, matching the list branch and notifySearchProductChanged.
                waiterMealCardAdapter = new OrderProductCardAdapter(requireActivity(),tempMealList,new QuickOrderListeners(this,6));
                gridView.setAdapter(waiterMealCardAdapter);
                if (!ScreenOrientationManager.isScreenSetForTablet) {
                    gridView.setNumColumns(AppData.cashGridSize);
                } else {
                    gridView.setNumColumns(AppData.cashGridSize);
                }
                // Stretching spreads any leftover width across the cashGridSize columns instead of
                // leaving a gap.
                gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                // Stacking from the bottom places the items at the lower edge of the view when
                // reverseListOrGrid is set.
                if (AppData.reverseListOrGrid) {
                    gridView.setStackFromBottom(true);
                } else {
                    gridView.setStackFromBottom(false);
                }
            } else {
                waiterMealAdapter = new OrderProductListAdapter(requireActivity(),tempMealList,new QuickOrderListeners(this,6));
                mListView.setAdapter(waiterMealAdapter);
                mListView.setItemsCanFocus(true);
                if (AppData.reverseListOrGrid) {
                    mListView.setStackFromBottom(true);
                } else {
                    mListView.setStackFromBottom(false);
                }
            }

        }
        catch (Throwable ex) {
            // The failure text is combined with what Util returns and logged. The view keeps
            // whatever setup finished before the exception.
            String errMsg = "onViewCreated error. " + Util.getErrorAndShowMsg(ex, getActivity());
            log.error(errMsg);
        }
    }

    /**
     * Treats the product object as a Meal when type is 1 and as a Menu for any other type, then
     * fills the same name, price, description and image views for either.
     */
    private void showProductDetailDialog(OrderProduct orderProduct) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog);
        View dialogView = null;
        // Both layouts must define every id looked up below, or findViewById returns null and the
        // setText calls throw.
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            LayoutInflater inflater = getLayoutInflater();
            dialogView = inflater.inflate(R.layout.dialog_mealinfo, null);
        }
        else {
            LayoutInflater inflater = getLayoutInflater();
            dialogView = inflater.inflate(R.layout.dialog_mealinfo_big, null);
        }
        dialogBuilder.setView(dialogView);

        TextView tvMealDesc = dialogView.findViewById(R.id.tvMealDesc);
        TextView tvMealPrice = dialogView.findViewById(R.id.tvMealPrice);
        TextView tvMealName = dialogView.findViewById(R.id.tvMealName);
        TextView tvMealDiscountPrice = dialogView.findViewById(R.id.tvMealDiscountPrice);
        ImageView imgMealImage = dialogView.findViewById(R.id.mealimg);
        MaterialButton btnCancel = dialogView.findViewById(R.id.cancel_button);
        ViewPager viewPager = dialogView.findViewById(R.id.view_pager);
        SpringDotsIndicator springDotsIndicator = dialogView.findViewById(R.id.spring_dots_indicator);
        ConstraintLayout llImageList = dialogView.findViewById(R.id.llImageList);

        if (orderProduct.type == 1) { // if it is a meal
            Meal meal = (Meal)orderProduct.object;
            tvMealName.setText(meal.getMealName());
            // Places the currency symbol before or after the formatted amount. If the symbol is
            // "$" and FormatDecimal gives "12.50", the text is "$ 12.50" or "12.50 $".
            if (AppData.isSymbolOnLeft) {
                tvMealPrice.setText((AppData.symbollocale + " ") + Util.FormatDecimal(meal.getPrice()));
            } else {
                tvMealPrice.setText(Util.FormatDecimal(meal.getPrice()) + " " + AppData.symbollocale);
            }

            // A null or empty description hides the text view so it takes no space in the dialog.
            if (meal.getDescription() != null && !meal.getDescription().equals("")) {
                tvMealDesc.setText(meal.getDescription());
                tvMealDesc.setVisibility(View.VISIBLE);
            } else {
                tvMealDesc.setVisibility(View.GONE);
            }

            // A discount above zero strikes through the regular price and shows the discount price
            // beside it. A zero or negative discount counts as no discount.
            if (meal.getDiscountPrice() > 0) {
                tvMealPrice.setPaintFlags(tvMealPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvMealDiscountPrice.setVisibility(View.VISIBLE);
                if (AppData.isSymbolOnLeft) {
                    tvMealDiscountPrice.setText((AppData.symbollocale + " ") + Util.FormatDecimal(meal.getDiscountPrice()));
                } else {
                    tvMealDiscountPrice.setText(Util.FormatDecimal(meal.getDiscountPrice()) + " " + AppData.symbollocale);
                }
            } else {
                // Only the strike-through flag is cleared; the other paint flags are kept.
                tvMealPrice.setPaintFlags(tvMealPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                tvMealDiscountPrice.setVisibility(View.GONE);
            }

            // Image bytes are collected in list order, so the first stored image is the first
            // pager page.
            if (meal.getMealImagesList() != null && meal.getMealImagesList().size() > 0) {
                final ArrayList<byte[]> drawableList = new ArrayList<>();
                final List<Meal.MealImage> imgList = meal.getMealImagesList();
                for (final Meal.MealImage mealImage : imgList) {
                    drawableList.add(mealImage.getImgData());
                }
                if (drawableList.size() > 0) {
                    OrderProductImagePagerAdapter adapter = new OrderProductImagePagerAdapter(drawableList);
                    viewPager.setAdapter(adapter);
                    viewPager.setCurrentItem(0);
                    springDotsIndicator.setViewPager(viewPager);
                } else {
                    llImageList.setVisibility(View.GONE);
                }

            } else {
                llImageList.setVisibility(View.GONE);
            }

        } else { // if it is a menu
            Menu menu = (Menu)orderProduct.object;
            tvMealName.setText(menu.getMenuName());
            if (AppData.isSymbolOnLeft) {
                tvMealPrice.setText((AppData.symbollocale + " ") + Util.FormatDecimal(menu.getMenuPrice()));
            } else {
                tvMealPrice.setText(Util.FormatDecimal(menu.getMenuPrice()) + " " + AppData.symbollocale);
            }
            if (menu.getDescription() != null && !menu.getDescription().equals("")) {
                tvMealDesc.setText(menu.getDescription());
                tvMealDesc.setVisibility(View.VISIBLE);
            } else {
                tvMealDesc.setVisibility(View.GONE);
            }

            // Same discount rule as for meals: above zero shows the struck-through price plus the
            // discount price.
            if (menu.getDiscountPrice() > 0) {
                tvMealPrice.setPaintFlags(tvMealPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvMealDiscountPrice.setVisibility(View.VISIBLE);
                if (AppData.isSymbolOnLeft) {
                    tvMealDiscountPrice.setText((AppData.symbollocale + " ") + Util.FormatDecimal(menu.getDiscountPrice()));
                } else {
                    tvMealDiscountPrice.setText(Util.FormatDecimal(menu.getDiscountPrice()) + " " + AppData.symbollocale);
                }
            } else {
                // Clears only the strike-through bit so the text view's other paint flags stay as
                // they were.
                tvMealPrice.setPaintFlags(tvMealPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                tvMealDiscountPrice.setVisibility(View.GONE);
            }

            // A menu has at most one image, so the pager gets a single page or the image area is
            // hidden.
            if (menu.getImgData() == null){
                llImageList.setVisibility(View.GONE);
            } else {
                final ArrayList<byte[]> drawableList = new ArrayList<>();
                drawableList.add(menu.getImgData());
                OrderProductImagePagerAdapter adapter = new OrderProductImagePagerAdapter(drawableList);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(0);
                springDotsIndicator.setViewPager(viewPager);
            }
        }

        // The dialog is created before the close listener is attached, because the lambda needs
        // the final dialog reference in order to dismiss it.
        final android.app.AlertDialog dialog = dialogBuilder.create();
        btnCancel.setOnClickListener(view-> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Builds the fragment with its tab arguments. The title is stored as a CharSequence and read
     * back with getString; this class reads no other key. If building fails, the error is logged
     * and null is returned.
     */
    public static OrderProductsContentFragment newInstance(int tabIndex, int indicatorColors, String title) {
        OrderProductsContentFragment orderProductsContentFragment = null;
        try {
            Bundle args = new Bundle();
            args.putCharSequence("title", title);
            args.putInt("indicator_color", indicatorColors);
            args.putInt("divider_color", Color.WHITE);
            args.putInt("tabIndex", tabIndex);
            orderProductsContentFragment = new OrderProductsContentFragment();
            orderProductsContentFragment.setArguments(args);
        } catch (Throwable ex) {
            String errMsg = "newInstance2 error. " + ex;
            log.error(errMsg);
        }
        return orderProductsContentFragment;
    }

    /**
     * Shows a dialog that cannot be cancelled, so the user has to choose a button. Close only
     * dismisses it; confirm hands this fragment and the dialog to SharedClickListener with code
     * 16.
     */
    public void showDayStartAlert() {
        LayoutInflater factory = LayoutInflater.from( requireActivity() );
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(requireActivity(),R.style.AlertDialogTheme );
        View alertDialogView = factory.inflate( R.layout.dialog_2button, null);
        alertbuilder.setView(alertDialogView);
        TextView txtquestion = alertDialogView.findViewById(R.id.txtMessage);
        Button btnConfirm = alertDialogView.findViewById( R.id.confirm_button );
        Button btnClose = alertDialogView.findViewById( R.id.cancel_button );
        btnConfirm.setText(LoginActivity.getStringResources().getString(R.string.dostartofday));
        btnClose.setText(LoginActivity.getStringResources().getString(R.string.cancel));
        txtquestion.setText(LoginActivity.getStringResources().getString(R.string.MustBeginDay));

        final AlertDialog alertDialog = alertbuilder.create();
        alertDialog.setCancelable(false);
        btnClose.setOnClickListener( v -> {
            alertDialog.dismiss();
        } );
        // The listener gets the dialog as well, so the confirm action can close it.
        btnConfirm.setOnClickListener(new SharedClickListener(16, this, alertDialog));
        alertDialog.show();
    }

    /**
     * Shows the same start-of-day message, but with a single OK button that only dismisses the
     * dialog.
     */
    public void showDayStartAlertWaiters() {
        LayoutInflater factory = LayoutInflater.from( requireActivity() );
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(requireActivity(),R.style.AlertDialogTheme );
        View alertDialogView = factory.inflate( R.layout.dialog_1button, null);
        alertbuilder.setView(alertDialogView);
        TextView txtquestion = alertDialogView.findViewById(R.id.txtMessage);
        Button btnClose = alertDialogView.findViewById( R.id.confirm_button );
        btnClose.setText(LoginActivity.getStringResources().getString(R.string.ok));
        txtquestion.setText(LoginActivity.getStringResources().getString(R.string.MustBeginDay));
        final AlertDialog alertDialog = alertbuilder.create();
        alertDialog.setCancelable(false);
        btnClose.setOnClickListener( v -> {
            alertDialog.dismiss();
        } );
        alertDialog.show();
    }

    /**
     * Builds a separate one-unit cart item for each registered observer. Every observer must be a
     * QuickOrderFragment, or the cast throws ClassCastException.
     */
    public static void notifyObservers(Meal meal) {
        for (CashOrderProductNoPropObserver cashOrderProductNoPropObserver : AppData.mCashOrderProductNoPropObservers) {
            QuickOrderFragment quickOrderFragment = (QuickOrderFragment) cashOrderProductNoPropObserver;

            OrderCartItem item = new OrderCartItem();
            OrderProduct product = new OrderProduct();
            product.object = meal;
            product.type = 1; // meal
            item.orderProduct = product;
            // New items start with zero complimentary, waste, paid and ready quantities.
            item.ikramquantity = 0;
            item.zayiquantity = 0;
            item.paidquantity = 0;
            item.readyquantity = 0;
            // With a quantity of 1, each total equals its unit value. A meal priced 10 with
            // discount 8 gives totalPrice 10, totaldiscountPrice 8, unitPrice 10 and
            // unitdiscountPrice 8.
            item.quantity = 1.0;
            item.mainquantity = 1.0;
            item.totalPrice = meal.getPrice(); // total Price
            item.totaldiscountPrice = meal.getDiscountPrice(); // total Discount Price
            item.unitPrice = meal.getPrice(); // unit Price
            item.unitdiscountPrice = meal.getDiscountPrice(); // unit Discount Price

            OrderContentDetail orderContentDetail = new OrderContentDetail();
            java.util.ArrayList<OrderContentDetail.ContentItem> contentItems = new java.util.ArrayList<>();
            // Records the price that applies: the discount price when it is above zero, otherwise
            // the regular price. In the example above this is 8.
            if (meal.getDiscountPrice() > 0) {
                AppData.currentSelectedProductPrice = meal.getDiscountPrice();
            } else {
                AppData.currentSelectedProductPrice = meal.getPrice();
            }

            // Zero means no order is in progress, so only the first product added sets the start
            // time and later additions keep it.
            if (AppData.orderStartedTime == 0L) {
                AppData.orderStartedTime = System.currentTimeMillis();
            }
            // An empty content list and a zero option price mean the item is added with no options
            // chosen.
            orderContentDetail.contentItems = contentItems;
            item.orderContentDetail = orderContentDetail;
            item.unitoptionPrice = 0;

            // With a scale, the quantity is the weight that the scale reads.
            if (AppData.isScaleEnabled) {
                quickOrderFragment.showScaleDialog(item);
            } else {
                quickOrderFragment.quickOrderCartPresenter.addItem(item);
            }
        }
    }



    /**
     * Reloads the tab's products with the same search-or-category rule as onViewCreated and binds
     * fresh adapters. The column count and stacking direction set earlier on the views are not
     * reapplied, and they remain in effect.
     */
    @Override
    public void notifySearchProductChanged() {
        try {
            String title =getArguments().getString("title");
            QuickOrderFragment quickOrderFragment = new QuickOrderFragment();
            List<OrderProduct> searchedMealList = AppData.searchedOrderProductList;
            if  ( searchedMealList.size()>0) {
                this.lastCategoryId = mealCategoryService.getId(title);
                tempMealList.clear();
                tempMealList.addAll(searchedMealList);
            } else {
                this.lastCategoryId = mealCategoryService.getId(title);
                tempMealList.clear();
                tempMealList = ((OrderServiceImpl) orderService).getOrderProducts(lastCategoryId);
            }

            if (AppData.listOrCardQuickOrder.equals(Constants.ListType.CARD.getDescription())) {
                // Uses getActivity instead of requireActivity, so a detached fragment passes null
                // to the adapter rather than throwing here.
                waiterMealCardAdapter = new OrderProductCardAdapter(getActivity(),tempMealList,new QuickOrderListeners(this,6));
                gridView.setAdapter(waiterMealCardAdapter);
            } else {
                waiterMealAdapter = new OrderProductListAdapter(getActivity(),tempMealList,new QuickOrderListeners(this,6));
                mListView.setAdapter(waiterMealAdapter);
            }

        }
        catch (Throwable ex) {
            // The failure text is combined with what Util returns and logged, and the views keep
            // their previous adapter.
            String errMsg = "onViewCreated error. " + Util.getErrorAndShowMsg(ex, getActivity());
            log.error(errMsg);
        }

    }
}
