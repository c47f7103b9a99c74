/*
 * Binds each cart line of a partial payment list into a row view showing the item name, its unit
 * price (struck through when a discount applies), the total quantity, a line total that includes
 * priced options and extra products, and the quantity chosen for payment. Names, prices and totals
 * come from the adapter's own copy of the cart list. Paid quantities, and the add and remove
 * buttons, read and write the static list ORDER_CART_ITEM_LIST_PARTIAL at the same position, so
 * the two lists are used index by index. The property and menu services supply names for the
 * content breakdown. Option and extra product prices are stored in hundredths and divided by 100
 * before they are shown or added.
 */
package com.fenmeria.activity.quickorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Menu;
import com.fenmeria.model.PropertyItem;
import com.fenmeria.services.MenuService;
import com.fenmeria.services.PropertyService;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.text.DecimalFormat;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.fenmeria.activity.LoginActivity.getStringResources;
import static com.fenmeria.model.AppData.ORDER_CART_ITEM_LIST_PARTIAL;
import static com.fenmeria.model.AppData.isSymbolOnLeft;
import static com.fenmeria.model.AppData.symbollocale;

/**
 * List adapter for the partial payment screen, one row per order cart item, reusing row views
 * through the Holder pattern.
 */
public final class PartialPaymentAdapter extends BaseAdapter {

    public static final Logger log = LoggerFactory.getLogger(PartialPaymentAdapter.class);
    public final Context mContext;
    /**
     * Filled once in the constructor by addAll, which copies element references. Later adds or
     * removes on the caller's list are not seen here, but changes made to the shared item objects
     * are.
     */
    public final LinkedList<OrderCartItem> orderCartItems = new LinkedList<>();
    public final MenuService menuService;
    public final PropertyService propertyService;
    /**
     * Takes the inflation context and the cart lines to show, then pulls the property and menu
     * services from the application component that getView uses to resolve content item names.
     */
    public PartialPaymentAdapter(
             Context pContext,
             LinkedList<OrderCartItem> orderCartItemsMutual
            ) {

        this.mContext = pContext;

        this.orderCartItems.addAll(orderCartItemsMutual);
        // The component comes from the static application object. The assert only acts when Java
        // assertions are enabled; otherwise a null component fails on the next line with a
        // NullPointerException.
        AppComponent component = AppData.mainApplication.component;
        assert component != null;
        propertyService = component.getPropertyService();
        component.getMealService();
        menuService=component.getMenuService();
    }

    /**
     * The row count is the size of the copied list. Any throwable is swallowed and the list then
     * shows zero rows.
     */
    @Override
    public int getCount() {
        try {

            return orderCartItems.size();
        } catch (Throwable t) {
            t.getStackTrace();

        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Builds or recycles a row, fills every field from the cart line at this position, and sets
     * fresh add and remove click handlers. All work sits in one try block, so a failure anywhere
     * leaves the row partly bound and only logs the error.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;
        try {
            // Inflating with a null parent means the root's layout params are not resolved against
            // the list, which is why InflateParams is suppressed.
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.partial_item, null);

                holder = new Holder();
                holder.txtmealName = (TextView) convertView.findViewById(R.id.txtmealName);
                holder.txtTotalCount = (TextView) convertView.findViewById(R.id.txtTotalCount);
                holder.txtTotalPrice = (TextView) convertView.findViewById(R.id.txtTotalPrice);
                holder.txtAmount = (TextView) convertView.findViewById(R.id.txtAmount);
                holder.txtdetaildisc = (TextView) convertView.findViewById(R.id.txtdetaildisc);
                holder.txtTotalPaid = (TextView) convertView.findViewById(R.id.txtTotalPaid);
                holder.imgButtonAdd = (ImageButton) convertView.findViewById(R.id.img_meal_add);
                holder.imgButtonRemove = (ImageButton) convertView.findViewById(R.id.img_meal_remove);
                LinearLayout llOrderInfo = (LinearLayout) convertView.findViewById(R.id.llOrderInfo);


                holder.txtdetail = (TextView) convertView.findViewById(R.id.txtdetail);
                holder.txtMealInfoDiger = (TextView) convertView.findViewById(R.id.txtMealInfoDiger);

                LinearLayout primaryTarget = (LinearLayout) convertView.findViewById(R.id.primary_target);
                // Storing the holder as the tag lets a recycled view skip the findViewById lookups
                // on later binds.
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Starts at zero, is set to quantity times unit price below, and grows as each priced
            // option or extra product is added.
            double TotalPrice = 0;
            assert orderCartItems.get(position) != null;
            // type 1 holds a Meal, any other type a Menu
            if (orderCartItems.get(position).getOrderProduct().getType() == 1) {
                Meal meal = (Meal) orderCartItems.get(position).getOrderProduct().getObject();
                assert meal != null;
                holder.txtmealName.setText(meal.getMealName());

                // A positive unit discount price selects the discounted display: the regular price
                // is struck through in txtdetail and the discount price per unit type goes into
                // txtdetaildisc.
                if (orderCartItems.get(position).getUnitdiscountPrice() > 0) {
                    holder.txtdetaildisc.setVisibility(View.VISIBLE);
                    // OR-ing the flag keeps the view's other paint flags intact.
                    holder.txtdetail.setPaintFlags(holder.txtdetail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    // A positive ikram quantity adds a second line holding the localized label and
                    // that count under the price text.
                    if (orderCartItems.get(position).getIkramquantity() > 0) {
                        // isSymbolOnLeft only decides where the currency symbol goes: before the
                        // price with a space, or after it.
                        if (isSymbolOnLeft) {
                            holder.txtdetail.setText(symbollocale + " " + meal.getPrice());
                            holder.txtdetaildisc.setText(symbollocale + " " + meal.getDiscountPrice() + " / " + meal.getUnitTypeName() + "\n" + getStringResources().getString(R.string.selectikram) + " " + orderCartItems.get(position).getIkramquantity());
                        } else {
                            holder.txtdetail.setText(meal.getPrice() + " " + symbollocale);
                            holder.txtdetaildisc.setText(meal.getDiscountPrice() + " " + symbollocale + " / " + meal.getUnitTypeName() + "\n" + getStringResources().getString(R.string.selectikram) + " " + orderCartItems.get(position).getIkramquantity());
                        }
                    } else {
                        if (isSymbolOnLeft) {
                            holder.txtdetail.setText(symbollocale + " " + meal.getPrice());
                            holder.txtdetaildisc.setText(symbollocale + " " + meal.getDiscountPrice() + " / " + meal.getUnitTypeName());

                        } else {
                            holder.txtdetail.setText(meal.getPrice() + " " + symbollocale);
                            holder.txtdetaildisc.setText(meal.getDiscountPrice() + " " + symbollocale + " / " + meal.getUnitTypeName());

                        }
                    }

                } else {
                    // Clearing the strike-through flag removes any strike-through left from a discounted
                    // line when this row view is recycled.
                    holder.txtdetail.setPaintFlags(holder.txtdetail.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    // GONE hides the discount text and also frees its space in the row.
                    holder.txtdetaildisc.setVisibility(View.GONE);

                    // Without a discount, txtdetail alone carries the price, unit type and
                    // optional ikram line.
                    if (orderCartItems.get(position).getIkramquantity() > 0) {
                        if (isSymbolOnLeft) {
                            holder.txtdetail.setText(symbollocale + " " + meal.getPrice() + " / " + meal.getUnitTypeName() + "\n" + getStringResources().getString(R.string.selectikram) + " " + orderCartItems.get(position).getIkramquantity());
                        } else {
                            holder.txtdetail.setText(meal.getPrice() + " " + symbollocale + " / " + meal.getUnitTypeName() + "\n" + getStringResources().getString(R.string.selectikram) + " " + orderCartItems.get(position).getIkramquantity());
                        }
                    } else {
                        if (isSymbolOnLeft) {
                            holder.txtdetail.setText(symbollocale + " " + meal.getPrice() + " / " + meal.getUnitTypeName());

                        } else {
                            holder.txtdetail.setText(meal.getPrice() + " " + symbollocale + " / " + meal.getUnitTypeName());

                        }
                    }
                }
            } else {
                // Menu rows show no unit price, so both price texts and the strike-through are
                // cleared so that a recycled view does not keep values from a meal row.
                Menu menu = (Menu) orderCartItems.get(position).getOrderProduct().getObject();
                assert menu != null;
                holder.txtmealName.setText(menu.getMenuName());
                holder.txtdetail.setPaintFlags(holder.txtdetail.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.txtdetail.setText("");
                holder.txtdetaildisc.setText("");
                holder.txtdetaildisc.setVisibility(View.GONE);
            }

            // Base line total is main quantity times the discounted unit price when one exists,
            // else the regular unit price. For example, 2.5 units at a discount price of 4 gives
            // 10.0.
            if (orderCartItems.get(position).getUnitdiscountPrice() > 0) {
                TotalPrice = (orderCartItems.get(position).getMainquantity() * orderCartItems.get(position).getUnitdiscountPrice());
            } else {
                TotalPrice = (orderCartItems.get(position).getMainquantity() * orderCartItems.get(position).getUnitPrice());
            }



            // The paid total text is reset to a formatted zero on every bind. Only the button
            // handlers below write a nonzero paid amount into it.
            if (isSymbolOnLeft) {
                holder.txtTotalPaid.setText("( " + symbollocale + " " + Util.FormatDecimal(0) + " )");
            } else {
                holder.txtTotalPaid.setText("( " + Util.FormatDecimal(0) + " " + symbollocale + " )");
            }
            // The paid quantity is read from the shared partial list, not from the copied list.
            // String.valueOf on a double renders 2 as "2.0".
            if ( (ORDER_CART_ITEM_LIST_PARTIAL.get(position).getPaidquantity()) <= 0) {
                holder.txtAmount.setText("0");
            } else {
                double tot = (ORDER_CART_ITEM_LIST_PARTIAL.get(position).getPaidquantity());
                holder.txtAmount.setText(String.valueOf(tot));

            }

            // Whole quantities are shown without decimals and fractional ones with two. For
            // example 3.0 gives " / 3" and 1.5 gives " / 1.50", because the int cast drops the
            // fraction and a nonzero remainder selects the decimal format.
            double totalCount = orderCartItems.get(position).getMainquantity();

            DecimalFormat decimalFormat = new DecimalFormat("#0.00");

            int fintotalCount = (int) totalCount;

            if ((totalCount - fintotalCount) > 0) {
                holder.txtTotalCount.setText(" / " + decimalFormat.format(totalCount));
            } else {
                holder.txtTotalCount.setText(" / " + fintotalCount);
            }


            // Cleared first so that a recycled row with no content detail does not keep a previous
            // row's breakdown.
            holder.txtMealInfoDiger.setText("");
            // Null content detail or an empty item list leaves the breakdown empty and adds
            // nothing to the total.
            if (orderCartItems.get(position).getOrderContentDetail() != null) {
                if (orderCartItems.get(position).getOrderContentDetail().getContentItems().size() > 0) {
                    StringBuilder mealInfo = new StringBuilder();

                    for (OrderContentDetail.ContentItem contentItem : orderCartItems.get(position).getOrderContentDetail().getContentItems()
                    ) {
                        // For meal lines each content item is a property whose name comes from the
                        // property service, followed by its chosen options.
                        if (orderCartItems.get(position).getOrderProduct().getType() == 1) {
                            PropertyItem propertyItem = propertyService.getPropItem(contentItem.getItemId());
                            assert propertyItem != null;
                            mealInfo.append(propertyItem.getName()).append("\n");
                            if (contentItem.getContentOptions() != null) {
                                if (contentItem.getContentOptions().size() > 0) {
                                    int counterSize = 0;
                                    for (OrderContentDetail.ContentItem.ContentOptions option : contentItem.getContentOptions()
                                    ) {

                                        // The last option of an item ends with a blank line so
                                        // that groups are visually separated. The other options
                                        // end with a single newline.
                                        if (counterSize == contentItem.getContentOptions().size() - 1) {

                                            if (option.getPropPrice() >0) {
                                                // Option prices are in hundredths and scale with the
                                                // main quantity. A price of 250 on a quantity of 2
                                                // adds 2.5 × 2 = 5.0 to the line total.
                                                TotalPrice = TotalPrice + ((option.getPropPrice() / 100d) * orderCartItems.get(position).getMainquantity());
                                                String priceForDisplay = Util.formatPriceWithCurrencySymbol(option.getPropPrice() / 100d);
                                                mealInfo.append("   ->").append(option.getPropName()).append("( ").append(priceForDisplay).append(" )").append("\n\n");
                                            } else {
                                                mealInfo.append("   ->").append(option.getPropName()).append("\n\n");
                                            }
                                        } else {
                                            if (option.getPropPrice() > 0) {
                                                TotalPrice = TotalPrice + ((option.getPropPrice() / 100d) * orderCartItems.get(position).getMainquantity());
                                                String priceForDisplay = Util.formatPriceWithCurrencySymbol(option.getPropPrice() / 100d);
                                                mealInfo.append("   ->").append(option.getPropName()).append("( ").append(priceForDisplay).append(" )").append("\n");
                                            } else {
                                                mealInfo.append("   ->").append(option.getPropName()).append("\n");
                                            }

                                        }
                                        counterSize++;
                                    }
                                }
                            }
                        } else {
                            // For menu lines the content item name comes from the menu service.
                            // Its selected products are listed first, then its options, each with
                            // the same last-entry blank line rule.
                            mealInfo.append(menuService.getMenuItem(contentItem.getItemId()).getName()).append("\n");

                            if (contentItem.getContentProducts() != null) {
                                if (contentItem.getContentProducts().size() > 0) {


                                    int counterSize = 0;
                                    for (OrderContentDetail.ContentItem.ContentProducts contentProduct : contentItem.getContentProducts()
                                    ) {

                                        if (counterSize == contentItem.getContentProducts().size() - 1) {

                                            if (contentProduct.getExtraPrice() > 0) {
                                                // Extra product prices are also in hundredths and
                                                // multiplied by the main quantity. For example 150
                                                // on a quantity of 3 adds 4.5.
                                                TotalPrice = TotalPrice + ((contentProduct.getExtraPrice() / 100d) * orderCartItems.get(position).getMainquantity());
                                                String extaPriceForDisplay = Util.formatPriceWithCurrencySymbol(contentProduct.getExtraPrice() / 100d);
                                                mealInfo.append("   ->").append(contentProduct.getMeal().getMealName()).append("( ").append(extaPriceForDisplay).append(" )").append("\n\n");
                                            } else {
                                                mealInfo.append("   ->").append(contentProduct.getMeal().getMealName()).append("\n\n");
                                            }
                                        } else {
                                            if (contentProduct.getExtraPrice() > 0) {
                                                TotalPrice = TotalPrice + ((contentProduct.getExtraPrice() / 100d) * orderCartItems.get(position).getMainquantity());
                                                String extaPriceForDisplay = Util.formatPriceWithCurrencySymbol(contentProduct.getExtraPrice() / 100d);
                                                mealInfo.append("   ->").append(contentProduct.getMeal().getMealName()).append("( ").append(extaPriceForDisplay).append(" )").append("\n");
                                            } else {
                                                mealInfo.append("   ->").append(contentProduct.getMeal().getMealName()).append("\n");
                                            }

                                        }
                                        counterSize++;
                                    }

                                }
                            }
                            // Menu content items can carry options as well as products; their
                            // prices are added to the line total in the same way as meal options.
                            if (contentItem.getContentOptions() != null) {
                                if (contentItem.getContentOptions().size() > 0) {
                                    int counterSize = 0;
                                    for (OrderContentDetail.ContentItem.ContentOptions option : contentItem.getContentOptions()
                                    ) {
                                        if (counterSize == contentItem.getContentOptions().size() - 1) {
                                            if (option.getPropPrice() > 0) {
                                                TotalPrice = TotalPrice + ((option.getPropPrice() / 100d) * orderCartItems.get(position).getMainquantity());

                                                String propPriceForDisplay = Util.formatPriceWithCurrencySymbol(option.getPropPrice() / 100d);
                                                mealInfo.append("   ->").append(option.getPropName()).append("( ").append(propPriceForDisplay).append(" )").append("\n\n");
                                            } else {
                                                mealInfo.append("   ->").append(option.getPropName()).append("\n\n");
                                            }
                                        } else {
                                            if (option.getPropPrice() > 0) {
                                                TotalPrice = TotalPrice + ((option.getPropPrice() / 100d) * orderCartItems.get(position).getMainquantity());

                                                String propPriceForDisplay = Util.formatPriceWithCurrencySymbol(option.getPropPrice() / 100d);
                                                mealInfo.append("   ->").append(option.getPropName()).append("( ").append(propPriceForDisplay).append(" )").append("\n");
                                            } else {
                                                mealInfo.append("   ->").append(option.getPropName()).append("\n");
                                            }

                                        }
                                        counterSize++;
                                    }

                                }
                            }

                        }

                    }

                    // Set only when at least one content item exists, which is why the text is
                    // cleared before the checks.
                    holder.txtMealInfoDiger.setText(mealInfo.toString());
                }
            }

            // The final line total, base price plus every priced option and extra product, is
            // formatted next to the currency symbol.
            if (isSymbolOnLeft) {
                holder.txtTotalPrice.setText("( " + symbollocale + " " + Util.FormatDecimal(TotalPrice) + " )");
            } else {
                holder.txtTotalPrice.setText("( " + Util.FormatDecimal(TotalPrice) + " " + symbollocale + " )");

            }

            // A new handler is set on every bind. It captures this position and holder, so a
            // recycled view always acts on the row it was last bound to. Each click raises the
            // paid quantity by one back step of the meal or menu.
            holder.imgButtonAdd.setOnClickListener(v -> {

                double paidcountpartial = ORDER_CART_ITEM_LIST_PARTIAL.get(position).getPaidquantity();

                double totalopartial = (ORDER_CART_ITEM_LIST_PARTIAL.get(position).getMainquantity());

                assert ORDER_CART_ITEM_LIST_PARTIAL.get(position).getOrderProduct() != null;
                if (ORDER_CART_ITEM_LIST_PARTIAL.get(position).getOrderProduct().getType() == 1) {
                    final Meal meal = (Meal) ORDER_CART_ITEM_LIST_PARTIAL.get(position).getOrderProduct().getObject();

                    // tot is the paid quantity after one more step. The step is applied only while
                    // tot does not exceed the main quantity: with a main quantity of 3, paid 2.5
                    // and a step of 0.5, the click reaches 3.0, and a further click is ignored.
                    double tot= (ORDER_CART_ITEM_LIST_PARTIAL.get(position).getPaidquantity() + (meal.getBackStep()));

                    if (tot <= totalopartial) {

                        if (holder.txtAmount.getText().toString() == "0") {
                            holder.txtAmount.setText(String.valueOf(meal.getBackStep()));
                        } else {

                            // The amount text shows the paid quantity read before the click plus
                            // one step.
                            double pcount=paidcountpartial + (meal.getBackStep());
                            holder.txtAmount.setText(String.valueOf(pcount));
                        }
                        if (holder.txtAmount.getText().toString() != "") {
                            // The new paid quantity is written back to the shared list, where
                            // getView and the remove handler read it.
                            double paidcount = ORDER_CART_ITEM_LIST_PARTIAL.get(position).getPaidquantity() + (meal.getBackStep());

                            ORDER_CART_ITEM_LIST_PARTIAL.get(position).setPaidquantity(paidcount);

                            // The paid total is the new paid quantity times the unit discount
                            // price. For example, paid 1.5 at 4 gives 6.0.
                            double totalPaidBackStepAdd = ((paidcountpartial + (meal.getBackStep())) * ORDER_CART_ITEM_LIST_PARTIAL.get(position).getUnitdiscountPrice());

                            if (isSymbolOnLeft) {
                                holder.txtTotalPaid.setText("( " + symbollocale + " " + Util.FormatDecimal(totalPaidBackStepAdd) + " )");
                            } else {
                                holder.txtTotalPaid.setText("( " + Util.FormatDecimal(totalPaidBackStepAdd) + " " + symbollocale + " )");
                            }

                        }
                    }


                } else {
                    // Same flow for menu lines, using the menu's back step instead of the meal's.
                    final Menu menu = (Menu) ORDER_CART_ITEM_LIST_PARTIAL.get(position).getOrderProduct().getObject();
                    assert menu != null;

                    double tot= (ORDER_CART_ITEM_LIST_PARTIAL.get(position).getPaidquantity() + (menu.getBackStep()));
                    if (tot <= totalopartial) {

                        if (holder.txtAmount.getText().toString() == "0") {
                            holder.txtAmount.setText(String.valueOf(menu.getBackStep()));
                        } else {

                            double pcount = paidcountpartial + (menu.getBackStep());
                            holder.txtAmount.setText(String.valueOf(pcount));

                        }
                        if (!holder.txtAmount.getText().toString().equals("")) {
                            double paidcount = ORDER_CART_ITEM_LIST_PARTIAL.get(position).getPaidquantity() + (menu.getBackStep());

                            ORDER_CART_ITEM_LIST_PARTIAL.get(position).setPaidquantity(paidcount);

                            // As in the meal branch, the shown paid total uses the quantity read
                            // before the click plus the step, times the unit discount price.
                            double totalPaidBackStepAdd = ((paidcountpartial + (menu.getBackStep())) * ORDER_CART_ITEM_LIST_PARTIAL.get(position).getUnitdiscountPrice());


                            if (isSymbolOnLeft) {
                                holder.txtTotalPaid.setText("( " + symbollocale + " " + Util.FormatDecimal(totalPaidBackStepAdd) + " )");
                            } else {
                                holder.txtTotalPaid.setText("( " + Util.FormatDecimal(totalPaidBackStepAdd) + " " + symbollocale + " )");
                            }

                        }
                    }


                }
            });
            // Each click lowers the paid quantity by one back step, as long as the amount text is
            // not "0". The stored value, the paid total and the amount text are updated together.
            holder.imgButtonRemove.setOnClickListener(v -> {

                // Read before the subtraction so that the paid total below is computed from the
                // value held when the click started.
                double paidcountmine = ORDER_CART_ITEM_LIST_PARTIAL.get(position).getPaidquantity();

                assert ORDER_CART_ITEM_LIST_PARTIAL.get(position).getOrderProduct() != null;
                if (ORDER_CART_ITEM_LIST_PARTIAL.get(position).getOrderProduct().getType() == 1) {
                    final Meal meal = (Meal) ORDER_CART_ITEM_LIST_PARTIAL.get(position).getOrderProduct().getObject();

                    if (!holder.txtAmount.getText().toString().equals("0")) {
                        // The shared list's paid quantity loses one step of the meal's back step
                        // size.
                        double paidcount = ORDER_CART_ITEM_LIST_PARTIAL.get(position).getPaidquantity() - (meal.getBackStep());
                        ORDER_CART_ITEM_LIST_PARTIAL.get(position).setPaidquantity(paidcount);

                        double pcount = paidcountmine - (meal.getBackStep());

                        // Paid total after removal. For example, paid 2.0 with a step of 0.5 and a
                        // unit discount price of 4 gives 1.5 × 4 = 6.0.
                        double totalPaidBackStepRemove = (pcount * ORDER_CART_ITEM_LIST_PARTIAL.get(position).getUnitdiscountPrice());

                        if (isSymbolOnLeft) {
                            holder.txtTotalPaid.setText("( " + symbollocale + " " + Util.FormatDecimal(totalPaidBackStepRemove) + " )");
                        } else {
                            holder.txtTotalPaid.setText("( " + Util.FormatDecimal(totalPaidBackStepRemove) + " " + symbollocale + " )");
                        }
                        // An amount text that parses to exactly 1 is reset to "0". Otherwise the
                        // step is subtracted from the parsed text: "2.5" with a step of 0.5
                        // becomes "2.0".
                        if (Double.parseDouble(holder.txtAmount.getText().toString()) == 1) {


                            holder.txtAmount.setText("0");
                        } else {
                            double totamount = Double.parseDouble(holder.txtAmount.getText().toString()) - (meal.getBackStep());

                            holder.txtAmount.setText(String.valueOf(totamount));
                        }


                    }

                } else {
                    // Same removal flow for menu lines, using the menu's back step.
                    final Menu menu = (Menu) ORDER_CART_ITEM_LIST_PARTIAL.get(position).getOrderProduct().getObject();
                    assert menu != null;
                    if (!holder.txtAmount.getText().toString().equals("0")) {
                        double paidcount = ORDER_CART_ITEM_LIST_PARTIAL.get(position).getPaidquantity() - (menu.getBackStep());
                        ORDER_CART_ITEM_LIST_PARTIAL.get(position).setPaidquantity(paidcount);

                        double pcount = paidcountmine - (menu.getBackStep());

                        // The paid total is again computed from the pre-click paid quantity minus
                        // one step, times the unit discount price.
                        double totalPaidBackStepRemove = (pcount * ORDER_CART_ITEM_LIST_PARTIAL.get(position).getUnitdiscountPrice());

                        if (isSymbolOnLeft) {
                            holder.txtTotalPaid.setText("( " + symbollocale + " " + Util.FormatDecimal(totalPaidBackStepRemove) + " )");
                        } else {
                            holder.txtTotalPaid.setText("( " + Util.FormatDecimal(totalPaidBackStepRemove) + " " + symbollocale + " )");
                        }
                        // The amount text is parsed back to a double here, so it must still hold a
                        // number written by this adapter.
                        if (Double.parseDouble(holder.txtAmount.getText().toString()) == 1) {


                            holder.txtAmount.setText("0");
                        } else {
                            double totamount = Double.parseDouble(holder.txtAmount.getText().toString()) - (menu.getBackStep()); // each step
                            holder.txtAmount.setText(String.valueOf(totamount));
                        }
                    }

                }


            });


        } catch (Throwable t) {
            // Failures from binding or listener setup are logged with the row position and not
            // rethrown, so the list keeps drawing the other rows.
            log.error("Could not bind row " + position, t);

        }

        // Returns the bound or recycled view. It is null only if inflation itself threw before
        // convertView was assigned.
        return convertView;
    }

    /**
     * Caches the row's child views so that recycled rows skip repeated findViewById calls. It is
     * attached to the row view through setTag.
     */
    static class Holder {
        TextView txtmealName;
        TextView txtTotalCount;
        TextView txtTotalPrice;
        TextView txtdetail;
        TextView txtdetaildisc;
        TextView txtAmount;
        TextView txtTotalPaid;

        ImageButton imgButtonAdd;
        ImageButton imgButtonRemove;

        TextView txtMealInfoDiger;

    }
}
