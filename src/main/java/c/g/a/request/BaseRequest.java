package c.g.a.request;

import app.config.ConfigInfo;
import app.config.ResultSink;
import app.data.Callback;
import app.data.ResultCode;
import app.data.Status;
import app.data.Table;
import app.data.UrlEncoder;
import net.jalvovia.client.HttpRequest;
import net.jalvovia.client.HttpWorker;
import net.jalvovia.client.ResultListener;
import app.log2.Log2;

import java.util.ArrayList;

/**
 * The Class BaseRequest.
 */
abstract public class BaseRequest implements ResultListener, ResultSink
{
	
	/** The callback. */
	private Callback callback;
	
	/** The field names. */
	private ArrayList<String> fieldNames;

	/** The table name. */
	private String tableName;

	/**
	 * Instantiates a new base request.
	 *
	 * @param tableName the table name
	 */
	public BaseRequest(String tableName)
	{
		// The table name is also used for the empty tables this class builds for status replies
		// and failures.
		this.tableName = tableName;
	}

	/**
	 * Gets the table name.
	 *
	 * @return the table name
	 */
	public String getTableName()
	{
		return tableName;
	}

	/**
	 * Builds this request and sends it; the result comes back to the callback under the tag.
	 *
	 * @param tag the tag
	 * @param callback the callback
	 */
	public abstract void execute(int tag, Callback callback);

	/** Same as {@link #execute(int, Callback)}. */
	public final void send(int tag, Callback callback)
	{
		execute(tag, callback);
	}

	/**
	 * Execute.
	 *
	 * @param tag the tag
	 * @param string the string
	 * @param callback the callback
	 * @param fieldNames the field names
	 */
	protected void execute(int tag, String string, Callback callback,
			ArrayList<String> fieldNames)
	{
		// Kept on the instance so onResponse can reach them; calling execute again before the
		// reply arrives replaces both.
		this.callback = callback;
		this.fieldNames = fieldNames;
		// Without config no network call is made: the callback is told NOT_INITIALIZED at once,
		// with an empty table of this name.
		if (ConfigInfo.getInstance() != null)
		{
			HttpWorker.submit(new HttpRequest(tag, string, ConfigInfo
					.getInstance().getServerUrl(), this, UrlEncoder
					.getInstance()));
		}
		else
		{
			Log2.info(getClass().getName(),
					"Config not initialized,you need to call ConfigInfo.init method first.");
			callback.onResult(tag, ResultCode.NOT_INITIALIZED,
					Table.create(tableName));
		}

	}

	/* (non-Javadoc)
	 * @see net.jalvovia.client.ResultListener#onResponse(com.game.api.http.HttpResultCode, java.lang.String, int, java.lang.String)
	 */
	@Override
	public void onResponse(net.jalvovia.client.ResultCode code, String result, int tag,
			String exception)
	{
		Table responceTable = null;

		// If execute has never stored a callback, the reply is dropped.
		if (callback != null)
		{
			if (code == net.jalvovia.client.ResultCode.OK)
			{
				// A server error body starts with "err:"; the four-character prefix is cut off, so
				// "err:no table" gives the detail "no table".
				if (result.startsWith("err:"))
				{
					ResultCode c = ResultCode.REQUEST_ERROR;
					c.setDetail(result.substring(4, result.length()));
					callback.onResult(tag, c, null);
					
				}
				else
				{
					// The bare replies "ok", "true" and "false" become an empty table that carries
					// only a status.
					if(result.equals("ok"))
					{
						responceTable = Table.create(tableName);
						responceTable.setStatus(Status.OK);
					}
					else if(result.equals("true"))
					{
						responceTable = Table.create(tableName);
						responceTable.setStatus(Status.TRUE);
					}
					else if(result.equals("false"))
					{
						responceTable = Table.create(tableName);
						responceTable.setStatus(Status.FALSE);
					}
					else
					{
						try
						{
							// Any other body is parsed with the field names given to execute; if
							// parsing throws, only PARSE_ERROR is reported and OK is never sent.
							responceTable = new Table(tableName, result, fieldNames);
						}
						catch (Exception e)
						{
							callback.onResult(tag, ResultCode.PARSE_ERROR, null);
							return;
						}
					}
					callback.onResult(tag, ResultCode.OK, responceTable);
				}
			}
			else
			{
				// Transport failures other than CONNECT_ERROR and TIME_OUT are all reported as
				// UNKNOW_ERROR, always with a null table.
				ResultCode c = ResultCode.UNKNOW_ERROR;
				if (code == net.jalvovia.client.ResultCode.CONNECT_ERROR)
				{
					c = ResultCode.CONNECT_ERROR;

				}
				else if (code == net.jalvovia.client.ResultCode.TIME_OUT)
				{
					c = ResultCode.TIME_OUT;
				}
				
				callback.onResult(tag, c, null);
			}
		}

	}

}
