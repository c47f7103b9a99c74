/*
 * Shows one chat image at full size in a dialog. The Firebase Storage address in imageUrl comes
 * from the constructor, or from the saved state after recreation, and is turned into a download
 * URL. A successful result goes to CloudReadSuccessListener with this fragment, and a failure goes
 * to SharedFailureListener. onSaveInstanceState writes the address under the same key that
 * onCreateView reads, and onStart sizes the window once the dialog exists.
 */
package com.fenmeria.chat;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.fenmeria.util.SharedFailureListener;
import com.fenmeria.util.ScreenOrientationManager;
import com.reposkitchen.R;

public final class ShowImageDialog extends DialogFragment {

    public ZoomableImageView chatImageView;

    public String imageUrl;

    public static final String TAG = "ShowImageDialog";

    public ShowImageDialog() {
    }

    public ShowImageDialog(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Multiplies the count by the screen density and rounds to the nearest pixel by adding 0.5
     * before the int cast; with density 2.0, 750 gives 1500.5 and so 1500 pixels.
     */
    public final int getPixelValue(int dimenId) {
        return (int) ((getResources().getDisplayMetrics().density)
                * dimenId + 0.5f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_image_big, null);
        chatImageView = view.findViewById(R.id.chatImageView);
        // A dialog recreated by the framework (rotation) takes its imageUrl from the saved state.
        if (savedInstanceState != null) {
            imageUrl = savedInstanceState.getString("imageUrl");
        }
        // With no address the view is returned empty and nothing is requested.
        if (imageUrl != null) {
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference storageReference = storage.getReferenceFromUrl(imageUrl);
            storageReference.getDownloadUrl().addOnSuccessListener(new CloudReadSuccessListener(this, 0)).addOnFailureListener(new SharedFailureListener(3));
        }


        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageUrl", imageUrl);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null && dialog.getWindow() != null) {
            // Phones get the full width and tablets get 500 scaled units; both are 750 scaled
            // units tall.
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getPixelValue(750));
            } else
                dialog.getWindow().setLayout(getPixelValue(500), getPixelValue(750));
        }
    }


}
