/*
 * Binds each cart line of a table order to a row of a partial-payment list, showing name, unit
 * price, chosen content, total quantity, line total and the quantity marked as paid. getView reads
 * each OrderCartItem from the constructor's list but reads and writes the paid quantity in
 * AppData.ORDER_CART_ITEM_LIST_PARTIAL at the same position, so both lists must stay aligned index
 * by index. The plus and minus buttons change that paid quantity, the row text and
 * CalculatePaidModel.PARTIAL_ORDER together, then hand a copy of the shared list to every
 * registered CashPartialObserver.
 */
package com.fenmeria.activity.tableorders;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.quickorder.OrderCartItem;
import com.fenmeria.activity.quickorder.OrderContentDetail;
import com.fenmeria.cashObserver.CashPartialObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Menu;
import com.fenmeria.services.MenuService;
import com.fenmeria.services.PropertyService;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rows are addressed only by position: getItem gives null and getItemId gives 0 for every
 * position.
 */
public final class TableOrdersPartialPaymentAdapter extends BaseAdapter
{
    public static final Logger log = LoggerFactory.getLogger(TableOrdersPartialPaymentAdapter.class);
    /**
     * Used to get the layout inflater for new rows and as the context for toasts.
     */
    public final Context mContext;
    /**
     * Cart lines shown by the adapter, each cast to OrderCartItem when read; the list is kept by
     * reference, not copied, so the caller and the adapter share it.
     */
    public final LinkedList orderCartItems;
    /**
     * Supplies names of meal content items by id; menuService below does the same for menu content
     * items.
     */
    public final PropertyService propertyService;
    public final MenuService menuService;

    /**
     * Takes its services from the application's dependency component; requireNonNull throws
     * NullPointerException if that component is not set, so the adapter can only be built after
     * the application has created it.
     */
    public TableOrdersPartialPaymentAdapter(final Context context, final LinkedList _orderCartItems)
    {
        this.mContext = context;
        this.orderCartItems = _orderCartItems;
        AppComponent component = AppData.mainApplication.component;
        Objects.requireNonNull(component);
        this.propertyService = component.getPropertyService();
        component.getMealService();
        this.menuService = component.getMenuService();
    }

    /**
     * Row count is the size of the constructor's list; a failure reading it, such as a null list,
     * gives zero rows.
     */
    public final int getCount() //แสดงจำนวน
    {
        try
        {
            return orderCartItems.size();
        }
        catch(Throwable ex)
        {
            ex.getStackTrace();
            return 0;
        }
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    /**
     * Fills every field of the row on each call, because a recycled view still carries the
     * previous item's text, paint flags and visibility. Any failure is logged with the position
     * and the view is returned as far as it was bound.
     */
    public final View getView(final int position, View convertView, ViewGroup parent)
    {
        final TableOrdersPartialPaymentAdapter.Holder holder;   //holder
        View view = convertView;
        TextView txttablegroupnumOne;
        TextView details;
        try
        {
            // New rows are inflated without a parent and get a Holder stored as the tag, so later
            // calls for a reused view skip the findViewById lookups.
            if (convertView == null)
            {
                LayoutInflater layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.partial_item, (ViewGroup) null);
                holder = new TableOrdersPartialPaymentAdapter.Holder();
                holder.txtmealName = view.findViewById(R.id.txtmealName);
                holder.txtTotalCount = view.findViewById(R.id.txtTotalCount);
                holder.txtTotalPrice = view.findViewById(R.id.txtTotalPrice);
                holder.txtAmount = view.findViewById(R.id.txtAmount);
                holder.txtTotalPaid = view.findViewById(R.id.txtTotalPaid);
                holder.txtdetaildisc = view.findViewById(R.id.txtdetaildisc);
                holder.imgButtonAdd = view.findViewById(R.id.img_meal_add);
                holder.imgButtonRemove = view.findViewById(R.id.img_meal_remove);
                LinearLayout viewInfo = view.findViewById(R.id.llOrderInfo);
                txttablegroupnumOne = view.findViewById(R.id.txtdetail);
                holder.txtdetail =  txttablegroupnumOne;
                details = view.findViewById(R.id.txtMealInfoDiger);
                holder.txtMealInfoDiger = details;
                LinearLayout primaryTarget = view.findViewById(R.id.primary_target);
                // Starting amount only; it is overwritten further down from the stored paid
                // quantity.
                holder.txtAmount.setText("0");
                view.setTag(holder); //set tag
            }
            else
            {
                holder = (TableOrdersPartialPaymentAdapter.Holder) view.getTag(); //get tag
            }

            OrderCartItem orderCartItem=((OrderCartItem) this.orderCartItems.get(position));

            // Any other type is handled as a Menu in the else branch; the cast there fails for a
            // different object and ends in the catch.
            if (orderCartItem.getOrderProduct().getType()== 1) //  ana yemek
            {
                Meal meal = (Meal) (((OrderCartItem) this.orderCartItems.get(position)).getOrderProduct()).getObject();
                holder.txtmealName.setText(meal.getMealName());

                // A positive unit discount price marks the meal as discounted: txtdetail shows the
                // regular price struck through and txtdetaildisc shows the discount price per unit
                // type.
                if(((OrderCartItem) this.orderCartItems.get(position)).getUnitdiscountPrice()>0.0D)
                {
                    holder.txtdetaildisc.setVisibility(View.VISIBLE);
                    holder.txtdetail.setPaintFlags( holder.txtdetail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    double ikramQuantity=((OrderCartItem) this.orderCartItems.get(position)).getIkramquantity();
                    // The quantity is truncated before the test, so 0.5 gives 0 and its line is
                    // left out, while 1.5 gives 1 and the line then shows the full 1.5 read again
                    // below.
                    int ikramQuantityIntValue=(int)ikramQuantity;
                    if(ikramQuantityIntValue> 0)
                    {
                        double ikramQuantity2=((OrderCartItem) this.orderCartItems.get(position)).getIkramquantity();
                        // The currency symbol goes before the number when isSymbolOnLeft is set
                        // and after it otherwise; every price text in the row follows this rule.
                        if(AppData.isSymbolOnLeft)
                        {
                            holder.txtdetail.setText(AppData.symbollocale+" "+ Util.FormatDecimal(meal.getPrice()));
                            holder.txtdetaildisc.setText(AppData.symbollocale+" "+Util.FormatDecimal( meal.getDiscountPrice())+" / "+meal.getUnitTypeName()+"\n"+
                                    LoginActivity.getStringResources().getString(R.string.selectikram)+ " "+ikramQuantity2);
                        }
                        else
                        {
                            holder.txtdetail.setText(Util.FormatDecimal(meal.getPrice())+" "+AppData.symbollocale);
                            holder.txtdetaildisc.setText(Util.FormatDecimal( meal.getDiscountPrice())+" "+AppData.symbollocale+" / "+meal.getUnitTypeName()+"\n"+
                                    LoginActivity.getStringResources().getString(R.string.selectikram)+ " "+ikramQuantity2);
                        }
                    }
                    else
                    {
                        if(AppData.isSymbolOnLeft)
                        {
                            holder.txtdetail.setText(AppData.symbollocale+" "+ Util.FormatDecimal(meal.getPrice()));
                            holder.txtdetaildisc.setText(AppData.symbollocale+" "+Util.FormatDecimal( meal.getDiscountPrice())+" / "+meal.getUnitTypeName());
                        }
                        else
                        {
                            holder.txtdetail.setText(Util.FormatDecimal(meal.getPrice())+" "+AppData.symbollocale);
                            holder.txtdetaildisc.setText(Util.FormatDecimal( meal.getDiscountPrice())+" "+AppData.symbollocale+" / "+meal.getUnitTypeName());
                        }
                    }
                }
                else
                {
                    // Resetting the flags clears any strike-through a recycled row carried from a
                    // discounted item; the other paint flags are kept.
                    holder.txtdetail.setPaintFlags(holder.txtdetail.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.txtdetaildisc.setVisibility(View.GONE);
                    double ikramQuantity=((OrderCartItem) this.orderCartItems.get(position)).getIkramquantity();
                    int ikramQuantityIntValue=(int)ikramQuantity;
                    // Same truncation test as the discounted branch; here the unit type and the
                    // extra quantity line are appended to txtdetail itself, since txtdetaildisc is
                    // hidden.
                    if(ikramQuantityIntValue> 0)
                    {
                        double ikramQuantity2=((OrderCartItem) this.orderCartItems.get(position)).getIkramquantity();
                        if(AppData.isSymbolOnLeft)
                        {
                            holder.txtdetail.setText(AppData.symbollocale+" "+ Util.FormatDecimal(meal.getPrice())+" / "+meal.getUnitTypeName() + "\n"+ LoginActivity.getStringResources().getString(R.string.selectikram)+" "+ikramQuantity2);
                        }
                        else
                        {
                            holder.txtdetail.setText(Util.FormatDecimal(meal.getPrice())+" "+AppData.symbollocale+" / "+meal.getUnitTypeName() + "\n"+ LoginActivity.getStringResources().getString(R.string.selectikram)+" "+ikramQuantity2);
                        }
                    }
                    else
                    {
                        if(AppData.isSymbolOnLeft)
                        {
                            holder.txtdetail.setText(AppData.symbollocale+" "+ Util.FormatDecimal(meal.getPrice())+" / "+meal.getUnitTypeName());
                        }
                        else
                        {
                            holder.txtdetail.setText(Util.FormatDecimal(meal.getPrice())+" "+AppData.symbollocale+" / "+meal.getUnitTypeName());
                        }
                    }
                }
            }
            else
            {
                // Menus show only their name; the strike-through and detail text are cleared so a
                // recycled meal row leaves nothing behind.
                Menu menu = (Menu) (((OrderCartItem) this.orderCartItems.get(position)).getOrderProduct()).getObject();
                holder.txtmealName.setText(menu.getMenuName());
                holder.txtdetail.setPaintFlags(holder.txtdetail.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.txtdetail.setText("");
                holder.txtdetaildisc.setVisibility(View.GONE);
            }
            // Line total starts as quantity times the discount price when one is set, else times
            // unitPrice; surcharges are added further down. Example: quantity 2, no discount,
            // unitPrice 12.5 gives 25.
            double value = 0.0;
            if (((OrderCartItem) this.orderCartItems.get(position)).getUnitdiscountPrice() > 0.0D) {
                value = ((OrderCartItem) this.orderCartItems.get(position)).getMainquantity() * ((OrderCartItem) this.orderCartItems.get(position)).getUnitdiscountPrice();
            } else {
                value = ((OrderCartItem) this.orderCartItems.get(position)).getMainquantity() * ((OrderCartItem) this.orderCartItems.get(position)).unitPrice;
            }

            // The paid total text is always set to a formatted zero here; it is not derived from
            // the paid quantity.
            if (AppData.isSymbolOnLeft) {
                holder.txtTotalPaid.setText("( " + AppData.symbollocale + " " + Util.FormatDecimal(0.0) + " )");
            } else {
                holder.txtTotalPaid.setText("( " + Util.FormatDecimal(0.0) + " " + AppData.symbollocale + " )");
            }

            double paidProduct;
            // Paid quantity comes from the shared partial list at this position, not from
            // orderCartItems; zero or less shows as "0", otherwise Java's double text such as
            // "2.0".
            if (AppData.ORDER_CART_ITEM_LIST_PARTIAL.get(position).getPaidquantity() <= (double) 0.0F) {
                holder.txtAmount.setText("0");
            } else {
                paidProduct = AppData.ORDER_CART_ITEM_LIST_PARTIAL.get(position).getPaidquantity();
                holder.txtAmount.setText(String.valueOf(paidProduct));
            }

            double mainQuantity = ((OrderCartItem) this.orderCartItems.get(position)).getMainquantity();
            // Quantities with a fractional part show two decimals and whole ones show as an
            // integer: 2.5 gives " / 2.50", 3.0 gives " / 3".
            NumberFormat df = new DecimalFormat("#0.00");
            int mainQuantityIntValue = (int) mainQuantity;
            if (mainQuantity - (double) mainQuantityIntValue > 0.0D) {
                holder.txtTotalCount.setText(" / " + df.format(mainQuantity));
            } else {
                holder.txtTotalCount.setText(" / " + mainQuantityIntValue);
            }

            OrderContentDetail content = ((OrderCartItem) this.orderCartItems.get(position)).getOrderContentDetail();
            // Builds a multi-line summary of the chosen content, one heading per content item
            // followed by its indented entries; a row with no content gets empty text.
            if (content != null && content.getContentItems().size() > 0) {
                StringBuilder txtMealInfoDiger = new StringBuilder();
                Iterator contentIterator = content.getContentItems().iterator();
                while (contentIterator.hasNext()) {
                    OrderContentDetail.ContentItem menuProduct = (OrderContentDetail.ContentItem) contentIterator.next();
                    // The branch follows the cart line's product type, not the content item: meal
                    // content names come from propertyService, menu content names from
                    // menuService.
                    if (orderCartItem.getOrderProduct().getType() == 1) {
                        txtMealInfoDiger.append(this.propertyService.getPropItem(menuProduct.getItemId()).getName());
                        txtMealInfoDiger.append("\n");
                        if (menuProduct.getContentOptions() != null && menuProduct.getContentOptions().size() > 0) {
                            Iterator optionIterator = menuProduct.getContentOptions().iterator();
                            for (int index = 0; optionIterator.hasNext(); ++index) {
                                OrderContentDetail.ContentItem.ContentOptions mealOption = (OrderContentDetail.ContentItem.ContentOptions) optionIterator.next();
                                // The last entry of each list ends with an extra newline, leaving
                                // a blank line before the next content item's heading.
                                if (index == menuProduct.getContentOptions().size() - 1) {
                                    if (mealOption.getPropPrice() > 0.0D) {
                                        // Prices here are stored in hundredths and charged per
                                        // unit, so a propPrice of 150 with quantity 2 adds 1.5 × 2
                                        // = 3; with 25 from above the row total becomes 28.
                                        value += mealOption.getPropPrice() / 100.0D * mainQuantity;
                                        String productExtraPriceStr = Util.formatPriceWithCurrencySymbol(mealOption.getPropPrice() / 100.0D);
                                        txtMealInfoDiger.append("   ->").append(mealOption.getPropName()).append("( ").append(productExtraPriceStr).append(" )").append("\n\n");
                                    } else {
                                        txtMealInfoDiger.append("   ->").append(mealOption.getPropName()).append("\n\n");
                                    }
                                } else if (mealOption.getPropPrice() > 0.0D) {
                                    value += mealOption.getPropPrice() / 100.0D * mainQuantity;
                                    String productExtraPriceStr = Util.formatPriceWithCurrencySymbol(mealOption.getPropPrice() / 100.0D);
                                    txtMealInfoDiger.append("   ->").append(mealOption.getPropName()).append("( ").append(productExtraPriceStr).append(" )").append("\n");
                                } else {
                                    txtMealInfoDiger.append("   ->").append(mealOption.getPropName()).append("\n");
                                }
                            }
                        }
                    } else {
                        txtMealInfoDiger.append(this.menuService.getMenuItem(menuProduct.getItemId()).getName());
                        txtMealInfoDiger.append("\n");
                        // Menu content items list their products first; an extra price above zero
                        // is added to the line total the same way and shown in brackets after the
                        // meal name.
                        if (menuProduct.getContentProducts() != null && menuProduct.getContentProducts().size() > 0) {
                            Iterator productIterator = menuProduct.getContentProducts().iterator();
                            for (int index = 0; productIterator.hasNext(); ++index) {
                                OrderContentDetail.ContentItem.ContentProducts products = (OrderContentDetail.ContentItem.ContentProducts) productIterator.next();
                                if (index == menuProduct.getContentProducts().size() - 1) {
                                    if (products.getExtraPrice() > 0.0D) {
                                        value += products.getExtraPrice() / 100.0D * mainQuantity;
                                        String productExtraPriceStr = Util.formatPriceWithCurrencySymbol(products.getExtraPrice() / 100.0D);
                                        txtMealInfoDiger.append("   ->").append(products.getMeal().getMealName()).append("( ").append(productExtraPriceStr).append(" )").append("\n\n");
                                    } else {
                                        txtMealInfoDiger.append("   ->").append(products.getMeal().getMealName()).append("\n\n");
                                    }
                                } else if (products.getExtraPrice() > 0.0D) {
                                    value += products.getExtraPrice() / 100.0D * mainQuantity;
                                    String productExtraPriceStr = Util.formatPriceWithCurrencySymbol(products.getExtraPrice() / 100.0D);
                                    txtMealInfoDiger.append("   ->").append(products.getMeal().getMealName()).append("( ").append(productExtraPriceStr).append(" )").append("\n");
                                } else {
                                    txtMealInfoDiger.append("   ->").append(products.getMeal().getMealName()).append("\n");
                                }
                            }
                        }
                        // menu items list their chosen options after the products
                        if (menuProduct.getContentOptions() != null && menuProduct.getContentOptions().size() > 0) {
                            Iterator optionIterator = menuProduct.getContentOptions().iterator();
                            for (int index = 0; optionIterator.hasNext(); ++index) {
                                OrderContentDetail.ContentItem.ContentOptions menuOptions = (OrderContentDetail.ContentItem.ContentOptions) optionIterator.next();
                                if (index == menuProduct.getContentOptions().size() - 1) {
                                    if (menuOptions.getPropPrice() > 0.0D) {
                                        value += menuOptions.getPropPrice() / 100.0D * mainQuantity;
                                        String optionPriceStr = Util.formatPriceWithCurrencySymbol(menuOptions.getPropPrice() / 100.0D);
                                        txtMealInfoDiger.append("   ->").append(menuOptions.getPropName()).append("( ").append(optionPriceStr).append(" )").append("\n\n");
                                    } else {
                                        txtMealInfoDiger.append("   ->").append(menuOptions.getPropName()).append("\n\n");
                                    }
                                } else if (menuOptions.getPropPrice() > 0.0D) {
                                    value += menuOptions.getPropPrice() / 100.0D * mainQuantity;
                                    String optionPriceStr = Util.formatPriceWithCurrencySymbol(menuOptions.getPropPrice() / 100.0D);
                                    txtMealInfoDiger.append("   ->").append(menuOptions.getPropName()).append("( ").append(optionPriceStr).append(" )").append("\n");
                                } else {
                                    txtMealInfoDiger.append("   ->").append(menuOptions.getPropName()).append("\n");
                                }
                            }
                        }
                    }
                }
                holder.txtMealInfoDiger.setText(txtMealInfoDiger.toString());
            } else {
                holder.txtMealInfoDiger.setText("");
            }

            // The total includes every positive surcharge added above, formatted on the same
            // symbol side as the other prices.
            if (AppData.isSymbolOnLeft) {
                holder.txtTotalPrice.setText("( " + AppData.symbollocale + " " + Util.FormatDecimal(value) + " )");
            } else {
                holder.txtTotalPrice.setText("( " + Util.FormatDecimal(value) + " " + AppData.symbollocale + " )");
            }

            // Listeners are set on every bind so that a recycled row's buttons act on the current
            // position and holder, not those of its earlier use.
            holder.imgButtonAdd.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Two limits apply: the stored paid quantity must not already reach the line's
                    // quantity, and the displayed amount plus one must not exceed it; either case
                    // shows a toast and changes nothing.
                    if (AppData.ORDER_CART_ITEM_LIST_PARTIAL.get(position).getPaidquantity() >= ((OrderCartItem)TableOrdersPartialPaymentAdapter.this.orderCartItems.get(position)).getMainquantity()) {
                        Toast.makeText(TableOrdersPartialPaymentAdapter.this.mContext, LoginActivity.getStringResources().getString(R.string.faturafaster), Toast.LENGTH_SHORT).show();
                    } else {
                        // The amount is parsed from the text view, which holds "0" or a double
                        // string such as "1.0"; Double.valueOf accepts both forms.
                        double count = Double.valueOf(holder.txtAmount.getText().toString());
                        if ((count + 1.0D) > ((OrderCartItem)TableOrdersPartialPaymentAdapter.this.orderCartItems.get(position)).getMainquantity()) {
                            Toast.makeText(TableOrdersPartialPaymentAdapter.this.mContext, LoginActivity.getStringResources().getString(R.string.faturafaster), Toast.LENGTH_SHORT).show();
                        } else {
                            // Text, stored paid quantity and the PARTIAL_ORDER counter each move
                            // by one before the observers are told, which keeps the three in step.
                            holder.txtAmount.setText(String.valueOf(count + 1.0D));
                            AppData.ORDER_CART_ITEM_LIST_PARTIAL.get(position).setPaidquantity(AppData.ORDER_CART_ITEM_LIST_PARTIAL.get(position).getPaidquantity() + 1.0D);
                            CalculatePaidModel.PARTIAL_ORDER+=1.0D;
                            notifyObservers();
                        }
                    }
                }
            });
            holder.imgButtonRemove.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Going below zero shows a toast and forces the stored paid quantity to zero,
                    // leaving the text and the counter unchanged.
                    double count = Double.valueOf(holder.txtAmount.getText().toString());
                    if ((count - 1.0D) < 0.0D) {
                        Toast.makeText(TableOrdersPartialPaymentAdapter.this.mContext, LoginActivity.getStringResources().getString(R.string.faturaless), Toast.LENGTH_SHORT).show();
                        AppData.ORDER_CART_ITEM_LIST_PARTIAL.get(position).setPaidquantity(0.0D);
                    } else {
                        // From 2.0 this shows "1.0", lowers the stored quantity by one and takes
                        // one off the counter before notifying.
                        holder.txtAmount.setText(String.valueOf(count - 1.0D));
                        AppData.ORDER_CART_ITEM_LIST_PARTIAL.get(position).setPaidquantity(AppData.ORDER_CART_ITEM_LIST_PARTIAL.get(position).getPaidquantity() - 1.0D);
                        CalculatePaidModel.PARTIAL_ORDER -= 1.0D;
                        notifyObservers();
                    }

                }
            });
        }
        catch (Throwable ex)
        {
            log.error("Could not bind row " + position, ex);
        }

        return view;
    }

    // The table screen works out the price of the quantities marked as paid.
    private void notifyObservers() {
        // Each observer receives its own new LinkedList copy, built inside the loop, so changing
        // one copy's structure does not affect what the others get; the items inside are the same
        // objects.
        for (CashPartialObserver observer : AppData.mCashPartialObserver) {
            observer.onDataChanged(new LinkedList<Object>(AppData.ORDER_CART_ITEM_LIST_PARTIAL));
        }
    }

    /**
     * Caches a row's views so a reused row needs no new lookups; one is created only when a row is
     * inflated and travels with the view as its tag.
     */
    static final class Holder {
        TextView txtmealName;
        TextView txtTotalCount;
        TextView txtTotalPrice;
        TextView txtAmount;
        TextView txtTotalPaid;
        TextView txtdetail;
        TextView txtdetaildisc;
        TextView txtMealInfoDiger;
        ImageButton imgButtonAdd;
        ImageButton imgButtonRemove;

        Holder() {
        }
    }
}
