package com.fenmeria.services;

import android.content.Context;

import com.fenmeria.model.Order;
import com.fenmeria.model.ReposException;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public interface ReportService {

    String createExcelReport(ArrayList<Order> orders, Calendar begin, Calendar end, Context ctx) throws ReposException;

    File createExcelReportFile(ArrayList<Order> orders, Calendar begin, Calendar end) throws ReposException;
}
