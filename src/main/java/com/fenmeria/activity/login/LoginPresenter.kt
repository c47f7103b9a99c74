package com.fenmeria.activity.login

/** Holds LoginActivity's interactor; the merged lambdas read it as `cache`. */
class LoginPresenter(@JvmField val cache: Any)
