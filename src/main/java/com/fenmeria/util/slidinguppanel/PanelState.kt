package com.fenmeria.util.slidinguppanel

/** The panel states of the sliding-up panel library the screens use. */
typealias PanelState = com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
