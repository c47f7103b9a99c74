/*
 * Gives typed access to the views of the activity_main layout. inflate inflates that layout
 * without a parent, looks up each required view by ID in a fixed order, and passes the found views
 * to the constructor. The first view that is missing ends the lookup with a NullPointerException
 * that names its resource. The linearLayout and my_toolbar views must exist too, but they are only
 * checked, not kept.
 */
package com.fenmeria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.reposkitchen.R;

public final class ActivityMainBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView addMessageImageView;

  @NonNull
  public final ImageButton imgBack;

  @NonNull
  public final EditText messageEditText;

  @NonNull
  public final RecyclerView messageRecyclerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView sendButton;

  @NonNull
  public final TextView txtTitle;

  /**
   * Stores the given views as they are, with no checks; inflate is the path that checks that each
   * one exists.
   */
  public ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView addMessageImageView, @NonNull ImageButton imgBack,
      @NonNull EditText messageEditText, @NonNull RecyclerView messageRecyclerView,
      @NonNull ProgressBar progressBar, @NonNull ImageView sendButton,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.addMessageImageView = addMessageImageView;
    this.imgBack = imgBack;
    this.messageEditText = messageEditText;
    this.messageRecyclerView = messageRecyclerView;
    this.progressBar = progressBar;
    this.sendButton = sendButton;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the layout's root comes back detached, and the
    // caller must attach it to a window or parent itself.
    View rootView = inflater.inflate(R.layout.activity_main, null, false);
    // Holds the ID of the latest lookup, so after a break it is the ID of the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.addMessageImageView;
      ImageView addMessageImageView = rootView.findViewById(id);
      if (addMessageImageView == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageButton imgBack = rootView.findViewById(id);
      if (imgBack == null) {
        break missingId;
      }

      // Looked up only to require that the view exists; it is not passed to the binding.
      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.messageEditText;
      EditText messageEditText = rootView.findViewById(id);
      if (messageEditText == null) {
        break missingId;
      }

      id = R.id.messageRecyclerView;
      RecyclerView messageRecyclerView = rootView.findViewById(id);
      if (messageRecyclerView == null) {
        break missingId;
      }

      // Also checked for presence only and not kept.
      id = R.id.my_toolbar;
      Toolbar myToolbar = rootView.findViewById(id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sendButton;
      ImageView sendButton = rootView.findViewById(id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ActivityMainBinding((RelativeLayout) rootView, addMessageImageView, imgBack,
          messageEditText, messageRecyclerView, progressBar, sendButton, txtTitle);
    }
    // Reached only by a break. getResourceName turns the ID into its package:type/name form, so a
    // missing imgBack gives a message ending in id/imgBack.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
