/*
 * javax.inject Provider that returns a new OrderPropDaoImpl on every get() call.
 */
package com.fenmeria.cloud.dagger;

import com.fenmeria.dao.OrderPropDaoImpl;

import java.util.Objects;

import javax.inject.Provider;

public final class AppModule_ProvidegetOrderPropDaoFactory implements Provider {
	public final AppModule module;

	public AppModule_ProvidegetOrderPropDaoFactory(AppModule module) {
		this.module = module;
	}

	@Override
	public Object get() {
		// Throws NullPointerException if the factory was built with a null module.
		Objects.requireNonNull(module);
		return new OrderPropDaoImpl();
	}
}
