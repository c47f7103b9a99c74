package com.fenmeria.cloud.services

/**
 * The online system service as started below Android 8 for the Kitchen flavour (see
 * DeviceUtils); it does the same work as OnlineSystemServiceForeground.
 */
class OnlineSystemServiceForegroundKitchen : OnlineSystemServiceForeground()
