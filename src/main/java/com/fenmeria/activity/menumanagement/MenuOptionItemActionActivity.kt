package com.fenmeria.activity.menumanagement

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Menu
import com.fenmeria.util.Util
import com.reposkitchen.R

/**
 * Edits one option of the menu option list (name and extra price), handed over in the static
 * fields by MenuNewOptionContentAdapter; the changed option replaces it in
 * AppData.menuOptionsSelected.
 */
class MenuOptionItemActionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_create_meal_option)
        // Only the option row of the shared layout is used here.
        for (id in intArrayOf(R.id.txtTitle, R.id.radiotype, R.id.contentList, R.id.lladdoption, R.id.imgaddoption, R.id.btnCancel, R.id.btnOk)) {
            findViewById<View>(id)?.visibility = View.GONE
        }
        val option = menuoption
        val txtName = findViewById<EditText>(R.id.txtoptionname)
        val txtPrice = findViewById<EditText>(R.id.txtOptionPrice)
        if (option != null && updateoption) {
            txtName.setText(option.name)
            txtPrice.setText(Util.FormatDecimalForInput(option.extraPrice / 100.0))
        }
        findViewById<Button>(R.id.btnCancelOption).setOnClickListener { close() }
        findViewById<Button>(R.id.btnAddoption).setOnClickListener {
            val name = txtName.text.toString().trim()
            if (name.isEmpty()) {
                txtName.error = LoginActivity.getStringResources().getString(R.string.cantbeempty_error_r)
                return@setOnClickListener
            }
            val price = (txtPrice.text.toString().replace(",", ".").replace(" ", "").toDoubleOrNull() ?: 0.0) * 100
            if (option != null) {
                val index = AppData.menuOptionsSelected.indexOf(option)
                val changed = Menu.Menu_Item.Menu_Options(option.menuOptionId, option.menuItemId, option.menuId, name, price, option.type)
                if (index >= 0) AppData.menuOptionsSelected[index] = changed else AppData.menuOptionsSelected.add(changed)
            }
            close()
        }
    }

    private fun close() {
        menuoption = null
        updateoption = false
        menuitemoptionscontent = false
        finish()
    }

    companion object {
        @JvmField
        var menuitemoptionscontent = false

        @JvmField
        var menuoption: Menu.Menu_Item.Menu_Options? = null

        @JvmField
        var updateoption = false
    }
}
