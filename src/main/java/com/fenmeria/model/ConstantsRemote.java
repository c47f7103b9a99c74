package com.fenmeria.model;

import android.os.Environment;

/** Folders of the RePOSRemote app for logs, problem reports. */
public class ConstantsRemote {
    public static final String DIRECTORY_LOG_FILES = Environment.getExternalStorageDirectory() + "/RePOSRemote/Logs";
    public static final String DIRECTORY_REPORT_PROBLEM = Environment.getExternalStorageDirectory() + "/RePOSRemote/ReportProblem";
}
