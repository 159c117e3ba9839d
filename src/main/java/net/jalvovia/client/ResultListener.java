package net.jalvovia.client;

/**
 * Callbacks run on the worker or timer thread, never the caller's, and a request may be reported
 * more than once.
 */
public interface ResultListener
{
	/**
	 * @param code
	 *            status of the result,refer to {@link ResultCode}
	 * @param result
	 *            the result sent by server.
	 * @param requestId
	 *            the id of the request,use to identify the correspond
	 *            request.
	 * @param message
	 *            if some errors happen, it will be the detail message of the
	 *            error.
	 */
	void onResult(ResultCode code, String result, int requestId, String message);
}
