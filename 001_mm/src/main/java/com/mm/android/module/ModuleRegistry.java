package com.mm.android.module;

import android.app.Application;

/**
 * Holds the application for the app's modules (CCTV, door, alarm, more).
 */
public class ModuleRegistry {
	private static ModuleRegistry instance;
	private Application application;

	public static synchronized ModuleRegistry getInstance() {
		if (instance == null) {
			instance = new ModuleRegistry();
		}
		return instance;
	}

	public void register(Application application) {
		this.application = application;
	}
}
