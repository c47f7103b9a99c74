package com.fenmeria.model;

import android.os.Environment;

/** Folders of the RePOSKitchen app for logs, problem reports. */
public class ConstantsKitchen {
    public static final String DIRECTORY_LOG_FILES = Environment.getExternalStorageDirectory() + "/RePOSKitchen/Logs";
    public static final String DIRECTORY_REPORT_PROBLEM = Environment.getExternalStorageDirectory() + "/RePOSKitchen/ReportProblem";
}
