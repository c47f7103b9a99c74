/*
 * Builds a dialog that lists the cloud operations stored with state 3 in the local
 * CLOUD_OPERATIONS table, oldest first. The constructor runs the query once and fills
 * cloudOperationList, so the dialog shows a snapshot taken when the fragment object is created.
 * onCreateView then wires a button that opens the device's Wi-Fi settings and a button that closes
 * the dialog. It adds a "nothing waiting" note when the list is empty and hands the same list to
 * CloudOperationListAdapter for the rows.
 */
package com.fenmeria.util.cloudoperationsdialog;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;

public class CloudOperationList extends DialogFragment {
    /**
     * Assigned in onCreateView; it is null until the view has been created.
     */
    public ListView mlistViewOperations;

    /**
     * Raw list of CloudOperation objects; the adapter gets this same instance, not a copy.
     */
    public final ArrayList cloudOperationList = new ArrayList<>();

    /**
     * Does the database read here rather than in a lifecycle method, so each construction,
     * including the system rebuilding the fragment through this no-argument constructor, queries
     * again.
     */
    public CloudOperationList() {
        AppComponent component = AppData.mainApplication.component;
        component.getCloudOperationService();
        LoggerUtil logger = CloudOperationDaoImpl.logger;
        logger.method("getWaitingCloudOperationListForUI", "start");
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // Rows go into a local list first and are copied into the field only after the cursor is
        // closed.
        ArrayList list = new ArrayList<>();
        // Operations in state 3, oldest first
        try (Cursor cursor = db.rawQuery("SELECT ID, TABLE_NAME, ITEM_ID, OPERATION_TYPE , OPERATION_STATE,OPERATION_TIME,OPERATION_TIME_MILLIS FROM CLOUD_OPERATIONS WHERE OPERATION_STATE =? ORDER BY OPERATION_TIME_MILLIS ASC",
                new String[]{String.valueOf(3)})) {
            // Columns are looked up by name on every row, so their order in the SELECT does not
            // matter.
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("ID"));
                String tableName = cursor.getString(cursor.getColumnIndex("TABLE_NAME"));
                long itemId = cursor.getLong(cursor.getColumnIndex("ITEM_ID"));
                int operationType = cursor.getInt(cursor.getColumnIndex("OPERATION_TYPE"));
                int operationState = cursor.getInt(cursor.getColumnIndex("OPERATION_STATE"));
                String operationTime = cursor.getString(cursor.getColumnIndex("OPERATION_TIME"));
                long operationTimeMillis = cursor.getLong(cursor.getColumnIndex("OPERATION_TIME_MILLIS"));
                // Only rows whose TABLE_NAME equals the description of some TableNameForUI
                // constant are kept; any other table name is silently dropped.
                for (Constants.TableNameForUI tableNameForUI : Constants.TableNameForUI.values()) {
                    if (tableNameForUI.getDescription().equals(tableName)) {
                        // System status entries are only listed for day-end operations
                        if (tableNameForUI.getDescription().equals(Constants.TableNameForUI.SYSTEM_STATUS.getDescription())) {
                            if (operationType == Constants.CloudOperationType.DAYEND.getCode()) {
                                list.add(new CloudOperation(id, tableName, itemId, operationType, operationState,
                                        CloudOperationDaoImpl.parseDateTime(operationTime), operationTimeMillis));
                            }
                            // Ends the search for a SYSTEM_STATUS row whether or not it was added,
                            // so a non-day-end status row never reaches the general add below.
                            break;
                        }
                        list.add(new CloudOperation(id, tableName, itemId, operationType, operationState,
                                CloudOperationDaoImpl.parseDateTime(operationTime), operationTimeMillis));
                        // Stops at the first matching constant, so a row is added at most once
                        // even if two constants share a description.
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, from the query or from parsing a row, is only logged, and rows read
            // before the failure are still kept and shown.
            logger.recordException("getWaitingCloudOperationListForUI", Util.getErrorMsg(e), e);
        }
        // Clear-then-add keeps the final field reference stable while replacing its contents.
        cloudOperationList.clear();
        cloudOperationList.addAll(list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent because the DialogFragment attaches the view to its own
        // dialog window.
        View view = inflater.inflate(R.layout.dialog_cloud_operation_list, null);
        AppComponent component = AppData.mainApplication.component;
        component.getCloudOperationService();
        mlistViewOperations = view.findViewById(R.id.mlistViewOperations);
        Button btnSettings;
        Button btnBack = view.findViewById(R.id.btnBack);
        btnSettings = view.findViewById(R.id.btnOpenInternetSettings);
        TextView mtitle = view.findViewById(R.id.mtitle);
        TextView minfo = view.findViewById(R.id.minfo);

        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the system Wi-Fi settings screen; if no activity handles the intent,
                    // the catch shows a generic error toast instead.
                    startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                } catch (Exception e) {
                    Toast.makeText(getActivity(),
                            LoginActivity.getStringResources().getString(R.string.somethingwentwrong),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnBack.setOnClickListener(v -> {
            try {
                // getDialog() is null when the fragment is not being shown as a dialog, so there
                // is nothing to dismiss.
                Dialog dialog = getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(),
                        LoginActivity.getStringResources().getString(R.string.dialogoperationlisterror),
                        Toast.LENGTH_SHORT).show();
            }
        });

        // The note is appended after whatever text the layout already gives minfo, separated by a
        // blank line, and the list is then set up empty.
        if (cloudOperationList.size() == 0) {
            String waitingOperationListString = LoginActivity.getStringResources().getString(R.string.nowaitingoperationtxt);
            minfo.setText((minfo.getText()) + "\n\n" + waitingOperationListString);
        }

        mlistViewOperations.setAdapter(new CloudOperationListAdapter(this.getActivity(), cloudOperationList));
        return view;
    }

}
