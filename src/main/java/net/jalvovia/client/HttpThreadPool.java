/*
 * Holds the lazily created singleton that owns the HttpWorker threads and a FIFO queue of requests
 * waiting for a worker. HttpWorker.submit asks it for an idle worker and queues the request when
 * none is free, and each worker polls the queue when it finishes one.
 */
package net.jalvovia.client;

import java.util.Vector;

public final class HttpThreadPool
{

	private Vector<HttpWorker> threads;
	private Vector<HttpRequest> pendingRequests;
	private static HttpThreadPool instance = null;
	private int threadCounter = 0;
	public static int maxThreads = 2;
	private static int initialThreads = 1;

	private HttpThreadPool()
	{
		threads = new Vector<HttpWorker>();
		pendingRequests = new Vector<HttpRequest>();
		for (int i = 0; i < initialThreads; i++)
			createThread();
	}

	protected static synchronized HttpThreadPool getInstance()
	{
		if (instance == null)
		{
			instance = new HttpThreadPool();
		}
		return instance;
	}

	private HttpWorker createThread()
	{
		HttpWorker task = new HttpWorker();
		new Thread(task).start();
		task.setThreadId((threadCounter++));
		threads.addElement(task);
		HttpWorker.log("http thread-" + task.getThreadId() + " created");
		return task;
	}

	/**
	 * Returns the first worker, among at most maxThreads, whose ready flag is false, meaning no
	 * request is assigned, creating workers as the index passes the current count; with maxThreads
	 * 2 and worker 0 busy, worker 1 is created and returned, and null means all are busy.
	 */
	protected HttpWorker acquireThread()
	{
		HttpWorker task = null;
		for (int i = 0; i < maxThreads; i++)
		{
			if (i < threads.size())
			{
				task = threads.elementAt(i);
			}
			else
			{
				task = createThread();
			}
			if (task != null)
			{
				if (!task.isReady())
				{
					return task;
				}
			}
		}
		return null;
	}

	protected void addRequest(HttpRequest request)
	{
		pendingRequests.addElement(request);
	}

	protected HttpRequest pollRequest()
	{
		HttpRequest request = null;
		if (pendingRequests.size() > 0)
		{
			request = pendingRequests.firstElement();
			pendingRequests.removeElementAt(0);
		}
		return request;
	}
}
