/*
 * Lists three customer address kinds, each with a type code, a visibility value and a title. The
 * HOME and BUSINESS titles are read from string resources through
 * LoginActivity.getStringResources() when the enum is first loaded, so those resources must be
 * reachable before any use of it. OTHER has an empty title.
 */
package com.fenmeria.model;

import com.fenmeria.activity.LoginActivity;
import com.reposkitchen.R;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum CustomerAddressType {
    HOME(0, 8, LoginActivity.getStringResources().getString(R.string.home_address)),
    BUSINESS(1, 8, LoginActivity.getStringResources().getString(R.string.business_address)),
    OTHER(2, 0, "");

    /**
     * Built once from values() at class load, so getEntries returns the same list on every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int titleType;
    private final String titleName;
    private final int titleVisibility;

    CustomerAddressType(int titleType, int titleVisibility, String titleName) {
        this.titleType = titleType;
        this.titleName = titleName;
        this.titleVisibility = titleVisibility;
    }

    public int getTitleType() {
        return this.titleType;
    }
    public String getTitleName() {
        return this.titleName;
    }
    public int getTitleVisibility() {
        return this.titleVisibility;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
