/*
 * Shows a restaurant's profile either read-only or in edit mode, chosen by the "isSplashScreen"
 * argument, and switches modes by replacing itself with a new instance of the same fragment.
 * onCreateView fills text views or edit fields from the restaurant data service. The floating
 * button either opens the edit instance or saves the fields to the service and to
 * AppData.restaurantData. A new logo comes from addLogo, through the camera or the gallery, into
 * onActivityResult, then through openCropActivity and back again to be shown. On store flavors,
 * logo changes depend on order count and subscription settings.
 */
package com.fenmeria.activity.general;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.hbb20.CountryCodePicker;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.LoginActivityDialogClickListener;
import com.fenmeria.activity.CancelButtonClickListener;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.RestaurantDataServiceImpl;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SettingsServiceImpl;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.ScreenOrientationManager;
import com.reposkitchen.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.Supplier;

import com.fenmeria.cloud.dagger.MainApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment holding every view reference as a public field. The fields are filled once in
 * onCreateView, and all other methods rely on them being set.
 */
public class RestauranFragment extends Fragment implements IOnBackPressed {

    public static final Logger log = LoggerFactory.getLogger(RestauranFragment.class);
    /**
     * Holds the single permission needed for taking a photo. addLogo and
     * onRequestPermissionsResult loop over it, so each entry added here is checked in both places.
     */
    public static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};
    public RestaurantDataService dataService;
    public TextView tvname, tvadress, tvphoneNumber, tvworkingHours, tvwebsite, tvinstagram, tvwhatsapp, tvmail, tvInstagramPrefix;
    public EditText name, adress, phoneNumber, workingHours, website, instagram, whatsapp, mail;
    public ImageView imgRest, imgAddRestImage, imgDeleteRestImage;
    public ConstraintLayout clEditRestaurantPhone, clRestaurantPhone;
    public CountryCodePicker ccpPhone, ccpwhatsapp;
    public CheckBox cbConnectPhoneWhatsapp;
    public FloatingActionButton fabSave;
    /**
     * Starts empty. getImageFile sets it each time it creates a file, and the camera result branch
     * of onActivityResult reads it back. It is the only link between the camera request and its
     * result.
     */
    public String currentPhotoPath = "";
    public SwitchMaterial switchRestLogo;
    /**
     * True while the fragment shows read-only text views, false while it shows edit fields. The
     * save button's click handler reads it to decide between opening the editor and saving.
     */
    public boolean isSplashMode;
    public SettingsService settingsService;
    /**
     * Set to true by the country change listeners of the phone and WhatsApp pickers. Nothing in
     * this class resets them.
     */
    public boolean isCppChange = false, isCppWhatsappChange = false;
    /**
     * Editor of the "settings" preferences, created once in onCreateView. The save handler reuses
     * it to persist the WhatsApp chain checkbox.
     */
    public SharedPreferences.Editor settingsEditor;
    public SharedPreferences settingsPreferences;
    // The Done key is consumed; other editor actions get the default handling.
    public final android.widget.TextView.OnEditorActionListener editorlistener = (v, actionId, event) -> actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE;

    /**
     * Starts the logo change. Without camera permission it shows an explanation dialog and stops.
     * With the permission it shows a chooser dialog whose buttons lead to openCamera or
     * openImagesDocument.
     */
    public void addLogo() {
        // The outer check covers CAMERA directly. The inner loop repeats the check for each entry
        // of PERMISSION_CAMERA, so the explanation appears as soon as one of them is missing.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            for (String permission : PERMISSION_CAMERA) {
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                    // The message joins three string resources with newlines. The OK button is
                    // handled by a LoginActivityDialogClickListener that receives this fragment.
                    builder1.setMessage(LoginActivity.getStringResources().getString(R.string.restimgpermission) + "\n" + LoginActivity.getStringResources().getString(R.string.mealMan4) + "\n" + LoginActivity.getStringResources().getString(R.string.mealMan5))
                            .setCancelable(false)
                            .setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok), new LoginActivityDialogClickListener(this, 5));

                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                    // Returning here means the chooser dialog is not shown until permission
                    // exists. onRequestPermissionsResult opens the same chooser once the
                    // permission is granted.
                    return;
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        // Picks the larger dialog layout on tablet-configured screens. Both layouts must provide
        // the btntakepic, btnpickgallery and btncancel ids.
        View dialogLayout = !ScreenOrientationManager.isScreenSetForTablet ? getLayoutInflater().inflate(R.layout.dialog_addimage, null) : getLayoutInflater().inflate(R.layout.dialog_addimage_big, null);
        builder.setView(dialogLayout);
        Button btnTakePic = dialogLayout.findViewById(R.id.btntakepic);
        Button btnPickGallery = dialogLayout.findViewById(R.id.btnpickgallery);
        Button btnCancel = dialogLayout.findViewById(R.id.btncancel);
        final AlertDialog dialog = builder.create();
        btnTakePic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On a device that reports zero cameras, it shows an alert instead of starting a
                // capture that could not succeed.
                if (Camera.getNumberOfCameras() > 0) {
                    openCamera();
                } else {
                    GuiUtil.showAlert(getActivity(), getString(R.string.MealManagement_Alert15));
                }
                // Dismisses the chooser after either outcome, so the user must start addLogo again
                // to retry.
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new CancelButtonClickListener(dialog, 14));
        btnPickGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the chooser before the picker activity takes over the screen.
                dialog.dismiss();
                openImagesDocument();

            }
        });

        dialog.show();

    }

    /**
     * Applies the "same number for WhatsApp" checkbox. When checked, it copies the current phone
     * text into the WhatsApp field, greys and disables that field, and locks its country picker to
     * the phone picker's country. When unchecked, it only re-enables the field, which keeps the
     * last copied text.
     */
    public void configureViewsByChainStatus(boolean checkBoxChecked) {
        if (checkBoxChecked) {
            // Copies the text once, at the moment of the call. Later edits to the phone field are
            // not mirrored by this method.
            whatsapp.setText(phoneNumber.getText());
            whatsapp.setTextColor(LoginActivity.getStringResources().getColor(R.color.Gray));
            whatsapp.setEnabled(false);
            ccpwhatsapp.setCcpClickable(false);
            // Copies by country name code. For example, if the phone picker shows "GB", the
            // WhatsApp picker is set to "GB" as well, and setCcpClickable(false) stops the user
            // from changing it.
            ccpwhatsapp.setCountryForNameCode(ccpPhone.getSelectedCountryNameCode());
        } else {
            ccpwhatsapp.setCcpClickable(true);
            whatsapp.setEnabled(true);
            whatsapp.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        }
    }

    /**
     * Creates an empty JPEG file in Constants.DIRECTORY_IMAGE_FILES, named from the current time
     * in milliseconds. A clock reading of 123456 gives "JPEG_123456_.jpg". The path is recorded in
     * currentPhotoPath.
     */
    public File getImageFile() {
        String imageFileName = "JPEG_" + System.currentTimeMillis() + "_";
        File storageDir = new File(Constants.DIRECTORY_IMAGE_FILES);
        File imagefile = new File(storageDir, imageFileName + ".jpg");
        try {
            // mkdirs creates any missing parent folders and does nothing if they already exist. An
            // IOException from createNewFile is only printed, and the method still returns the
            // File object and records its path.
            storageDir.mkdirs();
            imagefile.createNewFile();
        } catch (IOException e) {

            e.printStackTrace();
        }

        currentPhotoPath = imagefile.getPath();
        return imagefile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of -1 is the value of Activity.RESULT_OK. The photo was written to the
        // file created by getImageFile, which is why currentPhotoPath is read here.
        if (requestCode == 610 && resultCode == -1) {// result from the camera

            File f = new File(currentPhotoPath);
            Uri photoURI = Uri.fromFile(f);
            // Uses the captured file as both the crop source and the crop destination, so the
            // cropped image overwrites the original capture.
            openCropActivity(photoURI, photoURI);
        }else if(requestCode == 69 && resultCode == Activity.RESULT_OK){// result from UCrop
            if(data != null){
                Uri resultUri = UCrop.getOutput(data);
                    try {
                        File convertFile = null;
                        String path = resultUri != null ? FileUtils.getPath(getActivity(), resultUri) : null;
                        if(path != null && !path.startsWith("http://") && !path.startsWith("https://")){
                            convertFile = new File(path);
                        }
                        try (InputStream inputStream = new FileInputStream(convertFile)) {
                            // The decoded bitmap is only displayed here. Nothing is stored until
                            // the save button copies the image view's bitmap into the restaurant
                            // record.
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            imgRest.setImageBitmap(bitmap);
                        }
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
           }
        }
        else if (requestCode == 609 && resultCode == Activity.RESULT_OK && null != data) { // result from the gallery picker

            try {
                Uri selectedImage = data.getData();
                // The gallery image is cropped into a new file from getImageFile, which also
                // overwrites currentPhotoPath. The picked original is left untouched.
                openCropActivity(selectedImage, Uri.fromFile(getImageFile()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the screen. It looks up all views and wires the logo switch and the logo add and
     * delete buttons with their flavor gating. Then, depending on the "isSplashScreen" argument,
     * it fills either the edit fields or the read-only text views from the stored record, and it
     * attaches the save, website, checkbox and phone text listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The phone and tablet layouts must share the view ids used below.
        View v = !ScreenOrientationManager.isScreenSetForTablet ? inflater.inflate(R.layout.restaurant_data_fragment_2, container, false) : inflater.inflate(R.layout.restaurant_data_fragment_2_tablet, container, false);

        // Services come from the application's dependency component. They must be available before
        // any of the loading code below calls dataService.
        AppComponent appComponent = AppData.mainApplication.component;
        dataService = appComponent.getRestaurantDataService();
        settingsService = appComponent.getSettingsService();
        // The "settings" preferences file stores the WhatsApp chain checkbox under
        // "isRestDataWhtsppPhoneChained".
        settingsPreferences = requireActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        settingsEditor = settingsPreferences.edit();

        TextView lblAdres = v.findViewById(R.id.RestaurantAdress);
        TextView lblNam = v.findViewById(R.id.RestaurantName);
        TextView lblWebsit = v.findViewById(R.id.Website);
        TextView lblWorkingHours = v.findViewById(R.id.WorkingHours);
        TextView lblPhoneNumber = v.findViewById(R.id.PhoneNumber);
        TextView lblMail = v.findViewById(R.id.mail);
        imgAddRestImage = v.findViewById(R.id.imgMealAdd);
        imgDeleteRestImage = v.findViewById(R.id.imgMealDelete);

        name = v.findViewById(R.id.RestaurantNameHolder);
        adress = v.findViewById(R.id.RestaurantAdressHolder);
        phoneNumber = v.findViewById(R.id.PhoneNumberHolder);
        workingHours = v.findViewById(R.id.WorkingHoursHolder);
        website = v.findViewById(R.id.WebsiteHolder);
        mail = v.findViewById(R.id.mailHolder);
        tvname = v.findViewById(R.id.txtRestaurantNameHolder);
        tvadress = v.findViewById(R.id.txtRestaurantAdressHolder);
        tvphoneNumber = v.findViewById(R.id.txtPhoneNumberHolder);
        tvworkingHours = v.findViewById(R.id.txtWorkingHoursHolder);
        tvwebsite = v.findViewById(R.id.txtWebsiteHolder);
        tvmail = v.findViewById(R.id.txtmailHolder);
        imgRest = v.findViewById(R.id.imgRest);
        switchRestLogo = v.findViewById(R.id.switchRestLogo);
        cbConnectPhoneWhatsapp = v.findViewById(R.id.cbConnect);

        whatsapp = v.findViewById(R.id.WhatsppHolder);
        instagram = v.findViewById(R.id.InstagramHolder);
        tvwhatsapp = v.findViewById(R.id.txtWhatsppHolder);
        tvInstagramPrefix = v.findViewById(R.id.tvInstagramPrefix);
        tvinstagram = v.findViewById(R.id.txtInstagramHolder);
        LinearLayout ll = v.findViewById(R.id.llwhatsapp);

        ccpPhone = v.findViewById(R.id.ccpPhone);
        ccpwhatsapp = v.findViewById(R.id.ccpwhatsapp);
        fabSave = v.findViewById(R.id.fabSave);

        // The pickers only raise flags here. Country selections are read directly from the pickers
        // when the user saves.
        ccpPhone.setOnCountryChangeListener(() -> isCppChange = true);
        ccpwhatsapp.setOnCountryChangeListener(() -> isCppWhatsappChange = true);

        // The initial switch state comes from the string flag AppData.isUseRestLogo. Only the
        // exact value "true" turns the switch on, and the thumb is tinted to match the state.
        if(AppData.isUseRestLogo.equals("true")){
            switchRestLogo.getThumbDrawable().setColorFilter(ContextCompat.getColor(requireContext(),R.color.login_text_color), PorterDuff.Mode.SRC_IN);
            switchRestLogo.setChecked(true);
        } else {
            switchRestLogo.getThumbDrawable().setColorFilter(ContextCompat.getColor(requireContext(), R.color.Gray), PorterDuff.Mode.SRC_IN);
            switchRestLogo.setChecked(false);
        }
        // The switch change is handled per flavor group. If no flavor in the three groups below
        // reports "kitchenPlay", the switch moves but nothing is stored.
        switchRestLogo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // In these flavors, the change is always accepted. The flag is updated in AppData
                // and persisted through settingsService under "isUseRestLogo".
                if(Constants.FlavorType.BUPOS.getDescription().equals("kitchenPlay") || Constants.FlavorType.REPOS.getDescription().equals("kitchenPlay")) {
                    if (b) {
                        switchRestLogo.getThumbDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.login_text_color), PorterDuff.Mode.SRC_IN);
                        AppData.isUseRestLogo = "true";
                    } else {
                        switchRestLogo.getThumbDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.Gray), PorterDuff.Mode.SRC_IN);
                        AppData.isUseRestLogo = "false";
                    }
                    settingsService.insertOrUpdate("isUseRestLogo", AppData.isUseRestLogo);

                } else if (Constants.FlavorType.REPOS_PLAY_STORE.getDescription().equals("kitchenPlay") || Constants.FlavorType.BUPOS_PLAY_STORE.getDescription().equals("kitchenPlay")) {
                    // In store flavors, the setting is restricted only once the order count
                    // exceeds ORDERSIZELIMITPLAYSTORE. Above the limit, the change is accepted
                    // only if "SUBSCRIBERS_PLAYSTORE" holds "true".
                    if (((SettingsServiceImpl)settingsService).getOrderCount() > Constants.ORDERSIZELIMITPLAYSTORE) {
                        if(((SettingsServiceImpl)settingsService).getValue("SUBSCRIBERS_PLAYSTORE").equals("true")) {
                            if (b) {
                                switchRestLogo.getThumbDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.login_text_color), PorterDuff.Mode.SRC_IN);
                                AppData.isUseRestLogo = "true";
                            } else {
                                switchRestLogo.getThumbDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.Gray), PorterDuff.Mode.SRC_IN);
                                AppData.isUseRestLogo = "false";
                            }
                            settingsService.insertOrUpdate("isUseRestLogo", AppData.isUseRestLogo);

                        }else{
                            // order limit reached without an active subscription
                            String tempStr = "";
                            // Chooses between two alert texts depending on whether "OLD_SUB" is
                            // "true", so former subscribers see a different message.
                            if(((SettingsServiceImpl)settingsService).getValue("OLD_SUB").equals("true")){
                                tempStr = requireActivity().getString(R.string.ordersizealertendedsub);
                            } else {
                                tempStr = requireActivity().getString(R.string.ordersizealert);
                            }
                            Toast toast = Toast.makeText(requireActivity(), tempStr, Toast.LENGTH_LONG);
                            TextView textView = toast.getView().findViewById(android.R.id.message);
                            textView.setTextColor(LoginActivity.getStringResources().getColor(R.color.White));
                            toast.getView().setBackgroundResource(R.drawable.toast_red);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // Above the limit and without a subscription, the logo setting is
                            // forced to "false", both in AppData and in the stored settings.
                            AppData.isUseRestLogo = "false";
                            settingsService.insertOrUpdate("isUseRestLogo", "false");
                        }

                    } else {
                        if (b) {
                            switchRestLogo.getThumbDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.login_text_color), PorterDuff.Mode.SRC_IN);
                            AppData.isUseRestLogo = "true";
                        } else {
                            switchRestLogo.getThumbDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.Gray), PorterDuff.Mode.SRC_IN);
                            AppData.isUseRestLogo = "false";
                        }
                        settingsService.insertOrUpdate("isUseRestLogo", AppData.isUseRestLogo);

                    }

                }
            }
        });
        imgAddRestImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Adding a logo uses the same gating as the switch. Unrestricted flavors, and
                // store flavors at or below the limit, go straight to addLogo. Above the limit,
                // only subscribers reach it, and everyone else gets the red toast.
                if(Constants.FlavorType.BUPOS.getDescription().equals("kitchenPlay") || Constants.FlavorType.REPOS.getDescription().equals("kitchenPlay")) {
                    addLogo();

                } else if (Constants.FlavorType.REPOS_PLAY_STORE.getDescription().equals("kitchenPlay") || Constants.FlavorType.BUPOS_PLAY_STORE.getDescription().equals("kitchenPlay")) {
                    if(((SettingsServiceImpl)settingsService).getOrderCount() > Constants.ORDERSIZELIMITPLAYSTORE){
                        if(((SettingsServiceImpl)settingsService).getValue("SUBSCRIBERS_PLAYSTORE").equals("true")) {
                            addLogo();
                        }else{
                            // order limit reached without an active subscription
                            String tempStr = "";
                            if(((SettingsServiceImpl)settingsService).getValue("OLD_SUB").equals("true")){
                                tempStr = requireActivity().getString(R.string.ordersizealertendedsub);
                            } else {
                                tempStr = requireActivity().getString(R.string.ordersizealert);
                            }
                            Toast toast = Toast.makeText(requireActivity(), tempStr, Toast.LENGTH_LONG);
                            TextView textView = toast.getView().findViewById(android.R.id.message);
                            textView.setTextColor(LoginActivity.getStringResources().getColor(R.color.White));
                            toast.getView().setBackgroundResource(R.drawable.toast_red);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }


                    }else {
                        addLogo();
                    }
                }

            }
        });


        // Replaces the shown logo with the bundled default for the flavor group. Nothing is stored
        // here. Pressing save afterwards compresses this default bitmap into the record like any
        // other image.
        imgDeleteRestImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bitmap bitmap;
                if(Constants.FlavorType.REPOS.getDescription().equals("kitchenPlay") || Constants.FlavorType.REPOS_PLAY_STORE.getDescription().equals("kitchenPlay")
                        || Constants.FlavorType.WAITER.getDescription().equals("kitchenPlay") || Constants.FlavorType.KITCHEN.getDescription().equals("kitchenPlay")){
                    bitmap = ((BitmapDrawable) ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.repos_logo_final, MainApplication.appContext.getTheme())).getBitmap();
                } else {
                    bitmap = ((BitmapDrawable) ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.marketpos_logo, MainApplication.appContext.getTheme())).getBitmap();
                }
                imgRest.setImageBitmap(bitmap);
            }
        });

        // The two phone containers exist only in the phone layout. They are looked up only when
        // the screen is not set up for tablets.
        if(!ScreenOrientationManager.isScreenSetForTablet){
            ScrollView svRestData = v.findViewById(R.id.svRestData);

            clRestaurantPhone = v.findViewById(R.id.clRestaurantPhone);
            clEditRestaurantPhone = v.findViewById(R.id.clEditRestaurantPhone);

        }
        // A true argument opens edit mode, which sets isSplashMode to false. The whole fill is
        // wrapped in a try block, so a failure leaves the remaining fields at their layout
        // defaults.
        if (getArguments().getBoolean("isSplashScreen")) { // edit mode
            isSplashMode = false;
            try {

                tvname.setVisibility(View.GONE);
                tvadress.setVisibility(View.GONE);
                // The phone and WhatsApp text views become INVISIBLE rather than GONE, so they
                // keep their space in the layout while the edit fields are shown.
                tvphoneNumber.setVisibility(View.INVISIBLE);
                tvworkingHours.setVisibility(View.GONE);
                tvwebsite.setVisibility(View.GONE);
                tvwhatsapp.setVisibility(View.INVISIBLE);
                tvinstagram.setVisibility(View.GONE);
                cbConnectPhoneWhatsapp.setVisibility(View.VISIBLE);
                name.setVisibility(View.VISIBLE);
                adress.setVisibility(View.VISIBLE);
                phoneNumber.setVisibility(View.VISIBLE);
                ccpPhone.setVisibility(View.VISIBLE);
                ccpwhatsapp.setVisibility(View.VISIBLE);
                workingHours.setVisibility(View.VISIBLE);
                website.setVisibility(View.VISIBLE);
                imgAddRestImage.setVisibility(View.VISIBLE);
                whatsapp.setVisibility(View.VISIBLE);
                instagram.setVisibility(View.VISIBLE);
                tvInstagramPrefix.setVisibility(View.VISIBLE);
                mail.setVisibility(View.VISIBLE);
                tvmail.setVisibility(View.GONE);

                // On screens below AppData.screenSizeLimit, the editable phone container is shown
                // over the read-only one.
                if(AppData.screenSize < AppData.screenSizeLimit) {
                    clEditRestaurantPhone.setVisibility(View.VISIBLE);
                    clRestaurantPhone.setVisibility(View.INVISIBLE);
                }

                // The name comes from the concrete service class. All other fields come from
                // getData().
                name.setText(((RestaurantDataServiceImpl) dataService).getName());
                adress.setText(dataService.getData().getAdress());
                phoneNumber.setText(dataService.getData().getPhoneNumber());
                workingHours.setText(dataService.getData().getWorkinghours());
                website.setText(dataService.getData().getWebSite());
                // A null mail becomes an empty string, so the field never shows "null".
                mail.setText(dataService.getData().getMail() != null ? dataService.getData().getMail() : "");
                // Restores the saved chain state and applies it at once. That way the WhatsApp
                // field is locked before the user touches it.
                cbConnectPhoneWhatsapp.setChecked(settingsPreferences.getBoolean("isRestDataWhtsppPhoneChained", false));

                configureViewsByChainStatus(cbConnectPhoneWhatsapp.isChecked());

                // The stored country code is a numeric string, for example "44", which is parsed
                // and set on both pickers. A value that cannot be parsed throws and ends the fill
                // through the catch below.
                if (dataService.getData().getCountryCode() != null && !dataService.getData().getCountryCode().equals("")) {
                    ccpPhone.setCountryForPhoneCode(Integer.parseInt(dataService.getData().getCountryCode()));
                    ccpwhatsapp.setCountryForPhoneCode(Integer.parseInt(dataService.getData().getCountryCode()));
                }

                if (dataService.getData().getInstagram() != null)
                    instagram.setText(dataService.getData().getInstagram().replace("https://www.", "").replace("instagram.com/", "").replace("/", ""));
                else
                    instagram.setText("");

                if (dataService.getData().getWhatsapp() != null)
                    whatsapp.setText(dataService.getData().getWhatsapp());
                else
                    whatsapp.setText("");

                // Decodes the stored logo only when bytes exist. Otherwise the layout's default
                // image stays in place.
                if (dataService.getimgRest(1) != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(dataService.getimgRest(1), 0, dataService.getimgRest(1).length);
                    imgRest.setImageBitmap(bitmap);
                }

                fabSave.setImageResource(R.drawable.ic_baseline_save_36);

            } catch (Throwable t) {
                final String message = "getting restaurantData from database error ";
                log.error(message + t);
                t.printStackTrace();
            }



        } else {
            // Read-only mode. It shows formatted text views and hides every edit field, the
            // add-logo button and the chain checkbox.
            isSplashMode = true;
            tvname.setVisibility(View.VISIBLE);
            tvadress.setVisibility(View.VISIBLE);
            tvphoneNumber.setVisibility(View.VISIBLE);
            tvworkingHours.setVisibility(View.VISIBLE);
            tvwebsite.setVisibility(View.VISIBLE);
            cbConnectPhoneWhatsapp.setVisibility(View.GONE);
            name.setVisibility(View.GONE);
            adress.setVisibility(View.GONE);
            phoneNumber.setVisibility(View.INVISIBLE);
            imgAddRestImage.setVisibility(View.GONE);
            workingHours.setVisibility(View.GONE);
            website.setVisibility(View.GONE);
            whatsapp.setVisibility(View.INVISIBLE);
            instagram.setVisibility(View.GONE);
            tvInstagramPrefix.setVisibility(View.GONE);
            tvinstagram.setVisibility(View.VISIBLE);
            mail.setVisibility(View.GONE);
            tvmail.setVisibility(View.VISIBLE);


            // On small screens, the pickers stay INVISIBLE and keep their space. On larger screens
            // they are removed from the layout.
            if(AppData.screenSize < AppData.screenSizeLimit) {
                clEditRestaurantPhone.setVisibility(View.INVISIBLE);
                clRestaurantPhone.setVisibility(View.VISIBLE);
                ccpPhone.setVisibility(View.INVISIBLE);
                ccpwhatsapp.setVisibility(View.INVISIBLE);
            } else {
                ccpPhone.setVisibility(View.GONE);
                ccpwhatsapp.setVisibility(View.GONE);

            }

            tvname.setText(((RestaurantDataServiceImpl) dataService).getName());
            tvadress.setText(dataService.getData().getAdress());
            // Phone and WhatsApp are shown with the stored country code. For example, code "44"
            // and number "1234567" give "+44 1234567".
            tvphoneNumber.setText("+" + dataService.getData().getCountryCode() + " " + dataService.getData().getPhoneNumber());
            tvworkingHours.setText(dataService.getData().getWorkinghours());
            tvwebsite.setText(dataService.getData().getWebSite());
            tvmail.setText(dataService.getData().getMail() != null ? dataService.getData().getMail() : "");

            if (dataService.getData().getInstagram() != null)
                tvinstagram.setText("instagram.com/" + dataService.getData().getInstagram().replace("https://www.", "").replace("instagram.com/", "").replace("/", ""));
            else
                tvinstagram.setText("");

            if (dataService.getData().getWhatsapp() != null)
                tvwhatsapp.setText("+" + dataService.getData().getCountryCode() + " " + dataService.getData().getWhatsapp());
            else
                tvwhatsapp.setText("");
            if (dataService.getimgRest(1) != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(dataService.getimgRest(1), 0, dataService.getimgRest(1).length);
                imgRest.setImageBitmap(bitmap);
            }

            // The button shows an edit icon here and a save icon in edit mode, matching what its
            // click handler does in each mode.
            fabSave.setImageResource(R.drawable.ic_baseline_edit_36);
        }

        // Only these six fields consume the Done key. The website and mail fields keep the default
        // editor action handling.
        name.setOnEditorActionListener(editorlistener);
        adress.setOnEditorActionListener(editorlistener);
        phoneNumber.setOnEditorActionListener(editorlistener);
        workingHours.setOnEditorActionListener(editorlistener);
        whatsapp.setOnEditorActionListener(editorlistener);
        instagram.setOnEditorActionListener(editorlistener);
        // Opens the website text in any app that handles ACTION_VIEW for the parsed Uri.
        tvwebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tvwebsite.getText().toString()));
                try {

                    startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    // No app can open the link. The red toast is posted to the UI thread, and the
                    // exception message is logged.
                    requireActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(requireContext(), R.string.noActivityFoundError, Toast.LENGTH_LONG);
                            TextView textView = toast.getView().findViewById(android.R.id.message);
                            textView.setTextColor(LoginActivity.getStringResources().getColor(R.color.White));
                            toast.getView().setBackgroundResource(R.drawable.toast_red);
                            toast.show();

                        }

                    });
                    log.error(e.getMessage());
                }
            }
        });

        // In read-only mode, this opens the editor. In edit mode, it saves the fields and reopens
        // the read-only view. Either way the current fragment is replaced in frame_container.
        fabSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {

                    // The new instance receives true, which makes it open in edit mode.
                    if (isSplashMode) {
                        isSplashMode = false;

                        Fragment frg = new RestauranFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isSplashScreen", true);
                        frg.setArguments(bundle);

                        requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, frg).commit();

                    } else {
                        isSplashMode = true;
                        log.info("Button.setOnClickListener:AdminRestaurantDataFragment-onCreateView->saveButton");
                        // A fresh RestaurantData replaces the shared AppData.restaurantData. Every
                        // value the screen edits is copied in from the fields below.
                        AppData.restaurantData = new RestaurantData();

                        AppData.restaurantData.setName(name.getText().toString());
                        AppData.restaurantData.setAdress(adress.getText().toString());
                        AppData.restaurantData.setPhoneNumber(phoneNumber.getText().toString());
                        AppData.restaurantData.setWorkinghours(workingHours.getText().toString());
                        AppData.restaurantData.setWebSite(website.getText().toString());

                        // Compresses the shown bitmap to JPEG at quality 50. If the drawable has
                        // no bitmap, the image bytes are null.
                        AppData.restaurantData.setImgRest(((Supplier<byte[]>) () -> {
                            Bitmap bitmap = ((BitmapDrawable) imgRest.getDrawable()).getBitmap();
                            byte[] imgRest = null;
                            if (bitmap != null) {
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                                imgRest = stream.toByteArray();
                            }
                            return imgRest;
                        }).get());

                        // The banner has no field on this screen. It is copied from the stored
                        // record so the update keeps it.
                        AppData.restaurantData.setBanner(dataService.getData().getBanner());
                        AppData.restaurantData.setWhatsapp(whatsapp.getText().toString());
                        AppData.restaurantData.setInstagram(instagram.getText().toString());
                        AppData.restaurantData.setMail(mail.getText().toString().replace(" ", ""));

                        // Only the phone picker's country code is stored. The read-only view uses
                        // it for both the phone and WhatsApp lines.
                        String countryCode = ccpPhone.getSelectedCountryCode();
                        AppData.restaurantData.setCountryCode((countryCode));

                        // Passes the LOCALDB action from Constants.DataOperationAction to the
                        // service's update call.
                        dataService.update(AppData.restaurantData, Constants.DataOperationAction.LOCALDB.getAction()); // save imgRest to local DB

                        Toast toast = Toast.makeText(getContext(), getString(R.string.Restaurant_Toast1), Toast.LENGTH_SHORT);
                        toast.show();
                        // Persists the chain checkbox with apply, which writes asynchronously. The
                        // next edit session restores it from here.
                        settingsEditor.putBoolean("isRestDataWhtsppPhoneChained", cbConnectPhoneWhatsapp.isChecked());
                        settingsEditor.apply();

                        // The new instance receives false and therefore opens read-only, showing
                        // the values just saved.
                        Fragment fragment = new RestauranFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isSplashScreen", false);
                        fragment.setArguments(bundle);

                        requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();

                        log.info("Restaurant data sending started");
                        // The replace commit runs asynchronously, so the focused view still exists
                        // here and can be used to hide the keyboard.
                        View v1 = requireActivity().getCurrentFocus();
                        if (v1 != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            assert imm != null;
                            imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                        }
                    }
                } catch (Throwable tt) {
                    tt.printStackTrace();
                    log.error("set appdata.restaurantData error" + tt);
                }
            }


        });

        // Keeps the WhatsApp field in line with the checkbox whenever the user toggles it.
        cbConnectPhoneWhatsapp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                configureViewsByChainStatus(b);
            }
        });

        // The watcher receives this fragment, so it can reach the fields declared above.
        phoneNumber.addTextChangedListener(new WhatsappChainTextWatcher(this));

        return v;
    }

    /**
     * Starts a camera capture that writes directly into a new file from getImageFile. It uses
     * request code 610, which the camera branch of onActivityResult checks for.
     */
    public void openCamera() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Create the File where the photo should go

            File photoFile = getImageFile();
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoURI = FileProvider.getUriForFile(requireActivity(),
                            "com.reposkitchen" + ".provider",
                            photoFile);
                } else {
                    photoURI = Uri.fromFile(photoFile);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The request is started on the host activity, not on the fragment.
                requireActivity().startActivityForResult(takePictureIntent, 610);
            }

        } catch (ActivityNotFoundException e) {
            requireActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast toast = Toast.makeText(requireActivity(), R.string.noActivityFoundError, Toast.LENGTH_LONG);
                    TextView textView = toast.getView().findViewById(android.R.id.message);
                    textView.setTextColor(LoginActivity.getStringResources().getColor(R.color.White));
                    toast.getView().setBackgroundResource(R.drawable.toast_red);
                    toast.show();

                }

            });
            log.info(e.getMessage());
        }
    }

    /**
     * Opens UCrop with free-style cropping, writing PNG at quality 100 to the destination Uri.
     * withMaxResultSize scales larger crops down to fit 1200x900, so a 2400x1800 crop becomes
     * 1200x900.
     */
    public void openCropActivity(Uri sourceUri, Uri destinationUri) {



            UCrop.Options options = new UCrop.Options();
            options.setCompressionQuality(100);
            options.setCropFrameColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            options.setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            options.setStatusBarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            options.setToolbarWidgetColor(LoginActivity.getStringResources().getColor(R.color.White));
            options.setFreeStyleCropEnabled(true);

            UCrop.of(sourceUri, destinationUri)
                    .withMaxResultSize(1200,900)
                    .withOptions(options)
                    .start(requireActivity());

    }

    /**
     * Lets the user pick any image type through a system chooser. It uses request code 609, which
     * the gallery branch of onActivityResult checks for.
     */
    public void openImagesDocument() {
        Intent pictureIntent = new Intent(Intent.ACTION_PICK);
        pictureIntent.setType("image/*");
        requireActivity().startActivityForResult(Intent.createChooser(pictureIntent,
                "Select Picture"), 609);
    }


    @Override
    public boolean onBackPressed() {

        // Always returns false, so this fragment adds no back-press handling of its own.
        return false;
    }

    @Override
    public void onPause() {
        // While paused, the window pans to reveal the focused field instead of resizing.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While visible, the window resizes for the soft keyboard, so the form can scroll above
        // it.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 201 is handled. If any camera permission is still missing, it returns
        // silently.
        if (requestCode == 201) {
            for (String permission : PERMISSION_CAMERA) {
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            // With the permission granted, it shows the same camera or gallery chooser as addLogo,
            // so the user does not have to tap the add button again.
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
            View dialogLayout = !ScreenOrientationManager.isScreenSetForTablet ? getLayoutInflater().inflate(R.layout.dialog_addimage, null) : getLayoutInflater().inflate(R.layout.dialog_addimage_big, null);
            builder.setView(dialogLayout);
            Button btnTakePic = dialogLayout.findViewById(R.id.btntakepic);
            Button btnPickGallery = dialogLayout.findViewById(R.id.btnpickgallery);
            Button btnCancel = dialogLayout.findViewById(R.id.btncancel);
            final AlertDialog dialog = builder.create();
            btnTakePic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Camera.getNumberOfCameras() > 0) {
                        openCamera();
                    } else {
                        GuiUtil.showAlert(getActivity(), getString(R.string.MealManagement_Alert15));
                    }
                    dialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new CancelButtonClickListener(dialog, 16));
            btnPickGallery.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openImagesDocument();


                }
            });

            dialog.show();
        }
    }
}
