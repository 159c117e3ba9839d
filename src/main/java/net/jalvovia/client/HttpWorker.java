/*
 * Runs HTTP requests on pooled threads and reports each outcome to the request's ResultListener.
 * submit gives a request to an idle worker from HttpThreadPool and wakes it, or queues it; the
 * worker's run loop waits until ready, starts an HttpTimer, opens the connection, checks headers
 * with the registered ResponseChecker, reads the body and calls back. After each request
 * finishRequest resets the worker and takes the next queued request under the class lock that
 * submit also holds.
 */
package net.jalvovia.client;

import app.log2.Log2;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class HttpWorker implements Runnable
{

	private HttpURLConnection connection = null;
	private boolean ready = false;
	private static boolean useIntranet = false;
	public static int connectTimeoutSeconds = 25;
	private HttpTimer timer;
	private HttpRequest request;
	private int threadId;
	private static HashMap<String, String> headers;
	private static ResponseChecker responseChecker;
	public static boolean running = true;

	public static void setResponseChecker(ResponseChecker checker)
	{

		HttpWorker.responseChecker = checker;
	}

	/**
	 * A checker is not a request: submitting one registers it for every later response.
	 */
	public static void submit(ResponseChecker checker)
	{
		setResponseChecker(checker);
	}

	/**
	 * The class lock keeps picking an idle worker and assigning its request from interleaving with
	 * another submit or a worker's finishRequest.
	 */
	public static synchronized void submit(HttpRequest request)
	{
		HttpWorker task = HttpThreadPool.getInstance().acquireThread();
		if (task != null)
		{
			// The request is set before setReady(true) wakes the worker, so the run loop finds it
			// after waiting.
			task.request = request;
			if (!task.isReady())
			{
				task.setReady(true);
			}
		}
		else
		{
			// all threads are running,temporary save it.
			HttpThreadPool.getInstance().addRequest(request);
		}
	}

	public static void log(String content)
	{
		if (debugEnabled)
		{
			Log2.debug("Http", content);
		}
	}

	public static boolean debugEnabled = false;

	private void analyseResult(HttpURLConnection connection, ResultListener listener) throws UnsupportedEncodingException
	{
		log("analyse Result...");
		// Header values are passed in the order the checker registered their names, with null for
		// a missing header; a failing CheckResult ends the request with its status and message and
		// the body is not read.
		if (responseChecker != null)
		{

			ArrayList<String> validationHeaders = new ArrayList<String>();

			for (String headerName : responseChecker.getHeaders())
				validationHeaders.add(connection.getHeaderField(headerName));

			CheckResult checkResult = responseChecker.checkHeaders(validationHeaders);

			if (!checkResult.isSuccess())
			{
				listener.onResult(checkResult.getStatus(), null, request.getRequestId(), checkResult.getMessage());
				return;
			}
		}

		log("analyse Result done,now get InputStream...");
		// Null here means no stream, an IOException (HttpURLConnection raises one from
		// getInputStream for error statuses) or a cancellation while reading.
		byte[] bytes = readResponse(connection);
		if (bytes == null)
		{
			// no data received
			log("err,response inputstream data is null!");
			// A cancelled request has had its one result already: the timer's TIME_OUT.
			if (request.isCancelled())
				return;
			listener.onResult(request.isCancelled() ? ResultCode.USER_CANCEL : ResultCode.CONNECT_ERROR, null, request.getRequestId(), "无响应数据");
		}
		else
		{
			// success result
			if (!request.isCancelled())
			{
				String result = new String(bytes, "UTF-8");
				log("receive data:" + result);
				listener.onResult(ResultCode.OK, result, request.getRequestId(), null);
			}
		}
	}

	private byte[] readResponse(HttpURLConnection connection)
	{
		byte[] bytes = null;
		InputStream is = null;
		ByteArrayOutputStream bos = null;
		try
		{
			is = connection.getInputStream();
			if (is == null)
			{
				return null;
			}
			bos = new ByteArrayOutputStream();
			int ch;
			boolean broken = false;
			// Reading byte by byte lets a cancellation be seen between bytes; a cancelled read
			// yields null, not a partial body.
			while ((ch = is.read()) != -1)
			{
				if (request.isCancelled())
				{
					broken = true;
					break;
				}
				bos.write(ch);
			}
			if (!broken)
			{
				bytes = bos.toByteArray();
			}
		}
		catch (IOException e)
		{
			log(e.toString());
		}
		finally
		{
			try
			{
				if (bos != null)
				{
					bos.close();
				}
				if (is != null)
				{
					is.close();
				}
			}
			catch (IOException e)
			{
				log(e.toString());
			}
		}
		return bytes;
	}

	private HttpURLConnection openConnection2(HttpRequest request) throws IOException
	{
		// Type 10 opens a POST, type 11 a GET; any other type returns null, which run reports as
		// USER_CANCEL.
		HttpURLConnection connection = null;
		// POST
		if (request.getType() == 10)
		{
			URL url = new URL(request.getUrl());
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("user-agent", " application");
		}
		// GET
		else if (request.getType() == 11)
		{
			URL url;
			if (useIntranet)
			{
				String url2 = request.getUrl();
				String host = url2.substring("http://".length());
				host = host.substring(0, host.indexOf('/'));
				String fileName = url2.substring(7);
				fileName = fileName.substring(fileName.indexOf('/') + 1);
				url = new URL("http://10.0.0.172/" + fileName);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestProperty("X-Online-Host", host);
				connection.setConnectTimeout(connectTimeoutSeconds * 1000);
			}
			else
			{
				url = new URL(request.getUrl());
				connection = (HttpURLConnection) url.openConnection();
			}
			connection.setRequestProperty("Accept", "*/*");
			connection.setRequestProperty("User-Agent", "android");
			connection.setRequestMethod("GET");
			System.setProperty("http.keepAlive", "false");
		}
		return connection;
	}

	private void applyHeaders(HttpURLConnection connection)
	{

		// Each entry of the shared headers map is added to every connection; a null map adds
		// nothing.
		if (headers != null)
		{
			for (String key : headers.keySet())
			{
				connection.setRequestProperty(key, headers.get(key));
			}
		}

	}

	/**
	 * Stops the timer and clears the worker, then takes the oldest queued request; setting ready
	 * again makes waitForRequest return at once.
	 */
	private void finishRequest()
	{

		request = null;
		setReady(false);
		timer.stop();
		timer = null;
		log("timer -" + threadId + " stop");

		// now this thread finish all its request
		// get a new request from pool
		HttpRequest newRequest = HttpThreadPool.getInstance().pollRequest();
		if (newRequest != null)
		{
			log("http thread-" + threadId + " get a wait request!");
			request = newRequest;
			// continue
			setReady(true);
		}
	}

	private synchronized void waitForRequest()
	{

		try
		{
			// waitting for request
			if (!ready)
			{
				log("http thread-" + threadId + " wait");
				this.wait();
			}
		}
		catch (InterruptedException e)
		{
			log(e.toString());
		}
	}

	public int getThreadId()
	{
		return threadId;
	}

	public void setThreadId(int threadId)
	{
		this.threadId = threadId;
	}

	public synchronized void setReady(boolean ready)
	{
		this.ready = ready;
		if (ready)
		{
			this.notify();
		}
	}

	public boolean isReady()
	{
		return ready;
	}

	@Override
	public void run()
	{
		connection = null;
		// the thread loop here,and waitting for a new request
		while (running)
		{
			waitForRequest();
			timer = new HttpTimer(connectTimeoutSeconds, request);
			timer.start2();
			log("timer -" + threadId + " start");
			try
			{
				log("http thread-" + threadId + " running");

				connection = openConnection2(this.request);

				// A null connection means an unknown type; continue still runs the finally block,
				// which resets the worker and stops the timer.
				if (this.request.isCancelled() || (connection == null))
				{
					log("user cancel");
					if (this.request.getCallback() != null)
						this.request.getCallback().onResult(ResultCode.USER_CANCEL, null, this.request.getRequestId(), null);
					continue;
				}

				applyHeaders(connection);
				// A stalled connect or read ends a second after the timer's TIME_OUT (timeout + 1
				// ticks), so it cannot hold this worker.
				connection.setConnectTimeout((connectTimeoutSeconds + 2) * 1000);
				connection.setReadTimeout((connectTimeoutSeconds + 2) * 1000);
				analyseResult(connection, this.request.getCallback());
			}
			catch (IOException e)
			{
				// If not yet cancelled, the request is cancelled before CONNECT_ERROR is reported
				// so the timer does not add TIME_OUT after it.
				if (request.isCancelled())
				{
					log("user cancel");
					if (this.request.getCallback() != null)
						this.request.getCallback().onResult(ResultCode.USER_CANCEL, null, this.request.getRequestId(), null);
				}
				else
				{
					log("link err:" + e.toString());
					this.request.cancel();
					request.getCallback().onResult(ResultCode.CONNECT_ERROR, null, this.request.getRequestId(), null);
				}
			}
			catch (SecurityException e)
			{
				log("link err SecurityException:[" + e.toString() + "]");
				request.getCallback().onResult(ResultCode.SECURITY, null, this.request.getRequestId(), null);
			}
			finally
			{
				if (connection != null)
				{
					connection.disconnect();
					connection = null;
				}
				// Under the lock that submit holds, so a request handed to this worker while it
				// polls the pool is not overwritten by the polled one.
				synchronized (HttpWorker.class)
				{
					finishRequest();
				}
			}

		}

	}
}
