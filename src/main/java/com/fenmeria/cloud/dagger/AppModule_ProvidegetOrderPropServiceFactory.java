/*
 * javax.inject Provider that returns a new OrderPropServiceImpl on every get() call.
 */
package com.fenmeria.cloud.dagger;

import com.fenmeria.services.OrderPropServiceImpl;

import java.util.Objects;

import javax.inject.Provider;

public final class AppModule_ProvidegetOrderPropServiceFactory implements Provider {
	public final AppModule module;

	public AppModule_ProvidegetOrderPropServiceFactory(AppModule module) {
		this.module = module;
	}

	@Override
	public Object get() {
		// Throws NullPointerException if the factory was built with a null module.
		Objects.requireNonNull(module);
		return new OrderPropServiceImpl();
	}
}
