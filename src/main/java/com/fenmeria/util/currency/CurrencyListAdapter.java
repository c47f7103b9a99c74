/*
 * Supplies rows to an AdapterView from one list whose element type depends on classId: currencies
 * with symbols, customers with phone numbers, or languages with flags. getView inflates the row
 * layout for that kind, keeps its child views in a cell object stored as the view's tag, and
 * refills the cell on each call. Both inflater and currencies must be set before the widget asks
 * for rows, and only the two-argument constructor sets them.
 */
package com.fenmeria.util.currency;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.model.Customer;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.customerutil.CustomerCell;
import com.fenmeria.util.language.LanguageList;
import com.fenmeria.util.language.LanguageCell;
import com.reposkitchen.R;

import java.util.ArrayList;

public final class CurrencyListAdapter extends BaseAdapter {
    // 0 = currencies, 1 = customers, otherwise languages
    public final int classId;

    public LayoutInflater inflater;
    /**
     * getView casts each element to ExtendedCurrency, Customer or LanguageList according to
     * classId, so a wrong element type throws ClassCastException.
     */
    public ArrayList currencies;

    /**
     * Leaves inflater and currencies null, so the caller must assign both before attaching the
     * adapter, or getCount and getView throw.
     */
    public CurrencyListAdapter(int classId) {
        this.classId = classId;
    }

    public final int getCount() {
        switch (classId) {
            case 0:
                return currencies.size();
            case 1:
                return currencies.size();
            default:
                return currencies.size();
        }
    }

    /**
     * Every branch returns null and getItemId always returns 0, so callers must read rows from
     * currencies by position.
     */
    public final Object getItem(int i) {
        switch (classId) {
            case 0:
                return null;
            case 1:
                return null;
            default:
                return null;
        }
    }

    public final long getItemId(int i) {
        switch (classId) {
            case 0:
                return 0;
            case 1:
                return 0;
            default:
                return 0;
        }
    }

    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        switch (classId) {
            case 0: {
                ExtendedCurrency currency = (ExtendedCurrency) currencies.get(position);
                CurrencyCell cell = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.currency_row, null);
                }
                if (convertView != null) {
                    // The tag holds the cell with its looked-up child views, so findViewById runs
                    // once per inflated row rather than on every bind.
                    if (convertView.getTag() == null) {
                        cell = new CurrencyCell();
                        cell.textView = convertView.findViewById(R.id.row_title);
                        cell.row_symb = convertView.findViewById(R.id.row_symb);
                        convertView.setTag(cell);
                    } else {
                        cell = (CurrencyCell) convertView.getTag();
                    }
                }
                cell.textView.setText(currency.code);
                TextView vRowSymb = cell.row_symb;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("( ");
                // The symbol is wrapped in parentheses, e.g. a symbol $ gives "( $ )".
                vRowSymb.setText(stringBuilder.append(currency.symbol).append(" )").toString());
                break;
            }
            case 1: {
                Customer customer = (Customer) currencies.get(position);
                CustomerCell cell = null;
                if (convertView == null) {
                    // Tablet setups use the larger row layout; a recycled view keeps whichever
                    // layout it was first inflated with.
                    if (!ScreenOrientationManager.isScreenSetForTablet) {
                        convertView = inflater.inflate(R.layout.customer_row, null);
                    } else {
                        convertView = inflater.inflate(R.layout.customer_row_big, null);
                    }
                }
                if (convertView != null) {
                    if (convertView.getTag() == null) {
                        cell = new CustomerCell();
                        cell.textView = convertView.findViewById(R.id.row_title);
                        cell.row_symb = convertView.findViewById(R.id.row_symb);
                        convertView.setTag(cell);
                    } else {
                        cell = (CustomerCell) convertView.getTag();
                    }
                }
                cell.textView.setText(customer.getName());
                // For example, country code 1 and phone 555 give "( +1555 )".
                cell.row_symb.setText("( +" + customer.getCountryCode() + customer.getPhone() +" )" );
                break;
            }
            default: {
                LanguageCell cell;
                LanguageList language = (LanguageList) currencies.get(position);
                cell = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.lang_row, null);
                }
                if (convertView != null) {
                    if (convertView.getTag() == null) {
                        cell = new LanguageCell();
                        cell.name = (TextView) convertView.findViewById(R.id.row_title);
                        cell.flag = (ImageView) convertView.findViewById(R.id.row_flag);
                        convertView.setTag(cell);
                    } else {
                        cell = (LanguageCell) convertView.getTag();
                    }
                }
                cell.name.setText(language.name);
                // language.flag is used as a drawable resource id and set as the background, not
                // as the image source.
                cell.flag.setBackgroundResource(language.flag);
                break;
            }
        }

        return convertView;
    }

    /**
     * Used for customer lists: it fixes classId at 1 and keeps a reference to the given list, not
     * a copy.
     */
    public CurrencyListAdapter(FragmentActivity activity, ArrayList definitions) {
        this(1);
        currencies = definitions;
        inflater = LayoutInflater.from(activity);
    }
}
