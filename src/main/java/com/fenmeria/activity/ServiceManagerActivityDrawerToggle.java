/*
 * Keeps the owning activity's action bar title and options menu in step with its navigation
 * drawer. Each callback sets the title from the activity's mTitle and asks the activity to rebuild
 * its menu. Opening the drawer also hides the soft keyboard. An error in either callback is shown
 * to the user and written to the activity's logger; it is not passed back to the drawer framework.
 */
package com.fenmeria.activity;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.fenmeria.util.KeyboardUtil;
import com.fenmeria.util.Util;

import java.util.Objects;

public class ServiceManagerActivityDrawerToggle extends ActionBarDrawerToggle {
    /**
     * The activity whose action bar, menu and keyboard both callbacks act on. It is set once in
     * the constructor, and the callbacks also read its mTitle and log fields.
     */
    public final ServiceManagerActivity serviceManagerActivity;

    public ServiceManagerActivityDrawerToggle(final ServiceManagerActivity serviceManagerActivity, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawer, int closeDrawer) {
        super(activity, drawerLayout, drawerImageRes, openDrawer, closeDrawer);
        this.serviceManagerActivity = serviceManagerActivity;
    }

    @Override
    public void onDrawerClosed(View view) {
        try {
            // requireNonNull makes a missing action bar throw, so the catch below reports it
            // instead of skipping the title update without notice.
            Objects.requireNonNull(serviceManagerActivity.getActionBar()).setTitle(serviceManagerActivity.mTitle);
            serviceManagerActivity.invalidateOptionsMenu();
        } catch (Throwable e) {
            String errMsg = Util.getErrorAndShowMsg(e, serviceManagerActivity);
            ServiceManagerActivity.log.error("onDrawerClosed error. " + errMsg);
        }
    } // onDrawerClosed

    @Override
    public void onDrawerOpened(View drawerView) {
        try {
            // The same title is applied when opening, here as a String copy of mTitle.
            Objects.requireNonNull(serviceManagerActivity.getActionBar()).setTitle(serviceManagerActivity.mTitle.toString());
            serviceManagerActivity.invalidateOptionsMenu();
            KeyboardUtil.closeKeyboard(serviceManagerActivity);
        } catch (Throwable e) {
            String errMsg = Util.getErrorAndShowMsg(e, serviceManagerActivity);
            ServiceManagerActivity.log.error("onDrawerOpened error. " + errMsg);
        }
    } // onDrawerOpened
}
