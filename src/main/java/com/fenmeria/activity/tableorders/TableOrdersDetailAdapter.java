/*
 * Builds the rows of a list showing the items of one order. Each row has a name, unit price,
 * quantity, line total and a text listing of chosen options and products, plus optional ikram and
 * zayi lines. The constructor takes a list of Order.OrderItem and gets the meal and menu services
 * from the application component. getView looks up each item's recorded meal or menu version for
 * its name and price, then adds the priced options and products into extra totals. Amounts are
 * formatted with the shared AppData currency symbol and symbol position. Any error while building
 * a row is caught and logged, and the row is returned as it stands.
 */
package com.fenmeria.activity.tableorders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.MealHistory;
import com.fenmeria.model.MenuHistory;
import com.fenmeria.model.Order;
import com.fenmeria.services.MealService;
import com.fenmeria.services.MealServiceImpl;
import com.fenmeria.services.MenuService;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TableOrdersDetailAdapter extends BaseAdapter {
    /**
     * Declared as a raw List, but getView casts every element to Order.OrderItem, so any other
     * element type throws inside getView; the catch there logs it.
     */
    public final List orderItemList;
    /**
     * Used to reach the layout inflater for new rows and passed to the error helper when a row
     * fails.
     */
    public final FragmentActivity mContext;
    public static final Logger log = LoggerFactory.getLogger(TableOrdersDetailAdapter.class);
    /**
     * Meal lookups go through this field; both meal branches also cast it to MealServiceImpl for
     * the last-version fallback, so it must hold that implementation.
     */
    public final MealService mealService;
    public final MenuService menuService;


    /**
     * The application component must already exist when the adapter is built: requireNonNull
     * throws NullPointerException otherwise, and no services are assigned.
     */
    public TableOrdersDetailAdapter(FragmentActivity context, List<Order.OrderItem> orderItemList, ArrayList<?> basketItems, ArrayList<?> basketsporsiyonItems) {
        mContext = context;
        this.orderItemList = orderItemList;
        AppComponent component = AppData.mainApplication.component;
        Objects.requireNonNull(component);
        mealService = component.getMealService();
        menuService = component.getMenuService();
        component.getPropertyService();
    }

    @Override
    public int getCount() {
        // The row count follows the list size, so changes to orderItemList show up after the list
        // view re-queries the adapter.
        return orderItemList.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position yields null and id 0, so callers that need the item must read
        // orderItemList directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        View row = convertView;
        try {
            Order.OrderItem item = (Order.OrderItem) orderItemList.get(position);
            // A new row is inflated and its child views are looked up once, then stored in a
            // Holder attached as the view tag; recycled rows skip this lookup.
            if (row == null) {

                row = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragmet_order_detail_adapter_item, null);



                holder = new Holder();
                row.setTag(holder);


                holder.txtOrderMealName = (TextView) row.findViewById(R.id.txtMealName);

                holder.txtMealPrice = (TextView) row.findViewById(R.id.txtMealPrice);

                holder.txtMealSize = (TextView) row.findViewById(R.id.txtMealSize);

                holder.txtTotalPrice = (TextView) row.findViewById(R.id.txtTotalPrice);

                holder.txtPropList = row.findViewById(R.id.txtInfoPropList);
                holder.llExtraPropLine = row.findViewById(R.id.llExtraPropLine);


                holder.txtMealPriceikram = (TextView) row.findViewById(R.id.txtMealPriceikram);
                holder.txtMealSizeikram = (TextView) row.findViewById(R.id.txtMealSizeikram);
                holder.txtTotalPriceikram = (TextView) row.findViewById(R.id.txtTotalPriceikram);
                holder.llikram = (LinearLayout) row.findViewById(R.id.llikram);

                holder.txtMealPricezayi = (TextView) row.findViewById(R.id.txtMealPricezayi);
                holder.txtMealSizezayi = (TextView) row.findViewById(R.id.txtMealSizezayi);
                holder.txtTotalPricezayi = (TextView) row.findViewById(R.id.txtTotalPricezayi);
                holder.llzayi = (LinearLayout) row.findViewById(R.id.llzayi);

            } else {
                // A recycled row must have come from this adapter, because its tag is cast to
                // Holder.
                holder = (Holder) row.getTag();
            }

            // total collects the priced extras for the full quantity, and mealTypePropDeltaPrice
            // collects the same extras scaled to the ikram amount instead.
            double total = 0.0;
            double quantity ;
            double price ;
            String mealName;
            double mealTypePropDeltaPrice = 0.0;
            // type 1 is a single meal, anything else is a menu
            if(item.getType() == 1) {
                // The meal record is found by item id and history id; if that exact version is
                // missing, the latest recorded version for the item id is used instead.
                MealHistory mealHistory = mealService.getMealFromHistory(item.getItemId(),item.getItemHistoryId());

                if(mealHistory == null) {
                    mealHistory = ((MealServiceImpl) mealService).getLastMealFromHistory(item.getItemId());
                }
                holder.llExtraPropLine.setVisibility(View.VISIBLE);

                mealName = mealHistory.getMealName();
                // A positive discount price wins over the regular price; for example, discount 0
                // and price 12.5 give price 12.5.
                price = mealHistory.getDiscountPrice() > 0 ? mealHistory.getDiscountPrice() : mealHistory.getPrice();
                // quantities are stored in thousandths
                quantity = (double) item.getQuantity() / 1000;

                // ikram and ready quantity use the same 1000 scale as quantity, so 1500 becomes
                // 1.5.
                double ikram = (double) item.getIkram() / 1000;
                double readyquantity = (double) item.getReadyQuantity() / 1000;
                // The size text turns green only when the ready quantity equals the ordered
                // quantity. Both come from the same division, so equal stored integers give equal
                // doubles.
                if(readyquantity == quantity ) {
                    holder.txtMealSize.setTextColor(LoginActivity.getStringResources().getColor(R.color.reposgreen));
                }else{
                    holder.txtMealSize.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                    }
                // Each distinct propItemName is printed once as a "*" header, when it first
                // occurs; later options with the same name add only their "->" line.
                List<String> duplicationCheckList = new ArrayList<>();

                if (item.getOrderItemOptionList() != null && item.getOrderItemOptionList().size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    int index = 0;
                    for (Order.OrderItem.OrderItemOption option : item.getOrderItemOptionList()) {
                        String propItemName = option.getPropItemName();
                        if(!duplicationCheckList.contains(propItemName)) {
                            duplicationCheckList.add(propItemName);
                            sb.append("  *").append(propItemName).append("\n");
                        }
                        // The last option ends with a blank line, so the listing closes with an
                        // empty line after it.
                        if(index == item.getOrderItemOptionList().size() - 1) {
                            if(option.getPropPrice() > 0.0) {
                                // Option prices are divided by 100 before use; for example,
                                // propPrice 250 with quantity 2 adds 5.0 to total, and with ikram
                                // 1 adds 2.5 to the delta.
                                total += (((option.getPropPrice() * quantity) / 100) );
                                mealTypePropDeltaPrice += (((option.getPropPrice() * ikram) / 100) );
                                sb.append("   ->").append(option.getPropName())
                                        .append("(")
                                        .append(" ").
                                        append(Util.formatPriceWithCurrencySymbol(option.getPropPrice()/100)).
                                        append(" ").
                                        append(")").append("\n\n");
                            } else {
                                sb.append("   ->").append(option.getPropName()).append("\n\n");
                            }

                        }else {
                            if(option.getPropPrice() > 0.0) {
                                total += (((option.getPropPrice() * quantity) / 100));
                                mealTypePropDeltaPrice += (((option.getPropPrice() * ikram) / 100) );
                                sb.append("   ->").append(option.getPropName())
                                        .append("(")
                                        .append(" ").
                                        append(Util.formatPriceWithCurrencySymbol(option.getPropPrice()/100)).
                                        append(" ").
                                        append(")").append("\n");
                            } else {
                                sb.append("   ->").append(option.getPropName()).append("\n");
                            }

                        }
                        index++;
                    }


                    String s = sb.toString();


                    holder.txtPropList.setText(s);
                }else{
                    // A meal with no options hides the extra line, and its text view keeps
                    // whatever it held before.
                    holder.llExtraPropLine.setVisibility(View.GONE);
                }
            }else {
                // Menus are looked up by item id and history id only; there is no fallback to the
                // latest version here.
                MenuHistory menuHistory = menuService.getMenuFromHistory(item.getItemId(),item.getItemHistoryId());
                holder.llExtraPropLine.setVisibility(View.VISIBLE);
                mealName = menuHistory.getMenuName();
                price = menuHistory.getDiscountPrice() > 0 ? menuHistory.getDiscountPrice() : menuHistory.getPrice();
                quantity = (double) item.getQuantity() / 1000;
                double ikram = (double) item.getIkram() / 1000;
                double readyquantity = (double) item.getReadyQuantity() / 1000;
                if(readyquantity == quantity ) {
                    holder.txtMealSize.setTextColor(LoginActivity.getStringResources().getColor(R.color.reposgreen));
                }else{
                    holder.txtMealSize.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                }

                List<String> duplicationCheckList = new ArrayList<>();

                // The extra line is hidden when both lists are null, and also, through the final
                // else, when the lists are empty.
                if (item.getOrderItemOptionList() == null && item.getOrderItemProductList() == null) {
                    holder.llExtraPropLine.setVisibility(View.GONE);
                } else if ((item.getOrderItemOptionList() != null && item.getOrderItemOptionList().size() > 0) || (item.getOrderItemProductList() != null && item.getOrderItemProductList().size() > 0)) {
                    StringBuilder sb = new StringBuilder();
                    int index = 0;

                    // Products are listed before options, and both loops share one duplicate check
                    // list, so a header already printed for a product is not printed again for an
                    // option.
                    for (Order.OrderItem.OrderItemProduct product : item.getOrderItemProductList() != null ? item.getOrderItemProductList() : new ArrayList<Order.OrderItem.OrderItemProduct>()) {
                        String propItemName = product.getPropItemName();
                        if(!duplicationCheckList.contains(propItemName)) {
                            duplicationCheckList.add(propItemName);
                            sb.append("  *").append(propItemName).append("\n");
                        }
                        // Each product's display name comes from its own meal record, with the
                        // same fallback to the latest version as the single meal branch.
                        MealHistory mealFromHistory = mealService.getMealFromHistory(product.getMealId(),product.getMealHistoryId());

                        if(mealFromHistory == null) {
                            mealFromHistory = ((MealServiceImpl) mealService).getLastMealFromHistory(product.getMealId());
                        }
                        // The last product gets the trailing blank line; its extra price counts
                        // toward the totals only when it is positive.
                        if(index == item.getOrderItemProductList().size() - 1) {
                            if (product.getExtraPrice() > 0) {
                                total += (((product.getExtraPrice() * quantity) / 100) );
                                mealTypePropDeltaPrice += (((product.getExtraPrice() * ikram) / 100));
                                sb.append("     ->").append(mealFromHistory.getMealName())
                                        .append("(")
                                        .append(" ").
                                        append(Util.formatPriceWithCurrencySymbol(product.getExtraPrice()/100)).
                                        append(" ").
                                        append(")").append("\n\n");
                            } else {
                                sb.append("     ->").append(mealFromHistory.getMealName()).append("\n\n");
                            }

                        }else {
                            // For the other products, the extra price is added to both totals
                            // before the sign is checked.
                            total += (((product.getExtraPrice() * quantity) / 100) );
                            mealTypePropDeltaPrice += (((product.getExtraPrice() * ikram) / 100));
                            if(product.getExtraPrice() > 0) {
                                sb.append("     ->").append(mealFromHistory.getMealName())
                                        .append("(")
                                        .append(" ").
                                        append(Util.formatPriceWithCurrencySymbol(product.getExtraPrice()/100)).
                                        append(" ").
                                        append(")").append("\n");
                            } else {
                                sb.append("     ->").append(mealFromHistory.getMealName()).append("\n");
                            }

                        }



                        index++;
                    }

                    // The index is reset so that the blank line check in the option loop counts
                    // options only.
                    index = 0;
                    for (Order.OrderItem.OrderItemOption option : item.getOrderItemOptionList() != null ? item.getOrderItemOptionList() : new ArrayList<Order.OrderItem.OrderItemOption>()) {
                        String propItemName = option.getPropItemName();
                        if(!duplicationCheckList.contains(propItemName)) {
                            duplicationCheckList.add(propItemName);
                            sb.append("  *").append(propItemName).append("\n");
                        }
                        if(index == item.getOrderItemOptionList().size() - 1) {
                            if(option.getPropPrice() > 0) {
                                total += (((option.getPropPrice() * quantity) / 100) );
                                mealTypePropDeltaPrice += (((option.getPropPrice() * ikram) / 100) );
                                sb.append("     ->").append(option.getPropName())
                                        .append("(")
                                        .append(" ").
                                        append(Util.formatPriceWithCurrencySymbol(option.getPropPrice()/100)).
                                        append(" ").
                                        append(")").append("\n\n");
                            } else {
                                sb.append("     ->").append(option.getPropName()).append("\n\n");
                            }

                        }else {
                            if(option.getPropPrice() > 0) {
                                total += (((option.getPropPrice() * quantity) / 100) );
                                mealTypePropDeltaPrice += (((option.getPropPrice() * ikram) / 100) );
                                sb.append("     ->").append(option.getPropName())
                                        .append("(")
                                        .append(" ").
                                        append(Util.formatPriceWithCurrencySymbol(option.getPropPrice()/100)).
                                        append(" ").
                                        append(")").append("\n");
                            } else {
                                sb.append("     ->").append(option.getPropName()).append("\n");
                            }

                        }
                        index++;
                    }

                    String s = sb.toString();


                    holder.txtPropList.setText(s);
                } else {
                    holder.llExtraPropLine.setVisibility(View.GONE);
                }

            }
            // By this point both branches have set mealName, price and quantity.
            holder.txtOrderMealName.setText(mealName);

            // AppData.isSymbolOnLeft decides whether the currency symbol goes before or after each
            // formatted amount.
            if (AppData.isSymbolOnLeft){
            holder.txtMealPrice.setText(AppData.symbollocale+" "+Util.FormatDecimal(price) +" ");
            }else {
                holder.txtMealPrice.setText(Util.FormatDecimal(price) +" "+AppData.symbollocale);
            }
            // The quantity is printed as the raw double, so 2000 stored shows as " x 2.0".
            holder.txtMealSize.setText(" x " + quantity);
            if (AppData.isSymbolOnLeft){
            // The line total is quantity times unit price plus the summed extras; price 10,
            // quantity 2 and total 5 give 25.
            holder.txtTotalPrice.setText( AppData.symbollocale+" "+ Util.FormatDecimal((quantity * price) + total) +" "  );
            } else {
                holder.txtTotalPrice.setText( Util.FormatDecimal((quantity * price) + total) +" "+ AppData.symbollocale  );
            }

            // ikram is computed again here, because the copies in the branches are out of scope.
            double ikram = (double) item.getIkram() / 1000;
            // A zero ikram hides its line; otherwise the line shows a negated amount of ikram
            // times price plus the ikram extras, so ikram 1, price 10 and delta 2.5 show minus
            // 12.5.
            if (ikram==0) {
                holder.llikram.setVisibility(View.GONE);
            }else {
                holder.llikram.setVisibility(View.VISIBLE);
                if (AppData.isSymbolOnLeft){
                    holder.txtMealPriceikram.setText(AppData.symbollocale+" "+Util.FormatDecimal(price) +" ");
                }else {
                    holder.txtMealPriceikram.setText(Util.FormatDecimal(price) +" "+AppData.symbollocale);
                }
                holder.txtMealSizeikram.setText(" x " + ikram);
                if (AppData.isSymbolOnLeft){
                    holder.txtTotalPriceikram.setText("-"+ AppData.symbollocale+" "+ Util.FormatDecimal((ikram * price) + mealTypePropDeltaPrice) +" "  );
                }else {
                    holder.txtTotalPriceikram.setText("-"+ Util.FormatDecimal((ikram * price) + mealTypePropDeltaPrice) +" "+AppData.symbollocale );
                }
            }


            // zayi uses the same 1000 scale, and its line is hidden when it is zero.
            double zayi = (double) item.getZayi() / 1000;
            if (zayi==0) {
                holder.llzayi.setVisibility(View.GONE);
            }else {
                holder.llzayi.setVisibility(View.VISIBLE);
                if (AppData.isSymbolOnLeft){
                    holder.txtMealPricezayi.setText(AppData.symbollocale+" "+Util.FormatDecimal(price) +" ");
                }else {
                    holder.txtMealPricezayi.setText(Util.FormatDecimal(price) +" "+AppData.symbollocale);
                }
                holder.txtMealSizezayi.setText(" x " + zayi);
                // Zayi extras are derived from total as the extras per ordered unit times zayi;
                // total 5, quantity 2 and zayi 1 give 2.5. A zero quantity yields 0 instead of
                // dividing by zero.
                double zayiPropDeltaPrice = quantity == 0 ? 0 : total / quantity * zayi;
                if (AppData.isSymbolOnLeft){
                    holder.txtTotalPricezayi.setText("-"+  AppData.symbollocale+" "+Util.FormatDecimal((zayi * price) + zayiPropDeltaPrice) +" "  );
                }else {
                    holder.txtTotalPricezayi.setText("-"+ Util.FormatDecimal((zayi * price) + zayiPropDeltaPrice) +" "+ AppData.symbollocale );
                }
            }

        } catch (Throwable e) {
            String message = "getView error. " + Util.getErrorAndShowMsg(e, mContext);
            log.error(message);
        }
        // The returned row can be null if the failure happened before a new row was inflated.
        return row;
    }

    /**
     * Caches the child views of one inflated row in three groups: the main line with its option
     * text and container, the ikram line, and the zayi line. Each group has its own container
     * whose visibility getView toggles.
     */
    static class Holder {
        TextView txtOrderMealName;
        TextView txtMealPrice;
        TextView txtMealSize;
        TextView txtTotalPrice;
        TextView txtPropList;
        LinearLayout llExtraPropLine;

        TextView txtMealPriceikram;
        TextView txtMealSizeikram;
        TextView txtTotalPriceikram;
        LinearLayout llikram;

        TextView txtMealPricezayi;
        TextView txtMealSizezayi;
        TextView txtTotalPricezayi;
        LinearLayout llzayi;
    }
}
