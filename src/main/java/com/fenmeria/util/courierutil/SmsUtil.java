/*
 * Builds the courier notification for one order and hands it to a delivery channel. sendSMSCourier
 * first pulls its services through inject(), then checks the courier's phone, the signed-in user,
 * the order, the pocket order and its customer and address histories, and returns silently if any
 * is missing. It renders the item lines (only when the order-content setting is on), the payment
 * types, the total line and a courier page URL, and reads customer and restaurant details.
 * DynamicLinkUtil then shortens the URL, and the listener chosen by the selected SMS option
 * assembles and sends the final text when the short link arrives. SmsUtilResultListener later
 * reads settingsService back through this object.
 */
package com.fenmeria.util.courierutil;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealHistory;
import com.fenmeria.model.MenuHistory;
import com.fenmeria.model.Order;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.model.ReposException;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.model.User;
import com.fenmeria.services.MealService;
import com.fenmeria.services.MenuService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.PocketOrderServiceImpl;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.DynamicLinkUtil;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state beyond the service references, so one instance can be reused for several orders;
 * each call to sendSMSCourier re-injects them.
 */
final public class SmsUtil {
  public static final Logger log = LoggerFactory.getLogger(SmsUtil.class);
  /**
   * The service fields stay null until inject() runs. They are public because
   * SmsUtilResultListener casts its owner back to SmsUtil and calls settingsService on it after
   * the short link arrives.
   */
  public OrderService orderService;
  public PocketOrderServiceImpl pocketOrderService;
  public MealService mealService;
  public MenuService menuService;
  public RestaurantDataService restaurantDataService;
  public SettingsService settingsService;

  public SmsUtil() {
  }

  /**
   * Reads each service from the application component held in AppData. It must run before any
   * service field is used, which is why sendSMSCourier calls it as its first step. A second call
   * simply re-reads every reference.
   */
  public void inject() {
    orderService = AppData.mainApplication.component.getOrderService();
    pocketOrderService = AppData.mainApplication.component.getPocketOrderService();
    mealService = AppData.mainApplication.component.getMealService();
    menuService = AppData.mainApplication.component.getMenuService();
    restaurantDataService=AppData.mainApplication.component.getRestaurantDataService();
    settingsService=AppData.mainApplication.component.getSettingsService();
  }

  /**
   * selectedUser is the courier who receives the message. Their phone must be non-null and
   * non-empty, and a user must be signed in to the auth service, or nothing happens at all.
   * orderId must resolve to both an order and a pocket order that carry customer and address
   * histories. The method returns nothing: the text is delivered later from the short-link
   * callback. A ReposException from any lookup is only printed.
   */
  public void sendSMSCourier(final FragmentActivity activity, final User selectedUser, final long orderId) {
    inject();
    FirebaseAuth mAuth = FirebaseAuth.getInstance();
    String userPhone = selectedUser.getPhone();
    if (userPhone != null) {
      if (!userPhone.equals("")) {
        if (mAuth.getCurrentUser() != null) {
          try {
            // Both lookups run before either result is null-checked. A missing order or pocket
            // order therefore ends the method quietly rather than raising an error.
            Order order = orderService.getOrder(orderId);
            PocketOrder pocketOrder = pocketOrderService.getPocketOrderFromOrderId(orderId);
            if (order != null) {
              if (pocketOrder != null) {
                if (pocketOrder.getCustomerHistory() != null) {
                  if (pocketOrder.getCustomerAddressHistory() != null) {

                    // The items are fetched even when the order-content setting is off, because
                    // orderItemList.size() is still needed for the item count in the total line.
                    ArrayList<Order.OrderItem> orderItemList = orderService.getOrderItemListByOrderId(orderId);
                    final StringBuilder orderItems = new StringBuilder();
                    // Item lines are rendered only under this setting. Otherwise orderItems stays
                    // empty, and the listeners also leave it out of the message when they read the
                    // same flag.
                    if (AppData.useOrderContentCourierSMS) {
                      orderItems.append(LoginActivity.getStringResources().getString(R.string.pocketOrderdetail)).append(":").append("\n");
                      for (Order.OrderItem orderItem : orderItemList) {
                        ArrayList<String> optionitemnames = new ArrayList<>();

                        // Type 1 items are named and priced from meal history. Every other type
                        // goes down the menu path.
                        if (orderItem.getType() == 1) {
                          // The history record is found by both the item id and the history id
                          // stored on the order item.
                          MealHistory mealHistory = mealService.getMealFromHistory(orderItem.getItemId(), orderItem.getItemHistoryId());
                          String mealName = mealHistory.getMealName();
                          double mealPrice;
                          // A positive discount price replaces the regular price. For example,
                          // price 50 with discount 40 gives 40, and discount 0 gives 50.
                          if (mealHistory.getDiscountPrice() > 0) {
                            mealPrice = mealHistory.getDiscountPrice();
                          } else {
                            mealPrice = mealHistory.getPrice();
                          }
                          // Quantities are stored in thousandths, so 1500 becomes 1.5 and 2000
                          // becomes 2.0.
                          double quantity = orderItem.getQuantity() / 1000.0;
                          // A whole quantity is shown without decimals: 2000 gives "2", 1500 gives "1.5".
                          String quantityText = orderItem.getQuantity() % 1000 == 0 ? String.valueOf(orderItem.getQuantity() / 1000) : String.valueOf(quantity);
                          StringBuilder stringBuilder = new StringBuilder();

                          // Declared final and assigned exactly once on each of the three paths
                          // below: non-empty list, empty list, or null list.
                          final double optionspriciesTotal;
                          if (orderItem.getOrderItemOptionList() != null) {
                            if (orderItem.getOrderItemOptionList().size() > 0) {
                              double optionspricies = 0;
                              int optionlistcount = 0;
                              for (Order.OrderItem.OrderItemOption orderItemOption : orderItem.getOrderItemOptionList()) {
                                String optionname = orderItemOption.getPropItemName();
                                // A "  *" heading is written only the first time a propItemName is
                                // seen in this item. Later options with the same name add their
                                // "->" line without repeating the heading.
                                if (!optionitemnames.contains(optionname)) {
                                  optionitemnames.add(optionname);
                                  stringBuilder.append("  *").append(optionname).append("\n");
                                }

                                // The last option ends with a blank line, which separates this
                                // item's option block from the next item line.
                                if (optionlistcount == orderItem.getOrderItemOptionList().size() - 1) {
                                  if (orderItemOption.getPropPrice() > 0) {
                                    // The option price is divided by 100 and then scaled by the
                                    // item quantity. For example, propPrice 300 with quantity 2000
                                    // (2.0) adds 300 / 100 * 2.0 = 6 to the item total.
                                    optionspricies += (orderItemOption.getPropPrice()) / 100 * quantity;
                                    stringBuilder.append("   ->").append(orderItemOption.getPropName()).append("( ").append(Util.formatPriceWithCurrencySymbol(orderItemOption.getPropPrice() / 100)).append(" )").append("\n\n");
                                  } else {
                                    stringBuilder.append("   ->").append(orderItemOption.getPropName()).append("\n\n");
                                  }

                                } else {
                                  if (orderItemOption.getPropPrice() > 0) {
                                    optionspricies += (orderItemOption.getPropPrice()) / 100 * quantity;
                                    stringBuilder.append("   ->").append(orderItemOption.getPropName()).append("( ").append(Util.formatPriceWithCurrencySymbol(orderItemOption.getPropPrice() / 100)).append(" )").append("\n");
                                  } else {
                                    stringBuilder.append("   ->").append(orderItemOption.getPropName()).append("\n");
                                  }
                                }
                                optionlistcount++;
                              }
                              optionspriciesTotal = optionspricies;
                            } else {
                              optionspriciesTotal = 0;
                            }
                          } else {
                            optionspriciesTotal = 0;
                          }

                          // Line total = quantity × unit price + option total. For example, 1.5 ×
                          // 40 + 6 = 66 before formatting.
                          String sum_formatted = Util.FormatDecimal(quantity * mealPrice + optionspriciesTotal);
                          // isSymbolOnLeft decides which side of the amount the currency code goes
                          // on. The same rule is applied to every amount built below.
                          if (AppData.isSymbolOnLeft) {
                            sum_formatted = AppData.currencyCode + " " + sum_formatted;
                          } else {
                            sum_formatted = sum_formatted + " " + AppData.currencyCode;
                          }
                          // The two branches build the same line; the only difference is whether
                          // the collected option block is appended after it.
                          if (!stringBuilder.toString().equals("")) {

                            // The unit price is concatenated as a raw double rather than through
                            // FormatDecimal, so 40 appears as "40.0".
                            String mealpriceforsc = "";
                            if (AppData.isSymbolOnLeft)
                              mealpriceforsc = AppData.currencyCode + " " + mealPrice;
                            else
                              mealpriceforsc = mealPrice + " " + AppData.currencyCode;

                            if (AppData.isSymbolOnLeft) {
                              sum_formatted = AppData.currencyCode + " " + Util.FormatDecimal(quantity * mealPrice + optionspriciesTotal);
                            } else {
                              sum_formatted = Util.FormatDecimal(quantity * mealPrice + optionspriciesTotal) + " " + AppData.currencyCode;
                            }

                            // Produces a line such as "Name(CUR 40.0) x 1.5 unit : CUR 66"
                            // followed by CRLF, then the option block.
                            orderItems.append(mealName).append("(").append(mealpriceforsc).append(")")
                                    .append(" x ").append(quantityText)
                                    .append(" ").append(mealHistory.getUnitTypeName())
                                    .append(" : ").append(sum_formatted).append("\r\n")
                                    .append(stringBuilder.toString());
                          } else {

                            String mealpriceforsc = "";
                            if (AppData.isSymbolOnLeft)
                              mealpriceforsc = AppData.currencyCode + " " + mealPrice;
                            else
                              mealpriceforsc = mealPrice + " " + AppData.currencyCode;

                            if (AppData.isSymbolOnLeft) {
                              sum_formatted = AppData.currencyCode + " " + Util.FormatDecimal(quantity * mealPrice + optionspriciesTotal);
                            } else {
                              sum_formatted = Util.FormatDecimal(quantity * mealPrice + optionspriciesTotal) + " " + AppData.currencyCode;
                            }
                            orderItems.append(mealName).append("(").append(mealpriceforsc).append(")")
                                    .append(" x ").append(quantityText)
                                    .append(" ").append(mealHistory.getUnitTypeName())
                                    .append(" : ").append(sum_formatted).append("\r\n");
                          }
                        } else {
                          // Menu items use the menu history record, with the same discount and
                          // thousandths rules as meals.
                          MenuHistory menuHistory = menuService.getMenuFromHistory(orderItem.getItemId(), orderItem.getItemHistoryId());
                          String menuname = menuHistory.getMenuName();
                          double menuprice;
                          if (menuHistory.getDiscountPrice() > 0) {
                            menuprice = menuHistory.getDiscountPrice();
                          } else {
                            menuprice = menuHistory.getPrice();
                          }
                          double menuquantity = orderItem.getQuantity() / 1000.0;
                          String menuquantityText = orderItem.getQuantity() % 1000 == 0 ? String.valueOf(orderItem.getQuantity() / 1000) : String.valueOf(menuquantity);
                          StringBuilder menuStringBuilder = new StringBuilder();
                          // One list of seen names is shared by products and options, so a product
                          // and an option with the same item name share a single heading.
                          ArrayList<String> propItemNames = new ArrayList<>();
                          double menuoptionspricies = 0;
                          // Menu items are only listed when they carry options or products
                          if (orderItem.getOrderItemOptionList() != null || orderItem.getOrderItemProductList() != null) {
                            if ((orderItem.getOrderItemOptionList() != null && orderItem.getOrderItemOptionList().size() > 0) || (orderItem.getOrderItemProductList() != null && orderItem.getOrderItemProductList().size() > 0)) {
                              int orderItemProductListcount = 0;
                              // A null product list is replaced by an empty one, so the loop is
                              // simply skipped instead of failing.
                              for (Order.OrderItem.OrderItemProduct orderItemProduct : orderItem.getOrderItemProductList() != null ? orderItem.getOrderItemProductList() : new ArrayList<Order.OrderItem.OrderItemProduct>()) {
                                String menupropItemName = orderItemProduct.getPropItemName();
                                if (!propItemNames.contains(menupropItemName)) {
                                  propItemNames.add(menupropItemName);
                                  menuStringBuilder.append("  *").append(menupropItemName).append("\n");
                                }

                                // Each product's meal is looked up by its meal id only to get the
                                // display name for its "->" line.
                                Meal meal = mealService.getMeal(orderItemProduct.getMealId());
                                // The last product gets a blank line after it, the same way the
                                // last option does.
                                if (orderItemProductListcount == orderItem.getOrderItemProductList().size() - 1) {

                                  if (orderItemProduct.getExtraPrice() > 0.0d) {
                                    // The product extra price is divided by 100.0 for display. No
                                    // product amount is added to menuoptionspricies; only option
                                    // prices are added below.
                                    menuStringBuilder.append("     ->").append(meal.getMealName()).append("( ").append(Util.formatPriceWithCurrencySymbol(orderItemProduct.getExtraPrice() / 100.0d)).append(" )").append("\n\n");
                                  } else {
                                    menuStringBuilder.append("     ->").append(meal.getMealName()).append("\n\n");
                                  }
                                } else {
                                  if (orderItemProduct.getExtraPrice() > 0.0d) {
                                    menuStringBuilder.append("     ->").append(meal.getMealName()).append("( ").append(Util.formatPriceWithCurrencySymbol(orderItemProduct.getExtraPrice() / 100.0d)).append(" )").append("\n");
                                  } else {
                                    menuStringBuilder.append("     ->").append(meal.getMealName()).append("\n");
                                  }
                                }
                                orderItemProductListcount++;
                              }

                              // Options are listed after all products, and their counter restarts
                              // at zero so the last-option blank line works on its own.
                              int optionlistcount = 0;
                              for (Order.OrderItem.OrderItemOption orderItemOption : orderItem.getOrderItemOptionList() != null ? orderItem.getOrderItemOptionList() : new ArrayList<Order.OrderItem.OrderItemOption>()) {
                                String optionname = orderItemOption.getPropItemName();
                                if (!propItemNames.contains(optionname)) {
                                  propItemNames.add(optionname);
                                  menuStringBuilder.append("  *").append(optionname).append("\n");
                                }

                                if (optionlistcount == orderItem.getOrderItemOptionList().size() - 1) {
                                  if (orderItemOption.getPropPrice() > 0.0d) {
                                    // Option pricing matches the meal path: price / 100 ×
                                    // quantity.
                                    menuoptionspricies += (orderItemOption.getPropPrice()) / 100 * menuquantity;
                                    menuStringBuilder.append("     ->").append(orderItemOption.getPropName()).append("( ").append(Util.formatPriceWithCurrencySymbol(orderItemOption.getPropPrice() / 100.0d)).append(" )").append("\n\n");
                                  } else {
                                    menuStringBuilder.append("     ->").append(orderItemOption.getPropName()).append("\n\n");
                                  }
                                } else {
                                  if (orderItemOption.getPropPrice() > 0.0d) {
                                    menuoptionspricies += (orderItemOption.getPropPrice()) / 100 * menuquantity;
                                    menuStringBuilder.append("     ->").append(orderItemOption.getPropName()).append("( ").append(Util.formatPriceWithCurrencySymbol(orderItemOption.getPropPrice() / 100.0d)).append(" )").append("\n");
                                  } else {
                                    menuStringBuilder.append("     ->").append(orderItemOption.getPropName()).append("\n");
                                  }
                                }
                                optionlistcount++;
                              }

                              // Menu line total = price × quantity + option total, for example 30
                              // × 2 + 4 = 64.
                              String menusumStr = Util.FormatDecimal(menuprice * menuquantity + menuoptionspricies);
                              if (AppData.isSymbolOnLeft) {
                                menusumStr = AppData.symbollocale + " " + menusumStr;
                              } else {
                                menusumStr = menusumStr + " " + AppData.symbollocale;
                              }
                              // As with meals, the two branches differ only in whether the
                              // collected product and option block is appended.
                              if (!menuStringBuilder.toString().equals("")) {

                                String mealpriceforsc = "";
                                if (AppData.isSymbolOnLeft)
                                  mealpriceforsc = AppData.currencyCode + " " + menuprice;
                                else
                                  mealpriceforsc = menuprice + " " + AppData.currencyCode;

                                if (AppData.isSymbolOnLeft) {
                                  menusumStr = AppData.currencyCode + " " + Util.FormatDecimal(menuprice * menuquantity + menuoptionspricies);
                                } else {
                                  menusumStr = Util.FormatDecimal(menuprice * menuquantity + menuoptionspricies) + " " + AppData.currencyCode;
                                }

                                orderItems.append(menuname).append("(").append(mealpriceforsc).append(")")
                                        .append(" x ").append(menuquantityText)
                                        .append(" ").append(menuHistory.getUnitTypeName())
                                        .append(" : ").append(menusumStr).append("\r\n")
                                        .append(menuStringBuilder.toString());
                              } else {

                                String mealpriceforsc = "";
                                if (AppData.isSymbolOnLeft)
                                  mealpriceforsc = AppData.currencyCode + " " + menuprice;
                                else
                                  mealpriceforsc = menuprice + " " + AppData.currencyCode;

                                if (AppData.isSymbolOnLeft) {
                                  menusumStr = AppData.currencyCode + " " + Util.FormatDecimal(menuprice * menuquantity + menuoptionspricies);
                                } else {
                                  menusumStr = Util.FormatDecimal(menuprice * menuquantity + menuoptionspricies) + " " + AppData.currencyCode;
                                }

                                orderItems.append(menuname).append("(").append(mealpriceforsc).append(")")
                                        .append(" x ").append(menuquantityText)
                                        .append(" ").append(menuHistory.getUnitTypeName())
                                        .append(" : ").append(menusumStr).append("\r\n");
                              }
                            }
                          }
                        }
                      }
                    }

                    // The count shown in the total line is the number of order items, for example
                    // "(3)" for three items, even when their lines were not rendered.
                    int orderlistcount = orderItemList.size();
                    List<Order.Payment> paymentList = null;
                    // Any failure while loading payments is caught and printed. paymentList then
                    // stays null and the message gets no payment text.
                    try {
                      paymentList = orderService.getOrderPaymentList(orderId);
                    } catch (Throwable throwable) {
                      throwable.printStackTrace();
                    }

                    StringBuilder paymentStringBuilder = new StringBuilder();
                    // Payment types are joined with commas and no trailing comma: two payments of
                    // types A and B give "A,B".
                    if (paymentList != null) {
                      paymentStringBuilder.append(LoginActivity.getStringResources().getString(R.string.paymentTypeSelected)).append(": ");
                      int listsize = 0;
                      for (Order.Payment payment : paymentList) {
                        listsize++;
                        if (listsize == paymentList.size()) {
                          paymentStringBuilder.append(payment.getPaymentType());
                        } else {
                          paymentStringBuilder.append(payment.getPaymentType()).append(",");
                        }
                      }

                    }
                    // The stored total is in hundredths, so 12345 becomes 123.45 before
                    // formatting.
                    double totalAmount = order.getTotalAmount();
                    totalAmount = totalAmount / 100;
                    String totalamount = Util.FormatDecimal(totalAmount);
                    String totalText = "";
                    // Unlike the item lines, which use currencyCode, the total line uses
                    // symbollocale as its currency text.
                    if (AppData.isSymbolOnLeft)
                      totalText = LoginActivity.getStringResources().getString(R.string.TotalUPCASE) + "(" + orderlistcount + ") :" + AppData.symbollocale + " " + totalamount + "\r\n";
                    else
                      totalText = LoginActivity.getStringResources().getString(R.string.TotalUPCASE) + "(" + orderlistcount + ") :" + totalamount + " " + AppData.symbollocale + "\r\n";
                    FirebaseUser fbUser = mAuth.getCurrentUser();
                    // This throws NullPointerException if the user signed out between the earlier
                    // check and this point; it is not a ReposException, so the catch below does
                    // not handle it.
                    Objects.requireNonNull(fbUser);
                    fbUser.getEmail();
                    String onlineMenuUrl = "";
                    if (AppData.isDevUser) {
                      // This compares a fixed literal with the descriptions of two flavor
                      // constants to choose which staging host to use.
                      if ("kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))
                        onlineMenuUrl = "https://" + AppData.onlinerestaurantDomain.replace(".brand-b.example", "").replace("www.", "") + ".staging.brand-b.example/courier/" + selectedUser.getId();
                      else
                        onlineMenuUrl = "https://" + AppData.onlinerestaurantDomain.replace(".brand-a.example", "").replace("www.", "") + ".staging.brand-a.example/courier/" + selectedUser.getId();
                    } else
                      onlineMenuUrl = "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/courier/" + selectedUser.getId();

                    // A null address or phone becomes an empty string, so the message shows
                    // nothing instead of "null".
                    String customerAddress = "";
                    if (pocketOrder.getCustomerAddressHistory().getAddress() != null)
                      customerAddress = pocketOrder.getCustomerAddressHistory().getAddress();

                    String customerPhone = "";
                    if (pocketOrder.getCustomerAddressHistory().getPhone() != null)
                      customerPhone = pocketOrder.getCustomerAddressHistory().getPhone();

                    String customerName = "";
                    // The restaurant data is read so that its name can close the message.
                    RestaurantData restaurantData = restaurantDataService.getData();
                    if (pocketOrder.getCustomerHistory() != null) {
                      customerName = pocketOrder.getCustomerHistory().getName();
                    }
                    String restaurantName = restaurantData.getName();

                    // The selected option picks the listener, and the StringBuilders are passed by
                    // reference. This first option uses SmsUtilResultListener kind 0 with this
                    // object as owner, so the SMS counter can be saved through settingsService. If
                    // no option matches, nothing is sent.
                    if (AppData.selectedSmsOption == Constants.SMSOption.NETGSM.getCode()) {
                      DynamicLinkUtil dynamicLinkUtil = new DynamicLinkUtil(activity);
                      // The message cannot be completed until the short URL comes back, so all
                      // remaining work happens in the listener's onResult.
                      dynamicLinkUtil.createShortLink(onlineMenuUrl);
                      dynamicLinkUtil.setOnResultListener(new SmsUtilResultListener(this, selectedUser, customerName, customerPhone, customerAddress, orderItems, totalText, paymentStringBuilder, restaurantName, activity, 0));
                    } else if (AppData.selectedSmsOption == Constants.SMSOption.WHATSAPP.getCode()) {
                      DynamicLinkUtil dynamicLinkUtil = new DynamicLinkUtil(activity);
                      dynamicLinkUtil.createShortLink(onlineMenuUrl);
                      // ShareListener kind 0 opens a WhatsApp chat with the courier.
                      dynamicLinkUtil.setOnResultListener(new SmsUtilShareListener(selectedUser, customerName, customerPhone, customerAddress, orderItems, totalText, paymentStringBuilder, restaurantName, activity, 0));

                    } else if (AppData.selectedSmsOption == Constants.SMSOption.DEVICE.getCode()) {
                      DynamicLinkUtil dynamicLinkUtil = new DynamicLinkUtil(activity);
                      dynamicLinkUtil.createShortLink(onlineMenuUrl);
                      // ShareListener kind 1 falls into its default branch, which hands the text
                      // to the device SMS app.
                      dynamicLinkUtil.setOnResultListener(new SmsUtilShareListener(selectedUser, customerName, customerPhone, customerAddress, orderItems, totalText, paymentStringBuilder, restaurantName, activity, 1));
                    }


                  }
                }
              }
            }
          } catch (ReposException e) {
            // Lookup failures are only printed. The user gets no feedback, and no message is sent.
            e.printStackTrace();
          }
        }
      }
    }
  }
}
