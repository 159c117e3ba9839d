package net.jalvovia.client;

/**
 * If some errors comes out,you will return one of these code in
 * {@link ResultListener#onResult}.
 */
public enum ResultCode
{

	/**
	 * toString gives the readable message rather than the constant name.
	 */
	OK("OK"), CONNECT_ERROR("connect error,check the network"), TIME_OUT("request time out"), SECURITY("security error"), USER_CANCEL("request cancel"), SERVER_ERROR("server error");

	private String message;

	private ResultCode(String msg)
	{
		this.message = msg;
	}

	@Override
	public String toString()
	{
		return message;
	}
}
