package com.fenmeria.activity.quickorder

import android.view.View

import androidx.fragment.app.FragmentActivity

/**
 * Buttons of the digital menu dialog, handled by QuickOrderClickListener's interactor cases:
 * 0 opens the online menu, 1 the QR size dialog, 2 the help page, 4 shares the menu link.
 */
class QuickOrderDigitalMenuClickListener(interactor: QuickOrderInteractor, activity: FragmentActivity, classId: Int) :
    View.OnClickListener by QuickOrderClickListener(interactor, activity, classId)
