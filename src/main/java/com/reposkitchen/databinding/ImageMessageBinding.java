package com.reposkitchen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.reposkitchen.R;

/**
 * Holds the views of the chat row layout image_message, looked up once at inflate time so the
 * message adapter reaches them as fields.
 */
public final class ImageMessageBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView messageImageView;

  @NonNull
  public final ImageView messengerImageView;

  @NonNull
  public final TextView messengerTextView1;

  private ImageMessageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView messageImageView, @NonNull ImageView messengerImageView, @NonNull TextView messengerTextView1) {
    this.rootView = rootView;
    this.messageImageView = messageImageView;
    this.messengerImageView = messengerImageView;
    this.messengerTextView1 = messengerTextView1;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.image_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.messageImageView;
      ImageView messageImageView = rootView.findViewById(id);
      if (messageImageView == null) {
        break missingId;
      }

      id = R.id.messengerImageView;
      ImageView messengerImageView = rootView.findViewById(id);
      if (messengerImageView == null) {
        break missingId;
      }

      id = R.id.messengerTextView1;
      TextView messengerTextView1 = rootView.findViewById(id);
      if (messengerTextView1 == null) {
        break missingId;
      }

      return new ImageMessageBinding((ConstraintLayout) rootView, messageImageView, messengerImageView, messengerTextView1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
