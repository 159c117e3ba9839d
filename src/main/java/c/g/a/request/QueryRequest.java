package c.g.a.request;

import app.config.ConfigInfo;
import app.data.Callback;
import app.data.ResultCode;
import app.log2.Log2;
import c.g.a.request.condition.Condition;
import c.g.a.request.condition.LimitCondition;
import c.g.a.request.condition.OrderCondition;

import java.util.ArrayList;

/**
 * 查询一个表格数据
 */
public class QueryRequest extends ConditionRequest
{
	
	/** The order condition. */
	private OrderCondition orderCondition;
	
	/** The limit condition. */
	private LimitCondition limitCondition;
	
	/** The where condition. */
	private Condition whereCondition;
	
	/** The field names. */
	private ArrayList<String> fieldNames = new ArrayList<String>();

	/**
	 * 构造一个查询请求.
	 *
	 * @param tableName 表名
	 */
	public QueryRequest(String tableName)
	{
		super(tableName);

	}

	/**
	 * 構造一个查询请求
	 *
	 * @param tableName 表名
	 * @param fieldName 所有需要返回的字段
	 */
	public QueryRequest(String tableName, String... fieldName)
	{
		// These names are both the columns requested and the names used to parse the reply, in the
		// order given.
		this(tableName);
		for (int i = 0; i < fieldName.length; i++)
		{
			this.fieldNames.add(fieldName[i]);
		}
	}
	
	/**
	 * 设置返回消息个限制条数
	 * @param startId 起始号
	 * @param pageSize 查询条数
	 */
	public void setLimit(int startId,int pageSize)
	{
		// Negative values are accepted here and only rejected when execute runs.
		this.limitCondition = new LimitCondition(startId, pageSize);
	}

	/**
	 * 执行请求.
	 *
	 * @param tag 请求id号
	 * @param callback 回调函数
	 */
	public void execute(int tag, Callback callback)
	{
		// check the table name
		String tn = getTableName();
		// An unknown table is only logged; the callback is not called.
		if (!ConfigInfo.getInstance().hasTable(tn))
		{
			Log2.info("QueryAdapter", "table[" + tn
					+ "]dose not in this project config");
			return;
		}
		
		StringBuffer sb = new StringBuffer();
		boolean built = false;
		try
		{
			sb.append("query");
			sb.append(",session:");
			sb.append(ConfigInfo.getInstance().getUserId());
			sb.append(",gameName:");
			sb.append(ConfigInfo.getInstance().getGameName());
			sb.append(",tableName:");
			sb.append(tn);
			// The condition text goes first, then ORDER BY and LIMIT, each after a space. For
			// example, "score>10" with a descending order on score and a limit of 0,20 gives
			// condition:{score>10 ORDER BY score DESC LIMIT 0,20}.
			sb.append(",condition:{");
			sb.append(getCondition());
			if(whereCondition == null)
			{
				if(orderCondition!=null)
				{
					// An invalid order or limit drops the request after logging, with no callback.
					if(orderCondition.isInvalid())
					{
						Log2.info("QueryAdapter", orderCondition.getError());
						return;
					}
					sb.append(" ");
					sb.append(orderCondition.toString());
				}
				if(limitCondition!=null)
				{
					if(limitCondition.isInvalid())
					{
						Log2.info("QueryAdapter", limitCondition.getError());
						return;
					}
					sb.append(" ");
					sb.append(limitCondition.toString());
				}
				sb.append("},fields:{");
				// With no field names this writes fields:{}.
				for (int i = 0; i < fieldNames.size(); i++)
				{
					String f = fieldNames.get(i);
					// One unknown field stops the request after logging, with no callback.
					if (!ConfigInfo.getInstance().hasField(tn, f))
					{
						Log2.info("QueryAdapter", "err:field[" + f
								+ "]dose not in this project config");
						return;
					}
					sb.append(f);
					if (i != fieldNames.size() - 1)
						sb.append(",");
				}
				sb.append("}");
				built = true;
			}
			else
			{
				whereCondition.isValid();
			}
		}
		catch (Exception e)
		{
			callback.onResult(tag, ResultCode.PARSE_ERROR, null);
			return;
		}

		// a where condition is not written into the request
		if (!built)
			throw null;
		
		// The requested field names are passed on so the reply can be parsed into those columns.
		execute(tag, sb.toString(), callback, fieldNames);

	}
	
	/**
	 * 设置返回顺序
	 * @param fieldName 字段名称
	 * @param descending 是否按照降序排列
	 */
	public void setOrder(String fieldName,boolean descending)
	{
		// The table name is taken at the time of this call; the field is only checked against
		// config when execute runs.
		this.orderCondition = new OrderCondition(getTableName(),descending,fieldName);
	}

	/** Same as {@link #setOrder(String, boolean)}. */
	public void orderBy(String fieldName, boolean descending)
	{
		setOrder(fieldName, descending);
	}

	/** Same as {@link #setLimit(int, int)}. */
	public void limit(int startId, int pageSize)
	{
		setLimit(startId, pageSize);
	}

}
