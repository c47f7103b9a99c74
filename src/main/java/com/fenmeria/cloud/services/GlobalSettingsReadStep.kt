package com.fenmeria.cloud.services

/**
 * After the device is marked synchronised: the global settings are read last (classId 0).
 */
class GlobalSettingsReadStep(
    private val foreground: GetCloudDataServiceForeground,
    private val classId: Int,
) : Function1<Any?, Any?> {
    override fun invoke(result: Any?): Any? {
        foreground.getGlobalSettings(foreground.userId)
        return Unit
    }
}
