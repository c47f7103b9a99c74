/*
 * Receives the shortened courier URL and turns the captured order details into the final message,
 * then delivers it according to kind. Kinds 0 and 1 pass the text to an async send task, but only
 * after checking that cash-register SMS is verified, that the SMS counter is within
 * AppData.SMS_LIMIT and that the courier's country code is "90". The counter is incremented and
 * saved before the task starts. Kind 2 opens WhatsApp with the text prefilled, and any other kind
 * opens the device SMS app. owner supplies settingsService or exception reporting, depending on
 * the kind.
 */
package com.fenmeria.util.courierutil;

import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.quickorder.QuickOrderInteractor;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.fenmeria.util.DynamicLinkUtil;
import com.reposkitchen.R;

import java.net.URLEncoder;

/**
 * All message parts are captured when the listener is built, and the URL arrives later. Only the
 * short URL is added at callback time.
 */
public final class SmsUtilResultListener implements DynamicLinkUtil.OnResultListener
{
    /**
     * onResult casts owner by kind: SmsUtil for kind 0 and QuickOrderInteractor for every other
     * kind. Passing the other type fails with ClassCastException.
     */
    public final Object owner;
    /**
     * 0 and 1 send through the counted SMS task, 2 opens WhatsApp, and any other value opens the
     * device SMS app.
     */
    public final int kind;
    public final User user;
    public final String customerName;
    public final String customerPhone;
    public final String address;
    /**
     * These are the builders filled by the caller, held by reference; their content at callback
     * time is what gets sent.
     */
    public final StringBuilder orderItems;
    public final String totalText;
    public final StringBuilder paymentTypes;
    public final String restaurantName;
    public final FragmentActivity activity;

    public SmsUtilResultListener(Object owner, User user, String customerName, String customerPhone, String address, StringBuilder orderItems, String totalText, StringBuilder paymentTypes, String restaurantName, FragmentActivity activity, int kind) {
        this.kind=kind;
        this.owner = owner;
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
     * shortUrl comes from DynamicLinkUtil and is placed on its own line under the online
     * courier-address label, just before the restaurant name.
     */
    @Override
    public void onResult(String shortUrl) {
        switch (kind){
            case 0:{
                SmsUtil smsUtil = (SmsUtil) owner;
                String customerMessage = "";
        
                // AppData.useOrderContentCourierSMS is read again here. When it is on, the item
                // block sits between the address and the total; when it is off, the message goes
                // straight from the address to the total.
                if (AppData.useOrderContentCourierSMS) {
                  final StringBuilder sb = new StringBuilder();
        
                  // The message order is: greeting with the courier's username, customer name,
                  // phone, address, optional items, total, payments, courier link, and restaurant
                  // name.
                  sb.append(LoginActivity.getStringResources().getString(R.string.pocketOrdermsg1)).append(" ").append(user.getUsername()).append(",")
                          .append("\\n").append(LoginActivity.getStringResources().getString(R.string.customername)).append(" ")
                          .append(customerName).append("\\n\\n").append(LoginActivity.getStringResources().getString(R.string.Phone))
                          .append(customerPhone).append(" ");
        
                  sb.append("\\n\\n");
                  sb.append(LoginActivity.getStringResources().getString(R.string.addressSelected)).append(": ").append(address);
                  sb.append("\\n\\n\\n").append(orderItems).append("\\n").append(totalText).append(paymentTypes);
                  sb.append("\\n\\n").append(LoginActivity.getStringResources().getString(R.string.onlinecourieraddress)).append("\\n").append(shortUrl);
                  sb.append("\\n\\n").append(restaurantName);
                  customerMessage = sb.toString();
                } else {
                  final StringBuilder sb = new StringBuilder();
        
                  sb.append(LoginActivity.getStringResources().getString(R.string.pocketOrdermsg1)).append(" ").append(user.getUsername()).append(",")
                          .append("\\n").append(LoginActivity.getStringResources().getString(R.string.customername)).append(customerName)
                          .append(" \\n\\n").append(LoginActivity.getStringResources().getString(R.string.Phone)).append(customerPhone)
                          .append(" \\n\\n").append(LoginActivity.getStringResources().getString(R.string.addressSelected)).append(":  ").append(address);
                  sb.append("\\n").append(totalText).append(paymentTypes).append("\\n\\n").append(LoginActivity.getStringResources().getString(R.string.onlinecourieraddress)).append("\\n").append(shortUrl);
                  sb.append("\\n\\n").append(restaurantName);
                  customerMessage = sb.toString();
                }
        
                // An unverified cash-register SMS setting stops the send with a toast, before the
                // counter is checked or changed.
                boolean isCashRegisterSMSVerified = AppData.isCashRegisterSMSVerified;
                String message = "";
                if (isCashRegisterSMSVerified == false) {
                  message = LoginActivity.getStringResources().getString(R.string.settingsalertsms3);
                  LoginActivity.showCustomToast(message, activity);
                  return;
                } else {
                  // Only a count strictly above the limit blocks the send. With a limit of 100, a
                  // count of 100 still sends and becomes 101; the next attempt is blocked.
                  if (AppData.smsCount > AppData.SMS_LIMIT) {
                    // The same literal-versus-flavor comparison as in SmsUtil picks which wording
                    // of the error toast to show.
                    if ("kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))
                      message = LoginActivity.getStringResources().getString(R.string.smscounterrormarketpos);
                    else
                      message = LoginActivity.getStringResources().getString(R.string.smscounterror);
                    LoginActivity.showCustomToast(message, activity);
                    return;
                  } else {
                    String phoneCountryCode = user.getCountry_code();
                    // Only courier numbers with country code "90" go through the SMS task. Any
                    // other code gets a toast, and the counter is left unchanged.
                    if (phoneCountryCode.equals("90")) {
        
                      // The counter is raised in memory and saved through the owner's
                      // settingsService before the task is executed, so the saved value already
                      // includes this message.
                      AppData.smsCount = AppData.smsCount + 1;
                      smsUtil.settingsService.insertOrUpdate("CASH_REGISTER_SMS_COUNT ", String.valueOf(AppData.smsCount));
                      // The task gets the message and the courier's phone without the country
                      // code.
                      new com.fenmeria.model.SmsUtil.AsyncTaskNetGSM(customerMessage, user.getPhone(), activity).execute();
                    } else {
                      if ("kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))
                        message = LoginActivity.getStringResources().getString(R.string.netgsmerrormarketpos);
                      else
                        message = LoginActivity.getStringResources().getString(R.string.netgsmerror);
                      LoginActivity.showCustomToast(message, activity);
                    }
                  }
        
                }
                break;
            }
            case 1:{
                // Same flow as kind 0, but the counter is saved through a QuickOrderInteractor
                // owner instead of SmsUtil.
                QuickOrderInteractor quickOrderInteractor = (QuickOrderInteractor) owner;
                String customerMessage = "";
                
                if (AppData.useOrderContentCourierSMS) {
                    final StringBuilder sb = new StringBuilder();
                
                    sb.append(LoginActivity.getStringResources().getString(R.string.pocketOrdermsg1)).append(" ").append(user.getUsername()).append(",")
                            .append("\\n").append(LoginActivity.getStringResources().getString(R.string.customername)).append(" ")
                            .append(customerName).append("\\n\\n").append(LoginActivity.getStringResources().getString(R.string.Phone))
                            .append(customerPhone).append(" ");
                
                    sb.append("\\n\\n");
                    sb.append(LoginActivity.getStringResources().getString(R.string.addressSelected)).append(": ").append(address);
                    sb.append("\\n\\n\\n").append(orderItems).append("\\n").append(totalText).append(paymentTypes);
                    sb.append("\\n\\n").append(LoginActivity.getStringResources().getString(R.string.onlinecourieraddress)).append("\\n").append(shortUrl);
                    sb.append("\\n\\n").append(restaurantName);
                    customerMessage = sb.toString();
                } else {
                    final StringBuilder sb = new StringBuilder();
                
                    sb.append(LoginActivity.getStringResources().getString(R.string.pocketOrdermsg1)).append(" ").append(user.getUsername()).append(",")
                            .append("\\n").append(LoginActivity.getStringResources().getString(R.string.customername)).append(customerName)
                            .append(" \\n\\n").append(LoginActivity.getStringResources().getString(R.string.Phone)).append(customerPhone)
                            .append(" \\n\\n").append(LoginActivity.getStringResources().getString(R.string.addressSelected)).append(":  ").append(address);
                    sb.append("\\n").append(totalText).append(paymentTypes).append("\\n\\n").append(LoginActivity.getStringResources().getString(R.string.onlinecourieraddress)).append("\\n").append(shortUrl);
                    sb.append("\\n\\n").append(restaurantName);
                    customerMessage = sb.toString();
                }
                
                boolean isCashRegisterSMSVerified = AppData.isCashRegisterSMSVerified;
                String message = "";
                if (isCashRegisterSMSVerified == false) {
                    message = LoginActivity.getStringResources().getString(R.string.settingsalertsms3);
                    LoginActivity.showCustomToast(message, activity);
                    return;
                } else {
                    if (AppData.smsCount > AppData.SMS_LIMIT) {
                        if ("kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))
                            message = LoginActivity.getStringResources().getString(R.string.smscounterrormarketpos);
                        else
                            message = LoginActivity.getStringResources().getString(R.string.smscounterror);
                        LoginActivity.showCustomToast(message, activity);
                        return;
                    } else {
                        String phoneCountryCode = user.getCountry_code();
                        if (phoneCountryCode.equals("90")) {
                        
                            AppData.smsCount = AppData.smsCount + 1;
                            quickOrderInteractor.settingsService.insertOrUpdate("CASH_REGISTER_SMS_COUNT ", String.valueOf(AppData.smsCount));
                            new com.fenmeria.model.SmsUtil.AsyncTaskNetGSM(customerMessage, user.getPhone(), activity).execute();
                        } else {
                            if ("kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))
                                message = LoginActivity.getStringResources().getString(R.string.netgsmerrormarketpos);
                            else
                                message = LoginActivity.getStringResources().getString(R.string.netgsmerror);
                            LoginActivity.showCustomToast(message, activity);
                        }
                    }
                    
                }
                break;
            }
            case 2:{
                // The WhatsApp variant uses CRLF line breaks and does no verification or counter
                // checks.
                QuickOrderInteractor quickOrderInteractor = (QuickOrderInteractor) owner;
                String customerMessage = "";
      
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
      
                Intent whatshappIntent = new Intent(Intent.ACTION_VIEW);
                try {
                  // The whole message is URL-encoded into the text parameter, and the phone
                  // becomes "+", the country code and the number; for example, code 44 with number
                  // 7000 gives "+447000".
                  String encodedUrl = URLEncoder.encode(customerMessage, "UTF-8");
                  whatshappIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + "+" + user.getCountry_code() + user.getPhone() + "&text=" + encodedUrl));
                } catch (Exception e) {
                  // The failure is reported through the owner. The intent is still started below,
                  // without any data set.
                  quickOrderInteractor.sendCommonException(e);
                }
                activity.startActivity(whatshappIntent);
                break;
            }
            default:{
                // The device-SMS variant uses LF line breaks and skips the counter checks; it only
                // requires AppData.issupportsms.
                QuickOrderInteractor quickOrderInteractor = (QuickOrderInteractor) owner;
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
                if (isSupportSMS == false) {
                  Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.nosupportsms), Toast.LENGTH_SHORT).show();
                } else {
                  String selectedPhone = user.getPhone();
                  String country_code = user.getCountry_code();
                  // The recipient gets a "+" and the country code prefixed, unlike the kind 0 and
                  // 1 task, which receives the bare phone.
                  String officePhone = "+" + country_code + selectedPhone;
                  String body = customerMessage;
                  String topOfficePhone = officePhone;
                  try {
                    // ACTION_SEND with the plain-text type carries the recipient in the "address"
                    // extra and the text in the "sms_body" extra.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra("address", topOfficePhone);
                    sendIntent.putExtra("sms_body", body);
                    // When a default SMS package exists, the intent is pinned to it. Otherwise it
                    // stays open to any app that handles the intent.
                    String defaultApplication = Telephony.Sms.getDefaultSmsPackage(activity);
                    if (defaultApplication != null) {
                      sendIntent.setPackage(defaultApplication);
                    }
                    activity.startActivity(sendIntent);
                  } catch (Exception e) {
                    // Any exception while building or starting the intent shows a toast and is
                    // reported through the owner.
                    Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.pocketOrdermsgError), Toast.LENGTH_SHORT).show();
                    quickOrderInteractor.sendCommonException(e);
                  }
                }
                break;
            }
        }
    }
}
