package com.fenmeria.activity.quickorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cashObserver.CashOrderProductNoPropObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Property;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Opened from a line of the quick order summary. For a meal (type 1) its options are offered
 * again with the line's current picks checked; OK puts the new picks, grouped by property item,
 * and their price (kept in hundredths) on that line. For a set menu (type 0) the dialog lists the
 * contents chosen on the line. The line is the cart item whose position is the one given.
 */
public class OrderProductDialog extends DialogFragment {

    public static OrderProductDialog newInstance(long productId, int type, int position) {
        OrderProductDialog dialog = new OrderProductDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("productId", productId);
        bundle.putInt("type", type);
        bundle.putInt("position", position);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        long productId = requireArguments().getLong("productId");
        int type = requireArguments().getInt("type");
        int position = requireArguments().getInt("position");
        OrderCartItem line = null;
        for (OrderCartItem cartItem : AppData.ORDER_CART_ITEM_LIST) {
            if (cartItem.position == position) {
                line = cartItem;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme);
        builder.setNegativeButton(LoginActivity.getStringResources().getString(R.string.cancel), null);
        if (line == null) {
            return builder.create();
        }
        final OrderCartItem item = line;
        builder.setTitle(item.orderProduct.object.toString());
        if (type != 1) {
            List<String> picked = new ArrayList<>();
            for (OrderContentDetail.ContentItem contentItem : item.orderContentDetail.contentItems) {
                for (OrderContentDetail.ContentItem.ContentProducts product : contentItem.contentProducts) {
                    picked.add(product.meal.getMealName());
                }
                for (OrderContentDetail.ContentItem.ContentOptions option : contentItem.contentOptions) {
                    picked.add(option.propName);
                }
            }
            builder.setItems(picked.toArray(new String[0]), null);
            return builder.create();
        }
        final List<Property> options = AppData.mainApplication.component.getPropertyService().getPropList(productId);
        String[] names = new String[options.size()];
        final boolean[] checked = new boolean[options.size()];
        for (int i = 0; i < options.size(); i++) {
            Property property = options.get(i);
            names[i] = property.price > 0 ? property.propName + " ( +" + Util.formatPriceWithCurrencySymbol(property.price / 100.0) + " )"
                    : property.propName;
            for (OrderContentDetail.ContentItem contentItem : item.orderContentDetail.contentItems) {
                for (OrderContentDetail.ContentItem.ContentOptions option : contentItem.contentOptions) {
                    if (contentItem.itemId == property.propItemId && option.propName.equals(property.propName)) {
                        checked[i] = true;
                    }
                }
            }
        }
        builder.setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked);
        builder.setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok), (dialog, which) -> {
            List<OrderContentDetail.ContentItem> contentItems = new ArrayList<>();
            double optionPrice = 0.0;
            for (int i = 0; i < options.size(); i++) {
                if (!checked[i]) {
                    continue;
                }
                Property property = options.get(i);
                OrderContentDetail.ContentItem contentItem = null;
                for (OrderContentDetail.ContentItem existing : contentItems) {
                    if (existing.itemId == property.propItemId) {
                        contentItem = existing;
                    }
                }
                if (contentItem == null) {
                    contentItem = new OrderContentDetail.ContentItem();
                    contentItem.itemId = property.propItemId;
                    contentItems.add(contentItem);
                }
                OrderContentDetail.ContentItem.ContentOptions option = new OrderContentDetail.ContentItem.ContentOptions();
                option.propName = property.propName;
                option.propPrice = property.price;
                option.propType = property.type;
                contentItem.contentOptions.add(option);
                optionPrice += property.price / 100.0;
            }
            item.orderContentDetail.contentItems = contentItems;
            item.unitoptionPrice = optionPrice;
            for (CashOrderProductNoPropObserver observer : AppData.mCashOrderProductNoPropObservers) {
                QuickOrderFragment fragment = (QuickOrderFragment) observer;
                fragment.refreshSummaryAdapter();
                fragment.refreshOrderInfo();
            }
        });
        return builder.create();
    }
}
