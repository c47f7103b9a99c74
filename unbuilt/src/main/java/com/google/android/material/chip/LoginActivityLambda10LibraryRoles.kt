package com.google.android.material.chip

import android.widget.CompoundButton

/**
 * The library role that R8 merged into the app's LoginActivityLambda10: classId 1 is Material
 * Chip's checked-change lambda. Material carries its own; this copy stays out of the build.
 */
class LoginActivityLambda10LibraryRoles(val target: Any, val classId: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(compoundButton: CompoundButton, z: Boolean) {
        when (classId) {
            1 -> {
                Chip.`$r8$lambda$BX4ppTUZCDnixncojra1Ulz3cAk`(
                    target as Chip,
                    compoundButton,
                    z
                )
            }
        }
    }
}
