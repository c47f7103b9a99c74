/*
 * Supplies the card grid of tables on the admin screen from a list of TableModel, choosing a phone
 * or tablet card layout by AppData.screenSize and caching the card's views in a Holder tag.
 * getView shows a shortened table label built with checkTableName, picks the card background and
 * text colours from the selection and the order-received status, and sets an enabled icon. A tap
 * goes to DynamicOnClickListener, which stores the tapped card's label as the selection, redraws
 * and notifies the observer that registerObserver put in AppData.mAdminTableObserver. Each getView
 * call also makes this adapter the only entry of AppData.mAdminTableReverseObserver.
 */
package com.fenmeria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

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

/**
 * Adapter for CardView Component of TableView in Admin Screen
 */
public class AdminTableCardViewAdapter extends BaseAdapter  {

   public Context context;
   public List<TableModel> tableModelList;
   /**
    * Label of the last tapped card exactly as shown on the card, that is the shortened name rather
    * than the full table name; null until the first accepted tap.
    */
   public String selectedTableName;
   public static final Logger log = LoggerFactory.getLogger(AdminTableAdapter.class);

   public AdminTableCardViewAdapter() {
   }

   public AdminTableCardViewAdapter(Context context, List<TableModel> tableModelList) {
      this.tableModelList = tableModelList;
      this.context = context;
   }

   /**
    * Views of one card, stored as the card view's tag; llMain carries the background and text
    * look, while cardView receives the clicks.
    */
   public static class Holder {
      public TextView tvTableStatus, tvTableDetail;
      public TextView tvTableName;
      public ImageView imgTableEnabled;
      public CardView cardView;
      public LinearLayout llMain;
   }

   @Override
   public int getCount() {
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
   public class DynamicOnClickListener implements View.OnClickListener {

      public final TableModel tableModel;
      public final View targetConvertView;
      public DynamicOnClickListener(View convertView,TableModel tableModel,int targetViewResId) {
         this.tableModel = tableModel;
         targetConvertView=convertView;
      }

      @Override
      public void onClick(View view) {
         log.info("AdminTableCardViewAdapter->  DynamicOnClickListener -> onClick");
         try{
            // A table whose status equals the order-received description cannot be selected: an
            // error toast is shown and the selection is left unchanged.
            if(tableModel.getStatus().equals(Constants.MealTableStatus.ORDER_RECIEVE.getDescription())){
               Toast.makeText(context, LoginActivity.getStringResources().getString(R.string.TableManagement_Error), Toast.LENGTH_SHORT).show();
            }else{
               // Reads the shortened label from the card's tableName view, so selectedTableName
               // holds the label getView built, for example T5 for a table named Table 5.
               TextView tvTableName = targetConvertView.findViewById(R.id.tableName);
               selectedTableName=tvTableName.getText().toString();
               // Redraws all visible cards so the highlight moves to the new selection before
               // observers are told.
               notifyDataSetChanged();
               String command="selected";
               // notify the registered observers about the selected table
               for (AdminTableObserver observer : AppData.mAdminTableObserver) {
                  // Each observer is called in its own try, so one failing observer does not stop
                  // the others.
                  try{
                     observer.onDataChanged(tableModel,tableModelList,command);
                  } catch(Throwable e){
                     e.printStackTrace();
                  }
               }
            }
         }catch(Throwable th){
            log.error("onClick error. " + th.getMessage());
         }
      }

   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {

      Holder holder;
      View rowView;

      // A null convertView means no recycled card: inflate one and look its views up once, using
      // the _tablet layout when AppData.screenSize is below AppData.screenSizeLimit.
      if(convertView == null) {
         LayoutInflater inflater = (LayoutInflater) context
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         if(AppData.screenSize < AppData.screenSizeLimit) {
            rowView = inflater.inflate(R.layout.activity_admin_table_fragment_cardview_item_tablet, null);
         }else{
            rowView = inflater.inflate(R.layout.activity_admin_table_fragment_cardview_item, null);

         }
         holder = new Holder();
         holder.tvTableName = rowView.findViewById(R.id.tableName);
         holder.tvTableDetail = rowView.findViewById(R.id.tableDetail);
         holder.imgTableEnabled = rowView.findViewById(R.id.imgTableEnable);
         holder.tvTableStatus = rowView.findViewById(R.id.tableStatus);
         holder.cardView = rowView.findViewById(R.id.cardview_id);
         holder.llMain = rowView.findViewById(R.id.llMain);
         rowView.setTag(holder);
      }
      else {
         rowView = convertView;
         holder = (Holder) convertView.getTag();

      }
      //added observer
      AdminTableFragment adminTableFragment= new AdminTableFragment();
      // Clears then adds, so after each card is drawn the reverse-observer list holds only this
      // adapter.
      AppData.mAdminTableReverseObserver.clear();
      AppData.mAdminTableReverseObserver.add(this);
      TableModel tableModel = tableModelList.get(position);
      // Builds the short label. A name of one character is only upper-cased; a longer name with no
      // digits shows its first two characters upper-cased, for example Patio gives PA.
      String str=tableModel.getTableName();
      // A null name throws here; an empty name takes the else branch and shows an empty label.
      if(str.length()>1){
         boolean result = checkTableName(tableModel.getTableName()).equals("");
         if(result){
            String tableNumber = str.substring(0, 2).toUpperCase();
            holder.tvTableName.setText(tableNumber);

         } else {
            // For names that contain digits: if they also contain letters, the label is the first
            // character upper-cased plus every digit, for example Table 5 gives T5 and Bar 10
            // gives B10; the first character is taken even when it is a digit, so 5A gives 55.
            // With no letters the digits alone are shown, so 12 gives 12.
            char[] string = str.toCharArray();
            StringBuilder sb = new StringBuilder();
            for (char c : string) {
               if (Character.isAlphabetic(c))
                  sb.append(c);
            }
            String tableNumber= sb.toString();
            boolean result2=tableNumber.equals("");
            if(Boolean.valueOf(result2)){
               tableNumber= checkTableName(tableModel.getTableName());
               holder.tvTableName.setText(tableNumber);
            }else{
               tableNumber= str.substring(0, 1);
               tableNumber= tableNumber.toUpperCase() + checkTableName(tableModel.getTableName());
               holder.tvTableName.setText(tableNumber);
            }
         }
      }else{
         String tableNumber = str.toUpperCase();
         holder.tvTableName.setText(tableNumber);
      }
      holder.tvTableDetail.setText(tableModel.getTableDetail());
      holder.tvTableStatus.setText(tableModel.getStatus());
      // Selection is matched against the label just set on the card, so tables whose names shorten
      // to the same label, such as Table 5 and Terrace 5, highlight together. The drawables here
      // switch on a fixed 9.0: below it the plain drawables, otherwise the _big ones.
      if(selectedTableName!=null){
         if (selectedTableName.equals(holder.tvTableName.getText().toString())) {
            if(AppData.screenSize < 9.0){
               holder.llMain.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.selection_rectangle,AppData.dagger2Application.getTheme()));
            }else{
               holder.llMain.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.selection_rectangle_big,AppData.dagger2Application.getTheme()));
            }
            holder.tvTableDetail.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            holder.tvTableName.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            holder.tvTableStatus.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
         } else if (holder.tvTableStatus.getText().equals(Constants.MealTableStatus.ORDER_RECIEVE.getDescription())) {
            if(AppData.screenSize < 9.0){
               holder.llMain.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.blue_checkbox,AppData.dagger2Application.getTheme()));
            }else{
               holder.llMain.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.blue_checkbox_big,AppData.dagger2Application.getTheme()));
            }
            holder.tvTableDetail.setTextColor(LoginActivity.getStringResources().getColor(R.color.White));
            holder.tvTableName.setTextColor(LoginActivity.getStringResources().getColor(R.color.White));
            holder.tvTableStatus.setTextColor(LoginActivity.getStringResources().getColor(R.color.White));
         } else {
            // Every other card gets the border background and login_text_color text; each branch
            // sets all three text colours, so a recycled card never keeps the colours of the table
            // it showed before.
            if(AppData.screenSize < 9.0){
               holder.llMain.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox,AppData.dagger2Application.getTheme()));
            }else{
               holder.llMain.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_table_big,AppData.dagger2Application.getTheme()));
            }
            holder.tvTableDetail.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            holder.tvTableName.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            holder.tvTableStatus.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
         }
      }else{
         // With nothing selected, only the order-received status decides between the filled and
         // the bordered background.
         if (holder.tvTableStatus.getText().equals(Constants.MealTableStatus.ORDER_RECIEVE.getDescription())) {
            if(AppData.screenSize < 9.0){
               holder.llMain.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.blue_checkbox,AppData.dagger2Application.getTheme()));
            }else{
               holder.llMain.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.blue_checkbox_big,AppData.dagger2Application.getTheme()));
            }
            holder.tvTableDetail.setTextColor(LoginActivity.getStringResources().getColor(R.color.White));
            holder.tvTableName.setTextColor(LoginActivity.getStringResources().getColor(R.color.White));
            holder.tvTableStatus.setTextColor(LoginActivity.getStringResources().getColor(R.color.White));
         }else{
            if(AppData.screenSize < 9.0){
               holder.llMain.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox,AppData.dagger2Application.getTheme()));
            }else{
               holder.llMain.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_table_big,AppData.dagger2Application.getTheme()));
            }
            holder.tvTableDetail.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            holder.tvTableName.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            holder.tvTableStatus.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
         }
      }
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
      // A new listener is bound to cardView on every call, so a recycled card clicks through to
      // the table now at this position.
      holder.cardView.setOnClickListener(new DynamicOnClickListener(rowView,tableModelList.get(position),R.id.cardview_id));
      return rowView;
   }

   /**
    * Replaces any earlier observer: the shared list is cleared first, so only the last registered
    * observer receives selection events.
    */
   public void registerObserver(AdminTableObserver observer){
      AppData.mAdminTableObserver.clear();
      AppData.mAdminTableObserver.add(observer);

   }
   /**
    * Returns the digits of the name in their order and drops every other character, for example
    * Table 12B gives 12. An empty result means the name has no digits, which getView tests to tell
    * a named table from a numbered one.
    */
   public final String checkTableName(String string){
      char[] str = string.toCharArray();
      StringBuilder sb = new StringBuilder();
      for (char c : str) {
         if (Character.isDigit(c))
            sb.append(c);
      }
      String tableNumber= sb.toString();

      return tableNumber;
   }

}
