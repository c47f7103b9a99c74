/*
 * Feeds a list view with one row per restaurant rating and comment, taken from a list supplied at
 * construction. getCount and getItem read that list directly. getView inflates a small or large
 * row layout, chosen by comparing AppData.screenSize with AppData.screenSizeLimit, and caches the
 * row's three TextViews in a Holder stored as the view's tag. Each row shows the comment text, the
 * three scores with localized labels from LoginActivity.getStringResources(), and the comment's
 * Date, whose format gets shorter the closer the date is to the current day.
 */
package com.fenmeria.yemeksepeti.activity;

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

    public static final Logger log = LoggerFactory.getLogger(YemeksepetiCommentsAdapter.class);

    public Context mContext;
    public List<YS_RestaurantPointAndCommentsResult> ysRestaurantPointAndCommentsResultList;

    public YemeksepetiCommentsAdapter(Context mContext, List<YS_RestaurantPointAndCommentsResult> commentsResultList) {
        this.mContext = mContext;
        this.ysRestaurantPointAndCommentsResultList = commentsResultList;
    }

    /**
     * Leaves the context and the list null, so both must be set through the public fields before
     * the adapter is used, because getCount and getView dereference them.
     */
    public YemeksepetiCommentsAdapter() {
    }

    @Override
    public int getCount() {
        return ysRestaurantPointAndCommentsResultList.size();
    }

    @Override
    public Object getItem(int position) {
        return ysRestaurantPointAndCommentsResultList.get(position);
    }

    /**
     * Every row reports the same id, -1, so the adapter gives no per-row id.
     */
    @Override
    public long getItemId(int position) {
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is chosen only when a row is first inflated, and a recycled view keeps
            // the layout it was created with.
            if (AppData.screenSize < AppData.screenSizeLimit) {
                convertView = inflater.inflate(R.layout.ys_comment_item, null);
            } else {

                convertView = inflater.inflate(R.layout.ys_comment_item_big, null);
            }
            holder = new Holder();
            holder.tvComment = convertView.findViewById(R.id.tvComment);
            holder.tvPoints = convertView.findViewById(R.id.tvPoints);
            holder.tvDate = convertView.findViewById(R.id.tvDate);
            convertView.setTag(holder);
        } else {
            // A recycled row must come from this adapter, whose views always carry a Holder tag;
            // otherwise the cast fails.
            holder = (Holder) convertView.getTag();
        }

        YS_RestaurantPointAndCommentsResult pointAndComment = ysRestaurantPointAndCommentsResultList.get(position);
        holder.tvComment.setText(pointAndComment.CommentText);
        // Each label and its score are joined by one space, and the pairs by two spaces. Each
        // double prints through Double.toString, so a speed of 9 shows as 9.0.
        holder.tvPoints.setText(LoginActivity.getStringResources().getString(R.string.ysRestPointSpeed) + " " + pointAndComment.Speed + "  "
                + LoginActivity.getStringResources().getString(R.string.ysRestPointServing) + " " + pointAndComment.Serving + "  "
                + LoginActivity.getStringResources().getString(R.string.ysRestPointFlavour) + " " + pointAndComment.Flavour);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM / HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getDefault());

        SimpleDateFormat simpleDateFormatFormatFull = new SimpleDateFormat("dd.MM.yyyy / HH:mm:ss");
        simpleDateFormatFormatFull.setTimeZone(TimeZone.getDefault());

        Calendar calendar = Calendar.getInstance();
        // Date must be non-null here, because Calendar.setTime reads it. Both calendars use the
        // default time zone, which is also the zone the formatters use.
        calendar.setTime(pointAndComment.Date);

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        Calendar calendarCurrent = Calendar.getInstance();

        int dayCurrent = calendarCurrent.get(Calendar.DAY_OF_MONTH);
        int monthCurrent = calendarCurrent.get(Calendar.MONTH);
        int yearCurrent = calendarCurrent.get(Calendar.YEAR);

        // A comment from today shows only HH:mm:ss, and one from another day of the current year
        // shows dd.MM / HH:mm:ss. A comment from any other year gets the four-digit year as well,
        // so the same day and month of a past year still get the full form.
        if (yearCurrent == year) {//same year
            if (dayCurrent == day && monthCurrent == month) {//same day and month
                SimpleDateFormat simpleDateFormatOnlyTime = new SimpleDateFormat("HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getDefault());
                holder.tvDate.setText(simpleDateFormatOnlyTime.format(pointAndComment.Date));
            } else {
                holder.tvDate.setText(simpleDateFormat.format(pointAndComment.Date));
            }
        } else {
            holder.tvDate.setText(simpleDateFormatFormatFull.format(pointAndComment.Date));
        }


        return convertView;
    }

    /**
     * Holds the row's TextViews after a single findViewById pass, so recycled rows skip the
     * lookup.
     */
    public static class Holder {
        public TextView tvComment;
        public TextView tvPoints;
        public TextView tvDate;
    }

}
