/*
 * Hosts the user management settings screen and its options menu across build flavors. onCreate
 * places UserManagementSettingsFragment and stores the settings service. onCreateOptionsMenu picks
 * a menu layout per flavor and sets chat and cloud icons from the unread list and network state.
 * onOptionsItemSelected handles report, about, help, share, review, join-us, chat and cloud
 * actions. The report action fills the public fields here, starts a ReportProblemThread and leaves
 * ReportHandler to finish the work on the handler's thread, so those fields are state shared by
 * all three classes.
 */
package com.fenmeria.activity.usermanagement;

import static com.fenmeria.activity.LoginActivity.getStringResources;
import static com.fenmeria.activity.LoginActivity.log;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenmeria.activity.general.HelpActivity;
import com.fenmeria.chat.ChatActivity;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.ReposException;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.SharedClickListener;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.Util;
import com.fenmeria.util.VoteHelper;
import com.fenmeria.util.cloudoperationsdialog.CloudOperationList;
import com.reposkitchen.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lombok.SneakyThrows;

public class UserManagementSettings extends AppCompatActivity {
    /**
     * A new dialog is made for each report submission, before the worker starts; ReportHandler
     * dismisses it, so it must be assigned before any message can arrive.
     */
    public ProgressDialog progressDialog;
    /**
     * Assigned in onCreate; the KVKK listener, openChatActivity and ReportHandler all write
     * settings through it, so none of them may run before onCreate.
     */
    public SettingsService settingsService;
    /**
     * Holds the text typed in the report dialog; ReportProblemThread reads this field, not its own
     * copy, for the chat message, so it must be set before the thread starts.
     */
    public String sorunOneriMsg = "";
    /**
     * Set by ReportProblemThread from its worker thread. It is cleared when reporting throws, and
     * ReportHandler opens nothing while it is null.
     */
    public Intent mailIntent = null;
    /**
     * ReportProblemThread sets this in each of its branches just before posting, and ReportHandler
     * reads it to choose chat or mail, so the initial true never decides a report.
     */
    public boolean reportWithChat = true;
    /**
     * Created with the activity, which ties message handling to the thread that constructs the
     * activity.
     */
    public final ReportHandler handler = new ReportHandler(this);

    /**
     * Delegates to Util with the application context; static, so it needs no activity instance,
     * but MainApplication.appContext must already be set.
     */
    public static Boolean isNetworkActive() {
        return Util.isNetworkActive(MainApplication.appContext.getApplicationContext());
    }

    /**
     * Builds an ACTION_SEND intent addressed by flavor, with the join-us mail title as subject and
     * the "message/rfc822" type; no body text is added. reportCustomMail is its caller here.
     */
    public static Intent sendCustomMail(Date clientDate) {
        String mailAdress;
        Intent intent;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String exception = formatter.format(clientDate) + "-Exception";
        intent = new Intent(Intent.ACTION_SEND);
        // The REPOS flavors and the fallback share one address; only the BUPOS flavors get the
        // other one.
        if ("kitchenPlay" == Constants.FlavorType.REPOS.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) {
            mailAdress = "info@shop-one.example";
        } else if ("kitchenPlay" == Constants.FlavorType.BUPOS.getDescription() || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) {
            mailAdress = "info@shop-two.example";
        } else {
            mailAdress = "info@shop-one.example";
        }
        try {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailAdress});
            intent.putExtra(Intent.EXTRA_SUBJECT, getStringResources().getString(R.string.joinUsMailTitle));

            intent.setType("message/rfc822");
            // Installs a VmPolicy built with no options before the intent is returned.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            return intent;
        } catch (Throwable e) {
            log.error("sendMail error. " + Util.getErrorMsg(e));
            throw e;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_management_settings);

        // The layout's toolbar becomes the action bar, which is where the items from
        // onCreateOptionsMenu appear.
        Toolbar myToolbar = findViewById(R.id.toolbarmine);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();

        // getSupportActionBar may return null; when present, the Up arrow is enabled with the
        // default indicator (0) and an empty title.
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setTitle("");
            ab.setHomeAsUpIndicator(0);
        }

        // On recreation the fragment manager restores the fragment by itself, so adding it only on
        // a fresh start keeps a second copy out of the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, new UserManagementSettingsFragment())
                    .commit();
        }

        // The settings service is kept for later use by the report dialog, openChatActivity and
        // ReportHandler.
        settingsService = AppData.mainApplication.getComponent().getSettingsService();
        AppData.mainApplication.getComponent().getSystemStatusService();
        AppData.mainApplication.getComponent().getTableService();
        AppData.mainApplication.getComponent().getUserService();
        AppData.mainApplication.getComponent().getOrderService();
        AppData.mainApplication.getComponent().getCloudOperationService();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each of the four known flavors inflates its own menu and then sets the chat and cloud
        // icons; any other flavor gets the plain main menu with no icon changes.
        try {
            if ("kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                getMenuInflater().inflate(R.menu.main_bupos_playstore, menu);

                final MenuItem menuItemChat = menu.findItem(R.id.main_menu_action_item_chat);
                // The unread message list decides visibility: with 2 unread messages the chat item
                // shows with the new-message icon, and with 0 it is hidden.
                int readMessageCount = AppData.notReadMessageList.size();
                if (readMessageCount > 0) {
                    menuItemChat.setVisible(true);
                    menuItemChat.setIcon(R.drawable.notification_33_new_message);
                } else {
                    menuItemChat.setVisible(false);
                }

                // Exactly one of the two cloud icons stays visible, and the same network check is
                // written to AppData.internetConnectionStatusForCloud.
                final MenuItem menuItemCloudConnect = menu.findItem(R.id.main_menu_cloud_connected_icon);
                final MenuItem menuItemCloudNoConnection = menu.findItem(R.id.main_menu_cloud_no_connection_icon);
                if (isNetworkActive()) {
                    AppData.internetConnectionStatusForCloud.set(true);
                    menuItemCloudConnect.setVisible(true);
                    menuItemCloudNoConnection.setVisible(false);
                } else {
                    AppData.internetConnectionStatusForCloud.set(false);
                    menuItemCloudConnect.setVisible(false);
                    menuItemCloudNoConnection.setVisible(true);
                }

            } else if ("kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                // Same chat and cloud icon handling as the branch above, with the play store menu
                // layout.
                getMenuInflater().inflate(R.menu.main_playstore, menu);
                final MenuItem menuItemChat = menu.findItem(R.id.main_menu_action_item_chat);
                int readMessageCount = AppData.notReadMessageList.size();
                if (readMessageCount > 0) {
                    menuItemChat.setVisible(true);
                    menuItemChat.setIcon(R.drawable.notification_33_new_message);
                } else {
                    menuItemChat.setVisible(false);
                }

                final MenuItem menuItemCloudConnect = menu.findItem(R.id.main_menu_cloud_connected_icon);
                final MenuItem menuItemCloudNoConnection = menu.findItem(R.id.main_menu_cloud_no_connection_icon);
                if (isNetworkActive()) {
                    AppData.internetConnectionStatusForCloud.set(true);
                    menuItemCloudConnect.setVisible(true);
                    menuItemCloudNoConnection.setVisible(false);
                } else {
                    AppData.internetConnectionStatusForCloud.set(false);
                    menuItemCloudConnect.setVisible(false);
                    menuItemCloudNoConnection.setVisible(true);
                }

            } else if ("kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription())) {
                // Same icon handling again, with the main menu layout.
                getMenuInflater().inflate(R.menu.main, menu);
                final MenuItem menuItemChat = menu.findItem(R.id.main_menu_action_item_chat);
                int readMessageCount = AppData.notReadMessageList.size();
                if (readMessageCount > 0) {
                    menuItemChat.setVisible(true);
                    menuItemChat.setIcon(R.drawable.notification_33_new_message);
                } else {
                    menuItemChat.setVisible(false);
                }

                final MenuItem menuItemCloudConnect = menu.findItem(R.id.main_menu_cloud_connected_icon);
                final MenuItem menuItemCloudNoConnection = menu.findItem(R.id.main_menu_cloud_no_connection_icon);
                if (isNetworkActive()) {
                    AppData.internetConnectionStatusForCloud.set(true);
                    menuItemCloudConnect.setVisible(true);
                    menuItemCloudNoConnection.setVisible(false);
                } else {
                    AppData.internetConnectionStatusForCloud.set(false);
                    menuItemCloudConnect.setVisible(false);
                    menuItemCloudNoConnection.setVisible(true);
                }
            } else if ("kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription())) {
                // Same icon handling again, with the BUPOS menu layout.
                getMenuInflater().inflate(R.menu.main_bupos, menu);
                final MenuItem menuItemChat = menu.findItem(R.id.main_menu_action_item_chat);
                int readMessageCount = AppData.notReadMessageList.size();
                if (readMessageCount > 0) {
                    menuItemChat.setVisible(true);
                    menuItemChat.setIcon(R.drawable.notification_33_new_message);
                } else {
                    menuItemChat.setVisible(false);
                }

                final MenuItem menuItemCloudConnect = menu.findItem(R.id.main_menu_cloud_connected_icon);
                final MenuItem menuItemCloudNoConnection = menu.findItem(R.id.main_menu_cloud_no_connection_icon);
                if (isNetworkActive()) {
                    AppData.internetConnectionStatusForCloud.set(true);
                    menuItemCloudConnect.setVisible(true);
                    menuItemCloudNoConnection.setVisible(false);
                } else {
                    AppData.internetConnectionStatusForCloud.set(false);
                    menuItemCloudConnect.setVisible(false);
                    menuItemCloudNoConnection.setVisible(true);
                }
            } else {
                // This fallback adjusts neither the chat item nor the cloud icons.
                getMenuInflater().inflate(R.menu.main, menu);
            }

            return true;
        } catch (Throwable e) {
            // Any failure is logged and shown to the user, and true is still returned so the menu
            // appears in whatever state it reached.
            log.error("onCreateOptionsMenu error. " + Util.getErrorAndShowMsg(e, UserManagementSettings.this));
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        ActivityManager.MemoryInfo mi1 = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi1);
        // availMem is in bytes, and shifting right by 20 divides by 1,048,576, so 3,221,225,472
        // bytes is logged as 3072.0.
        double availableMegs = mi1.availMem >> 20;
        // When AppData.isImmerseModeEnable is set, immersive mode is applied again to the root
        // view before the item is handled.
        if (AppData.isImmerseModeEnable) {
            GuiUtil.enableImmerseMode(findViewById(android.R.id.content).getRootView());
        }
        log.info("Bellek Durumu " + availableMegs);

        // Report: shows a non-cancelable dialog that collects text, a type choice and KVKK
        // consent; OK hands the work to a ReportProblemThread.
        if (item.getItemId() == R.id.main_menu_action_item_report_bug) {
            log.info("main_menu_action_item_report_bug selected.");

            AlertDialog.Builder alertReportBuilder = new AlertDialog.Builder(UserManagementSettings.this, R.style.AlertDialogTheme);
            @SuppressLint("InflateParams") View viewReport = getLayoutInflater().inflate(R.layout.dialog_reportproblem, null);
            alertReportBuilder.setView(viewReport);

            TextView txtMessage = viewReport.findViewById(R.id.txtMessage);
            Button btnOk = viewReport.findViewById(R.id.confirm_button);
            EditText edtErrorComment = viewReport.findViewById(R.id.txterror);
            RadioGroup rbtmail = viewReport.findViewById(R.id.radiomail);
            Button btnCancel = viewReport.findViewById(R.id.btncancel);

            final TextView textViewKVKKText = viewReport.findViewById(R.id.txtKvk);
            final CheckBox cbxKVKKStatus = viewReport.findViewById(R.id.cbxkvkk);

            LinearLayout layoutCbxOpenChat = viewReport.findViewById(R.id.cbxOpenChat_Layout);
            final CheckBox cbxOpenChat = viewReport.findViewById(R.id.cbxOpenChat);

            // The chat option is offered only in the four flavors that ReportHandler can route to
            // chat; elsewhere it is hidden and unchecked.
            if ("kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ||
                    "kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                layoutCbxOpenChat.setVisibility(View.VISIBLE);
            } else {
                layoutCbxOpenChat.setVisibility(View.GONE);
                cbxOpenChat.setChecked(false);
            }


            txtMessage.setText(R.string.reporterrortitle);
            btnOk.setText(R.string.ok);
            btnCancel.setText(R.string.cancel);

            // A one-element array lets the radio listener change the choice from inside a lambda,
            // and lets the thread read the latest value when it runs.
            final int[] selection = {0};

            AlertDialog dialog = alertReportBuilder.create();
            // Not cancelable, so only OK or Cancel close the dialog.
            dialog.setCancelable(false);

            // LinkMovementMethod makes the anchor in the KVKK text clickable; the link's query
            // carries the device language code.
            textViewKVKKText.setMovementMethod(LinkMovementMethod.getInstance());
            final String languageValueKVKKText = Locale.getDefault().getLanguage();
            final String urlAddressKVKKText = "http://company.example/kvkk-aydinlatma-metni?lang=";
            textViewKVKKText.setText(Html.fromHtml("<a href=" + urlAddressKVKKText + languageValueKVKKText + ">" + getStringResources().getString(R.string.kvkktext2) + "<a>"));
            // The stored consent is loaded into AppData.isKvkkAccepted; parseBoolean gives false
            // for anything other than "true" (ignoring case), including a missing value.
            AppData.isKvkkAccepted = Boolean.parseBoolean(settingsService.getValue("IS_KVKK_ACCEPTED"));
            // Checking the box shows OK and stores "true"; unchecking hides OK and stores "false",
            // so a report can only be submitted while consent is given.
            cbxKVKKStatus.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (cbxKVKKStatus.isChecked()) {
                    cbxKVKKStatus.setChecked(true);
                    btnOk.setVisibility(View.VISIBLE);
                    AppData.isKvkkAccepted = true;
                    settingsService.insertOrUpdate("IS_KVKK_ACCEPTED", String.valueOf(true));
                } else {
                    cbxKVKKStatus.setChecked(false);
                    btnOk.setVisibility(View.GONE);
                    AppData.isKvkkAccepted = false;
                    settingsService.insertOrUpdate("IS_KVKK_ACCEPTED", String.valueOf(false));
                }
            });

            cbxOpenChat.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (cbxOpenChat.isChecked()) {
                    cbxOpenChat.setChecked(true);
                } else {
                    cbxOpenChat.setChecked(false);
                }
            });

            // Stores the checked id minus one: for a checked id of 2, selection[0] becomes 1,
            // which ReportHandler turns into isOneri true; any other result gives false.
            rbtmail.setOnCheckedChangeListener((group, checkedId) -> selection[0] = checkedId - 1);

            btnOk.setOnClickListener(v -> {
                // The text is saved first, and the progress dialog is created and shown before the
                // thread starts, because ReportHandler dismisses owner.progressDialog when the
                // thread's message arrives.
                sorunOneriMsg = edtErrorComment.getText().toString();
                progressDialog = new ProgressDialog(UserManagementSettings.this);
                ReportProblemThread thread = new ReportProblemThread(UserManagementSettings.this, v, sorunOneriMsg, cbxOpenChat, selection);
                progressDialog.setMessage(getStringResources().getString(R.string.pleaseWait));
                progressDialog.show();
                thread.start();
                // The report dialog closes at once, and the progress dialog stays open until the
                // handler runs.
                dialog.dismiss();
            });

            btnCancel.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        } else if (item.getItemId() == R.id.main_menu_action_item_about) {
            // About: builds a dialog whose link and heading depend on flavor and device language;
            // its analytics event is logged after the dialog attempt.
            log.info("LoginActivity-> AboutDialog");

            try {
                AlertDialog.Builder alertReportBuilder = new AlertDialog.Builder(UserManagementSettings.this, R.style.AlertDialogTheme);
                @SuppressLint("InflateParams") View viewAbout = getLayoutInflater().inflate(R.layout.dialog_3button, null);
                alertReportBuilder.setView(viewAbout);

                TextView txtMessage = viewAbout.findViewById(R.id.txtMessage);
                Button btnOk = viewAbout.findViewById(R.id.confirm_button);
                Button btnDev = viewAbout.findViewById(R.id.btnmidle);
                btnOk.setText(MainApplication.appContext.getResources().getString(R.string.ok));
                btnDev.setText(getStringResources().getString(R.string.Development_Info));

                String languageValue = Locale.getDefault().getLanguage();
                String urlAddress = "";
                String urlAddressForBupos = "";
                String urlAddressAndName = "";


                // For "tr", the language code and a slash are appended, then one more slash,
                // before the result is wrapped as an anchor; other languages get only the extra
                // slash.
                if ("kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                    urlAddressForBupos = "http://product-two.example/";
                    if (languageValue.equals("tr")) {
                        urlAddressForBupos = urlAddressForBupos.concat(languageValue + "/");
                        urlAddressForBupos = urlAddressForBupos.concat("/");
                        urlAddressForBupos = "<a href=" + urlAddressForBupos + ">" + "product-two.example/tr" + "<a>";
                        urlAddressAndName = urlAddressForBupos;
                    } else {
                        urlAddressForBupos = urlAddressForBupos.concat("/");
                        urlAddressForBupos = "<a href=" + urlAddressForBupos + ">" + "product-two.example" + "<a>";
                        urlAddressAndName = urlAddressForBupos;
                    }
                } else {
                    urlAddress = "http://product-one.example/";
                    if (languageValue.equals("tr")) {
                        urlAddress = urlAddress.concat(languageValue + "/");
                        urlAddress = urlAddress.concat("/");
                        urlAddress = "<a href=" + urlAddress + ">" + "product-one.example/tr" + "<a>";
                        urlAddressAndName = urlAddress;
                    } else {
                        urlAddress = urlAddress.concat("/");
                        urlAddress = "<a href=" + urlAddress + ">" + "product-one.example" + "<a>";
                        urlAddressAndName = urlAddress;
                    }
                }

                String htmlString = null;
                // Each flavor gets its own heading; the WAITER and KITCHEN texts also show
                // AppData.localIPAddress, and REMOTE uses a fixed anchor instead of
                // urlAddressAndName.
                if ("kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                    htmlString = "<html><body><b>MarketPOS&#169 </b> " + getString(R.string.AboutNameBupos) + "<br>" + urlAddressAndName + "<br><br>" +
                            getString(R.string.Version) + ":v1.03.86d<br>" + getString(R.string.Database_Version) + ":82<br>" + getString(R.string.Compile_Time) + ":" + AppData.compileTime + "<br> </body> </html>";
                } else if ("kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                    htmlString = "<html><body><b>RePOS&#169 </b> " + getString(R.string.AboutNameRepos) + "<br>" + urlAddressAndName + "<br><br>" +
                            getString(R.string.Version) + ":v1.03.86d<br>" + getString(R.string.Database_Version) + ":82<br>" + getString(R.string.Compile_Time) + ":" + AppData.compileTime + "<br> </body> </html>";
                } else if ("kitchenPlay".equals(Constants.FlavorType.WAITER.getDescription())) {
                    htmlString = "<html><body><b>RePOS Waiter&#169 </b> " + getString(R.string.AboutNameRepos) + "<br>" + urlAddressAndName +
                            "<br><br>" + getString(R.string.Version) + ":v1.03.86d<br>" + getString(R.string.Database_Version) + ":82<br>" + getString(R.string.Compile_Time) + ":" + AppData.compileTime +
                            "<br>" + getString(R.string.Ip_Address) + ":" + AppData.localIPAddress + "<br> </body> </html>";
                } else if ("kitchenPlay".equals(Constants.FlavorType.KITCHEN.getDescription())) {
                    htmlString = "<html><body><b>RePOS Kitchen&#169 </b> " + getString(R.string.AboutNameRepos) + "<br>" + urlAddressAndName +
                            "<br><br>" + getString(R.string.Version) + ":v1.03.86d<br>" + getString(R.string.Database_Version) + ":82<br>" + getString(R.string.Compile_Time) + ":" + AppData.compileTime +
                            "<br>" + getString(R.string.Ip_Address) + ":" + AppData.localIPAddress + "<br> </body> </html>";
                } else if ("kitchenPlay".equals(Constants.FlavorType.REMOTE.getDescription())) {
                    htmlString = "<html><body><b>MarketPOS Remote&#169 </b> " + getString(R.string.AboutNameBupos) +
                            "<br>" + "<a href=\"http://product-two.example" + "//" + "\">" + "product-two.example" + "<a>" + "<br><br>" + getString(R.string.Version) + ":v1.03.86d<br>" + getString(R.string.Database_Version) + ":82<br>" + getString(R.string.Compile_Time) + ":" + AppData.compileTime +
                            "<br> </body> </html>";
                }
                // Html.fromHtml turns the assembled markup into styled text that contains the
                // link.
                txtMessage.setText(Html.fromHtml(htmlString));
                AlertDialog dialogAbout = alertReportBuilder.create();
                btnOk.setOnClickListener(v -> dialogAbout.dismiss());
                // The development button opens the libraries screen and closes the dialog.
                btnDev.setOnClickListener(new SharedClickListener(23, this, dialogAbout));
                dialogAbout.show();
            } catch (Throwable e) {
                // Failures are logged and shown, and the analytics event below is still logged.
                log.error("AboutDialog error. " + Util.getErrorAndShowMsg(e, UserManagementSettings.this));
            }
            Bundle bundle2 = new Bundle();
            bundle2.putBoolean("state", true);
            // Records a "main_menu_action_item_about" event with state true.
            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("main_menu_action_item_about", bundle2);
        } else if (item.getItemId() == R.id.main_menu_action_item_help) {
            // Help opens HelpActivity and then records a "help" event in the same way.
            Intent helpIntent = new Intent(UserManagementSettings.this, HelpActivity.class);
            startActivity(helpIntent);

            Bundle bundle1 = new Bundle();
            bundle1.putBoolean("state", true);
            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("help", bundle1);
        } else if (item.getItemId() == R.id.main_menu_action_item_share) {
            try {
                // Shares a plain-text message with the store link; the subject depends on whether
                // a REPOS flavor is active.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                if ("kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Repos");
                } else {
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "MarketPOS");
                }
                shareIntent.putExtra(Intent.EXTRA_TEXT, getStringResources().getString(R.string.shareApp) + " " + "https://play.google.com/store/apps/details?id=com.reposkitchen" + "\n");
                startActivity(Intent.createChooser(shareIntent, getStringResources().getString(R.string.shareAppChooseOne)));
            } catch (Exception e) {
                // A failure to share is only logged at info level.
                log.info("shareAppWithFriends " + " Exception -> " + e.toString());
            }
        } else if (item.getItemId() == R.id.main_menu_action_evaluate) {
            VoteHelper voteHelper = new VoteHelper(UserManagementSettings.this);
            // The review dialog is delegated to VoteHelper with false.
            voteHelper.dialogReview(false);
        } else if (item.getItemId() == R.id.main_menu_action_work_with_us) {
            // Join us: three checkboxes each reveal a text section, and confirm mails the checked
            // sections through a chooser.
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(UserManagementSettings.this, R.style.AlertDialogTheme);
                View viewRate = LayoutInflater.from(UserManagementSettings.this).inflate(R.layout.dialog_work_with_us, null);
                EditText reviewComment = viewRate.findViewById(R.id.txt_review_comment);
                TextView txtWorkTitle = viewRate.findViewById(R.id.txt_work_title);

                Button btnConfirm = viewRate.findViewById(R.id.confirm_button);
                Button btnCancel = viewRate.findViewById(R.id.cancel_button);
                EditText edtmsg1 = viewRate.findViewById(R.id.edtmsg1);
                EditText edtmsg2 = viewRate.findViewById(R.id.edtmsg2);
                EditText edtmsg3 = viewRate.findViewById(R.id.edtmsg3);

                LinearLayout llmsg1 = viewRate.findViewById(R.id.llmsg1);
                LinearLayout llmsg2 = viewRate.findViewById(R.id.llmsg2);
                LinearLayout llmsg3 = viewRate.findViewById(R.id.llmsg3);

                CheckBox cbx1 = viewRate.findViewById(R.id.cbx1);
                CheckBox cbx2 = viewRate.findViewById(R.id.cbx2);
                CheckBox cbx3 = viewRate.findViewById(R.id.cbx3);
                final TextView txt3 = viewRate.findViewById(R.id.txt3);

                // The third section's label text depends on the flavor.
                if ("kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                    txt3.setText(getStringResources().getString(R.string.joinUsDialogbody3_M));
                } else {
                    txt3.setText(getStringResources().getString(R.string.joinUsDialogbody3_R));
                }

                builder.setView(viewRate);
                builder.setCancelable(false);
                AlertDialog dialogRate = builder.create();

                // Each checkbox only toggles its own section's visibility; text stays in a hidden
                // field and is left out of the mail only because confirm checks the box state.
                cbx1.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        llmsg1.setVisibility(View.VISIBLE);
                    } else {
                        llmsg1.setVisibility(View.GONE);
                    }
                });
                cbx2.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        llmsg2.setVisibility(View.VISIBLE);
                    } else {
                        llmsg2.setVisibility(View.GONE);
                    }
                });
                cbx3.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        llmsg3.setVisibility(View.VISIBLE);
                    } else {
                        llmsg3.setVisibility(View.GONE);
                    }

                });
                btnConfirm.setOnClickListener(v -> {
                    // The first section has no leading break, but later ones start with a blank
                    // line, so with only the second and third boxes checked the body begins with
                    // two newlines before the second heading.
                    StringBuilder sbMessage = new StringBuilder();
                    if (cbx1.isChecked()) {
                        String askForDuauty = getStringResources().getString(R.string.joinUsDialogCase1) + ":";
                        sbMessage.append(askForDuauty).append("\n");
                        sbMessage.append(edtmsg1.getText().toString());
                    }

                    if (cbx2.isChecked()) {
                        String askForLoan = getStringResources().getString(R.string.joinUsDialogCase2) + ":";
                        sbMessage.append("\n").append("\n").append(askForLoan).append("\n");
                        sbMessage.append(edtmsg2.getText().toString());
                    }

                    if (cbx3.isChecked()) {
                        String askForOppurtunity = getStringResources().getString(R.string.joinUsDialogCase3) + ":";
                        sbMessage.append("\n").append("\n").append(askForOppurtunity).append("\n");
                        sbMessage.append(edtmsg3.getText().toString());
                    }
                    Date myDate = new Date();
                    // The subject is the join-us title, a space, and the current date formatted as
                    // year-month-day.
                    String clientDate = String.valueOf(android.text.format.DateFormat.format("yyyy-MM-dd", myDate));

                    String mailSubject = getStringResources().getString(R.string.joinUsMailTitle) + " " + clientDate;

                    String mailAdress;
                    // The address choice matches sendCustomMail: BUPOS flavors get one address,
                    // and all others get the other.
                    if ("kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                        mailAdress = "info@shop-one.example";
                    } else if ("kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                        mailAdress = "info@shop-two.example";
                    } else {
                        mailAdress = "info@shop-one.example";
                    }

                    Intent mailyetkiliye = new Intent(Intent.ACTION_SEND);
                    mailyetkiliye.putExtra(Intent.EXTRA_EMAIL, new String[]{mailAdress});
                    mailyetkiliye.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
                    mailyetkiliye.putExtra(Intent.EXTRA_TEXT, sbMessage.toString());
                    mailyetkiliye.setType("text/plain");
                    startActivity(Intent.createChooser(mailyetkiliye, getStringResources().getString(R.string.pleaseSelectEmailSendingApp)));

                    // The dialog is dismissed only after the chooser has been started.
                    dialogRate.dismiss();
                });
                btnCancel.setOnClickListener(v -> dialogRate.dismiss());

                dialogRate.show();
            } catch (Throwable e) {
                log.error("dialogReview error: " + Util.getErrorAndShowMsg(e, UserManagementSettings.this));
            }
        } else if (item.getItemId() == R.id.main_menu_action_chat) {
            // Both chat menu ids open the same chat screen.
            openChatActivity();
        } else if (item.getItemId() == R.id.main_menu_action_item_chat) {
            openChatActivity();
        } else if (item.getItemId() == R.id.main_menu_cloud_no_connection_icon) {
            // The no-connection icon opens the cloud operation list, and the connected icon only
            // shows a message.
            CloudOperationList cloudOperationListDialog = new CloudOperationList();
            cloudOperationListDialog.show(getSupportFragmentManager().beginTransaction(), "CLOUD_OPERATION_LIST");
        } else if (item.getItemId() == R.id.main_menu_cloud_connected_icon) {
            GuiUtil.showAlert(UserManagementSettings.this, getStringResources().getString(R.string.userDataSystem));
        } else if (item.getItemId() == android.R.id.home) {
            // The Up arrow behaves like the back button.
            onBackPressed();
        } else {
            // Unknown ids are logged and passed to the superclass; every handled id returns true.
            log.error("UNHANDELED itemId(" + item.getItemId() + ")");
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Opens chat with an empty message and isOneri true, and stores "YES" for isChatScreen, unlike
     * a chat opened from a report, which stores "NO".
     */
    public void openChatActivity() {
        Intent chatIntent = new Intent(getApplicationContext(), ChatActivity.class);
        chatIntent.putExtra("sorunOneriMsg", "");
        chatIntent.putExtra("isOneri", true);
        settingsService.insertOrUpdate("isChatScreen", "YES");
        startActivity(chatIntent);
    }

    /**
     * Builds the custom mail intent; any failure is logged and rethrown as a ReposException.
     */
    @SneakyThrows
    public Intent reportCustomMail() {
        // The date is captured once and passed to sendCustomMail.
        Date clientDate = new Date();
        Intent customMailIntent;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            String exception = formatter.format(clientDate) + "-Exception";
            customMailIntent = sendCustomMail(clientDate);

        } catch (Throwable e) {
            // A failure inside sendCustomMail is logged there and logged again here, so one
            // failure gives two log entries.
            log.error("reportProblem error. " + Util.getErrorMsg(e));
            // Only the message text is carried into the ReposException.
            throw new ReposException(e.getMessage());
        }
        return customMailIntent;
    }
}
