package c.g.a.request.condition;

/**
 * 限制返回文档起始点和长度.
 */
public class LimitCondition {
	
	/** The offset. */
	private int offset;
	
	/** The count. */
	private int count;

	/**
	 * Instantiates a new limit condition.
	 *
	 * @param offset the offset
	 * @param count the count
	 */
	public LimitCondition(int offset, int count)
	{
		this.offset = offset;
		this.count = count;
	}

	/**
	 * Gets the error.
	 *
	 * @return the error
	 */
	public String getError() {
		// This returns null when the limit is valid.
		if (isInvalid())
			return "err:limitCondition logic error";
		
		return null;
	}

	/**
	 * Checks if is invalid.
	 *
	 * @return true, if is invalid
	 */
	public boolean isInvalid() {
		
		// Zero is allowed for both values; only negative values are rejected.
		return offset < 0 || count < 0;
	}

	/**
	 * To string.
	 *
	 * @return the string
	 */
	@Override
	public String toString()
	{
	// For example, offset 20 and count 10 give "LIMIT 20,10".
	StringBuffer sb = new StringBuffer();
	sb.append("LIMIT ");
	sb.append(offset);
	sb.append(",");
	sb.append(count);
	return sb.toString();
	}
}
