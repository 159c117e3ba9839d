package net.jalvovia.client;

/**
 * Every instance reports OK, a null message and success, so a checker returning it never stops the
 * response body from being read.
 */
public final class CheckResult {

	/**
	 * It`s a default implement for {@link CheckResult} and it will return
	 * {@link ResultCode#OK}.
	 * 
	 * @return
	 */
	public ResultCode getStatus() {
		return ResultCode.OK;
	}

	/**
	 * You should return the failture message in this method if there is any. As
	 * a default implement, it will return null.
	 * 
	 * @return the failture message.
	 */
	public String getMessage() {
		return null;
	}

	/**
	 * It`s a default implement for {@link CheckResult}. If nothing goes wrong,
	 * it will return true.
	 * 
	 * @return
	 */
	public boolean isSuccess() {
		return true;
	}
}
