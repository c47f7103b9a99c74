/*
 * Routes the menu-management screen's action buttons by an integer code fixed at construction.
 * Some codes forward a click to another view of the fragment. Others open dialogs or a help page
 * in a Custom Tab, or save, update or delete the menu. All editing works on the shared
 * AppData.menu object: form fields are copied into it, then the fragment's menuService writes it
 * with the LOCALDB action. Dialog buttons are wired to MenuOptionClickListener,
 * DismissClickListener or CashierUserActivityClickListener with their own codes, so the follow-up
 * actions run in those listeners. After a successful save or update, cleanScreen resets the form.
 */
package com.fenmeria.activity.menumanagement

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.fenmeria.activity.CashierUserActivityClickListener
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivityDialogClickListener
import com.fenmeria.activity.quickorder.DismissClickListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Menu
import com.fenmeria.util.GuiUtil
import com.reposkitchen.R
import java.io.ByteArrayOutputStream
import java.util.HashMap
import java.util.Locale

/**
 * One instance is built per button, and itemClicked picks the branch in onClick. Any code not
 * listed falls to the else branch, which only clears the screen.
 */
class MenuActionClickListener(
    private val fragment: MenuManagementFragment,
    private val itemClicked: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (itemClicked) {
            0 -> {
                // Code 0 reuses the delete image view's own click handler, so both paths behave
                // the same.
                fragment.imgMenuDelete.performClick()
            }
            1 -> {
                // Code 1 builds a Custom Tab with a share menu item, a visible page title and
                // toolbar colours taken from app resources.
                val intentBuilder: CustomTabsIntent.Builder = CustomTabsIntent.Builder()
                    .addDefaultShareMenuItem()
                    .setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    .setSecondaryToolbarColor(
                        LoginActivity.getStringResources().getColor(R.color.White)
                    )
                    .setShowTitle(true)
                val customTabsIntent: CustomTabsIntent = intentBuilder.build()
                try {
                    // The help URL carries the device's default language code as its lang
                    // parameter, for example "de" on a German locale.
                    customTabsIntent.launchUrl(
                        fragment.requireContext(),
                        Uri.parse("https://help.vendor.example/2022/03/10/create-menu?lang=" + Locale.getDefault().language)
                    )
                } catch (e: ActivityNotFoundException) {
                    // When no app can open the link, the error is only logged and nothing is shown
                    // to the user.
                    MenuManagementFragment.log.error(e.message)
                }
            }
            2 -> {
                val dialogData = HashMap<String, String>()
                // Code 2 asks which content type to create, using the dialog_menucontenttype
                // layout with the AlertDialogTheme style.
                val alertDialogBuilderUserInput = AlertDialog.Builder(
                    fragment.requireContext(),
                    R.style.AlertDialogTheme
                )
                val mView: View = fragment.layoutInflater.inflate(R.layout.dialog_menucontenttype, null)
                alertDialogBuilderUserInput.setView(mView)
                val btnMealSelection = mView.findViewById<Button>(R.id.btnMealSelection)
                val btnPromoSelection = mView.findViewById<Button>(R.id.btnPromotionSelection)
                val btnOptionSelection = mView.findViewById<Button>(R.id.btnOptionSelection)
                val userInputDialog: AlertDialog = alertDialogBuilderUserInput.create()
                // MenuOptionClickListener maps codes 7, 8 and 9 to selectContentType(0), (1) and
                // (2), dismissing this dialog first.
                btnMealSelection.setOnClickListener(MenuOptionClickListener(fragment,userInputDialog, 7))
                btnPromoSelection.setOnClickListener(MenuOptionClickListener(fragment,userInputDialog, 8))
                btnOptionSelection.setOnClickListener(MenuOptionClickListener(fragment,userInputDialog, 9))
                userInputDialog.show()
            }
            3 -> {
                // Code 3 opens the add-image dialog. This check decides whether a permission alert
                // may come first and which option codes the dialog's buttons get.
                if (ContextCompat.checkSelfPermission(
                        fragment.activity!!,
                        "android.permission.CAMERA"
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Each entry of PERMISSION_CAMERA is checked in order. The first one not
                    // granted shows an explanatory alert and returns, so the picker dialog is not
                    // shown.
                    for (prm in MenuManagementFragment.PERMISSION_CAMERA) {
                        if (ContextCompat.checkSelfPermission(
                                fragment.activity!!,
                                prm
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            val odemebuilder =
                                AlertDialog.Builder(fragment.activity)
                            // The message joins three string resources on separate lines. Because
                            // setCancelable(false) is set, the OK button is the only way to close
                            // the alert; it is handled by LoginActivityDialogClickListener with
                            // code 7.
                            odemebuilder.setMessage(
                                LoginActivity.getStringResources().getString(R.string.menuperm) + "\n" +
                                        LoginActivity.getStringResources().getString(R.string.mealMan4) + "\n" +
                                        LoginActivity.getStringResources().getString(R.string.mealMan5)
                            ).setCancelable(false)
                                .setPositiveButton(
                                    LoginActivity.getStringResources().getString(R.string.ok),
                                    LoginActivityDialogClickListener(fragment, 7)
                                )
                            val alert = odemebuilder.create()
                            alert.show()
                            return
                        }
                    }

                    //Open user input dialog
                    val alertDialogBuilderUserInput = AlertDialog.Builder(
                        fragment.requireContext(),
                        R.style.AlertDialogTheme
                    )
                    // This point is reached only when CAMERA is not granted but every entry of
                    // PERMISSION_CAMERA is. The take-picture and gallery buttons then get codes 3
                    // and 4.
                    val mView: View = fragment.layoutInflater.inflate(R.layout.dialog_addimage, null)
                    alertDialogBuilderUserInput.setView(mView)
                    val btnpickpic = mView.findViewById<Button>(R.id.btntakepic)
                    val btnpickgallery = mView.findViewById<Button>(R.id.btnpickgallery)
                    val btncancle = mView.findViewById<Button>(R.id.btncancel)
                    val userInputDialog: AlertDialog = alertDialogBuilderUserInput.create()
                    btnpickpic.setOnClickListener(MenuOptionClickListener(fragment,userInputDialog, 3))
                    // Here Cancel dismisses the dialog through a lambda, while the granted branch
                    // uses DismissClickListener instead.
                    btncancle.setOnClickListener { v2: View? -> userInputDialog.dismiss() }
                    btnpickgallery.setOnClickListener(MenuOptionClickListener(fragment,userInputDialog, 4))
                    userInputDialog.show()
                } else {
                    //Open user input dialog
                    val alertDialogBuilderUserInput = AlertDialog.Builder(
                        fragment.requireContext(),
                        R.style.AlertDialogTheme
                    )
                    // With CAMERA granted, the same layout is shown with codes 5 and 6, which
                    // MenuOptionClickListener handles exactly like 3 and 4.
                    val mView: View = fragment.layoutInflater.inflate(R.layout.dialog_addimage, null)
                    alertDialogBuilderUserInput.setView(mView)
                    val btnpickpic = mView.findViewById<Button>(R.id.btntakepic)
                    val btnpickgallery = mView.findViewById<Button>(R.id.btnpickgallery)
                    val btncancle = mView.findViewById<Button>(R.id.btncancel)
                    val userInputDialog = alertDialogBuilderUserInput.create()
                    btnpickpic.setOnClickListener(MenuOptionClickListener(fragment,userInputDialog, 5))
                    btncancle.setOnClickListener(DismissClickListener(userInputDialog, 9))
                    btnpickgallery.setOnClickListener(MenuOptionClickListener(fragment,userInputDialog, 6))
                    userInputDialog.show()
                }
            }
            4 -> {
                // Code 4 removes the picture. Clearing both the drawable and the bitmap leaves
                // getDrawable() null, so the save paths below skip re-encoding. Nulling imgData
                // drops the stored bytes, and the remove layout is then swapped for the add
                // layout.
                fragment.imgMenu.setImageDrawable(null)
                fragment.imgMenu.setImageBitmap(null)
                AppData.menu.imgData = null
                fragment.layoutImageRemove.setVisibility(View.GONE)
                fragment.layoutImageAdd.setVisibility(View.VISIBLE)
            }
            5 -> {
                // Code 5 forwards to the add-image view's click handler.
                fragment.imgMenuAdd.performClick()
            }
            6 -> {
                // Code 6 acts on the verify button's tag: "Add Menu" inserts, "Delete Menu"
                // deletes, and any other tag does nothing.
                if (fragment.btnVerify.getTag().equals("Add Menu")) {
                        // Old field errors are cleared first, so only the failures of this attempt
                        // are shown.
                        fragment.txtName.error = null
                        fragment.txtPrice.error = null
                        // Every check runs before anything is reported, so errors collects each
                        // failed message on its own line for one alert.
                        val errors = StringBuilder()
                        var error = false
                        if (fragment.txtName.text.toString() == "") {
                            fragment.txtName.error = LoginActivity.getStringResources().getString(R.string.hintmenuName)
                            errors.append(LoginActivity.getStringResources().getString(R.string.hintmenuName)).append("\n")
                            error = true
                        }
                        // The price must parse as a Double. For example, "12.5" passes, while
                        // "12,5" or an empty field gives null and fails.
                        if (fragment.txtPrice.text.toString().toDoubleOrNull() == null) {
                            fragment.txtPrice.error = LoginActivity.getStringResources().getString(R.string.hintmenuPrice)
                            errors.append(LoginActivity.getStringResources().getString(R.string.hintmenuPrice)).append("\n")
                            error = true
                        }
                        // A menu needs at least one item already in AppData.menu.menuItemList; a
                        // null list and an empty list both fail.
                        if (AppData.menu.menuItemList == null
                            || AppData.menu.menuItemList.size < 1) {
                            errors.append(LoginActivity.getStringResources().getString(R.string.erroraddmenu)).append("\n")
                            error = true
                        }
                        if (!error) {
                            AppData.menu.menuName = fragment.txtName.text.toString()
                            AppData.menu.description = fragment.txtDesc.text.toString()
                            AppData.menu.menuPrice = fragment.txtPrice.text.toString().toDouble()
                            // Checkbox states are stored as 1 for checked and 0 for unchecked.
                            AppData.menu.enabled = if (fragment.chkEnabled.isChecked) 1 else 0
                            AppData.menu.online_enabled =
                                if (fragment.chkEnabledonline.isChecked) 1 else 0
                            // Prepare time and discount price are written only when their fields
                            // are non-empty, so an empty field keeps whatever value AppData.menu
                            // already holds.
                            if (fragment.txtPrepareTime.text.toString() != "") {
                                AppData.menu.prepare_time = fragment.txtPrepareTime.text.toString().toInt()
                            }
                            if (fragment.txtDiscountPrice.text.toString() != "") {
                                AppData.menu.discountPrice =
                                    fragment.txtDiscountPrice.text.toString().toDouble()
                            }
                            // The category comes from the fragment's childMealCategoryId, and the
                            // unit name is always the Piece string.
                            AppData.menu.categoryId = fragment.childMealCategoryId
                            AppData.menu.unitTypeName = LoginActivity.getStringResources().getString(R.string.Piece)
                            // The shown image is read as a BitmapDrawable, re-encoded as JPEG at
                            // quality 50 and stored as bytes. With no drawable, or a null bitmap,
                            // imgData keeps its previous value.
                            if (fragment.imgMenu.getDrawable() != null) {
                                val yourSelectedImage: Bitmap? = (fragment.imgMenu.getDrawable() as BitmapDrawable).bitmap
                                if (yourSelectedImage != null) {
                                    val stream = ByteArrayOutputStream()
                                    yourSelectedImage.compress(
                                        Bitmap.CompressFormat.JPEG,
                                        50,
                                        stream
                                    )
                                    val imageInByte = stream.toByteArray()
                                    AppData.menu.imgData = imageInByte
                                }
                            }
                            // After the insert, cleanScreen resets the form. On a validation
                            // failure nothing is written, and the alert below lists the collected
                            // errors.
                            fragment.menuService.insert(
                                AppData.menu,
                                Constants.DataOperationAction.LOCALDB.action
                            )
                            fragment.cleanScreen()
                        } else {
                            GuiUtil.showAlert(fragment.requireActivity(), errors.toString())
                        }
                } else if (fragment.btnVerify.getTag().equals("Delete Menu")) {
                        // A menu still referenced by any order item is not deleted; the user only
                        // gets an alert.
                        if (fragment.orderService.getOrderItemListByProductId(AppData.menu.menuId).size > 0) {
                            GuiUtil.showAlert(fragment.requireContext(), LoginActivity.getStringResources().getString(R.string.meal_delete_alert))
                        } else {
                            // The current AppData.menu is captured here, and this object is what
                            // the confirm listener receives.
                            val menu: Menu = AppData.menu
                            //Open user deletion alert messageDialog
                            val alertDialogBuilderDialog = AlertDialog.Builder(
                                fragment.context,
                                R.style.AlertDialogTheme
                            )
                            val popupMessageView: View =
                                fragment.layoutInflater.inflate(R.layout.dialog_2button, null)

                            //Get Dialog Screen Controls
                            alertDialogBuilderDialog.setView(popupMessageView)
                            val popupMessage = popupMessageView.findViewById<TextView>(R.id.txtMessage)
                            val popupConfirm = popupMessageView.findViewById<Button>(R.id.confirm_button)
                            val popupCancel = popupMessageView.findViewById<Button>(R.id.cancel_button)
                            popupConfirm.text =
                                LoginActivity.getStringResources().getString(R.string.ok)
                            popupCancel.text =
                                LoginActivity.getStringResources().getString(R.string.cancel)
                            // The prompt is the menu name followed by the alertdeletemenu string.
                            popupMessage.text = menu.menuName + " " + fragment.getString(R.string.alertdeletemenu)
                            val dialog = alertDialogBuilderDialog.create()
                            // Confirm is handed to CashierUserActivityClickListener with code 21,
                            // the menu and the dialog. Cancel only dismisses, through
                            // DismissClickListener with code 10.
                            popupConfirm.setOnClickListener(
                                CashierUserActivityClickListener(
                                    fragment,21, menu, dialog
                                )
                            )
                            popupCancel.setOnClickListener(DismissClickListener(dialog, 10))
                            dialog.show()
                        }
                }
            }
            7 -> {
                    // Code 7 runs the same validation and field copying as the add path, but calls
                    // update instead of insert.
                    fragment.txtName.error = null
                    fragment.txtPrice.error = null
                    val errors = StringBuilder()
                    var error = false
                    if (fragment.txtName.text.toString() == "") {
                        fragment.txtName.error = LoginActivity.getStringResources().getString(R.string.hintmenuName)
                        errors.append(LoginActivity.getStringResources().getString(R.string.hintmenuName)).append("\n")
                        error = true
                    }
                    if (fragment.txtPrice.text.toString().toDoubleOrNull() == null) {
                        fragment.txtPrice.error = LoginActivity.getStringResources().getString(R.string.hintmenuPrice)
                        errors.append(LoginActivity.getStringResources().getString(R.string.hintmenuPrice)).append("\n")
                        error = true
                    }
                    if (AppData.menu.menuItemList == null
                        || AppData.menu.menuItemList.size < 1) {
                        errors.append(LoginActivity.getStringResources().getString(R.string.erroraddmenu)).append("\n")
                        error = true
                    }
                    if (!error) {
                        AppData.menu.menuName = fragment.txtName.text.toString()
                        AppData.menu.description = fragment.txtDesc.text.toString()
                        AppData.menu.menuPrice = fragment.txtPrice.text.toString().toDouble()
                        AppData.menu.enabled = if (fragment.chkEnabled.isChecked) 1 else 0
                        AppData.menu.online_enabled = if (fragment.chkEnabledonline.isChecked) 1 else 0
                        if (fragment.txtPrepareTime.text.toString() != "") {
                            AppData.menu.prepare_time = fragment.txtPrepareTime.text.toString().toInt()
                        }
                        if (fragment.txtDiscountPrice.text.toString() != "") {
                            AppData.menu.discountPrice =
                                fragment.txtDiscountPrice.text.toString().toDouble()
                        }
                        AppData.menu.categoryId = fragment.childMealCategoryId
                        AppData.menu.unitTypeName = LoginActivity.getStringResources().getString(R.string.Piece)
                        // Unlike the add path, a drawable whose bitmap is null clears imgData
                        // here. With no drawable at all, imgData is left unchanged.
                        if (fragment.imgMenu.getDrawable() != null) {
                            val yourSelectedImage: Bitmap? = (fragment.imgMenu.getDrawable() as BitmapDrawable).bitmap
                            if (yourSelectedImage != null) {
                                val stream = ByteArrayOutputStream()
                                yourSelectedImage.compress(Bitmap.CompressFormat.JPEG, 50, stream)
                                val imageInByte = stream.toByteArray()
                                AppData.menu.imgData = imageInByte
                            } else AppData.menu.imgData = null
                        }
                        // As with insert, the LOCALDB action is used, and the form is reset only
                        // after the write call.
                        fragment.menuService.update(
                            AppData.menu,
                            Constants.DataOperationAction.LOCALDB.action
                        )
                        fragment.cleanScreen()
                    } else {
                        GuiUtil.showAlert(fragment.requireActivity(), errors.toString())
                    }
            }
            else -> {
                // Any unlisted code, such as 8, only resets the form through cleanScreen.
                fragment.cleanScreen()
            }
        }
    }
}
