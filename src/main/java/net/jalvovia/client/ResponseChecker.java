package net.jalvovia.client;

import java.util.ArrayList;

/**
 * If you want custom to process Http response, you should implements this
 * class. It has addHeader and checkHeaders.
 */
public abstract class ResponseChecker {

	/**
	 * Names of response headers to read; their values reach checkHeaders in this same order.
	 */
	private ArrayList<String> headers;

	public ResponseChecker() {
		headers = new ArrayList<String>();
	}

	/**
	 * If you need check any http response headers, you can add header name in
	 * this function, then check the result in {@link #checkHeaders(ArrayList)}.
	 * For example, if you want to get the server time, you can call
	 * <code>addHeader("time")</code>. and you can get the value at
	 * <code>headers.get(0)</code> in {@link #checkHeaders(ArrayList)}.
	 * 
	 * @see #checkHeaders(ArrayList)
	 * 
	 */
	public abstract CheckResult checkHeaders(ArrayList<String> headers);

	/**
	 * Returns the live list rather than a copy, so callers adding to it change which headers are
	 * read.
	 */
	public final ArrayList<String> getHeaders() {
		return headers;
	}

	public final void addHeader(String headerName) {
		headers.add(headerName);
	}

}
