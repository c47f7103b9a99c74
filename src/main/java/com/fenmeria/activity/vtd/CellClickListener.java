package com.fenmeria.activity.vtd;

import com.fenmeria.activity.DatabaseHelper_vtd;
import android.app.Dialog;
import com.fenmeria.activity.DatabaseHelper_vtd;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.reposkitchen.R;

import java.util.Objects;

import org.slf4j.Logger;

public final class CellClickListener implements View.OnClickListener
{
	private final Opened_Table_Activity activity;
	private final int row;
	private final int column;
	private final String message;
	/**
	 * In the first stage this holds the cell's value text; in the second it holds the detail
	 * dialog to dismiss. onClick casts it according to classId.
	 */
	private final Object extra;
	/**
	 * True when the cell held SQL null. It is passed on so updateDatabase records the null marker
	 * rather than the text null.
	 */
	private final boolean isNull;
	/**
	 * 0 selects the detail-dialog stage and 1 the edit stage. Any value other than 0 runs the edit
	 * branch.
	 */
	private final int classId;

	/**
	 * First-stage constructor, used by createTable for every cell. message is the text shown in
	 * the detail dialog, and extra is the cell value, which is the text null for a null cell.
	 */
	public CellClickListener(Opened_Table_Activity activity, int row, int column, String message, String extra, boolean isNull) {
		classId = 0;
		this.activity = activity;
		this.row = row;
		this.column = column;
		this.message = message;
		this.extra = extra;
		this.isNull = isNull;
	}

	/**
	 * Second-stage constructor. message becomes the cell value, and dialog is the detail dialog
	 * that the edit stage closes once its own dialog is up.
	 */
	public CellClickListener(Opened_Table_Activity activity, int row, int column, String message, boolean isNull, Dialog dialog) {
		classId = 1;
		this.activity = activity;
		this.row = row;
		this.column = column;
		this.message = message;
		this.isNull = isNull;
		this.extra = dialog;
	}

	@Override
	public void onClick(View view) {
		switch (classId) {
			case 0:
                // LOGGER and activity are declared inside case 0, but all cases of a switch share
                // one scope, so the default branch only assigns them again.
                Logger LOGGER = Opened_Table_Activity.LOGGER;
				Opened_Table_Activity activity = this.activity;
                Dialog dialogDetailedView = null;

                dialogDetailedView = new Dialog(activity);
                dialogDetailedView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable, so only the two buttons close the dialog.
                dialogDetailedView.setCancelable(false);
                dialogDetailedView.setContentView(R.layout.vtd_dialog_textview_button_button);
                // A failure to make the window transparent is only logged; the dialog is still
                // shown.
                try {
                    if (dialogDetailedView.getWindow() != null) {
                        dialogDetailedView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                } catch (Exception e) {
                    String error = "Error while setting dialog background: " + e.getMessage();
                    LOGGER.error(error);
                }

				final TextView valueOfColumn = dialogDetailedView.findViewById(R.id.dialog_textview);
				valueOfColumn.setText(message);
				
				final Button cancelButtonView = dialogDetailedView.findViewById(R.id.dialog_btn_cancel);	         
				
				final Button okButtonView = dialogDetailedView.findViewById(R.id.dialog_btn_ok);
				okButtonView.setText(R.string.vtd_dialog_edit);

				final Dialog drt = dialogDetailedView;
				cancelButtonView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						drt.dismiss();
					}
				});				

				// The edit button hands the raw value on as the new message and this dialog as
				// extra. The next stage can then show the value and close this dialog.
				okButtonView.setOnClickListener(new CellClickListener(activity,row, column, (String) extra, isNull, dialogDetailedView));

			dialogDetailedView.show();
			break;
			// Edit stage: builds and fills the edit dialog, shows it, then closes the detail
			// dialog.
			default:
                LOGGER = Opened_Table_Activity.LOGGER;
                activity = this.activity;
                Dialog dialogDB = new Dialog(activity);
                dialogDB.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogDB.setCancelable(false);
                dialogDB.setContentView(R.layout.vtd_dialog_edittext_button_button);
                try {
                    if (dialogDB.getWindow() != null) {
                        dialogDB.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                } catch (Exception e) {
                    String error = "Error while setting dialog background: " + e.getMessage();
                    LOGGER.error(error);
                }

                TextView headerQuestion = dialogDB.findViewById(R.id.dialog_textview_title);
                headerQuestion.setPaintFlags(headerQuestion.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                final TextView currentValue = dialogDB.findViewById(R.id.dialog_textview);

                String result = "";
                String type;

                // For a cell holding 7, the text starts as current value: '7'.
                result += "current value: " + "'" + message + "'";

                DatabaseHelper_vtd dataBase =  activity.dataBaseHelper;

                String tableName = activity.chosenTableName;
                // This local column shadows the field, so indexes into the activity arrays must
                // use this.column.
                String column = activity.columnNames[this.column];

                Cursor cursor = dataBase.db.rawQuery("PRAGMA table_info(" + tableName + ")",null);

                int nameColumn = cursor.getColumnIndexOrThrow("name");
                int typeColumn = cursor.getColumnIndexOrThrow("type");
                int notnullColumn = cursor.getColumnIndexOrThrow("notnull");
                int defaultValueColumn = cursor.getColumnIndexOrThrow("dflt_value");
                int primaryKeyColumn = cursor.getColumnIndexOrThrow("pk");

                while (cursor.moveToNext()) {
                    String name = cursor.getString(nameColumn);

                    if (name.equalsIgnoreCase(column)) {
                        type = cursor.getString(typeColumn);
                        String notnull = cursor.getString(notnullColumn);
                        String defaultValue = cursor.getString(defaultValueColumn);
                        String primaryKey = cursor.getString(primaryKeyColumn);

                        result += "\nname: " + name;
                        result += "\ntype: " + type;

                        // pk is the column's position in the primary key, 0 when it is not part of
                        // it, so only position 1 is labelled. notnull is 1 or 0.
                        if (primaryKey.equals("1")) {
                            result += "\nPRIMARY KEY";
                        }
                        if (notnull.equals("1")) {
                            result += "\nNOT NULL";
                        }
                        if (defaultValue != null) {
                            result += "\nDEFAULT=" + defaultValue + " ";
                        }
                        if (dataBase.isUnique(tableName, name)) {
                            result += "\nUNIQUE";
                        }

                        break;
                    }
                }
                cursor.close();

                currentValue.setText(result + "\n");

                final EditText newValueEditText = dialogDB.findViewById(R.id.dialog_edittext);

                String s = activity.columnTypes[this.column];
                // A null type throws here instead of reaching the default text input.
                Objects.requireNonNull(s);
                switch (s) {
                    case "DATETIME" -> {
                        newValueEditText.setInputType(InputType.TYPE_CLASS_DATETIME);
                    }
                    case "INTEGER" -> {
                        // INTEGER columns get a signed decimal keypad. DATETIME gets datetime
                        // input, and every other type falls to plain text.
                        newValueEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }
                    default -> {
                        newValueEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                }

                final CheckBox nullBox = dialogDB.findViewById(R.id.dialog_checkBox);
                // Checking the box hides the text field; the OK handler then ignores its content
                // and sends null.
                nullBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            newValueEditText.setVisibility(View.GONE);
                        } else {
                            newValueEditText.setVisibility(View.VISIBLE);
                        }
                    }
                });

                Button cancelButton = dialogDB.findViewById(R.id.dialog_btn_cancel);

                final Dialog drt2 = dialogDB;
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        drt2.dismiss();
                    }
                });

                Button okButton = dialogDB.findViewById(R.id.dialog_btn_ok);
                // Order matters here. The update runs first, then createTable rebuilds every row
                // from the database and recomputes haveAnyChanging, and only then does this dialog
                // close.
                okButton.setOnClickListener(v -> {
                    // a checked box means the new value is null
                    String newValue = nullBox.isChecked() ? null : newValueEditText.getText().toString();
                    this.activity.updateDatabase(message, row, newValue, isNull, this.column);
                    this.activity.createTable();
                    dialogDB.dismiss();
                });

                // The detail dialog held in extra is dismissed right after this one is shown.
                dialogDB.show();

                ((Dialog)extra).dismiss();
		}
	}
}
