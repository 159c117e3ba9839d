package c.g.a.request.condition;

import app.config.ConfigInfo;
import app.config.FieldType;

/**
 * 设置请求返回表格的排序规则
 * 
 */
public class OrderCondition
{

	/** The descending. */
	private boolean descending;
	
	/** The field. */
	private String field;
	
	/** The table name. */
	private String tableName;

	/**
	 * 构造一个此对象
	 *
	 * @param tableName 表名
	 * @param descending 是否降序
	 * @param field 字段名
	 */
	public OrderCondition(String tableName, boolean descending, String field)
	{
		this.descending = descending;
		this.field = field;
		this.tableName = tableName;
	}

	/**
	 * Checks if is field in config.
	 *
	 * @return true, if is field in config
	 */
	private boolean isFieldInConfig()
	{
		return ConfigInfo.getInstance().hasField(tableName, field);
	}

	/**
	 * Checks if is int field.
	 *
	 * @return true, if is int field
	 */
	private boolean isIntField()
	{
		// Ordering is only allowed on fields configured as INT.
		return ConfigInfo.getInstance().getFieldType(tableName, field) == FieldType.INT;
	}

	/**
	 * Gets the error.
	 *
	 * @return the error
	 */
	public String getError()
	{
		StringBuilder sb = new StringBuilder();
		// Both checks always run, so one message can hold both errors, separated by a newline and
		// a tab.
		if (!isFieldInConfig())
		{
			sb.append("err:order field[");
			sb.append(field);
			sb.append("]dose not in this project config");
			sb.append("\n\t");
		}
		if (!isIntField())
		{
			sb.append("err:order field[");
			sb.append(field);
			sb.append("]should be INT type");
		}
		// This returns an empty string, not null, when the field is valid.
		return sb.toString();

	}

	/**
	 * Checks if is invalid.
	 *
	 * @return true, if is invalid
	 */
	public boolean isInvalid()
	{
		// This is invalid if the field is missing from config or is not INT.
		return (!isFieldInConfig()) || (!isIntField());
	}

	/**
	 * To string.
	 *
	 * @return the string
	 */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		 // Ascending order adds no suffix; field score with descending set gives "ORDER BY score
		 // DESC".
		 sb.append("ORDER BY ");
		 sb.append(field);
		 if(descending)
		 {
			 sb.append(" DESC");
		 }
		 return sb.toString();
	}
}
