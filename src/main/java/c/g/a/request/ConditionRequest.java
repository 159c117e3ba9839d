package c.g.a.request;

import java.util.ArrayList;

/**
 * 有条件请求
 * 
 */
public abstract class ConditionRequest extends BaseRequest
{
	
	/** The condition params. */
	private ArrayList<Object> conditionParams = new ArrayList<Object>();
	
	/** The condition. */
	private String condition = "";

	/**
	 * Instantiates a new condition request.
	 *
	 * @param tableName the table name
	 */
	public ConditionRequest(String tableName)
	{
		super(tableName);
	}

	/**
	 * Sets the condition.
	 *
	 * @param c the new condition
	 */
	public final void setCondition(String c)
	{
		// A new condition clears the stored parameters, so parameters from an earlier condition
		// never carry over.
		conditionParams.clear();
		this.condition = c;
	}

	/**
	 * Gets the condition.
	 *
	 * @return the condition
	 */
	public final String getCondition()
	{
		// This is empty until a condition is set, which sends an empty condition block.
		return condition;
	}

	/** Same as {@link #setCondition(String)}. */
	public final void where(String c)
	{
		setCondition(c);
	}

}
