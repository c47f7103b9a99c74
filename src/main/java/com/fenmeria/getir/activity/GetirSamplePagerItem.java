package com.fenmeria.getir.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fenmeria.cashObserver.CashGetirObserver;
import com.fenmeria.getir.dbmodels.GetirOrder;
import com.fenmeria.model.AppData;
import com.fenmeria.services.GetirService;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One tab of the Getir screen: tab 0 lists the open orders, tab 1 the delivered and cancelled
 * ones. A tapped order is handed to the registered CashGetirObserver.
 */
public class GetirSamplePagerItem extends Fragment {
    public static final Logger log = LoggerFactory.getLogger(GetirSamplePagerItem.class);
    public static int selectedActiveOrderId = -1;
    public GetirService getirService;

    public static GetirSamplePagerItem newInstance(int receivedTabIndex, CharSequence title, int indicatorColor, int dividerColor) {
        GetirSamplePagerItem fragment = new GetirSamplePagerItem();
        Bundle bundle = new Bundle();
        bundle.putCharSequence("title", title);
        bundle.putInt("indicator_color", indicatorColor);
        bundle.putInt("divider_color", dividerColor);
        bundle.putInt("tabIndex", receivedTabIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getirService = AppData.dagger2Application.component.getGetirService();
        View view = inflater.inflate(R.layout.activity_cash_register_yemeksepeti_orders_container, container, false);
        ListView orderList = view.findViewById(R.id.active_order_list);
        orderList.setEmptyView(view.findViewById(R.id.llnoorder));
        try {
            selectedActiveOrderId = -1;
            List<GetirOrder> orders = new ArrayList<>();
            int tabIndex = getArguments().getInt("tabIndex");
            if (tabIndex == 0) {
                orders.addAll(getirService.getOpenOrderList());
            } else if (tabIndex == 1) {
                orders.addAll(getirService.getCompletedOrderList());
            }
            GetirOrdersDisplayAdapter adapter = new GetirOrdersDisplayAdapter(getActivity(), orders, getirService);
            orderList.setAdapter(adapter);
            orderList.setOnItemClickListener((parent, selectedView, position, id) -> {
                selectedActiveOrderId = position;
                adapter.notifyDataSetChanged();
                for (CashGetirObserver observer : new ArrayList<>(AppData.mCashGetirObservers)) {
                    observer.onDataChangedFromGetir(orders.get(position));
                }
            });
        } catch (Throwable t) {
            log.error("onCreateView error. " + Util.getErrorAndShowMsg(t, getActivity()));
        }
        return view;
    }

    /** Clearing first means only the most recently registered observer is kept. */
    public void registerObserver(CashGetirObserver repositoryObserver) {
        AppData.mCashGetirObservers.clear();
        AppData.mCashGetirObservers.add(repositoryObserver);
    }
}
