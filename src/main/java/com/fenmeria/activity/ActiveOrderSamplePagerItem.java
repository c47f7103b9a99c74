/*
 * Shows one tab of active orders in a list, loading a first batch when the view is built and
 * appending further pages as the user scrolls. onCreateView first pulls its services from the app
 * component. It then picks a query and an ordering from the build flavor, the global
 * AppData.sortingType and that type's direction flag, and binds the results to a
 * CashRegisterActiveOrdersDisplayAdapter. Scrolling starts ActiveOrderFetchItemTasks, which reach
 * back to this fragment through responseListener and append to orders. Item clicks are throttled
 * through the static CashRegisterActivity.lastClickTime, which view creation also resets.
 */
package com.fenmeria.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.fenmeria.adapter.CashRegisterActiveOrdersDisplayAdapter;
import com.fenmeria.cashObserver.CashActiveObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.Dagger2Application;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.services.MealCategoryService;
import com.fenmeria.services.MealService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.PocketOrderService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.LazyLoader;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActiveOrderSamplePagerItem extends Fragment {
      public static final Logger log = LoggerFactory.getLogger(ActiveOrderSamplePagerItem.class);
      /**
       * Static, so every instance shares it; onCreateView resets it to -1 each time a tab view is
       * built.
       */
      public static int selectedActiveOrderId;
      /**
       * Backing list for the tab: onCreateView clears or replaces it, and fetch tasks append pages
       * to it in onPostExecute.
       */
      public List<Order> orders = new ArrayList<>();
      /**
       * Passed to every fetch task, which reads its fragment field to find the list and adapter to
       * update.
       */
      public final ActiveOrderPageLoadedListener responseListener = new ActiveOrderPageLoadedListener(this);
      public static final Comparator<Order> ORDER_SMART = ActiveOrderSmartComparator.INSTANCE;
      public static final Comparator<Order> ORDER_BY_TOTAL_AMOUNT = ActiveOrderTotalAmountComparator.INSTANCE;
      /**
       * Builds a fragment without a tabIndex argument; since Bundle.getInt returns 0 for a missing
       * key, such a fragment loads tab 0. Returns null after logging if building fails.
       */
      public static ActiveOrderSamplePagerItem newInstance(CharSequence title, int indicatorColor, int dividerColor) {
            Bundle bundle = null;
            ActiveOrderSamplePagerItem fragment = null;

            try {
                  bundle = new Bundle();
                  bundle.putCharSequence("title", title);
                  bundle.putInt("indicator_color", indicatorColor);
                  bundle.putInt("divider_color", dividerColor);
                  fragment = new ActiveOrderSamplePagerItem();
                  fragment.setArguments(bundle);
            } catch (Throwable th) {
                  log.error("newInstance error. ", th);
            }

            return fragment;
      }

      /**
       * Returns the highest ID in the ORDERS table, or 0 when the cursor yields no row. Database
       * errors are logged and rethrown.
       */
      public final int getMaxID() {
            int lastOrderId = 0;
            SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

            try {
                  Cursor cur = db.rawQuery("SELECT MAX(ID) FROM ORDERS", (String[]) null);

                  try {
                        if (cur.moveToNext()) {
                              lastOrderId = cur.getInt(0);
                        }
                  } catch (Throwable readError) {
                        if (cur != null) {
                              try {
                                    cur.close();
                              } catch (Throwable closeError) {
                                    readError.addSuppressed(closeError);
                              }
                        }

                        throw readError;
                  }

                  cur.close();
            } catch (Throwable dbError) {
                  log.error("db error. getMaxID: ", dbError);
                  throw dbError;
            }

            return lastOrderId;
      }

      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            log.info("ActiveOrderSamplePagerItem-> onCreateView");
            // Must run before any query below, because it assigns orderService and settingsService
            // from the app component; the @Inject fields are set nowhere else in this class.
            checkServices();
            View view = inflater.inflate(R.layout.activity_cash_register_active_orders_container, container, false);

            ListView lv = view.findViewById(R.id.active_order_list);

            TextView noordertxt = view.findViewById(R.id.txtnoorder);
            ImageView imgView = view.findViewById(R.id.imgNoOrder);
            // Larger screens get a smaller empty-state text.
            if (AppData.screenSize > AppData.screenSizeLimit) {
                  noordertxt.setTextSize(12f);
            }

            // For these flavors the empty-state image and text are replaced with the marketpos
            // variants.
            if ("kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
                    || "kitchen".equals(Constants.FlavorType.REMOTE.getDescription())) {
                  imgView.setBackgroundResource(0);
                  Drawable imgViewBackground = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.marketposblur, Dagger2Application.get().getTheme());
                  imgView.setBackground(imgViewBackground);
                  noordertxt.setText(LoginActivity.getStringResources().getString(R.string.noordermarketpos));
            }

//noinspection UnnecessaryLocalVariable
            ListView listView = lv;
            // The llnoorder layout is shown whenever the adapter has no rows.
            listView.setEmptyView(view.findViewById(R.id.llnoorder));
            // Resetting the shared click time makes the click listener below ignore item clicks
            // within 500 ms of building this view.
            CashRegisterActivity.lastClickTime = System.currentTimeMillis();
            // Returning true consumes every hover event on the root view.
            view.setOnHoverListener((v, event) -> {
                  return true;
            });

            try {
                  Bundle args = this.getArguments();
                  // Gives 0 when the key is absent, as with the three-argument newInstance.
                  int tabIndex = args.getInt("tabIndex");
                  selectedActiveOrderId = -1;
                  int visibleHalf;

                  // This branch serves the REPOS, REPOS_PLAY_STORE and WAITER flavors, and the
                  // else branch serves all others. In both, a sortingType outside 0 to 3 leaves
                  // orders empty.
                  if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                          || "kitchen".equals(Constants.FlavorType.REPOS.getDescription())
                          || "kitchen".equals(Constants.FlavorType.WAITER.getDescription())) {
                        Order mOrder;
                        Date orderDate;
                        List<Order> orderList;
                        this.orders.clear();
                        // Duration order starts just after the latest completed order. The Date is
                        // that order's own field and is moved forward in place, e.g. 12:00:00.000
                        // becomes 12:00:01.000, before it is used as the date of a ten-row repos
                        // query. Nothing is loaded when the service reports id 0.
                        if (AppData.sortingType == 1) {
                              this.orders = new ArrayList<>();
                              mOrder = this.orderService.getMaxOrderDate();
                              mOrder.paymentList = this.orderService.getOrderPaymentList(mOrder.id);

                              if (mOrder.id != 0L) {
                                    orderDate = mOrder.completed;
                                    orderDate.setTime(orderDate.getTime() + 1000L);
                                    orderList = this.orderService.getOrderListRepos(0, 10, tabIndex, orderDate, Constants.OrderSortType.DURATION.getCode(), 0, -1);
                                    this.orders.addAll(orderList);
                              }

                        } else if (AppData.sortingType == 2) {
                              // Sorting then reversing gives the reverse of comparator order, and
                              // the second reverse when sortingUporDown2 is 0 restores it. If the
                              // comparator ranks A before B before C, a nonzero flag shows C, B, A
                              // and 0 shows A, B, C.
                              orderList = this.orderService.getOrderList(tabIndex);
                              this.orders.addAll(orderList);
                              Collections.sort(this.orders, ORDER_BY_TOTAL_AMOUNT);
                              Collections.reverse(this.orders);
                              if (AppData.sortingUporDown2 == 0) {
                                    Collections.reverse(this.orders);
                              }
                        } else if (AppData.sortingType == 3) {

                              // In order-id mode the highest ORDERS id seeds the list, and a repos
                              // query then fetches up to ten more keyed off that id.
                              visibleHalf = getMaxID();
                              Order order = this.orderService.getOrder(visibleHalf);
                              order.paymentList = this.orderService.getOrderPaymentList(order.id);

                              // The seed is kept only if it fits the tab: tab 0 takes any order,
                              // tabs 1 to 4 need orderType 3, 1, 2 and 0 respectively, and tab 5
                              // needs a lending record for the order.
                              if (order.id > 0) {
                                    if (tabIndex == 0) {
                                          this.orders.add(order);
                                    } else if (tabIndex == 1) {
                                          if (order.orderType == 3) {
                                                this.orders.add(order);
                                          }
                                    } else if (tabIndex == 2) {
                                          if (order.orderType == 1) {
                                                this.orders.add(order);
                                          }
                                    } else if (tabIndex == 3) {
                                          if (order.orderType == 2) {
                                                this.orders.add(order);
                                          }
                                    } else if (tabIndex == 4) {
                                          if (order.orderType == 0) {
                                                this.orders.add(order);
                                          }
                                    } else if (tabIndex == 5) {
                                          if (this.orderService.getLendingOrderWithOrder((int) order.id) != null) {
                                                this.orders.add(order);
                                          }
                                    }
                              }
                              if (order.id != 0L) {
                                    // Passes maxId + 1 as start index, no date and maxId as
                                    // lastOrderId; with max id 120 that is start 121 and
                                    // lastOrderId 120.
                                    List<Order> orderList2 = this.orderService.getOrderListRepos(visibleHalf + 1, 10, tabIndex, null, Constants.OrderSortType.ORDER_ID.getCode(), 0, visibleHalf);
                                    this.orders.addAll(orderList2);
                              }

                        } else if (AppData.sortingType == 0) {
                              // In smart order, a sortingUporDown0 of 0 reverses comparator order
                              // and any other value keeps it.
                              orderList = this.orderService.getOrderList(tabIndex);
                              this.orders.addAll(orderList);
                              Collections.sort(this.orders, ORDER_SMART);

                              if (AppData.sortingUporDown0 == 0) {
                                    Collections.reverse(this.orders);
                              }
                        }

                        // Built after loading, from the current orders object, which sortingType 1
                        // replaces with a new list at the top of this branch.
                        this.cashRegisterActiveOrdersDisplayAdapter = new CashRegisterActiveOrdersDisplayAdapter(this.getActivity(), this.orders, this.orderService);
                        lv.setAdapter(this.cashRegisterActiveOrdersDisplayAdapter);
                  } else {
                        List<Order> orderList;
                        this.orders.clear();
                        if (AppData.sortingType == 1) {

                              // In duration order for the other flavors, the stored last order id
                              // sets the start index and the latest completed order seeds the
                              // list.
                              int lastOrderId = (int) this.settingsService.getLastOrderId();
                              Order maxOrder = this.orderService.getMaxOrderDate();

                              if (maxOrder.id > 0L) {
                                    // Tab filter for the seed: tab 0 takes it. With exactly one
                                    // payment, cash goes to tab 1 and any other type to tab 2.
                                    // With any other payment count it goes to tab 3 unless its
                                    // state is DELETED.
                                    if (tabIndex == 0) {
                                          this.orders.add(maxOrder);
                                    } else {
                                          if (maxOrder.paymentList.size() == 1) {
                                                if (maxOrder.paymentList.get(0).paymentTypeCode == Constants.PaymentTypeCode.CASH.getCode()) {
                                                      if (tabIndex == 1) {
                                                            this.orders.add(maxOrder);
                                                      }
                                                } else {
                                                      if (tabIndex == 2) {
                                                            this.orders.add(maxOrder);
                                                      }
                                                }
                                          } else {
                                                if (tabIndex == 3) {
                                                      if (maxOrder.stateId != Constants.OrderState.DELETED.getCode()) {
                                                            this.orders.add(maxOrder);
                                                      }
                                                }
                                          }
                                    }
                              }

                              if (maxOrder.id != 0L) {
                                    // Uses the stored id + 1 as start and the seed's completion
                                    // time as date, e.g. stored id 40 gives start 41. When
                                    // sortingUporDown1 is 0, the whole list is reversed, seed
                                    // included.
                                    orderList = this.orderService.getOrderList(lastOrderId + 1, 10, tabIndex, maxOrder.completed, Constants.OrderSortType.DURATION.getCode(), 0);
                                    this.orders.addAll(orderList);
                                    if (AppData.sortingUporDown1 == 0) {
                                          Collections.reverse(this.orders);
                                    }
                              }
                        } else if (AppData.sortingType == 3) {
                              // Smart order with the opposite default to type 0: sort then reverse
                              // gives reversed comparator order, and a sortingUporDown3 of 0
                              // restores comparator order.
                              orderList = this.orderService.getOrderList(tabIndex);
                              this.orders.addAll(orderList);
                              Collections.sort(this.orders, ORDER_SMART);
                              Collections.reverse(this.orders);
                              if (AppData.sortingUporDown3 == 0) {
                                    Collections.reverse(this.orders);
                              }
                        } else if (AppData.sortingType == 2) {
                              orderList = this.orderService.getOrderList(tabIndex);
                              this.orders.addAll(orderList);
                              Collections.sort(this.orders, ORDER_BY_TOTAL_AMOUNT);
                              Collections.reverse(this.orders);
                              if (AppData.sortingUporDown2 == 0) {
                                    Collections.reverse(this.orders);
                              }

                        } else if (AppData.sortingType == 0) {
                              orderList = this.orderService.getOrderList(tabIndex);
                              this.orders.addAll(orderList);

                              Collections.sort(this.orders, ORDER_SMART);

                              if (AppData.sortingUporDown0 == 0) {
                                    Collections.reverse(this.orders);
                              }
                        }

                        // Same adapter setup as the other flavor branch, over the list filled
                        // above.
                        this.cashRegisterActiveOrdersDisplayAdapter = new CashRegisterActiveOrdersDisplayAdapter(this.getActivity(), this.orders, this.orderService);
                        lv.setAdapter(this.cashRegisterActiveOrdersDisplayAdapter);
                  }
                  // Further pages are requested only for sortingType 1 and 3 outside the BUPOS
                  // flavors, and only for sortingType 1 inside them; other types keep just the
                  // first batch. Each call builds and executes a new fetch task.
                  lv.setOnScrollListener(new LazyLoader() {
                        @Override
                        public void loadMore(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                              if (!"kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) && !"kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                                    if (AppData.sortingType == 1) {
                                          // Anchors on the last loaded order, so at least one
                                          // order must be present. Its id becomes both start index
                                          // and lastOrderId, and its completion time becomes the
                                          // date.
                                          Order lastOrder = ActiveOrderSamplePagerItem.this.orders.get(ActiveOrderSamplePagerItem.this.orders.size() - 1);
                                          Date orderDate = lastOrder.completed;
                                          int lastOrderId = (int) lastOrder.id;
                                          new ActiveOrderFetchItemTasks(lastOrderId, ActiveOrderSamplePagerItem.this.responseListener, tabIndex, ActiveOrderSamplePagerItem.this.orderService, orderDate, Constants.OrderSortType.DURATION.getCode(), 0, lastOrderId).execute();
                                    } else if (AppData.sortingType == 3) {
                                          // Order-id paging passes the last order's id with no
                                          // date, and sends its totalAmount, truncated to int, as
                                          // the payment argument.
                                          Order firstOrder = ActiveOrderSamplePagerItem.this.orders.get(ActiveOrderSamplePagerItem.this.orders.size() - 1);
                                          int lastOrderId = (int) firstOrder.id;
                                          new ActiveOrderFetchItemTasks(lastOrderId, ActiveOrderSamplePagerItem.this.responseListener, tabIndex, ActiveOrderSamplePagerItem.this.orderService, null, Constants.OrderSortType.ORDER_ID.getCode(), (int) firstOrder.totalAmount, lastOrderId).execute();
                                    }

                              } else if (AppData.sortingType == 1) {
                                    // BUPOS flavors pass -1 for both indexes and anchor on a
                                    // completion time: the last row's when sortingUporDown1 is 1,
                                    // otherwise the first row's.
                                    if (AppData.sortingUporDown1 == 1) {
                                          Date orderDate = ActiveOrderSamplePagerItem.this.orders.get(ActiveOrderSamplePagerItem.this.orders.size() - 1).completed;
                                          int lastOrderId = -1;
                                          new ActiveOrderFetchItemTasks(lastOrderId, ActiveOrderSamplePagerItem.this.responseListener, tabIndex, ActiveOrderSamplePagerItem.this.orderService, orderDate, Constants.OrderSortType.DURATION.getCode(), 0, lastOrderId).execute();
                                    } else {
                                          Date orderDate = ActiveOrderSamplePagerItem.this.orders.get(0).completed;
                                          int lastOrderId = -1;
                                          new ActiveOrderFetchItemTasks(lastOrderId, ActiveOrderSamplePagerItem.this.responseListener, tabIndex, ActiveOrderSamplePagerItem.this.orderService, orderDate, Constants.OrderSortType.DURATION.getCode(), 0, lastOrderId).execute();
                                    }

                              }
                        }
                  });
                  lv.setOnItemClickListener((parent, v, position, id) -> {
                        try {
                              // Ignores clicks within 500 ms of the previous accepted click or of
                              // view creation, and clicks once the fragment has no view. An
                              // accepted click updates the shared timestamp.
                              if (System.currentTimeMillis() - CashRegisterActivity.lastClickTime > 500L && getView() != null) {
                                    CashRegisterActivity.lastClickTime = System.currentTimeMillis();
                                    Order order = (Order) parent.getAdapter().getItem(position);
                                    // Only an order with a non-empty table name whose row shows
                                    // inCLLayoutTRight (0 being View.VISIBLE) triggers a simulated
                                    // click on the fragment's toggleButton1.
                                    if (order.tableName != null && !order.tableName.isEmpty()
                                            && ((LinearLayout) v.findViewById(R.id.inCLLayoutTRight)).getVisibility() == 0) {
                                          ToggleButton t1 = getView().findViewById(R.id.toggleButton1);
                                          t1.performClick();
                                    }

                              }
                        } catch (Throwable e) {
                              log.error(Util.getErrorAndShowMsg(e, this.getActivity()));
                        }
                  });
            } catch (Throwable e) {
                  // Any failure while loading or wiring the list is logged and shown, and the
                  // partly set up view is still returned.
                  log.error("onViewCreated error. " + Util.getErrorAndShowMsg(e, this.getActivity()));
            }

            return view;
      }


      @Override
      public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);


      }

      /**
       * Clears the global observer list before adding, so right after this call the given observer
       * is the only one in it.
       */
      public void registerObserver(CashActiveObserver repositoryObserver) {
            AppData.mCashActiveObservers.clear();
            AppData.mCashActiveObservers.add(repositoryObserver);
      }


      @Inject
      public MealCategoryService mealCategoryService;
      @Inject
      public MealService mealService;
      @Inject
      public OrderService orderService;
      @Inject
      public PocketOrderService pocketOrderService;
      @Inject
      public SettingsService settingsService;
      public CashRegisterActiveOrdersDisplayAdapter cashRegisterActiveOrdersDisplayAdapter;

      /**
       * Reassigns all five service fields each time it runs, so a new view always uses the
       * component's current services.
       */
      private void checkServices() {
            AppComponent appComponent = AppData.dagger2Application.component;
            this.settingsService = appComponent.getSettingsService();
            this.mealService = appComponent.getMealService();
            this.orderService = appComponent.getOrderService();
            this.pocketOrderService = appComponent.getPocketOrderService();
            this.mealCategoryService = appComponent.getMealCategoryService();

      }

      /**
       * Same as the other factory, but also stores tabIndex, which onCreateView uses as the
       * category for queries and for the seed filters. Returns null after logging if building
       * fails.
       */
      public static ActiveOrderSamplePagerItem newInstance(int tabIndex, CharSequence title, int indicatorColor, int dividerColor) {
            Bundle bundle = null;
            ActiveOrderSamplePagerItem fragment = null;

            try {
                  bundle = new Bundle();
                  bundle.putCharSequence("title", title);
                  bundle.putInt("indicator_color", indicatorColor);
                  bundle.putInt("divider_color", dividerColor);
                  bundle.putInt("tabIndex", tabIndex);
                  fragment = new ActiveOrderSamplePagerItem();
                  fragment.setArguments(bundle);
            } catch (Throwable e) {
                  log.error("newInstance2 error. ", e);
            }

            return fragment;
      }
}
