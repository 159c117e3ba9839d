/*
 * Reads the server's time header from each response into serverTime while always letting the
 * response pass.
 */
package net.jalvovia.client;

import app.log2.Log2;
import java.util.ArrayList;

public class ServerTimeChecker extends ResponseChecker {

	private long serverTime;
	private CheckResult result;

	private ServerTimeChecker() {
		result = new CheckResult();
		addHeader("time");
	}

	private static ServerTimeChecker instance = new ServerTimeChecker();

	/**
	 * return instance.
	 * 
	 * @return
	 */
	public static ServerTimeChecker getInstance() {
		return instance;
	}

	@Override
	public CheckResult checkHeaders(ArrayList<String> headers) {

		try {
			// time is the only registered header, so index 0 holds its value; a missing or
			// non-numeric value is logged and leaves serverTime unchanged.
			serverTime = Long.parseLong(headers.get(0));
		} catch (Exception e) {
			Log2.info("Http", "can not get server time!");
		}
		return result;
	}
}
