package com.fenmeria.activity.onlineorders

/**
 * Joins the online orders screen to its interactor; the interactor reaches the screen through
 * view to clear it once a payment is taken.
 */
class OnlineOrdersPresenter(@JvmField val interactor: OnlineOrdersInteractor, @JvmField val view: OnlineOrdersFragment)
