package com.mm.android.direct.gdmssphone;

/**
 * The app's server settings: the id and API key of the app's analytics and messaging project.
 * They are not part of the tree, so none is set here and both are empty.
 */
public class ServerConfig {
	private static ServerConfig instance;
	private String firebaseAppId = "";
	private String firebaseApiKey = "";

	public static synchronized ServerConfig getInstance() {
		if (instance == null) {
			instance = new ServerConfig();
		}
		return instance;
	}

	public String getFirebaseAppId() {
		return firebaseAppId;
	}

	public String getFirebaseApiKey() {
		return firebaseApiKey;
	}
}
