package com.fenmeria.activity.tableorders;

import com.fenmeria.activity.LoginActivity;
import com.reposkitchen.R;

/**
 * Card text colors. Both are read from resources once, on first use of this enum, so those
 * resources must already be available then.
 */
public enum TableOrdersCardAdapter$Holder$Colors {
    BLUE(LoginActivity.getStringResources().getColor(R.color.login_text_color)),
    WHITE(LoginActivity.getStringResources().getColor(R.color.White));

    final int colorCode;

    TableOrdersCardAdapter$Holder$Colors(int color) {
        colorCode = color;
    }
}
