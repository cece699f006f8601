/*
 * Rewrites a SQL SELECT statement by appending extra WHERE conditions built from a map of filter
 * values whose keys carry a four-digit sequence number. The constructor takes the map and the SQL.
 * rebuildSqlString then asks an LCServiceFilterInstance whether to run, splits the SQL into
 * SELECT, FROM, WHERE, GROUP BY and ORDER BY pieces held in fields, and rejects select lists
 * containing an asterisk. It then maps each sequence number to an action and to the instance's
 * field key and type, finds each field in the select list, and inserts " AND ..." clauses between
 * the WHERE and GROUP BY pieces. The steps pass results only through instance fields, so they must
 * run in that order, and the lookup maps are only ever added to.
 */
package tw.com.calbetro.team.framework.servicefilter2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tw.com.calbetro.team.framework.servicefilter.LCServiceFilterException;
import tw.com.calbetro.team.framework.servicefilter.LCServiceFilterInstance;
import tw.com.calbetro.team.framework.utility.LCLogger;

/**
 * 服務過濾器
 *
 */
public class LCServiceFilter2 {

	/**
	 * 帳務機構代號
	 */
	private String tenantId;

	/**
	 * 服務過濾條件
	 */
	private HashMap serviceFilterQryCond;

	/**
	 * 原始的SqlString
	 */
	private String OriginalSqlString;
	/**
	 * Remainder of the SQL not yet split off; each set* step in separateSqlString takes its piece
	 * from the front and leaves the rest here for the next step.
	 */
	private String sqlStringInProcess = "";
	/**
	 * Everything before the first FROM outside parentheses, keyword included, e.g. "SELECT
	 * DISTINCT CUR.SYSID , ... CUR.TSTAMP".
	 */
	private String selectStr = "";
	/**
	 * From " FROM" up to the last " WHERE", or up to GROUP BY / ORDER BY when the query has no
	 * WHERE.
	 */
	private String fromStr = "";
	/**
	 * Always begins with " WHERE", because setFromStr supplies " WHERE 1=1" when the query has
	 * none, so appended " AND ..." clauses can attach to it directly.
	 */
	private String whereStr = "";
	/**
	 * Empty when the query has no GROUP BY; otherwise runs up to the ORDER BY, if any.
	 */
	private String groupbyStr = "";
	private String orderbyStr = "";
	/**
	 * Select-list items split on commas; CASE...WHEN...AS and SUM...AS items are removed from it
	 * and recorded in errorCONDITIONFIELDKEYMap instead.
	 */
	private ArrayList<String> columnStringList;
	/**
	 * Maps the text after AS in a removed CASE or SUM item to an error message, which
	 * processServieceFilterSql throws when a condition field key equals that text.
	 */
	private HashMap errorCONDITIONFIELDKEYMap = new HashMap();

	/**
	 * Live key view of keySN_valueMML, a TreeMap, so sequence numbers are visited in ascending
	 * string order, which for four-digit keys is numeric order.
	 */
	private Set<String> sortedSNSet;
	/**
	 * Sequence number to action: MIN, MAX, MINMAX, LIKE or ASSIGN, filled by
	 * assemblyServiceQryCond.
	 */
	private TreeMap<String, String> keySN_valueMML = new TreeMap<String, String>();
	/**
	 * Sequence number to the field name the instance configures; processServieceFilterSql looks it
	 * up in the select list.
	 */
	private TreeMap<String, String> keySN_valueCONDITIONFIELDKEY = new TreeMap<String, String>();
	/**
	 * Sequence number to field type; only "String" and "Decimal" produce clauses.
	 */
	private TreeMap<String, String> keySN_valueCONDITIONFIELDTYPE = new TreeMap<String, String>();
	/**
	 * Sequence number to the select-list expression that the field key resolves to, e.g.
	 * "RP.ROUNDPATTERNNAME" for alias ROUNDP.
	 */
	private TreeMap<String, String> keySN_valueCOLUMNNAMEWITHALIAS = new TreeMap<String, String>();

	/**
	 * 服務過濾器ID
	 */
	private String serviceFilterID;

	/**
	 * Created in rebuildSqlString; assemblyServiceQryCond and processServieceFilterSql read action
	 * types and field settings from it, so they cannot run before it is set.
	 */
	private LCServiceFilterInstance serviceFilterInstance;

	/**
	 * 暫存Table名稱
	 */
	public String TMP_TableName;

	/**
	 * 欄位名稱
	 */
	public String RECORD_INDEX = "RECORD_INDEX";
	
	/**
	 * SERVICEFILTER_SERVICEFILTERID
	 */
	private final String SERVICEFILTER_SERVICEFILTERID = "SERVICEFILTER_SERVICEFILTERID";

	/**
	 * SERVICEFILTER_MIN
	 */
	private final String SERVICEFILTER_MIN = "SERVICEFILTER_MIN";

	/**
	 * SERVICEFILTER_MAX
	 */
	private final String SERVICEFILTER_MAX = "SERVICEFILTER_MAX";

	/**
	 * SERVICEFILTER_
	 */
	private final String SERVICEFILTER_ = "SERVICEFILTER_";

	/**
	 * MIN
	 */
	private final String MIN = "MIN";

	/**
	 * MAX
	 */
	private final String MAX = "MAX";

	/**
	 * MINMAX
	 */
	private final String MINMAX = "MINMAX";

	/**
	 * LIKE
	 */
	private final String LIKE = "LIKE";

	/**
	 * ASSIGN
	 */
	private final String ASSIGN = "ASSIGN";

	/**
	 * Runs only the splitting and the asterisk check, which need no LCServiceFilterInstance, and
	 * prints each resulting field.
	 */
	public static void main(String[] args) throws LCServiceFilterException {
		String sql = sql();
		HashMap xmap = hashMap();
		
		// The constructor removes SERVICEFILTER_SERVICEFILTERID from xmap, leaving only the four
		// sequence-numbered keys.
		LCServiceFilter2 serviceFilter = new LCServiceFilter2(xmap, new StringBuffer(sql), "");
		serviceFilter.separateSqlString();
		System.out.println("selectStr:" + serviceFilter.selectStr);
		System.out.println("fromStr:" + serviceFilter.fromStr);
		System.out.println("whereStr:" + serviceFilter.whereStr);
		System.out.println("groupbyStr:" + serviceFilter.groupbyStr);
		System.out.println("orderbyStr:" + serviceFilter.orderbyStr);
		System.out.println("columnStringList:" + serviceFilter.columnStringList);
		System.out.println("errorCONDITIONFIELDKEYMap:" + serviceFilter.errorCONDITIONFIELDKEYMap);
		// Prints true for the sample, whose select list contains no asterisk.
		System.out.println("isPassCheck():" + serviceFilter.isPassCheck());

	}

	/**
	 * Sample query with a mixed-case SELECT, a parenthesised CASE item, joins, and a subquery in
	 * the WHERE whose FROM lies inside parentheses and so must not end the select list.
	 */
	private static String sql() {
		StringBuffer sb = new StringBuffer();
		sb.append("SeLECT DISTINCT CUR.SYSID , ");
		sb.append("CUR.CURRENCYNAME , ");
		sb.append("CUR.ROUNDPATTERN , (CASE WHEN ABC) ");
		sb.append(" AS  ROUNDPATTERNID ");
		sb.append(" , RP.ROUNDPATTERNNAME AS ROUNDP");
		sb.append(", CUR.REMARK , CUR.OPERATIONDATE , CUR.OPERATOR , CUR.TSTAMP FROM LCCORECURRENCY CUR ");
		sb.append(" LEFT OUTER JOIN LCCOREROUNDPATTERN RP ");
		sb.append(" ON CUR.ROUNDPATTERN =  RP.SYSID ");
		sb.append("LEFT OUTER JOIN LCCOREERGROUPEXCHANGERATE EXR ");
		sb.append(" ON (EXR.ORIGINALCURRENCY =  CUR.SYSID OR EXR.CONVERTCURRENCY =  CUR.SYSID) ");
		sb.append(" LEFT OUTER JOIN LCCOREEXCHANGERATEGROUP EXRG ");
		sb.append(" ON EXR.EXCHANGERATEGROUP =  EXRG.SYSID ");
		sb.append(" where (1=1) ");
		sb.append("  AND CUR.CURRENCYID >= 'NTD' ");
		sb.append(" AND CUR.CURRENCYID <= 'NTD'");
		sb.append(" AND CUR.CU IN(SELECT ABC FROM DEF)");
		sb.append(" ORDER BY CUR.CURRENCYID");
		return sb.toString();
	}

	/**
	 * Sample filter map: MIN and MAX under 0010 merge into MINMAX, while 0020 and 0030 become LIKE
	 * or ASSIGN depending on the instance's action types.
	 */
	private static HashMap hashMap() {
		HashMap oneMap = new HashMap();
		oneMap.put("SERVICEFILTER_SERVICEFILTERID", "CUST_SERVICE");
		oneMap.put("SERVICEFILTER_MAX0010", "MANAAA");
		oneMap.put("SERVICEFILTER_MIN0010", "MINAAA");
		oneMap.put("SERVICEFILTER_0020", "BBB");
		oneMap.put("SERVICEFILTER_0030", "CCC");
		return oneMap;
	}	

	/**
	 * 構造函數
	 * 
	 * @param serviceFilterQryCond
	 * @param OriginalSqlBuffer
	 * @param tenantId
	 */
	public LCServiceFilter2(HashMap serviceFilterQryCond, StringBuffer OriginalSqlBuffer, String tenantId) {
		// 取得serviceFilterQryCond
		this.serviceFilterQryCond = serviceFilterQryCond;
		// 取得serviceFilterID
		serviceFilterID = (String) serviceFilterQryCond.remove(SERVICEFILTER_SERVICEFILTERID);
		// 取得originalSqlBuffer
		this.OriginalSqlString = OriginalSqlBuffer.toString();
		// The map is kept by reference, so the id key removed above is also gone from the caller's
		// map.
		this.tenantId = tenantId;
		
	}

	/**
	 * rebuild SqlString procress
	 * 
	 * @return new Buffer
	 * @throws LCServiceFilterException
	 */
	public StringBuffer rebuildSqlString() throws LCServiceFilterException {
		// 建立ServiceFilterInstance
		serviceFilterInstance = new LCServiceFilterInstance(serviceFilterID, tenantId);
		// 當ServiceFilterInstance不執行時直接回傳原SqlBuffer
		if (serviceFilterInstance.isExecuteServiceFilter == false) {
			// Returned before any parsing, so the SQL text is not inspected at all in this case.
			return new StringBuffer(OriginalSqlString);
		}
		// 取得SELECT , FROM , WHERE , GROUP BY , ORDER BY String
		separateSqlString();
		// 當新的服務過濾條件不符合規定時直接回傳原SqlBuffer
		if (isPassCheck() == false) {
			// Reached when isPassCheck finds an asterisk in the select list; the query is then
			// returned without filtering.
			return new StringBuffer(this.OriginalSqlString);
		}
		// 組裝服務過濾條件
		assemblyServiceQryCond();
		// 回傳新的SQL字串
		return new StringBuffer(processServieceFilterSql());
	}

	/**
	 * Builds the rewritten SQL in two passes over sortedSNSet: first it resolves each condition
	 * field key to the expression it names in the select list, then it turns each resolved entry
	 * into an " AND" clause according to its action and field type. Requires separateSqlString and
	 * assemblyServiceQryCond to have run.
	 */
	private String processServieceFilterSql() throws LCServiceFilterException {

		// 0.取得SELECT中條件欄位相對應的欄位名稱
		for (String sequenceNo : sortedSNSet) {

			String conditionFieldKey = keySN_valueCONDITIONFIELDKEY.get(sequenceNo);

			// 建立Pattern
			Pattern pattern = Pattern.compile("\\s[Aa][Ss]\\s+" + Pattern.quote(conditionFieldKey) + "(?!\\w)");
			// The first pattern finds an alias: key ROUNDP matches " RP.ROUNDPATTERNNAME AS
			// ROUNDP" but not "AS ROUNDPATTERNID", because of the (?!\w) lookahead. The second
			// finds the key as a whole word, so CURRENCYNAME matches " CUR.CURRENCYNAME ", since
			// the dot is not a word character.
			Pattern fieldPattern = Pattern.compile("(?<!\\w)" + Pattern.quote(conditionFieldKey) + "(?!\\w)");
			// 逐一比較SELECT中條件欄位
			for (String columnString : columnStringList) {
				// Columns are tried in select-list order and the first match wins, so a key
				// appearing in two items resolves to the earlier one.
				Matcher matcher = pattern.matcher(columnString);
				// 當符合AS AAA的模式時
				if (matcher.find() == true) {
					// 取得欄位前的所有字串(包含prefix)
					String columnNameWithAlias = columnString.substring(0, matcher.start()).trim();
					// 紀錄log
					LCLogger.info(this, "columnNameWithPrefix:" + columnNameWithAlias);
					// put到keySN_valueCOLUMNNAMEWITHALIAS
					keySN_valueCOLUMNNAMEWITHALIAS.put(sequenceNo, columnNameWithAlias);
					// 跳出迴圈處理下一個SEQUENCENO
					break;
				}
				// 當不符合AS AAA的模式但欄位字串包含條件欄位時
				else if(fieldPattern.matcher(columnString).find()){
					// Without an alias, the whole trimmed item is used, keeping its table prefix,
					// e.g. "CUR.CURRENCYNAME".
					keySN_valueCOLUMNNAMEWITHALIAS.put(sequenceNo, columnString.trim());
					LCLogger.info(this, "columnNameWithPrefix:" + columnString.trim());
					// 跳出迴圈處理下一個SEQUENCENO
					break;
				}
				// 查看條件欄位是否屬於不支援的SQL語法
				else {
					// Reached for each column that matches neither pattern; if the key was
					// recorded as the alias of a removed CASE or SUM item, the recorded message is
					// thrown and is passed as both exception arguments.
					if (errorCONDITIONFIELDKEYMap.containsKey(conditionFieldKey)) {
						throw new LCServiceFilterException(this, (String) errorCONDITIONFIELDKEYMap.get(conditionFieldKey),
								(String) errorCONDITIONFIELDKEYMap.get(conditionFieldKey));

					}
				}
			}
		}

		// 1.取得新的SqlString
		String appendWhereString = "";
		for (String sequenceNo : sortedSNSet) {
			// 取得COLUMNNAME
			String columnNameWithAlias = keySN_valueCOLUMNNAMEWITHALIAS.get(sequenceNo);
			// 如果在SELECT中的欄位無法找到CONDITIONFIELDKEY則跳下個迴圈(不做任何事)
			if (columnNameWithAlias == null) {
				// A key not found in the select list adds no clause and raises no error.
				continue;
			}
			// 當Action為MIN時
			if (MIN.equals(keySN_valueMML.get(sequenceNo))) {
				// 當Table設定的ActionType為"MINMAXFilter"時
				if ("MINMAXFilter".equals(serviceFilterInstance.getFilterActionType(sequenceNo))) {
					// 依照CONDITIONFIELDTYPE撈取資料
					// CONDITIONFIELDTYPE為String時
					if ("String".equals(keySN_valueCONDITIONFIELDTYPE.get(sequenceNo))) {
						// 取得SERVICEFILTER_MINXXXX的值
						String serviceFilterQryCondValue = (String) serviceFilterQryCond.get(SERVICEFILTER_MIN + sequenceNo);
						// 組裝新SQL
						appendWhereString += " AND " + columnNameWithAlias + " >= N'" + serviceFilterQryCondValue.replace("'", "''") + "'";
					}
					// CONDITIONFIELDTYPE為Decimal時
					else if ("Decimal".equals(keySN_valueCONDITIONFIELDTYPE.get(sequenceNo))) {
						// 取得SERVICEFILTER_MINXXXX的值
						BigDecimal serviceFilterQryCondValue = (BigDecimal) serviceFilterQryCond.get(SERVICEFILTER_MIN + sequenceNo);
						// 組裝新SQL
						if (new BigDecimal(0).compareTo(serviceFilterQryCondValue) >= 0) {
							// A Decimal lower bound of zero or less also admits NULL: min -5 on X
							// gives " AND (X >= -5 OR X IS NULL)", while min 10 gives " AND X >=
							// 10".
							appendWhereString += " AND (" + columnNameWithAlias + " >= " + serviceFilterQryCondValue.toPlainString()
									+ " OR " + columnNameWithAlias + " IS NULL)";
						} else {
							appendWhereString += " AND " + columnNameWithAlias + " >= " + serviceFilterQryCondValue.toPlainString();
						}
					}
				}
				// 當Table設定的ActionType非"MINMAXFilter"時,拋出MsgKey: "LCNEO00204"
				else {
					// MIN, MAX and MINMAX all require the instance's action type MINMAXFilter; the
					// #1 to #4 entries are parameters for message LCNEO00204.
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO12559");
					rtnMsgM.put("#2", "SERVICEFILTER_" + sequenceNo);
					rtnMsgM.put("#3", "LCNEO12569");
					rtnMsgM.put("#4", "MINMAXFilter");
					throw new LCServiceFilterException(this, "LCNEO00204", "", rtnMsgM);
				}

			}
			// 當Action為MAX時
			else if (MAX.equals(keySN_valueMML.get(sequenceNo))) {
				// Table設定的ActionType為"MINMAXFilter"時
				if ("MINMAXFilter".equals(serviceFilterInstance.getFilterActionType(sequenceNo))) {
					// 依照CONDITIONFIELDTYPE撈取資料
					// CONDITIONFIELDTYPE為String時
					if ("String".equals(keySN_valueCONDITIONFIELDTYPE.get(sequenceNo))) {
						// 取得SERVICEFILTER_MAXXXXX的值
						String noteQryCondValue = (String) serviceFilterQryCond.get(SERVICEFILTER_MAX + sequenceNo);
						// 組裝新SQL
						appendWhereString = appendWhereString + " AND (" + columnNameWithAlias + " <= N'" + noteQryCondValue.replace("'", "''") + "'" + " OR " + columnNameWithAlias + " IS NULL)";

					}
					// CONDITIONFIELDTYPE為Decimal時
					else if ("Decimal".equals(keySN_valueCONDITIONFIELDTYPE.get(sequenceNo))) {
						// 取得SERVICEFILTER_MAXXXXX的值
						BigDecimal noteQryCondValue = (BigDecimal) serviceFilterQryCond.get(SERVICEFILTER_MAX + sequenceNo);
						// 組裝新SQL
						if (noteQryCondValue.compareTo(new BigDecimal(0)) >= 0) {
							// A Decimal upper bound of zero or more admits NULL: max 0 gives " AND
							// (X <= 0 OR X IS NULL)", max -3 gives " AND X <= -3". For String
							// fields, MAX always adds IS NULL and MIN never does.
							appendWhereString += " AND (" + columnNameWithAlias + " <= " + noteQryCondValue.toPlainString() + " OR "
									+ columnNameWithAlias + " IS NULL)";
						} else {
							appendWhereString += " AND " + columnNameWithAlias + " <= " + noteQryCondValue.toPlainString();
						}
					}

					// Table設定的ActionType非"MINMAXFilter"時,拋出MsgKey: "LCNEO00204"
				} else {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO12559");
					rtnMsgM.put("#2", "SERVICEFILTER_" + sequenceNo);
					rtnMsgM.put("#3", "LCNEO12569");
					rtnMsgM.put("#4", "MINMAXFilter");
					throw new LCServiceFilterException(this, "LCNEO00204", "", rtnMsgM);
				}

			}
			// 當Action為MINMAX時
			else if (MINMAX.equals(keySN_valueMML.get(sequenceNo))) {
				// Table設定的ActionType為"MINMAXFilter"時
				if ("MINMAXFilter".equals(serviceFilterInstance.getFilterActionType(sequenceNo))) {
					// 依照CONDITIONFIELDTYPE撈取資料
					// CONDITIONFIELDTYPE為String時
					if ("String".equals(keySN_valueCONDITIONFIELDTYPE.get(sequenceNo))) {
						// 取得SERVICEFILTER_MINXXXX的值
						String min_noteQryCondValue = (String) serviceFilterQryCond.get(SERVICEFILTER_MIN + sequenceNo);
						// 取得SERVICEFILTER_MAXXXX的值
						String max_noteQryCondValue = (String) serviceFilterQryCond.get(SERVICEFILTER_MAX + sequenceNo);
						// 組裝新SQL
						appendWhereString = appendWhereString + " AND " + columnNameWithAlias + " >= N'" + min_noteQryCondValue.replace("'", "''") + "'"
								+ " AND (" + columnNameWithAlias + " <= N'" + max_noteQryCondValue.replace("'", "''") + "'" + " OR " + columnNameWithAlias
								+ " IS NULL)";
					}
					// CONDITIONFIELDTYPE為Decimal時
					else if ("Decimal".equals(keySN_valueCONDITIONFIELDTYPE.get(sequenceNo))) {
						// 取得SERVICEFILTER_MINXXXX的值
						BigDecimal min_noteQryCondValue = (BigDecimal) serviceFilterQryCond.get(SERVICEFILTER_MIN + sequenceNo);
						// 取得SERVICEFILTER_MAXXXX的值
						BigDecimal max_noteQryCondValue = (BigDecimal) serviceFilterQryCond.get(SERVICEFILTER_MAX + sequenceNo);
						// 組裝新SQL
						if (max_noteQryCondValue.compareTo(new BigDecimal(0)) >= 0
								&& new BigDecimal(0).compareTo(min_noteQryCondValue) >= 0) {
							// NULL is admitted only when min ≤ 0 ≤ max: min -1, max 5 gives " AND
							// ((X >= -1 AND X <= 5) OR X IS NULL )"; min 1, max 5 gives " AND X >=
							// 1 AND X <= 5".
							appendWhereString = appendWhereString + " AND ((" + columnNameWithAlias + " >= "
									+ min_noteQryCondValue.toPlainString() + " AND " + columnNameWithAlias + " <= "
									+ max_noteQryCondValue.toPlainString() + ")" + " OR " + columnNameWithAlias + " IS NULL )";

						} else {
							appendWhereString = appendWhereString + " AND " + columnNameWithAlias + " >= "
									+ min_noteQryCondValue.toPlainString() + " AND " + columnNameWithAlias + " <= "
									+ max_noteQryCondValue.toPlainString();
						}
					}

					// Table設定的ActionType非"MINMAXFilter"時,拋出MsgKey: "LCNEO00204"
				} else {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO12559");
					rtnMsgM.put("#2", "SERVICEFILTER_" + sequenceNo);
					rtnMsgM.put("#3", "LCNEO12569");
					rtnMsgM.put("#4", "MINMAXFilter");
					throw new LCServiceFilterException(this, "LCNEO00204", "", rtnMsgM);
				}

			}
			// 當Action為LIKE時
			else if (LIKE.equals(keySN_valueMML.get(sequenceNo))) {
				// Table設定的ActionType為"LikeFilter"時
				if ("LikeFilter".equals(serviceFilterInstance.getFilterActionType(sequenceNo))) {
					// For String fields, checkQryCondValue has already confirmed that this value
					// is a non-null String.
					String noteQryCondValue = (String) serviceFilterQryCond.get(SERVICEFILTER_ + sequenceNo);
					// 將"*"置換為"%"
					String new_noteQryCondValue = noteQryCondValue.replace('*', '%').replace("'", "''");
					// The N prefix makes each value a national-character string literal, as in the
					// other String clauses.
					appendWhereString = appendWhereString + " AND " + columnNameWithAlias + " LIKE N'" + new_noteQryCondValue + "'";

					// Table設定的ActionType非"LikeFilter"時,拋出MsgKey: "LCNEO00204"

				} else {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO12558");
					rtnMsgM.put("#2", "SERVICEFILTER_" + sequenceNo);
					rtnMsgM.put("#3", "LCNEO12569");
					rtnMsgM.put("#4", "LikeFilter");
					throw new LCServiceFilterException(this, "LCNEO00204", "", rtnMsgM);
				}

			}
			// 當Action為ASSIGN時
			else if (ASSIGN.equals(keySN_valueMML.get(sequenceNo))) {
				// 跳脫符號"_"及"%"由使用者自行處理
				String noteQryCondValue = (String) serviceFilterQryCond.get(SERVICEFILTER_ + sequenceNo);
				// 建立新的SQL字串
				String new_noteQryCondValue = "";
				// 依","拆分
				String[] splitedString = noteQryCondValue.split(",");
				// ASSIGN is only recorded for sequence numbers whose action type is AssignFilter,
				// so no type check is repeated here; each comma-separated item becomes its own
				// literal, e.g. "A, B ,C" gives IN (N'A',N'B',N'C').
				for (String splitValue : splitedString) {
					// 去除空格
					splitValue = splitValue.trim();
					// Every item gets a trailing comma, and the last one is cut off after the
					// loop.
					new_noteQryCondValue += "N'" + splitValue.replace("'", "''") + "',";
				}

				// 去除最後一個","
				new_noteQryCondValue = new_noteQryCondValue.substring(0, new_noteQryCondValue.lastIndexOf(","));
				// 組裝新SQLString
				appendWhereString = appendWhereString + " AND " + columnNameWithAlias + " IN (" + new_noteQryCondValue + ")";
			}

		}

		// 2.組裝出新的SqlString
		String rebuildSqlStr = selectStr + fromStr + whereStr + appendWhereString + groupbyStr + orderbyStr;

		LCLogger.info(this, "ServiceFilter RebuildSqlString: " + rebuildSqlStr);

		// Clause order is select, from, where, appended filters, group by, order by, so the
		// filters always land inside the WHERE and before any GROUP BY.
		return rebuildSqlStr;
	}

	/**
	 * 組裝服務過濾條件至keySN_valueMML
	 * 
	 * @throws LCServiceFilterException
	 */
	private void assemblyServiceQryCond() throws LCServiceFilterException {

		// 取得服務過濾條件的key值
		Set<String> keySet = serviceFilterQryCond.keySet();

		// 1.取得Action(MIN , MAX , LIKE , ASSIGN)
		for (String key : keySet) {
			// 當Key值是SERVICEFILTER_MIN開頭時
			if (key.startsWith(SERVICEFILTER_MIN)) {
				// 取出Sequence No
				String sequenceNo = key.substring(SERVICEFILTER_MIN.length());
				// 當Sequence No檢查正確時
				if (isSequenceNoValid(sequenceNo, 4)) {
					// 當keySN_valueMML已存在該Sequence No值時
					if (MAX.equals(keySN_valueMML.get(sequenceNo))) {
						// HashMap iteration order is arbitrary, so whichever of MIN and MAX comes
						// second turns the entry into MINMAX; SERVICEFILTER_MIN0010 and
						// SERVICEFILTER_MAX0010 give MINMAX for 0010 in either order.
						keySN_valueMML.put(sequenceNo, MINMAX);
					}
					// 當keySN_valueMML不存在該Sequence No值時
					else {
						keySN_valueMML.put(sequenceNo, MIN);
					}
				}
				// 當Sequence No檢查失敗時
				else {
					// The suffix must be exactly four digits: SERVICEFILTER_MIN0010 passes,
					// SERVICEFILTER_MIN10 throws LCNEO00052 naming the key. The id key would fail
					// here too (suffix SERVICEFILTERID), which is why the constructor removes it
					// first.
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", key);
					throw new LCServiceFilterException(this, "LCNEO00052", "", rtnMsgM);
				}

			} else if (key.startsWith(SERVICEFILTER_MAX)) {
				// 取出Sequence No
				String sequenceNo = key.substring(SERVICEFILTER_MAX.length());
				// 當Sequence No檢查正確時
				if (isSequenceNoValid(sequenceNo, 4)) {
					// 當keySN_valueMML已存在該Sequence No值時
					if (MIN.equals(keySN_valueMML.get(sequenceNo))) {
						keySN_valueMML.put(sequenceNo, MINMAX);
					}
					// 當keySN_valueMML不存在該Sequence No值時
					else {
						keySN_valueMML.put(sequenceNo, MAX);
					}
				}
				// 當Sequence No檢查失敗時
				else {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", key);
					throw new LCServiceFilterException(this, "LCNEO00052", "", rtnMsgM);
				}

			} else if (key.startsWith(SERVICEFILTER_) && !key.startsWith(SERVICEFILTER_MIN) && !key.startsWith(SERVICEFILTER_MAX)) {
				// 取出Sequence No
				String sequenceNo = key.substring(SERVICEFILTER_.length());
				// 當Sequence No檢查正確時
				if (isSequenceNoValid(sequenceNo, 4)) {
					// 依據服務過濾器設定的ActionType
					String filterActionType = serviceFilterInstance.getFilterActionType(sequenceNo);

					// Plain SERVICEFILTER_ keys take their action from the instance; any action
					// type other than LikeFilter or AssignFilter records nothing, so such a key
					// produces no clause.
					if ("LikeFilter".equals(filterActionType)) {
						keySN_valueMML.put(sequenceNo, LIKE);
					} else if ("AssignFilter".equals(filterActionType)) {
						keySN_valueMML.put(sequenceNo, ASSIGN);
					}
				}
				// 當Sequence No檢查失敗時
				else {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", key);
					throw new LCServiceFilterException(this, "LCNEO00052", "", rtnMsgM);
				}
			}
		}
		// Keys without the SERVICEFILTER_ prefix never reach the map and are ignored.
		LCLogger.debug(this, "keySN_valueMML = " + keySN_valueMML);

		// 2.判斷
		sortedSNSet = keySN_valueMML.keySet();
		// 取得欄位型態(CONDITIONFIELDTYPE)
		for (String sequenceNo : sortedSNSet) {
			// (CONDITIONFIELDTYPE)
			String conditionFieldType = serviceFilterInstance.getConditionFieldType(sequenceNo);
			// 取得CONDITIONFIELDKEY
			String conditionFieldKey = serviceFilterInstance.getConditionFieldKey(sequenceNo);
			// 檢查CONDITIONFIELDTYPE
			// 當CONDITIONFIELDTYPE沒有值時拋錯
			if (conditionFieldType == null || "".equals(conditionFieldType)) {
				// A sequence number whose type the instance leaves null or empty stops the whole
				// rebuild with LCNEO00162, naming the filter id and the sequence number.
				HashMap rtnMsgM = new HashMap();
				rtnMsgM.put("#1", "LCNEO12656");
				rtnMsgM.put("#2", serviceFilterID);
				rtnMsgM.put("#3", "LCNEO01606");
				rtnMsgM.put("#4", sequenceNo);
				rtnMsgM.put("#5", "LCNEO04325");
				throw new LCServiceFilterException(this, "LCNEO00162", "", rtnMsgM);
			}
			// 當CONDITIONFIELDTYPE有值時
			else {
				// 紀錄到keySN_valueCONDITIONFIELDTYPE
				keySN_valueCONDITIONFIELDTYPE.put(sequenceNo, conditionFieldType);
				// 紀錄到keySN_valueCONDITIONFIELDKEY
				keySN_valueCONDITIONFIELDKEY.put(sequenceNo, conditionFieldKey);
			}
		}

		// 撈取出做確認完的SERVICEFILTERTYPE(CONDITIONFIELDTYPE)put入keySN_valueCONDITIONFIELDTYPE
		LCLogger.debug(this, "keySN_valueCONDITIONFIELDTYPE = " + keySN_valueCONDITIONFIELDTYPE);
		// 撈取出做確認完的SERVICEFILTER_CONFIELDKEY(CONDITIONFIELDKEY)put入keySN_valueCONDITIONFIELDKEY
		LCLogger.debug(this, "keySN_valueCONDITIONFIELDKEY = " + keySN_valueCONDITIONFIELDKEY);

		// 3.判斷條件值與型態
		for (String sequenceNo : sortedSNSet) {
			// Runs only after every type has been stored, because checkQryCondValue reads
			// keySN_valueCONDITIONFIELDTYPE.
			checkQryCondValue(sequenceNo);
		}

	}

	/**
	 * 當此Action無值拋錯且中斷程序 當此Action型態與服務過濾條件型態不同拋錯且中斷程序
	 * 
	 * @param sequenceNo
	 * @throws LCServiceFilterException
	 */
	private void checkQryCondValue(String sequenceNo) throws LCServiceFilterException {
		// Only String and Decimal field types are validated; for any other type nothing is checked
		// and processServieceFilterSql adds no MIN/MAX clause.
		if ("String".equals(keySN_valueCONDITIONFIELDTYPE.get(sequenceNo))) {
			String noteQryCondValue = null;

			// 當 MIN
			if (keySN_valueMML.get(sequenceNo).equals(MIN)) {
				// The cast sits inside try so that a value of the wrong class becomes LCNEO00075
				// rather than a bare ClassCastException; an absent key yields null and then
				// LCNEO00024.
				try {
					noteQryCondValue = (String) serviceFilterQryCond.get(SERVICEFILTER_MIN + sequenceNo);
				} catch (ClassCastException e) {
					// 型態不符,拋出MsgKey: "LCNEO00075"
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", SERVICEFILTER_MIN + sequenceNo);
					rtnMsgM.put("#3", "LCNEO11743");
					throw new LCServiceFilterException(this, "LCNEO00075", "", rtnMsgM);
				}

				// 當查無服務過濾條件值時拋出MsgKey: "LCNEO00024"
				if (noteQryCondValue == null) {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", SERVICEFILTER_MIN + sequenceNo);
					rtnMsgM.put("#3", "LCNEO10139");
					throw new LCServiceFilterException(this, "LCNEO00024", "", rtnMsgM);
				}
			}
			// 當 MAX
			else if (keySN_valueMML.get(sequenceNo).equals(MAX)) {
				try {
					noteQryCondValue = (String) serviceFilterQryCond.get(SERVICEFILTER_MAX + sequenceNo);
				} catch (ClassCastException e) {
					// 型態不符,拋出MsgKey: "LCNEO00075"
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", SERVICEFILTER_MAX + sequenceNo);
					rtnMsgM.put("#3", "LCNEO11743");
					throw new LCServiceFilterException(this, "LCNEO00075", "", rtnMsgM);
				}

				// 當查無服務過濾條件值時拋出MsgKey: "LCNEO00024"
				if (noteQryCondValue == null) {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", SERVICEFILTER_MAX + sequenceNo);
					rtnMsgM.put("#3", "LCNEO10139");
					throw new LCServiceFilterException(this, "LCNEO00024", "", rtnMsgM);
				}
			}
			// 當 MINMAX
			else if (keySN_valueMML.get(sequenceNo).equals(MINMAX)) {
				try {
					noteQryCondValue = (String) serviceFilterQryCond.get(SERVICEFILTER_MIN + sequenceNo);
				} catch (ClassCastException e) {
					// 型態不符,拋出MsgKey: "LCNEO00075"
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", SERVICEFILTER_MIN + sequenceNo);
					rtnMsgM.put("#3", "LCNEO11743");
					throw new LCServiceFilterException(this, "LCNEO00075", "", rtnMsgM);
				}

				// 當查無服務過濾條件值時拋出MsgKey: "LCNEO00024"
				if (noteQryCondValue == null) {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", SERVICEFILTER_MIN + sequenceNo);
					rtnMsgM.put("#3", "LCNEO10139");
					throw new LCServiceFilterException(this, "LCNEO00024", "", rtnMsgM);
				}
				// MINMAX validates both the MIN and the MAX entry, reusing the same variable for
				// the second check.
				try {
					noteQryCondValue = (String) serviceFilterQryCond.get(SERVICEFILTER_MAX + sequenceNo);
				} catch (ClassCastException e) {
					// 型態不符,拋出MsgKey: "LCNEO00075"
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", SERVICEFILTER_MAX + sequenceNo);
					rtnMsgM.put("#3", "LCNEO11743");
					throw new LCServiceFilterException(this, "LCNEO00075", "", rtnMsgM);
				}

				// 當查無服務過濾條件值時拋出MsgKey: "LCNEO00024"
				if (noteQryCondValue == null) {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", SERVICEFILTER_MAX + sequenceNo);
					rtnMsgM.put("#3", "LCNEO10139");
					throw new LCServiceFilterException(this, "LCNEO00024", "", rtnMsgM);
				}
			}
			// 當 LIKE或ASSIGN
			else if (keySN_valueMML.get(sequenceNo).equals(LIKE) || keySN_valueMML.get(sequenceNo).equals(ASSIGN)) {
				// LIKE and ASSIGN both read the key without MIN/MAX, e.g. SERVICEFILTER_0020.
				try {
					noteQryCondValue = (String) serviceFilterQryCond.get(SERVICEFILTER_ + sequenceNo);
				} catch (ClassCastException e) {
					// 型態不符,拋出MsgKey: "LCNEO00075"
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", SERVICEFILTER_ + sequenceNo);
					rtnMsgM.put("#3", "LCNEO11743");
					throw new LCServiceFilterException(this, "LCNEO00075", "", rtnMsgM);
				}

				// 當查無服務過濾條件值時拋出MsgKey: "LCNEO00024"
				if (noteQryCondValue == null) {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", SERVICEFILTER_ + sequenceNo);
					rtnMsgM.put("#3", "LCNEO10139");
					throw new LCServiceFilterException(this, "LCNEO00024", "", rtnMsgM);
				}

			}
		} else if ("Decimal".equals(keySN_valueCONDITIONFIELDTYPE.get(sequenceNo))) {
			// Decimal values must be BigDecimal instances; an Integer or String in the map fails
			// the cast and gives LCNEO00075 with #3 LCNEO11744.
			BigDecimal noteQryCondValue = null;

			// 當 MIN
			if (keySN_valueMML.get(sequenceNo).equals(MIN)) {
				try {
					noteQryCondValue = (BigDecimal) serviceFilterQryCond.get(SERVICEFILTER_MIN + sequenceNo);
				} catch (ClassCastException e) {
					// 型態不符,拋出MsgKey: "LCNEO00075"
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", SERVICEFILTER_MIN + sequenceNo);
					rtnMsgM.put("#3", "LCNEO11744");
					throw new LCServiceFilterException(this, "LCNEO00075", "", rtnMsgM);
				}

				// 當查無服務過濾條件值時拋出MsgKey: "LCNEO00024"
				if (noteQryCondValue == null) {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", SERVICEFILTER_MIN + sequenceNo);
					rtnMsgM.put("#3", "LCNEO10139");
					throw new LCServiceFilterException(this, "LCNEO00024", "", rtnMsgM);
				}
			}
			// 當 MAX
			else if (keySN_valueMML.get(sequenceNo).equals(MAX)) {
				try {
					noteQryCondValue = (BigDecimal) serviceFilterQryCond.get(SERVICEFILTER_MAX + sequenceNo);
				} catch (ClassCastException e) {
					// 型態不符,拋出MsgKey: "LCNEO00075"
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", SERVICEFILTER_MAX + sequenceNo);
					rtnMsgM.put("#3", "LCNEO11744");
					throw new LCServiceFilterException(this, "LCNEO00075", "", rtnMsgM);
				}

				// 當查無服務過濾條件值時拋出MsgKey: "LCNEO00024"
				if (noteQryCondValue == null) {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", SERVICEFILTER_MAX + sequenceNo);
					rtnMsgM.put("#3", "LCNEO10139");
					throw new LCServiceFilterException(this, "LCNEO00024", "", rtnMsgM);
				}
			}
			// 當 MINMAX
			else if (keySN_valueMML.get(sequenceNo).equals(MINMAX)) {
				try {
					noteQryCondValue = (BigDecimal) serviceFilterQryCond.get(SERVICEFILTER_MIN + sequenceNo);
				} catch (ClassCastException e) {
					// 型態不符,拋出MsgKey: "LCNEO00075"
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", SERVICEFILTER_MIN + sequenceNo);
					rtnMsgM.put("#3", "LCNEO11744");
					throw new LCServiceFilterException(this, "LCNEO00075", "", rtnMsgM);
				}

				// 當查無服務過濾條件值時拋出MsgKey: "LCNEO00024"
				if (noteQryCondValue == null) {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", SERVICEFILTER_MIN + sequenceNo);
					rtnMsgM.put("#3", "LCNEO10139");
					throw new LCServiceFilterException(this, "LCNEO00024", "", rtnMsgM);
				}
				try {
					noteQryCondValue = (BigDecimal) serviceFilterQryCond.get(SERVICEFILTER_MAX + sequenceNo);
				} catch (ClassCastException e) {
					// 型態不符,拋出MsgKey: "LCNEO00075"
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", SERVICEFILTER_MAX + sequenceNo);
					rtnMsgM.put("#3", "LCNEO11744");
					throw new LCServiceFilterException(this, "LCNEO00075", "", rtnMsgM);
				}

				// 當查無服務過濾條件值時拋出MsgKey: "LCNEO00024"
				if (noteQryCondValue == null) {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", SERVICEFILTER_MAX + sequenceNo);
					rtnMsgM.put("#3", "LCNEO10139");
					throw new LCServiceFilterException(this, "LCNEO00024", "", rtnMsgM);
				}

			}
			// 當 LIKE
			else if (keySN_valueMML.get(sequenceNo).equals(LIKE)) {
				// Decimal欄位不支援LIKE,拋出MsgKey: "LCNEO00204"
				HashMap rtnMsgM = new HashMap();
				// Decimal with LIKE is rejected outright; Decimal with ASSIGN matches no branch
				// and passes unchecked.
				rtnMsgM.put("#1", "LCNEO12558");
				rtnMsgM.put("#2", SERVICEFILTER_ + sequenceNo);
				rtnMsgM.put("#3", "LCNEO10139");
				rtnMsgM.put("#4", "LCNEO11743");
				throw new LCServiceFilterException(this, "LCNEO00204", "", rtnMsgM);
			}
		}
	}

	/**
	 * 檢查SequenceNo合法性
	 * 
	 * @param sequenceNo
	 * @param length
	 * @return
	 * @throws LCServiceFilterException
	 */
	public boolean isSequenceNoValid(String sequenceNo, int length) throws LCServiceFilterException {
		// Length is checked first, then digits: ("0010", 4) is true, ("010", 4) and ("00A0", 4)
		// are false.
		char[] cc = sequenceNo.toCharArray();
		if (cc.length != length) {
			return false;
		} else {
			return isSequencenoCharValid(sequenceNo);
		}
	}

	/**
	 * 檢查SequenceNo合法性
	 * 
	 * @param sequenceNo
	 * @return
	 * @throws LCServiceFilterException
	 */
	public boolean isSequencenoCharValid(String sequenceNo) throws LCServiceFilterException {
		// Only ASCII '0' to '9' pass; an empty string has no characters and returns true.
		char[] cc = sequenceNo.toCharArray();
		for (int i = 0; i < cc.length; i++) {
			if ((cc[i] < '0') || (cc[i] > '9')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * <ul>
	 * <li>取得SELECT字串</li>
	 * <li>取得FROM之後(包含FROM)的字串</li>
	 * <li>取得GROUP BY字串</li>
	 * <li>取得ORDER BY字串</li>
	 * </ul>
	 */
	private void separateSqlString() {

		// 設定SqlString
		sqlStringInProcess = OriginalSqlString;

		// Must run before the split steps, which search for exact upper-case, single-spaced forms
		// such as " WHERE " and " ORDER BY ".
		uppercaseKeyword();

		// 設定selectStr
		setSelectStr();
		// 設定columnStringList
		setColumnStringList();
		// 設定fromStr
		setFromStr();
		// 設定whereStr
		setWhereStr();
		// 設定groupbyStr,orderbyStr
		setGroupByStr();
	}

	/**
	 * 檢驗此SQL是否可執行服務過濾器
	 * 
	 * @return
	 */
	private boolean isPassCheck() {
		// 判斷selectStr內是否有*,若有則不執行服務過濾器
		Pattern pattern = Pattern.compile("[SELECT].+\\*");
		// "[SELECT]" is a character class: any one of S, E, L, C or T followed, after at least one
		// character, by an asterisk. So "SELECT * ", "SELECT A.*" and "SELECT COUNT(*)" all fail
		// the check.
		Matcher matcher = pattern.matcher(selectStr);
		if (matcher.find() == true) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * SqlString大寫統一關鍵字
	 */
	private void uppercaseKeyword() {
		// \s* lets this match at the very start or right after "(", and the match, including any
		// leading whitespace, becomes "SELECT ", so "  select\tX" turns into "SELECT X" and
		// "IN(select" into "IN(SELECT".
		Pattern patternSelect = Pattern.compile("\\s*[Ss][Ee][Ll][Ee][Cc][Tt]\\s");
		Matcher matcherSelect = patternSelect.matcher(sqlStringInProcess);
		if (matcherSelect.find() == true) {
			sqlStringInProcess = matcherSelect.replaceAll("SELECT ");
		}

		// Each keyword needs whitespace on both sides, and the match is replaced with single
		// spaces, so tabs or line breaks around it become plain spaces; keywords inside subqueries
		// are rewritten as well.
		Pattern patternDistinct = Pattern.compile("\\s[Dd][Ii][Ss][Tt][Ii][Nn][Cc][Tt]\\s");
		Matcher matcherDistinct = patternDistinct.matcher(sqlStringInProcess);
		if (matcherDistinct.find() == true) {
			sqlStringInProcess = matcherDistinct.replaceAll(" DISTINCT ");
		}

		Pattern patternFrom = Pattern.compile("\\s[Ff][Rr][Oo][Mm]\\s");
		Matcher matcherFrom = patternFrom.matcher(sqlStringInProcess);
		if (matcherFrom.find() == true) {
			sqlStringInProcess = matcherFrom.replaceAll(" FROM ");
		}

		Pattern patternWhere = Pattern.compile("\\s[Ww][Hh][Ee][Rr][Ee]\\s");
		Matcher matcherWhere = patternWhere.matcher(sqlStringInProcess);
		if (matcherWhere.find() == true) {
			sqlStringInProcess = matcherWhere.replaceAll(" WHERE ");
		}

		// \s+ between GROUP and BY accepts several spaces or a line break and collapses them to
		// one space.
		Pattern patternGroupby = Pattern.compile("\\s[Gg][Rr][Oo][Uu][Pp]\\s+[Bb][Yy]\\s");
		Matcher matcherGroupby = patternGroupby.matcher(sqlStringInProcess);
		if (matcherGroupby.find() == true) {
			sqlStringInProcess = matcherGroupby.replaceAll(" GROUP BY ");
		}

		Pattern patternOrderby = Pattern.compile("\\s[Oo][Rr][Dd][Ee][Rr]\\s+[Bb][Yy]\\s");
		Matcher matcherOrderby = patternOrderby.matcher(sqlStringInProcess);
		if (matcherOrderby.find() == true) {
			sqlStringInProcess = matcherOrderby.replaceAll(" ORDER BY ");
		}

	}

	/**
	 * 設定SELECTStr
	 */
	private void setSelectStr() {
		// The FROM keyword itself goes into sqlStringInProcess, so setFromStr sees text starting
		// with " FROM".
		String workingString = sqlStringInProcess;

		// set SqlString
		int fromIndex = indexOfTopLevelFrom(workingString);
		sqlStringInProcess = workingString.substring(fromIndex);

		// set selectStr
		selectStr = workingString.substring(0, fromIndex);
	}

	/**
	 * 取得不在括號內的FROM關鍵字位置
	 */
	private int indexOfTopLevelFrom(String sql) {
		// Parenthesis depth; only a " FROM" at depth zero counts, so the FROM in "(SELECT ABC FROM
		// DEF)" or inside a CASE expression does not end the select list.
		int depth = 0;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
			} else if (depth == 0 && sql.startsWith(" FROM", i)
					&& (i + 5 >= sql.length() || !(Character.isLetterOrDigit(sql.charAt(i + 5)) || sql.charAt(i + 5) == '_'))) {
				// The character after " FROM" must be absent or not a letter, digit or underscore,
				// so a column such as " FROMDATE" is not taken as the keyword.
				return i;
			}
		}
		// Returned when no FROM exists outside parentheses.
		return -1;
	}

	/**
	 * 設定ColumnStr
	 */
	private void setColumnStringList() {
		//回傳SELECT中的SQL COLUMN字串
		String columnStr = setColumnStr();
		
		// 將表格字串用','符號拆分
		String[] columnStringArray = columnStr.split(",");

		// 將字串陣列放進column ArrayList
		columnStringList = new ArrayList(Arrays.asList(columnStringArray));

		// 逐一檢查columnStringList中的文字是否有不支援的SQL語法
		Iterator it = columnStringList.iterator();
		// Items matching CASE...WHEN...AS or SUM...AS are removed, and the text after their AS and
		// its whitespace is recorded with a message in errorCONDITIONFIELDKEYMap; all other items
		// stay for alias lookup. In main's sample, the "(CASE WHEN ABC) AS ROUNDPATTERNID" item is
		// removed this way.
		while (it.hasNext()) {
			
			// 檢驗欄位是否有CASE/WHEN .... AS 語法的寫法
			Pattern patternCaseWhen = Pattern.compile("([Cc][Aa][Ss][Ee]\\b.+\\b[Ww][Hh][Ee][Nn]\\b.+\\b[Aa][Ss]\\s+)(\\b.+)");
			// 走訪欄位字串
			String oneColumnString = (String) it.next();
			// 比對pattern
			Matcher matcherCaseWhen = patternCaseWhen.matcher(oneColumnString);
			// 當有符合pattern時
			if (matcherCaseWhen.find() == true) {
				// 刪除此欄位文字
				it.remove();
				// 設定疑似錯誤條件欄位CONDITIONFIELDKEY
				String errorCONDITIONFIELDKEY = matcherCaseWhen.group(2);
				// 將疑似錯誤條件欄位CONDITIONFIELDKEY與此欄位文字放進errorCONDITIONFIELDKEYMap
				errorCONDITIONFIELDKEYMap.put(errorCONDITIONFIELDKEY, "CONDITIONFIELDKEY Error:" + errorCONDITIONFIELDKEY
						+ "; Following SQL Syntax Is Not Supported: " + oneColumnString);
				// Skips the SUM test, since it.remove() may be called only once per next(); a CASE
				// item that also contains SUM would otherwise throw IllegalStateException.
				continue;
			}
			
			// 檢驗欄位是否有SUM(...) AS 語法的寫法
			Pattern patternSum = Pattern.compile("(\\b[Ss][Uu][Mm]\\b.+\\b[Aa][Ss]\\s+)(\\b.+)");
			// 比對pattern
			Matcher matcherSum = patternSum.matcher(oneColumnString);
			// 當有符合pattern時
			if (matcherSum.find() == true) {
				// 刪除此欄位文字
				it.remove();
				// 設定疑似錯誤條件欄位CONDITIONFIELDKEY
				String errorCONDITIONFIELDKEY = matcherSum.group(2);
				// 將疑似錯誤條件欄位CONDITIONFIELDKEY與此欄位文字放進errorCONDITIONFIELDKEYMap
				errorCONDITIONFIELDKEYMap.put(errorCONDITIONFIELDKEY, "CONDITIONFIELDKEY Error:" + errorCONDITIONFIELDKEY
						+ "; Following SQL Syntax Is Not Supported: " + oneColumnString);
			}
		}
	}
	
	/**
	 * 取出SELECT中的SQL COLUMN
	 * @return
	 */
	private String setColumnStr() {
		// select str
		String columnStr = selectStr;

		// remove SqlSelectStr
		if (selectStr.indexOf("SELECT DISTINCT ") > -1) {
			// 15 is the length of "SELECT DISTINCT", so the list starts right after it, leading
			// space included.
			columnStr = columnStr.substring(columnStr.indexOf("SELECT DISTINCT") + 15);
		} else {
			// 6 is the length of "SELECT".
			columnStr = columnStr.substring(columnStr.indexOf("SELECT") + 6);
		}
		return columnStr;
	}

	/**
	 * 設定FROMStr
	 */
	private void setFromStr() {
		String workingString = sqlStringInProcess;

		// set sqlString
		if (workingString.indexOf(" WHERE ") > -1) {
			// Splits at the last " WHERE"; for the sample, fromStr covers all the joins and the
			// rest starts " WHERE (1=1)".
			sqlStringInProcess = workingString.substring(workingString.lastIndexOf(" WHERE"));
			// set fromStr
			fromStr = workingString.substring(0, workingString.lastIndexOf(" WHERE"));
		} else {
			// Without a WHERE, the FROM part ends at GROUP BY, else at ORDER BY, else at the end
			// of the string, and " WHERE 1=1" is prefixed to the rest. Example: " FROM T ORDER BY
			// A" gives fromStr " FROM T" and the rest " WHERE 1=1 ORDER BY A".
			int endIndex = workingString.indexOf(" GROUP BY ");
			if (endIndex < 0) {
				endIndex = workingString.indexOf(" ORDER BY ");
			}
			if (endIndex < 0) {
				endIndex = workingString.length();
			}
			fromStr = workingString.substring(0, endIndex);
			sqlStringInProcess = " WHERE 1=1" + workingString.substring(endIndex);
		}
	}

	/**
	 * 設定WHEREStr
	 */
	private void setWhereStr() {
		String workingString = sqlStringInProcess;

		// set sqlString
		if (workingString.indexOf(" GROUP BY ") > -1) {
			// GROUP BY is checked before ORDER BY because it comes first in a query; whereStr ends
			// just before the keyword and keeps the space, and the appended filters are inserted
			// at that point.
			sqlStringInProcess = workingString.substring(workingString.indexOf(" GROUP BY"));
			// set whereStr
			whereStr = workingString.substring(0, workingString.indexOf("GROUP BY"));
		} else if (workingString.indexOf(" ORDER BY ") > -1) {
			sqlStringInProcess = workingString.substring(workingString.indexOf(" ORDER BY"));
			// set whereStr
			whereStr = workingString.substring(0, workingString.indexOf("ORDER BY"));
		} else {
			// 無GROUP BY及ORDER BY時,剩餘字串即為whereStr
			whereStr = workingString;
			// Nothing is left for setGroupByStr, which then sets both remaining pieces to "".
			sqlStringInProcess = "";
		}
	}

	/**
	 * 設定GroupByStr,OrderByStr
	 */
	private void setGroupByStr() {
		// The input now starts with " GROUP BY" or " ORDER BY", or is empty.
		String workingString = sqlStringInProcess;

		// 有GROUP BY時
		if (workingString.indexOf(" GROUP BY ") > -1) {
			// 有ORDER BY時
			if (workingString.indexOf(" ORDER BY ") > -1) {
				// set groupbyStr
				groupbyStr = workingString.substring(0, workingString.indexOf("ORDER BY"));
				// set orderbyStr
				orderbyStr = workingString.substring(workingString.indexOf(" ORDER BY"));
			}
			// 無ORDER BY時
			else {
				// set groupbyStr
				groupbyStr = workingString;
				// set orderbyStr
				orderbyStr = "";
			}
		}
		// 無GROUP BY時
		else {
			// 有ORDER BY時
			if (workingString.indexOf(" ORDER BY ") > -1) {

				// set groupbyStr
				groupbyStr = "";
				// set orderbyStr
				orderbyStr = workingString.substring(workingString.indexOf(" ORDER BY"));
			}
			// 無ORDER BY時
			else {
				groupbyStr = "";
				orderbyStr = "";
			}
		}

	}

}
