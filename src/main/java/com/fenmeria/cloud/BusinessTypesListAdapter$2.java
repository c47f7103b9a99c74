package com.fenmeria.cloud;

import android.view.View;

import com.fenmeria.model.AppData;

/**
 * Radio button of one business type: the row becomes the only checked one and the choice is
 * kept in AppData; rows from 13 on are "other", named by the free text typed beside them.
 */
public final class BusinessTypesListAdapter$2 implements View.OnClickListener {

    private final BusinessTypesListAdapter adapter;
    private final int position;

    public BusinessTypesListAdapter$2(BusinessTypesListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.selectedPosition = position;
        if (position >= 13) {
            AppData.businessType = 13;
            AppData.businessTypeName = adapter.otherTxt;
        } else {
            AppData.businessType = position;
            AppData.businessTypeName = adapter.getItem(position).name();
        }
        adapter.notifyDataSetChanged();
    }
}
