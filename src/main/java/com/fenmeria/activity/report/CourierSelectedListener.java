package com.fenmeria.activity.report;

import android.view.View;
import android.widget.AdapterView;

import com.fenmeria.model.AppData;
import com.fenmeria.util.courierutil.CourierStatePicker;

/**
 * Spinner listener; classId 5 is the courier spinner of CourierStatePicker: the picked courier
 * becomes the order's courier, and AppData.courierid its latest history id, as for the preset
 * first courier.
 */
public final class CourierSelectedListener implements AdapterView.OnItemSelectedListener {
    public final Object owner;
    public final int classId;

    public CourierSelectedListener(Object owner, int classId) {
        this.owner = owner;
        this.classId = classId;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        CourierStatePicker picker = (CourierStatePicker) owner;
        picker.selectedCourier = picker.courierList.get(position);
        AppData.courierid = picker.userService.getMaxUserHistroyId(picker.selectedCourier.getId());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
