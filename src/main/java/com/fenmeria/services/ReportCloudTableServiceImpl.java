package com.fenmeria.services;

/** See ReportCloudTableService. */
public class ReportCloudTableServiceImpl implements ReportCloudTableService {

    public ReportCloudTableServiceImpl() {
    }
}
