/*
 * Starts the in-process bid server before the application's own start-up, so that the server is
 * listening before any code in the app can reach it. The server is held in a static field and
 * shared by every test in the JVM, and the synchronized start together with the null check means
 * it is created at most once. It only starts when ztb.port is set and ztb.endpoint contains ":" +
 * port + "/", so for port 8080 the endpoint must contain ":8080/".
 */
package com.caldanor.ZTB;

import bidserver.BidServer;

/**
 * The app's application for tests and the start: before the app starts it runs the stand-in bid
 * server in-process on the port the build reserved, when ztb.endpoint points there.
 */
public class TestCaldanorApplication extends CaldanorApplication {
	static BidServer server;

	@Override
	public void onCreate() {
		startServer();
		super.onCreate();
	}

	static synchronized void startServer() {
		String port = System.getProperty("ztb.port", "");
		if (server == null && !port.isEmpty() && System.getProperty("ztb.endpoint", "").contains(":" + port + "/")) {
			try {
				server = new BidServer();
				server.start(Integer.parseInt(port));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
