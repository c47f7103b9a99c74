package com.fenmeria.services;

/**
 * The service of the cloud report table (REPORT_CLOUD_TABLE). The host screens hold it from the
 * component; they call nothing on it yet, the report queries go through ReportCloudTableDaoImpl.
 */
public interface ReportCloudTableService {

}
