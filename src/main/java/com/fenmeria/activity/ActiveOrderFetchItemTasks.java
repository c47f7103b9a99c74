/*
 * Loads one more page of up to ten orders off the UI thread and appends it to the fragment reached
 * through the listener. doInBackground picks one of two OrderService queries by build flavor and
 * passes the filters given to the constructor. onPostExecute then adds the result to that
 * fragment's order list and tells its adapter to redraw.
 */
package com.fenmeria.activity;

import android.os.AsyncTask;

import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.services.OrderService;

import java.util.Date;
import java.util.List;

public class ActiveOrderFetchItemTasks extends AsyncTask<Void, Void, List<Order>> {
      /**
       * Holds the fetched page, and stays null if the query throws on a task that has not fetched
       * before.
       */
      public List<Order> orderList;
      public final int startIndex;
      public final int lastOrderId;
      public final int categoryId;
      public final ActiveOrderPageLoadedListener responseListener;
      public final OrderService orderService;
      public final Date date;
      public final int sortType;
      public final int payment;

      public ActiveOrderFetchItemTasks(int startIndex, ActiveOrderPageLoadedListener listener,
                                int categoryId, OrderService orderService, Date date, int sortType, int payment, int lastOrderId) {
            this.startIndex = startIndex;
            this.responseListener = listener;
            this.categoryId = categoryId;
            this.orderService = orderService;
            this.date = date;
            this.sortType = sortType;
            this.payment = payment;
            this.lastOrderId = lastOrderId;
      }

      @Override
      public List<Order> doInBackground(Void... params) {
            try {
                  // Page size is fixed at 10. When the BUPOS or BUPOS_PLAY_STORE description is
                  // "kitchen", getOrderList is used and lastOrderId is not sent; otherwise the
                  // repos query gets it.
                  if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
                          || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                        orderList = orderService.getOrderList(startIndex, 10, categoryId, this.date, this.sortType, this.payment);
                  } else {
                        orderList = orderService.getOrderListRepos(startIndex, 10, categoryId, this.date, this.sortType, this.payment, this.lastOrderId);
                  }
            } catch (Throwable th) {
                  th.printStackTrace();
            }

            return orderList;
      }

      @Override
      public void onPostExecute(List<Order> result) {
            ActiveOrderSamplePagerItem fragment = responseListener.fragment;
            try {
                  // Runs on the UI thread. A null result makes addAll throw, which is only
                  // printed, so the list and adapter stay as they were.
                  fragment.orders.addAll(result);
                  fragment.cashRegisterActiveOrdersDisplayAdapter.notifyDataSetChanged();
            } catch (Throwable th) {
                  th.printStackTrace();
            }
      }
}
