/*
 * Assembles the same courier message as SmsUtilResultListener once the short URL arrives, but
 * without an owner object, verification or SMS counter. Kind 0 opens WhatsApp's send URL with CRLF
 * line breaks. Every other kind opens the device SMS app with LF line breaks and puts the text in
 * the standard text extra as well as the SMS extras. Failures are printed or shown as a toast.
 */
package com.fenmeria.util.courierutil;

import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.User;
import com.fenmeria.util.DynamicLinkUtil;
import com.reposkitchen.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * SmsUtil uses this listener for its WhatsApp option (kind 0) and its device option (kind 1).
 */
public final class SmsUtilShareListener implements DynamicLinkUtil.OnResultListener {
    /**
     * 0 selects WhatsApp, and any other value selects the device SMS app.
     */
    public final int kind;
    public final User user;
    public final String customerName;
    public final String customerPhone;
    public final String address;
    /**
     * These are the caller's builders, held by reference and read when onResult runs.
     */
    public final StringBuilder orderItems;
    public final String totalText;
    public final StringBuilder paymentTypes;
    public final String restaurantName;
    public final FragmentActivity activity;
    
    /**
     * Only stores its arguments. Nothing is sent until onResult receives the short URL.
     */
    public SmsUtilShareListener(User user, String customerName, String customerPhone, String address, StringBuilder orderItems, String totalText, StringBuilder paymentTypes, String restaurantName, FragmentActivity activity, int kind) {
        this.kind=kind;
        this.user = user;
        this.customerName = customerName;
        this.customerPhone = customerPhone;
        this.address = address;
        this.orderItems = orderItems;
        this.totalText = totalText;
        this.paymentTypes = paymentTypes;
        this.restaurantName = restaurantName;
        this.activity = activity;
    }
    
    /**
     * The short URL goes on its own line under the online courier-address label, just before the
     * restaurant name.
     */
    @Override
    public void onResult(String shortUrl) {
        switch (kind){
            case 0:{
                String customerMessage = "";
      
                // The order-content flag is read at callback time. When it is on, the item block
                // goes between the address and the total.
                if (AppData.useOrderContentCourierSMS) {
                  final StringBuilder sb = new StringBuilder();
      
                  sb.append(LoginActivity.getStringResources().getString(R.string.pocketOrdermsg1)).append(" ").append(user.getUsername()).append(",")
                          .append("\r\n").append(LoginActivity.getStringResources().getString(R.string.customername))
                          .append(customerName).append(" \r\n\r\n").append(LoginActivity.getStringResources().getString(R.string.Phone))
                          .append(customerPhone).append(" ");
      
                  sb.append("\r\n\r\n");
                  sb.append(LoginActivity.getStringResources().getString(R.string.addressSelected)).append(": ").append(address);
                  sb.append("\r\n\r\n\r\n").append(orderItems).append("\r\n").append(totalText).append(paymentTypes);
                  sb.append("\r\n\r\n").append(LoginActivity.getStringResources().getString(R.string.onlinecourieraddress)).append("\r\n").append(shortUrl);
                  sb.append("\r\n\r\n").append(restaurantName);
                  customerMessage = sb.toString();
                } else {
                  final StringBuilder sb = new StringBuilder();
      
      
                  sb.append(LoginActivity.getStringResources().getString(R.string.pocketOrdermsg1)).append(" ").append(user.getUsername()).append(",")
                          .append("\r\n").append(LoginActivity.getStringResources().getString(R.string.customername)).append(customerName)
                          .append(" \r\n\r\n").append(LoginActivity.getStringResources().getString(R.string.Phone)).append(customerPhone)
                          .append(" \r\n\r\n").append(LoginActivity.getStringResources().getString(R.string.addressSelected)).append(": ").append(address);
                  sb.append("\r\n").append(totalText).append(paymentTypes).append("\r\n\r\n").append(LoginActivity.getStringResources().getString(R.string.onlinecourieraddress)).append("\r\n").append(shortUrl);
                  sb.append("\r\n\r\n").append(restaurantName);
                  customerMessage = sb.toString();
                }
      
                // The intent opens the public WhatsApp send URL, with the phone written as "+",
                // the country code and the number, and the URL-encoded message as the text.
                Intent whatshappIntent = new Intent(Intent.ACTION_VIEW);
                try {
                  String encodedUrl = URLEncoder.encode(customerMessage, "UTF-8");
                  whatshappIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + "+" + user.getCountry_code() + user.getPhone() + "&text=" + encodedUrl));
                } catch (UnsupportedEncodingException e) {
                  e.printStackTrace();
                }
                activity.startActivity(whatshappIntent);
                break;
            }
            // Line breaks here are LF rather than the CRLF used for WhatsApp.
            default:{
                String customerMessage = "";
                
                if (AppData.useOrderContentCourierSMS) {
                    final StringBuilder sb = new StringBuilder();
                    sb.append(LoginActivity.getStringResources().getString(R.string.pocketOrdermsg1)).append(" ").append(user.getUsername()).append(",")
                            .append("\n").append(LoginActivity.getStringResources().getString(R.string.customername))
                            .append(customerName).append(" \n\n").append(LoginActivity.getStringResources().getString(R.string.Phone))
                            .append(customerPhone).append(" ");
                    
                    sb.append("\n\n");
                    sb.append(LoginActivity.getStringResources().getString(R.string.addressSelected)).append(": ").append(address);
                    sb.append("\n\n\n").append(orderItems).append("\n").append(totalText).append(paymentTypes);
                    sb.append("\n\n").append(LoginActivity.getStringResources().getString(R.string.onlinecourieraddress)).append("\n").append(shortUrl);
                    sb.append("\n\n").append(restaurantName);
                    customerMessage = sb.toString();
                } else {
                    final StringBuilder sb = new StringBuilder();
                    sb.append(LoginActivity.getStringResources().getString(R.string.pocketOrdermsg1)).append(" ").append(user.getUsername()).append(",")
                            .append("\n").append(LoginActivity.getStringResources().getString(R.string.customername)).append(customerName)
                            .append(" \n\n").append(LoginActivity.getStringResources().getString(R.string.Phone)).append(customerPhone)
                            .append(" \n\n").append(LoginActivity.getStringResources().getString(R.string.addressSelected)).append(": ").append(address);
                    sb.append("\n").append(totalText).append(paymentTypes).append("\n\n").append(LoginActivity.getStringResources().getString(R.string.onlinecourieraddress)).append("\n").append(shortUrl);
                    sb.append("\n\n").append(restaurantName);
                    customerMessage = sb.toString();
                }
                boolean isSupportSMS = AppData.issupportsms;
                // When AppData.issupportsms is false, a toast is shown and nothing is sent.
                if (isSupportSMS == false) {
                    Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.nosupportsms), Toast.LENGTH_SHORT).show();
                } else {
                    String selectedPhone = user.getPhone();
                    String country_code = user.getCountry_code();
                    String officePhone = "+" + country_code + selectedPhone;
                    String body = customerMessage;
                    String topOfficePhone = officePhone;
                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra("address", topOfficePhone);
                        sendIntent.putExtra("sms_body", body);
                        // The text is also put in the standard EXTRA_TEXT, so an app that reads
                        // only that extra still receives the body.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                        // When a default SMS package exists, the intent is pinned to it. Otherwise
                        // any app that handles plain-text sends may take it.
                        String defaultApplication = Telephony.Sms.getDefaultSmsPackage(activity);
                        if (defaultApplication != null) {
                            sendIntent.setPackage(defaultApplication);
                        }
                        activity.startActivity(sendIntent);
                    } catch (Exception e) {
                        // Any exception while starting the intent shows a toast; no exception is
                        // passed on or reported.
                        Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.pocketOrdermsgError), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }
}
