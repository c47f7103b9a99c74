package com.fenmeria.activity;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.github.pwittchen.networkevents.library.event.WifiSignalStrengthChanged;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.fenmeria.cashObserver.CashRefreshGetirObserver;
import com.fenmeria.cashObserver.CashRefreshObserver;
import com.fenmeria.cashObserver.CashRefreshYSObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.NawDrawerItem;
import com.fenmeria.model.ReposException;
import com.fenmeria.model.TableModel;
import com.fenmeria.model.User;
import com.fenmeria.services.TableService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.Util;
import com.fenmeria.util.UtilMethods;
import com.reposkitchen.R;
import com.squareup.otto.Subscribe;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetSequence;

public class CashRegisterActivity extends IdleStateCheckFragmentActivity implements CashRefreshObserver, CashRefreshYSObserver, CashRefreshGetirObserver {

	public static final Logger log = LoggerFactory.getLogger(CashRegisterActivity.class); 
	public static Timer timer;
	public static long lastClickTime;	

	public CharSequence mTitle;
	public String[] navMenuTitles;
	public MaterialTapTargetSequence msCash;
	public int promptCountCash = 0;
	public static ArrayList<NawDrawerItem> navDrawerItems;

	@Inject
	public UserService userService;
	@Inject
	public TableService tableService;
	
	public User usercurrent;

	public final void shareAppWithFriends() {
		try {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) ||
					"kitchen".equals(Constants.FlavorType.WAITER.getDescription())) {
				i.putExtra(Intent.EXTRA_SUBJECT, "Repos");
			}
			else
				i.putExtra(Intent.EXTRA_SUBJECT, "MarketPOS");
			String sAux = LoginActivity.getStringResources().getString(R.string.shareApp);
			sAux = sAux + " https://play.google.com/store/apps/details?id=com.reposkitchen\n";
			i.putExtra(Intent.EXTRA_TEXT, sAux);
			startActivity(Intent.createChooser(i, LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)));
		} catch (Exception e) {
		}
	}
	
	public final View setAccountIcon() {
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		ll.setGravity(Gravity.CENTER);
		ll.setPadding(0, 0, 30, 0);
		ll.setOrientation(LinearLayout.VERTICAL);
		FirebaseAuth mAuth = FirebaseAuth.getInstance();
		FirebaseUser currentUser = mAuth.getCurrentUser();
		if (currentUser != null) {
			CardView cv = new CardView(CashRegisterActivity.this);
			cv.setRadius(43);
			cv.setLayoutParams(new LinearLayout.LayoutParams(86, 86));
			cv.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
			cv.setCardElevation(0);
			ImageView iv = new ImageView(CashRegisterActivity.this);
			iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageResource(R.drawable.customer_profile_image);
			if (mAuth.getCurrentUser().getPhotoUrl() != null) {
				Glide.with(CashRegisterActivity.this).load(mAuth.getCurrentUser().getPhotoUrl().toString()).into(iv);
			} else {
				iv.setImageResource(R.drawable.customer_profile_image);
			}
			cv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					lastClickTime = System.currentTimeMillis();
				}
			});
			// a tap on the photo is handled like a tap on its card
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					cv.callOnClick();
				}
			});
			cv.addView(iv);
			ll.addView(cv);
		} else {
			TextView txtView = new TextView(this);
			String str = AppData.user.username;
			if (str.length() > 7) 
				txtView.setText(str.substring(0, 8));
			else
				txtView.setText(str);
			txtView.setTextColor(Color.WHITE);
			txtView.setTypeface(null, Typeface.BOLD);
			if (AppData.screenSize < AppData.screenSizeLimit) {
				txtView.setTextSize(12);
			} else {
				txtView.setTextSize(14);
			}
			ll.addView(txtView);
		}
		return ll;
	}

	@Override
	public void setTitle(CharSequence mTitle) {
		this.mTitle = mTitle;
		Objects.requireNonNull(getActionBar()).setTitle(mTitle);
	}
	
	public final void showTutorialCancelDialog() {
		msCash.get(promptCountCash).dismiss();
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CashRegisterActivity.this, R.style.AlertDialogTheme);
		View dialogView ;
		if (AppData.screenSize < AppData.screenSizeLimit) {
			dialogView = getLayoutInflater().inflate(R.layout.dialog_2button, null);
		} else {
			dialogView = getLayoutInflater().inflate(R.layout.dialog_2button_big, null);
		}
		alertDialogBuilder.setView(dialogView);
		TextView txtMessage = (TextView) dialogView.findViewById(R.id.txtMessage);
		Button btnOk = (Button) dialogView.findViewById(R.id.confirm_button);
		btnOk.setText(LoginActivity.getStringResources().getString(R.string.ok));
		Button btnCancel = (Button) dialogView.findViewById(R.id.cancel_button);
		btnCancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));
		txtMessage.setText(LoginActivity.getStringResources().getString(R.string.tutorialExitMode));

		final AlertDialog dialog = alertDialogBuilder.create();
		dialog.setCancelable(false);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				AppData.tutorialStatus = 99;
				AppData.activeTutorials="";
				UtilMethods.getMyTablePreferences().edit().putInt(Constants.TUTORIAL_STATUS, 99).apply();
				UtilMethods.getMyTablePreferences().edit().putString(Constants.ACTIVE_TUTORIALS, "").apply();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@Override
	public void startIdleState() {
		lastClickTime = System.currentTimeMillis();
		log.info("reactToIdleState");
	}

	public void startScreenSaver() {		
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		log.info("Bellek Durumu " +  (mi.availMem >> 20));
		try {
			SharedPreferences settings = getSharedPreferences("settings", 0);
			if (settings.getBoolean("screen_saver", true)) {
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
				timer = new Timer();
				TimerTask screenSaverTask = new TimerTask() {
					@Override
					public void run() {
						Handler handler = new Handler(Looper.getMainLooper());
						SharedPreferences preferences = settings;
						handler.post(new Runnable() {
							@Override
							public void run() {
								// stop checking once the screen saver has been turned off
								if (!preferences.getBoolean("screen_saver", true)) {
									cancel();
								}
							}
						});
					}
				};
				timer.schedule(screenSaverTask, 10L, 5000L);
			} else {
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
			}
		} catch (Throwable e) {
			log.error("startScreenSaver error: " + e.getMessage());
			showToast(getString(R.string.ErrorMessage), CashRegisterActivity.this);
		}

	}

	public final void showChangePasswordDialog() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		log.info("Bellek Durumu " +  (mi.availMem >> 20));

		try{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CashRegisterActivity.this, R.style.AlertDialogTheme);

			View dialogView ;
			if (AppData.screenSize < AppData.screenSizeLimit) {
				dialogView = getLayoutInflater().inflate(R.layout.dialog_change_password_material, null);
			} else {
				dialogView = getLayoutInflater().inflate(R.layout.dialog_change_password_material_big, null);
			}
			LinearLayout llCurrentPass = (LinearLayout) dialogView.findViewById(R.id.llCurrentPass);
			EditText txtCurrentPassword = (EditText) dialogView.findViewById(R.id.txtCurrentPassword);

			TextView tvNewPassword = (TextView) dialogView.findViewById(R.id.tvNewPassword);
			TextView tvNewPassword2 = (TextView) dialogView.findViewById(R.id.tvNewPassword2);				
			EditText txtNewPassword = (EditText) dialogView.findViewById(R.id.txtNewPassword);  
			EditText txtNewPassword2 = (EditText) dialogView.findViewById(R.id.txtNewPassword2); 

			final Button btnOk = (Button) dialogView.findViewById(R.id.confirm_button);
			btnOk.setText(LoginActivity.getStringResources().getString(R.string.ok));
			Button btnCancel = (Button) dialogView.findViewById(R.id.cancel_button);
			btnCancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));
			Button btnReset = (Button) dialogView.findViewById(R.id.btnmidle);
			btnReset.setText(LoginActivity.getStringResources().getString(R.string.reset));
			TextView txtMessage = (TextView) dialogView.findViewById(R.id.txtMessage);
			alertDialogBuilder.setView(dialogView);

			usercurrent = userService.getUser(AppData.user.username);
			if (usercurrent.password.equals("")){
				llCurrentPass.setVisibility(View.GONE);
				txtMessage.setText(LoginActivity.getStringResources().getString(R.string.SetPassword));
				tvNewPassword.setText(LoginActivity.getStringResources().getString(R.string.Hint_New_Password));
				tvNewPassword2.setText(LoginActivity.getStringResources().getString(R.string.Hint_New_Password_Repeat));
				btnReset.setVisibility(View.INVISIBLE);
			}
			else {
				llCurrentPass.setVisibility(View.VISIBLE);
				txtMessage.setText(LoginActivity.getStringResources().getString(R.string.ChangePassword));
				btnReset.setVisibility(View.VISIBLE);
			}

			alertDialogBuilder.setCancelable(false);
			final AlertDialog alertDialog = alertDialogBuilder.create();

			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String sCurrentPass = txtCurrentPassword.getText().toString();
					String sNewPass = txtNewPassword.getText().toString();
					String sNewPass2 = txtNewPassword2.getText().toString();      
					if(usercurrent == null) showMessage(LoginActivity.getStringResources().getString(R.string.UserNameDoesNotExist), CashRegisterActivity.this, AlertDialog.BUTTON_NEUTRAL);
					else if (usercurrent.password.equals("") && (sNewPass == null || sNewPass.equals(""))) {
						txtNewPassword.setFocusable(true);
						txtNewPassword.requestFocus();
						txtNewPassword.setError(LoginActivity.getStringResources().getString(R.string.ms_Hint_New_Password));
					} 
					else if (!usercurrent.password.equals("") && (sCurrentPass == null || sCurrentPass.equals(""))) {
						txtCurrentPassword.setFocusable(true);
						txtCurrentPassword.requestFocus();
						txtCurrentPassword.setError(LoginActivity.getStringResources().getString(R.string.ms_set_password));
					} 
					else if (sNewPass2 != null && !sNewPass2.equals("") && (sNewPass == null || sNewPass.equals(""))) {		            		
						txtNewPassword.setFocusable(true);
						txtNewPassword.requestFocus();
						txtNewPassword.setError(LoginActivity.getStringResources().getString(R.string.ms_Hint_New_Password));		            		 
					} 
					else if (sNewPass2 != null && !sNewPass.equals(sNewPass2)) {
						showToast(LoginActivity.getStringResources().getString(R.string.PasswordDoesNotMatch), CashRegisterActivity.this);
					}
					else if (sNewPass == null || sNewPass.equals("")){
						txtNewPassword.setError(LoginActivity.getStringResources().getString(R.string.ms_Hint_New_Password));
					}
					else if (!usercurrent.password.equals(UtilMethods.md5(sCurrentPass)) && !usercurrent.password.equals(sCurrentPass)) {
						showMessage(LoginActivity.getStringResources().getString(R.string.PasswordLogError), CashRegisterActivity.this, AlertDialog.BUTTON_NEUTRAL);
					}
					else {
						usercurrent.password = UtilMethods.md5(sNewPass);
						usercurrent = userService.saveUser(usercurrent, true);
						AppData.user = usercurrent;
						if (usercurrent != null) {
							showToast(LoginActivity.getStringResources().getString(R.string.PasswordChanged), CashRegisterActivity.this);
						} else {
							showMessage(LoginActivity.getStringResources().getString(R.string.PasswordNotChanged), CashRegisterActivity.this, AlertDialog.BUTTON_NEUTRAL);
						}
						if (usercurrent != null && usercurrent.isAdmin == 1)
							UtilMethods.getMyTablePreferences().edit().putBoolean(Constants.PREFERENCES_ENABLED_CASH_REGISTER_WAS_PRESSED_FROM_IS_ADMIN, true).apply();

						alertDialog.dismiss();
					}

				}
			});
			btnReset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String sCurrentPass = txtCurrentPassword.getText().toString();
					if(usercurrent == null) showMessage(LoginActivity.getStringResources().getString(R.string.UserNameDoesNotExist), CashRegisterActivity.this, AlertDialog.BUTTON_NEUTRAL);
					else if (usercurrent.password.equals("") || sCurrentPass == null || sCurrentPass.equals("")) {
						showMessage(LoginActivity.getStringResources().getString(R.string.ResetError), CashRegisterActivity.this, AlertDialog.BUTTON_NEUTRAL);
					} 
					else if (!usercurrent.password.equals(UtilMethods.md5(sCurrentPass)) && !usercurrent.password.equals(sCurrentPass)) {
						showMessage(LoginActivity.getStringResources().getString(R.string.PasswordLogError), CashRegisterActivity.this, AlertDialog.BUTTON_NEUTRAL);
					}
					else {

						usercurrent.password = "";
						usercurrent = userService.saveUser(usercurrent, true);
						AppData.user = usercurrent;
						String sResetPass; 
						if (usercurrent == null)
							sResetPass = LoginActivity.getStringResources().getString(R.string.AdminResetError);
						else sResetPass = LoginActivity.getStringResources().getString(R.string.AdminResetSuccess);
						showMessage(sResetPass, CashRegisterActivity.this, AlertDialog.BUTTON_NEUTRAL);
						alertDialog.dismiss();
					}
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
		}catch (Throwable e) {
			log.error("showChangePasswordDialog error. " + e.getMessage());
			showToast(getString(R.string.ErrorMessage), CashRegisterActivity.this);
		}
	}
	
	public final void showPasswordDialogForStartOrEndOfDay(String serviceUserPassword) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CashRegisterActivity.this, R.style.AlertDialogTheme);
		View dialogView ;
		if (AppData.screenSize < AppData.screenSizeLimit) {
			dialogView = getLayoutInflater().inflate(R.layout.dialog_enter_password, null);
		} else {
			dialogView = getLayoutInflater().inflate(R.layout.dialog_enter_password_tablet, null);
		}		
		EditText txtPassword = (EditText) dialogView.findViewById(R.id.etPassword);   
		Button btnConfirm = (Button) dialogView.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);

		alertDialogBuilder.setView(dialogView);
		final AlertDialog dialog = alertDialogBuilder.create();		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View view) {  

				if ((!TextUtils.isEmpty(txtPassword.getText().toString())) && serviceUserPassword.equals(UtilMethods.md5(txtPassword.getText().toString())))
				{
					dialog.dismiss();
					if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
						if (!AppData.isYsEnabled && !AppData.isGetirEnabled) {
							showStartOrEndOfDayDialog(navDrawerItems.get(9).title.equals(navMenuTitles[9]));
						} else if (AppData.isYsEnabled && !AppData.isGetirEnabled) {
							showStartOrEndOfDayDialog(navDrawerItems.get(10).title.equals(navMenuTitles[10]));
						} else if (!AppData.isYsEnabled && AppData.isGetirEnabled) {
							showStartOrEndOfDayDialog(navDrawerItems.get(10).title.equals(navMenuTitles[10]));
						} else {
							showStartOrEndOfDayDialog(navDrawerItems.get(11).title.equals(navMenuTitles[11]));
						}
					} else if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
						showStartOrEndOfDayDialog(navDrawerItems.get(7).title.equals(navMenuTitles[7]));
					}
				}
				else 
					showToast(LoginActivity.getStringResources().getString(R.string.WrongPassword), CashRegisterActivity.this);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {  
			@Override 
			public void onClick(View view) {  
				dialog.dismiss();			    	
			}
		});
		dialog.show();		
	}
	public final void showSelectServiceUserForPasswordDialog(List<User> serviceUserListHasPassword) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CashRegisterActivity.this, R.style.AlertDialogTheme);
		View dialogView ;
		if (AppData.screenSize < 9.0) {
			dialogView = getLayoutInflater().inflate(R.layout.dialog_select_service_user_for_password, null);
		} else {
			dialogView = getLayoutInflater().inflate(R.layout.dialog_select_service_user_for_password_big, null);
		}
		alertDialogBuilder.setView(dialogView);
		ListView serviceUserListView = (ListView) dialogView.findViewById(R.id.lvServiceUserListHasPassword);
		TextView tvMessageText = (TextView) dialogView.findViewById(R.id.tvSelectServiceUserForPasswordEntry);

		String str = LoginActivity.getStringResources().getString(R.string.select_service_user_for_password);
		if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ||
				"kitchen".equals(Constants.FlavorType.WAITER.getDescription()) || "kitchen".equals(Constants.FlavorType.KITCHEN.getDescription())) {
			str = str.replace("XXX", LoginActivity.getStringResources().getString(R.string.Service1));
		} else if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())) {
			str = str.replace("XXX", LoginActivity.getStringResources().getString(R.string.Admin1));
		} else {
			str = str.replace("XXX", "");
		}
		tvMessageText.setText(str);
		final AlertDialog dialog = alertDialogBuilder.create();
		String[] serviceUserPasswordListString = new String[serviceUserListHasPassword.size()];
		int index = 0;
		for (User serviceUser : serviceUserListHasPassword) {
			serviceUserPasswordListString[index++] = index + "- " + serviceUser.username;
		}
		int layout = R.layout.my_textview_list_item;
		if (AppData.screenSize >= 9.0) {
			layout = R.layout.my_textview_list_item_big;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), layout, serviceUserPasswordListString);
		serviceUserListView.setAdapter(adapter);
		serviceUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				if (serviceUserListHasPassword.get(position).password == null || serviceUserListHasPassword.get(position).password.equals(AppData.EMPTY_STRING))
					showToast(LoginActivity.getStringResources().getString(R.string.pass_not_defined), CashRegisterActivity.this);
				else {
					showPasswordDialogForStartOrEndOfDay(serviceUserListHasPassword.get(position).password);
					dialog.dismiss();
				}
			}
		});		
		dialog.show();
	}

	public final void showStartOrEndOfDayDialog(boolean isStartOfDay) {
		try {
			boolean isThereNonEmptyTable = false;
			for (TableModel table : tableService.getTableList()) {
				if (table.statusCode != Constants.MealTableStatusCode.EMPTY.getCode()) {
					isThereNonEmptyTable = true;
					break;
				}
			}
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CashRegisterActivity.this, R.style.AlertDialogTheme);
			if (!isThereNonEmptyTable) {
				View dialogView ;
				if (AppData.screenSize < AppData.screenSizeLimit) {
					dialogView = getLayoutInflater().inflate(R.layout.start_end_of_day, null);
				} else {
					dialogView = getLayoutInflater().inflate(R.layout.start_end_of_day_big, null);
				}
				alertDialogBuilder.setView(dialogView);
				TextView txtMessage = (TextView) dialogView.findViewById(R.id.txtMessage);
				final Button btnOk = (Button) dialogView.findViewById(R.id.confirm_button);
				btnOk.setText(LoginActivity.getStringResources().getString(R.string.ok));
				Button btnCancel = (Button) dialogView.findViewById(R.id.cancel_button);
				btnCancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));
				txtMessage.setText((isStartOfDay ? getString(R.string.BeginofDay) : getString(R.string.EndofDay)) + "  " + getString(R.string.Cont_Text));
				final AlertDialog dialog = alertDialogBuilder.create();
				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						log.info((isStartOfDay ? "start" : "end") + " of day confirmed");
					}
				});
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				View dialogView;
				if (AppData.screenSize < AppData.screenSizeLimit) {
					dialogView = getLayoutInflater().inflate(R.layout.dialog_1button, null);
				} else {
					dialogView = getLayoutInflater().inflate(R.layout.dialog_1button_big, null);
				}
				alertDialogBuilder.setView(dialogView);

				TextView txtMessage = (TextView) dialogView.findViewById(R.id.txtMessage);
				Button btnOk = (Button) dialogView.findViewById(R.id.confirm_button);
				btnOk.setText(LoginActivity.getStringResources().getString(R.string.ok));

				txtMessage.setText(LoginActivity.getStringResources().getString(R.string.tablerorderalert1) + "\n" + LoginActivity.getStringResources().getString(R.string.tablerorderalert2));
				final AlertDialog dialog = alertDialogBuilder.create();
				dialog.setCancelable(false);
				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		} catch (Throwable e) {
			log.error("showStartOfDayDialog error. " + e.getMessage());
			showToast(getString(R.string.ErrorMessage), CashRegisterActivity.this);
		}
	}

	public final void showStartOrEndOfDayOperations() {
		if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
			if (!AppData.isYsEnabled && !AppData.isGetirEnabled) {
				showStartOrEndOfDayDialog(navDrawerItems.get(9).title.equals(navMenuTitles[9]));
			} else if (AppData.isYsEnabled && !AppData.isGetirEnabled) {
				showStartOrEndOfDayDialog(navDrawerItems.get(10).title.equals(navMenuTitles[10]));
			} else if (!AppData.isYsEnabled && AppData.isGetirEnabled) {
				showStartOrEndOfDayDialog(navDrawerItems.get(10).title.equals(navMenuTitles[10]));
			} else {
				showStartOrEndOfDayDialog(navDrawerItems.get(11).title.equals(navMenuTitles[11]));
			}
		} else if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
			showStartOrEndOfDayDialog(navDrawerItems.get(7).title.equals(navMenuTitles[7]));
		}

		Bundle bundle = new Bundle();
		bundle.putBoolean("state", true);
		FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_day_end", bundle);
	}

	public Intent reportCustomMail() throws ReposException {
		try {
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String timeStamp = sdf.format(date);
			return sendCustomMail(date);			
		} catch (Throwable e) { 
			log.error("reportProblem error. " + Util.getErrorMsg(e));
			throw new ReposException(e.getMessage());
		}
	}
	public final Intent sendCustomMail(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String timeStamp = sdf.format(date);
		Intent i = new Intent(Intent.ACTION_SEND);
		try {
			i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"contact@mail.example" + ";"});
			i.putExtra(Intent.EXTRA_SUBJECT, LoginActivity.getStringResources().getString(R.string.joinUsMailTitle));
			i.setType("message/rfc822");
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());			
		} catch (Throwable e) { 
			log.error("sendMail error. " + Util.getErrorMsg(e));
			throw e;
		}
		return i;
	}

	@Subscribe
	public void onEvent(WifiSignalStrengthChanged wifiSignalStrength) {
		ArrayList<String> listString = new ArrayList<String>();
		for (ScanResult scanResult : wifiSignalStrength.getWifiScanResults()) {
			listString.add(scanResult.SSID + "\n");
		}
		AppData.accessPoints = listString.toString();
		log.info("accessPoints - >" + AppData.accessPoints);
	}
}
