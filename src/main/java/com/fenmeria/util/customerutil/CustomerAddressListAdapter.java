/*
 * An adapter that shows one row per customer address in a list view. The caller must fill inflater
 * and customerAddressList before the list asks for rows, because getCount and getView read them
 * directly. getView reuses recycled rows: the first time a row view is seen, its four text views
 * are looked up once and stored in a Cell held in the view's tag.
 */
package com.fenmeria.util.customerutil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmeria.model.Customer;
import com.reposkitchen.R;

import java.util.ArrayList;

public final class CustomerAddressListAdapter extends BaseAdapter {

  public LayoutInflater inflater = null;

  /**
   * A raw list whose elements getView casts to Customer.CustomerAddress, so any other element type
   * fails when its row is drawn.
   */
  public ArrayList customerAddressList;

  @Override
  public final int getCount() {
    return customerAddressList.size();
  }

  @Override
  public final Object getItem(int position) {
    return null;
  }

  @Override
  public final long getItemId(int position) {
    return 0;
  }

  @Override
  public final View getView(int position, View view, ViewGroup parent) {
    Customer.CustomerAddress cell = (Customer.CustomerAddress) customerAddressList.get(position);
    CustomerAddressListAdapter.Cell holder = null;
    if (view == null) {
      view = inflater.inflate(R.layout.customer_adress_row, null);
    }
    if (view != null) {
      // A recycled view already carries its Cell in the tag, so findViewById runs only once per
      // inflated row.
      if (view.getTag() == null) {
        holder = new CustomerAddressListAdapter.Cell();
        holder.title = view.findViewById(R.id.title);
        holder.address = view.findViewById(R.id.address);
        holder.addressdesc = view.findViewById(R.id.addressdesc);
        holder.phone = view.findViewById(R.id.phone);

        view.setTag(holder);
      } else {
        holder = (CustomerAddressListAdapter.Cell) view.getTag();
      }
    }
    holder.title.setText(cell.getAddressTitle());
    holder.address.setText(cell.getAddress());
    holder.addressdesc.setText(cell.getAddressDescription());
    // The country code and phone are wrapped together, so country code 44 and phone 12345 show as
    // "( +44 12345 )".
    holder.phone.setText("( +"+cell.getCountryCode()+" "+cell.getPhone()+" )");
    return view;
  }

  private static class Cell {
    TextView title;
    TextView address;
    TextView addressdesc;
    TextView phone;
  }
}
