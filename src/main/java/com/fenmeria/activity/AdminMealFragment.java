/*
 * Drives the admin screen for meals: a pager with one page per meal category, a form for adding,
 * editing, copying and deleting a meal, and bulk edit or delete across checked meals or a whole
 * category. onCreate builds mTabs from the categories sorted by position, onCreateView inflates
 * one of two layouts chosen by AppData.screenSize and wires every control, and onViewCreated
 * attaches the pager. The list adapters call back through the onDataChanged overloads, which
 * switch the form between add, single-edit and multi-select modes; the string tags on
 * btnAddRemoveItems, btnMultiFunction and btnQuickAdd record that mode and decide what a click
 * does. AppData.delOperations holds the multi-selection, static fields hold the spinner lists, and
 * bulk deletes and updates run on a worker thread that reports back through handler.
 */
package com.fenmeria.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.vision.barcode.Barcode;
import com.fenmeria.adapter.AdminMealDisplayAdapter;
import com.fenmeria.adapter.PropertyMealDisplayAdapter;
import com.fenmeria.adapter.SlidingTabLayout;
import com.fenmeria.adminObservers.AdminDelObserver;
import com.fenmeria.adminObservers.AdminObserver;
import com.fenmeria.adminObservers.AdminPropOperationObserver;
import com.fenmeria.adminObservers.AdminSearchObserver;
import com.fenmeria.adminObservers.DragCategoryOperationObserver;
import com.fenmeria.cloud.dagger.Dagger2Application;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Property;
import com.fenmeria.model.UnitType;
import com.fenmeria.model.User;
import com.fenmeria.services.MealCategoryService;
import com.fenmeria.services.MealService;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.UnitTypeService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.Util;
import com.fenmeria.util.barcodeScanner.BarcodeReaderActivity;
import com.fenmeria.util.printer.Printer;
import com.fenmeria.util.printer.PrinterServiceCash;
import com.reposkitchen.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.fenmeria.util.ViewUtilsKt.configureTvBasedOnSelectedValue;
import static com.fenmeria.activity.LoginActivity.getStringResources;

public class AdminMealFragment extends Fragment implements AdminObserver, AdminDelObserver, AdminPropOperationObserver, DragCategoryOperationObserver, IOnBackPressed {
    /**
     * Set only in the below-limit layout branch of onCreateView; onDestroyView unregisters it so
     * the keyboard listener is removed together with the view.
     */
    private Unregistrar keyboardUnregistrar;
    /**
     * Static view and list fields are shared by every instance of this fragment, so the most
     * recently assigned view or list is the one all code sees; onCreateView reassigns the views
     * and the PropertyService constructor replaces the lists.
     */
    public static EditText edtSearch;
    public static ViewPager mViewPager;
    /**
     * Backs the property summary: its first entry is the MealPropInfo text, then the meal's
     * property names or "-" when it has none, and last the MealAddProp text, as
     * onDataChanged(Meal) rebuilds it.
     */
    public static ArrayList<String> propNameList;
    public static PropertyService propertyService;
    public static EditText txtQrCode;
    public static TextView txtSelectedDeleteMeal;
    /**
     * Items of spnKitchenName, so spinner positions index this list; after fillKitchenNames runs,
     * index 0 holds autoKitchenName.
     */
    public static ArrayList<String> uniqueKitchenNameList;
    /**
     * Items of spnUnitType through adpUnitType: stored unit names, then the AddNewUnit entry, plus
     * the vtd_dialog_edit entry that opening a meal appends once and a save or bulk update removes
     * again. Choosing either special entry opens a dialog instead of picking a unit.
     */
    public static ArrayList<String> unitTypeList3;
    /**
     * Receives every unit type in onCreateView through addAll; the PropertyService constructor is
     * what starts it empty again.
     */
    public static List<UnitType> unitlist;
    public static final Logger log = LoggerFactory.getLogger(AdminMealFragment.class);
    /**
     * Requested with code 201 from the image buttons; onRequestPermissionsResult checks it again
     * through hasPermissionCamera before offering camera or gallery.
     */
    public static String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};
    /**
     * Meal id that new properties are attached to; onDataChanged(Meal) and opencopiedMealDetail
     * set it, and it stays -1 until one of them runs.
     */
    public static int add_property_meal_id = -1;
    /**
     * 1 while chx_priceable is checked, else 0; showpropertytypedialog stores a price only when it
     * receives 1.
     */
    public static int priceable = 0;
    /**
     * Items of spnMealCategory. fillCategories clears and refills this same list object instead of
     * replacing it, so the adapter built in onCreateView keeps seeing the current names, ordered
     * by category position.
     */
    public static final ArrayList<String> categoryNameList = new ArrayList<>();
    /**
     * Property chosen for editing by the "update" action; showpropertytypedialog saves or deletes
     * it when the add button carries the "UpdateProp" tag.
     */
    public static Property edtProperty = null;
    /**
     * Index of the visible pager page and of its entry in mTabs; bulk operations use it to find
     * the current category, and onDestroyView resets it to 0.
     */
    public static int pagerPosition = 0;
    /**
     * Mirrors chkBoxSelectAllItems; the checkbox callback uses it to tell a meal unchecked inside
     * a select-all from one unchecked in an explicit selection.
     */
    public static boolean checkAll = false;
    public Button addProp;
    /**
     * Pager adapter created in onViewCreated. Because getItemPosition returns POSITION_NONE, each
     * notifyDataSetChanged rebuilds every page, which is how tab edits and the list or card switch
     * reach the pages.
     */
    public YemekSecFragmentPagerAdapter adp;
    public ArrayAdapter<String> adpUnitType;
    /**
     * Text of R.string.Kitchen2, set before fillKitchenNames runs because that method puts it
     * first in the kitchen list; a meal whose kitchen name equals it selects spinner item 0.
     */
    public String autoKitchenName;
    public Button btnAddRemoveItems, btnCancel, btnCancelProp, btnCopyMeal, btnMultiFunction;
    public ImageButton btnPrintBarcode;
    public Button btnQuickAdd;
    public ImageButton btnScanBarcode;
    public Button btnadddesc;
    public CheckBox chkBoxSelectAllItems, chkEnabled, chkEnabledonline, chkPrintable, chkPrinterCash, chkPrinterKitchen, chx_priceable;
    public Context context;
    public Button delMealCategory;
    public EditText edt_add_price, edt_add_prop;
    public ImageButton imBtnChangeView;
    public ImageView imgSelection;
    public TextView info;
    public LinearLayout layoutImageAdd, layoutImageRemove;
    public LinearLayout llAddImage, llButtonsCancelAdd, llCancelProp, llCopyBack, llDiscount, llInfo, llInfoMultiple, llInvisible, llMealPurchPrice, llNameLine, llPrintBarcode, llProp, llQrCodeLine, llQuickAdd, llScanBarcode, llSettings, ll_prop_price;
    public LinearLayout lladdsearch, llcancelsearch, llcardOrList, llsearch, llslide, llslideLayoutSearch, lltime;
    /**
     * Source and destination of the latest crop request, set just before openCropActivity in both
     * the camera and the gallery branches of onActivityResult.
     */
    public Uri mDestinationUri;
    public SlidingUpPanelLayout mLayout;
    public Uri mSourceUri;
    @Inject
    public MealCategoryService mealCategoryService;
    public ImageButton mealDeleteImage;
    /**
     * Id that the "UpdateItem" action writes to; set whenever a meal is opened into the form.
     */
    public int mealIdUpdate;
    public ImageView mealImage;
    @Inject
    public MealService mealService;
    public ProgressDialog progressDialog;
    public ListView propertyListView;
    public String selectedKitchenName, selectedUnitType;
    public Spinner spnKitchenName, spnMealCategory, spnUnitType;
    public TextView tvGoodName, tvprinter2, txtInfoMultiSelect;
    public EditText txtMealDiscountPrice, txtMealName, txtMealPrice, txtMealPurchasePriceStock, txtMealTime;
    @Inject
    public UnitTypeService unitTypeService;
    public Button updateMealCategory;
    @Inject
    public UserService userService;
    /**
     * Id of the meal last opened into the form; the single delete and the image add or remove use
     * it when AppData.delOperations is empty.
     */
    public int selectedMealItemId = -1;
    /**
     * Path of the file most recently made by getImageFile; the camera result handler reads it
     * before calling getImageFile again for the crop output.
     */
    public String currentPhotoPath = "";
    /**
     * Category id taken from spnMealCategory's selection through the category name; add, update
     * and bulk update store it as the meal's category.
     */
    public int childMealCategoryId = 1;
    /**
     * Title of the current tab; while it is null the code falls back to the first category or
     * first tab title for labels and deletes.
     */
    public String selectedMealCategoryName = null;
    /**
     * True while the search field is open; the search icon uses it to toggle between
     * openSearchView and createSlidingView.
     */
    public boolean isSearchOpen = false;
    /**
     * One pager item per category, in the order the category list was read; tab indexes, pager
     * positions and pagerPosition all refer to this list.
     */
    public final List<AdminSlidingTabColorsFragment.SamplePagerItem> mTabs = new ArrayList<>();
    public boolean isSearchOrSlide = false;
    /**
     * Barcode sent to the cash printer by printBarcode; set from the opened meal's code and
     * cleared when the panel collapses, and an empty value makes printBarcode show an error toast
     * instead of printing.
     */
    public String printableBarcodeContent = "";
    /**
     * Call counter for printBarcode; the trace there shows how it moves between 0 and 1.
     */
    public int count = 0;
    /**
     * Description typed in the description dialog; it reaches the database only with the next add
     * or update, and unSelect resets it to empty.
     */
    public String mealdesc = "";
    /**
     * Last meal passed to onDataChanged(Meal); btnCopyMeal fills the form from it again.
     */
    public Meal copyMeal = null;
    /**
     * Bound to the looper of the thread that creates the fragment. The worker threads in
     * operationAllMeals send it their progress-type code when they finish, and each branch below
     * dismisses the progress dialog and resets the form on that looper.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Runs after a bulk delete: dismisses the progress dialog, refreshes the meal count,
            // returns the form to add mode and empties the selection.
            if (msg.what == Constants.ProgressType.DELALLMEALS.getCode()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The drawer item at index 2 shows the meal count; the AdminActivity drawer is
                // updated when present, otherwise the ServiceManagerActivity one, and a failed
                // count lookup is only logged.
                if (AdminActivity.navDrawerItems != null) {
                    try {
                        AdminActivity.navDrawerItems.get(2).setCount(String.valueOf(mealService.getTableSize()));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    AdminActivity.navDrawerAdapter.notifyDataSetChanged();
                } else {
                    if (ServiceManagerActivity.navDrawerItems!=null) {
                        try {
                            ServiceManagerActivity.navDrawerItems.get(2).setCount(String.valueOf(mealService.getTableSize()));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        ServiceManagerActivity.navDrawerAdapter.notifyDataSetChanged();
                    }
                }
                llInvisible.setVisibility(View.VISIBLE);
                unSelect();

                // Before any tab is chosen the first tab's title names the category in the header.
                if (selectedMealCategoryName==null) {
                    info.setText(getString(R.string.add_XXX).replace("XXX", mTabs.get(0).mTitle));
                }
                else {
                    info.setText(getString(R.string.add_XXX).replace("XXX", selectedMealCategoryName));
                }

                // Shows zero selected, empties AppData.delOperations, then shows its size, which
                // is zero by then.
                configureTvBasedOnSelectedValue(imgSelection, txtSelectedDeleteMeal, 0);
                AppData.delOperations.clear();
                configureTvBasedOnSelectedValue(imgSelection, txtSelectedDeleteMeal, (int) AppData.delOperations.size());
                chkBoxSelectAllItems.setChecked(false);
            } else if (msg.what == Constants.ProgressType.UPDATEALLMEALS.getCode()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                Toast.makeText(getContext(), getString(R.string.MealManagement_Toast3), Toast.LENGTH_SHORT).show();

                if (AdminActivity.navDrawerItems != null) {
                    try {
                        // The removal during iteration is followed at once by break, so the
                        // iterator is not used again after the list changes.
                        for (String v : unitTypeList3) {
                            if (v.equals(getStringResources().getString(R.string.vtd_dialog_edit))) {
                                unitTypeList3.remove(v);
                                break;
                            }
                        }

                        AdminActivity.navDrawerItems.get(2).setCount(String.valueOf(mealService.getTableSize()));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    AdminActivity.navDrawerAdapter.notifyDataSetChanged();
                } else {
                    if (ServiceManagerActivity.navDrawerItems!=null) {
                        try {
                            ServiceManagerActivity.navDrawerItems.get(2).setCount(String.valueOf(mealService.getTableSize()));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        ServiceManagerActivity.navDrawerAdapter.notifyDataSetChanged();
                    }
                }
                chkBoxSelectAllItems.setChecked(false);
                unSelect();
                // If getPos fails pos stays 0 and the spinner is given -1. getPos results are
                // shifted down by one before use as a spinner index, e.g. getPos returning 3
                // selects item 2.
                int pos = 0;
                try {
                    pos = mealCategoryService.getPos(mTabs.get(pagerPosition).mTitle.toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                spnMealCategory.setSelection(pos - 1);
            }
        }
    };
    /**
     * Hides the soft keyboard when the user finishes a price or barcode field. An IME action
     * arrives with a null KeyEvent and is matched on IME_ACTION_DONE; a hardware key arrives with
     * an event and is matched on either Enter key code. Returning false leaves the default editor
     * action in place.
     */
    public final TextView.OnEditorActionListener editorlistener = (textView, i, keyEvent) -> {
        try {
            if (keyEvent == null) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    ((InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textView.getWindowToken(), 0);
                }
            } else {
                int keycode = keyEvent.getKeyCode();
                if (keycode == KeyEvent.KEYCODE_ENTER || keycode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    ((InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textView.getWindowToken(), 0);
                }
            }
        } catch (Throwable e) {
            log.error("editorlistener error. " + e);
        }
        return false;
    };

    // Empty constructor required for fragment subclasses
    public AdminMealFragment() {
    }

    /**
     * Used when the fragment is recreated after a category reorder. It stores the service in the
     * static field and gives every shared static list a fresh object, so adapters built by an
     * earlier instance keep the old lists.
     */
    public AdminMealFragment(PropertyService propertyService) {
        AdminMealFragment.propertyService = propertyService;
        uniqueKitchenNameList = new ArrayList<>();
        unitTypeList3 = new ArrayList<>();
        unitlist = new ArrayList<>();
        propNameList = new ArrayList<>();
    }

    /**
     * Resolves a content or file URI to a local File through uCrop's FileUtils; returns null for a
     * null URI, an unresolved path, or a path starting with http or https.
     */
    public static File getFile(Context context, Uri uri) {
        if (uri != null) {
            String path = FileUtils.getPath(context, uri);
            // only local paths can be opened as files
            if (path != null && !path.startsWith("http://") && !path.startsWith("https://")) {
                return new File(path);
            }
        }
        return null;
    }

    /**
     * Add-mode button rows: the add button alone in the first row and cancel alone in the second,
     * each at weight 3 with 5-pixel side margins. btnCancel is given the same LayoutParams object
     * as the add button, so a later change to that object moves both.
     */
    public final void AddButtonView() {
        llButtonsCancelAdd.removeAllViews();
        llCopyBack.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) 3.0);
        btnAddRemoveItems.setLayoutParams(layoutParams);
        LinearLayout.MarginLayoutParams param = (LinearLayout.MarginLayoutParams) btnAddRemoveItems.getLayoutParams();
        param.rightMargin = 5;
        param.leftMargin = 5;
        btnAddRemoveItems.setLayoutParams(param);

        btnCancel.setLayoutParams(layoutParams);
        btnCancel.setLayoutParams(param);

        llButtonsCancelAdd.addView(btnAddRemoveItems);
        llCopyBack.addView(btnCancel);
    }

    /**
     * Single-edit button rows: delete and update side by side in the first row, copy and cancel in
     * the second, each at weight 1.5 with 5-pixel margins. Delete and copy share one LayoutParams
     * object, update and cancel another.
     */
    public final void DeleteButtonView() {
        llButtonsCancelAdd.removeAllViews();
        llCopyBack.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) 1.5);
        btnAddRemoveItems.setLayoutParams(layoutParams);
        LinearLayout.MarginLayoutParams param = (LinearLayout.MarginLayoutParams) btnAddRemoveItems.getLayoutParams();
        param.leftMargin = 5;
        param.rightMargin = 5;
        btnAddRemoveItems.setLayoutParams(param);

        btnCopyMeal.setLayoutParams(layoutParams);
        btnCopyMeal.setLayoutParams(param);

        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) 1.5);

        btnMultiFunction.setLayoutParams(layoutParams3);
        LinearLayout.MarginLayoutParams param3 = (LinearLayout.MarginLayoutParams) btnMultiFunction.getLayoutParams();
        param3.rightMargin = 5;
        param3.leftMargin = 5;
        btnMultiFunction.setLayoutParams(param3);

        btnCancel.setLayoutParams(layoutParams3);
        btnCancel.setLayoutParams(param3);

        llButtonsCancelAdd.addView(btnAddRemoveItems);
        llButtonsCancelAdd.addView(btnMultiFunction);
        llCopyBack.addView(btnCopyMeal);
        llCopyBack.addView(btnCancel);
    }

    /**
     * Multi-select button rows: delete and update at weight 1.5 each in the first row, and cancel
     * alone at weight 3 in the second; the copy button is not added to either row.
     */
    public final void DeleteButtonViewMulti() {
        llButtonsCancelAdd.removeAllViews();
        llCopyBack.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) 1.5);

        btnAddRemoveItems.setLayoutParams(layoutParams);
        LinearLayout.MarginLayoutParams param = (LinearLayout.MarginLayoutParams) btnAddRemoveItems.getLayoutParams();
        param.leftMargin = 5;
        param.rightMargin = 5;
        btnAddRemoveItems.setLayoutParams(param);

        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) 1.5);
        btnMultiFunction.setLayoutParams(layoutParams3);
        LinearLayout.MarginLayoutParams param3 = (LinearLayout.MarginLayoutParams) btnMultiFunction.getLayoutParams();
        param3.rightMargin = 5;
        param3.leftMargin = 5;
        btnMultiFunction.setLayoutParams(param3);


        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) 3.0);
        btnCancel.setLayoutParams(layoutParams2);
        LinearLayout.MarginLayoutParams param2 = (LinearLayout.MarginLayoutParams) btnCancel.getLayoutParams();
        param2.rightMargin = 5;
        param2.leftMargin = 5;
        btnCancel.setLayoutParams(param2);

        llButtonsCancelAdd.addView(btnAddRemoveItems);
        llButtonsCancelAdd.addView(btnMultiFunction);
        llCopyBack.addView(btnCancel);
    }
    /**
     * Used above the size limit when a meal is opened; it only changes weights and margins of
     * buttons already in their rows, without adding or removing views. Update and delete share one
     * LayoutParams object with a left margin, copy and cancel another with a right margin. At a
     * screen size exactly equal to the limit neither this nor the below-limit row layout is
     * applied.
     */
    public final void EnableCopyView(){
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) 1.5);
        btnMultiFunction.setLayoutParams(layoutParams3);
        LinearLayout.MarginLayoutParams param3 = (LinearLayout.MarginLayoutParams) btnMultiFunction.getLayoutParams();
        param3.leftMargin = 5;
        btnMultiFunction.setLayoutParams(param3);
        btnAddRemoveItems.setLayoutParams(param3);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) 1.5);
        btnCopyMeal.setLayoutParams(layoutParams);
        LinearLayout.MarginLayoutParams param = (LinearLayout.MarginLayoutParams) btnCopyMeal.getLayoutParams();
        param.rightMargin = 5;
        btnCopyMeal.setLayoutParams(param);
        btnCancel.setLayoutParams(param);
    }

    //returns the combined bitmap with target exactly at the center.
    public Bitmap bitmapOverlayToCenter(Bitmap bitmap1, Bitmap overlayBitmap) {
        int bitmap1Width = bitmap1.getWidth();
        int bitmap1Height = bitmap1.getHeight();
        int bitmap2Width = overlayBitmap.getWidth();
        int bitmap2Height = overlayBitmap.getHeight();

        Bitmap overlayBitmaped = Bitmap.createBitmap(bitmap1Width, bitmap1Height, bitmap1.getConfig());
        Canvas canvas = new Canvas(overlayBitmaped);
        canvas.drawBitmap(bitmap1, new Matrix(), null);
        // Centres by offsetting the overlay by half the size difference: a 300x200 base with a
        // 150x150 overlay draws it at (75, 25). An overlay larger than the base gets negative
        // offsets and is clipped at the edges. The result has the base's size and pixel config.
        canvas.drawBitmap(overlayBitmap, (float) (bitmap1Width * 0.5 - bitmap2Width * 0.5), (float) (bitmap1Height * 0.5 - bitmap2Height * 0.5)
                , null);

        return overlayBitmaped;
    }


    /**
     * Returns the form to add mode for the current tab: clears the selection and multi-select
     * state, restores every bulk-editable control, shows the name and barcode rows again and drops
     * focus from the text fields. The back key, the cancel button, settled page swipes and
     * category edits all come through here.
     */
    public final void cancelScreen() {
        btnAddRemoveItems.setBackground(getStringResources().getDrawable(R.drawable.blue_rectangle, Dagger2Application.get().getTheme()));
        btnCancel.setBackground(getStringResources().getDrawable(R.drawable.gray_rectangle, Dagger2Application.get().getTheme()));

        llProp.setVisibility(View.INVISIBLE);
        propertyListView.setVisibility(View.INVISIBLE);
        // Reuses the property-cancel handler to put the property editor back into add mode.
        btnCancelProp.performClick();


        // The tagged branch also shows llInvisible; both branches reset the form and set the
        // header from the current or first category.
        if (btnCancel.getTag() != null && btnCancel.getTag().equals("DeleteMealCancelTag")) {
            chkBoxSelectAllItems.setChecked(false);
            unSelect();
            llInvisible.setVisibility(View.VISIBLE);


            if (selectedMealCategoryName == null) {
                try {
                    List<MealCategory> mealCategories = mealCategoryService.getMealCategoryList();
                    info.setText(getString(R.string.add_XXX).replace("XXX", mealCategories.get(0).categoryName));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                info.setText(getString(R.string.add_XXX).replace("XXX", selectedMealCategoryName));
            }

        } else {
            unSelect();
            chkBoxSelectAllItems.setChecked(false);
            AppData.delOperations.clear();
            if (selectedMealCategoryName == null) {
                try {
                    List<MealCategory> mealCategories = mealCategoryService.getMealCategoryList();
                    info.setText(getString(R.string.add_XXX).replace("XXX", mealCategories.get(0).categoryName));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                info.setText(getString(R.string.add_XXX).replace("XXX", selectedMealCategoryName));
            }
        }

        // Undoes initAtributes: multi-select greys controls out, and this restores them before the
        // next single add or edit.
        enableAttributes();

        // Cleared here as well, so the selection is empty on both branches before the counter is
        // redrawn.
        LinkedList<Meal> delOperations = AppData.delOperations;
        delOperations.clear();
        llQrCodeLine.setVisibility(View.VISIBLE);
        llNameLine.setVisibility(View.VISIBLE);
        configureTvBasedOnSelectedValue(imgSelection, txtSelectedDeleteMeal, (int) delOperations.size());
        // Drops focus from every form field so none stays highlighted after the reset.
        txtMealName.clearFocus();
        txtMealPrice.clearFocus();
        txtQrCode.clearFocus();
        txtMealTime.clearFocus();
        txtMealPurchasePriceStock.clearFocus();
        txtMealDiscountPrice.clearFocus();
    }

    /**
     * Hides the keyboard for whichever view in the activity has focus; requireActivity throws if
     * the fragment is detached. Called from the root view's touch listener.
     */
    public void closeKeyboard() {
        // this will give us the view
        // which is currently focus
        // in this layout
        View view = this.requireActivity().getCurrentFocus();

        // if nothing is currently
        // focus then this will protect
        // the app from crash
        if (view != null) {

            // now assign the system
            // service to InputMethodManager
            InputMethodManager inputMethodManager = (InputMethodManager)this.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            Objects.requireNonNull(inputMethodManager).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * Makes the root view focusable and focused so its key listener receives key events. The
     * listener consumes only the release of the back key and lets the press and every other key
     * through.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.requireView().setFocusableInTouchMode(true);
        this.requireView().requestFocus();
        this.requireView().setOnKeyListener((view, i, keyEvent) -> {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
            }
            return false;
        });

    }

    /**
     * Puts the top bar into its closed-search state: it rebuilds the row in the order settings
     * (below the limit only), tab strip, search and list-or-card, gives the search field and its
     * cancel area weight 0 so they take no width, and ends any search by clearing the text and
     * AppData's search state. openSearchView makes the reverse change.
     */
    public final void createSlidingView() {
        isSearchOpen = false;
        llslideLayoutSearch.removeAllViews();
        if (AppData.screenSize < AppData.screenSizeLimit){
        llslideLayoutSearch.addView(llSettings);
        }
        llslideLayoutSearch.addView(llslide);
        llslideLayoutSearch.addView(llsearch);
        llslideLayoutSearch.addView(llcardOrList);
        // Below the limit the settings column takes weight 1 beside the tab strip's 8; above it
        // the tab strip takes 9 and there is no settings column.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            isSearchOrSlide = true;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) (1));
            llSettings.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) (8));
            llslide.setLayoutParams(layoutParams2);
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) (10));
            lladdsearch.setLayoutParams(layoutParams4);
            LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) (0));
            edtSearch.setLayoutParams(layoutParams5);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0);
            llcancelsearch.setLayoutParams(lp);
            LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) (1));
            llsearch.setLayoutParams(layoutParams11);
        } else {
            isSearchOrSlide = true;
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) 9);
            llslide.setLayoutParams(layoutParams2);
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) (10));
            lladdsearch.setLayoutParams(layoutParams4);
            LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) (0));
            edtSearch.setLayoutParams(layoutParams5);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0);
            llcancelsearch.setLayoutParams(lp);
            LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) (1));
            llsearch.setLayoutParams(layoutParams11);
        }
        // Once the search watcher is registered, clearing existing text also counts as a deletion
        // there and rebuilds the pages.
        edtSearch.setText("");
        AppData.isSearching = false;
        AppData.searchedMealList.clear();
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }
    /**
     * Builds mTabs before the view exists so onCreateView can read tab titles. Services come from
     * inject; if anything throws, the stack trace is printed and mTabs keeps whatever was added so
     * far, possibly nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            inject();
            // Orders categories by ascending position; Integer.compare gives the sign without the
            // overflow a subtraction could hit.
            final Comparator<MealCategory> mealCategoryComparator = (abc, xyz) -> Integer.compare(abc.getCategoryPosition(), xyz.getCategoryPosition());
            @SuppressLint("RestrictedApi") List<MealCategory> mealCategoryList = mealCategoryService.getMealCategoryList();

            Collections.sort(mealCategoryList, mealCategoryComparator);

            for (int i = 0; i < mealCategoryList.size(); i++) {
                // Every tab gets the same two colours, which the tab strip's colorizer reads back
                // per position.
                mTabs.add(new AdminSlidingTabColorsFragment.SamplePagerItem(
                        mealCategoryList.get(i).categoryName, Color.rgb(0, 95, 158), Color.WHITE));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores the requested animation and fades the fragment in on entry and out on exit.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return AnimationUtils.loadAnimation(getActivity(), enter ? android.R.anim.fade_in : android.R.anim.fade_out);
    }

    /**
     * Inflates the layout and wires every control inside one try block, so an exception part way
     * leaves the remaining controls unwired and is only logged; if inflation itself fails the
     * method returns null. The fields found here are read later by the observer callbacks and
     * buttons.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = null;
        try {
            // The layout named for tablets is used when screenSize is below the limit, and only
            // that branch looks up the sliding panel, quick-add and settings views further down.
            if (AppData.screenSize < AppData.screenSizeLimit){
                rootView = inflater.inflate(R.layout.activity_admin_meal_fragment_tablet, container, false);
            }
            else{
                rootView = inflater.inflate(R.layout.activity_admin_meal_fragment, container, false);}

            Button btnAddMealCategory = rootView.findViewById(R.id.btnAddMealCategory);
            edt_add_prop = rootView.findViewById(R.id.edt_add_prop);
            chx_priceable = rootView.findViewById(R.id.chx_pricable);
            chkBoxSelectAllItems = rootView.findViewById(R.id.checkBoxSelectAllToBeDeleted);
            edt_add_price = rootView.findViewById(R.id.edt_prp_price);
            ll_prop_price = rootView.findViewById(R.id.ll_prop_price);
            delMealCategory = rootView.findViewById(R.id.btnDelCategory);
            updateMealCategory = rootView.findViewById(R.id.btnUpdateMealCategory);
            btnAddRemoveItems = rootView.findViewById(R.id.btnVerify);
            btnCopyMeal = rootView.findViewById(R.id.btnCopyMeal);
            btnCancel = rootView.findViewById(R.id.btnCancel);
            spnKitchenName = rootView.findViewById(R.id.spnKitchenName);
            spnUnitType = rootView.findViewById(R.id.spnUnitType);
            txtMealName = rootView.findViewById(R.id.txtMealName2);
            txtMealPrice = rootView.findViewById(R.id.txtMealPrice);
            // Price and barcode fields hide the keyboard on Done or Enter.
            txtMealPrice.setOnEditorActionListener(editorlistener);
            tvGoodName = rootView.findViewById(R.id.tvGoodName);
            chkEnabled = rootView.findViewById(R.id.chkEnabled);
            chkEnabledonline = rootView.findViewById(R.id.chkEnabledonline);
            info = rootView.findViewById(R.id.info);
            ImageView imgSearch = rootView.findViewById(R.id.searchImg);
            ImageButton imgBtnMealAdd = rootView.findViewById(R.id.imgMealAdd);
            mealDeleteImage = rootView.findViewById(R.id.imgMealDelete);
            mealImage = rootView.findViewById(R.id.imgMeal);
            llAddImage = rootView.findViewById(R.id.llAddImage);
            llslideLayoutSearch = rootView.findViewById(R.id.llslideLayoutSearch);
            txtQrCode = rootView.findViewById(R.id.txtQrCode);
            txtQrCode.setOnEditorActionListener(editorlistener);
            edtSearch = rootView.findViewById(R.id.tvSearchBarcode);
            addProp = rootView.findViewById(R.id.btn_add_prop);
            llQrCodeLine= rootView.findViewById(R.id.llQrCodeLine);
            llProp= rootView.findViewById(R.id.llProp);
            context = getContext();
            llInvisible= rootView.findViewById(R.id.llInvisible);
            llNameLine= rootView.findViewById(R.id.llNameLine);

            chkPrintable= rootView.findViewById(R.id.chkPrintable);
            chkPrinterCash= rootView.findViewById(R.id.chkPrinter1);
            chkPrinterKitchen= rootView.findViewById(R.id.chkPrinter2);
            tvprinter2= rootView.findViewById(R.id.tvprinter2);
            LinearLayout llPrinter= rootView.findViewById(R.id.llPrinter);
            spnMealCategory= rootView.findViewById(R.id.spnMealCategory1);
            txtSelectedDeleteMeal= rootView.findViewById(R.id.tvSelectedValue);
            imgSelection= rootView.findViewById(R.id.imgSelection);
            btnCancelProp = rootView.findViewById(R.id.btn_cancel_property);
            propertyListView = rootView.findViewById(R.id.propertyListViewGone);
            btnMultiFunction = rootView.findViewById(R.id.btnDeleteMeal);
            llCancelProp = rootView.findViewById(R.id.llcancelProp);
            llslide = rootView.findViewById(R.id.llslide);
            llsearch = rootView.findViewById(R.id.llsearch);
            TextView tvResponsiveKitchen = rootView.findViewById(R.id.txtResponsiveKitchen);
            TextView tvEnableDisable = rootView.findViewById(R.id.txtEnableDisable);
            TextView tvPrintable = rootView.findViewById(R.id.txtPrintable);
            ImageView imgCancel = rootView.findViewById(R.id.imgCancel);
            imBtnChangeView = rootView.findViewById(R.id.imBtnChangeView);
            llcardOrList = rootView.findViewById(R.id.llcardOrList);
            LinearLayout llKitchen = rootView.findViewById(R.id.llKitchen);
            lladdsearch = rootView.findViewById(R.id.llopensearch);
            llcancelsearch = rootView.findViewById(R.id.llcancelsearch);
            btnPrintBarcode = rootView.findViewById(R.id.btnPrintBarcode);
            btnScanBarcode = rootView.findViewById(R.id.btnScanBarcode);
            llPrintBarcode = rootView.findViewById(R.id.llPrintBarcode);
            llScanBarcode = rootView.findViewById(R.id.llScanBarcode);
            btnadddesc = rootView.findViewById(R.id.btnadddesc);
            layoutImageAdd = rootView.findViewById(R.id.layoutImageAdd);
            layoutImageRemove = rootView.findViewById(R.id.layoutImageRemove);
            llInfoMultiple = rootView.findViewById(R.id.llInfoMultiple);
            txtInfoMultiSelect = rootView.findViewById(R.id.txtInfoMultiSelect);
            TextView tvAddImage = rootView.findViewById(R.id.tvAddImage);
            TextView tvEnabled = rootView.findViewById(R.id.tvEnabled);
            TextView tvMealName = rootView.findViewById(R.id.tvMealName);
            TextView tvPropName = rootView.findViewById(R.id.tv_prop_name);
            TextView tvQrCode = rootView.findViewById(R.id.tvQrCode);
            TextView tvUnitType = rootView.findViewById(R.id.tvUnitType);
            TextView tvMealPrice = rootView.findViewById(R.id.tvMealPrice);
            TextView tvPrinterSelection = rootView.findViewById(R.id.tvPrinterSelection);
            TextView tvMealCategory = rootView.findViewById(R.id.tvMealCategory);
            txtMealPurchasePriceStock = rootView.findViewById(R.id.txtMealPurchasePriceStock);
            txtMealDiscountPrice = rootView.findViewById(R.id.txtMealDiscountPrice);
            txtMealTime = rootView.findViewById(R.id.txtMealTime);
            LinearLayout llAdd = rootView.findViewById(R.id.llAdd);
            LinearLayout llDelete = rootView.findViewById(R.id.llDelete);
            // The add and delete rows forward taps to the image buttons so the whole row acts as
            // the target.
            llAdd.setOnClickListener(v -> imgBtnMealAdd.performClick());
            llDelete.setOnClickListener(v -> mealDeleteImage.performClick());
            // Each form field opens the keyboard as soon as it gains focus.
            txtMealName.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    showKeyboard(txtMealName);
                }
            });
            txtQrCode.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    showKeyboard(txtQrCode);
                }
            });
            txtMealPrice.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    showKeyboard(txtMealPrice);
                }
            });
            txtMealDiscountPrice.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    showKeyboard(txtMealDiscountPrice);
                }
            });
            txtMealPurchasePriceStock.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    showKeyboard(txtMealPurchasePriceStock);
                }
            });
            txtMealTime.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    showKeyboard(txtMealTime);
                }
            });
            // Initial modes: the main button adds, and the property price row stays hidden until
            // chx_priceable is checked.
            btnMultiFunction.setTag("DeleteSelectedItem");
            btnAddRemoveItems.setTag("AddItem");
            ll_prop_price.setVisibility(View.INVISIBLE);
            printableBarcodeContent = "";

            // When either BUPOS flavour description equals "kitchen", the kitchen selector and the
            // second printer box are hidden and that box is disabled.
            if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                llKitchen.setVisibility(View.GONE);
                tvprinter2.setVisibility(View.GONE);
                chkPrinterKitchen.setVisibility(View.GONE);
                chkPrinterKitchen.setEnabled(false);
            }

            // Any stored value other than the CARD description means list mode; the button tag
            // records the current mode and its background shows the mode a tap switches to.
            if (!AppData.listOrCardMealFragment.equals(Constants.ListType.CARD.getDescription())) {
                imBtnChangeView.setTag(Constants.ListType.LIST.getDescription());
                imBtnChangeView.setBackground(ResourcesCompat.getDrawable(getStringResources(), R.drawable.cardview, Dagger2Application.get().getTheme()));
                tvGoodName.setVisibility(View.VISIBLE);
                tvResponsiveKitchen.setVisibility(View.VISIBLE);
                tvEnableDisable.setVisibility(View.VISIBLE);
                tvPrintable.setVisibility(View.VISIBLE);
            } else {
                imBtnChangeView.setBackground(ResourcesCompat.getDrawable(getStringResources(), R.drawable.listview, Dagger2Application.get().getTheme()));
                imBtnChangeView.setTag(Constants.ListType.CARD.getDescription());
                tvGoodName.setVisibility(View.INVISIBLE);
                tvResponsiveKitchen.setVisibility(View.INVISIBLE);
                tvEnableDisable.setVisibility(View.INVISIBLE);
                tvPrintable.setVisibility(View.INVISIBLE);
            }

            // Flips the mode, stores it in AppData.listOrCardMealFragment, shows the column
            // headers only in list mode and rebuilds the pages through adp.
            imBtnChangeView.setOnClickListener(view1 -> {
                if (imBtnChangeView.getTag().equals(Constants.ListType.CARD.getDescription())) {
                    AppData.listOrCardMealFragment = Constants.ListType.LIST.getDescription();
                    imBtnChangeView.setTag(Constants.ListType.LIST.getDescription());
                    imBtnChangeView.setBackground(ResourcesCompat.getDrawable(getStringResources(), R.drawable.cardview, Dagger2Application.get().getTheme()));
                    tvGoodName.setVisibility(View.VISIBLE);
                    tvResponsiveKitchen.setVisibility(View.VISIBLE);
                    tvEnableDisable.setVisibility(View.VISIBLE);
                    tvPrintable.setVisibility(View.VISIBLE);
                } else {
                    AppData.listOrCardMealFragment = Constants.ListType.CARD.getDescription();
                    imBtnChangeView.setTag(Constants.ListType.CARD.getDescription());
                    imBtnChangeView.setBackground(ResourcesCompat.getDrawable(getStringResources(), R.drawable.listview, Dagger2Application.get().getTheme()));
                    tvGoodName.setVisibility(View.INVISIBLE);
                    tvResponsiveKitchen.setVisibility(View.INVISIBLE);
                    tvEnableDisable.setVisibility(View.INVISIBLE);
                    tvPrintable.setVisibility(View.INVISIBLE);
                }
                adp.notifyDataSetChanged();
            });

            // Swaps the barcode buttons as the field changes: any text shows print, empty text
            // shows scan. Programmatic setText calls fire it too, so filling or clearing the form
            // also sets the buttons.
            txtQrCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 0) {
                        setprintbarcode();
                    } else {
                        setbarcodescan();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            // Edits a copy of mealdesc in a plain dialog; OK stores it in mealdesc only, and
            // nothing reaches the database until the next add or update.
            btnadddesc.setOnClickListener(view1 -> {
                final EditText edtDescription = new EditText(context);
                edtDescription.setText(mealdesc);
                new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                        .setView(edtDescription)
                        .setPositiveButton(getStringResources().getString(R.string.ok), (dialogInterface, which) -> mealdesc = edtDescription.getText().toString())
                        .setNegativeButton(getStringResources().getString(R.string.cancel), null)
                        .show();
            });

            // Everything in this block exists only in the below-limit layout: the sliding panel,
            // quick add, settings and the tap-to-focus rows.
            if (AppData.screenSize < AppData.screenSizeLimit) {
                btnQuickAdd = rootView.findViewById(R.id.btnquickAdd);
                llQuickAdd = rootView.findViewById(R.id.llQuickAdd);
                llSettings = rootView.findViewById(R.id.llSettings);
                llButtonsCancelAdd = rootView.findViewById(R.id.llButtonsCancelAdd);
                llCopyBack = rootView.findViewById(R.id.llCopyBack);
                ImageButton imgSettings = rootView.findViewById(R.id.imgSettings);
                mLayout = rootView.findViewById(R.id.sliding_layout);
                LinearLayout llMealPrice= rootView.findViewById(R.id.llMealPrice);
                LinearLayout llisEnable= rootView.findViewById(R.id.llisEnable);
                LinearLayout llisEnableonline= rootView.findViewById(R.id.llisEnableonline);
                LinearLayout llisPrintable= rootView.findViewById(R.id.llisPrintable);
                llInfo= rootView.findViewById(R.id.llInfo);
                LinearLayout llCategory= rootView.findViewById(R.id.llCategory);
                LinearLayout llUnit= rootView.findViewById(R.id.llUnit);
                llDiscount = rootView.findViewById(R.id.llDiscount);
                lltime = rootView.findViewById(R.id.lltime);
                llMealPurchPrice = rootView.findViewById(R.id.llMealPurchPrice);
                LinearLayout llPropPrice= rootView.findViewById(R.id.llPropPrice);

                btnQuickAdd.setTag("AddItem");
                btnQuickAdd.setText(getStringResources().getString(R.string.add));
                llQuickAdd.setVisibility(View.GONE);
                // Row taps focus their field only while llProp is hidden; opening a meal shows
                // llProp, so these shortcuts are off while a meal is open.
                llNameLine.setOnClickListener(view_LLname -> {
                    if (llProp.getVisibility()!= View.VISIBLE) {
                        txtMealName.requestFocus();
                        showKeyboard(txtMealName);
                    }
                });
                llQrCodeLine.setOnClickListener(view1 -> txtQrCode.requestFocus());
                llMealPrice.setOnClickListener(view1 -> {
                    if (llProp.getVisibility()!= View.VISIBLE) {
                        txtMealPrice.requestFocus();
                        showKeyboard(txtMealPrice);
                    }
                });
                llisEnable.setOnClickListener(view1 -> {
                    if (llProp.getVisibility()!= View.VISIBLE) {
                        chkEnabled.performClick();
                    }
                });
                llisEnableonline.setOnClickListener(view1 -> {
                    if (llProp.getVisibility()!= View.VISIBLE) {
                        chkEnabledonline.performClick();
                    }
                });
                llisPrintable.setOnClickListener(view1 -> {
                    if (llProp.getVisibility()!= View.VISIBLE) {
                        chkPrintable.performClick();
                    }
                });
                llCategory.setOnClickListener(view12 -> {
                    if (llProp.getVisibility()!= View.VISIBLE) {
                        spnMealCategory.performClick();
                    }
                });
                llDiscount.setOnClickListener(view -> {
                    if (llProp.getVisibility()!= View.VISIBLE) {
                        txtMealDiscountPrice.requestFocus();
                        showKeyboard(txtMealDiscountPrice);
                    }
                });
                lltime.setOnClickListener(view -> {
                    if (llProp.getVisibility()!= View.VISIBLE) {
                        txtMealTime.requestFocus();
                        showKeyboard(txtMealTime);
                    }
                });

                llMealPurchPrice.setOnClickListener(view -> {
                    if (llProp.getVisibility()!= View.VISIBLE) {
                        txtMealPurchasePriceStock.requestFocus();
                        showKeyboard(txtMealPurchasePriceStock);
                    }
                });
                llPrinter.setOnClickListener(view1 -> {
                });
                llPropPrice.setOnClickListener(view1 -> {
                });
                llKitchen.setOnClickListener(view1 -> {
                    if (llProp.getVisibility()!= View.VISIBLE) {
                        spnKitchenName.performClick();
                    }
                });
                llUnit.setOnClickListener(view12 -> {
                    if (llProp.getVisibility()!= View.VISIBLE) {
                        spnUnitType.performClick();
                    }
                });
                llProp.setOnClickListener(view12 -> {
                    edt_add_prop.requestFocus();
                    showKeyboard(edt_add_prop);
                });
                ll_prop_price.setOnClickListener(view12 -> {
                    edt_add_price.requestFocus();
                    showKeyboard(edt_add_price);
                });

                if (AppData.screenSize < AppData.screenSizeLimit){
                    AddButtonView();
                }
                // Quick add follows its tag: "AddItem" presses the main add button and any other
                // tag presses the update button, reusing their handlers.
                btnQuickAdd.setOnClickListener(view12 -> {
                    if(btnQuickAdd.getTag().toString().equals("AddItem")) {
                        btnAddRemoveItems.performClick();
                    }
                    else
                        btnMultiFunction.performClick();
                });

                // The overlay tap collapses the panel and resets the form.
                llInvisible.setOnClickListener(view12 -> {
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    llInvisible.setVisibility(View.INVISIBLE);
                    unSelect();
                });
                tvMealCategory.setOnClickListener(view12 -> spnMealCategory.performClick());
                // The printer label toggles both printer boxes; their click listeners also mark
                // both as changed for bulk edits.
                tvPrinterSelection.setOnClickListener(view12 -> {
                    chkPrinterCash.performClick();
                    chkPrinterKitchen.performClick();
                });
                tvMealPrice.setOnClickListener(view1 -> {
                    txtMealPrice.requestFocus();
                    showKeyboard(txtMealPrice);
                });
                tvUnitType.setOnClickListener(view12 -> spnUnitType.performClick());
                tvQrCode.setOnClickListener(view12 -> {
                    txtQrCode.requestFocus();
                    showKeyboard(txtQrCode);
                });
                tvPropName.setOnClickListener(view13 -> {
                    edt_add_prop.requestFocus();
                    showKeyboard(edt_add_prop);
                });
                tvMealName.setOnClickListener(view14 -> {
                    txtMealName.requestFocus();
                    showKeyboard(txtMealName);
                });
                tvEnabled.setOnClickListener(view15 -> chkEnabled.performClick());
                // Both image entry points ask for the camera permission first; the choice dialog
                // appears only from onRequestPermissionsResult with code 201.
                tvAddImage.setOnClickListener(view16 -> requestPermissions(PERMISSION_CAMERA, 201));
                FragmentActivity fragmentActivity = requireActivity();
                Objects.requireNonNull(fragmentActivity);
                // When the keyboard closes with the panel collapsed and nothing selected, the form
                // is reset, so half-typed add data is cleared.
                keyboardUnregistrar = KeyboardVisibilityEvent.INSTANCE.registerEventListener(fragmentActivity, isOpen -> {
                    if (!isOpen) {
                        if(mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                            if(AppData.delOperations.size() == 0) {
                                unSelect();
                            }
                        }
                    }
                });

                // Keeps the form in step with the panel: collapsing resets an open single edit,
                // expanding restyles the header.
                mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                    @Override
                    public void onPanelSlide(View panel, float slideOffset) {
                    }

                    @SuppressLint("UseCompatLoadingForDrawables")
                    @Override
                    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                            //on collapses
                            if (AppData.delOperations.size() == 0) {
                                // A collapse leaves a multi-selection or a select-all untouched;
                                // otherwise the form, barcode buttons, printable barcode and
                                // header return to add mode for the current category.
                                if (!chkBoxSelectAllItems.isChecked()) {
                                    unSelect();

                                    setbarcodescan();
                                    printableBarcodeContent = "";
                                    if (selectedMealCategoryName!=null) {
                                        info.setText(getStringResources().getString(R.string.add_XXX).replace("XXX", selectedMealCategoryName));
                                    }
                                    adp.notifyDataSetChanged();
                                }
                            }
                        }
                        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                            //on expands
                            llInfo.setBackground(getStringResources().getDrawable(
                                        R.drawable.white_rectangle, Dagger2Application.get().getTheme()));
                            info.setTextColor(getStringResources().getColor(R.color.login_text_color));

                        }
                    }
                });
                // Both the settings icon and its row end at the add-category button.
                imgSettings.setOnClickListener(view16 -> llSettings.performClick());
                llSettings.setOnClickListener(v -> btnAddMealCategory.performClick());
            }

            // Same flavour check as above; here it relabels the kitchen column header.
            if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                tvResponsiveKitchen.setText("Barkod");
            }

            // Touching empty parts of the screen closes the keyboard; returning false lets the
            // touch continue to other handlers.
            rootView.setOnTouchListener((view1, motionEvent) -> {
                closeKeyboard();
                return false;
            });

            isSearchOpen = false;

            // Registration goes through fresh adapter and tab-layout instances that are not kept,
            // so the observer lists these calls fill must outlive those instances for the
            // onDataChanged callbacks below to arrive.
            new AdminMealDisplayAdapter().registerObserver((AdminObserver) this);
            new AdminMealDisplayAdapter().registerObserver((AdminDelObserver) this);
            new PropertyMealDisplayAdapter().registerObserver(this);
            new SlidingTabLayout(getContext()).registerObserver(this);//dragdrop
            // The header texts read mTabs.get(0), which onCreate built from this same category
            // list. With no categories the delete button is made unclickable and the header is
            // blank.
            List<MealCategory> mealCategories = mealCategoryService.getMealCategoryList();

            autoKitchenName = getString(R.string.Kitchen2);

            llProp.setVisibility(View.INVISIBLE);
            if (mealCategories.size() > 0) {
                delMealCategory.setClickable(true);
                info.setText(getString(R.string.add_XXX).replace("XXX", mTabs.get(0).getTitle()));
                delMealCategory.setText(getString(R.string.ToDelCategory).replace("XXX", mTabs.get(0).getTitle()));
                updateMealCategory.setText(getString(R.string.ToUpdateCategory).replace("XXX", mTabs.get(0).getTitle()));
                tvGoodName.setText(mTabs.get(0).getTitle().toString() + " " + getString(R.string.ToName));
                selectedMealCategoryName = mTabs.get(0).getTitle().toString();
            } else {
                delMealCategory.setText(getStringResources().getString(R.string.DelCategory));
                delMealCategory.setClickable(false);
                updateMealCategory.setText(getStringResources().getString(R.string.UpdateCategory));
                info.setText("");
            }
            // unitlist receives each unit again whenever this view is created.
            List<UnitType>   list = unitTypeService.getunitTypeList();

            unitlist.addAll(list);

            addProp.setTag("AddProp");

            // Fill order matters: fillKitchenNames needs autoKitchenName, set just above, and the
            // adapters created next wrap these lists.
            fillCategories();
            fillKitchenNames();
            fillUnitType();
            fillProperty();
            AppData.searchedMealList.clear();

            ArrayAdapter<String> adpMealCategory, adpKitchenName;

            // The spinner adapters wrap the shared lists directly, so later fill calls change what
            // they show once notifyDataSetChanged runs. The below-limit branch uses the _phone
            // item layouts.
            if(AppData.screenSize < AppData.screenSizeLimit) {
                adpMealCategory = new ArrayAdapter<>(requireActivity(), R.layout.spinner_dd_etxt_phone, categoryNameList);
                adpMealCategory.setDropDownViewResource(R.layout.spinnner_text_phone);
                spnMealCategory.setAdapter(adpMealCategory);

                adpUnitType = new ArrayAdapter<>(requireActivity(), R.layout.spinner_dd_etxt_phone, unitTypeList3);
                adpUnitType.setDropDownViewResource(R.layout.spinnner_text_phone);
            } else {
                adpMealCategory = new ArrayAdapter<>(requireActivity(), R.layout.spinner_dd_etxt, categoryNameList);
                adpMealCategory.setDropDownViewResource(R.layout.spinnner_text);
                spnMealCategory.setAdapter(adpMealCategory);

                adpUnitType = new ArrayAdapter<>(requireActivity(), R.layout.spinner_dd_etxt, unitTypeList3);
                adpUnitType.setDropDownViewResource(R.layout.spinnner_text);
            }

            spnUnitType.setAdapter(adpUnitType);

            // Kitchen names use the platform's simple spinner item layout at every size.
            adpKitchenName = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, uniqueKitchenNameList);
            spnKitchenName.setAdapter(adpKitchenName);

            // Points the category spinner at the category whose position is 0, shifted down by one
            // from getPos; with no such category pos2 stays 0 and the spinner gets -1.
            int pos2 = 0;

            List<MealCategory> mealCategory;
            mealCategory = mealCategoryService.getMealCategoryList();

            for (MealCategory mealCategory2 : mealCategory) {
                if (mealCategory2.getCategoryPosition() == 0) {
                    pos2 = mealCategoryService.getPos(mealCategory2.getCategoryName());
                }
            }

            spnMealCategory.setSelection(pos2 - 1);

            imgCancel.setOnClickListener(v -> edtSearch.setText(""));

            txtQrCode.setOnClickListener(view17 -> txtQrCode.requestFocus());

            // Sets the top bar to its closed-search state before the search icon can be tapped.
            createSlidingView();

            createSlidingView();
            txtQrCode.setOnClickListener(view17 -> txtQrCode.requestFocus());
            edtSearch.setOnClickListener(view18 -> edtSearch.requestFocus());

            imgBtnMealAdd.setOnClickListener(view18 -> requestPermissions(PERMISSION_CAMERA, 201));
            // Removing the picture clears the preview and saves at once, without waiting for
            // update: to every meal in the multi-selection when there is one, otherwise to the
            // meal last opened. A failure on one selected meal is logged and the others are still
            // saved.
            mealDeleteImage.setOnClickListener(view17 -> {
                mealImage.setImageBitmap(null);
                mealImage.setImageDrawable(null);
                if (AppData.delOperations.size() > 0) {
                    for (Meal singleMeal : AppData.delOperations) {
                        singleMeal.imgMeal = null;
                        try {
                            mealService.update(singleMeal);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                } else {
                    try {
                        Meal meal = mealService.getMeal(selectedMealItemId);
                        meal.imgMeal = null;
                        mealService.update(meal);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                layoutImageRemove.setVisibility(View.GONE);
                layoutImageAdd.setVisibility(View.VISIBLE);
            });

            // Maps the chosen category name to its id through the service, and marks the spinner
            // as changed at full opacity so bulk updates include it.
            spnMealCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                    try {
                        log.info("Spinner.setOnClickListener:showDialog->spnMealCategory");
                        childMealCategoryId = mealCategoryService.getId(categoryNameList.get(pos));

                        spnMealCategory.setAlpha(1);
                        spnMealCategory.setActivated(true);
                    } catch (Throwable throwable) {
                        log.error("spnMealCategory error. " + throwable);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });


            spnKitchenName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                    log.info("Spinner.setOnClickListener:showDialog->spnKitchenName");

                    // Spinner positions index uniqueKitchenNameList directly; the kitchen also
                    // counts as changed for bulk updates from here.
                    selectedKitchenName = uniqueKitchenNameList.get(pos);
                    spnKitchenName.setAlpha(1);
                    spnKitchenName.setActivated(true);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            edtSearch.setHint(getStringResources().getString(R.string.Hint_Search_Tablet));

            // The search icon toggles: an open search closes and is reset, a closed one opens,
            // takes focus and shows the keyboard.
            imgSearch.setOnClickListener(view19 -> {
                if (isSearchOpen) {
                    createSlidingView();
                } else {
                    openSearchView();
                    edtSearch.requestFocus();
                    showKeyboard(edtSearch);
                }
            });

            // A plain unit is just recorded and marked as changed; the AddNewUnit and
            // vtd_dialog_edit entries, matched by their localized text, open a create dialog or an
            // edit dialog instead.
            spnUnitType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                    selectedUnitType = unitTypeList3.get(pos);
                    spnUnitType.setAlpha(1);
                    spnUnitType.setActivated(true);

                    log.info("spnUnitType onItemSelected selectedUnitType ->" + selectedUnitType);
                    if (getStringResources().getString(R.string.AddNewUnit).equals(selectedUnitType)) {
                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                        LayoutInflater layoutInflater;
                        View promptView;
                        if (AppData.screenSize < AppData.screenSizeLimit){
                            layoutInflater = getLayoutInflater();
                            promptView = layoutInflater.inflate(R.layout.activity_admin_meal_category_prompt_material, null);
                        }
                        else{
                            layoutInflater = getLayoutInflater();
                            promptView = layoutInflater.inflate(R.layout.activity_admin_meal_category_prompt_material_big, null);
                        }
                        final EditText venvelope = promptView.findViewById(R.id.txtMealCategory);
                        Button okBtn = promptView.findViewById(R.id.confirm_button);
                        Button cancelBtn = promptView.findViewById(R.id.cancel_button);
                        alertDialog.setView(promptView);

                        TextView title = new TextView(context);
                        title.setText(getStringResources().getString(R.string.AddUnit));
                        title.setGravity(Gravity.CENTER);
                        title.setTextSize(18);
                        title.setTextColor(getStringResources().getColor(R.color.login_text_color));
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            title.setTypeface(getStringResources().getFont(R.font.gothambold), Typeface.BOLD);
                        }
                        alertDialog.setCustomTitle(title);
                        okBtn.setText(getStringResources().getString(R.string.ok));
                        cancelBtn.setText(getStringResources().getString(R.string.cancel));
                        // The OK and cancel buttons belong to the inflated view, so they dismiss
                        // the dialog themselves.
                        final AlertDialog dialog = alertDialog.create();

                        okBtn.setOnClickListener(view -> {
                            try {
                                String unitType = venvelope.getText().toString();
                                // Empty names are ignored and the dialog stays open. A new unit
                                // refills the list, which puts AddNewUnit back at the end, and
                                // selects the new name; getPosition gives -1 when the name is not
                                // found.
                                if (!unitType.equals("")) {

                                    UnitType unitType2 = new UnitType(unitType);

                                    unitTypeService.create(unitType2);
                                    fillUnitType();
                                    adpUnitType.notifyDataSetChanged();

                                    spnUnitType.setSelection(adpUnitType.getPosition(unitType));
                                    venvelope.setText("");
                                    dialog.dismiss();
                                }
                            } catch (Throwable e) {
                                log.error("addNewUnit error. " + e);
                            }
                        });

                        cancelBtn.setOnClickListener(view -> {
                            dialog.dismiss();
                            spnUnitType.setAlpha((float) 1);
                        });

                        dialog.show();
                    } else if (getStringResources().getString(R.string.vtd_dialog_edit).equals(selectedUnitType)) {

                        // Builds an edit dialog whose spinner lists the stored unit names; picking
                        // one copies it into the text field for renaming.
                        final AlertDialog.Builder updateAlert = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                        LayoutInflater layoutInflater;
                        View promptView;
                        if (AppData.screenSize < AppData.screenSizeLimit){
                            layoutInflater = getLayoutInflater();
                            promptView = layoutInflater.inflate(R.layout.activity_admin_update_unit_prompt_material, null);
                        }
                        else{
                            layoutInflater = getLayoutInflater();
                            promptView = layoutInflater.inflate(R.layout.activity_admin_update_unit_prompt_material_big, null);
                        }
                        updateAlert.setView(promptView);
                        TextView title = new TextView(context);
                        title.setText(getStringResources().getString(R.string.EditUnit1));
                        title.setGravity(Gravity.CENTER);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            title.setTypeface(getStringResources().getFont(R.font.gothambold), Typeface.BOLD);
                        }
                        title.setTextSize(18);
                        title.setTypeface(null, Typeface.BOLD);
                        updateAlert.setCustomTitle(title);
                        Button updateBtn = (Button) promptView.findViewById(R.id.btnUpdatea);
                        Button delBtn = (Button) promptView.findViewById(R.id.btnDeletea);
                        Button cancelBtn = (Button) promptView.findViewById(R.id.btnCancela);
                        // The dialog lists units read again from the service, not the main list,
                        // so neither special entry appears in it.
                        ArrayList<String> unitlist2 = new ArrayList<>();
                        Spinner updateSpinner = (Spinner) promptView.findViewById(R.id.spn_update_unit);
                        List<UnitType> unitTypes = null;
                        try {
                            unitTypes = unitTypeService.getunitTypeList();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        for (UnitType unitType : unitTypes) {
                            unitlist2.add(unitType.unitName);
                        }
                        final EditText edit_update_unit = (EditText) promptView.findViewById(R.id.edit_update_unit);

                        final ArrayAdapter<String> adp1;
                        if(AppData.screenSize < AppData.screenSizeLimit) {
                            adp1 = new ArrayAdapter<>(requireActivity(), R.layout.spinner_dd_etxt_phone, unitlist2);
                            adp1.setDropDownViewResource(R.layout.spinnner_text_phone);
                            updateSpinner.setAdapter(adp1);
                        } else {
                            adp1 = new ArrayAdapter<>(requireActivity(), R.layout.spinner_dd_etxt, unitlist2);
                            adp1.setDropDownViewResource(R.layout.spinnner_text);
                            updateSpinner.setAdapter(adp1);
                        }

                        updateBtn.setText(getStringResources().getString(R.string.update));
                        delBtn.setText(getStringResources().getString(R.string.delete));
                        cancelBtn.setText(getStringResources().getString(R.string.cancel));
                        final AlertDialog dialog = updateAlert.create();
                        updateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> arg0,
                                                       View arg1, int pos, long arg3) {

                                edit_update_unit.setText(unitlist2.get(pos));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });

                        // Deletes the unit whose name is selected in the dialog, looked up through
                        // the service by that name, then refills the main unit list.
                        delBtn.setOnClickListener(view -> {
                            try {
                                String selectedUnitName = updateSpinner.getSelectedItem().toString();
                                UnitType unitType2 = unitTypeService.getUnitType(selectedUnitName);
                                unitTypeService.delete(unitType2.id);
                                fillUnitType();
                                adpUnitType.notifyDataSetChanged();
                            } catch (Throwable e) {
                                log.error("vtd_update delete error. " + e);
                            }
                            dialog.dismiss();
                        });
                        updateBtn.setOnClickListener(view -> {// edittextten yazdırıp edit butonu ile güncelle
                            // Renames by loading the unit under its old name and saving it with
                            // the text field's value; the main list is refilled, and redrawn after
                            // the dialog closes.
                            String newUnitName = edit_update_unit.getText().toString();
                            try {
                                String selectedUnitName = updateSpinner.getSelectedItem().toString();
                                UnitType unitType2 = unitTypeService.getUnitType(selectedUnitName);
                                unitType2.unitName = newUnitName;

                                unitTypeService.update(unitType2);
                                fillUnitType();

                            } catch (Throwable e) {
                                log.error("vtd_update update error. " + e);
                            }

                            dialog.dismiss();
                            // güncelleme sonrası ince ekranın güncellemesi için
                            adpUnitType.notifyDataSetChanged();
                        });
                        cancelBtn.setOnClickListener(view -> {
                            dialog.dismiss();
                            spnUnitType.setAlpha((float) 1);
                        });
                        dialog.show();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            // Live search over meals as the search text changes; results go to the search
            // observers instead of the pager pages.
            edtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(final CharSequence s, int start, int before,
                                          int count) {
                    int searchGradient = 2;

                    // When either REPOS flavour description equals "kitchen" the threshold drops
                    // to 0, so a single character already searches.
                    if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS.getDescription())) {
                        searchGradient = 0;
                    }

                    // Searching starts only above searchGradient characters. With the default of
                    // 2, "ab" does not search and "abc" does. A barcode match wins, and a name
                    // search runs only when no barcode matches. Below the threshold, only a
                    // deletion (before > count) leaves search mode. For example, shortening "abc" to
                    // "ab" clears the results and refreshes the pages.
                    if (s.length() > searchGradient) {
                        AppData.isSearching = true;

                        try {
                            AppData.searchedMealList.clear();
                            // Barcode matches are tried first; only an empty barcode result falls
                            // back to a name search, and the result goes to the search observers
                            // even when it is empty.
                            List<Meal> mealList = mealService.getMealFromSearch(edtSearch.getText().toString(), "Barcode");

                            if (mealList.size() > 0) {
                                notifySearchMealObservers(mealList);
                            } else {
                                mealList = mealService.getMealFromSearch(edtSearch.getText().toString(), "MealName");
                                notifySearchMealObservers(mealList);
                            }

                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    } else if (before > count) {
                        // Leaving search mode empties the stored results and rebuilds the pages so
                        // they show the full category again.
                        AppData.isSearching = false;

                        AppData.searchedMealList.clear();
                        adp.notifyDataSetChanged();
                    }

                }
            });

            // Fills the form again from the last opened meal and focuses the name field.
            btnCopyMeal.setOnClickListener(view1 ->{
                if(copyMeal != null) {
                    txtMealName.requestFocus();
                    showKeyboard(txtMealName);
                    opencopiedMealDetail(copyMeal);
                }
            });
            // The tag set by the current mode decides the action: delete the checked meals, delete
            // the opened meal, or add a new one.
            btnAddRemoveItems.setOnClickListener(view1 -> {

                if (btnAddRemoveItems.getTag().equals("DeleteCheckedItems")) {
                    try {
                        // With select-all checked the list goes in empty, and operationAllMeals
                        // then loads and deletes the whole current category; otherwise it gets a
                        // copy of the selection, so clearing AppData.delOperations later does not
                        // change what is deleted.
                        List<Meal> mealsToDelete = new ArrayList<>();
                        if (!chkBoxSelectAllItems.isChecked()) {
                            mealsToDelete.addAll(AppData.delOperations);
                        }
                        operationAllMeals(mealsToDelete, Constants.ProgressType.DELALLMEALS.getCode());
                    } catch (Throwable e) {
                        log.error("DeleteCheckedItems error. " + e);
                    }
                } else if (btnAddRemoveItems.getTag().equals("DeleteSelectedItem")) {
                    // Deletes the opened meal, refreshes the drawer count and resets the form; a
                    // failed delete is logged and the form is reset anyway.
                    try {
                        mealService.delete(selectedMealItemId);
                        if (AdminActivity.navDrawerItems != null) {
                            AdminActivity.navDrawerItems.get(2).setCount(String.valueOf(mealService.getTableSize()));
                            AdminActivity.navDrawerAdapter.notifyDataSetChanged();
                        } else {
                            if (ServiceManagerActivity.navDrawerItems!=null) {
                                ServiceManagerActivity.navDrawerItems.get(2).setCount(String.valueOf(mealService.getTableSize()));
                                ServiceManagerActivity.navDrawerAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Throwable e) {
                        log.error("DeleteSelectedItem error. " + e);
                    }
                    unSelect();
                } else if (btnAddRemoveItems.getTag().equals("AddItem")) {

                    // Old errors are cleared, each empty required field gets its own error, and
                    // nothing is saved unless both name and price have text.
                    txtMealName.setError(null);
                    txtMealPrice.setError(null);
                    txtQrCode.setError(null);

                    if (txtMealName.getText().toString().equals("")) {
                        txtMealName.setError(getStringResources().getString(R.string.MealManagement_Error1));
                    }
                    if (txtMealPrice.getText().toString().equals("")) {
                        txtMealPrice.setError(getStringResources().getString(R.string.Hint_Ürün_Fiyat));
                    }
                    if (txtMealName.length() > 0 && txtMealPrice.length() > 0) {
                        try {
                            // Commas become dots, so "12,50" parses as 12.5. Discount, purchase
                            // price and preparation time default to 0 when empty; a value that
                            // still does not parse throws, is logged, and the meal is not added.
                            double price = Double.parseDouble(txtMealPrice.getText().toString().replace(",", "."));
                            double priceMealDiscount = 0.0;
                            if (!txtMealDiscountPrice.getText().toString().equals("")) {
                                priceMealDiscount = Double.parseDouble(txtMealDiscountPrice.getText().toString().replace(",", "."));
                            }
                            double pricePurchaseStock = 0.0;
                            if (!txtMealPurchasePriceStock.getText().toString().equals("")) {
                                pricePurchaseStock = Double.parseDouble(txtMealPurchasePriceStock.getText().toString().replace(",", "."));
                            }
                            int prepareTime = 0;
                            if (!txtMealTime.getText().toString().equals("")) {
                                prepareTime = Integer.parseInt(txtMealTime.getText().toString());
                            }
                            // The unit comes from the spinner, or from the last remembered
                            // selection when the spinner has none.
                            String unitName;
                            if (spnUnitType.getSelectedItem() != null) {
                                unitName = spnUnitType.getSelectedItem().toString();
                            } else {
                                unitName = selectedUnitType;
                            }
                            // Printer code from the two boxes: cash only 1, kitchen only 2, both
                            // 3, neither 0.
                            int printerSelection = 0;
                            if (chkPrinterCash.isChecked() && chkPrinterKitchen.isChecked()) {
                                printerSelection = 3;
                            } else if (!chkPrinterCash.isChecked() && chkPrinterKitchen.isChecked()) {
                                printerSelection = 2;
                            } else if (chkPrinterCash.isChecked() && !chkPrinterKitchen.isChecked()) {
                                printerSelection = 1;
                            }
                            // The preview is stored as PNG bytes; an empty preview saves no image.
                            byte[] imgMeal = null;
                            if (mealImage.getDrawable() != null) {
                                imgMeal = setImageToDB(mealImage.getDrawable());
                            }
                            // New meal with id 0 and the form values; the two numeric slots that
                            // updates fill from the stored meal's stock and critical stock numbers
                            // are 0 here, and the description comes from mealdesc.
                            mealService.insert(new Meal(0, txtMealName.getText().toString(), price,
                                    childMealCategoryId,
                                    null,
                                    chkEnabled.isChecked() ? 1 : 0,
                                    chkPrintable.isChecked() ? 1 : 0,
                                    selectedKitchenName,
                                    0,
                                    txtQrCode.getText().toString(),
                                    pricePurchaseStock,
                                    0,
                                    unitName,
                                    imgMeal, printerSelection, 0, mealdesc, chkEnabledonline.isChecked() ? 1 : 0, priceMealDiscount, prepareTime));

                            if (AdminActivity.navDrawerItems != null) {
                                AdminActivity.navDrawerItems.get(2).setCount(String.valueOf(mealService.getTableSize()));
                                AdminActivity.navDrawerAdapter.notifyDataSetChanged();
                            } else {
                                if (ServiceManagerActivity.navDrawerItems!=null) {
                                    ServiceManagerActivity.navDrawerItems.get(2).setCount(String.valueOf(mealService.getTableSize()));
                                    ServiceManagerActivity.navDrawerAdapter.notifyDataSetChanged();
                                }
                            }
                            unSelect();
                        } catch (Throwable e) {
                            log.error("AddItem error. " + e);
                        }
                    }
                    // After an add attempt, successful or not, the category spinner is pointed
                    // back at the current tab.
                    try {
                        int pos = mealCategoryService.getPos(mTabs.get(pagerPosition).getTitle().toString());
                        spnMealCategory.setSelection(pos - 1);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            // Opens the property dialog only when a property name is typed; the button tag says
            // whether it adds or edits.
            addProp.setOnClickListener(view1 -> {
                if (!edt_add_prop.getText().toString().equals("")) {
                    showpropertytypedialog(addProp.getTag().toString(), priceable, edt_add_prop, edt_add_price);
                }
            });
            chx_priceable.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                priceable = isChecked ? 1 : 0;
                ll_prop_price.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            });
            checkAll = false;
            // Checking select-all enters multi-select for the whole category; unchecking with
            // meals still selected switches to the explicit selection. Both grey out the bulk
            // controls, and the pages are rebuilt either way.
            chkBoxSelectAllItems.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                checkAll = isChecked;
                if (isChecked) {
                    displayMealListAfterMultiDeletion(true);
                    initAtributes();
                } else if (AppData.delOperations.size() > 0) {
                    displayMealListAfterMultiDeletion(false);
                    initAtributes();
                }
                adp.notifyDataSetChanged();
            });
            // The tag set by the current mode decides the action: update the opened meal, update
            // the whole category, or update the checked meals.
            btnMultiFunction.setOnClickListener(v -> {
                log.info("AdminMealFragment -> btnMultiFunction.setOnClickListener -> tag: " + btnMultiFunction.getTag());
                // Single update: the same validation as add, then two duplicate checks before
                // saving.
                if (btnMultiFunction.getTag().equals("UpdateItem")) {

                    txtMealName.setError(null);
                    txtMealPrice.setError(null);

                    if (txtMealName.getText().toString().equals("")) {
                        txtMealName.setError(getStringResources().getString(R.string.MealManagement_Error1));
                    }
                    if (txtMealPrice.getText().toString().equals("")) {
                        txtMealPrice.setError(getStringResources().getString(R.string.Hint_Ürün_Fiyat));
                    }
                    Meal meal;
                    if (txtMealName.length() > 0 && txtMealPrice.length() > 0) {
                        // A failing lookup is logged and leaves both flags false, and the update
                        // below still runs.
                        boolean isFail1 = false, isFail2 = false;
                        try {
                            meal = mealService.getMeal(mealIdUpdate);

                            // A name clash is a case-insensitive equal name on a different meal; a
                            // barcode clash is the same for barcodes, except that a meal with an
                            // empty barcode never counts, so several meals may keep an empty code.
                            for (Meal other : mealService.getMealFromSearch(txtMealName.getText().toString(), "MealName")) {
                                if (txtMealName.getText().toString().equalsIgnoreCase(other.getMealName()) && other.getId() != mealIdUpdate) {
                                    //exists
                                    GuiUtil.showAlert(getActivity(), getString(R.string.MealManagement_Alert1), false);
                                    isFail1 = true;
                                    break;
                                }
                            }

                            for (Meal other : mealService.getMealFromSearch(txtQrCode.getText().toString(), "Barcode")) {
                                if (txtQrCode.getText().toString().equalsIgnoreCase(other.getMealQr()) && other.getId() != mealIdUpdate && !other.getMealQr().equals("")) {
                                    GuiUtil.showAlert(getActivity(), getString(R.string.MealManagement_Alert2), false);
                                    isFail2 = true;
                                    break;
                                }
                            }

                        } catch (Throwable e) {
                            log.error("AdminMealFragment -> btnMultiFunction.setOnClickListener -> error -> " + e);
                        }

                        if (!isFail1 && !isFail2) {
                            try {
                                double price = Double.parseDouble(txtMealPrice.getText().toString().replace(",", "."));
                                double priceMealDiscount;
                                int prepareTime;
                                int printerSelection = 0;

                                // Empty optional fields become 0, as in add.
                                if (!txtMealDiscountPrice.getText().toString().replace(",", ".").equals("")) {
                                    priceMealDiscount = Double.parseDouble(txtMealDiscountPrice.getText().toString().replace(",", "."));
                                } else {
                                    priceMealDiscount = 0.0;
                                }
                                double pricePurchaseStock;
                                if (!txtMealPurchasePriceStock.getText().toString().replace(",", ".").equals("")) {
                                    pricePurchaseStock = Double.parseDouble(txtMealPurchasePriceStock.getText().toString().replace(",", "."));
                                } else {
                                    pricePurchaseStock = 0.0;
                                }
                                if (!txtMealTime.getText().toString().equals("")) {
                                    prepareTime = Integer.parseInt(txtMealTime.getText().toString());
                                } else {
                                    prepareTime = 0;
                                }
                                String mealName = txtMealName.getText().toString();
                                String qrCode = txtQrCode.getText().toString();
                                String unitName = "";

                                if (spnUnitType.getSelectedItem() != null) {
                                    unitName = spnUnitType.getSelectedItem().toString();
                                } else {
                                    unitName = selectedUnitType;
                                }

                                log.info("selectedUnitType onUpdate (s1)-> " + selectedUnitType);

                                byte[] imgMeal = null;
                                // The stored meal supplies the stock number and critical stock
                                // number, which the form does not edit, so the rebuilt meal keeps
                                // them.
                                Meal meal2 = mealService.getMeal(mealIdUpdate);

                                if (chkPrinterCash.isChecked() && chkPrinterKitchen.isChecked()) {
                                    printerSelection = 3;
                                } else if (!chkPrinterCash.isChecked() && chkPrinterKitchen.isChecked()) {
                                    printerSelection = 2;
                                } else if (chkPrinterCash.isChecked() && !chkPrinterKitchen.isChecked()) {
                                    printerSelection = 1;
                                }

                                // The image comes from the preview: a bitmap there is saved as PNG
                                // bytes, and an empty preview saves null, so a removed picture
                                // stays removed. The cast expects the preview drawable to be a
                                // BitmapDrawable.
                                if (mealImage.getDrawable() != null) {
                                    Bitmap bitmap = ((BitmapDrawable) mealImage.getDrawable()).getBitmap();
                                    if (bitmap != null) {

                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                        imgMeal = baos.toByteArray();

                                        mealService.update(new Meal(mealIdUpdate, mealName, price,
                                                childMealCategoryId,
                                                null,
                                                chkEnabled.isChecked() ? 1 : 0,
                                                chkPrintable.isChecked() ? 1 : 0,
                                                selectedKitchenName,
                                                meal2.getStockNumber(),
                                                qrCode,
                                                pricePurchaseStock,
                                                meal2.getCriticalStockNumber(),
                                                unitName,
                                                imgMeal, printerSelection, 0, mealdesc, chkEnabledonline.isChecked() ? 1 : 0, priceMealDiscount, prepareTime));
                                    } else {
                                        mealService.update(new Meal(mealIdUpdate, mealName, price,
                                                childMealCategoryId,
                                                null,
                                                chkEnabled.isChecked() ? 1 : 0,
                                                chkPrintable.isChecked() ? 1 : 0,
                                                selectedKitchenName,
                                                meal2.getStockNumber(),
                                                qrCode,
                                                pricePurchaseStock,
                                                meal2.getCriticalStockNumber(),
                                                unitName,
                                                null, printerSelection, 0, mealdesc, chkEnabledonline.isChecked() ? 1 : 0, priceMealDiscount, prepareTime));
                                    }
                                } else {
                                    mealService.update(new Meal(mealIdUpdate, mealName, price,
                                            childMealCategoryId,
                                            null,
                                            chkEnabled.isChecked() ? 1 : 0,
                                            chkPrintable.isChecked() ? 1 : 0,
                                            selectedKitchenName,
                                            meal2.getStockNumber(),
                                            qrCode,
                                            pricePurchaseStock,
                                            meal2.getCriticalStockNumber(),
                                            unitName,
                                            null, printerSelection, 0, mealdesc, chkEnabledonline.isChecked() ? 1 : 0, priceMealDiscount, prepareTime));
                                }

                                // The edit-units entry was appended when the meal was opened; it
                                // is taken out again after saving, stopping at the first match.
                                for (String unitTypeName : unitTypeList3) {
                                    if (unitTypeName.equals(getStringResources().getString(R.string.vtd_dialog_edit))) {
                                        unitTypeList3.remove(unitTypeName);
                                        break;
                                    }
                                }

                                if (AdminActivity.navDrawerItems != null) {
                                    AdminActivity.navDrawerItems.get(2).setCount(String.valueOf(mealService.getTableSize()));
                                    AdminActivity.navDrawerAdapter.notifyDataSetChanged();
                                } else {
                                    if (ServiceManagerActivity.navDrawerItems!=null) {
                                        ServiceManagerActivity.navDrawerItems.get(2).setCount(String.valueOf(mealService.getTableSize()));
                                        ServiceManagerActivity.navDrawerAdapter.notifyDataSetChanged();
                                    }
                                }
                                // Clearing the search text leaves search mode through the watcher
                                // when text was there, and the header returns to add wording for
                                // the current category.
                                edtSearch.setText("");
                                if(selectedMealCategoryName==null)
                                    info.setText(getString(R.string.add_XXX).replace("XXX", mTabs.get(0).getTitle()));
                                else
                                    info.setText(getString(R.string.add_XXX).replace("XXX", selectedMealCategoryName));
                            } catch (Throwable e) {
                                log.error("btnAddRemoveItems error. " + e);
                            }
                        }
                    }

                    // Whatever happened above, the spinner returns to the current tab and the form
                    // is reset.
                    try {
                        int pos = mealCategoryService.getPos(mTabs.get(pagerPosition).getTitle().toString());
                        spnMealCategory.setSelection(pos - 1);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    unSelect();
                } else if (btnMultiFunction.getTag().equals("UpdateAllItem")) {
                    // The whole-category update needs no list; operationAllMeals loads the
                    // category in its worker thread.
                    try {
                        operationAllMeals(null, Constants.ProgressType.UPDATEALLMEALS.getCode());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (btnMultiFunction.getTag().equals("UpdateSelectedItem")) {
                    // Applies to each checked meal only the controls that are activated, meaning
                    // the user touched them after initAtributes greyed everything out. Values are
                    // parsed as typed, so a text Double.parseDouble rejects throws, and the catch
                    // ends the loop with the earlier meals already saved.
                    try {
                        for (Meal meal : AppData.delOperations) {
                            if (!txtMealPrice.getText().toString().equals("") && txtMealPrice.isActivated()) {
                                meal.setPrice(Double.parseDouble(txtMealPrice.getText().toString()));
                            }
                            if (!txtMealPurchasePriceStock.getText().toString().equals("") && txtMealPurchasePriceStock.isActivated()) {
                                meal.setPurchasePrice(Double.parseDouble(txtMealPurchasePriceStock.getText().toString()));
                            }
                            if (!txtMealDiscountPrice.getText().toString().equals("") && txtMealDiscountPrice.isActivated()) {
                                meal.setDiscountPrice(Double.parseDouble(txtMealDiscountPrice.getText().toString()));
                            }
                            if (!txtMealTime.getText().toString().equals("") && txtMealTime.isActivated()) {
                                meal.setPrepareTime(Integer.parseInt(txtMealTime.getText().toString()));
                            }
                            selectedKitchenName = spnKitchenName.getSelectedItem().toString();

                            if (chkEnabled.isActivated()) {
                                int enable;
                                if (chkEnabled.isChecked()) {
                                    enable = 1;
                                } else {
                                    enable = 0;
                                }
                                meal.setEnabled(enable);
                            }
                            if (chkEnabledonline.isActivated()) {
                                int enableonline;
                                if (chkEnabledonline.isChecked()) {
                                    enableonline = 1;
                                } else {
                                    enableonline = 0;
                                }
                                meal.setOnline_enabled(enableonline);
                            }
                            if (chkPrintable.isActivated()) {
                                int printable;
                                if (chkPrintable.isChecked()) {
                                    printable = 1;
                                } else {
                                    printable = 0;
                                }
                                meal.setPrintable(printable);
                            }
                            if (spnUnitType.isActivated()) {
                                String unitName = "";
                                if (spnUnitType.getSelectedItem() != null) {
                                    unitName = spnUnitType.getSelectedItem().toString();
                                } else {
                                    unitName = selectedUnitType;
                                }
                                log.info("selectedUnitType onUpdate (s1)-> " + selectedUnitType);
                                meal.setUnitTypeName(unitName);
                            }
                            if (spnKitchenName.isActivated()) {
                                selectedKitchenName = spnKitchenName.getSelectedItem().toString();
                                meal.setKitchenName(selectedKitchenName);
                            }
                            if (spnMealCategory.isActivated()) {

                                meal.setCategoryId(childMealCategoryId);
                                selectedMealCategoryName = spnMealCategory.getSelectedItem().toString();
                                meal.setCategoryName(selectedMealCategoryName);
                            }
                            // The printer code is applied only when both boxes are activated;
                            // clicking either box activates both, so one click is enough.
                            if (chkPrinterCash.isActivated() && chkPrinterKitchen.isActivated()){
                                int printerSelection = 0;
                                if (chkPrinterCash.isChecked() && chkPrinterKitchen.isChecked()) {
                                    printerSelection = 3;
                                } else if (!chkPrinterCash.isChecked() && chkPrinterKitchen.isChecked()) {
                                    printerSelection = 2;
                                } else if (chkPrinterCash.isChecked() && !chkPrinterKitchen.isChecked()) {
                                    printerSelection = 1;
                                }
                                meal.setPrinterSelection(printerSelection);
                            }
                            mealService.update(meal);
                        }
                        // Afterwards the edit-units entry is removed, the drawer count and header
                        // are refreshed, and the selection is cleared.
                        Toast.makeText(getContext(), getString(R.string.MealManagement_Toast4), Toast.LENGTH_SHORT).show();

                        for (String unitTypeName : unitTypeList3) {
                            if (unitTypeName.equals(getStringResources().getString(R.string.vtd_dialog_edit))) {
                                unitTypeList3.remove(unitTypeName);
                                break;
                            }
                        }
                        if (AdminActivity.navDrawerItems != null) {
                            AdminActivity.navDrawerItems.get(2).setCount(String.valueOf(mealService.getTableSize()));
                            AdminActivity.navDrawerAdapter.notifyDataSetChanged();
                        } else {
                            if (ServiceManagerActivity.navDrawerItems!=null) {
                                ServiceManagerActivity.navDrawerItems.get(2).setCount(String.valueOf(mealService.getTableSize()));
                                ServiceManagerActivity.navDrawerAdapter.notifyDataSetChanged();
                            }
                        }

                        if(selectedMealCategoryName==null)
                            info.setText(getString(R.string.add_XXX).replace("XXX", mTabs.get(0).getTitle()));
                        else
                            info.setText(getString(R.string.add_XXX).replace("XXX", selectedMealCategoryName));
                        chkBoxSelectAllItems.setChecked(false);
                        configureTvBasedOnSelectedValue(imgSelection, txtSelectedDeleteMeal, 0);
                        chkBoxSelectAllItems.setChecked(false);
                        unSelect();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            });

            // Returns the property editor to add mode: hides its cancel row, restores the add
            // label and tag, and sets the name to empty and the price text to "0.00".
            btnCancelProp.setOnClickListener(view1 -> {

                llCancelProp.setVisibility(View.GONE);
                btnCancelProp.setVisibility(View.GONE);
                addProp.setText(getStringResources().getString(R.string.add));
                addProp.setTag("AddProp");
                edt_add_prop.setText("");
                edt_add_price.setText("0.00");
            });

            // for text edits on right column
            btnCancel.setOnClickListener(view1 -> cancelScreen());

            // Creates a category named in a prompt and appends its tab; its position is the
            // current number of categories, so with 4 categories it gets position 4 and sorts
            // last. Empty names are ignored and the dialog stays open.
            btnAddMealCategory.setOnClickListener(view1 -> {
                try {
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                    View promptView;
                    if (AppData.screenSize < AppData.screenSizeLimit){
                        promptView = getLayoutInflater().inflate(R.layout.activity_admin_meal_category_prompt_material, null);
                    }
                    else{
                        promptView = getLayoutInflater().inflate(R.layout.activity_admin_meal_category_prompt_material_big, null);
                    }

                    final EditText venvelope = promptView.findViewById(R.id.txtMealCategory);
                    Button ok = promptView.findViewById(R.id.confirm_button);
                    Button cancel = promptView.findViewById(R.id.cancel_button);
                    alertDialog.setView(promptView);
                    ok.setText(getStringResources().getString(R.string.ok));
                    cancel.setText(getStringResources().getString(R.string.cancel));
                    final AlertDialog dialog = alertDialog.create();

                    ok.setOnClickListener(view -> {
                        try {
                            String mealCategoryName = venvelope.getText().toString();
                            if (!mealCategoryName.equals("")) {
                                MealCategory newMealCategory = new MealCategory();
                                newMealCategory.setCategoryName(mealCategoryName);
                                newMealCategory.setCategoryPosition(mealCategoryService.getMealCategoryList().size());
                                mealCategoryService.create(newMealCategory);

                                // The new tab is appended to mTabs directly, then the spinner list
                                // is refilled and every page rebuilt.
                                mTabs.add(new AdminSlidingTabColorsFragment.SamplePagerItem(
                                        mealCategoryName, Color.rgb(0, 95, 158), Color.WHITE));
                                fillCategories();
                                adpMealCategory.notifyDataSetChanged();
                                adp.notifyDataSetChanged();

                                venvelope.setText("");
                                dialog.dismiss();
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
                    cancel.setOnClickListener(view -> dialog.dismiss());

                    dialog.show();
                } catch (Throwable e) {
                    log.error("showAddCategoryDialog error. " + e);
                }
            });

            // Both focus and a tap open the keyboard for the search field.
            edtSearch.setOnFocusChangeListener((view1, hasFocus) -> {
                if (hasFocus) {
                    showKeyboard(edtSearch);
                }
            });
            edtSearch.setOnClickListener(v -> showKeyboard(edtSearch));

            // Renames the current category, or the first one when none is selected yet. The
            // category is looked up by that name when OK is pressed, and empty input changes
            // nothing.
            updateMealCategory.setOnClickListener(v -> {
                try {
                    final String name;
                    if (selectedMealCategoryName == null) {
                        List<MealCategory> mealCategoryList = mealCategoryService.getMealCategoryList();
                        name = mealCategoryList.get(0).categoryName;
                    } else {
                        name = selectedMealCategoryName;
                    }
                    final EditText edtCategoryName = new EditText(context);
                    edtCategoryName.setText(name);
                    new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                            .setView(edtCategoryName)
                            .setPositiveButton(getStringResources().getString(R.string.ok), (dialogInterface, which) -> {
                                try {
                                    String s = edtCategoryName.getText().toString();
                                    if (!s.equals("")) {
                                        MealCategory editedCategory = mealCategoryService.getMealCategory(name);
                                        editedCategory.categoryName = s;
                                        mealCategoryService.update(editedCategory);
                                        // Tabs are rebuilt in the order getMealCategoryList
                                        // returns, then the spinner list, the form and all pages
                                        // are refreshed and the labels take the new name.
                                        mTabs.clear();

                                        List<MealCategory> mealCategories2 = mealCategoryService.getMealCategoryList();

                                        for (int i = 0; i < mealCategories2.size(); i++) {
                                            mTabs.add(new AdminSlidingTabColorsFragment.SamplePagerItem(
                                                    mealCategories2.get(i).categoryName, Color.rgb(0, 95, 158), Color.WHITE));
                                        }
                                        selectedMealCategoryName = s;
                                        fillCategories();
                                        adpMealCategory.notifyDataSetChanged();
                                        cancelScreen();
                                        adp.notifyDataSetChanged();

                                        updateMealCategory.setText(getString(R.string.ToUpdateCategory).replace("XXX", s));
                                        delMealCategory.setText(getString(R.string.ToDelCategory).replace("XXX", s));
                                        tvGoodName.setText(s + " " + getString(R.string.ToName));
                                    }
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            })
                            .setNegativeButton(getStringResources().getString(R.string.cancel), null)
                            .show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            });
            // Deletion asks for confirmation first; see showDelCategoryDialog.
            delMealCategory.setOnClickListener(v -> showDelCategoryDialog());

            // For bulk edits a touched control is marked as changed: full opacity and activated,
            // which is what the bulk update loops check.
            chkEnabled.setOnClickListener(view12 -> {
                chkEnabled.setAlpha(1.0F);
                chkEnabled.setActivated(true);
            });

            chkEnabledonline.setOnClickListener(view12 -> {
                chkEnabledonline.setAlpha(1.0F);
                chkEnabledonline.setActivated(true);
            });

            chkPrintable.setOnClickListener(view12 -> {
                chkPrintable.setAlpha(1.0F);
                chkPrintable.setActivated(true);
            });

            // Both printer boxes are activated together because the selected-meal update applies
            // the printer code only when both are activated.
            chkPrinterCash.setOnClickListener(view12 -> {
                chkPrinterCash.setAlpha(1.0F);
                chkPrinterCash.setActivated(true);
                chkPrinterKitchen.setAlpha(1.0F);
                chkPrinterKitchen.setActivated(true);
            });

            chkPrinterKitchen.setOnClickListener(view12 -> {
                chkPrinterCash.setAlpha(1.0F);
                chkPrinterCash.setActivated(true);
                chkPrinterKitchen.setAlpha(1.0F);
                chkPrinterKitchen.setActivated(true);
            });

            txtMealPrice.setOnClickListener(view12 -> {
                txtMealPrice.setAlpha(1.0F);
                txtMealPrice.setActivated(true);
            });

            txtMealDiscountPrice.setOnClickListener(view12 -> {
                txtMealDiscountPrice.setAlpha(1.0F);
                txtMealDiscountPrice.setActivated(true);
            });

            txtMealTime.setOnClickListener(view12 -> {
                txtMealTime.setAlpha(1.0F);
                txtMealTime.setActivated(true);
            });

            txtMealPurchasePriceStock.setOnClickListener(view12 -> {
                txtMealPurchasePriceStock.setAlpha(1.0F);
                txtMealPurchasePriceStock.setActivated(true);
            });
            // The barcode rows forward taps to the print button and to scanning.
            btnPrintBarcode.setOnClickListener(view12 -> printBarcode());
            btnScanBarcode.setOnClickListener(view12 -> scanBarcode());

            llPrintBarcode.setOnClickListener(view12 -> btnPrintBarcode.performClick());

            llScanBarcode.setOnClickListener(view12 -> scanBarcode());

        } catch (Throwable e) {
            log.error("onCreateView2 error. " + e);
        }
        return rootView;
    }

    /**
     * Focuses the field, then asks for the soft keyboard 200 ms later through a post on the field.
     */
    public void showKeyboard(final EditText ettext) {
        if (!isAdded()) return; //Return if fragment is not added to Activity
        // show the keyboard so the user can immediately begin typing.

        ettext.requestFocus();
        ettext.postDelayed(() -> {
            InputMethodManager keyboard = (InputMethodManager)
                    ettext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (keyboard != null) {
                keyboard.showSoftInput(ettext, 0);
            }
        }, 200);
    }

    /**
     * Runs after onCreateView: services are injected again, the pager gets a new adapter over
     * mTabs, and the tab strip is bound to it. Any failure is logged and the rest of this setup is
     * skipped.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        try {
            inject();

            txtMealName = view.findViewById(R.id.txtMealName2);
            mViewPager = view.findViewById(R.id.a);
            // The child fragment manager ties the page fragments to this fragment's lifecycle.
            adp = new YemekSecFragmentPagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(adp);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }
                @Override
                public void onPageScrollStateChanged(int state) {
                    // When a swipe settles the form is reset, so no edit carries over between
                    // categories.
                    if (state == ViewPager.SCROLL_STATE_IDLE)
                        cancelScreen();
                }
                @Override
                    public void onPageSelected(int position) {

                        // Page selection makes that tab the current category: labels, header, and
                        // the category spinner, which here takes the page position directly rather
                        // than getPos minus one.
                        pagerPosition = position;
                        chkBoxSelectAllItems.setChecked(false);
                        configureTvBasedOnSelectedValue(imgSelection, txtSelectedDeleteMeal, (int) AppData.delOperations.size());
                        AppData.searchedMealList.clear();
                        edtSearch.setText("");
                        btnAddRemoveItems.setBackground(getStringResources().getDrawable(R.drawable.blue_rectangle, requireActivity().getTheme()));
                        btnCancel.setBackground(getStringResources().getDrawable(R.drawable.gray_rectangle, requireActivity().getTheme()));
                        selectedMealCategoryName = mTabs.get(position).mTitle.toString();
                        info.setText(getString(R.string.add_XXX).replace("XXX", selectedMealCategoryName));
                        delMealCategory.setText(getString(R.string.ToDelCategory).replace("XXX", selectedMealCategoryName));
                        updateMealCategory.setText(getString(R.string.ToUpdateCategory).replace("XXX", selectedMealCategoryName));
                        tvGoodName.setText(selectedMealCategoryName + " " + getString(R.string.ToName));
                        spnMealCategory.setSelection(position);

                        txtMealPrice.setText("");
                    }
            });

            // The tab strip reads each tab's colours from mTabs by position.
            SlidingTabLayout sliding_tab = view.findViewById(R.id.sliding_tabs);
            sliding_tab.setViewPager(mViewPager);
            sliding_tab.setBackgroundColor(Color.WHITE);

            sliding_tab.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

                @Override
                public int getIndicatorColor(int position) {

                    return mTabs.get(position).mIndicatorColor;

                }

                @Override
                public int getDividerColor(int position) {

                    return mTabs.get(position).mDividerColor;

                }

            });
        } catch (Throwable e) {
            log.error("onViewCreated error. " + e);
        }
    }

    /**
     * Handles results by request code: 610 camera photo, the crop result read through
     * UCrop.getOutput, 609 gallery pick, and 1208 barcode scan. Camera and gallery both lead into
     * the crop screen, and the crop result into a preview dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the photo written to currentPhotoPath is cropped into a fresh file.
        if (requestCode == 610 && resultCode == Activity.RESULT_OK) {
            // currentPhotoPath must be read here, before getImageFile below replaces it with the
            // crop output path.
            @SuppressLint("SdCardPath") Uri resultUri = Uri.fromFile(new File(currentPhotoPath));
            Uri destinationUri = Uri.fromFile(getImageFile());
            mSourceUri = resultUri;
            mDestinationUri = destinationUri;
            openCropActivity(resultUri, destinationUri);
        } else if (requestCode == 69 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Shows the cropped image centred on a white background with the current name and
                // price as a preview; yes saves it, try again reopens the camera, no discards it.
                Uri resultUri = UCrop.getOutput(data);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
                LayoutInflater inflater;
                View dialogView;
                if (AppData.screenSize < AppData.screenSizeLimit){
                    inflater = getLayoutInflater();
                    dialogView = inflater.inflate(R.layout.dialog_image_preview, null);
                }
                else{
                    inflater = getLayoutInflater();
                    dialogView = inflater.inflate(R.layout.dialog_image_preview_tablet, null);
                }
                dialogBuilder.setView(dialogView);

                final Button btnYes = (Button) dialogView.findViewById(R.id.btnYes);
                final Button btnNo = (Button) dialogView.findViewById(R.id.btnNo);
                final Button btnTryAgain = (Button) dialogView.findViewById(R.id.btnTryAgain);
                final LinearLayout imgMealPreview = (LinearLayout) dialogView.findViewById(R.id.imgMealPreview);
                final TextView tvPricePreview = (TextView) dialogView.findViewById(R.id.tvPricePreview);
                final TextView tvMealNamePreview = (TextView) dialogView.findViewById(R.id.tvMealNamePreview);

                final AlertDialog dialog = dialogBuilder.create();

                try {
                    // getFile returns null for URIs it cannot resolve to a local path; opening the
                    // stream then throws, the error is logged and the preview shows no image.
                    File sourceFile = getFile(context, resultUri);
                    InputStream inputStream =new FileInputStream(sourceFile);
                    Bitmap selectedImageBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    Drawable selectImage = getStringResources().getDrawable(R.drawable.whitebackground, Dagger2Application.get().getTheme());
                    // The white drawable goes through PNG bytes to obtain a Bitmap of it for the
                    // overlay.
                    Bitmap backgroundBitmap = BitmapFactory.decodeByteArray(setImageToDB(selectImage), 0, setImageToDB(selectImage).length);
                    imgMealPreview.setBackground(new BitmapDrawable(getStringResources(),bitmapOverlayToCenter(backgroundBitmap, selectedImageBitmap)));
                    tvMealNamePreview.setText(txtMealName.getText());
                    // Price text is the typed value followed by AppData.symbollocale.
                    String priceText = txtMealPrice.getText().toString() + " " + AppData.symbollocale;
                    tvPricePreview.setText(priceText);

                } catch (Exception e) {
                    log.error("AdminMealFragment -> showImagePreviewDialog error -> " + e);
                }

                // Accepting shows the image and saves it at once, without waiting for update: to
                // every checked meal when there is a multi-selection, otherwise to the meal last
                // opened.
                btnYes.setOnClickListener(view -> {
                    try {
                        mealImage.setImageBitmap(null);
                        mealImage.setImageDrawable(null);
                        mealImage.setImageURI(resultUri);

                        if (AppData.delOperations.size() > 0) {
                            for (Meal singleMeal : AppData.delOperations) {
                                singleMeal.imgMeal = setImageToDB(mealImage.getDrawable());
                                try {
                                    mealService.update(singleMeal);
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                Meal meal = mealService.getMeal(selectedMealItemId);
                                meal.imgMeal = setImageToDB(mealImage.getDrawable());
                                mealService.update(meal);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                        layoutImageRemove.setVisibility(View.VISIBLE);
                        layoutImageAdd.setVisibility(View.GONE);

                        dialog.dismiss();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                });

                btnTryAgain.setOnClickListener(view -> {
                    dialog.dismiss();
                    openCamera();
                });

                btnNo.setOnClickListener(view -> dialog.dismiss());

                dialog.show();
            }
        } else if (requestCode == 609 && resultCode == Activity.RESULT_OK && data != null) {
            // The picked image URI goes straight to cropping, with a new file as destination.
            try {
                Uri resultUri = data.getData();

                Uri destinationUri = Uri.fromFile(getImageFile());
                mSourceUri = resultUri;
                mDestinationUri = destinationUri;
                openCropActivity(resultUri, destinationUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1208 && data != null) {
            // The scanned value is shown in a toast and fills the barcode field, which also
            // switches to the print button.
            final Barcode barcode = data.getParcelableExtra("key_captured_barcode");
            Toast.makeText(getContext(), barcode.rawValue, Toast.LENGTH_SHORT).show();
            txtQrCode.setText(barcode.rawValue);
            setprintbarcode();
        }
    }
    /**
     * Creates the target file first, which sets currentPhotoPath, and passes its URI as the
     * capture output. From Android N on a FileProvider URI with authority
     * "com.reposkitchen.provider" is used; older versions take a file URI.
     */
    public final void openCamera() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File image = getImageFile();
            Uri photoUri = null;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(context, "com.reposkitchen" + ".provider", image);
            } else {
                photoUri = Uri.fromFile(image);
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

            // Started through the activity rather than the fragment, so the result reaches the
            // activity's onActivityResult with the bare code 610 and comes here only if that
            // activity passes it on. A missing camera app is logged.
            requireActivity().startActivityForResult(takePictureIntent, 610);
        } catch (ActivityNotFoundException e) {
            log.info(e.getMessage());
        }
    }

    public final void openImagesDocument() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Same delivery path as the camera, with code 609.
        requireActivity().startActivityForResult(Intent.createChooser(intent, "Select Picture"), 609);
    }

    /**
     * Crops to at most 150 by 150 pixels, saved as PNG at quality 100, with
     * R.color.login_text_color on the crop frame, toolbar and status bar and white toolbar
     * widgets. The library is started from the activity, so its result follows the same path as
     * the camera's.
     */
    public final void openCropActivity(Uri sourceUri, Uri destinationUri) {

        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(100);
        options.setCropFrameColor(getStringResources().getColor(R.color.login_text_color));
        options.setToolbarColor(getStringResources().getColor(R.color.login_text_color));
        options.setStatusBarColor(getStringResources().getColor(R.color.login_text_color));
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setToolbarWidgetColor(getStringResources().getColor(R.color.White));


        UCrop.of(sourceUri, destinationUri)
                .withMaxResultSize(150, 150)
                .withOptions(options)
                .start(requireActivity());
    }

    public final File getImageFile() {
        // Create an image file name
        String imageFileName = "JPEG_" + System.currentTimeMillis() + "_";
        // File name is "JPEG_" plus the current millisecond count plus "_.jpg", e.g.
        // JPEG_12345_.jpg for 12345, inside Constants.DIRECTORY_IMAGE_FILES.
        File storageDir = new File(Constants.DIRECTORY_IMAGE_FILES);
        File imageFile = new File(storageDir, imageFileName + ".jpg");
        try {
            // Missing directories are created; a failure to create the file is logged and the path
            // is still returned.
            storageDir.mkdirs();
            imageFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Side effect the camera result depends on: the last created file becomes
        // currentPhotoPath.
        currentPhotoPath = imageFile.getPath();

        return imageFile;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The permission state is checked again rather than read from grantResults; when granted,
        // a dialog offers camera, gallery or cancel, and when denied nothing happens.
        if (requestCode == 201) {
            boolean cameraPermission = hasPermissionCamera(getActivity());

            if (cameraPermission) {
                AlertDialog.Builder addImageDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                LayoutInflater inflater;
                View addImageDialogView;
                if (AppData.screenSize < AppData.screenSizeLimit){
                    inflater = getLayoutInflater();
                    addImageDialogView = inflater.inflate(R.layout.dialog_addimage, null);
                }
                else{
                    inflater = getLayoutInflater();
                    addImageDialogView = inflater.inflate(R.layout.dialog_addimage_big, null);
                }
                addImageDialog.setView(addImageDialogView);

                final Button btnTakePic = (Button) addImageDialogView.findViewById(R.id.btntakepic);
                final Button btnPickGallery = (Button) addImageDialogView.findViewById(R.id.btnpickgallery);
                final Button btnCancelImage = (Button) addImageDialogView.findViewById(R.id.btncancel);
                final AlertDialog dialog = addImageDialog.create();


                btnTakePic.setOnClickListener(view -> {

                    dialog.dismiss();
                    openCamera();
                });
                btnCancelImage.setOnClickListener(view -> dialog.dismiss());


                btnPickGallery.setOnClickListener(v -> {
                    dialog.dismiss();
                    openImagesDocument();
                });

                dialog.show();
            }
        }

    }

    /**
     * True only when every permission in PERMISSION_CAMERA is granted.
     */
    public boolean hasPermissionCamera(Context context) {
        for (String permission : PERMISSION_CAMERA) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Opens one meal for editing: fills every field from it, sets add_property_meal_id,
     * selectedMealItemId and mealIdUpdate to its id, shows its properties and switches the buttons
     * to delete, update and copy. The meal is also remembered for copying.
     */
    @Override
    public void onDataChanged(final Meal meal) {
        copyMeal = meal;
        if (AppData.screenSize < AppData.screenSizeLimit) {
            DeleteButtonView();
            llInfo.setBackground(getStringResources().getDrawable(
                    R.drawable.white_rectangle, Dagger2Application.get().getTheme()));
                info.setTextColor(getStringResources().getColor(R.color.login_text_color));

        }
        btnadddesc.setVisibility(View.VISIBLE);
        // An empty description keeps mealdesc as it was; unSelect normally cleared it already.
        if (meal.description!=null && !meal.description.equals("")){
            mealdesc = meal.description;
            btnadddesc.setText(getStringResources().getString(R.string.editdesc));
        }
        btnCancelProp.performClick();
        boolean hasQRCode;
        // A meal with a barcode shows the print button and remembers the code for printing;
        // otherwise the scan button shows.
        if (meal.mealQr!=null && !meal.mealQr.equals("")){
            hasQRCode=true;
            setprintbarcode();
            printableBarcodeContent = meal.mealQr;
        }
        else{
            hasQRCode=false;
        }
        if (!hasQRCode){
            setbarcodescan();
        }

        selectedMealItemId = (int) meal.id;
        try {
            List<String> propertyNameList = new ArrayList<>();

            add_property_meal_id = (int) meal.id;
            // Property names feed propNameList further down; the list view itself is filled by
            // propertyInfoSummary.
            List<Property> propList = propertyService.getPropList(meal.id);

            for (Property property : propList) {
                propertyNameList.add(property.propName);
            }
            String selectedMealName = meal.mealName;

            if (AppData.screenSize < AppData.screenSizeLimit){
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

            }
            txtMealName.setError(null);
            txtQrCode.setError(null);
            txtMealPrice.setError(null);

            btnAddRemoveItems.setText(getStringResources().getString(R.string.delete));
            btnAddRemoveItems.setTag("DeleteSelectedItem");
            btnAddRemoveItems.setBackground(getStringResources().getDrawable(
                    R.drawable.red_rectangle, Dagger2Application.get().getTheme()));
            btnCancel.setBackground(getStringResources().getDrawable(
                    R.drawable.gray_rectangle, Dagger2Application.get().getTheme()));

            if (propList.size() > 0) {
                propertyListView.setVisibility(View.VISIBLE);
            }
            // Showing llProp also turns off the tap-to-focus rows for as long as it stays visible.
            llProp.setVisibility(View.VISIBLE);

            try {
                List<User> users = userService.getUserList(Constants.RoleCode.KITCHEN.getDescription());

                List<String> kitchenNameList = new ArrayList<>();

                kitchenNameList.add(autoKitchenName);
                for (User user : users) {
                    kitchenNameList.add(user.getUsername());
                }

                // Selects the meal's kitchen: the auto kitchen gives item 0, otherwise the index
                // of the matching user name. These indexes match the spinner only while every user
                // returned here also passes the role filter in fillKitchenNames. A meal whose
                // kitchen name is null throws and is logged.
                for (int i = 0; i < kitchenNameList.size(); i++) {
                    if (meal.kitchenName.equals(autoKitchenName)) {
                        spnKitchenName.setSelection(0);
                        break;
                    } else if (meal.kitchenName.equals(kitchenNameList.get(i))) {
                        spnKitchenName.setSelection(i);
                        break;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }


            chx_priceable.setChecked(false);


            // Header, then names or "-" for none, then the add-property entry; e.g. properties
            // "hot" and "large" give [MealPropInfo, hot, large, MealAddProp].
            propNameList.clear();
            propNameList.add(getStringResources().getString(R.string.MealPropInfo));


            if (propertyNameList.size() == 0) {
                propNameList.add("-");
            } else {
                propNameList.addAll(propertyNameList);
            }
            propNameList.add(getStringResources().getString(R.string.MealAddProp));

            info.setText(getString(R.string.edit_XXX).replace("XXX", selectedMealName));
            txtMealName.setText(meal.mealName);
            // Numbers are shown through String.valueOf, so a price of 10 appears as "10.0" and a
            // preparation time of 0 as "0".
            txtMealPrice.setText(String.valueOf(meal.price));

            txtMealTime.setText(String.valueOf(meal.prepareTime));
            txtMealDiscountPrice.setText(String.valueOf(meal.discountPrice));
            txtMealPurchasePriceStock.setText(String.valueOf(meal.purchasePrice));
            if(meal.mealQr != null)
                txtQrCode.setText(meal.mealQr);
            else
                txtQrCode.setText("");

            propertyInfoSummary(propList);
            btnMultiFunction.setVisibility(View.VISIBLE);
            btnCopyMeal.setVisibility(View.VISIBLE);
            // The copy layout is adjusted only above the limit; below it DeleteButtonView has
            // already placed the buttons.
            if (AppData.screenSize > AppData.screenSizeLimit){
                EnableCopyView();
            }
            try {
                mealIdUpdate = (int) meal.id;
            } catch (Throwable e) {
                e.printStackTrace();
            }

            btnMultiFunction.setText(getStringResources().getString(R.string.update));
            // Update now targets this meal; quick add follows it in the below-limit layout.
            btnMultiFunction.setTag("UpdateItem");
            if(AppData.screenSize < AppData.screenSizeLimit) {
                btnQuickAdd.setTag("UpdateItem");
                btnQuickAdd.setText(getStringResources().getString(R.string.update));
            }

            boolean isEnabled = meal.enabled == 1;
            chkEnabled.setChecked(isEnabled);
            boolean online_enabled = meal.online_enabled == 1;
            chkEnabledonline.setChecked(online_enabled);
            boolean isPrintable = meal.printable == 1;
            chkPrintable.setChecked(isPrintable);

            if(meal.imgMeal != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(meal.imgMeal, 0, meal.imgMeal.length);
                mealImage.setImageBitmap(bitmap);
            } else {
                mealImage.setImageBitmap(null);
                mealImage.setImageDrawable(null);
            }

            // Printer code to boxes: none, cash, kitchen, or both; an unknown code leaves the
            // boxes as they were.
            if(meal.printerSelection == Constants.MealPrinterSelection.NONE.getCode())
            {
                chkPrinterCash.setChecked(false);
                chkPrinterKitchen.setChecked(false);
            }
            else if(meal.printerSelection == Constants.MealPrinterSelection.CASH_PRINTER.getCode())
            {
                chkPrinterCash.setChecked(true);
                chkPrinterKitchen.setChecked(false);
            }
            else if(meal.printerSelection == Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode())
            {
                chkPrinterCash.setChecked(false);
                chkPrinterKitchen.setChecked(true);
            }
            else if(meal.printerSelection == Constants.MealPrinterSelection.CASH_AND_KITCHEN_PRINTER.getCode())
            {
                chkPrinterCash.setChecked(true);
                chkPrinterKitchen.setChecked(true);
            }
            boolean printableBool = meal.printable == 1;
            chkPrintable.setChecked(printableBool);

            // The image row offers removal when the meal has a picture and adding otherwise.
            if(meal.imgMeal == null) {
                layoutImageRemove.setVisibility(View.GONE);
                layoutImageAdd.setVisibility(View.VISIBLE);
            } else {
                layoutImageRemove.setVisibility(View.VISIBLE);
                layoutImageAdd.setVisibility(View.GONE);
            }

            try {

                String unitTypeName = meal.unitTypeName;
                // Selects the meal's unit by name, or -1 when the name is missing from the list,
                // then appends the edit-units entry once at the end so earlier positions do not
                // shift.
                int pos = -1;

                for (int i = 0; i < unitTypeList3.size(); i++) {
                    if (unitTypeList3.get(i).equals(unitTypeName)) {
                        pos = i;
                        break;
                    }
                }

                spnUnitType.setSelection(pos);

                boolean flag = false;
                for (String v : unitTypeList3) {
                    if (v.equals(getStringResources().getString(R.string.vtd_dialog_edit))) {
                        flag = true;
                    }
                }

                if (!flag) {
                    unitTypeList3.add(getStringResources().getString(R.string.vtd_dialog_edit));
                }

                adpUnitType.notifyDataSetChanged();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the form from a stored meal the same way onDataChanged(Meal) does, including making it
     * the update and delete target, except that the image add and remove rows are left as they
     * were and copyMeal is unchanged.
     */
    public final void opencopiedMealDetail(Meal meal) {
        if (AppData.screenSize < AppData.screenSizeLimit) {
            DeleteButtonView();
            llInfo.setBackground(getStringResources().getDrawable(
                    R.drawable.white_rectangle, Dagger2Application.get().getTheme()));
            info.setTextColor(getStringResources().getColor(R.color.login_text_color));
        }
        btnadddesc.setVisibility(View.VISIBLE);
        if (meal.description!=null && !meal.description.equals("")){
            mealdesc = meal.description;
            btnadddesc.setText(getStringResources().getString(R.string.editdesc));
        }
        btnCancelProp.performClick();
        boolean hasQRCode;
        if (meal.mealQr!=null && !meal.mealQr.equals("")){
            hasQRCode=true;
            setprintbarcode();
            printableBarcodeContent = meal.mealQr;
        }
        else{
            hasQRCode=false;
        }
        if (!hasQRCode){
            setbarcodescan();
        }

        selectedMealItemId = (int) meal.id;
        try {
            List<String> propertyNameList = new ArrayList<>();

            add_property_meal_id = (int) meal.id;
            List<Property> propList = propertyService.getPropList(meal.id);

            for (Property property : propList) {
                propertyNameList.add(property.propName);
            }
            String selectedMealName = meal.mealName;

            if (AppData.screenSize < AppData.screenSizeLimit){
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
            txtMealName.setError(null);
            txtQrCode.setError(null);
            txtMealPrice.setError(null);

            btnAddRemoveItems.setText(getStringResources().getString(R.string.delete));
            btnAddRemoveItems.setTag("DeleteSelectedItem");
            btnAddRemoveItems.setBackground(getStringResources().getDrawable(
                    R.drawable.red_rectangle, Dagger2Application.get().getTheme()));
            btnCancel.setBackground(getStringResources().getDrawable(
                    R.drawable.gray_rectangle, Dagger2Application.get().getTheme()));

            if (propList.size() > 0) {
                propertyListView.setVisibility(View.VISIBLE);
            }
            llProp.setVisibility(View.VISIBLE);

            try {
                List<User> users = userService.getUserList(Constants.RoleCode.KITCHEN.getDescription());

                List<String> kitchenNameList = new ArrayList<>();

                kitchenNameList.add(autoKitchenName);
                for (User user : users) {
                    kitchenNameList.add(user.getUsername());
                }

                for (int i = 0; i < kitchenNameList.size(); i++) {
                    if (meal.kitchenName.equals(autoKitchenName)) {
                        spnKitchenName.setSelection(0);
                        break;
                    } else if (meal.kitchenName.equals(kitchenNameList.get(i))) {
                        spnKitchenName.setSelection(i);
                        break;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            chx_priceable.setChecked(false);

            propNameList.clear();
            propNameList.add(getStringResources().getString(R.string.MealPropInfo));

            if (propertyNameList.size() == 0) {
                propNameList.add("-");
            } else {
                propNameList.addAll(propertyNameList);
            }
            propNameList.add(getStringResources().getString(R.string.MealAddProp));

            info.setText(getString(R.string.edit_XXX).replace("XXX", selectedMealName));
            txtMealName.setText(meal.mealName);
            txtMealPrice.setText(String.valueOf(meal.price));

            txtMealTime.setText(String.valueOf(meal.prepareTime));
            txtMealDiscountPrice.setText(String.valueOf(meal.discountPrice));
            txtMealPurchasePriceStock.setText(String.valueOf(meal.purchasePrice));
            if(meal.mealQr != null)
                txtQrCode.setText(meal.mealQr);
            else
                txtQrCode.setText("");

            propertyInfoSummary(propList);
            btnMultiFunction.setVisibility(View.VISIBLE);
            btnCopyMeal.setVisibility(View.VISIBLE);
            if (AppData.screenSize > AppData.screenSizeLimit){
                EnableCopyView();
            }
            try {
                mealIdUpdate = (int) meal.id;
            } catch (Throwable e) {
                e.printStackTrace();
            }

            btnMultiFunction.setText(getStringResources().getString(R.string.update));
            btnMultiFunction.setTag("UpdateItem");
            if(AppData.screenSize < AppData.screenSizeLimit) {
                btnQuickAdd.setTag("UpdateItem");
                btnQuickAdd.setText(getStringResources().getString(R.string.update));
            }

            boolean isEnabled = meal.enabled == 1;
            chkEnabled.setChecked(isEnabled);
            boolean online_enabled = meal.online_enabled == 1;
            chkEnabledonline.setChecked(online_enabled);
            boolean isPrintable = meal.printable == 1;
            chkPrintable.setChecked(isPrintable);

            if(meal.imgMeal != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(meal.imgMeal, 0, meal.imgMeal.length);
                mealImage.setImageBitmap(bitmap);
            } else {
                mealImage.setImageBitmap(null);
                mealImage.setImageDrawable(null);
            }

            if(meal.printerSelection == Constants.MealPrinterSelection.NONE.getCode())
            {
                chkPrinterCash.setChecked(false);
                chkPrinterKitchen.setChecked(false);
            }
            else if(meal.printerSelection == Constants.MealPrinterSelection.CASH_PRINTER.getCode())
            {
                chkPrinterCash.setChecked(true);
                chkPrinterKitchen.setChecked(false);
            }
            else if(meal.printerSelection == Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode())
            {
                chkPrinterCash.setChecked(false);
                chkPrinterKitchen.setChecked(true);
            }
            else if(meal.printerSelection == Constants.MealPrinterSelection.CASH_AND_KITCHEN_PRINTER.getCode())
            {
                chkPrinterCash.setChecked(true);
                chkPrinterKitchen.setChecked(true);
            }
            boolean printableBool = meal.printable == 1;
            chkPrintable.setChecked(printableBool);

            try {

                String unitTypeName = meal.unitTypeName;
                int pos = -1;

                for (int i = 0; i < unitTypeList3.size(); i++) {
                    if (unitTypeList3.get(i).equals(unitTypeName)) {
                        pos = i;
                        break;
                    }
                }

                spnUnitType.setSelection(pos);

                boolean flag = false;
                for (String v : unitTypeList3) {
                    if (v.equals(getStringResources().getString(R.string.vtd_dialog_edit))) {
                        flag = true;
                    }
                }

                if (!flag) {
                    unitTypeList3.add(getStringResources().getString(R.string.vtd_dialog_edit));
                }

                adpUnitType.notifyDataSetChanged();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the form to add mode: empty fields, checked enable and printable boxes, first
     * kitchen and unit, no image, blue add button, collapsed panel and no selection. An exception
     * inside the try is logged and the rest of that block is skipped.
     */
    public void unSelect() {
        // Outside the try: below the limit the button rows and header colours are reset first.
        if (AppData.screenSize < AppData.screenSizeLimit){
        AddButtonView();
        llInfo.setBackgroundColor(getStringResources().getColor(R.color.login_text_color));
            info.setTextColor(getStringResources().getColor(R.color.White));
        }
        mealdesc = "";
        btnadddesc.setVisibility(View.VISIBLE);
        btnadddesc.setText(getStringResources().getString(R.string.adddesc));
        try {
            if(btnAddRemoveItems!= null){
                btnAddRemoveItems.setText(getStringResources().getString(R.string.add));
                btnAddRemoveItems.setTag("AddItem");
            }
            if (btnMultiFunction != null){
                btnMultiFunction.setVisibility(View.INVISIBLE);
            }
            if (btnCopyMeal != null){
                btnCopyMeal.setVisibility(View.INVISIBLE);
            }
            if (txtMealName !=null){
                txtMealName.setText("");
            }
            if (txtMealPrice != null){
                txtMealPrice.setText("");
            }
            if (txtMealDiscountPrice != null) {
                txtMealDiscountPrice.setText("");
            }
            if (txtMealTime != null) {
                txtMealTime.setText("");
            }
            if (txtMealPurchasePriceStock != null){
                txtMealPurchasePriceStock.setText("");
            }

            // Clearing the barcode fires its watcher, which shows the scan button.
            txtQrCode.setText("");
            if(chkEnabled!=null){
                chkEnabled.setChecked(true);
            }
            if (chkEnabledonline != null){
                chkEnabledonline.setChecked(true);
            }
            if (chkPrintable != null){
                chkPrintable.setChecked(true);
            }
            if (spnKitchenName != null){
                spnKitchenName.setSelection(0);
            }
            if (spnUnitType != null){
                spnUnitType.setSelection(0);
            }
            // The selection counter is zeroed here only when nothing is selected;
            // refreshScreenAfterMultiDeletion below then empties the selection and zeroes it
            // anyway.
            if (AppData.delOperations.size() == 0) {
                configureTvBasedOnSelectedValue(imgSelection, txtSelectedDeleteMeal, 0);
            }

            mealImage.setImageBitmap(null);
            mealImage.setImageDrawable(null);
            llNameLine.setVisibility(View.VISIBLE);
            llQrCodeLine.setVisibility(View.VISIBLE);

            btnAddRemoveItems.setBackground(getStringResources().getDrawable(
                    R.drawable.blue_rectangle, Dagger2Application.get().getTheme()));
            btnCancel.setBackground(getStringResources().getDrawable(
                    R.drawable.gray_rectangle, Dagger2Application.get().getTheme()));

            if (AppData.screenSize < AppData.screenSizeLimit){
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
            checkAll = false;
            // This call clears AppData.delOperations, so every reset drops the multi-selection
            // too.
            refreshScreenAfterMultiDeletion();
            adp.notifyDataSetChanged();
            // An empty adapter clears the property list of the meal that was open.
            PropertyMealDisplayAdapter adapter = new PropertyMealDisplayAdapter(getActivity(), new ArrayList<>());
            propertyListView.setAdapter(adapter);
            setbarcodescan();
        } catch (Throwable e) {
            log.error("unSelect error. " + e);
        }
        llInfoMultiple.setVisibility(View.GONE);
    }

    /**
     * One page per entry in mTabs; each page is a new AdminMealAddUpdFragmentContainer built from
     * the tab's index, title and colours. Any failure is logged and the page comes back null.
     */
    public class YemekSecFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public YemekSecFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            try {
                AdminMealAddUpdFragmentContainer fragmentContainer = null;
                AdminSlidingTabColorsFragment.SamplePagerItem item = mTabs.get(position);
                Objects.requireNonNull(item);
                try {
                    fragmentContainer = AdminMealAddUpdFragmentContainer.newInstance(position, item.mTitle, item.mIndicatorColor, item.mDividerColor);
                } catch (Throwable e) {
                    AdminSlidingTabColorsFragment.log.error("createFragment2 error. " + Util.getErrorMsg(e));
                }
                return fragmentContainer;
            } catch (Throwable e) {
                log.error("YemekSecFragmentPagerAdapter getItem error. " + e);
                return null;
            }
        }

        @Override
        public int getCount() {
            try {
                return mTabs.size();
            } catch (Throwable e) {
                log.error("YemekSecFragmentPagerAdapter getCount error. " + e);
                return 0;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            try {
                return mTabs.get(position).mTitle.toString();
            } catch (Throwable e) {
                log.error("YemekSecFragmentPagerAdapter getPageTitle error. " + e);
                return null;
            }
        }

        /**
         * POSITION_NONE makes the pager recreate every page on each notifyDataSetChanged instead
         * of keeping existing ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Called when a meal's checkbox changes or a select-all is requested from a list. Select-all
     * empties the explicit selection and checks chkBoxSelectAllItems, whose listener shows the
     * count; a checked meal is appended; an unchecked meal is removed, and the form resets when
     * nothing is left.
     */
    @Override
    public void onDataChanged(final boolean checkAllButton, final Meal meal, final boolean isChecked) {

        if (AppData.screenSize < AppData.screenSizeLimit) {
            DeleteButtonViewMulti();
            llInfo.setBackground(getStringResources().getDrawable(R.drawable.white_rectangle, Dagger2Application.get().getTheme()));
            info.setTextColor(getStringResources().getColor(R.color.login_text_color));

        }
        btnadddesc.setVisibility(View.INVISIBLE);
        btnCancelProp.performClick();
        if (checkAllButton) {
            AppData.delOperations.clear();
            chkBoxSelectAllItems.setChecked(true);
        } else {
            if (isChecked) {
                AppData.delOperations.add(meal);
                displayMealListAfterMultiDeletion(false);
                initAtributes();
            } else {
                // Matching is by meal name, and only the first match is removed.
                if (!checkAll) {
                    boolean found = false;
                    Meal matchingMeal = null;
                    for (Meal selectedMeal : AppData.delOperations) {
                        if (selectedMeal.mealName.equals(meal.mealName)) {
                            found = true;
                            matchingMeal = selectedMeal;
                            break;
                        }
                    }
                    if (found) {
                        AppData.delOperations.remove(matchingMeal);
                    }
                    if (AppData.delOperations.size() == 0) {
                        unSelect();
                    } else {
                        displayMealListAfterMultiDeletion(false);
                        initAtributes();
                    }
                } else {
                    // Unchecking one meal during a select-all turns it into an explicit list: the
                    // whole category is loaded, that meal removed by name, and select-all
                    // unchecked, whose listener then shows the remaining count. E.g. a category of
                    // 5 with one meal unchecked leaves 4 selected.
                    List<Meal> mealList = null;
                    try {
                        int tabId = mealCategoryService.getId(mTabs.get(pagerPosition).mTitle.toString());
                        mealList = mealService.getMealList(tabId);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (mealList != null) {
                        LinkedList<Meal> delOperations = AppData.delOperations;
                        delOperations.addAll(mealList);
                        for (Meal meal3 : delOperations) {
                            if (meal3.mealName.equals(meal.mealName)) {
                                delOperations.remove(meal3);
                                break;
                            }
                        }
                        chkBoxSelectAllItems.setChecked(false);
                    }

                }
            }
        }
    }

    /**
     * Shows multi-select mode: the delete button turns red with the count, update shows the count,
     * copy is hidden, and the name and barcode rows are hidden.
     */
    public final void displayMealListAfterMultiDeletion(boolean checkAll) {
        try {
            btnAddRemoveItems.setTag("DeleteCheckedItems");
            long checkCount = AppData.delOperations.size();

            // With checkAll the count is the category's stored meal count; otherwise it is the
            // size of the explicit selection.
            if (checkAll) {
                int tabId = mealCategoryService.getId(mTabs.get(pagerPosition).mTitle.toString());
                checkCount = mealService.getTableSizeByCategory(tabId);
            }

            info.setText(getStringResources().getString(R.string.MealManagement_EditSelected));

            llProp.setVisibility(View.INVISIBLE);
            propertyListView.setVisibility(View.INVISIBLE);
            btnAddRemoveItems.setTag("DeleteCheckedItems");
            btnAddRemoveItems.setBackground(getStringResources().getDrawable(
                    R.drawable.red_rectangle, Dagger2Application.get().getTheme()));
            btnAddRemoveItems.setText(getStringResources().getString(R.string.DeleteMeal) + " ( " + checkCount + " )");

                btnMultiFunction.setVisibility(View.VISIBLE);
                btnCopyMeal.setVisibility(View.GONE);

            // Above the limit the update button widens to weight 3.
            if (AppData.screenSize > AppData.screenSizeLimit) {
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) 3.0);
                btnMultiFunction.setLayoutParams(layoutParams3);
                LinearLayout.MarginLayoutParams param3 = (LinearLayout.MarginLayoutParams) btnMultiFunction.getLayoutParams();
            }
            if(AppData.screenSize < AppData.screenSizeLimit) {
                btnQuickAdd.setText(getStringResources().getString(R.string.update) + " ( " + checkCount + " )");
            }
            btnMultiFunction.setText(getStringResources().getString(R.string.update) + " ( " + checkCount + " )");

            llNameLine.setVisibility(View.INVISIBLE);
            llQrCodeLine.setVisibility(View.INVISIBLE);

            // The update button's tag decides whether the bulk update reloads the whole category
            // or walks the explicit selection.
            if (checkAll) {
                btnMultiFunction.setTag("UpdateAllItem");
                if (AppData.screenSize < AppData.screenSizeLimit){
                    DeleteButtonViewMulti();
                }
            } else {
                btnMultiFunction.setTag("UpdateSelectedItem");
            }

            configureTvBasedOnSelectedValue(imgSelection, txtSelectedDeleteMeal, (int) checkCount);

            // The category spinner is pointed at the current tab.
            int pos3 = mealCategoryService.getPos(mTabs.get(pagerPosition).mTitle.toString());
            spnMealCategory.setSelection(pos3 - 1);

            llInfoMultiple.setVisibility(View.VISIBLE);
            txtInfoMultiSelect.setText(checkCount + " " + getString(R.string.meal_del_multi_info_txt));
        } catch (Throwable e) {
            log.error("displayMealList error. " + e);
        }
    }

    /**
     * Greys out every bulk-editable control and clears its activated flag. Bulk updates write only
     * controls whose flag is set again, which happens when the user taps or selects that control,
     * so untouched values stay as stored.
     */
    public final void initAtributes() {
        spnMealCategory.setActivated(false);
        spnMealCategory.setAlpha((float) 0.5);

        spnKitchenName.setActivated(false);
        spnKitchenName.setAlpha((float) 0.5);

        spnUnitType.setActivated(false);
        spnUnitType.setAlpha((float) 0.5);

        chkEnabled.setActivated(false);
        chkEnabled.setAlpha((float) 0.5);

         chkEnabledonline.setActivated(false);
         chkEnabledonline.setAlpha((float) 0.5);


        chkPrintable.setAlpha((float) 0.5);
        chkPrintable.setActivated(false);

        chkPrinterCash.setAlpha((float) 0.5);
        chkPrinterCash.setActivated(false);

        chkPrinterKitchen.setAlpha((float) 0.5);
        chkPrinterKitchen.setActivated(false);

        txtMealPrice.setAlpha((float) 0.5);
        txtMealPrice.setActivated(false);
        txtMealPrice.clearFocus();

        txtMealTime.setAlpha((float) 0.5);
        txtMealTime.setActivated(false);
        txtMealTime.clearFocus();

        txtMealDiscountPrice.setAlpha((float) 0.5);
        txtMealDiscountPrice.setActivated(false);
        txtMealDiscountPrice.clearFocus();

        txtMealPurchasePriceStock.setAlpha((float) 0.5);
        txtMealPurchasePriceStock.setActivated(false);
        txtMealPurchasePriceStock.clearFocus();

        llAddImage.setVisibility(View.INVISIBLE);
    }
    /**
     * Reverse of initAtributes: every control at full opacity and activated, and the image row
     * shown.
     */
    public final void enableAttributes() {
        spnMealCategory.setActivated(true);
        spnMealCategory.setAlpha((float) 1);

        spnKitchenName.setActivated(true);
        spnKitchenName.setAlpha((float) 1);

        spnUnitType.setActivated(true);
        spnUnitType.setAlpha((float) 1);

        chkEnabled.setActivated(true);
        chkEnabled.setAlpha((float) 1);

        chkEnabledonline.setActivated(true);
        chkEnabledonline.setAlpha((float) 1);

        chkPrintable.setAlpha((float) 1);
        chkPrintable.setActivated(true);

        chkPrinterCash.setAlpha((float) 1);
        chkPrinterCash.setActivated(true);

        chkPrinterKitchen.setAlpha((float) 1);
        chkPrinterKitchen.setActivated(true);

        txtMealPrice.setAlpha((float) 1);
        txtMealPrice.setActivated(true);

        txtMealTime.setAlpha((float) 1);
        txtMealTime.setActivated(true);

        txtMealPurchasePriceStock.setAlpha((float) 1);
        txtMealPurchasePriceStock.setActivated(true);

        txtMealDiscountPrice.setAlpha((float) 1);
        txtMealDiscountPrice.setActivated(true);

        llAddImage.setVisibility(View.VISIBLE);
    }

    /**
     * Handles property actions from the property list. "delete" asks for confirmation and removes
     * the property found by meal id and name, then redraws the list; "update" loads the property
     * into the editor; any other action is only logged.
     */
    @Override
    public void onDataChanged(String action, final Property property) {
        if (action.equals("delete")) {

            Context context = requireContext();
            int mealId = (int) property.mealId;
            String propName = property.propName;
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
            LayoutInflater layoutInflater;
            View promptView;
            if (AppData.screenSize < AppData.screenSizeLimit){
                layoutInflater = getLayoutInflater();
                promptView = layoutInflater.inflate(R.layout.dialog_2button, null);
            }
            else{
                layoutInflater = getLayoutInflater();
                promptView = layoutInflater.inflate(R.layout.dialog_2button_big, null);
            }
            alertDialog.setView(promptView);
            final TextView txtMessage = promptView.findViewById(R.id.txtMessage);
            final Button okBtn = promptView.findViewById(R.id.confirm_button);
            final Button cancelBtn = promptView.findViewById(R.id.cancel_button);

            okBtn.setText(getStringResources().getString(R.string.ok));
            cancelBtn.setText(getStringResources().getString(R.string.cancel));
            txtMessage.setText(propName+" "+getString(R.string.MealManagement_Alert3));
            final AlertDialog dialog = alertDialog.create();

            okBtn.setOnClickListener(view -> {
                try {
                    // The property is fetched again by meal id and name rather than through the
                    // passed object's id.
                    Property mp = propertyService.getPropertyWithName(mealId, propName);
                    propertyService.delete(mp.id);
                    propNameList.remove(propName);
                    propertyInfoSummary(propertyService.getPropList(mealId));
                    Toast.makeText(context, getString(R.string.vtd_delete_toast3), Toast.LENGTH_SHORT).show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                dialog.dismiss();
            });

            cancelBtn.setOnClickListener(view -> dialog.dismiss());


            dialog.show();

        } else if (action.equals("update")) {
            llCancelProp.setVisibility(View.VISIBLE);

            addProp.setTag("UpdateProp");
            addProp.setText(getStringResources().getString(R.string.EditProp));
            btnCancelProp.setVisibility(View.VISIBLE);

            edt_add_prop.setText(property.propName);
            // Prices are stored in hundredths: 250 shows as 2.5 and checks chx_priceable, while 0
            // or less leaves the box unchecked and the price text unchanged.
            final double priceEntered = ((double) property.price) / 100;
            if (priceEntered > 0) {
                chx_priceable.setChecked(true);
                edt_add_price.setText(String.valueOf(priceEntered));
            } else {
                chx_priceable.setChecked(false);
            }
            // showpropertytypedialog reads this when the add button carries the "UpdateProp" tag.
            edtProperty = property;
        } else {
            log.info("Hata oluştu");
        }
    }

    /**
     * Handles a dragged tab. Only on the meal-management screen, detected by the action bar title,
     * it swaps the positions of the two categories, saves them and replaces this fragment with a
     * new instance so tabs are rebuilt in the new order. Example: from 1 to 3 gives position 3 to
     * the category at 1 and position 1 to the one at 3, leaving others unchanged.
     */
    @Override
    public void onDataChanged(int fromPosition, int toPosition) {
        try {
            log.info("swap mealCategoriesupdate ->" + fromPosition + " / " + toPosition);

            // A missing action bar throws here and is caught below, so nothing is reordered.
            ActionBar actionBar = requireActivity().getActionBar();
            Objects.requireNonNull(actionBar);
            if (actionBar.getTitle().equals(LoginActivity.getStringResources().getString(R.string.MealManagement))) {

                List<MealCategory> mealCategories = mealCategoryService.getMealCategoryList();

                for (MealCategory mealCategory : mealCategories) {
                    log.info("swap mealCategoriesbefore ->" + mealCategory.categoryName + "/" + mealCategory.categoryPosition);
                }

                for (MealCategory mealCategory : mealCategories) {
                    if (mealCategory.categoryPosition == fromPosition) {
                        mealCategory.categoryPosition = toPosition;
                    } else if (mealCategory.categoryPosition == toPosition) {
                        mealCategory.categoryPosition = fromPosition;
                    }
                }

                mealCategoryService.updateList("heyy", mealCategories);

                mealCategories = mealCategoryService.getMealCategoryList();

                for (MealCategory mealCategory : mealCategories) {
                    log.info("swap mealCategoriesafter ->" + mealCategory.categoryName + "/" + mealCategory.categoryPosition);
                }

                // The replacement is added to the back stack, so a back press can undo the
                // transaction.
                if (getActivity() != null) {
                    FragmentManager fpm = getActivity().getSupportFragmentManager();
                    //Use this FragmentTransaction to access the transaction methods
                    FragmentTransaction ftTrans = fpm.beginTransaction();
                    //Add this transaction to the back stack
                    ftTrans.addToBackStack(null);
                    //Do the fragment replacement
                    ftTrans.replace(R.id.frame_container, new AdminMealFragment(propertyService), null);
                    //Commit the transaction
                    ftTrans.commit();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Unregisters the keyboard listener before the view goes, resets the multi-selection and form
     * fields, and resets the shared pager position so the next instance starts at the first tab.
     */
    @Override
    public void onDestroyView() {
        if (keyboardUnregistrar != null) keyboardUnregistrar.unregister();
        super.onDestroyView();
        refreshScreenAfterMultiDeletion();
        pagerPosition = 0;
    }

    /**
     * Rebuilds this fragment's view by detaching and reattaching it with two immediate commits.
     */
    public final void refreshScreen() {
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.detach(this).commitNow();
        FragmentManager fm2 = requireActivity().getSupportFragmentManager();
        FragmentTransaction ft2 = fm2.beginTransaction();
        ft2.attach(this).commitNow();
    }

    /**
     * Puts buttons and fields back into add mode, empties AppData.delOperations, shows the name
     * and barcode rows, restores the bulk controls, and sets the image row by whether a preview is
     * present. With no categories get(0) throws, which is caught.
     */
    public final void refreshScreenAfterMultiDeletion() {

        try {
            if(AppData.screenSize < AppData.screenSizeLimit) {
                btnQuickAdd.setTag("AddItem");
                btnQuickAdd.setText(getStringResources().getString(R.string.add));
            }

            btnAddRemoveItems.setTag("AddItem");
            btnAddRemoveItems.setText(getStringResources().getString(R.string.add));
            llNameLine.setVisibility(View.VISIBLE);
            llQrCodeLine.setVisibility(View.VISIBLE);

            btnMultiFunction.setVisibility(View.INVISIBLE);
            btnCopyMeal.setVisibility(View.INVISIBLE);

            configureTvBasedOnSelectedValue(imgSelection, txtSelectedDeleteMeal, 0);

            txtMealName.setText("");
            txtQrCode.setText("");
            AppData.delOperations.clear();
            llProp.setVisibility(View.INVISIBLE);
            enableAttributes();

            if(mealImage.getDrawable() == null) {
                layoutImageRemove.setVisibility(View.GONE);
                layoutImageAdd.setVisibility(View.VISIBLE);
            } else {
                layoutImageRemove.setVisibility(View.VISIBLE);
                layoutImageAdd.setVisibility(View.GONE);
            }

                // The header here is the category name followed by the add text, not the add_XXX
                // template used elsewhere.
                if (selectedMealCategoryName != null) {
                    info.setText(selectedMealCategoryName + " " + getString(R.string.add));
                }
                else {
                    List<MealCategory> mealCategories = mealCategoryService.getMealCategoryList();
                    info.setText(mealCategories.get(0).categoryName + " " + getString(R.string.add));
                }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends only the property header text; onDataChanged(Meal) rebuilds the full list when a
     * meal opens.
     */
    public final void fillProperty() {
        propNameList.add(getStringResources().getString(R.string.MealPropInfo));
    }

    /**
     * Rebuilds the unit list in place: stored names first, then AddNewUnit last, e.g. [kg, piece,
     * AddNewUnit]. Any edit-units entry is dropped by the clear.
     */
    public final void fillUnitType() {
        unitTypeList3.clear();
        @SuppressLint("RestrictedApi") List<UnitType> unitTypes = unitTypeService.getunitTypeList();
        for (UnitType unitType : unitTypes) {
            unitTypeList3.add(unitType.unitName);
        }

        unitTypeList3.add(getStringResources().getString(R.string.AddNewUnit));
    }
    /**
     * Rebuilds the kitchen list in place: autoKitchenName first, then the user names whose role
     * equals the KITCHEN role description, and resets the selection to the first entry.
     */
    public final void fillKitchenNames() {
        uniqueKitchenNameList.clear();

        List<User> userList = userService.getUserList(Constants.RoleCode.KITCHEN.getDescription());

        uniqueKitchenNameList.add(autoKitchenName);

        for (User user : userList) {
            if (user.getRole().equals(Constants.Role.KITCHEN.getDescription())) {
                uniqueKitchenNameList.add(user.getUsername());
            }
        }

        selectedKitchenName = uniqueKitchenNameList.get(0);
    }


    /**
     * Shows the given properties in the list view with a new adapter; an empty list gets an empty
     * adapter, and visibility is changed only when there are properties.
     */
    public final void propertyInfoSummary(final List<Property> plist) {

        if (plist.size() > 0) {
            propertyListView.setVisibility(View.VISIBLE);


            PropertyMealDisplayAdapter adapter = new PropertyMealDisplayAdapter(getActivity(), plist);
            propertyListView.setAdapter(adapter);

        } else {


            PropertyMealDisplayAdapter adapter = new PropertyMealDisplayAdapter(getActivity(), new ArrayList<>());
            propertyListView.setAdapter(adapter);

        }
    }
    /**
     * Refills categoryNameList in ascending position order, keeping the same list object the
     * spinner adapter wraps.
     */
    public final void fillCategories() {
        final Comparator<MealCategory> mealCategoryComparator = (abc, xyz) -> Integer.compare(abc.getCategoryPosition(), xyz.getCategoryPosition());
        categoryNameList.clear();
        @SuppressLint("RestrictedApi") List<MealCategory> mealCategoryList = mealCategoryService.getMealCategoryList();

        Collections.sort(mealCategoryList, mealCategoryComparator);

        for (MealCategory mealCategory : mealCategoryList) {
            categoryNameList.add(mealCategory.categoryName);
        }
    }

    /**
     * Confirms, then deletes the current category, or the first one when none is selected. The
     * message uses the name known when the dialog opens, while the delete reads the name again
     * when OK is pressed.
     */
    public final void showDelCategoryDialog() {
        String selectedMealCategoryName2 = selectedMealCategoryName;

        if (selectedMealCategoryName2 == null) {
            try {
                List<MealCategory> mealCategories = mealCategoryService.getMealCategoryList();
                selectedMealCategoryName2 = mealCategories.get(0).categoryName;
            } catch (Throwable e) {
                e.printStackTrace();
                selectedMealCategoryName2 = null;
            }
        }

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
        LayoutInflater layoutInflater;
        View promptView;
        if (AppData.screenSize < AppData.screenSizeLimit){
             layoutInflater = getLayoutInflater();
             promptView = layoutInflater.inflate(R.layout.dialog_2button, null);
        }
        else{
            layoutInflater = getLayoutInflater();
            promptView = layoutInflater.inflate(R.layout.dialog_2button_big, null);
        }
        alertDialog.setView(promptView);

        final TextView txtMessage = promptView.findViewById(R.id.txtMessage);
        final Button okBtn = promptView.findViewById(R.id.confirm_button);
        final Button cancelBtn = promptView.findViewById(R.id.cancel_button);

        okBtn.setText(getStringResources().getString(R.string.ok));
        cancelBtn.setText(getStringResources().getString(R.string.cancel));
        txtMessage.setText(selectedMealCategoryName2+" "+getString(R.string.MealManagement_Alert3));
        final AlertDialog dialog = alertDialog.create();

        okBtn.setOnClickListener(view -> {
            try {
                String categoryName = selectedMealCategoryName;
                if (categoryName == null) {
                    categoryName = mealCategoryService.getMealCategoryList().get(0).categoryName;
                }
                // Deletes by the id looked up from the name, then rebuilds mTabs in service order,
                // selects the first remaining category or null, and refreshes lists, form, search
                // and pages.
                int idDel = mealCategoryService.getId(categoryName);
                mealCategoryService.delete(idDel);
                mTabs.clear();
                List<MealCategory> mealCategories = mealCategoryService.getMealCategoryList();

                for (int i = 0; i < mealCategories.size(); i++) {
                    mTabs.add(new AdminSlidingTabColorsFragment.SamplePagerItem(
                            mealCategories.get(i).categoryName, Color.rgb(0, 95, 158), Color.WHITE));
                }
                selectedMealCategoryName = mTabs.size() > 0 ? mTabs.get(0).mTitle.toString() : null;

                fillCategories();
                cancelScreen();
                edtSearch.setText("");

                adp.notifyDataSetChanged();
                configureTvBasedOnSelectedValue(imgSelection, txtSelectedDeleteMeal, 0);

                // With no categories left the delete button is made unclickable and the labels
                // fall back to generic texts.
                if (mealCategories.size() > 0) {
                    delMealCategory.setClickable(true);
                    delMealCategory.setText(getString(R.string.ToDelCategory).replace("XXX", selectedMealCategoryName));
                    updateMealCategory.setText(getString(R.string.ToUpdateCategory).replace("XXX", selectedMealCategoryName));
                    tvGoodName.setText(selectedMealCategoryName + " " + getString(R.string.ToName));
                } else {
                    delMealCategory.setText(getStringResources().getString(R.string.DelCategory));
                    delMealCategory.setClickable(false);
                    updateMealCategory.setText(getStringResources().getString(R.string.UpdateCategory));
                    info.setText("");
                }
            }
            catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            dialog.dismiss();
        });
        cancelBtn.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Offers a web search for a barcode: OK starts an ACTION_WEB_SEARCH intent with the barcode as
     * query, and a device without a handler only logs.
     */
    public final void showSearchDialog(String barcode) {
        try {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
            View promptView;
            if (AppData.screenSize < AppData.screenSizeLimit){
                promptView = getLayoutInflater().inflate(R.layout.dialog_2button, null);
            }
            else{
                promptView = getLayoutInflater().inflate(R.layout.dialog_2button_big, null);
            }
            alertDialog.setView(promptView);
            final TextView txtMessage = promptView.findViewById(R.id.txtMessage);
            final Button okBtn = promptView.findViewById(R.id.confirm_button);
            final Button cancelBtn = promptView.findViewById(R.id.cancel_button);
            okBtn.setText("Google Search");
            cancelBtn.setText(getStringResources().getString(R.string.cancel));
            txtMessage.setText(getStringResources().getString(R.string.MealManagement_DialogAlert1));
            final AlertDialog dialog = alertDialog.create();

            okBtn.setOnClickListener(view -> {
                try {
                    Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                    intent.putExtra(SearchManager.QUERY, barcode);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    log.info(e.getMessage());
                }
                dialog.dismiss();
            });
            cancelBtn.setOnClickListener(view -> dialog.dismiss());

            dialog.show();
        } catch (Throwable e) {
            log.error("showAddCategoryDialog error. " + e);
        }
    }

    /**
     * Opens the search field in the top bar: removes the tab strip and list-or-card views, gives
     * the search field weight 8 and the open and cancel areas weight 1 each, and lets the search
     * container fill the row. The animation plays on the search container.
     */
    public final void openSearchView() {
        isSearchOpen = true;
        isSearchOrSlide = false;
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.search_anim);
        llsearch.startAnimation(anim);
        llslideLayoutSearch.removeView(llslide);
        llslideLayoutSearch.removeView(llcardOrList);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) (1));
        lladdsearch.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) (8));
        edtSearch.setLayoutParams(layoutParams2);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) (1));
        llcancelsearch.setLayoutParams(layoutParams4);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        llsearch.setLayoutParams(layoutParams3);
    }

    /**
     * Prints printableBarcodeContent on the Ethernet cash printer and does nothing for other cash
     * printer types. Trace from count 0: the counter becomes 1 and the method calls itself, which
     * connects, prints and sets count back to 0. If no printer is set, count stays 1 and the next
     * click goes straight to the print branch.
     */
    public final void printBarcode() {
        if (AppData.printerTypeCash.equals("Ethernet Printer_Cash")) {
            if (count == 1) {
                Printer printerCash = AppData.printerCash;
                if (printerCash != null) {
                    if (printerCash.connectCash()) {
                        try {
                            // An empty barcode gives an error toast and a printer that fails to
                            // connect gives an alert; the cut is sent only when cutting is
                            // enabled.
                            if (!printableBarcodeContent.equals("")) {
                                PrinterServiceCash printerServiceCash = new PrinterServiceCash(AppData.printerCash);
                                printerServiceCash.setCodePage(AppData.EthPrinterCodePageCash);
                                printerServiceCash.printBarcode(printableBarcodeContent);
                                if (AppData.printCutEnableCash) {
                                    printerServiceCash.cutPart();
                                }
                            } else {
                                Toast.makeText(context, getStringResources().getString(R.string.barcodeprinterror2), Toast.LENGTH_LONG).show();
                            }
                            count = 0;
                        } catch (Throwable e) {
                            e.printStackTrace();
                            count = 0;
                        }
                    } else {
                        count = 0;
                        GuiUtil.showAlert(getActivity(), getStringResources().getString(R.string.barcodeprinterror), false);
                    }
                }
            } else {
                // the first call only advances the counter, the repeated call prints
                count = count + 1;
                printBarcode();
            }
        }
    }

    /**
     * Converts a drawable to PNG bytes for storage; the quality value 100 has no effect for
     * lossless PNG. The drawable must be a BitmapDrawable, and a null bitmap gives null.
     */
    public final byte[] setImageToDB(Drawable imgDrawable) {
        Bitmap bmpSelectedImage = ((BitmapDrawable) imgDrawable).getBitmap();
        byte[] imgMeal = null;
        if (bmpSelectedImage != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmpSelectedImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
            imgMeal = baos.toByteArray();
        }
        return imgMeal;
    }

    /**
     * The scan and print rows are shown one at a time; these two methods switch between them.
     */
    public final void setbarcodescan() {
        llScanBarcode.setVisibility(View.VISIBLE);
        llPrintBarcode.setVisibility(View.GONE);
    }
    public final void setprintbarcode() {
        llPrintBarcode.setVisibility(View.VISIBLE);
        llScanBarcode.setVisibility(View.GONE);
    }
    /**
     * Started from the fragment, so the scan result comes back to onActivityResult here with code
     * 1208; with no camera an alert shows instead.
     */
    public final void scanBarcode(){
        if (Camera.getNumberOfCameras() > 0) {
            startActivityForResult(BarcodeReaderActivity.getLaunchIntent(getActivity(), true, false), 1208);
        } else {
            GuiUtil.showAlert(getActivity(), getString(R.string.noCamera), false);
        }
    }
    /**
     * Bulk delete or bulk update for the current category, chosen by code. A horizontal progress
     * dialog sized to the category's meal count is shown, the work runs on a new thread, and the
     * thread sends code to handler when done so the cleanup runs there.
     */
    public final void operationAllMeals(final List<Meal> array, final int code) {
        if (code == Constants.ProgressType.DELALLMEALS.getCode()) {
            try {
                int pos = mealCategoryService.getId(mTabs.get(pagerPosition).mTitle.toString());
                final long categoryTableSize = mealService.getTableSizeByCategory(pos);

                progressDialog = new ProgressDialog(getContext());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("" + (int) categoryTableSize + " " + getStringResources().getString(R.string.mealMan1));
                progressDialog.setMax(100);
                // The second setMax replaces the first; e.g. 37 meals give a bar of 37 steps,
                // advanced once per processed meal.
                progressDialog.setMax((int) categoryTableSize);
                progressDialog.show();

            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Runs the deletes off the main thread; each successful delete advances the bar by
            // one, and a failed delete is logged and skipped without advancing it.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // An empty list means the whole category: it is filled from the service, so
                    // callers must pass a mutable list.
                    if (array.size() == 0) {
                        List<Meal> mealList = null;
                        try {
                            int tabId = mealCategoryService.getId(mTabs.get(pagerPosition).mTitle.toString());
                            mealList = mealService.getMealList(tabId);
                            array.addAll(mealList);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    int counter = 0;
                    for (Meal meal : array) {
                        try {
                            mealService.delete(meal.id);
                            counter = counter + 1;
                            progressDialog.setProgress((int) counter);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    // Sent even when loading or deleting failed, so the handler still dismisses
                    // the dialog and resets the form.
                    handler.sendEmptyMessage(code);
                }
            };
            thread.start();
        } else if (code == Constants.ProgressType.UPDATEALLMEALS.getCode()) {
            try {
                int pos = mealCategoryService.getId(mTabs.get(pagerPosition).mTitle.toString());
                final long categoryTableSize = mealService.getTableSizeByCategory(pos);

                progressDialog = new ProgressDialog(getContext());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage(categoryTableSize + " " + getStringResources().getString(R.string.mealMan2));
                progressDialog.setMax(100);
                progressDialog.setMax((int) categoryTableSize);
                progressDialog.show();

            } catch (Throwable e) {
                e.printStackTrace();
            }


            // Update worker: rereads the category's meals rather than using AppData.delOperations.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        int pos = mealCategoryService.getId(mTabs.get(pagerPosition).mTitle.toString());

                        List<Meal> mealList = null;

                        mealList = mealService.getMealList(pos);

                        final List<Meal> loadedMeals = mealList;
                        // The selection is filled on the handler's looper, and since that post is
                        // queued before the completion message, it runs before the handler's reset
                        // empties the selection again.
                        handler.post(() -> AppData.delOperations.addAll(loadedMeals));
                        int counter = 0;
                        for (Meal meal : loadedMeals) {
                            // Same activated-control rules as the selected-meal update, read from
                            // the controls inside the worker thread; the printer code is not among
                            // the fields applied here. A value that does not parse ends the loop,
                            // with earlier meals already saved.
                            if (!txtMealPrice.getText().toString().equals("") && txtMealPrice.isActivated()) {
                                meal.setPrice(Double.parseDouble(txtMealPrice.getText().toString()));
                            }
                            if (!txtMealPurchasePriceStock.getText().toString().equals("") && txtMealPurchasePriceStock.isActivated()) {
                                meal.setPurchasePrice(Double.parseDouble(txtMealPurchasePriceStock.getText().toString()));
                            }
                            if (!txtMealDiscountPrice.getText().toString().equals("") && txtMealDiscountPrice.isActivated()) {
                                meal.setDiscountPrice(Double.parseDouble(txtMealDiscountPrice.getText().toString()));
                            }
                            if (!txtMealTime.getText().toString().equals("") && txtMealTime.isActivated()) {
                                meal.setPrepareTime(Integer.parseInt(txtMealTime.getText().toString()));
                            }

                            if (chkEnabled.isActivated()) {
                                int enable;
                                if (chkEnabled.isChecked()) {
                                    enable = 1;
                                } else {
                                    enable = 0;
                                }
                                meal.setEnabled(enable);
                            }
                            if (chkEnabledonline.isActivated()) {
                                int enableonline;
                                if (chkEnabledonline.isChecked()) {
                                    enableonline = 1;
                                } else {
                                    enableonline = 0;
                                }
                                meal.setOnline_enabled(enableonline);
                            }
                            if (chkPrintable.isActivated()) {
                                int printable;
                                if (chkPrintable.isChecked()) {
                                    printable = 1;
                                } else {
                                    printable = 0;
                                }
                                meal.setPrintable(printable);
                            }
                            if (spnUnitType.isActivated()) {
                                String unitName = "";
                                if (spnUnitType.getSelectedItem() != null) {
                                    unitName = spnUnitType.getSelectedItem().toString();
                                } else {
                                    unitName = selectedUnitType;
                                }
                                log.info("selectedUnitType onUpdate (s1)-> " + selectedUnitType);
                                meal.setUnitTypeName(unitName);
                            }
                            if (spnKitchenName.isActivated()) {
                                selectedKitchenName = spnKitchenName.getSelectedItem().toString();
                                meal.setKitchenName(selectedKitchenName);
                            }
                            if (spnMealCategory.isActivated()) {
                                meal.setCategoryId(childMealCategoryId);
                                selectedMealCategoryName = spnMealCategory.getSelectedItem().toString();
                                meal.setCategoryName(selectedMealCategoryName);
                            }

                            mealService.update(meal);
                            counter = counter + 1;
                            progressDialog.setProgress((int) counter);

                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // Sent even after a failure, so the progress dialog is closed and the form
                    // reset.
                    handler.sendEmptyMessage(code);
                }
            };
            thread.start();
        }
    }

    /**
     * Hands the search result to every observer registered in AppData.mAdminSearchObserver.
     */
    public void notifySearchMealObservers(List<Meal> mealList) {
        for (AdminSearchObserver observer : AppData.mAdminSearchObserver) {
            observer.onDataChangedSearch(mealList);
        }
    }

    /**
     * A back press resets the form, and false is reported in every case.
     */
    @Override
    public boolean onBackPressed() {
        cancelScreen();
        return false;
    }

    /**
     * Non-cancelable dialog with add and delete buttons for the property being typed. Add creates
     * a property for add_property_meal_id, or, with the "UpdateProp" action and a chosen
     * edtProperty, saves that one; delete works only in that update case. Both buttons end by
     * resetting the editor and closing the dialog.
     */
    public final void showpropertytypedialog(final String action, final int priceabledialog, final EditText edt_add_propdialog, final EditText edt_add_pricedialog) {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
        LayoutInflater layoutInflater;
        View promptView;
        if (AppData.screenSize < AppData.screenSizeLimit){
         layoutInflater = getLayoutInflater();
         promptView = layoutInflater.inflate(R.layout.dialog_proptype, null);
        }
        else{
            layoutInflater = getLayoutInflater();
            promptView = layoutInflater.inflate(R.layout.dialog_proptype_big, null);
        }

        alertDialog.setView(promptView);
        final Button addprop = promptView.findViewById(R.id.addprop);
        final Button deleteprop = promptView.findViewById(R.id.deleteprop);

        final AlertDialog dialog = alertDialog.create();
        dialog.setCancelable(false);

        addprop.setOnClickListener(view -> {
            try {
                String propertyName = edt_add_propdialog.getText().toString();
                String inputPrice = edt_add_pricedialog.getText().toString().replace(",", ".");
                int price = 0;
                // Prices are stored in hundredths and only when priceable is 1: "2.5" or "2,5"
                // becomes 250, while an empty price or priceable 0 stores 0.
                if (priceabledialog == 1 && !inputPrice.equals("")) {
                    price = (int) (Double.parseDouble(inputPrice) * 100.0);
                }
                // Without a chosen edtProperty even the "UpdateProp" action creates a new
                // property.
                if (action.equals("UpdateProp") && edtProperty != null) {
                    edtProperty.propName = propertyName;
                    edtProperty.price = price;
                    propertyService.update(edtProperty);
                } else {
                    Property property = new Property(add_property_meal_id, propertyName);
                    property.price = price;
                    propertyService.create(property);
                }
                propertyInfoSummary(propertyService.getPropList(add_property_meal_id));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            btnCancelProp.performClick();
            dialog.dismiss();
        });

        // Outside the update case this button only resets the editor and closes the dialog.
        deleteprop.setOnClickListener(view -> {
            try {
                if (action.equals("UpdateProp") && edtProperty != null) {
                    propertyService.delete(edtProperty.id);
                    propNameList.remove(edtProperty.propName);
                    propertyInfoSummary(propertyService.getPropList(add_property_meal_id));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            btnCancelProp.performClick();
            dialog.dismiss();
        });


        dialog.show();
    }

    /**
     * Fetches the services from the application component, replacing any injected values; onCreate
     * and onViewCreated both call it before using a service.
     */
    public final void inject() {
        mealCategoryService = AppData.dagger2Application.component.getMealCategoryService();
        userService = AppData.dagger2Application.component.getUserService();
        mealService = AppData.dagger2Application.component.getMealService();
        propertyService = AppData.dagger2Application.component.getPropertyService();
        unitTypeService = AppData.dagger2Application.component.getUnitTypeService();
    }

}
