/*
 * Lists restaurant comments, each with its speed, serving and flavour scores and a date formatted
 * according to how recent it is. Rows are built from a list handed in through the constructor.
 * Their child views are cached in a Holder stored as the view's tag, so recycled rows skip the
 * findViewById lookups.
 */
package com.fenmeria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.yemeksepeti.models.YS_RestaurantPointAndCommentsResult;
import com.reposkitchen.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YemeksepetiCommentsAdapter extends BaseAdapter {
    public List<YS_RestaurantPointAndCommentsResult> ysRestaurantPointAndCommentsResultList;
    public Context mContext;
    public static final Logger log = LoggerFactory.getLogger(YemeksepetiCommentsAdapter.class);

    /**
     * Leaves the context and the list null, so both must be assigned before the adapter is
     * attached.
     */
    public YemeksepetiCommentsAdapter() {
    }

    public YemeksepetiCommentsAdapter(Context context, List<YS_RestaurantPointAndCommentsResult>
            YS_RestaurantPointAndCommentsResultList) {
        this.mContext = context;
        this.ysRestaurantPointAndCommentsResultList = YS_RestaurantPointAndCommentsResultList;
    }

    @Override
    public int getCount() {
        return ysRestaurantPointAndCommentsResultList.size();
    }

    @Override
    public Object getItem(int position) {

        return ysRestaurantPointAndCommentsResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id -1, so rows carry no stable id.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        Holder holder;
        // A Holder is created only when a view is inflated. Recycled views are assumed to come
        // from this adapter, since their tag is cast to Holder.
        if (view == null) {

            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (AppData.screenSize < AppData.screenSizeLimit) {
                view = mInflater.inflate(R.layout.ys_comment_item, null);
            } else {
                view = mInflater.inflate(R.layout.ys_comment_item_big, null);
            }

            holder = new Holder();
            holder.tvComment = view.findViewById(R.id.tvComment);
            holder.tvPoints = view.findViewById(R.id.tvPoints);
            holder.tvDate = view.findViewById(R.id.tvDate);
            view.setTag(holder);

        } else {
            holder = (Holder) view.getTag();
        }

        YS_RestaurantPointAndCommentsResult rowItem = ysRestaurantPointAndCommentsResultList
                .get(position);

        holder.tvComment.setText(rowItem.CommentText);

        // This builds text in the shape "<speed label> 4  <serving label> 5  <flavour label> 3",
        // with the labels taken from LoginActivity's resources and two spaces between the pairs.
        holder.tvPoints.setText(LoginActivity.getStringResources().getString(R.string.ysRestPointSpeed)
                + " " + rowItem.Speed + "  " + LoginActivity.getStringResources().getString(R.string.ysRestPointServing)
                + " " + rowItem.Serving + "  " + LoginActivity.getStringResources().getString(R.string.ysRestPointFlavour)
                + " " + rowItem.Flavour);

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM / HH:mm:ss");
        sdf.setTimeZone(TimeZone.getDefault());

        SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy / HH:mm:ss");
        sdf2.setTimeZone(TimeZone.getDefault());

        // rowItem.Date must be non-null, because Calendar.setTime dereferences it. Both calendars
        // use the default time zone, so "today" means the device's local day.
        Calendar orderCal = Calendar.getInstance();
        orderCal.setTime(rowItem.Date);

        int orderDay = orderCal.get(Calendar.DAY_OF_MONTH);
        int orderMonth = orderCal.get(Calendar.MONTH);
        int orderYear = orderCal.get(Calendar.YEAR);

        Calendar currentCal = Calendar.getInstance();

        int currentDay = currentCal.get(Calendar.DAY_OF_MONTH);
        int currentMonth = currentCal.get(Calendar.MONTH);

        int currentYear = currentCal.get(Calendar.YEAR);

        // Today: time only; this year: day and month; otherwise the full date
        if (currentYear == orderYear) {

            if (currentDay == orderDay && currentMonth == orderMonth) {
                // A new SimpleDateFormat already uses the default time zone. A comment from today
                // at 14:03:09 therefore shows just "14:03:09".
                SimpleDateFormat sdf5 = new SimpleDateFormat("HH:mm:ss");
                sdf.setTimeZone(TimeZone.getDefault());
                holder.tvDate.setText(sdf5.format(rowItem.Date));
            } else {
                holder.tvDate.setText(sdf.format(rowItem.Date));
            }

        } else {
            holder.tvDate.setText(sdf2.format(rowItem.Date));
        }

        return view;
    }

    /**
     * Caches the three text views of a row so that a recycled row is bound without looking them up
     * again.
     */
    public static class Holder {
        public TextView tvComment;
        public TextView tvPoints;
        public TextView tvDate;
    }
}
