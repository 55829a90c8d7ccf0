/*
 * Stand-in for the host's API (the ALM server), which can't be had here: the host supplies the real class.
 */
package com.polarion.platform.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Gives the platform, where the host's services are registered and looked up. */
public final class PlatformContext {

	private static final Platform PLATFORM = new Platform();

	private PlatformContext() {
	}

	public static Platform getPlatform() {
		return PLATFORM;
	}

	public static class Platform {
		private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

		public <T> void registerService(Class<T> type, T service) {
			services.put(type, service);
		}

		public Object lookupService(Class<?> type) {
			return services.get(type);
		}
	}
}
