/*
 * Binds the waiter's meal-selection grid. Each card shows the meal's name, its price (struck
 * through when a discount exists), a photo or an initials tile, a critical-stock badge and the
 * quantity already in the quick order. Shared state lives in static AppData fields.
 * AppData.quicList holds the quick order, AppData.lastClickedMealId picks the one highlighted
 * card, and AppData.meal holds the last clicked meal. Clicking a card for a meal without
 * properties adds that meal to quicList or raises its quantity. The click then passes the changed
 * QuickOrder to every observer in AppData.mCashDialogObservers and redraws the grid. A long click
 * offers a dialog for setting the meal's critical stock.
 */
package com.fenmeria.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.amulyakhare.textdrawable.TextDrawable;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cashObserver.CashWaiterMealToQuickOrderAdapterObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Property;
import com.fenmeria.model.QuickOrder;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.SystemStatusService;
import com.fenmeria.util.AndroidUtils;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WaiterMealCardAdapter extends BaseAdapter {
    public final Activity activity;
    public static final Logger log = LoggerFactory.getLogger(WaiterMealCardAdapter.class);
    public List<Meal> mealList;
    @Inject
    public PropertyService propertyService;
    @Inject
    public SystemStatusService systemStatusService;
    public boolean isErrorExist = false;

    /**
     * Takes both services straight from the application's Dagger component and throws
     * NullPointerException if that component is null. When AppData.searchedCashMealList is
     * non-empty, the list passed in is cleared and refilled with the search results in place, so
     * the caller's own list object changes too.
     */
    public WaiterMealCardAdapter(Activity act, List<Meal> mealList) {
        this.activity = act;
        this.mealList = mealList;
        AppComponent component = AppData.dagger2Application.component;
        Objects.requireNonNull(component);
        systemStatusService = component.getSystemStatusService();
        AppComponent propertyComponent = AppData.dagger2Application.component;
        Objects.requireNonNull(propertyComponent);
        propertyService = propertyComponent.getPropertyService();
        List<Meal> searchedCashMealList = AppData.searchedCashMealList;
        if (searchedCashMealList.size() > 0) {
            this.mealList.clear();
            this.mealList.addAll(searchedCashMealList);
        }
    }

    /**
     * Leaves mealList and both services unassigned, so mealList must be set before the adapter is
     * used, because getCount and getView dereference it.
     */
    public WaiterMealCardAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Splits on runs of whitespace and returns the word at the 1-based index. It returns "" for
     * null or empty input or for an index past the last word. For example, "Chicken Wrap" with
     * index 2 gives "Wrap". A leading space yields an empty first token, so " Wrap" with index 1
     * gives "".
     */
    public static String getWordatIndex(String myStr, int index) {
        if (myStr == null || (myStr.isEmpty())) {
            return "";
        }
        String str = "";
        String[] arr = myStr.split("\\s+");

        int i = 0;
        for (String word : arr) {
            i++;
            if (i == index) {
                str = word;
            }
        }
        return str;
    }

    @Override
    public int getCount() {
        return mealList.size();
    }

    @Override
    public Object getItem(int position) {
        return mealList.get(position);
    }

    /**
     * Every position reports id 0, so rows cannot be told apart by id.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Views are looked up again on every call because there is no holder. Any Throwable is logged
     * through Util.getErrorAndShowMsg, and the view is returned as far as it got bound; it is null
     * if inflation itself failed.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvMealName;
        TextView tvMealPrice;
        TextView tvDiscountPrice;
        TextView tvImgText;
        TextView tvStock;
        TextView tvStockInfo;
        TextView tvMealCount;
        LinearLayout llimgLayout;
        LinearLayout llCritical;
        LinearLayout llCount;
        CardView cardView;
        LinearLayout llMealInfo;
        Meal meal;
        View view = convertView;
        try {
            if (view == null) {
                LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The same screenSize comparison also chooses the highlight drawable, the initials
                // font size and the name text sizes further down.
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    view = mInflater.inflate(R.layout.activity_waiter_card_select_meal_fragment_item_tablet, null);
                } else {
                    view = mInflater.inflate(R.layout.activity_waiter_card_select_meal_fragment_item, null);
                }

            }

            tvMealName = view.findViewById(R.id.tvWaiterMealNameCard);
            tvMealPrice = view.findViewById(R.id.tvWaiterMealPriceCard);
            tvDiscountPrice = view.findViewById(R.id.tvWaiterMealDiscountPriceCard);
            llimgLayout = view.findViewById(R.id.waiterimgMeal);
            tvImgText = view.findViewById(R.id.waiterimgText);
            tvStock = view.findViewById(R.id.tvWaiterMealStock);
            tvStockInfo = view.findViewById(R.id.tvWaiterMealStockInfo);
            tvMealCount = view.findViewById(R.id.tv_meal_count);
            LinearLayout llItemCard = view.findViewById(R.id.item_card);
            llMealInfo = view.findViewById(R.id.llMealInfo);
            llCritical = view.findViewById(R.id.waitercritical);
            meal = mealList.get(position);
            cardView = view.findViewById(R.id.cardview_id);
            llCount = view.findViewById(R.id.llcount);
            tvMealName.setText(meal.mealName);
            double mealPrice = meal.price;
            double mealDiscountPrice = meal.discountPrice;
            tvMealPrice.setText(Util.FormatDecimal(mealPrice) + " " + AppData.symbollocale);
            // A discount strikes through the list price and shows the discount price. The else
            // branch clears the strikethrough flag so a recycled row does not keep another meal's
            // strikethrough.
            if (meal.discountPrice > 0) {

                tvMealPrice.setPaintFlags(tvMealPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvDiscountPrice.setVisibility(View.VISIBLE);
                tvDiscountPrice.setText(Util.FormatDecimal(meal.discountPrice) + " " + AppData.symbollocale);
            } else {
                tvMealPrice.setPaintFlags(tvMealPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                tvDiscountPrice.setVisibility(View.GONE);
            }
            // These values are captured now for the click listener, which builds its QuickOrder
            // from them. The int cast is what gets compared against QuickOrder.mealId.
            int lastSelectedMealId = (int) meal.id;
            String selectedMealName = tvMealName.getText().toString();
            // The count badge starts hidden on every bind and is shown again only below, so a
            // recycled view never keeps another meal's count.
            llCount.setVisibility(View.INVISIBLE);

            // Show the ordered quantity for meals without properties
            for (QuickOrder quickOrder : AppData.quicList) {
                // Entries are matched by meal name here, while the click handler matches them by
                // mealId. If several entries match, the last one's quantity is displayed.
                if (quickOrder.meal.mealName.equals(meal.mealName)) {
                    List<Property> prodList = propertyService.getPropList(quickOrder.mealId);
                    if (prodList.size() == 0) {
                        llCount.setVisibility(View.VISIBLE);
                        tvMealCount.setText("x" + quickOrder.quantity);
                    }
                }
            }

            // Only the card whose id equals AppData.lastClickedMealId gets the blue background and
            // RowOdd text. Every other card is reset to white with login_text_color, which also
            // clears a highlight left on a recycled view.
            if (AppData.lastClickedMealId == meal.id) {
                propertyService.getPropList(meal.id);

                if (AppData.screenSize < AppData.screenSizeLimit) {
                    llMealInfo.setBackground(activity.getResources().getDrawable(R.drawable.blue_cardview_background_tablet));
                } else {
                    llMealInfo.setBackground(activity.getResources().getDrawable(R.drawable.blue_cardview_background));
                }

                tvMealName.setTextColor(activity.getResources().getColor(R.color.RowOdd));
                tvMealPrice.setTextColor(activity.getResources().getColor(R.color.RowOdd));
                tvDiscountPrice.setTextColor(activity.getResources().getColor(R.color.RowOdd));

            } else {

                llMealInfo.setBackgroundColor(Color.WHITE);
                tvMealName.setTextColor(activity.getResources().getColor(R.color.login_text_color));
                tvMealPrice.setTextColor(activity.getResources().getColor(R.color.login_text_color));
                tvDiscountPrice.setTextColor(activity.getResources().getColor(R.color.login_text_color));
            }
            // Stored image bytes are decoded into a bitmap that becomes the tile background. The
            // initials text is hidden in that case.
            if (meal.imgMeal != null) {
                tvImgText.setVisibility(View.INVISIBLE);
                byte[] imageAsBytes = meal.imgMeal;
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                llimgLayout.setBackground(new BitmapDrawable(LoginActivity.getStringResources(), bitmap));

            } else {

                // No image: show the meal's initials instead
                String mealName = meal.mealName;
                // A name of exactly two words gives the first letter of each, so "chicken wrap"
                // becomes "CW". Any other name gives its first two characters, so "Soup" becomes
                // "SO" and "Big Mac Menu" becomes "BI". A one-character name is used as it is.
                int wordCountMealName = 0;
                if (mealName != null && (!mealName.isEmpty())) {
                    String[] wordsMealName = mealName.split("\\s+");
                    wordCountMealName = wordsMealName.length;
                }
                if (wordCountMealName == 2) {
                    String word1 = getWordatIndex(mealName, 1);
                    String word2 = getWordatIndex(mealName, 2);
                    if (word1.length() > 1) {
                        word1 = word1.substring(0, 1);
                    }
                    if (word2.length() > 1) {
                        word2 = word2.substring(0, 1);
                    }
                    tvImgText.setText((word1 + word2).toUpperCase());
                } else {
                    if (mealName.length() > 1) {
                        mealName = mealName.substring(0, 2);
                        tvImgText.setText(mealName.toUpperCase());
                    } else {
                        tvImgText.setText(mealName.toUpperCase());
                    }
                }

                // The initials are drawn as a TextDrawable in gothambold on white, at size 80 for
                // the smaller-screen layout and 25 otherwise. The backgrounds of the stock and
                // count badges are cleared.
                Typeface typeface = ResourcesCompat.getFont(activity, R.font.gothambold);
                llCritical.setBackground(null);
                llCount.setBackground(null);
                TextDrawable drawable;
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    drawable = TextDrawable.builder()
                            .beginConfig()
                            .useFont(typeface)
                            .textColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                            .fontSize(80)
                            .bold()
                            .toUpperCase()
                            .endConfig()

                            .buildRect(tvImgText.getText().toString(), LoginActivity.getStringResources().getColor(R.color.White));
                } else {
                    drawable = TextDrawable.builder()
                            .beginConfig()
                            .useFont(typeface)
                            .textColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                            .fontSize(25)
                            .bold()
                            .toUpperCase()
                            .endConfig()

                            .buildRect(tvImgText.getText().toString(), LoginActivity.getStringResources().getColor(R.color.White));
                }

                llimgLayout.setBackground(drawable);
            }

            // Hover enter and exit toggle the view's hovered state. Returning true consumes every
            // hover event.
            view.setOnHoverListener((v, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        v.setHovered(true);
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        v.setHovered(false);
                        break;
                }
                return true;
            });

            // The badge shows only when both stock numbers are present and stock is below the
            // critical level. When AppData.minusStokState is false, stock must also be zero or
            // more. For example, stock -2 with critical 5 shows the badge only when minusStokState
            // is true.
            llCritical.setVisibility(View.INVISIBLE);
            Integer mealStockQuantity = meal.stockNumber;
            if (mealStockQuantity != null && meal.criticalStockNumber != null) {
                if (AppData.minusStokState) {
                    if (mealStockQuantity < meal.criticalStockNumber) {
                        llCritical.setVisibility(View.VISIBLE);
                        tvStock.setText(String.valueOf(meal.stockNumber));
                        tvStockInfo.setText(activity.getString(R.string.Remain));
                    } else {
                        llCritical.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if ((mealStockQuantity) < meal.criticalStockNumber && (meal.stockNumber >= 0)) {
                        llCritical.setVisibility(View.VISIBLE);
                        tvStock.setText(String.valueOf(meal.stockNumber));
                        tvStockInfo.setText(activity.getString(R.string.Remain));
                    } else {
                        llCritical.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // The single dialog entry opens the critical-stock dialog only when
            // AppData.minusStokState is true. Otherwise it shows the fillStockFalseMessage alert.
            // Errors while building the dialog are logged, and the long click is always consumed.
            cardView.setOnLongClickListener(v -> {
                try {

                    CharSequence[] showCriticalStock = new CharSequence[]
                            {activity.getResources().getString(R.string.setCriticalStock)};
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setItems(showCriticalStock, (dialog, item) -> {

                        if (item == 0) {
                            if (AppData.minusStokState) {
                                String mealString = meal.mealName;
                                // A name longer than 20 characters is cut to its first 20
                                // characters and "..." is appended. Shorter names are passed
                                // unchanged.
                                String mealNameSliced = mealString.substring(0, Math.min(mealString.length(), 20));
                                if (mealString.length() > 20) {
                                    mealNameSliced += "...";
                                }
                                AndroidUtils.showCustomDialogCriticalStockDialog(activity, mealNameSliced, meal);
                            } else {
                                GuiUtil.showAlert(activity, activity.getString(R.string.fillStockFalseMessage));
                            }
                        }

                    });
                    builder.create().show();
                } catch (Exception e) {
                    log.error("getView error. " + Util.getErrorAndShowMsg(e, activity));
                }
                return true;

            });

            cardView.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));
            // Only meals without properties are added to the quick order list. For meals with
            // properties the click only sets AppData.meal and refreshes.
            cardView.setOnClickListener(cv -> {
                List<Property> prodList = propertyService.getPropList(meal.id);
                if (prodList.size() == 0) {

                    AppData.meal = meal;
                    AppData.lastClickedMealId = meal.id;
                    int quickSize = AppData.quicList.size();
                    QuickOrder q = new QuickOrder();

                    q.mealId = lastSelectedMealId;
                    // The unit price is the discount price when it is positive and the list price
                    // otherwise, both taken when the row was bound.
                    q.totalPrice = (mealDiscountPrice > 0 ? mealDiscountPrice : mealPrice);
                    q.mealName = selectedMealName;

                    if (quickSize == 0) {
                        AppData.quicList.add(q);
                        notifyQuickOrder(q);
                        notifyDataSetChanged();
                    } else {
                        // The loop scans the whole list, so if duplicates exist the last entry
                        // with the same mealId is the one updated.
                        int theIndex = -1;
                        for (int i = 0; i < quickSize; i++) {
                            if (AppData.quicList.get(i).mealId == q.mealId) {
                                theIndex = i;
                            }
                        }
                        if (theIndex == -1) {
                            AppData.quicList.add(q);
                            notifyQuickOrder(q);
                            notifyDataSetChanged();
                        } else {
                            // The quantity is raised by one and rounded, and the total is
                            // recomputed as unit price times quantity. For example, a quantity of
                            // 2.5 becomes 3.5 and rounds to 4; at a unit price of 12.5 the total
                            // becomes 50.
                            AppData.quicList.get(theIndex).quantity = 1 + AppData.quicList.get(theIndex).quantity;
                            AppData.quicList.get(theIndex).quantity = (double) Math.round(AppData.quicList.get(theIndex).quantity);
                            AppData.quicList.get(theIndex).totalPrice = q.totalPrice * AppData.quicList.get(theIndex).quantity;
                            notifyQuickOrder(AppData.quicList.get(theIndex));
                            notifyDataSetChanged();
                        }
                    }
                } else {
                    AppData.meal = meal;
                    notifyDataSetChanged();
                }
            });

            // Long names shrink the text. The cut-off is more than 12 characters (down to size 10)
            // in the smaller-screen layout and more than 15 characters (down to size 12) in the
            // other.
            if (AppData.screenSize < AppData.screenSizeLimit) {
                tvMealName.setTextSize(14);
                if (tvMealName.getText().length() > 12) {
                    tvMealName.setTextSize(10);
                }
            } else {
                tvMealName.setTextSize(14);
                if (tvMealName.getText().length() > 15) {
                    tvMealName.setTextSize(12);
                }
            }

            return view;
        } catch (Throwable e) {
            log.error("getView error. " + Util.getErrorAndShowMsg(e, activity));
            return view;
        }
    }

    /**
     * Sends the entry to each registered observer in list order. Nothing happens when no observers
     * are registered.
     */
    public void notifyQuickOrder(QuickOrder quickOrder) {
        for (CashWaiterMealToQuickOrderAdapterObserver rci : AppData.mCashDialogObservers) {
            rci.onDataChanged(quickOrder);
        }
    }
}
