/*
 * Handles taps on a summary row's ikram area and note area, chosen by classId. A classId of 0
 * builds and shows the ikram/zayi quantity dialog, and any other value shows the product note
 * dialog. Both dialogs read the cart item from the adapter's quickList at the position captured
 * when the row was bound. Both reach the owning QuickOrderFragment through the adapter's
 * cartItemListener. The quantity dialog connects its plus/minus controls and confirm button to
 * helper listeners that share the two count TextViews, and note confirmation is handed to
 * SharedDialogClickListener.
 */
package com.fenmeria.activity.quickorder;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.util.SharedDialogClickListener;
import com.fenmeria.util.weekview.QuickOrderListeners;
import com.reposkitchen.R;

public final class QuickOrderSummaryIkramNoteClickListener implements View.OnClickListener {
    public final int classId;
    public final QuickOrderSummaryAdapter adapter;
    public final int position;

    public QuickOrderSummaryIkramNoteClickListener(QuickOrderSummaryAdapter quickOrderSummaryAdapter, int position, int classId) {
        this.classId = classId;
        this.adapter = quickOrderSummaryAdapter;
        this.position = position;
    }

    public final void onClick(View view) {
        switch (this.classId) {
            case 0: {
                // ikram / zayi quantity dialog
                QuickOrderSummaryAdapter quickOrderSummaryAdapter = this.adapter;
                // The position was captured when the row was bound, so the list must still hold an
                // item at that index when the dialog is opened.
                OrderCartItem orderCartItem = (OrderCartItem) quickOrderSummaryAdapter.quickList.get(this.position);
                QuickOrderListeners cartItemListener = quickOrderSummaryAdapter.cartItemListener;
                QuickOrderFragment quickOrderFragment = (QuickOrderFragment) cartItemListener.owner;
                QuickOrderCartPresenter quickOrderCartPresenter = quickOrderFragment.quickOrderCartPresenter;
                FragmentActivity activity = quickOrderFragment.requireActivity();
                int orderActionType = quickOrderFragment.order_action_type;
                QuickOrderCartInteractor quickOrderCartInteractor = (QuickOrderCartInteractor) quickOrderCartPresenter.processor;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_ikram, null);
                builder.setView(dialogView);
                // Counts are shown as whole numbers; the fraction of each stored double is
                // dropped, so 2.7 shows as 2.
                String ikramQuantity = String.valueOf((int) orderCartItem.getIkramquantity());
                String zayiQuantity = String.valueOf((int) orderCartItem.getZayiquantity());
                // The main quantity, cut down to int the same way, is handed to the confirm
                // listener together with the item and both count views.
                int mainQuantity = (int) orderCartItem.getMainquantity();
                Button confirmButton = (Button) dialogView.findViewById(R.id.confirm_button);
                Button cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
                LinearLayout llDecrease = (LinearLayout) dialogView.findViewById(R.id.llimgdecrease);
                ImageView imgDecrease = (ImageView) dialogView.findViewById(R.id.imgdecrease);
                TextView txtIkramQuantity = (TextView) dialogView.findViewById(R.id.txtikramquantity);
                TextView txtZayiQuantity = (TextView) dialogView.findViewById(R.id.txtikramquantityzayi);
                LinearLayout llIncrease = (LinearLayout) dialogView.findViewById(R.id.llimgincrease);
                ImageView imgIncrease = (ImageView) dialogView.findViewById(R.id.imgincrease);
                LinearLayout llDecreaseZayi = (LinearLayout) dialogView.findViewById(R.id.llimgdecreasezayi);
                ImageView imgDecreaseZayi = (ImageView) dialogView.findViewById(R.id.imgdecreasezayi);
                LinearLayout llIncreaseZayi = (LinearLayout) dialogView.findViewById(R.id.llimgincreasezayi);
                ImageView imgIncreaseZayi = (ImageView) dialogView.findViewById(R.id.imgincreasezayi);
                LinearLayout llZayi = (LinearLayout) dialogView.findViewById(R.id.llzayi);
                confirmButton.setText(LoginActivity.getStringResources().getString(R.string.ok));
                cancelButton.setText(LoginActivity.getStringResources().getString(R.string.cancel));
                txtIkramQuantity.setText(ikramQuantity);
                txtZayiQuantity.setText(zayiQuantity);
                // The zayi controls are hidden for quick-order and table quick-order actions, so
                // in those modes only the ikram count can be edited.
                if (orderActionType == Constants.OrderActionType.QUICK_ORDER.getCode() || orderActionType == Constants.OrderActionType.TABLE_QUICK_ORDER.getCode()) {
                    llZayi.setVisibility(View.GONE);
                } else {
                    llZayi.setVisibility(View.VISIBLE);
                }
                // The dialog is created before any listener is attached because the confirm and
                // cancel listeners are given this dialog instance.
                AlertDialog dialog = builder.create();
                confirmButton.setOnClickListener(new IkramZayiConfirmClickListener(quickOrderCartInteractor, txtIkramQuantity, txtZayiQuantity, orderCartItem, mainQuantity, quickOrderCartPresenter, dialog));
                // Each container forwards to its image with its own code from 0 to 3. The increase
                // listeners receive both count views and the item, in swapped order for zayi, and
                // their last argument is 0 for the ikram controls and 1 for the zayi controls.
                llIncrease.setOnClickListener(new IkramZayiContainerClickListener(imgIncrease, 0));
                llDecrease.setOnClickListener(new IkramZayiContainerClickListener(imgDecrease, 1));
                imgIncrease.setOnClickListener(new IkramZayiIncreaseClickListener(txtIkramQuantity, txtZayiQuantity, orderCartItem, 0));
                imgDecrease.setOnClickListener(new IkramZayiDecreaseClickListener(txtIkramQuantity, 0));
                llIncreaseZayi.setOnClickListener(new IkramZayiContainerClickListener(imgIncreaseZayi, 2));
                llDecreaseZayi.setOnClickListener(new IkramZayiContainerClickListener(imgDecreaseZayi, 3));
                imgIncreaseZayi.setOnClickListener(new IkramZayiIncreaseClickListener(txtZayiQuantity, txtIkramQuantity, orderCartItem, 1));
                imgDecreaseZayi.setOnClickListener(new IkramZayiDecreaseClickListener(txtZayiQuantity, 1));
                cancelButton.setOnClickListener(new DismissClickListener(dialog, 26));
                dialog.show();
                // An analytics event with a single boolean parameter is logged each time the
                // quantity dialog is shown.
                Bundle bundle = new Bundle();
                bundle.putBoolean("state", true);
                FirebaseAnalytics.getInstance(quickOrderFragment.requireContext()).logEvent("quickSale_Ikram_Zayi", bundle);
                return;
            }
            default: {
                // product note dialog
                QuickOrderSummaryAdapter quickOrderSummaryAdapter = this.adapter;
                OrderCartItem orderCartItem = (OrderCartItem) quickOrderSummaryAdapter.quickList.get(this.position);
                QuickOrderListeners cartItemListener = quickOrderSummaryAdapter.cartItemListener;
                QuickOrderFragment quickOrderFragment = (QuickOrderFragment) cartItemListener.owner;
                View dialogView = LayoutInflater.from(quickOrderFragment.requireContext()).inflate(R.layout.dialog_product_note, null);
                TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvProductNoteTitle);
                EditText etNote = (EditText) dialogView.findViewById(R.id.etProductNote);
                Button confirmButton = (Button) dialogView.findViewById(R.id.confirm_button);
                Button cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
                // The title is filled only for Meal products; for a menu it keeps whatever the
                // layout defines.
                Object product = orderCartItem.getOrderProduct().getObject();
                if (product instanceof Meal) {
                    tvTitle.setText(((Meal) product).getMealName());
                }
                // The editor is prefilled with the item's current note, so editing starts from the
                // saved text.
                etNote.setText(orderCartItem.productNote);
                AlertDialog dialog = new AlertDialog.Builder(quickOrderFragment.requireContext()).setView(dialogView).create();
                // Confirmation is handed to SharedDialogClickListener with the fragment's
                // listener, the editor, the item, the dialog and the code 7; that class decides
                // what confirming does.
                confirmButton.setOnClickListener(new SharedDialogClickListener((Object) cartItemListener, (Object) etNote, (Object) orderCartItem, dialog, 7));
                cancelButton.setOnClickListener(new DismissClickListener(dialog, 27));
                dialog.show();
                return;
            }
        }
    }
}
