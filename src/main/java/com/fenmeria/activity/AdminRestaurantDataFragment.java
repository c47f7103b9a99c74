/*
 * Shows and edits a restaurant's profile (name, address, phone and WhatsApp numbers with country
 * pickers, working hours, website, Instagram handle and logo), reading from and writing to the
 * injected RestaurantDataService. onCreateView inflates one of two layouts by screen size, takes
 * the services from the application component, and uses the isSplashScreen argument to show either
 * read-only text views or editable fields filled from stored data. The save button runs a tally of
 * validation checks and, when all pass, copies the fields into the service's RestaurantData and
 * calls update. The logo comes from addLogo's camera or gallery dialog; both paths pass through
 * uCrop, and the cropped bitmap is shown and stored with writeImgRest. currentPhotoPath links
 * openCamera to the camera branch of onActivityResult, so a capture must be started by this same
 * instance before its result is handled.
 */
package com.fenmeria.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.hbb20.CountryCodePicker;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.PermissionHelper;
import com.fenmeria.util.UIUtils;
import com.fenmeria.util.Util;
import com.fenmeria.util.Validation;
import com.reposkitchen.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Objects;

import javax.inject.Inject;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static android.app.Activity.RESULT_OK;

/**
 * Editing will be possible only if admin password will be used for login
 */

public class AdminRestaurantDataFragment extends Fragment implements IOnBackPressed {
    public static final Logger log = LoggerFactory.getLogger(AdminRestaurantDataFragment.class);
    /**
     * Handle for the keyboard visibility listener; it is set only on the smaller-screen layout and
     * released in onDestroyView so the listener does not outlive the view.
     */
    private Unregistrar keyboardUnregistrar;
    /**
     * Permissions that hasPermissionCamera checks one by one and that addLogo requests with
     * request code 201.
     */
    public static String[] PERMISSION_CAMERA = {
            Manifest.permission.CAMERA
    };
    /**
     * Editable inputs. Each is paired with a TextView on the next line that shows the same value
     * when the screen is read-only; onCreateView makes one of each pair visible and hides the
     * other.
     */
    public EditText name, adress, phoneNumber, workingHours, website, instagram, whatsapp;
    public TextView tvname, tvadress, tvphoneNumber, tvworkingHours, tvwebsite, tvinstagram ,tvwhatsapp;
    public Button saveButton;
    public LinearLayout llQuickAdd, llchangeimage;
    public ImageView imgRest;
    public SwitchMaterial switchRestLogo;
    public CheckBox cbConnectPhoneWhatsapp;
    public ImageButton mealDeleteImage;
    public CountryCodePicker ccpPhone,ccpwhatsapp;
    /**
     * Absolute path of the file most recently made by getImageFile. The camera result handler
     * reads it to find the captured photo, so it has to survive from openCamera until the result
     * arrives; it is held only in this instance field.
     */
    public String currentPhotoPath = "";
    /**
     * Despite the annotation, both services are assigned by hand from the application component in
     * onCreateView, so they are null before the view is created.
     */
    @Inject
    public RestaurantDataService dataService;
    @Inject
    public SettingsService settingsService;
    /**
     * True when the fragment was not opened as splash screen; decides how
     * saving is handled.
     */
    public boolean isSplashMode;

    /**
     * Opens the logo source dialog, or first explains and requests the camera permission.
     * PermissionHelper is checked first; if it reports no permission, the local
     * hasPermissionCamera check decides whether the dialog can still be shown or a request must be
     * made.
     */
    public final void addLogo(){
        if (!PermissionHelper.hasPermission(getActivity(), Manifest.permission.CAMERA)) {

            // Reached only when PermissionHelper reported the permission missing; this second
            // check goes straight to ContextCompat and shows the picker when that reports it
            // granted.
            if (hasPermissionCamera(getActivity())) {

                // The same dialog is built in three places (both branches here and
                // onRequestPermissionsResult), so a change to its layout or buttons has to be made
                // in all three.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(),R.style.AlertDialogTheme);
                View layoutView;
                // A screenSize below screenSizeLimit selects the smaller dialog layout; this is
                // the same split onCreateView uses for its main layout.
                if (AppData.screenSize < AppData.screenSizeLimit)
                    layoutView = getLayoutInflater().inflate(R.layout.dialog_addimage, null);
                else
                    layoutView = getLayoutInflater().inflate(R.layout.dialog_addimage_big, null);
                dialogBuilder.setView(layoutView);
                Button btnTakePic = layoutView.findViewById(R.id.btntakepic);
                Button btnPickGallery = layoutView.findViewById(R.id.btnpickgallery);
                Button btnCancel = layoutView.findViewById(R.id.btncancel);

                final AlertDialog alertDialog = dialogBuilder.create();
                btnTakePic.setOnClickListener(v -> {
                    openCamera();
                    alertDialog.dismiss();
                });
                btnCancel.setOnClickListener(v -> alertDialog.dismiss());
                btnPickGallery.setOnClickListener(v -> {
                    openImagesDocument();
                    alertDialog.dismiss();
                });

                alertDialog.show();

            } else {
                // The message joins three string resources with newlines. Pressing OK requests
                // PERMISSION_CAMERA with code 201, which onRequestPermissionsResult matches before
                // showing the picker dialog. The dialog cannot be cancelled, so the request is
                // always made once the user goes on.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setMessage(LoginActivity.getStringResources().getString(R.string.restimgpermission) + "\n" +
                        LoginActivity.getStringResources().getString(R.string.mealMan4) + "\n" +
                        LoginActivity.getStringResources().getString(R.string.mealMan5))
                        .setCancelable(false)
                        .setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok), (dialog, which) -> requestPermissions(PERMISSION_CAMERA, 201));

                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
            }

        } else {

            // Permission already granted: the picker dialog opens directly, and each button
            // dismisses it after starting its action.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(),R.style.AlertDialogTheme);
            View layoutView;
            if (AppData.screenSize < AppData.screenSizeLimit)
                layoutView = getLayoutInflater().inflate(R.layout.dialog_addimage, null);
            else
                layoutView = getLayoutInflater().inflate(R.layout.dialog_addimage_big, null);
            dialogBuilder.setView(layoutView);
            Button btnTakePic = layoutView.findViewById(R.id.btntakepic);
            Button btnPickGallery = layoutView.findViewById(R.id.btnpickgallery);
            Button btnCancel = layoutView.findViewById(R.id.btncancel);

            final AlertDialog alertDialog = dialogBuilder.create();
            btnTakePic.setOnClickListener(v -> {
                openCamera();
                alertDialog.dismiss();
            });
            btnCancel.setOnClickListener(v -> alertDialog.dismiss());
            btnPickGallery.setOnClickListener(v -> {
                openImagesDocument();
                alertDialog.dismiss();
            });

            alertDialog.show();
        }

    }

    /**
     * Creates an empty file such as JPEG_12345_.jpg (for 12345 ms since the epoch) in
     * Constants.DIRECTORY_IMAGE_FILES and records its path in currentPhotoPath. Both the camera
     * capture target and the gallery crop destination come from here, so every call moves
     * currentPhotoPath to a new file.
     */
    public final File getImageFile() {
        // Create an image file name
        String imageFileName = "JPEG_" + System.currentTimeMillis() + "_";
        File storageDir = new File(Constants.DIRECTORY_IMAGE_FILES);
        File image = new File(storageDir, imageFileName + ".jpg");

        // mkdirs and createNewFile results are ignored; an existing directory or file is not an
        // error. An IOException is only printed, and the File is still returned and its path still
        // recorded even if it was not created.
        try {
            //noinspection ResultOfMethodCallIgnored
            storageDir.mkdirs();
            //noinspection ResultOfMethodCallIgnored
            image.createNewFile();

        } catch (IOException e) {

            e.printStackTrace();

        }

        // Remember the path for the camera result
        currentPhotoPath = image.getPath();
        return image;
    }

    /**
     * Returns false at the first permission in PERMISSION_CAMERA that is not granted, and true
     * only when every entry is granted, which is also the result for an empty array.
     */
    public boolean hasPermissionCamera(Context context) {
        for (String permission : PERMISSION_CAMERA) {
            //Permission is not granted
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Handles the three activity results in sequence: camera capture (610) and gallery pick (609)
     * both open the cropper, and the crop result (UCrop.REQUEST_CROP) loads the final image. Any
     * other request code or a non-OK result is ignored. openCamera and openImagesDocument start
     * their intents on the host activity, so their results reach the activity's onActivityResult
     * first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The captured photo is cropped in place: source and destination are the same file at
        // currentPhotoPath, so the crop overwrites the original capture.
        if (requestCode == 610 && resultCode == RESULT_OK) {
            //to crop the taken photo
            Uri sourceuri = Uri.fromFile(new File(currentPhotoPath));
            openCropActivity(sourceuri, sourceuri);

        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {

            //cropped photo result
            if (data != null) {

                final Uri resultUri = UCrop.getOutput(data);
                File iconFile = null;
                try {
                    Context context = getActivity();
                    if (resultUri != null) {
                        String path = FileUtils.getPath(context, resultUri);
                        // Only local paths can be opened as files
                        if (path != null && !path.startsWith("http://") && !path.startsWith("https://")) {
                            iconFile = new File(path);
                        }
                    }
                    // The cropped file is decoded into a bitmap, shown in imgRest and stored
                    // through the service wrapped in a BitmapDrawable. Any exception in this block
                    // is printed and the displayed and stored logo stay as they were.
                    InputStream inputStream = new FileInputStream(iconFile);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    imgRest.setImageBitmap(bitmap);
                    dataService.writeImgRest(new BitmapDrawable(getResources(), bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } else if (requestCode == 609 && resultCode == RESULT_OK) {

            //cropping photo selected from gallery
            if (data != null) {
                try {
                    // A gallery pick cannot be cropped in place, so getImageFile creates a fresh
                    // local file as the crop destination; that call also replaces
                    // currentPhotoPath.
                    openCropActivity(data.getData(), Uri.fromFile(getImageFile()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceStateBundle) {
        super.onCreate(savedInstanceStateBundle);

    }

    /**
     * Builds the whole screen: chooses the layout, binds every view, wires the country pickers,
     * logo switch and image buttons, fills the fields by mode and attaches the save and sync
     * listeners. The order matters, because the listeners set at the end refer to fields bound
     * above and to isSplashMode, which is set in the middle.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceStateBundle) {

        View rootView;

        // A screenSize below screenSizeLimit selects the layout with the quick-add panel;
        // llQuickAdd and btnquickAdd are looked up and used only in that case.
        if (AppData.screenSize < AppData.screenSizeLimit) {

            rootView = inflater.inflate(R.layout.restautant_data_fragment_tablet, container, false);
            llQuickAdd = rootView.findViewById(R.id.llQuickAdd);

        } else {
            rootView = inflater.inflate(R.layout.restautant_data_fragment, container, false);
        }

        // Get a reference to the restaurant data service and settings from the
        // application component
        AppComponent parentComponent = AppData.dagger2Application.component;
        // Throws NullPointerException if the application component has not been created, before
        // any service is used.
        Objects.requireNonNull(parentComponent);
        this.dataService = parentComponent.getRestaurantDataService();
        this.settingsService = parentComponent.getSettingsService();

        // In this fragment we use other text views for displaying restaurant
        TextView tvRestaurantAdress;
        tvRestaurantAdress = rootView.findViewById(R.id.RestaurantAdress);

        TextView tvRestaurantName;
        tvRestaurantName = rootView.findViewById(R.id.RestaurantName);

        TextView tvWebsite;
        tvWebsite = rootView.findViewById(R.id.Website);

        TextView tvWorkingHours;
        tvWorkingHours = rootView.findViewById(R.id.WorkingHours);

        TextView tvPhoneNumber;
        tvPhoneNumber = rootView.findViewById(R.id.PhoneNumber);

        ImageButton imgMealAdd = rootView.findViewById(R.id.imgMealAdd);
        mealDeleteImage  = rootView.findViewById(R.id.imgMealDelete);

        name = rootView.findViewById(R.id.RestaurantNameHolder);
        adress = rootView.findViewById(R.id.RestaurantAdressHolder);
        phoneNumber = rootView.findViewById(R.id.PhoneNumberHolder);
        workingHours = rootView.findViewById(R.id.WorkingHoursHolder);

        website = rootView.findViewById(R.id.WebsiteHolder);
        LinearLayout infoLayout = rootView.findViewById(R.id.llRestaurantData);
        tvname = rootView.findViewById(R.id.txtRestaurantNameHolder);
        tvadress = rootView.findViewById(R.id.txtRestaurantAdressHolder);
        tvphoneNumber = rootView.findViewById(R.id.txtPhoneNumberHolder);
        tvworkingHours = rootView.findViewById(R.id.txtWorkingHoursHolder);
        tvwebsite = rootView.findViewById(R.id.txtWebsiteHolder);
        llchangeimage = rootView.findViewById(R.id.llchangeimage);
        imgRest = rootView.findViewById(R.id.imgRest);
        switchRestLogo = rootView.findViewById(R.id.switchRestLogo);

        cbConnectPhoneWhatsapp = rootView.findViewById(R.id.cbConnect);
        whatsapp = rootView.findViewById(R.id.WhatsppHolder);
        instagram = rootView.findViewById(R.id.InstagramHolder);

        tvwhatsapp = rootView.findViewById(R.id.txtWhatsppHolder);
        tvinstagram = rootView.findViewById(R.id.txtInstagramHolder);

        // Registering each EditText with its picker lets the picker validate and format the number
        // together with its selected country; the Validation calls in the save handler take the
        // pickers for this reason.
        ccpPhone=rootView.findViewById(R.id.ccpPhone);
        ccpPhone.registerCarrierNumberEditText(phoneNumber);
        ccpwhatsapp=rootView.findViewById(R.id.ccpwhatsapp);
        ccpwhatsapp.registerCarrierNumberEditText(whatsapp);
        // While the connect box is checked, a change of the phone country is copied to the
        // WhatsApp picker, matching the text sync done by the phone TextWatcher further down.
        ccpPhone.setOnCountryChangeListener(()->{
                   if(cbConnectPhoneWhatsapp.isChecked())
                       ccpwhatsapp.setCountryForPhoneCode(ccpPhone.getSelectedCountryCodeAsInt());
               });


        // The switch state is taken from the global string flag AppData.isUseRestLogo; only the
        // exact text "true" turns it on. The thumb is tinted to match the state, here and on every
        // change below.
        if(AppData.isUseRestLogo.equals("true")) {
            Drawable  thumbDrawable = switchRestLogo.getThumbDrawable();
            thumbDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.login_text_color), PorterDuff.Mode.SRC_IN);
            switchRestLogo.setChecked(true);
        }else {
            Drawable  thumbDrawable = switchRestLogo.getThumbDrawable();
            thumbDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.Gray), PorterDuff.Mode.SRC_IN);
            switchRestLogo.setChecked(false);
        }

        // Toggling writes "true" or "false" back into AppData.isUseRestLogo straight away,
        // independent of the save button.
        switchRestLogo.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                Drawable  thumbDrawable = switchRestLogo.getThumbDrawable();
                thumbDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.login_text_color), PorterDuff.Mode.SRC_IN);
                AppData.isUseRestLogo ="true";
            }else {
                Drawable  thumbDrawable = switchRestLogo.getThumbDrawable();
                thumbDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.Gray), PorterDuff.Mode.SRC_IN);
                AppData.isUseRestLogo ="false";
            }
              });
        // Adding an image goes through the permission and picker flow; deleting resets both the
        // view and the stored image to the bundled logo_white_full drawable rather than clearing
        // them.
        imgMealAdd.setOnClickListener(v -> addLogo());
        mealDeleteImage.setOnClickListener(v ->{
            imgRest.setImageResource(R.drawable.logo_white_full);
            dataService.writeImgRest(getResources().getDrawable(R.drawable.logo_white_full));
        });
        // On this layout the quick-add panel is hidden behind a button. The button reveals it, and
        // the keyboard listener shows it while the keyboard is open and hides it again when the
        // keyboard closes.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            Button btnQuickAdd = rootView.findViewById(R.id.btnquickAdd);
            btnQuickAdd.setOnClickListener(v -> {
                btnQuickAdd.setVisibility(View.GONE);
                llQuickAdd.setVisibility(View.VISIBLE);
            });
            // When the keyboard opens, infoLayout is scrolled to its bottom so the panel is not
            // covered by the keyboard. The registration is undone in onDestroyView.
            keyboardUnregistrar = KeyboardVisibilityEvent.INSTANCE.registerEventListener(
                    requireActivity(),
                    isOpen -> {
                        if (isOpen) {
                            btnQuickAdd.setVisibility(View.GONE);
                            llQuickAdd.setVisibility(View.VISIBLE);
                            infoLayout.scrollTo(0, infoLayout.getBottom());
                        } else {
                            llQuickAdd.setVisibility(View.GONE);
                            btnQuickAdd.setVisibility(View.VISIBLE);
                        }
                    });

        }
        saveButton = rootView.findViewById(R.id.btnSave);

        // Precondition: the fragment must have an arguments Bundle, since getArguments() is
        // dereferenced directly. A missing isSplashScreen key reads as false, which selects the
        // read-only branch.
        String isSplashScreenStr = "isSplashScreen";
        boolean isSplashScreen = getArguments().getBoolean(isSplashScreenStr);

        // Read-only branch: labels are shown, inputs and the image controls are hidden, and the
        // values are read from the service. isSplashMode becomes true here, which routes the save
        // button to its tally validation branch.
        if (!isSplashScreen) {

            // Not started as splash screen.
            // Setup available data to fields

            // Only for use in onClickSave
            isSplashMode = true;
            // Allow UI only to view data in this mode

            tvname.setVisibility(View.VISIBLE);
            tvadress.setVisibility(View.VISIBLE);
            tvphoneNumber.setVisibility(View.VISIBLE);
            tvworkingHours.setVisibility(View.VISIBLE);
            tvwebsite.setVisibility(View.VISIBLE);
            cbConnectPhoneWhatsapp.setVisibility(View.GONE);
            name.setVisibility(View.GONE);
            adress.setVisibility(View.GONE);
            phoneNumber.setVisibility(View.GONE);
            ccpPhone.setVisibility(View.GONE);
            ccpwhatsapp .setVisibility(View.GONE);
            llchangeimage.setVisibility(View.GONE);
            workingHours.setVisibility(View.GONE);
            website.setVisibility(View.GONE);
            whatsapp.setVisibility(View.GONE);
            instagram.setVisibility(View.GONE);

            // The argument 1 is passed to every getter and to getimgRest in both branches.
            tvname.setText(dataService.getName(1));
            tvadress.setText(dataService.getAdress(1));
            // Phone and WhatsApp are shown with the stored country code as a prefix, e.g.
            // countryCode "1" and number "5550100" give "+1 5550100". Null Instagram or WhatsApp
            // values are shown as empty text.
            tvphoneNumber.setText("+"+ dataService.getData().countryCode+" "+dataService.getPhoneNumber(1));
            tvworkingHours.setText(dataService.getWorkingHours(1));
            tvwebsite.setText(dataService.getWebsite(1));
           if(dataService.getData().instagram!=null)
            tvinstagram.setText(dataService.getData().instagram);
            else
                tvinstagram.setText("");
            if(dataService.getData().whatsapp!=null)
                tvwhatsapp.setText("+"+ dataService.getData().countryCode+" "+dataService.getData().whatsapp);
            else
                tvwhatsapp.setText("");
            // A null image leaves imgRest with whatever the layout set. Otherwise the stored bytes
            // are decoded and shown.
            byte[] imgRestBytes = dataService.getimgRest(1);
            if (imgRestBytes != null) {
                Bitmap image = BitmapFactory.decodeByteArray(imgRestBytes, 0, imgRestBytes.length);
                imgRest.setImageBitmap(image);
            }
            // In this branch the save button reads as update.
            saveButton.setText(LoginActivity.getStringResources().getString(R.string.update));
        } else {
            // Splash mode. Allow UI to set data.
            isSplashMode = false;

            // Editable branch: inputs, pickers and image controls are shown, labels are hidden,
            // and the inputs are filled with the stored values. isSplashMode is false here, so the
            // save button takes the admin-only path.
            try {

                tvname.setVisibility(View.GONE);
                tvadress.setVisibility(View.GONE);
                tvphoneNumber.setVisibility(View.GONE);
                tvworkingHours.setVisibility(View.GONE);
                tvwebsite.setVisibility(View.GONE);
                tvwhatsapp.setVisibility(View.GONE);
                tvinstagram.setVisibility(View.GONE);
                cbConnectPhoneWhatsapp.setVisibility(View.VISIBLE);
                name.setVisibility(View.VISIBLE);
                adress.setVisibility(View.VISIBLE);
                phoneNumber.setVisibility(View.VISIBLE);
                ccpPhone.setVisibility(View.VISIBLE);
                 ccpwhatsapp.setVisibility(View.VISIBLE);
                workingHours.setVisibility(View.VISIBLE);
                website.setVisibility(View.VISIBLE);
                llchangeimage.setVisibility(View.VISIBLE);
                whatsapp.setVisibility(View.VISIBLE);
                instagram.setVisibility(View.VISIBLE);
                //Read data from database
                // Set the stored data to UI
                name.setText(dataService.getName(1));
                adress.setText(dataService.getAdress(1));
                phoneNumber.setText(dataService.getPhoneNumber(1));
                workingHours.setText(dataService.getWorkingHours(1));
                website.setText(dataService.getWebsite(1));
                // The country code is set on both pickers only when it is non-empty.
                // Integer.parseInt throws on non-numeric text; the catch below then logs the
                // error, and the Instagram, WhatsApp, image and button text steps are skipped.
                if (dataService.getData().countryCode !=null && !dataService.getData().countryCode.equals("")) {
                    //Picking the user's country
                    ccpPhone.setCountryForPhoneCode(Integer.parseInt(dataService.getData().countryCode));
                    ccpwhatsapp.setCountryForPhoneCode(Integer.parseInt(dataService.getData().countryCode));
                }
                if(dataService.getData().instagram!=null)
                instagram.setText(dataService.getData().instagram);
                else
                    instagram.setText("");
                if(dataService.getData().whatsapp!=null)
                    whatsapp.setText(dataService.getData().whatsapp);
                else
                    whatsapp.setText("");
                // The stored logo is decoded and shown the same way as in the read-only branch.
                byte[] imgRestBytes = dataService.getimgRest(1);
                if (imgRestBytes != null) {
                    Bitmap image = BitmapFactory.decodeByteArray(imgRestBytes, 0, imgRestBytes.length);
                    imgRest.setImageBitmap(image);
                }
                saveButton.setText(LoginActivity.getStringResources().getString(R.string.kaydet));
            } catch (Throwable e) {

                // Any failure while filling the form is logged and printed, leaving the fields
                // filled so far in place.
                String err = "getting restaurantData from database error " + Util.getErrorMsg(e);
                log.error(err);
                e.printStackTrace();
            }
        }
        // All six inputs share editorlistener, so pressing Done on the keyboard is consumed on
        // each of them.
        name.setOnEditorActionListener(editorlistener);
        adress.setOnEditorActionListener(editorlistener);
        phoneNumber.setOnEditorActionListener(editorlistener);
        workingHours.setOnEditorActionListener(editorlistener);
        whatsapp.setOnEditorActionListener(editorlistener);
        instagram.setOnEditorActionListener(editorlistener);
        //Action Listener for website
        tvwebsite.setOnClickListener(v -> {
            try {
                String url = "http://"+tvwebsite.getText().toString().trim();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Validates and stores the form. Which of the two checking schemes runs depends on
        // isSplashMode, which was set above from the isSplashScreen argument.
        saveButton.setOnClickListener(v -> {
            int status = 0;

            String msg = "";

            // Nine checks each add 1 on success: the five text fields (checkEditTextField also
            // marks an empty field with an error), the phone number, the WhatsApp number, the
            // Instagram address and the presence of a stored logo. For example, all passing except
            // an invalid Instagram address gives 8, and the toast then shows the Instagram
            // message.
            if (isSplashMode) {
                // System is at splash mode

                // Allow UI only to set data always in splash mode even if not
                // an admin
                if(checkEditTextField(name))
                status += 1;

				if (checkEditTextField(adress))
                status += 1;

				if (checkEditTextField(phoneNumber))
                status += 1;

				if (checkEditTextField(workingHours))
                status += 1;

				if (checkEditTextField(website))
                status += 1;

                // An empty phone fails this check without setting a message, so the generic
                // restNotStored toast is shown when nothing else sets msg. Numbers that are
                // possible but not valid set the same numbernotvalid text as impossible ones.
                if(Validation.isEmpty(ccpPhone)){
                    status +=0;
                }else if(!Validation.isNumberPossible(ccpPhone)){
                    status +=0;
                    msg = LoginActivity.getStringResources().getString(R.string.numbernotvalid);
                }else if(!Validation.isValidNumber(ccpPhone)){
                    status +=0;
                    msg = LoginActivity.getStringResources().getString(R.string.numbernotvalid);
                }else
                    status +=1;
                // When the connect box is unchecked the WhatsApp check passes outright, even if
                // the WhatsApp field is empty or holds an invalid number.
                if(cbConnectPhoneWhatsapp.isChecked()) {
                    if (Validation.isEmpty(ccpPhone)) {
                        status += 0;
                    } else if (!Validation.isNumberPossible(ccpwhatsapp)) {
                        status += 0;
                        msg = LoginActivity.getStringResources().getString(R.string.numbernotvalid);
                    } else if (!Validation.isValidNumber(ccpwhatsapp)) {
                        status += 0;
                        msg = LoginActivity.getStringResources().getString(R.string.numbernotvalid);
                    } else
                        status += 1;
                }else
                    status += 1;

                // An empty Instagram field passes. A non-empty one must pass Validation.isWebsite;
                // it is read from getResources() here rather than LoginActivity's resources.
                if(!instagram.getText().toString().isEmpty()){
                    if(!Validation.isWebsite(instagram.getText().toString())){
                        status+=0;    msg = getResources().getString(R.string.IntagramAdressNotValid);
                    }else {
                        status+=1;

                    }
                }else {
                    status+=1;
                }
                // The logo check reads the stored image from the service, not the one currently
                // displayed, so an image must already have been written through writeImgRest.
                if(dataService.getimgRest(1) !=null)
                    status+=1;
                else {
                    status+=0;
                    msg = LoginActivity.getStringResources().getString(R.string.addimage);

                }

                // Each check above adds 1 when it passes and 0 when it fails, and the data is
                // stored only when the tally equals exactly 9. msg keeps the text of the last
                // failing check that set one, so an earlier message is overwritten by a later one.
                if (status == 9) {
                    try {

                        // Every field of the form, the country code and the connect flag go into
                        // the data object and are written together.
                        RestaurantData data = dataService.getData();
                        // The country code is stored from the phone picker only; the WhatsApp
                        // picker's country is not saved, and the read-only display prefixes both
                        // numbers with this one code.
                        data.countryCode = String.valueOf(ccpPhone.getSelectedCountryCodeAsInt());
                        data.whatsappConnect = cbConnectPhoneWhatsapp.isChecked();
                        data.name = name.getText().toString();
                        data.adress = adress.getText().toString();
                        data.phoneNumber = phoneNumber.getText().toString();
                        data.workinghours = workingHours.getText().toString();
                        data.webSite = website.getText().toString();
                        data.whatsapp = whatsapp.getText().toString();
                        data.instagram = instagram.getText().toString();
                        // The success toast below is shown even when update throws, because the
                        // catch only logs and printing the toast follows it.
                        dataService.update(data);

                    } catch (Throwable e) {

                        log.error("error storing restaurantData to database" + Util.getErrorMsg(e));
                        e.printStackTrace();
                    }

                    UIUtils.showShortToastInCenter(getActivity(),
                            LoginActivity.getStringResources().getString(R.string.restaurantDataStored));
                } else {

                    // When no check set a message the generic restNotStored toast is shown;
                    // otherwise the last stored message is shown as a plain short Toast.
                    if (msg.toString().equals(""))
                    UIUtils.showShortToastInCenter(getActivity(),
                            LoginActivity.getStringResources().getString(R.string.restNotStored));
                    else
                        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
                }

            } else {


                // Allow UI the modify data only by an admin if not in splash
                // mode
                if (AppData.user.getRoleCode() == Constants.RoleCode.ADMIN.getDescription()) {

                    // Name, address and working hours are trimmed in the fields themselves before
                    // checking, so the trimmed text is also what gets stored. Phone, website,
                    // WhatsApp and Instagram are not trimmed.
                    name.setText(name.getText().toString().trim());
                    adress.setText(adress.getText().toString().trim());
                    workingHours.setText(workingHours.getText().toString().trim());
                    boolean flag = false;
                    // flag is false if any of name, address, phone or working hours is null or
                    // empty.
                    flag = (checkIfIsNotNull(name, adress, phoneNumber, workingHours, website));
                    // status1 counts three checks: the phone number (only counted when the picker
                    // reports a country code), the WhatsApp number and the Instagram address, so
                    // it must reach 3 for the data to be stored.
                    int status1 = 0;
                    if(ccpPhone.getSelectedCountryCode()!=null){
                        if ( !Validation.isValidNumber(ccpPhone)) {
                            status1 +=0;
                            msg = LoginActivity.getStringResources().getString(R.string.numbernotvalid);
                        }else
                            status1 +=1;
                    }

                    // Same WhatsApp rule as the tally branch, except that emptiness is tested on
                    // the phone EditText here; an unchecked box passes.
                    if(cbConnectPhoneWhatsapp.isChecked()) {
                        if (Validation.isEmpty(phoneNumber)) {
                            status1 += 0;
                        } else if (!Validation.isNumberPossible(ccpwhatsapp)) {
                            status1 += 0;
                            msg = LoginActivity.getStringResources().getString(R.string.numbernotvalid);
                        } else if (!Validation.isValidNumber(ccpwhatsapp)) {
                            status1 += 0;
                            msg = LoginActivity.getStringResources().getString(R.string.numbernotvalid);
                        } else
                            status1 += 1;
                    }else
                        status1 += 1;

                    // An empty Instagram field passes; a non-empty one must satisfy
                    // Validation.isWebsite.
                    if (!instagram.getText().toString().isEmpty()) {
                        if(Validation.isWebsite(instagram.getText().toString())){
                            status1 += 1;
                        }else {
                            status1 += 0;
                            msg = getResources().getString(R.string.IntagramAdressNotValid);
                        }
                    }else{
                        status1 += 1;
                    }
                    // On success the fields are written with the same mapping as the tally branch.
                    // No confirmation toast is shown here, and any msg text set above is not
                    // displayed; a failure only shows restNotStored.
                    if (flag && status1==3) {

                        RestaurantData data = dataService.getData();
                        data.countryCode = String.valueOf(ccpPhone.getSelectedCountryCodeAsInt());
                        data.whatsappConnect = cbConnectPhoneWhatsapp.isChecked();
                        data.name = name.getText().toString();
                        data.adress = adress.getText().toString();
                        data.phoneNumber = phoneNumber.getText().toString();
                        data.workinghours = workingHours.getText().toString();
                        data.webSite = website.getText().toString();
                        data.whatsapp = whatsapp.getText().toString();
                        data.instagram = instagram.getText().toString();
                        dataService.update(data);

                    }  else {

                        UIUtils.showShortToastInCenter(getActivity(),
                                LoginActivity.getStringResources().getString(R.string.restNotStored));
                    }

                } else {
                    // Shown when the logged-in user's role code does not match the admin role, and
                    // nothing is stored.
                    UIUtils.showShortToastInCenter(getActivity(),
                            LoginActivity.getStringResources().getString(R.string.onlyAdminChangeRest));
                }

            }
        });

        // Checking the box copies the phone field into WhatsApp. Unchecking restores the stored
        // WhatsApp number if the stored data was not connected, and otherwise the stored phone number.
        cbConnectPhoneWhatsapp.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Because checking copies the phone text at once and the TextWatcher below keeps
            // copying it, the two fields stay equal for as long as the box is checked.
            if (isChecked) {
                whatsapp.setText(phoneNumber.getText().toString());
            }else {
                if(!dataService.getData().whatsappConnect)
                    whatsapp.setText(dataService.getData().getWhatsapp());
                else
                    whatsapp.setText(dataService.getPhoneNumber(1));
            }
        });

        // Mirrors each phone edit into the WhatsApp field while the connect box is checked; edits
        // made with the box unchecked are not copied back later except by checking it again.
        phoneNumber.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if (cbConnectPhoneWhatsapp.isChecked()) {
                    whatsapp.setText(s);
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        return rootView;
    }

    /**
     * Completes the request made from addLogo's explanation dialog: when code 201 comes back and
     * the camera permission is now granted, the same picker dialog as in addLogo is shown. A
     * denial or any other code does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 201 && hasPermissionCamera(getActivity())) {

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(),R.style.AlertDialogTheme);
            View layoutView;
            if (AppData.screenSize < AppData.screenSizeLimit)
                layoutView = getLayoutInflater().inflate(R.layout.dialog_addimage, null);
            else
                layoutView = getLayoutInflater().inflate(R.layout.dialog_addimage_big, null);
            dialogBuilder.setView(layoutView);
            Button btnTakePic = layoutView.findViewById(R.id.btntakepic);
            Button btnPickGallery = layoutView.findViewById(R.id.btnpickgallery);
            Button btnCancel = layoutView.findViewById(R.id.btncancel);

            final AlertDialog alertDialog = dialogBuilder.create();
            btnTakePic.setOnClickListener(v -> {
                openCamera();
                alertDialog.dismiss();
            });
            btnCancel.setOnClickListener(v -> alertDialog.dismiss());
            btnPickGallery.setOnClickListener(v -> {
                openImagesDocument();
                alertDialog.dismiss();
            });

            alertDialog.show();
        }
    }

    /**
     * Creates the target file first (which records currentPhotoPath), then asks a camera app to
     * write the full photo there through EXTRA_OUTPUT. The intent is started on the activity with
     * code 610, which onActivityResult matches to start cropping.
     */
    public final void openCamera() {
        try {
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File file = getImageFile();
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(file);
            } else {
                uri = FileProvider.getUriForFile(requireActivity(), "com.reposkitchen" + ".provider", file);
            }
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // If no camera app can handle the intent, the error is only logged at info level and
            // no result will arrive.
            requireActivity().startActivityForResult(takePhotoIntent, 610);
        } catch (ActivityNotFoundException e) {
            log.info(e.getMessage());
        }
    }

    /**
     * Starts uCrop on the activity, so the result comes back with UCrop.REQUEST_CROP. The crop
     * frame is fixed at a 4:3 ratio and the output is scaled to at most 400 by 300 pixels and
     * written as PNG to destinationUri; the quality setting of 100 has no visible effect on PNG
     * output, which is lossless.
     */
    public final void openCropActivity(Uri sourceUri, Uri destinationUri) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(100);
        options.setCropFrameColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        options.setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        options.setStatusBarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setToolbarWidgetColor(LoginActivity.getStringResources().getColor(R.color.White));
        // The toolbar, status bar and crop frame use the login_text_color resource and the toolbar
        // widgets use White, all read through LoginActivity's resources.
        UCrop.of(sourceUri, destinationUri)
                .withMaxResultSize(400, 300)
                .withAspectRatio(4.0F, 3.0F)
                .withOptions(options)
                .start(requireActivity());
    }

    /**
     * Starts an image picker through a chooser with code 609. Only the content Uri from the result
     * is used, and it is handed to the cropper with a new local file as destination.
     */
    public final void openImagesDocument() {
        Intent pictureIntent = new Intent(Intent.ACTION_PICK);
        pictureIntent.setType("image/*");
        requireActivity().startActivityForResult(Intent.createChooser(pictureIntent, "Select Picture"), 609);
    }
    /**
     * Returns false if any of name, address, cellPhone or tt is null or has empty text, and true
     * otherwise. Whitespace counts as content, which is why the save handler trims some fields
     * before calling this.
     */
    boolean checkIfIsNotNull(EditText name, EditText address, EditText cellPhone, EditText tt, EditText website) {
        boolean ret = true;

        if (name == null || Objects.requireNonNull(name.getText()).toString().length() == 0)
            ret = false;

        if (address == null || Objects.requireNonNull(address.getText()).toString().length() == 0)
            ret = false;

        if (cellPhone == null || Objects.requireNonNull(cellPhone.getText()).toString().length() == 0)
            ret = false;

        if (tt == null || Objects.requireNonNull(tt.getText()).toString().length() == 0)
            ret = false;

        return ret;
    }

    /**
     * Returns whether the field has any text; an empty field also gets the mandatoryField error
     * shown on it, so a failed save marks every empty required field at once.
     */
    boolean checkEditTextField(EditText field) {
        if(Objects.requireNonNull(field.getText()).toString().isEmpty()){
            field.setError(getResources().getString(R.string.mandatoryField));
            return false;
        }else
            return true;
    }
    /**
     * Shared by the six inputs. Returning true for IME_ACTION_DONE consumes the action, so the
     * framework's default Done handling does not run; any other action returns false and keeps its
     * default handling.
     */
    public final TextView.OnEditorActionListener editorlistener = (v, actionId, event) -> {
        // handle action here
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                return true;
            default:
                break;
        }
        return false;
    };


    @Override
    public void onDestroyView() {
        // Unregisters the keyboard listener set on the smaller-screen layout; on the other layout
        // it was never registered and the field stays null.
        if (keyboardUnregistrar != null) keyboardUnregistrar.unregister();
        super.onDestroyView();
    }
}
