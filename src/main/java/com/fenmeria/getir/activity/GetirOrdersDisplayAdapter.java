package com.fenmeria.getir.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmeria.cashObserver.CashGetirObserver;
import com.fenmeria.getir.dbmodels.GetirOrder;
import com.fenmeria.getir.util.GetirConstants;
import com.fenmeria.model.AppData;
import com.fenmeria.services.GetirService;
import com.reposkitchen.R;

import java.util.List;

/**
 * Lists Getir orders (confirmation id, checkout date, state, total) in alternating row colours; the
 * selected row gets the selection background.
 */
public class GetirOrdersDisplayAdapter extends BaseAdapter {

    public Context mContext;
    public List<GetirOrder> orderList;
    public final GetirService getirService;

    public GetirOrdersDisplayAdapter(Context context, List<GetirOrder> orderList, GetirService getirService) {
        mContext = context;
        this.orderList = orderList;
        this.getirService = getirService;
    }

    /** Leaves orderList null, so getCount is 0 until a list is supplied. */
    public GetirOrdersDisplayAdapter(GetirService getirService) {
        this.getirService = getirService;
    }

    @Override
    public int getCount() {
        return orderList == null ? 0 : orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The state text the detail panel shows for that status code. */
    public static int stateText(int status) {
        if (status == GetirConstants.OrderStatus.APPROVAL_PENDING_FOR_SCHEDULED_ORDER.getCode()) return R.string.getirOrderStatus325;
        if (status == GetirConstants.OrderStatus.APPROVED_SCHEDULED_ORDER.getCode()) return R.string.getirOrderStatus350;
        if (status == GetirConstants.OrderStatus.APPROVAL_PENDING.getCode()) return R.string.getirOrderStatus400;
        if (status == GetirConstants.OrderStatus.PREPARING.getCode()) return R.string.getirOrderStatus500;
        if (status == GetirConstants.OrderStatus.PREPARED.getCode()) return R.string.getirOrderStatus550;
        if (status == GetirConstants.OrderStatus.HANDED_OVER_TO_GETIR_COURIER.getCode()) return R.string.getirOrderStatus600;
        if (status == GetirConstants.OrderStatus.COURIER_ON_THE_WAY.getCode()) return R.string.getirOrderStatus700;
        if (status == GetirConstants.OrderStatus.COURIER_REACHED_TO_CLIENT_ADDRESS.getCode()) return R.string.getirOrderStatus800;
        if (status == GetirConstants.OrderStatus.DELIVERED.getCode()) return R.string.getirOrderStatus900;
        if (status == GetirConstants.OrderStatus.CANCELLED_BY_ADMIN.getCode()) return R.string.getirOrderStatus1500;
        return R.string.getirOrderStatus1600;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(AppData.screenSize < AppData.screenSizeLimit
                    ? R.layout.activity_cash_register_yemeksepeti_listcell_tablet : R.layout.activity_cash_register_yemeksepeti_listcell_big, null);
        }
        GetirOrder order = orderList.get(pos);
        TextView tvOrderNo = view.findViewById(R.id.tvOrderNo);
        TextView tvOrderDate = view.findViewById(R.id.tvOrderDate);
        TextView tvOrderState = view.findViewById(R.id.tvOrderState);
        TextView tvOrderPrice = view.findViewById(R.id.tvOrderPrice);
        tvOrderNo.setText(order.confirmationId);
        tvOrderDate.setText(order.checkoutDate);
        tvOrderState.setText(mContext.getString(stateText(order.status)));
        tvOrderPrice.setText((order.totalDiscountedPrice != 0 ? order.totalDiscountedPrice : order.totalPrice) + " " + AppData.symbollocale);
        if (GetirSamplePagerItem.selectedActiveOrderId == pos) {
            view.setBackgroundResource(R.drawable.selection_effect);
        } else {
            int textColor = pos % 2 == 0 ? mContext.getResources().getColor(R.color.login_text_color) : Color.WHITE;
            view.setBackgroundColor(pos % 2 == 0 ? mContext.getResources().getColor(R.color.White) : mContext.getResources().getColor(R.color.login_text_color));
            tvOrderNo.setTextColor(textColor);
            tvOrderDate.setTextColor(textColor);
            tvOrderState.setTextColor(textColor);
            tvOrderPrice.setTextColor(textColor);
        }
        return view;
    }

    /** The shared list is cleared first, so only the most recently registered observer is told. */
    public void registerObserver(CashGetirObserver repositoryObserver) {
        AppData.mCashGetirObservers.clear();
        AppData.mCashGetirObservers.add(repositoryObserver);
    }
}
