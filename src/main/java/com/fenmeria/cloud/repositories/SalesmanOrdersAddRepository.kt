/*
 * Holds a Firestore handle, an order service and a logger for adding salesman orders; the
 * constructor takes a context but keeps no reference to it.
 */
package com.fenmeria.cloud.repositories

import android.content.Context

import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.services.OrderService

import javax.inject.Inject

import org.slf4j.LoggerFactory

class SalesmanOrdersAddRepository(context: Context) {


  lateinit var db: FirebaseFirestore
  @Inject
  lateinit var orderService: OrderService
  val log = LoggerFactory.getLogger(SalesmanOrdersAddRepository::class.java)

}
