package com.reposkitchen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.reposkitchen.R;

/**
 * Holds the inflated activity_create_account layout (the account screen inflates it before it sets
 * its content view).
 */
public final class ActivityCreateAccountBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityCreateAccountBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateAccountBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.activity_create_account, null, false);
    return new ActivityCreateAccountBinding((LinearLayout) root);
  }
}
