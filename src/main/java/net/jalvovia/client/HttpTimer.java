/*
 * Counts a request's timeout on its own thread, one tick per second, and reports TIME_OUT through
 * the request's callback, then cancels it, unless it was already cancelled.
 */
package net.jalvovia.client;

public class HttpTimer implements Runnable
{

	private boolean running;
	private int elapsed;
	private int timeoutSeconds;
	private HttpRequest request;

	public HttpTimer(int timeout, HttpRequest request)
	{

		timeoutSeconds = timeout;
		this.request = request;
	}

	public void start2()
	{

		running = true;
		elapsed = 0;
		new Thread(this).start();
	}

	public void stop()
	{

		running = false;
	}

	@Override
	public void run()
	{
		while (running)
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				HttpWorker.log(e.toString());
			}
			HttpWorker.log("Timer " + elapsed + " /" + timeoutSeconds);
			elapsed++;
			if (request.isCancelled())
			{
				running = false;
				HttpWorker.log("Request canceled,timer will stop!");
			}
			// Since elapsed must exceed the limit, a timeout of 25 fires on the 26th tick, about
			// 26 seconds in.
			if (elapsed>timeoutSeconds)
			{
				// stop request
				HttpWorker.log("Time out!");
				if (!request.isCancelled())
				{
					request.getCallback().onResult(ResultCode.TIME_OUT, null, request.getRequestId(), null);
					request.cancel();
				}
				running = false;
			}
		}
	}

}
