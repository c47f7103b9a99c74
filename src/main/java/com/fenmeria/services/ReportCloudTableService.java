package com.fenmeria.services;

/**
 * The report figures of the cloud report table. The screens hold it from the component; the
 * figures themselves are read through ReportCloudTableDaoImpl.
 */
public interface ReportCloudTableService {
}
