package com.fenmeria.activity.quickorder

/**
 * The quick order screen as its presenter sees it; QuickOrderFragment is the one implementation.
 */
interface QuickOrderView
