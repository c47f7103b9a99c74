/*
 * Lists a meal's images in a RecyclerView on the meal detail screen and reports delete taps by
 * position. Glide loads each image from its MealImage data with disk and memory caching both off,
 * so every bind loads the current data afresh. Taps on the delete icon or on its surrounding
 * layout reach the listener supplied by the activity, which decides what happens next.
 */
package com.fenmeria.activity.mealmanagement;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenmeria.model.Meal;
import com.reposkitchen.R;

import java.util.List;

public final class MealImageAdapter extends RecyclerView.Adapter<MealImageAdapter.ViewHolder> {


    public final MealDetailActivity context;
    /**
     * This is the same list the caller passed, so getItemCount follows any changes the caller
     * makes to it.
     */
    public final List<Meal.MealImage> mealImages;
    public final MealDetailActivity.OnImageActionListener onImageActionListener;

    public MealImageAdapter(MealDetailActivity mealDetailActivity, List<Meal.MealImage> mealImages, MealDetailActivity.OnImageActionListener onImageActionListener1) {
        this.context = mealDetailActivity;
        this.mealImages = mealImages;
        this.onImageActionListener = onImageActionListener1;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.meal_image_item, viewGroup, false);


        // The holder's views are looked up once here and reused on every later bind.
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.img = (ImageView) view.findViewById(R.id.imageView);
        viewHolder.imgdelete = (ImageView) view.findViewById(R.id.imgdelete);
        viewHolder.llDelete = (LinearLayout) view.findViewById(R.id.llDelete);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        Glide.with(context)
                .load(mealImages.get(position).getImgData())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(viewHolder.img);

        viewHolder.imgdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the position captured at this bind. After an item is removed, the rows
                // must be rebound for later taps to report current indices.
                onImageActionListener.onDeleteClick(position);
            }
        });

        viewHolder.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the wider layout are forwarded to the icon, so both report the same
                // position.
                viewHolder.imgdelete.performClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mealImages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        public ImageView imgdelete;
        private LinearLayout llDelete;


        public ViewHolder(View view) {
            super(view);
        }
    }
}
