package com.fenmeria.cloud.models

/**
 * The restaurant document written beside a device's uploaded orders and user info
 * (OrderRepository.addOrder / addRestInfo). Nothing in the app builds one yet.
 */
class RestourantInfo
