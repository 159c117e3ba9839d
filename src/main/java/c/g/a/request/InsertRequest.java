/*
 * Builds an insert command from field-value pairs collected by addField or put, then hands it to
 * the base class to send. execute first checks that the two lists have the same length and that
 * the table exists in ConfigInfo. It then checks each field name and each value's type against
 * that config. Fields and values are written in the order they were added, and the base class
 * routes the server's reply to the callback.
 */
package c.g.a.request;

import app.config.ConfigInfo;
import app.config.FieldType;
import app.data.Callback;
import app.data.ResultCode;
import app.log2.Log2;

import java.util.ArrayList;

/**
 * 添加一个表格数据
 */
public class InsertRequest extends BaseRequest
{
	/** The field names. */
	private ArrayList<String> fieldNames = new ArrayList<String>();
	
	/** The values. */
	private ArrayList<Object> values = new ArrayList<Object>();

	/**
	 * 构造一个插入请求.
	 *
	 * @param tableName 表名
	 */
	public InsertRequest(String tableName)
	{
		super(tableName);
	}

	/**
	 * 执行请求.
	 * 
	 * @param tag 请求id号
	 * @param callback 回调函数
	 */
	public void execute(int tag, Callback callback)
	{
		// Pairs are matched by position, so a count mismatch stops here. Like the other early
		// returns, this only logs and never calls the callback.
		if (fieldNames.size() != values.size())
		{
			Log2.info("InsertAdapter", "set fields and values are unpaired");
			return;
		}
		
		String tn = getTableName();
		
		if (!ConfigInfo.getInstance().hasTable(tn))
		{
			Log2.info("InsertAdapter", "table[" + tn
					+ "]dose not in this project config");
			return;
		}
		
	StringBuffer sb = new StringBuffer();
	try
	{
	 sb.append("insert");
		 sb.append(",session:");
		 sb.append(ConfigInfo.getInstance().getUserId());
		 sb.append(",gameName:");
		 sb.append(ConfigInfo.getInstance().getGameName());
		 sb.append(",tableName:");
		 sb.append(tn);
		 sb.append(",fields:{");
		for (int i = 0; i < fieldNames.size(); i++)
		{
			String f = fieldNames.get(i);
			if (!ConfigInfo.getInstance().hasField(tn, f))
			{
				Log2.info("InsertAdapter", "err:field[" + f
						+ "]dose not in this project config");
				return;
			} 
			sb.append(f);
			if (i != fieldNames.size() - 1)
				sb.append(",");
		}
		 sb.append("},values:{");
		for (int i = 0; i < values.size(); i++)
		{
			// The value at index i is checked against the type of the field added at the same
			// index i.
			Object value = values.get(i);
			String f = fieldNames.get(i);
			if (!ConfigInfo.getInstance().isValidValue(tn, f, value))
			{
				Log2.info("InsertAdapter","err:value[" + value+ "]dose not macth the type of["+f+"]");
				return;
			}
			
			FieldType type = ConfigInfo.getInstance().getFieldType(tn, f);
			// INT values are written bare and STRING values in single quotes. For score=5 and
			// name=bob the command ends fields:{score,name},values:{5,'bob'}.
			if (type == FieldType.INT)
			{
				sb.append(value.toString());
			}
			else if (type == FieldType.STRING)
			{
				sb.append("'");
				sb.append(value.toString());
				sb.append("'");
			}
			
			if (i != values.size() - 1)
				sb.append(",");
		}
			 sb.append("}");
		}
		catch (Exception e)
		{
			// Any exception thrown while building, such as one from the config lookups, reaches
			// the callback as PARSE_ERROR.
			callback.onResult(tag, ResultCode.PARSE_ERROR, null);
			return;
		}
		
		// No field names are passed for reading the reply, unlike a query, which passes its
		// requested fields.
		execute(tag, sb.toString(), callback, new ArrayList<String>());
	}

	/**
	 * 添加数据.
	 * 
	 * @param fieldName 字段名
	 * @param value 字段值
	 */
	public void addField(String fieldName, Object value)
	{
		this.fieldNames.add(fieldName);
		this.values.add(value);
	}

	/** Same as {@link #addField(String, Object)}. */
	public void put(String fieldName, Object value)
	{
		addField(fieldName, value);
	}

}
