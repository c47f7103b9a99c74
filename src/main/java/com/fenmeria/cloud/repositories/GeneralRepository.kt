package com.fenmeria.cloud.repositories

import android.content.Context
import com.fenmeria.services.RecordDbOperationServiceImpl

/**
 * Repository of the online system service for its general (non-table) cloud work, holding the
 * service's context and its local record-operation service.
 */
class GeneralRepository(val context: Context, val recordDbOperationService: RecordDbOperationServiceImpl)
