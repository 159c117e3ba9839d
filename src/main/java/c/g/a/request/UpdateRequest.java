/*
 * Builds an update command that writes field-value pairs, collected by addField or put, to the
 * rows picked by the condition text from setCondition or where. It then passes the command to the
 * base class to send. The checks match an insert: the pair counts must agree, and the table, the
 * field names and the value types must fit ConfigInfo. Values follow the order in which fields
 * were added, and the condition text is copied into the command unchanged.
 */
package c.g.a.request;

import app.config.ConfigInfo;
import app.config.FieldType;
import app.data.Callback;
import app.data.ResultCode;
import app.log2.Log2;

import java.util.ArrayList;

/**
 * 修改一个表格数据
 */
public class UpdateRequest extends ConditionRequest
{
	
	/** The field names. */
	private ArrayList<String> fieldNames = new ArrayList<String>();
	
	/** The values. */
	private ArrayList<Object> values = new ArrayList<Object>();

	/**
	 * Instantiates a new update request.
	 *
	 * @param tableName the table name
	 */
	public UpdateRequest(String tableName)
	{
		super(tableName);
	}

	/**
	 * Executes the request.
	 *
	 * @param tag the tag
	 * @param callback the callback
	 */
	public void execute(int tag, Callback callback)
	{
		// Fields and values pair up by index, so unequal counts end the request with only a log
		// entry; the callback is not called.
		if (fieldNames.size() != values.size())
		{
			Log2.info("UpdateAdapter", "set fields and values are unpaired");
			return;
		}
		String tn = getTableName();
		if (!ConfigInfo.getInstance().hasTable(tn))
		{
			Log2.info("UpdateAdapter", "table[" + tn
					+ "]dose not in this project config");
			return;
		}
		StringBuffer sb = new StringBuffer();
		try
		{
			sb.append("update");
			sb.append(",session:");
			sb.append(ConfigInfo.getInstance().getUserId());
			sb.append(",gameName:");
			sb.append(ConfigInfo.getInstance().getGameName());
			sb.append(",tableName:");
			sb.append(tn);
			sb.append(",condition:{");
			// The condition starts as an empty string, so without setCondition the command carries
			// condition:{}.
			sb.append(getCondition());
			sb.append("},fields:{");
		for (int i = 0; i < fieldNames.size(); i++)
		{
			String f = fieldNames.get(i);
			if (!ConfigInfo.getInstance().hasField(tn, f))
			{
				Log2.info("UpdateAdapter", "err:field[" + f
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
			Object value = values.get(i);
			String f = fieldNames.get(i);
			// Each value is checked against the type of the field at the same index.
			if (!ConfigInfo.getInstance().isValidValue(tn, f, value))
			{
				Log2.info("InsertAdapter", "err:value["+value+"]dose not macth the type of["+f+"]");
				return;
			}
			FieldType type = ConfigInfo.getInstance().getFieldType(tn, f);
			// INT values go in bare and STRING values in single quotes. With condition level>3 and
			// pair name=bob the command ends condition:{level>3},fields:{name},values:{'bob'}.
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
			// Exceptions raised while building, for example by config lookups, reach the callback
			// as PARSE_ERROR.
			callback.onResult(tag, ResultCode.PARSE_ERROR, null);
			return;
		}
		
		execute(tag, sb.toString(), callback, new ArrayList<String>());

	}

	/**
	 * Adds the field.
	 *
	 * @param fieldName the field name
	 * @param value the value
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
