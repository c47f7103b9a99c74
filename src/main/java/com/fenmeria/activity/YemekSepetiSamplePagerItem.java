/*
 * Shows one pager tab listing delivery-platform orders fetched from YemekSepetiService, and hands
 * a tapped order to the registered cash-register observers. The factories pack a title, two
 * colours and, in the second variant, a tab index into the arguments bundle. onCreateView reads
 * that index back, collects orders in three states for tab 0 or three other states for tab 1, and
 * binds them to a CashRegisterYemekSepetiOrdersDisplayAdapter. A tap pushes the order to every
 * entry of the shared AppData.mCashYSObservers list, which registerObserver replaces with a single
 * observer. Building the view also resets the static selectedActiveOrderId to -1 and stamps
 * CashRegisterActivity.lastClickTime.
 */
package com.fenmeria.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnHoverListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenmeria.adapter.CashRegisterYemekSepetiOrdersDisplayAdapter;
import com.fenmeria.cashObserver.CashYSObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.services.MealCategoryService;
import com.fenmeria.services.MealService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.PocketOrderService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.YemekSepetiService;
import com.fenmeria.util.Util;
import com.fenmeria.yemeksepeti.models.YS_Constants;
import com.fenmeria.yemeksepeti.models.YS_Message;
import com.fenmeria.yemeksepeti.models.YS_Message.Orders;
import com.reposkitchen.R;

import java.util.ArrayList;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YemekSepetiSamplePagerItem extends Fragment {
 public static final Logger log = LoggerFactory
 .getLogger(YemekSepetiSamplePagerItem.class);
 /**
  * Shared by all instances of this fragment; each onCreateView sets it back to -1.
  */
 public static int selectedActiveOrderId;
 @Inject public SettingsService settingsService;
 @Inject public MealService mealService;
 @Inject public OrderService orderService;
 @Inject public PocketOrderService pocketOrderService;
 @Inject public MealCategoryService mealCategoryService;
 @Inject public YemekSepetiService yemekSepetiService;
	
 /**
  * Builds the fragment without a tabIndex argument. Bundle.getInt returns 0 for a missing key, so
  * such a fragment shows the tab 0 order set. Returns null if anything in the setup throws.
  */
 public static YemekSepetiSamplePagerItem newInstance(CharSequence title, int indicatorColor, int dividerColor) 
 {
	 YemekSepetiSamplePagerItem fragment = null;
	 try
	 {
		 Bundle bundle = new Bundle();
		 bundle.putCharSequence("title", title);
		 bundle.putInt("indicator_color", indicatorColor);
		 bundle.putInt("divider_color", dividerColor);	
		 fragment = new YemekSepetiSamplePagerItem();
		 fragment.setArguments(bundle);
	 }
	 catch(Throwable t)
	 {
		 log.error("newInstance error. " + t.getMessage());
	}
	return fragment;
 }
 /**
  * Same as the other factory plus the tabIndex key read in onCreateView: 0 selects New, Accepted
  * and OnDelivery orders, 1 selects Delivered, Rejected and Cancelled, and any other value leaves
  * the list empty.
  */
 public static YemekSepetiSamplePagerItem newInstance(int receivedTabIndex, CharSequence title, int indicatorColor, int dividerColor) 
 {
	 YemekSepetiSamplePagerItem fragment = null;
	 try
	 {
		 Bundle bundle = new Bundle();
		 bundle.putCharSequence("title", title);
		 bundle.putInt("indicator_color", indicatorColor);
		 bundle.putInt("divider_color", dividerColor);	 
		 bundle.putInt("tabIndex", receivedTabIndex);	 
		 fragment = new YemekSepetiSamplePagerItem();
		 fragment.setArguments(bundle);	
	 }
	 catch(Throwable t)
	 {
		 log.error("newInstance2 error. " + t.getMessage());
	 }
	 return fragment;
 }

 @Override
 public void onViewCreated(View view, Bundle savedInstanceState) {
  super.onViewCreated(view, savedInstanceState);
 }
 
 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
 {
  log.info("YemekSepetiSamplePagerItem-> onCreateView");
  settingsService = AppData.dagger2Application.component.getSettingsService();
  mealService = AppData.dagger2Application.component.getMealService();
  orderService = AppData.dagger2Application.component.getOrderService();
  pocketOrderService = AppData.dagger2Application.component.getPocketOrderService();
  mealCategoryService = AppData.dagger2Application.component.getMealCategoryService();
  yemekSepetiService = AppData.dagger2Application.component.getYemekSepetiService();
  // Inflate a new layout from our resources
  View view = inflater.inflate(R.layout.activity_cash_register_yemeksepeti_orders_container,
      container, false);
  ListView active_order_list = view.findViewById(R.id.active_order_list);
  TextView txtNoOrder               = view.findViewById(R.id.txtnoorder);
  ImageView imgNoOrder              =  view.findViewById(R.id.imgNoOrder);
  if(AppData.screenSize > AppData.screenSizeLimit)
  {
   txtNoOrder.setTextSize(12);
  }
  // When the adapter holds no orders, the list hides and the llnoorder block is shown instead.
  active_order_list.setEmptyView(view.findViewById(R.id.llnoorder));
  // Creating the view and every hover over it count as user activity by stamping
  // CashRegisterActivity.lastClickTime. The hover listener returns false, so it does not consume
  // the event.
  CashRegisterActivity.lastClickTime = System.currentTimeMillis();
  view.setOnHoverListener(new OnHoverListener() 
  {   
   @Override
   public boolean onHover(View v, MotionEvent event)
   {   
    CashRegisterActivity.lastClickTime = System.currentTimeMillis();
    return false;
   }
  });
  try{
	// getArguments() is null when no bundle was set. That, like a failing query, throws into the
	// catch below and leaves the list without an adapter.
	int receivedTabIndex = getArguments().getInt("tabIndex");
  selectedActiveOrderId=-1;
  ArrayList<Orders> ordersArrayList = new ArrayList<YS_Message.Orders>();
	if(receivedTabIndex == 0) 
	 {
	    ordersArrayList.clear();
		// Rows follow query order: all New orders first, then Accepted, then OnDelivery. Each
		// getOrdersWithState call is keyed by the state's description string.
		ordersArrayList.addAll(yemekSepetiService.getOrdersWithState(YS_Constants.OrderState.New.getDescription()).ordersArrayList);
		ordersArrayList.addAll(yemekSepetiService.getOrdersWithState(YS_Constants.OrderState.Accepted.getDescription()).ordersArrayList);
		ordersArrayList.addAll(yemekSepetiService.getOrdersWithState(YS_Constants.OrderState.OnDelivery.getDescription()).ordersArrayList);
	 } 
	 else if (receivedTabIndex == 1 ){
	 	ordersArrayList.clear();
		ordersArrayList.addAll(yemekSepetiService.getOrdersWithState(YS_Constants.OrderState.Delivered.getDescription()).ordersArrayList);
		ordersArrayList.addAll(yemekSepetiService.getOrdersWithState(YS_Constants.OrderState.Rejected.getDescription()).ordersArrayList);
		ordersArrayList.addAll(yemekSepetiService.getOrdersWithState(YS_Constants.OrderState.Cancelled.getDescription()).ordersArrayList);
	 }

  CashRegisterYemekSepetiOrdersDisplayAdapter cashRegisterActiveOrderDisplayAdapter = new CashRegisterYemekSepetiOrdersDisplayAdapter(getActivity(),ordersArrayList,yemekSepetiService);
  active_order_list.setAdapter (cashRegisterActiveOrderDisplayAdapter);
  active_order_list.setOnItemClickListener(new OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View selectedView, int position, long id)
    {
     Orders selectedOrs = ordersArrayList.get(position);
     AppData.lastOrderClick = System.currentTimeMillis();
     // The registered screen shows the picked order in its detail panel.
     for (CashYSObserver observer : new ArrayList<>(AppData.mCashYSObservers)) {
      observer.onDataChanged(selectedOrs);
     }
    }});
  }
  catch(Throwable t)
  {
   log.error("onViewCreated error. "+Util.getErrorAndShowMsg(t, getActivity()));
  }
  
  return view;
 }
 
 /**
  * Keeps exactly one observer. The shared list is cleared before the add, so a later call replaces
  * an earlier registration for every instance.
  */
 public void registerObserver(CashYSObserver repositoryObserver) {
  ArrayList<CashYSObserver> mObservers = AppData.mCashYSObservers;
  mObservers.clear();
  mObservers.add(repositoryObserver);
 }
}
