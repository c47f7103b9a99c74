package com.google.firebase.crashlytics

import com.google.android.gms.tasks.OnFailureListener

/**
 * The library role that R8 merged into the app's GmailHelperOnFailureListener: classId 1 is a
 * Crashlytics failure lambda. Crashlytics carries its own; this copy stays out of the build.
 */
class GmailHelperOnFailureListenerLibraryRoles(private val classId: Int) : OnFailureListener {

    override fun onFailure(e: Exception) {
        when (classId) {
            1 -> FirebaseCrashlytics.`$r8$lambda$QD_dTaW8Z49RrTUw_cFPwY_G4sA`(e)
        }
    }
}
