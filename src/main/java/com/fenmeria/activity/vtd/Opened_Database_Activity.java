package com.fenmeria.activity.vtd;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fenmeria.activity.DatabaseHelper_vtd;
import com.fenmeria.model.AppData;
import com.fenmeria.util.SharedClickListener;
import com.fenmeria.util.scale.SharedTaskRunnable;
import com.google.android.material.navigation.NavigationView;
import com.reposkitchen.R;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Database viewer of the About screen's developer tools: the app's tables with their row and
 * column counts. A table opens its structure (SharedClickListener 24) and from there
 * Opened_Table_Activity, where the rows are shown and edited.
 */
public class Opened_Database_Activity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public static final Logger LOGGER = LoggerFactory.getLogger(Opened_Database_Activity.class);

    /** Set by the table screen's exit, so this screen closes too when it comes back. */
    public static boolean closeFromTableActivity = false;

    public DatabaseHelper_vtd db;
    public NavigationView navigationView;
    public TableLayout table;
    public TableLayout headerTable;
    public TextView[] headerTextViews;
    public TextView[] childrenTextViews;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vtd_activity_opened_table);
        closeFromTableActivity = false;
        AppData.vtd_chosenTableName = "";

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.vtd_navigation_drawer_open, R.string.vtd_navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        db = new DatabaseHelper_vtd(getApplicationContext());
        table = findViewById(R.id.table);
        headerTable = findViewById(R.id.header_table);
        TextView tableTitle = findViewById(R.id.text_tableName);
        if (tableTitle != null) tableTitle.setText("DATABASE   version: " + db.db.getVersion());
        createMenu();
        createTable();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (closeFromTableActivity) {
            closeFromTableActivity = false;
            finish();
        }
    }

    /** The drawer lists the tables, as on the table screen. */
    private void createMenu() {
        Menu menu = navigationView.getMenu();
        menu.clear();
        for (String name : db.getTableNames()) {
            menu.add(name);
        }
    }

    /** One row per table: name, rows, columns. A tap on a row shows the table's structure. */
    private void createTable() {
        ArrayList<String> names = db.getTableNames();
        String[] headers = {"TABLE", "ROWS", "COLUMNS"};
        headerTextViews = new TextView[headers.length];
        TableRow headerRow = new TableRow(this);
        for (int i = 0; i < headers.length; i++) {
            headerTextViews[i] = cell(headers[i]);
            headerRow.addView(headerTextViews[i]);
        }
        headerTable.removeAllViews();
        headerTable.addView(headerRow);

        table.removeAllViews();
        childrenTextViews = new TextView[headers.length];
        for (final String name : names) {
            TableRow row = new TableRow(this);
            long rows = 0;
            Cursor cursor = db.db.rawQuery("SELECT COUNT(*) FROM \"" + name.replace("\"", "\"\"") + "\"", null);
            if (cursor.moveToFirst()) rows = cursor.getLong(0);
            cursor.close();
            TextView[] cells = {cell(name), cell(String.valueOf(rows)), cell(String.valueOf(db.getColumnCount(name)))};
            for (TextView textView : cells) row.addView(textView);
            if (childrenTextViews[0] == null || cells[0].getText().length() > childrenTextViews[0].getText().length()) {
                childrenTextViews = cells;
            }
            row.setOnClickListener(new SharedClickListener(24, this, name));
            table.addView(row);
        }
        // Column widths are lined up once the rows are laid out.
        table.post(new SharedTaskRunnable(this, 3));
    }

    private TextView cell(String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setPadding(16, 8, 16, 8);
        return textView;
    }

    /** Asks before the chosen table opens (SharedClickListener 7). */
    public final void showListDialog(String tableName, int fromPosition, int toPosition) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.vtd_dialog_textview_button_button);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        TextView text = dialog.findViewById(R.id.dialog_textview);
        text.setText(getString(R.string.vtd_dialog_chosen) + " " + tableName);
        Button cancel = dialog.findViewById(R.id.dialog_btn_cancel);
        cancel.setText(R.string.vtd_dialog_cancel);
        cancel.setOnClickListener(v -> dialog.dismiss());
        Button ok = dialog.findViewById(R.id.dialog_btn_ok);
        ok.setText(R.string.vtd_dialog_go_to_table);
        ok.setOnClickListener(new SharedClickListener(this, tableName, dialog, 7));
        dialog.show();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        showListDialog(item.toString(), 0, 1);
        return true;
    }

    @Override
    public final void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
