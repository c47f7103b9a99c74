/*
 * javax.inject Provider that returns a new SyncTableServiceImpl on every get() call.
 */
package com.fenmeria.cloud.dagger;

import com.fenmeria.services.SyncTableServiceImpl;

import java.util.Objects;

import javax.inject.Provider;

public final class AppModule_ProvidegetSyncTableServiceFactory implements
		Provider {
	public final AppModule module;

	public AppModule_ProvidegetSyncTableServiceFactory(AppModule module) {
		this.module = module;
	}

	@Override
	public Object get() {
		// Throws NullPointerException if the factory was built with a null module.
		Objects.requireNonNull(module);
		return new SyncTableServiceImpl();
	}
}
