/*
 * Supplies the rows of the admin table list from a list of TableModel, picking a phone or tablet
 * row layout by AppData.screenSize and caching each row's views in a Holder tag so recycled rows
 * skip the lookups. getView paints each row in a fixed order: first a selection or border
 * background, then an order-received override with white text, then name, detail, status and an
 * enabled icon. Tapping a row goes through DynamicOnClickListener, which stores the selected name,
 * redraws the list and passes the table to the observers in AppData.mAdminTableObserver, whose
 * single entry is set by registerObserver. Each getView call also makes this adapter the only
 * entry of AppData.mAdminTableReverseObserver.
 */
package com.fenmeria.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeria.activity.AdminTableFragment;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.adminObservers.AdminTableObserver;
import com.fenmeria.cloud.dagger.Dagger2Application;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.TableModel;
import com.reposkitchen.R;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminTableAdapter extends BaseAdapter {

   public Context context;
   public List<TableModel> tableModelList;
   /**
    * Name of the table last tapped; null until the first accepted tap. getView compares it with
    * TableModel.getTableName() to choose the selection background, so tables sharing one name are
    * all highlighted together.
    */
   public String selectedTableName;
   public static final Logger log = LoggerFactory.getLogger(AdminTableAdapter.class);

   public AdminTableAdapter() {
   }

   public AdminTableAdapter(Context context, List<TableModel> tableModelList) {
      this.tableModelList = tableModelList;
      this.context = context;
   }

   /**
    * Views of one row, stored as the row view's tag. The three ColorStateList fields keep the text
    * colours the layout had at inflation, so a recycled row that was painted white for an
    * order-received table can be put back.
    */
   public static class Holder {
      public TextView tvTableStatus, tvTableDetail;
      public TextView tvTableName;
      public ImageView imgTableEnabled;
      public LinearLayout row;
      public ColorStateList defaultTableDetailColors, defaultTableNameColors, defaultTableStatusColors;

   }

   @Override
   public int getCount() {
      // The no-argument constructor leaves tableModelList null, so only an adapter built with the
      // two-argument constructor can serve a list.
      return tableModelList.size();
   }

   public Object getItem(int position) {
      return tableModelList.get(position);
   }

   @Override
   public long getItemId(int position) {
      // Uses the table's own id as the item id rather than the position.
      return tableModelList.get(position).getTableId();
   }
   /**
    * Click handler bound to one row; it holds the row view and the TableModel that getView showed
    * in it. The third constructor argument is not stored.
    */
   public class DynamicOnClickListener implements View.OnClickListener {

      public final TableModel tableModel;
      public final View targetConvertView;
      public DynamicOnClickListener(View convertView,TableModel tableModel,int targetViewResId) {
         this.tableModel = tableModel;
         targetConvertView=convertView;
      }

      @Override
      public void onClick(View view) {
         log.info("AdminStockAdapter->  DynamicOnClickListener -> onClick");
         try{
            // A table whose status equals the order-received description cannot be selected: the
            // user gets an error toast and neither the selection nor the observers change.
            if(tableModel.getStatus().equals(Constants.MealTableStatus.ORDER_RECIEVE.getDescription())){
               Toast.makeText(context, LoginActivity.getStringResources().getString(R.string.TableManagement_Error), Toast.LENGTH_SHORT).show();
            }else{
               // Reads the name from the row's own TextView, which getView filled with
               // tableModel.getTableName(), so it matches the comparison getView makes.
               TextView tvTableName = targetConvertView.findViewById(R.id.tvTableName);
               selectedTableName=tvTableName.getText().toString();
               // Redraws every visible row so the new selection gets the selection background and
               // the previous one loses it, before observers hear of the change.
               notifyDataSetChanged();
               String command="selected";
               // notify the registered observers about the selected table
               for (AdminTableObserver observer : AppData.mAdminTableObserver) {
                  // Each observer is called in its own try, so an exception in one still lets the
                  // rest run; registerObserver leaves one entry in the list.
                  try{
                     observer.onDataChanged(tableModel,tableModelList,command);
                  } catch(Throwable e){
                     e.printStackTrace();
                  }
               }
            }
         }catch(Throwable th){
            // Any other failure, such as a null status making equals throw, is logged rather than
            // thrown onto the UI thread.
            log.error("onClick error. " + th.getMessage());
         }
      }

   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {


      Holder holder;
      View rowView;

      // A null convertView means there is no recycled row: inflate one and look up its views once.
      // When AppData.screenSize is below AppData.screenSizeLimit the _tablet layout is used.
      if(convertView == null) {
         LayoutInflater inflater = (LayoutInflater) context
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         if(AppData.screenSize < AppData.screenSizeLimit) {
            rowView = inflater.inflate(R.layout.activity_admin_table_fragment_item_tablet, null);
         }else{
            rowView = inflater.inflate(R.layout.activity_admin_table_fragment_item, null);
         }

         holder = new Holder();
         holder.tvTableName = rowView.findViewById(R.id.tvTableName);
         holder.tvTableDetail = rowView.findViewById(R.id.tvTableDetail);
         holder.imgTableEnabled = rowView.findViewById(R.id.imgTableEnable);
         holder.tvTableStatus = rowView.findViewById(R.id.tvTableStatus);
         holder.row = rowView.findViewById(R.id.primary_target_table);
         // Captured right after inflation, before getView recolours anything, so these are the
         // layout's own colours.
         holder.defaultTableDetailColors = holder.tvTableDetail.getTextColors();
         holder.defaultTableNameColors = holder.tvTableName.getTextColors();
         holder.defaultTableStatusColors = holder.tvTableStatus.getTextColors();
         rowView.setTag(holder);
      }
      else {
         rowView = convertView;
         holder = (Holder) convertView.getTag();

      }
      //added observer
      AdminTableFragment adminTableFragment= new AdminTableFragment();
      // Clears then adds, so after each row is drawn the reverse-observer list holds only this
      // adapter.
      AppData.mAdminTableReverseObserver.clear();
      AppData.mAdminTableReverseObserver.add(this);
      TableModel tableModel = tableModelList.get(position);
      // The background is first chosen by selection: the row whose name equals selectedTableName
      // gets selection_rectangle and every other row gets border_blue_checkbox, for even and odd
      // positions and both screen-size branches alike.
      if(selectedTableName!=null){
         if (selectedTableName.equals(tableModel.getTableName())) {
            if(AppData.screenSize < AppData.screenSizeLimit){
               holder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.selection_rectangle,AppData.dagger2Application.getTheme()));
            }else{
               holder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.selection_rectangle,AppData.dagger2Application.getTheme()));
            }
         } else if (position % 2 == 0) {
            if(AppData.screenSize < AppData.screenSizeLimit){
               holder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox,AppData.dagger2Application.getTheme()));
            }else{
               holder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox,AppData.dagger2Application.getTheme()));
            }
         } else {
            if(AppData.screenSize < AppData.screenSizeLimit){
               holder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox,AppData.dagger2Application.getTheme()));
            }else{
               holder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox,AppData.dagger2Application.getTheme()));

            }
         }
      }else{
         if (position % 2 == 0) {
            if(AppData.screenSize < AppData.screenSizeLimit){
               holder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox,AppData.dagger2Application.getTheme()));
            }else{
               holder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox,AppData.dagger2Application.getTheme()));

            }
         } else {
            if(AppData.screenSize < AppData.screenSizeLimit){
               holder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox,AppData.dagger2Application.getTheme()));
            }else{
               holder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox,AppData.dagger2Application.getTheme()));

            }
         }
      }
      // The order-received check runs after the selection step and overrides its background, so
      // such a row shows blue_checkbox with white text even if its name was selected.
      if(tableModel.getStatus().equals(Constants.MealTableStatus.ORDER_RECIEVE.getDescription())){
         if(AppData.screenSize < AppData.screenSizeLimit){
            holder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.blue_checkbox,AppData.dagger2Application.getTheme()));
         }else{
            holder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.blue_checkbox,AppData.dagger2Application.getTheme()));
         }
         holder.tvTableDetail.setTextColor(LoginActivity.getStringResources().getColor(R.color.White));
         holder.tvTableName.setTextColor(LoginActivity.getStringResources().getColor(R.color.White));
         holder.tvTableStatus.setTextColor(LoginActivity.getStringResources().getColor(R.color.White));

      }else{
         // Restores the inflation-time colours, since a recycled row may still carry white text
         // from an order-received table.
         holder.tvTableDetail.setTextColor(holder.defaultTableDetailColors);
         holder.tvTableName.setTextColor(holder.defaultTableNameColors);
         holder.tvTableStatus.setTextColor(holder.defaultTableStatusColors);
      }
      holder.tvTableName.setText(tableModel.getTableName());
      holder.tvTableDetail.setText(tableModel.getTableDetail());
      holder.tvTableStatus.setText(tableModel.getStatus());
      // A null isEnabled is shown the same as 0, with the negative icon; any other value shows the
      // positive icon.
      if (tableModel.getIsEnabled() != null) {
         if (tableModel.getIsEnabled() == 0) {
            holder.imgTableEnabled.setImageResource(R.drawable.negative);
         } else {
            holder.imgTableEnabled.setImageResource(R.drawable.pozitive);
         }
      }else{
         holder.imgTableEnabled.setImageResource(R.drawable.negative);
      }
      // A new listener is bound on every call, so a recycled row clicks through to the table now
      // at this position, not the one it showed before.
      holder.row.setOnClickListener(new DynamicOnClickListener(rowView,tableModelList.get(position),R.id.primary_target_table));
      // Tags the clickable row with its position; the Holder stays on rowView's own tag.
      holder.row.setTag(position);
      return rowView;
   }
   /**
    * Replaces any earlier observer: the shared list is cleared first, so only the last registered
    * observer gets selection events, for this adapter and for any other adapter reading
    * AppData.mAdminTableObserver.
    */
   public void registerObserver(AdminTableObserver observer){
      AppData.mAdminTableObserver.clear();
      AppData.mAdminTableObserver.add(observer);

   }

}
