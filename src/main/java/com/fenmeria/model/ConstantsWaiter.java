package com.fenmeria.model;

import android.os.Environment;

/** Folders of the RePOSWaiter app for logs, problem reports. */
public class ConstantsWaiter {
    public static final String DIRECTORY_LOG_FILES = Environment.getExternalStorageDirectory() + "/RePOSWaiter/Logs";
    public static final String DIRECTORY_REPORT_PROBLEM = Environment.getExternalStorageDirectory() + "/RePOSWaiter/ReportProblem";
}
