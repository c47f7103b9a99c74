package com.fenmeria.services;

public class ReportCloudTableServiceImpl implements ReportCloudTableService {
}
