package com.fenmeria.model;

/** An entry of the navigation drawer: title, icon and an optional counter. */
public class NawDrawerItem {

    public String title;
    public int icon;
    public boolean isCounterVisible = false;
    public String count = "0";

    public NawDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public NawDrawerItem(String title, int icon, boolean isCounterVisible, String count) {
        this.title = title;
        this.icon = icon;
        this.isCounterVisible = isCounterVisible;
        this.count = count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
