/*
 * Shows each QuickOrder of the given list as a row with its name, quantity, prices, total, ikram
 * and zayi counts and properties. It turns taps, the add and remove buttons, and swipes into state
 * strings sent to every CashQuickOrder in AppData.mCashQuickObserver. The selected row is tracked
 * in clickModel2Adapter as a meal name plus position, and getView compares each row against it to
 * paint the highlight. The constructor makes this adapter the only dialog and barcode-scanner
 * observer in AppData, so those callbacks also set the selection and broadcast SELECTED. getView
 * reads both the passed list and AppData.quicList at the same index, so a row's text and its click
 * target only match while the two lists line up.
 */
package com.fenmeria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.fenmeria.activity.CashRegisterActivity;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cashObserver.CashBarcodeScannerObserver;
import com.fenmeria.cashObserver.CashQuickOrder;
import com.fenmeria.cashObserver.CashWaiterMealToQuickOrderAdapterObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.Dagger2Application;
import com.fenmeria.model.AppData;
import com.fenmeria.model.ClickModel2Adapter;
import com.fenmeria.model.Constants;
import com.fenmeria.model.QuickOrder;
import com.fenmeria.orderSummaryObserver.SummaryObserver;
import com.fenmeria.services.MealService;
import com.fenmeria.services.PropertyService;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts both as the list adapter and as the observer for waiter-meal and barcode-scanner events.
 * All selection changes end in notifyQuickOrder.
 */
public class QuickOrderAdapter extends BaseAdapter implements CashWaiterMealToQuickOrderAdapterObserver, CashBarcodeScannerObserver {
    public final Context mContext;
    public final LinkedList<QuickOrder> quickList;
    /**
     * Static, so it is shared by every instance. When true, the next row drawn gets the plain
     * background, and the flag is cleared at once, so it affects only that one getView call.
     */
    public static boolean clickModelEnable = false;
    /**
     * Key of the selected row. It is null until the first tap, swipe, dialog or scan event, and
     * while it is null no row is highlighted.
     */
    public ClickModel2Adapter clickModel2Adapter;
    /**
     * Overwritten in each getView call with AppData.quicList.get(pos), and then compared with the
     * selection key.
     */
    public QuickOrder quickOrder;
    /**
     * Taken from the first row view that is inflated. It is used only to look up the plain text
     * colour for unselected rows.
     */
    public Context context;
    public static final Logger log = LoggerFactory.getLogger(QuickOrderAdapter.class);

    /**
     * Assigned by hand in the constructor from the app component, not filled by an injector here.
     */
    @Inject
    public PropertyService propertyService;

    @Inject
    public MealService mealService;

    /**
     * Caches a row's child views in the row's tag so that recycled rows skip the lookups.
     * swipeListener keeps the last listener added, so it can be removed before a new one is
     * attached.
     */
    public static class Holder {
        public TextView mealName;
        public TextView mealQuantity;
        public TextView mealPrice;
        public TextView mealDiscountPrice;
        public TextView mealInfoDiger;
        public TextView totalPrice;
        public LinearLayout llListItem;
        public ImageButton imgButtonAdd;
        public ImageButton imgButtonRemove;
        public LinearLayout llInfoOrder;
        public LinearLayout ll;
        public TextView txtikram;
        public TextView txtzayi;
        public ImageView imgikram;
        public LinearLayout llikram, llikraminfo;
        public TextView txtmultiply;
        public SimpleSwipeListener swipeListener;
    }

    /**
     * The list is kept by reference, so later changes to it show up on the next redraw without a
     * new adapter.
     */
    public QuickOrderAdapter(Context c, LinkedList<QuickOrder> list) {
        mContext = c;
        quickList = list;
        quickOrder = null;
        AppComponent appComponent = AppData.dagger2Application.component;
        propertyService = appComponent.getPropertyService();
        mealService = appComponent.getMealService();
        // Clearing before adding leaves this adapter as the only entry. An adapter built earlier
        // stops getting dialog and scanner callbacks once a new one is created.
        AppData.mCashDialogObservers.clear();
        AppData.mCashDialogObservers.add(this);
        final CashRegisterActivity cashRegisterActivity = new CashRegisterActivity();
        AppData.mCashBarcodeScannerObserver.clear();
        AppData.mCashBarcodeScannerObserver.add(this);
    }

    /**
     * Returns 0 rather than failing if reading the size throws, for example when the list is null.
     */
    @Override
    public int getCount() {
        try {
            return quickList.size();
        } catch (Throwable e) {
            e.getStackTrace();
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Binds one row in a fixed order. It inflates or reuses the view, fills the text, picks the
     * colours for the selection state, and then wires the listeners for this pos. Because views
     * are recycled, every visible property is set on both branches, so that nothing carries over
     * from the row's previous item.
     */
    @Override
    public View getView(final int pos, View convertView, final ViewGroup viewGroup) {
        View mView = convertView;
        try {
            final Holder mHolder;
            if (mView == null) {
                LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The layout choice must agree with the wiring further down. Below screenSizeLimit
                // the row needs R.id.swipe with bottom_wrapper and bottom_wrapper2, while at or
                // above the limit it needs the add and remove buttons.
                if (AppData.screenSize < AppData.screenSizeLimit)
                    mView = li.inflate(R.layout.activity_cash_register_quickorder_tablet_quick_listcell, null);
                else
                    mView = li.inflate(R.layout.quick_list_cell, null);

                mHolder = new Holder();

                mHolder.mealName = mView.findViewById(R.id.txtUserName);
                mHolder.mealQuantity = mView.findViewById(R.id.txtRole);
                mHolder.mealPrice = mView.findViewById(R.id.txtUserIP);
                mHolder.mealDiscountPrice = mView.findViewById(R.id.txtDiscount);
                mHolder.llListItem = mView.findViewById(R.id.llListItem);
                mHolder.imgButtonAdd = mView.findViewById(R.id.img_meal_add);
                mHolder.imgButtonRemove = mView.findViewById(R.id.img_meal_remove);
                context = mView.getContext();
                mHolder.llInfoOrder = mView.findViewById(R.id.llOrderInfo);
                mHolder.ll = mView.findViewById(R.id.primary_target);
                mHolder.totalPrice = mView.findViewById(R.id.txtTotalOrder);
                mHolder.mealInfoDiger = mView.findViewById(R.id.txtMealInfoDiger);

                mHolder.txtmultiply = mView.findViewById(R.id.txtMultiply);
                mHolder.txtikram = mView.findViewById(R.id.txtikram);
                mHolder.txtzayi = mView.findViewById(R.id.txtzayi);
                mHolder.imgikram = mView.findViewById(R.id.imgikram);
                mHolder.llikram = mView.findViewById(R.id.llikram);
                mHolder.llikraminfo = mView.findViewById(R.id.llikraminfo);
                mView.setTag(mHolder);
            } else {
                mHolder = (Holder) mView.getTag();
            }

            // Returning false leaves hover events to the view's default handling.
            mHolder.ll.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    return false;
                }
            });
            mHolder.mealName.setText(quickList.get(pos).mealName);
            // Sets each entry's position to its current index, so the position comparisons below
            // stay correct after items are added or removed.
            for (int i = 0; i < AppData.quicList.size(); i++) {
                AppData.quicList.get(i).position = i;
            }


            // Whole quantities show without decimals and fractional ones with three places. For
            // example, 2.0 gives tamSayi 2 and a remainder of 0, so the row shows "2", while 1.25
            // leaves 0.25 and shows "1.250".
            double number = quickList.get(pos).quantity;
            DecimalFormat format = new DecimalFormat("#0.000");
            int tamSayi = (int) number;
            double ondalikKisim = number - (double) tamSayi;
            if (ondalikKisim > 0) {

                mHolder.mealQuantity.setText(format.format(number));
            } else {
                mHolder.mealQuantity.setText(String.valueOf(tamSayi));

            }
            // The info strip is hidden first and shown again if either count is positive. Each
            // count is cast to int first, so a value such as 0.5 counts as zero.
            mHolder.llikraminfo.setVisibility(View.GONE);
            if ((int) quickList.get(pos).ikram > 0) {
                mHolder.llikraminfo.setVisibility(View.VISIBLE);
                mHolder.txtikram.setVisibility(View.VISIBLE);
                // The label is the resource string, a space and the whole count. For example, an
                // ikram of 3.0 ends in " 3".
                mHolder.txtikram.setText(LoginActivity.getStringResources().getString(R.string.selectikram) + " " + (int) quickList.get(pos).ikram);
            } else {
                mHolder.txtikram.setVisibility(View.INVISIBLE);
            }
            if ((int) quickList.get(pos).zayi > 0) {
                mHolder.llikraminfo.setVisibility(View.VISIBLE);
                mHolder.txtzayi.setVisibility(View.VISIBLE);
                mHolder.txtzayi.setText(LoginActivity.getStringResources().getString(R.string.selectzayi) + " " + (int) quickList.get(pos).zayi);
            } else {
                mHolder.txtzayi.setVisibility(View.INVISIBLE);
            }


            // With a discount, the normal price is struck through and the discount price carries
            // the unit suffix. Without one, the suffix moves to the normal price.
            if (quickList.get(pos).discountPrice > 0) {
                mHolder.mealDiscountPrice.setVisibility(View.VISIBLE);
                mHolder.mealPrice.setPaintFlags(mHolder.mealPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                mHolder.mealPrice.setText(Util.FormatDecimal(quickList.get(pos).mealPrice) + " " + AppData.symbollocale);
                mHolder.mealDiscountPrice.setText(Util.FormatDecimal(quickList.get(pos).discountPrice) + " " + AppData.symbollocale
                        + " / " + quickList.get(pos).meal.unitTypeName);
            } else {
                // Clearing the strike-through flag drops any strike-through that a recycled row carries
                // over from a discounted item.
                mHolder.mealPrice.setPaintFlags(mHolder.mealPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                mHolder.mealDiscountPrice.setVisibility(View.GONE);
                mHolder.mealPrice.setText(Util.FormatDecimal(quickList.get(pos).mealPrice) + " " + AppData.symbollocale
                        + " / " + quickList.get(pos).meal.unitTypeName);
            }

            double number2;
            number2 = quickList.get(pos).totalPrice;
            mHolder.totalPrice.setText(Util.FormatDecimal(number2) + " " + AppData.symbollocale);

            ArrayList<Object> propertyItemsList = new ArrayList<>();
            propertyItemsList.clear();

            // Stored in the field so the selection check below compares against the AppData entry
            // at this index.
            quickOrder = AppData.quicList.get(pos);
            mHolder.llInfoOrder.setVisibility(View.GONE);
            // Looks for the entry with the same displayed name and the same position. For an entry
            // that has properties, the list text loses its brackets, commas and spaces: [Large,
            // Hot] becomes " Large, Hot]", then " Large Hot", then "LargeHot". A same-named entry
            // without properties only clears the text, and the loop goes on.
            for (QuickOrder quickOrder : AppData.quicList) {
                if (quickOrder.mealName.equals(mHolder.mealName.getText().toString())) {
                    if (quickOrder.hasProperty == 1) {

                        // The position test tells apart several rows of the same meal, since the
                        // name match alone would show the first one's properties on all of them.
                        if (quickOrder.position == pos) {
                            if (quickOrder.propertiesList == null)
                                mHolder.mealInfoDiger.setText("");
                            else {
                                mHolder.llInfoOrder.setVisibility(View.VISIBLE);
                                mHolder.mealInfoDiger.setText(quickOrder.propertiesList.toString().replace("[", " ")
                                        .replace("]", "").replace(",", "").replace(" ", ""));
                            }
                            break;
                        }


                    } else
                        mHolder.mealInfoDiger.setText("");
                }
            }

            // Positions are set again before the selection comparison that follows.
            for (int i = 0; i < AppData.quicList.size(); i++) {
                AppData.quicList.get(i).position = i;
            }

            // A row counts as selected when both name and position match the stored key. Only
            // screens at or above screenSizeLimit repaint it here; on smaller screens the swipe
            // handler paints the highlight directly.
            if (clickModel2Adapter != null && clickModel2Adapter.mealName.equals(quickOrder.mealName) && clickModel2Adapter.position == quickOrder.position) {
                if (!(AppData.screenSize < AppData.screenSizeLimit)) {
                    mHolder.llListItem.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.listcell_back_blue, Dagger2Application.get().getTheme()));
                    mHolder.mealName.setTextColor(Color.WHITE);
                    mHolder.mealInfoDiger.setTextColor(Color.WHITE);
                    mHolder.mealPrice.setTextColor(Color.WHITE);
                    mHolder.mealDiscountPrice.setTextColor(Color.WHITE);
                    mHolder.mealQuantity.setTextColor(Color.WHITE);
                    mHolder.totalPrice.setTextColor(Color.WHITE);
                    mHolder.txtmultiply.setTextColor(Color.WHITE);

                    mHolder.imgikram.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.gift, Dagger2Application.get().getTheme()));
                }
            } else {
                // Resets the background and text colours, because a recycled view may still carry
                // the white-on-blue of a row that was selected before.
                mHolder.llListItem.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.listcell_back, Dagger2Application.get().getTheme()));
                mHolder.mealName.setTextColor(context.getResources().getColor(R.color.login_text_color));
                mHolder.mealInfoDiger.setTextColor(context.getResources().getColor(R.color.login_text_color));
                mHolder.mealPrice.setTextColor(context.getResources().getColor(R.color.login_text_color));
                mHolder.mealDiscountPrice.setTextColor(context.getResources().getColor(R.color.login_text_color));
                mHolder.mealQuantity.setTextColor(context.getResources().getColor(R.color.login_text_color));
                mHolder.totalPrice.setTextColor(context.getResources().getColor(R.color.login_text_color));
                mHolder.txtmultiply.setTextColor(context.getResources().getColor(R.color.login_text_color));

                mHolder.imgikram.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.gift, Dagger2Application.get().getTheme()));
            }
            if (clickModelEnable) {
                mHolder.llListItem.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.listcell_back, Dagger2Application.get().getTheme()));
                clickModelEnable = false;
            }
            // Each tap target broadcasts SELECTED for the AppData entry, stores the new selection
            // and redraws the list, so the highlight moves to this row. pos is captured when the
            // row is bound, so it is replaced on the next rebind.
            mHolder.llListItem.setOnClickListener(view -> {
                notifyQuickOrder(AppData.quicList.get(pos), Constants.QuickOrderState.SELECTED.getDescription());
                clickModel2Adapter = new ClickModel2Adapter(quickList.get(pos).mealName, quickList.get(pos).position);
                notifyDataSetChanged();
            });

            mHolder.llInfoOrder.setOnClickListener(view -> {
                notifyQuickOrder(AppData.quicList.get(pos), Constants.QuickOrderState.SELECTED.getDescription());
                clickModel2Adapter = new ClickModel2Adapter(quickList.get(pos).mealName, quickList.get(pos).position);
                notifyDataSetChanged();
            });

            mHolder.ll.setOnClickListener(view -> {
                notifyQuickOrder(AppData.quicList.get(pos), Constants.QuickOrderState.SELECTED.getDescription());
                clickModel2Adapter = new ClickModel2Adapter(quickList.get(pos).mealName, quickList.get(pos).position);
                notifyDataSetChanged();
            });

            // Buttons are wired only when screenSize is at or above screenSizeLimit, and swipes
            // only when it is below.
            if (AppData.screenSize >= AppData.screenSizeLimit) {
                mHolder.imgButtonRemove.setOnClickListener(view -> {
                    notifyQuickOrder(AppData.quicList.get(pos), Constants.QuickOrderState.DECREASE.getDescription());
                    clickModel2Adapter = new ClickModel2Adapter(quickList.get(pos).mealName, quickList.get(pos).position);
                    notifyDataSetChanged();
                });

                mHolder.imgButtonAdd.setOnClickListener(view -> {
                    notifyQuickOrder(AppData.quicList.get(pos), Constants.QuickOrderState.SWIPE.getDescription());
                    clickModel2Adapter = new ClickModel2Adapter(quickList.get(pos).mealName, quickList.get(pos).position);
                    notifyDataSetChanged();
                });
            }

            mHolder.llikram.setOnClickListener(view -> {
                notifyQuickOrder(AppData.quicList.get(pos), Constants.QuickOrderState.SELECTED.getDescription());
                clickModel2Adapter = new ClickModel2Adapter(quickList.get(pos).mealName, quickList.get(pos).position);
                notifyDataSetChanged();
            });

            // Only toggles the info strip on this row, with no broadcast. The next getView for the
            // row sets the visibility again from the counts.
            mHolder.imgikram.setOnClickListener(view -> {
                if (mHolder.llikraminfo.getVisibility() == View.VISIBLE) {
                    mHolder.llikraminfo.setVisibility(View.GONE);
                } else {
                    mHolder.llikraminfo.setVisibility(View.VISIBLE);
                }
            });
            // Swipe handling is set up only on the smaller layout and only when AppData.quicList
            // has entries.
            if (AppData.screenSize < AppData.screenSizeLimit) {
                if (AppData.quicList.size() > 0) {
                    final SwipeLayout swipeLayout = mView.findViewById(R.id.swipe);
                    swipeLayout.setLeftSwipeEnabled(true);
                    swipeLayout.setRightSwipeEnabled(true);
                    swipeLayout.setBottomSwipeEnabled(true);
                    swipeLayout.setTopSwipeEnabled(true);
                    swipeLayout.setSwipeEnabled(true);
                    swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                    // Dragging from the left reveals bottom_wrapper and dragging from the right
                    // reveals bottom_wrapper2. getDragEdge in onOpen tells them apart.
                    swipeLayout.addDrag(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.bottom_wrapper));
                    swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.bottom_wrapper2));

                    // Removing the old listener first keeps a recycled row from firing once for
                    // every item it has shown before.
                    swipeLayout.removeSwipeListener(mHolder.swipeListener);
                    swipeLayout.addSwipeListener(mHolder.swipeListener = new SimpleSwipeListener() {

                        @Override
                        public void onStartOpen(SwipeLayout layout) {


                            // On open, four views bounce for 500 ms after a 100 ms delay.
                            YoYo.with(Techniques.Bounce)
                                    .duration(500)
                                    .delay(100)
                                    .playOn(layout.findViewById(R.id.trash));
                            YoYo.with(Techniques.Bounce)
                                    .duration(500)
                                    .delay(100)
                                    .playOn(layout.findViewById(R.id.trash1));
                            YoYo.with(Techniques.Bounce)
                                    .duration(500)
                                    .delay(100)
                                    .playOn(layout.findViewById(R.id.txtAdd));
                            YoYo.with(Techniques.Bounce)
                                    .duration(500)
                                    .delay(100)
                                    .playOn(layout.findViewById(R.id.txtDelete));
                        }


                        @Override
                        public void onOpen(SwipeLayout layout) {

                            // A handled swipe turns swiping off on this layout, which stops repeat
                            // open callbacks. setSwipeEnabled(true) in the next getView for the
                            // row turns it back on.
                            if (swipeLayout.isSwipeEnabled()) {
                                try {


                                    // Skips the action when pos is no longer inside
                                    // AppData.quicList, for example after the list got shorter
                                    // since the row was bound.
                                    if (pos < AppData.quicList.size()) {
                                        if (swipeLayout.getDragEdge() == SwipeLayout.DragEdge.Left) {


                                            // While the tutorial condition holds, a left swipe
                                            // does something only at prompt step 6 and only on the
                                            // meal that matches AppData.quicList.get(1). Any other
                                            // row just closes. Reading index 1 with fewer than two
                                            // entries throws, and the handler below logs it.
                                            if (AppData.isQuickOrderTutorial.equals("true") && ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS.getDescription())) && (AppData.isSecondLogin.equals("true") || AppData.ordercount > 2)) {
                                                if (AppData.cashRegisterActivity.promptCountCash == 6 && (AppData.quicList.get(1).mealId == quickList.get(pos).mealId)) {
                                                    notifyQuickOrder(AppData.quicList.get(pos), Constants.QuickOrderState.SWIPE.getDescription());
                                                    swipeLayout.close();
                                                    // The highlight is painted directly instead of
                                                    // through notifyDataSetChanged, so the rest of the
                                                    // list is not redrawn here.
                                                    mHolder.llListItem.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.listcell_back_blue, Dagger2Application.get().getTheme()));
                                                    mHolder.mealName.setTextColor(Color.WHITE);
                                                    mHolder.mealInfoDiger.setTextColor(Color.WHITE);
                                                    mHolder.mealPrice.setTextColor(Color.WHITE);
                                                    mHolder.mealDiscountPrice.setTextColor(Color.WHITE);
                                                    mHolder.mealQuantity.setTextColor(Color.WHITE);
                                                    mHolder.totalPrice.setTextColor(Color.WHITE);
                                                    mHolder.txtmultiply.setTextColor(Color.WHITE);

                                                    mHolder.imgikram.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.gift, Dagger2Application.get().getTheme()));
                                                    clickModel2Adapter = new ClickModel2Adapter(AppData.quicList.get(pos).mealName, AppData.quicList.get(pos).position);
                                                } else {
                                                    swipeLayout.close();
                                                }
                                            } else {
                                                // Outside the tutorial, a left swipe sends SWIPE,
                                                // closes and disables the swipe, paints the
                                                // highlight and stores the selection key.
                                                notifyQuickOrder(AppData.quicList.get(pos), Constants.QuickOrderState.SWIPE.getDescription());
                                                swipeLayout.close();
                                                swipeLayout.setSwipeEnabled(false);
                                                mHolder.llListItem.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.listcell_back_blue, Dagger2Application.get().getTheme()));
                                                mHolder.mealName.setTextColor(Color.WHITE);
                                                mHolder.mealInfoDiger.setTextColor(Color.WHITE);
                                                mHolder.mealPrice.setTextColor(Color.WHITE);
                                                mHolder.mealDiscountPrice.setTextColor(Color.WHITE);
                                                mHolder.mealQuantity.setTextColor(Color.WHITE);
                                                mHolder.totalPrice.setTextColor(Color.WHITE);
                                                mHolder.txtmultiply.setTextColor(Color.WHITE);

                                                mHolder.imgikram.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.gift, Dagger2Application.get().getTheme()));
                                                clickModel2Adapter = new ClickModel2Adapter(AppData.quicList.get(pos).mealName, AppData.quicList.get(pos).position);
                                            }


                                        } else if (swipeLayout.getDragEdge() == SwipeLayout.DragEdge.Right) {
                                            // Under the tutorial, a right swipe acts only at
                                            // prompt step 7 on the meal that matches
                                            // AppData.quicList.get(0). It sends DECREASE after the
                                            // selection is stored.
                                            if (AppData.isQuickOrderTutorial.equals("true") && ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS.getDescription())) && (AppData.isSecondLogin.equals("true") || AppData.ordercount > 2)) {
                                                if (AppData.cashRegisterActivity.promptCountCash == 7 && (AppData.quicList.get(0).mealId == quickList.get(pos).mealId)) {
                                                    mHolder.llListItem.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.listcell_back_blue, Dagger2Application.get().getTheme()));
                                                    mHolder.mealName.setTextColor(Color.WHITE);
                                                    mHolder.mealInfoDiger.setTextColor(Color.WHITE);
                                                    mHolder.mealPrice.setTextColor(Color.WHITE);
                                                    mHolder.mealDiscountPrice.setTextColor(Color.WHITE);
                                                    mHolder.mealQuantity.setTextColor(Color.WHITE);
                                                    mHolder.totalPrice.setTextColor(Color.WHITE);
                                                    mHolder.txtmultiply.setTextColor(Color.WHITE);

                                                    mHolder.imgikram.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.gift, Dagger2Application.get().getTheme()));
                                                    clickModel2Adapter = new ClickModel2Adapter(AppData.quicList.get(pos).mealName, AppData.quicList.get(pos).position);
                                                    notifyQuickOrder(AppData.quicList.get(pos), Constants.QuickOrderState.DECREASE.getDescription());
                                                }
                                            } else {
                                                // Outside the tutorial, a right swipe paints the
                                                // highlight, stores the selection, sends DECREASE
                                                // and disables swiping until the row is bound again.
                                                mHolder.llListItem.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.listcell_back_blue, Dagger2Application.get().getTheme()));
                                                mHolder.mealName.setTextColor(Color.WHITE);
                                                mHolder.mealInfoDiger.setTextColor(Color.WHITE);
                                                mHolder.mealPrice.setTextColor(Color.WHITE);
                                                mHolder.mealDiscountPrice.setTextColor(Color.WHITE);
                                                mHolder.mealQuantity.setTextColor(Color.WHITE);
                                                mHolder.totalPrice.setTextColor(Color.WHITE);
                                                mHolder.txtmultiply.setTextColor(Color.WHITE);

                                                mHolder.imgikram.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.gift, Dagger2Application.get().getTheme()));
                                                clickModel2Adapter = new ClickModel2Adapter(AppData.quicList.get(pos).mealName, AppData.quicList.get(pos).position);

                                                notifyQuickOrder(AppData.quicList.get(pos), Constants.QuickOrderState.DECREASE.getDescription());
                                                swipeLayout.setSwipeEnabled(false);
                                            }
                                            // Runs for both right-swipe paths, so the row always
                                            // snaps shut, even when the tutorial check does
                                            // nothing.
                                            swipeLayout.close();
                                        }
                                    }
                                } catch (IndexOutOfBoundsException ex) {
                                    // Index errors are only logged, and the swipe is left as it
                                    // stands.
                                    log.info(ex.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onClose(SwipeLayout layout) {
                        }

                    });
                }
            }
        } catch (Throwable e) {
            // Any failure while binding is logged, and the view is still returned, possibly only
            // partly filled.
            log.error(e.getMessage(), e);
        }


        return mView;
    }

    /**
     * Sends the item and state string to each registered CashQuickOrder in list order. Those
     * observers decide what SELECTED, SWIPE or DECREASE does to the order.
     */
    public void notifyQuickOrder(QuickOrder quickOrder, String state) {
        for (CashQuickOrder cashQuickOrder : AppData.mCashQuickObserver) {
            cashQuickOrder.onDataChanged(quickOrder, state);
        }
    }

    /**
     * Called for a meal chosen in the waiter dialog. It stores the selection and broadcasts
     * SELECTED, but does not redraw the list itself, so the highlight appears on the next redraw.
     */
    @Override
    public void onDataChanged(QuickOrder quickOrder) {
        clickModel2Adapter = new ClickModel2Adapter(quickOrder.mealName, quickOrder.position);
        notifyQuickOrder(quickOrder, Constants.QuickOrderState.SELECTED.getDescription());
    }

    /**
     * Same as the dialog path: a scanned meal becomes the selection and is broadcast as SELECTED.
     */
    @Override
    public void refreshAfterReadBarcode(QuickOrder meal) {
        clickModel2Adapter = new ClickModel2Adapter(meal.mealName, meal.position);
        notifyQuickOrder(meal, Constants.QuickOrderState.SELECTED.getDescription());

    }

    /**
     * Replaces every summary observer with the given one, so only the latest one is kept.
     */
    public void registerObserver(SummaryObserver observer) {
        AppData.mSummaryObserver.clear();
        AppData.mSummaryObserver.add(observer);
    }

    /**
     * Replaces the list so this observer is the only one that notifyQuickOrder reaches.
     */
    public void registerObserverQuick(CashQuickOrder observer) {
        AppData.mCashQuickObserver.clear();
        if (!AppData.mCashQuickObserver.contains(observer)) {
            AppData.mCashQuickObserver.add(observer);
        }
    }
}
