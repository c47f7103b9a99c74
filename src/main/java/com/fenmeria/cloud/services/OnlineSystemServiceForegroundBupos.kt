package com.fenmeria.cloud.services

/**
 * The online system service as started below Android 8 for the Bupos flavour (see
 * DeviceUtils); it does the same work as OnlineSystemServiceForeground.
 */
class OnlineSystemServiceForegroundBupos : OnlineSystemServiceForeground()
