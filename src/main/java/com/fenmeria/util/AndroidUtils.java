package com.fenmeria.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.reposkitchen.R;

/**
 * Dialogs the meal grids open on a meal.
 */
public final class AndroidUtils {

    private AndroidUtils() {
    }

    /**
     * Asks for the meal's critical stock level, titled with the (shortened) meal name. OK with a
     * number saves it on the meal in the local database; OK with an empty field saves nothing.
     */
    public static void showCustomDialogCriticalStockDialog(Activity activity, String mealName, Meal meal) {
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (meal.criticalStockNumber != null) {
            input.setText(String.valueOf(meal.criticalStockNumber));
        }
        new AlertDialog.Builder(activity)
                .setTitle(mealName + " - " + activity.getString(R.string.setCriticalStock))
                .setView(input)
                .setPositiveButton(activity.getString(R.string.ok), (dialog, which) -> {
                    if (!input.getText().toString().equals("")) {
                        meal.setCriticalStockNumber(Integer.valueOf(input.getText().toString()));
                        AppData.dagger2Application.component.getMealService().update(meal, Constants.DataOperationAction.LOCALDB.getAction());
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .show();
    }
}
