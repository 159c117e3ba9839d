/*
 * Holds one HTTP call: the constructor encodes the data with the given StringEncoder and, for a
 * GET (type 11), appends it to the URL. The cancelled flag is polled by the worker and the timer
 * to stop further results.
 */
package net.jalvovia.client;

public class HttpRequest
{

	private int type = 0;// 请求类型
	private String content;
	private String url;
	private ResultListener callback;
	private int requestId;
	private StringEncoder encoder;
	private boolean cancelled=false;

	/**
	 * Defaults the type to 11, which the worker opens as a GET.
	 */
	public HttpRequest(int requestId, String content, String url, ResultListener callback,StringEncoder encoder)
	{
		
		// 11 is a GET request
		this(11, requestId, content, url, callback,encoder);
	}

	public HttpRequest(int type, int requestId, String data, String url, ResultListener callback,StringEncoder encoder)
	{

		HttpWorker.log("send: "+data);
		if(data!=null)
		{
			// The URL gets the encoded form, not the raw data; with null data the encoder is not
			// called and the URL is kept as given.
			data=encoder.encode(data);
			// GET requests carry the data in the url
			if (type == 11)
			{
				StringBuffer sb = new StringBuffer(url);
				sb.append(data);
				url = sb.toString();
			}
		}
		this.content=data;
		this.url = url;
		this.type = type;
		this.callback = callback;
		this.encoder=encoder;
		this.requestId = requestId;
	}

	public void cancel()
	{
		cancelled=true;
		HttpWorker.log("request cancel");
	}
	
	public ResultListener getCallback()
	{

		return callback;
	}

	public int getRequestId()
	{

		return requestId;
	}

	public int getType()
	{

		return type;
	}

	public String getUrl()
	{

		return url;
	}

	public boolean isCancelled()
	{
	
		return cancelled;
	}
}
