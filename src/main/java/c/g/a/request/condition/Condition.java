package c.g.a.request.condition;

/**
 * 限制条件
 * 
 */
public class Condition {

	/**
	 * 检查条件是否合法.
	 *
	 * @return true, if is valid
	 */
	public boolean isValid()
	{
		throw null;
	};
}
