package com.fenmeria.model;

import android.os.Environment;

/** Folders of the MarketPOS app for logs, problem reports and Excel exports. */
public class ConstantsBupos {
    public static final String DIRECTORY_LOG_FILES = Environment.getExternalStorageDirectory() + "/MarketPOS/Logs";
    public static final String DIRECTORY_REPORT_PROBLEM = Environment.getExternalStorageDirectory() + "/MarketPOS/ReportProblem";
    public static final String DIRECTORY_EXCELL_FILES = Environment.getExternalStorageDirectory() + "/MarketPOS/Excel";
}
