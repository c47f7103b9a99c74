/*
 * Shows one table of the opened SQLite database as a grid of TextViews, with a navigation drawer
 * that lists the tables, and tracks cell edits until they are saved or discarded. createTable
 * rebuilds the header and every row from SELECT * and gives each cell a CellClickListener. That
 * listener calls updateDatabase, which rewrites the matching row and records the cell's first
 * value in initialValues, then calls createTable again. createTable compares each cell with that
 * record to highlight changes and to set haveAnyChanging. Back, exit and drawer selection ask
 * whether to save while haveAnyChanging is true, and saveDatabase then copies DB_PATH plus copy.db
 * over AppData.databasePath.
 */
package com.fenmeria.activity.vtd;

import com.fenmeria.activity.DatabaseHelper_vtd;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.fenmeria.activity.DatabaseHelper_vtd;
import com.fenmeria.model.AppData;
import com.reposkitchen.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Opened_Table_Activity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
	public static final Logger LOGGER = LoggerFactory.getLogger(Opened_Table_Activity.class);
		
	/**
	 * Name of the table shown. It is copied from AppData.vtd_chosenTableName in onCreate and on
	 * drawer selection, and it is spliced into every query here.
	 */
	public String chosenTableName;
	public NavigationView navigationView;

	public String[] columnNames;
	public String[] columnTypes;
	public TextView[] headerTextViews;
	/**
	 * After createTable this holds the views of the last row built. Its first slot stays null when
	 * the table has no rows.
	 */
	public TextView[] childrenTextViews;
	public TableLayout table;
	public TableLayout headerTable;
	public DatabaseHelper_vtd dataBaseHelper;
	
	// If we make some changes then this variable will be TRUE
	public boolean haveAnyChanging;
	
	// Initial values of changed cells are kept here
	// it will be like this: <"1-2", "stringvalue6">
	// In first we find index of row, then seperator '-' and index of column. "stringvalue6" - is a old value
	public Hashtable initialValues;
	
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vtd_activity_opened_table);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.vtd_navigation_drawer_open, R.string.vtd_navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();

		navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		
		// The helper must exist before createMenu reads its version and table names.
		// chosenTableName, both layouts and initialValues must likewise be set before createTable
		// uses them.
		dataBaseHelper = new DatabaseHelper_vtd(getApplicationContext());
		createMenu(navigationView, dataBaseHelper);

		chosenTableName = AppData.vtd_chosenTableName;
		
		table = findViewById(R.id.table);
		headerTable = findViewById(R.id.header_table);
		
		initialValues = new Hashtable();
		createTable();
	}
	
	/**
	 * Closes this screen whenever the shared static closeFromTableActivity flag is set, which is
	 * the same flag the exit menu item sets.
	 */
	@Override
	public final void onResume()
	{
		super.onResume();
		
		// if exit was requested from another window, we close this window too.
		if(Opened_Database_Activity.closeFromTableActivity == true)
		{
			finish();
		}
	}

	@Override
	public final void onBackPressed()
	{
		// An open drawer is closed first and the back press goes no further.
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START))
		{
			drawer.closeDrawer(GravityCompat.START);
		}
		else
		{
			// With unsaved edits the back press waits for a yes/no dialog. No leaves without
			// saving, and Yes saves first.
			if(haveAnyChanging)
			{
                final Dialog dialogSaveData = new Dialog(Opened_Table_Activity.this);
                dialogSaveData.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSaveData.setCancelable(false);
                dialogSaveData.setContentView(R.layout.vtd_dialog_textview_button_button);
                try {
                    if (dialogSaveData.getWindow() != null) {
                        dialogSaveData.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                } catch (Exception e) {
                    String errorMessage = "Error while setting dialog background: " + e.getMessage();
                    LOGGER.error(errorMessage);
                }

                final TextView dialogText = dialogSaveData.findViewById(R.id.dialog_textview);
                dialogText.setText(R.string.vtd_dialog_save_changes);
				
				final Button cancelButtonView = dialogSaveData.findViewById(R.id.dialog_btn_cancel);
				cancelButtonView.setText(R.string.vtd_dialog_no);
				cancelButtonView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						dismissAndExit(dialogSaveData);						
					}
				});
				
				final Button okButtonView = dialogSaveData.findViewById(R.id.dialog_btn_ok);
				okButtonView.setText(R.string.vtd_dialog_yes);
				okButtonView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{						
						saveAndExit(dialogSaveData);						
					}
				});
				
				dialogSaveData.show();
			}
			else
			{
				super.onBackPressed();
			}
		}
	}

	/**
	 * Writes the working copy back before leaving; the dialog is dismissed last. If the write
	 * fails, the screen and its dialog stay.
	 */
	private void saveAndExit(Dialog dialog)
	{
		if (!saveDatabase()) return;
		super.onBackPressed();
		finish();
		dialog.dismiss();
	}

	/**
	 * Discards the edits: closes the dialog, then finishes without copying the working file back.
	 */
	private void dismissAndExit(Dialog dialog)
	{
		dialog.dismiss();
		finish();
		super.onBackPressed();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.vtd_settings, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings)
		{
		}
		else
		if (id == R.id.action_exit)
		{
			// With no edits, the exit item sets the shared flag and finishes at once.
			if(haveAnyChanging == false)
			{
				Opened_Database_Activity.closeFromTableActivity = true;
				finish();
			}
			else
			{
                final Dialog dialogSaveData = new Dialog(Opened_Table_Activity.this);
                dialogSaveData.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSaveData.setCancelable(false);
                dialogSaveData.setContentView(R.layout.vtd_dialog_textview_button_button);
                try {
                    if (dialogSaveData.getWindow() != null) {
                        dialogSaveData.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                } catch (Exception e) {
                    String errorMessage = "Error while setting dialog background: " + e.getMessage();
                    LOGGER.error(errorMessage);
                }

				final TextView dialogText = dialogSaveData.findViewById(R.id.dialog_textview);
                dialogText.setText(R.string.vtd_dialog_save_changes);
				
				final Button cancelButtonView = dialogSaveData.findViewById(R.id.dialog_btn_cancel);
				cancelButtonView.setText(R.string.vtd_dialog_no);
				cancelButtonView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						dialogSaveData.dismiss();

						Opened_Database_Activity.closeFromTableActivity = true;
						finish();
					}
				});
				
				final Button okButtonView = dialogSaveData.findViewById(R.id.dialog_btn_ok);                
				okButtonView.setText(R.string.vtd_dialog_yes);
				okButtonView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// A failed save returns early, so the dialog stays open and nothing
						// closes.
						if (!saveDatabase()) return;
						dialogSaveData.dismiss();

						Opened_Database_Activity.closeFromTableActivity = true;
						finish();
					}
				});
				
				dialogSaveData.show();
			}
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public final boolean onNavigationItemSelected(MenuItem item)
	{
		// The item's title, taken as text, serves as the table name. actionOfNavigationItemClick
		// also compares it with the database title.
		String chosenItem = item.toString();
		
		// Handle navigation view item clicks here.
		if (haveAnyChanging) {
            final Dialog dialogSaveData = new Dialog(Opened_Table_Activity.this);
            dialogSaveData.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSaveData.setCancelable(false);
            dialogSaveData.setContentView(R.layout.vtd_dialog_textview_button_button);
            try {
                if (dialogSaveData.getWindow() != null) {
                    dialogSaveData.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            } catch (Exception e) {
                String errorMessage = "Error while setting dialog background: " + e.getMessage();
                LOGGER.error(errorMessage);
            }

			final TextView dialogText = dialogSaveData.findViewById(R.id.dialog_textview);
			dialogText.setText(R.string.vtd_dialog_save_changes);
			
			final Button cancelButtonView = dialogSaveData.findViewById(R.id.dialog_btn_cancel);
			cancelButtonView.setText(R.string.vtd_dialog_no);
			cancelButtonView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// No switches without saving. The newly chosen table starts with an empty
					// initialValues.
					actionOfNavigationItemClick(chosenItem);
					dialogSaveData.dismiss();
				}
			});
			
			final Button okButtonView = dialogSaveData.findViewById(R.id.dialog_btn_ok);
			okButtonView.setText(R.string.vtd_dialog_yes);
			okButtonView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{						
					// On a failed save nothing switches and the dialog stays.
					if (!saveDatabase()) return;

					actionOfNavigationItemClick(chosenItem);
					dialogSaveData.dismiss();
				}
			});
			
			dialogSaveData.show();
		}
		else
		{
			actionOfNavigationItemClick(chosenItem);
		}

		return true;
	}
	
	/**
	 * Item 0 is the database title, which createMenu adds first. Choosing it clears the chosen
	 * table and leaves this screen. Choosing a table reloads the helper, the menu and the grid,
	 * and discards the change record. The drawer closes either way.
	 */
	public final void actionOfNavigationItemClick(String chosenItemTableName)
	{
		String databaseTitle = navigationView.getMenu().getItem(0).getTitle().toString();
		
		if(databaseTitle.equals(chosenItemTableName))
		{
			// Database's Title was chosen.
			// If user chose a database's title, then we skip data about chosen table.
			// And if activity about chosen table will be opened sometime else, the text will be as default
			AppData.vtd_chosenTableName = "";
			finish();
		}
		else
		{
			// Table's Title was chosen
			AppData.vtd_chosenTableName = chosenItemTableName;
			
			dataBaseHelper = new DatabaseHelper_vtd(getApplicationContext());
			// The menu is rebuilt so that the checked highlight moves to the newly chosen table.
			createMenu(navigationView, dataBaseHelper);

			chosenTableName = AppData.vtd_chosenTableName;
			
			initialValues = new Hashtable();
			createTable();
		}
		
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
	}
	
	/**
	 * Rebuilds the drawer from scratch. The first item is DATABASE followed by the schema version
	 * in a muted colour. After it comes a submenu of table names, and the chosen table is shown
	 * checked.
	 */
	public final void createMenu(final NavigationView navigationView, DatabaseHelper_vtd dataBaseHelper)
	{
		final Menu menu = navigationView.getMenu();
		menu.clear();
		
		SpannableString s1 = new SpannableString("DATABASE");
		
		String verStr = "   version: " + dataBaseHelper.db.getVersion();
		SpannableString verSpan = new SpannableString(verStr);
		verSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.vtd_row_changed_dark_text)), 0, verStr.length(), 0);
		
		CharSequence separatorG = TextUtils.concat(s1, verSpan);
		
		// This title lands at menu index 0, which actionOfNavigationItemClick reads.
		menu.add(separatorG);

		SpannableString tablesTitle = new SpannableString( getString(R.string.vtd_navigation_drawer_submenu_title));
		tablesTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.vtd_submenu_title)), 0, tablesTitle.length(), 0);

		// Subaddition, diff color
		SubMenu subMenu = menu.addSubMenu(tablesTitle);
		
		ArrayList<String> tablesNameArrayList = dataBaseHelper.getTableNames();
		
		int indexOfChosenItem = -1;
		// The loop starts at index 1, so submenu position equals list index minus one. For
		// example, names [x, a, b] with b chosen give indexOfChosenItem 2, and submenu item 1 is
		// checked.
		for(int i = 1; i < tablesNameArrayList.size(); i++)
		{
			subMenu.add(tablesNameArrayList.get(i));

			if(AppData.vtd_chosenTableName.equals(tablesNameArrayList.get(i)))
			{
				indexOfChosenItem = i;
			}
		}
		
		// here 1 - because we need to remove first element which not a table name
		// - means remove the prev element of table name
		MenuItem menuItem = subMenu.getItem(indexOfChosenItem-1);
		// make clicked menu highlighted
		menuItem.setCheckable(true).setChecked(true);
		
		navigationView.invalidate();
	}

	/**
	 * Rebuilds the whole grid. haveAnyChanging is reset here and set again only by cells whose
	 * value differs from initialValues, so putting a cell back to its first value clears its
	 * highlight.
	 */
	public final void createTable()
	{
		// we don't have any changes right now
		haveAnyChanging = false;

		table.removeAllViews();

		((TextView) findViewById(R.id.text_tableName)).setText(chosenTableName);

		headerTable.removeAllViews();

		TableRow headerRow = new TableRow(this);

		// LIMIT 1 is enough, because this cursor only supplies the column names.
		final String TABLE_SELECT_QUERY = "SELECT * FROM " + chosenTableName + " LIMIT 1";		
		Cursor cursor = dataBaseHelper.db.rawQuery(TABLE_SELECT_QUERY, null);
		columnNames = cursor.getColumnNames();

        columnTypes = new String[dataBaseHelper.getColumnCount(chosenTableName)];

        Cursor cursorType = dataBaseHelper.db.rawQuery("PRAGMA table_info(" + chosenTableName + ")", null);
        int typeColumnIndex = 0;
        int typeIndex = cursorType.getColumnIndexOrThrow("type");
        while (cursorType.moveToNext())
        {
            columnTypes[typeColumnIndex] = cursorType.getString(typeIndex);
            typeColumnIndex++;
        }
        cursorType.close();
		
		headerTextViews = new TextView[columnNames.length];

		// moves 'cursor' to first row of values		
		cursor.moveToPosition(0);

		// headers
		for(int i = 0; i < columnNames.length; i++)
		{
			final TextView header = new TextView(this);
			
			String name = columnNames[i];
			SpannableString ssName = new SpannableString(name);
			// The name is drawn at 50 px and its type, for example ' (INTEGER)', at 25 px.
			ssName.setSpan(new AbsoluteSizeSpan(50), 0, name.length(), 0);

			String type = " (" + columnTypes[i] + ")";
			SpannableString ssType = new SpannableString(type);
			ssType.setSpan(new AbsoluteSizeSpan(25), 0, type.length(), 0);
			
			CharSequence charSequence = TextUtils.concat(ssName, ssType);
			
			header.setText(charSequence);
			
			Typeface typeface = Typeface.DEFAULT;			
			header.setTypeface(typeface, Typeface.BOLD);

			TableRow.LayoutParams headerParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT); 
			header.setLayoutParams(headerParam);
			
			// Space between borders and text inside each cell			
			header.setPadding(15, 15, 15, 15);
			
			headerRow.addView(header);

			headerTextViews[i] = header;

		}

		// The cursor is needed only for the names, so it closes once the headers are built.
		cursor.close();
		
		headerRow.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.vtd_row_middle));
		headerTable.addView(headerRow);
		

// =====================================		

		
		childrenTextViews = new TextView[columnNames.length];
		final String DB_SELECT_QUERY = "SELECT * FROM " + chosenTableName;;
				
		Cursor rowValuesCursor = null;
		try
		{
			// Stored in initialValues for a cell whose first value was SQL null, because a
			// Hashtable cannot hold a null value.
			final String FIRST_DETERMINANT = "vtd%null&value";
						
			// Flips after each row so that backgrounds alternate dark and light.
			boolean changeColorOfRow = true;			
			// The row's position in the SELECT * result. updateDatabase moves its own cursor over
			// the same query to this position.
			int rowNumber = 0;
			
			TextView[] rowTextViews = new TextView[columnNames.length];
			
			rowValuesCursor = dataBaseHelper.db.rawQuery(DB_SELECT_QUERY, null);
			while (rowValuesCursor.moveToNext())
			{
				TableRow row = new TableRow(this);
				
				// New views are made for each row, and childrenTextViews is overwritten each time,
				// so it ends up holding the last row.
				for(int i = 0; i < columnNames.length; i++)
				{
					final TextView textView = new TextView(this);

					rowTextViews[i] = textView;
					childrenTextViews[i] = textView;				
				}
								
				String[] currentRowValues = new String[columnNames.length];
				
				for(int i = 0; i < columnNames.length; i++)
				{
					// for image field
					boolean nullValue = false;
					String value;
					// A column named IMAGE_DATA is read as a blob and shown as the word BLOB, or
					// as null when it holds none.
					if(columnNames[i].equals("IMAGE_DATA"))
					{
						if( rowValuesCursor.getBlob(rowValuesCursor.getColumnIndex(columnNames[i])) == null)
						{
							nullValue = true;
							value = null;
						}							
						else
						value = "BLOB";
					}
					else
						value = rowValuesCursor.getString(rowValuesCursor.getColumnIndex(columnNames[i]));

					currentRowValues[i] = value;

					// Null cells show the text null in red. That text, not a null, is what the
					// click listener receives as the value.
					if (value == null)
					{
						value = "null";
						nullValue = true;
						rowTextViews[i].setTextColor(Color.RED);
					}

					rowTextViews[i].setText(value);
											
					// For a column age holding 7, this is the vtd_dialog_chosen string followed by
					// 'age=7'.
					String chosenMessage = this.getResources().getString(R.string.vtd_dialog_chosen) + " '" + columnNames[i] + "=" + value + "'"; 
					
					// when textview clicked we show the field's details with an edit button
					rowTextViews[i].setOnClickListener(new CellClickListener(this,rowNumber,i,
                            chosenMessage, value, nullValue));
				}

				for(int j = 0; j < columnNames.length; j++)
				{
					TextView textView = rowTextViews[j];
					
					textView.setTextSize(15);					
			
					Typeface typeface = Typeface.DEFAULT;
					textView.setTypeface(typeface, Typeface.NORMAL);

					TableRow.LayoutParams headerParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT); 
					textView.setLayoutParams(headerParam);
					
					// Space between borders and text inside each cell			
					textView.setPadding(15, 15, 15, 15);
					
					if(changeColorOfRow)
					{
						textView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.vtd_row_dark));
					}
					else
					{
						textView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.vtd_row_light));
					}

					// Only cells edited since the last reset have an entry, keyed row-column, for
					// example 2-1 for row 2, column 1.
					if(initialValues.containsKey(rowNumber+"-"+j))
					{
						String initVal = (String)initialValues.get(rowNumber+"-"+j);
						String currVal = currentRowValues[j];						
						
						// A cell counts as unchanged when its first value was null and it is null
						// again, or when the two texts match.
						if( ( initVal.equals(FIRST_DETERMINANT) && currVal == null ) || initVal.equals(currVal) )
						{
							// initial value equals to currVal
						}
						else
						{
							// some different values
							haveAnyChanging = true;
							
							// change color of the row which values have been modified
							if(rowNumber % 2 == 0)
							{
								textView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.vtd_row_changed_dark_background));
							}
							else
							{
								textView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.vtd_row_changed_light_background));
							}

                            SpannableString ssCurrentValue;
                            ssCurrentValue = new SpannableString(textView.getText());
							
							String initialVal = "   //initial value: " + (String) initialValues.get(rowNumber + "-" + j);							
							SpannableString ssInitialValue = new SpannableString(initialVal);
																				
							ssInitialValue.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.vtd_row_changed_dark_text)), 0, initialVal.length(), 0);
														
							// case of null - initial value was null
							if (((String)initialValues.get(rowNumber+"-"+j)).equals(FIRST_DETERMINANT))
							{
								SpannableString nullString = new SpannableString("   //initial value: null");
								nullString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.vtd_row_changed_dark_text)), 0, 24, 0);
								
								if(rowNumber % 2 == 0)
								{
									nullString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.vtd_row_changed_dark_null)), 20, 24, 0);
								}
								else
								{
									nullString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.vtd_row_changed_light_null)), 20, 24, 0);
								}
								
								textView.setText(TextUtils.concat(ssCurrentValue, nullString));
							}
							else
							{
								textView.setText(TextUtils.concat(ssCurrentValue, ssInitialValue));
							}
						}
					}
					
					row.addView(textView);
				}
				
				changeColorOfRow = !changeColorOfRow;
				
				table.addView(row);

				rowNumber++;
			}
		}
		catch (Throwable e)
		{
			String errorString = "Error: while creating table. " + e.getMessage();
			LOGGER.error(errorString);
			throw  e;
		}
		finally
		{
			if(rowValuesCursor != null)
			{
				rowValuesCursor.close();
			}
		}

		// when the table has no rows
		if(childrenTextViews[0] == null)
		{
			return;
		}

		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
			}
		}, 100);
	}

	/**
	 * Overwrites the whole file at AppData.databasePath with the working copy in 1024-byte chunks;
	 * read returns -1 at end of file, which ends the loop. A failure is logged and shown, and
	 * gives false so the caller stays on the unsaved edits.
	 */
	public final boolean saveDatabase()
	{
		try
		{
			// copy the working copy back over the opened database
			try (InputStream input = new FileInputStream(dataBaseHelper.DB_PATH + "copy.db");
				OutputStream output = new FileOutputStream(AppData.databasePath))
			{
			byte[] buffer = new byte[1024];
			int length;
			while ((length = input.read(buffer)) > 0)
			{
				output.write(buffer, 0, length);
			}
			output.flush();
			output.close();
			input.close();
			}
		}
		catch (Exception e)
		{
			DatabaseHelper_vtd.LOGGER.error("Error in writeDatabase: " + e.getMessage());
			Toast.makeText(this, "Error while saving database: " + e.getMessage(), Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * Rewrites one cell inside a transaction. The row is found by position in SELECT * and matched
	 * in the WHERE clause by every column's current value, so each row whose columns all hold
	 * those same values is updated. On success the cell's first value is kept in initialValues;
	 * any failure rolls back and shows the error in a dialog.
	 */
	public final void updateDatabase(final String currentValue, final int row, final String newValue, final boolean nullBox, final int column)
	{    
		Cursor resultSet = null;
		try
		{			
			// start transaction
			dataBaseHelper.db.beginTransaction();
	        
	        String chosenColumn = columnNames[column];
	        
	        String sql = "SELECT * FROM " + chosenTableName;
			resultSet = dataBaseHelper.db.rawQuery(sql, null);
	        String condition = " WHERE ";
	        ArrayList<Object> bindArgs = new ArrayList<>();
	
	        // row is the rowNumber that createTable gave the clicked cell from the same query.
	        resultSet.moveToPosition(row);
	        
	        for (String nameOfColumn : columnNames)
	        {
	            int valueIndex = resultSet.getColumnIndex(nameOfColumn);
	            // Blob columns are bound as byte arrays and the others as text, so each value is
	            // compared in the form its column holds.
	            Object value = resultSet.getType(valueIndex) == Cursor.FIELD_TYPE_BLOB ? resultSet.getBlob(valueIndex) : resultSet.getString(valueIndex);
	            
	            String columnCondition;
	            // SQL null never equals a placeholder, so null columns use IS NULL and add no bind
	            // argument.
	            if (value == null)
	            {
	            	columnCondition = " IS NULL";
	            }
	            else
	            {
	            	columnCondition = "=?";
	            	bindArgs.add(value);
	            }
	            
	            condition += nameOfColumn + columnCondition + " AND ";            
	        }
	        
	        StringBuilder sBuilder = new StringBuilder(condition);
	        // For columns id = 3 and name null, the clause becomes ' WHERE id=? AND name IS NULL'
	        // with bindArgs [3].
	        sBuilder.delete(sBuilder.length()-5, sBuilder.length()); // remove last AND (last five seperator)
	        condition = sBuilder.toString();
	        
	        
	        if (newValue != null)
	        {
	        	// when we are trying to change value, we assemble sql query like:
	            // UPDATE table SET column=? WHERE test=? AND col3=?
	            sBuilder = new StringBuilder("UPDATE " + chosenTableName + " SET " + chosenColumn + "=? " + condition);
	            // The new value goes first because the SET placeholder comes before the WHERE
	            // ones, giving [newValue, 3] in that example.
	            bindArgs.add(0, newValue);
	        	dataBaseHelper.db.execSQL(sBuilder.toString(), bindArgs.toArray());	            
	        }
	        else
	        {
	        	// null value is writing without '' e.g. UPDATE table SET column=null WHERE test=?
	    	    sBuilder = new StringBuilder("UPDATE " + chosenTableName + " SET " + chosenColumn + "=" + null + " " + condition);
	  			// Concatenating null gives SET column=null with no placeholder, so bindArgs holds
	  			// only the WHERE values.
	  			dataBaseHelper.db.execSQL(sBuilder.toString(), bindArgs.toArray());	        
	        }

	  		resultSet.close();
			
			// The most important thing. The most important thing. The most important thing.
			// Remember only first changes!!!
			if(!initialValues.containsKey(row+"-"+column))
			{
				// This runs only after the UPDATE succeeded, and only on the first edit of this
				// cell, so later edits keep the original. A null original is stored as the marker
				// that createTable checks for.
				if(nullBox == true)
				{
					initialValues.put(row+"-"+column, "vtd%null&value");
				}
				else
				{
					initialValues.put(row+"-"+column, currentValue);
				}
			}
			
			// commit transaction
			dataBaseHelper.db.setTransactionSuccessful();
			// endTransaction after setTransactionSuccessful commits the update.
			dataBaseHelper.db.endTransaction();
		}
		catch (Throwable runtimeException)
    	{
    		if (resultSet != null)
    		{
    			resultSet.close();
    		}

    		// Ending without setTransactionSuccessful rolls the update back. initialValues is
    		// untouched, because its put comes after execSQL.
    		if (dataBaseHelper.db.inTransaction())
    		{
    			dataBaseHelper.db.endTransaction();
    		}

    		String errorMessage = "db error. update: " + runtimeException;
    		LOGGER.error(errorMessage);
    		
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.vtd_dialog_textview_button_button);
			try {
				if (dialog.getWindow() != null) {
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				}
			} catch (Exception e) {
				String error = "Error while setting dialog background: " + e.getMessage();
				LOGGER.error(error);				
			}

			final TextView dialogText = dialog.findViewById(R.id.dialog_textview);
			String dialogMessage = "Error while updating database. You can see deteails below:\n" + runtimeException;                    
			SpannableString ssStringr = new SpannableString(dialogMessage);
				        		    
			UnderlineSpan underlineSpan = new UnderlineSpan();              
		    // 58 is the length of the message's first line, so only that header sentence is
		    // underlined.
		    ssStringr.setSpan(underlineSpan, 0, 58, 0);
		    dialogText.setText(ssStringr);
            
            Button cancelButton = dialog.findViewById(R.id.dialog_btn_cancel);
            // Only the OK button is shown, and it just closes the dialog.
            cancelButton.setVisibility(View.GONE);                
            
            final Button okButton = dialog.findViewById(R.id.dialog_btn_ok);
            okButton.setText(R.string.vtd_dialog_ok);
            okButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                	dialog.dismiss();
                }
            });
			
			dialog.show();
    		
    	}
		
		if(childrenTextViews[0] != null)
		{
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
				}
			}, 100);		
		}		 
	}
}
