/*
 * Filters a list of standard query results by the service filter conditions held in a key-value
 * map, using a temporary database table. The constructor takes the filter ID out of the map and
 * builds the table name. doFilter then loads the filter definition and classifies each
 * SERVICEFILTER_ key by its four-digit sequence number as MIN, MAX, MINMAX, LIKE or ASSIGN. It
 * checks each value against the field type, copies the results into the table, runs a SELECT over
 * its KEYSN columns and returns the rows whose indices come back. The three TreeMaps keyed by
 * sequence number carry state between these steps.
 */
package tw.com.calbetro.team.framework.servicefilter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;

import tw.com.calbetro.team.framework.utility.LCLogger;
import tw.com.calbetro.team.framework.utility.LCTime;

/**
 * The per-sequence maps are filled during doFilter and never cleared, and the table name is fixed
 * in the constructor, so one object holds the state of one filter run.
 */
public class LCServiceFilter {
	
	/**
	 * Passed along to every temporary-database call and to the filter definition lookup.
	 */
	private String tenantId = null;
	/**
	 * The constructor removes the filter-ID entry from this map, which is the caller's own map
	 * object. Its values must be String or BigDecimal depending on the field type, as
	 * checkNoteQryCondValue enforces.
	 */
	private HashMap serviceFilterQryCond = null; // 以key-value的形式存放ServiceFilter的查询条件, 控制层
												// 已经根据约定将查询的条件进行了转换<code><b>SERVICEFILTER_MIN0001 = 1</b></code>
	private ArrayList stdQryResultList = null; // 用于存放标准查询后的结果集
	public String TMP_TableName; //资料库临时表名称 "SF_"+messageSetName前十个字符+当前日期+当前时间+随机十以内的数字
	/**
	 * Selected first and used in ORDER BY, so the returned indices follow the order of the result
	 * list.
	 */
	public String RECORD_INDEX= "RECORD_INDEX";      //临时表中的列，不允许改变
	private final String SERVICEFILTER_SERVICEFILTERID = "SERVICEFILTER_SERVICEFILTERID";   //"SERVICEFILTER_"  下的列，不允许改变
	private final String SERVICEFILTER_MIN = "SERVICEFILTER_MIN"; 	 //"SERVICEFILTER_"  下的列，不允许改变
	private final String SERVICEFILTER_MAX = "SERVICEFILTER_MAX"; 	 //"SERVICEFILTER_" 下的列，不允许改变
	/**
	 * The MIN and MAX keys share this prefix, which is why checkNAssemblyServiceQryCond tests
	 * those two prefixes before this one.
	 */
	private final String SERVICEFILTER_ = "SERVICEFILTER_";			 //"SERVICEFILTER_" 下的列，不允许改变
	
	/**
	 * These values are stored in keySN_valueMML; MINMAX marks a sequence number that has both a
	 * MIN key and a MAX key.
	 */
	private final String MIN = "MIN";
	private final String MAX = "MAX";
	private final String MINMAX = "MINMAX";
	private final String LIKE = "LIKE";
	private final String ASSIGN = "ASSIGN";
	
	/**
	 * Filled by checkNAssemblyServiceQryCond. Because sequence numbers have a fixed width of four
	 * digits, the TreeMap's string order equals numeric order.
	 */
	private TreeMap<String,String> keySN_valueMML = new TreeMap<String,String>();   //key:SequenceNo;value:抽取SequenceNo的类型
	/**
	 * After validation passes, this holds an entry for every key of keySN_valueMML, and its key
	 * set drives the SELECT column list and the WHERE clause.
	 */
	private TreeMap<String,String> keySN_valueCONDITIONFIELDKEY = new TreeMap<String,String>(); //key:SequenceNo;value:ServiceFilter栏位key值
	private TreeMap<String,String> keySN_valueCONDITIONFIELDTYPE = new TreeMap<String,String>(); //key:SequenceNo;value:ServiceFilter栏位类型
	
	/**
	 * Taken out of the query map by the constructor; null if the map had no such entry.
	 */
	private String serviceFilterID;
	/**
	 * Created in doFilter before any validation, because classification and type checks read
	 * action types and field definitions from it.
	 */
	private LCServiceFilterInstance serviceFilterInstance;
	
	/**
	 * 构造方法
	 * @param messageSetName
	 * @param stdQryResultList 标准查询后的结果
	 * @param serviceFilterQryCond 查询Note的查询条件
	 */
	public LCServiceFilter(String messageSetName,ArrayList stdQryResultList,HashMap serviceFilterQryCond,String tenantId){
		this.tenantId = tenantId;
		this.stdQryResultList = stdQryResultList;
		this.serviceFilterQryCond = serviceFilterQryCond;
		// Removing this entry is needed because its key starts with SERVICEFILTER_. The rest of
		// the key, SERVICEFILTERID, is not four digits, so checkNAssemblyServiceQryCond would
		// otherwise reject it.
		serviceFilterID = (String)serviceFilterQryCond.remove(SERVICEFILTER_SERVICEFILTERID);
		
		LCTime time = new LCTime();
		// A name such as CustomerOrderSet is cut to CustomerOr; names of ten characters or fewer
		// are used whole.
		String messageSetName_sub = messageSetName.length()>10?messageSetName.substring(0, 10):messageSetName;
		// The date and time parts come from LCTime, and the final suffix from
		// Math.round(Math.random()*10) is an integer from 0 to 10 inclusive.
		TMP_TableName = "SF" +"_"+ messageSetName_sub +time.get2WordYearDateString()+time.getFullTimeString()+Math.round(Math.random()*10);
		LCLogger.debug(this,"serviceFilterQryCond = " + this.serviceFilterQryCond);
	}
	
	/**
	 * ServiceFilter的入口方法
	 * @return ArrayList
	 * @throws LCServiceFilterException
	 */
	public ArrayList doFilter()throws LCServiceFilterException {
		ArrayList resultList = new ArrayList();
		
		// An empty result list returns at once, so no filter definition is loaded and no temporary
		// table is created.
		if(stdQryResultList.size()==0)
			return resultList;
		
		try{
		   // This must come before insertStdQry, whose validation step reads action types and
		   // field definitions from this instance.
		   serviceFilterInstance = new LCServiceFilterInstance(serviceFilterID,tenantId);
		   insertStdQry();
		   // Sorted record indices of the rows that passed every condition.
		   ArrayList<Integer>  validItemIndex = processServieceFilter();
		   for(int i=0;i<validItemIndex.size();i++){
		     // Each index is taken as a position in stdQryResultList, so the returned objects are
		     // the original rows in their original order.
		     resultList.add(stdQryResultList.get(validItemIndex.get(i)));
		   }
		   // dropTempTable logs and swallows its own failures, so dropping the table cannot
		   // replace the result that was built.
		   dropTempTable();
		   return resultList;
		}catch(LCServiceFilterException ex){
			// This drop also runs when validation failed before the table existed. That drop fails
			// quietly inside dropTempTable, and the original exception is rethrown.
			dropTempTable();
			throw ex;
		}
	}

	/**
	 * 把标准查询的结果放入临时数据库
	 * @throws LCServiceFilterException 
	 */
	private void insertStdQry()throws LCServiceFilterException{
		
		// Validation and classification run first because the insert needs the field key and type
		// maps this step fills; a failure here throws before any table is written.
		checkNAssemblyServiceQryCond();
		
		// Receives the filled key and type maps, whose sequence numbers are the ones
		// processServieceFilter later reads as TMP.KEYSN columns.
		LCServiceFilterTempDataBase.insertStdQryResult(TMP_TableName,stdQryResultList,keySN_valueCONDITIONFIELDKEY,keySN_valueCONDITIONFIELDTYPE,tenantId);
		
	}
	
	/**
	 * 根据查询条件组成Service Filter实际的查询语句
	 * @return ArrayList 返回符合要求的记录号
	 * @throws LCServiceFilterException
	 */
	private ArrayList<Integer> processServieceFilter()throws LCServiceFilterException{
		
        LCLogger.debug(this,"processServieceFilter ==> serviceFilterID = " + serviceFilterID);
		
		// For sequence numbers 0001 and 0003 this builds SELECT TMP.RECORD_INDEX, TMP.KEYSN0001,
		// TMP.KEYSN0003 FROM the temporary table, aliased TMP.
		String selectString = "SELECT TMP." + RECORD_INDEX;
		Set<String> sortedSNSet = keySN_valueCONDITIONFIELDKEY.keySet();
		for(String sequenceNo : sortedSNSet){
			selectString = selectString + ", TMP." + "KEYSN" + sequenceNo;
		}
		selectString = selectString + " FROM " + TMP_TableName + " TMP ";
		// The (1=1) lets every condition be appended the same way with AND, and with no conditions
		// the query returns every row.
		String whereString = " WHERE (1=1) ";
		
		for(String sequenceNo : sortedSNSet){
			
			 if(MIN.equals(keySN_valueMML.get(sequenceNo))){
				// A MIN bound is allowed only on a field whose action type is MINMAXFilter;
				// otherwise the run stops with LCNEO00204 naming the offending key.
				if(! "MINMAXFilter".equals(serviceFilterInstance.getFilterActionType(sequenceNo))){
					 HashMap rtnMsgM = new HashMap();
					 rtnMsgM.put("#1", "LCNEO12559");
					 rtnMsgM.put("#2", SERVICEFILTER_+ sequenceNo);
					 rtnMsgM.put("#3", "LCNEO12569");
					 rtnMsgM.put("#4", "MINMAXFilter");
					 throw new LCServiceFilterException(this,"LCNEO00204","",rtnMsgM); 
				 }
				
				 if("String".equals(keySN_valueCONDITIONFIELDTYPE.get(sequenceNo))){
					String serviceFilterQryCondValue = (String)serviceFilterQryCond.get(SERVICEFILTER_MIN+ sequenceNo);
					// String bounds are written as N'...' literals with quotes doubled; NULL rows
					// fail the >= comparison and are excluded.
					whereString = whereString + " AND " + "TMP." + "KEYSN"+sequenceNo + " >= N'" + escapeSqlValue(serviceFilterQryCondValue) +"'" ;
				 }else if("Decimal".equals(keySN_valueCONDITIONFIELDTYPE.get(sequenceNo))){
					BigDecimal serviceFilterQryCondValue = (BigDecimal)serviceFilterQryCond.get(SERVICEFILTER_MIN+ sequenceNo);
					// For a Decimal MIN, NULL rows also pass when the bound is 0 or less, as in
					// MINMAX. MIN 0 gives "(TMP.KEYSN0001 >= 0 OR TMP.KEYSN0001 IS NULL)", while
					// MIN 5 excludes NULLs.
					if((new BigDecimal(0)).compareTo(serviceFilterQryCondValue)>=0){
						whereString = whereString + " AND (" + "TMP." + "KEYSN"+sequenceNo + " >= " + serviceFilterQryCondValue.toPlainString() + 
						 " OR " + "TMP." + "KEYSN"+sequenceNo + " IS NULL)"; ;
					}else{
						// toPlainString keeps the number out of exponent form, so a BigDecimal of
						// 1E+3 is written as 1000.
						whereString = whereString + " AND " + "TMP." + "KEYSN"+sequenceNo + " >= " + serviceFilterQryCondValue.toPlainString() ;
					}
				 }
			}else if(MAX.equals(keySN_valueMML.get(sequenceNo))){
			    if(! "MINMAXFilter".equals(serviceFilterInstance.getFilterActionType(sequenceNo))){
					 HashMap rtnMsgM = new HashMap();
					 rtnMsgM.put("#1", "LCNEO12559");
					 rtnMsgM.put("#2", SERVICEFILTER_+ sequenceNo);
					 rtnMsgM.put("#3", "LCNEO12569");
					 rtnMsgM.put("#4", "MINMAXFilter");
					 throw new LCServiceFilterException(this,"LCNEO00204","",rtnMsgM); 
				 }
			    
			    // A String MAX always lets NULL rows through, unlike a String MIN or MINMAX.
			    if("String".equals(keySN_valueCONDITIONFIELDTYPE.get(sequenceNo))){
					String noteQryCondValue = (String)serviceFilterQryCond.get(SERVICEFILTER_MAX + sequenceNo);
					whereString = whereString + " AND (" + "TMP." + "KEYSN" + sequenceNo +" <= N'" +  escapeSqlValue(noteQryCondValue) +"'";
					whereString = whereString + " OR " + "TMP." + "KEYSN" + sequenceNo + " IS NULL)" ; 
			    }else if("Decimal".equals(keySN_valueCONDITIONFIELDTYPE.get(sequenceNo))){
					BigDecimal noteQryCondValue = (BigDecimal)serviceFilterQryCond.get(SERVICEFILTER_MAX+ sequenceNo);
					// For a Decimal MAX, NULL rows pass only when the bound is 0 or more. MAX 10
					// gives "(KEYSN <= 10 OR KEYSN IS NULL)", while MAX -3 excludes NULLs.
					if(noteQryCondValue.compareTo(new BigDecimal(0))>=0){
						whereString = whereString + " AND (" + "TMP." + "KEYSN" + sequenceNo +" <= " + noteQryCondValue.toPlainString();
						whereString = whereString + " OR " + "TMP." + "KEYSN" + sequenceNo + " IS NULL)" ; 
			    	}else{
			    		whereString = whereString + " AND " + "TMP." + "KEYSN" + sequenceNo +" <= " + noteQryCondValue.toPlainString();
			    	}
			    }
		    }else if(MINMAX.equals(keySN_valueMML.get(sequenceNo))){
		    	
		    	if(! "MINMAXFilter".equals(serviceFilterInstance.getFilterActionType(sequenceNo))){
					 HashMap rtnMsgM = new HashMap();
					 rtnMsgM.put("#1", "LCNEO12559");
					 rtnMsgM.put("#2", SERVICEFILTER_+ sequenceNo);
					 rtnMsgM.put("#3", "LCNEO12569");
					 rtnMsgM.put("#4", "MINMAXFilter");
					 throw new LCServiceFilterException(this,"LCNEO00204","",rtnMsgM); 
				 }
		    	
		    	 if("String".equals(keySN_valueCONDITIONFIELDTYPE.get(sequenceNo))){
					 String min_noteQryCondValue = (String)serviceFilterQryCond.get(SERVICEFILTER_MIN + sequenceNo);
					 String max_noteQryCondValue = (String)serviceFilterQryCond.get(SERVICEFILTER_MAX + sequenceNo);
					 whereString = whereString + " AND " + "TMP." + "KEYSN" + sequenceNo  + " >= N'"+ escapeSqlValue(min_noteQryCondValue) +"'";
					 // Both String bounds are inclusive, and NULL rows are excluded because they
					 // fail both comparisons.
					 whereString = whereString + " AND " + "TMP." + "KEYSN" + sequenceNo  + " <= N'" + escapeSqlValue(max_noteQryCondValue) +"'" ;
		    	 }else if("Decimal".equals(keySN_valueCONDITIONFIELDTYPE.get(sequenceNo))){
					 BigDecimal min_noteQryCondValue = (BigDecimal)serviceFilterQryCond.get(SERVICEFILTER_MIN + sequenceNo);
					 BigDecimal max_noteQryCondValue = (BigDecimal)serviceFilterQryCond.get(SERVICEFILTER_MAX + sequenceNo);
					 // NULL rows pass only when the range contains zero. Min -5 and max 10 gives
					 // ((KEYSN >= -5 AND KEYSN <= 10) OR KEYSN IS NULL), while min 1 and max 10
					 // excludes NULLs.
					 if(max_noteQryCondValue.compareTo(new BigDecimal(0))>=0 && (new BigDecimal(0)).compareTo(min_noteQryCondValue)>=0){
							whereString = whereString + " AND (("  + "TMP." + "KEYSN" + sequenceNo  + " >= " + min_noteQryCondValue.toPlainString();
							whereString = whereString + " AND " + "TMP." + "KEYSN" + sequenceNo  + " <= " + max_noteQryCondValue.toPlainString() + ")";
							whereString = whereString + " OR " + "TMP." + "KEYSN" + sequenceNo  + " IS NULL )" ;
					}else{
						whereString = whereString + " AND " + "TMP." + "KEYSN" + sequenceNo  + " >= " + min_noteQryCondValue.toPlainString();
						whereString = whereString + " AND " + "TMP." + "KEYSN" + sequenceNo  + " <= " + max_noteQryCondValue.toPlainString();
					}
		    	 }
		    }else if(LIKE.equals(keySN_valueMML.get(sequenceNo))){
		    	
		    	// The action type is checked again at query time. A mismatch throws LCNEO00204
		    	// naming the key and LikeFilter.
		    	if(! "LikeFilter".equals(serviceFilterInstance.getFilterActionType(sequenceNo))){
					 HashMap rtnMsgM = new HashMap();
					 rtnMsgM.put("#1", "LCNEO12558");
					 rtnMsgM.put("#2",SERVICEFILTER_ + sequenceNo);
					 rtnMsgM.put("#3", "LCNEO12569");
					 rtnMsgM.put("#4", "LikeFilter");
					 throw new LCServiceFilterException(this,"LCNEO00204","",rtnMsgM); 
				 }
		    	
		    	String noteQryCondValue = (String)serviceFilterQryCond.get(SERVICEFILTER_ + sequenceNo);
		    	// An asterisk in the value becomes the SQL wildcard, so AB* becomes AB%. A % or _
		    	// already present keeps its LIKE meaning.
		    	String new_noteQryCondValue = noteQryCondValue.replace('*', '%');
		    	whereString = whereString + " AND " + "TMP." + "KEYSN" + sequenceNo + " LIKE N'" +escapeSqlValue(new_noteQryCondValue) +"'"; 
		    	
		    }else if(ASSIGN.equals(keySN_valueMML.get(sequenceNo))){
		    	// Builds an IN list from comma-separated values, with each part trimmed: A, B ,C
		    	// gives IN (N'A',N'B',N'C').
		    	String noteQryCondValue = (String)serviceFilterQryCond.get(SERVICEFILTER_ + sequenceNo);
		    	String new_noteQryCondValue = ""; 
		    	String[] splitedString = noteQryCondValue.split(",");
		    	// A value of a single comma splits into an empty array, which is replaced by one
		    	// empty string so the list becomes IN (N'') rather than empty.
		    	if(splitedString.length == 0)
		    		splitedString = new String[]{""};
		    	for(String str : splitedString){
		    		str = str.trim();
		    		new_noteQryCondValue = new_noteQryCondValue + "N'"+escapeSqlValue(str)+"'" + ",";
		    	}
		    	// Cuts the trailing comma left by the loop.
		    	new_noteQryCondValue = new_noteQryCondValue.substring(0,new_noteQryCondValue.lastIndexOf(","));
		    	whereString = whereString + " AND " + "TMP." + "KEYSN" + sequenceNo + " IN (" + new_noteQryCondValue + ")";
		    }		
		}
		
		// Ordering by RECORD_INDEX keeps the returned indices in the original list order.
		String qryString = selectString + whereString + " ORDER BY TMP." + RECORD_INDEX;
		LCLogger.debug(this,"ServieFilter Query = " +qryString);
		
		return LCServiceFilterTempDataBase.queryServiceFilter(qryString,tenantId);
	}

	/**
	 * 1.检查ServiceFilter的查询条件
	 * 2.根据约定组装Service的查询条件
	 * @throws LCServiceFilterException
	 */
	private void checkNAssemblyServiceQryCond()throws LCServiceFilterException {
	    // HashMap iteration order is arbitrary, so MIN and MAX for the same sequence number may
	    // arrive in either order. Both branches merge into MINMAX when the other is already
	    // recorded.
	    Set<String> keySet = serviceFilterQryCond.keySet();
		String sequenceNo = "";
		
		// Keys without the SERVICEFILTER_ prefix match no branch and are ignored.
		for(String key : keySet){
			if(key.startsWith(SERVICEFILTER_MIN)){
				sequenceNo = key.substring(SERVICEFILTER_MIN.length());
				// SERVICEFILTER_MIN0001 yields 0001, while SERVICEFILTER_MIN01 fails the
				// four-digit check and throws LCNEO00052.
				if(isSequenceNoValid(sequenceNo,4)){
					if(MAX.equals(keySN_valueMML.get(sequenceNo))){
						keySN_valueMML.put(sequenceNo,MINMAX);
					}else{
						keySN_valueMML.put(sequenceNo,MIN);
					}
				}else{
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", key);
					throw new LCServiceFilterException(this,"LCNEO00052","",rtnMsgM);
				}
				
			}else if (key.startsWith(SERVICEFILTER_MAX)){
				sequenceNo = key.substring(SERVICEFILTER_MAX.length());
				if(isSequenceNoValid(sequenceNo,4)){
					if (MIN.equals(keySN_valueMML.get(sequenceNo))){
						 keySN_valueMML.put(sequenceNo,MINMAX);
					 }else{
						keySN_valueMML.put(sequenceNo,MAX); 
					}
				}else{
					
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", key);
					
					throw new LCServiceFilterException(this,"LCNEO00052","",rtnMsgM);
				}
			}else if (key.startsWith(SERVICEFILTER_) && !key.startsWith(SERVICEFILTER_MIN) && !key.startsWith(SERVICEFILTER_MAX)){
				sequenceNo = key.substring(SERVICEFILTER_.length());
				
				if(!isSequenceNoValid(sequenceNo,4)){
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", key);
					throw new LCServiceFilterException(this,"LCNEO00052","",rtnMsgM);
				}
				
				String filterActionType = serviceFilterInstance.getFilterActionType(sequenceNo);
				
				if("LikeFilter".equals(filterActionType)){
					keySN_valueMML.put(sequenceNo,LIKE);
				}else if("AssignFilter".equals(filterActionType)){
					keySN_valueMML.put(sequenceNo,ASSIGN);
				}
				
			}
		}
		
		LCLogger.debug(this,"keySN_valueMML = " + keySN_valueMML);
		
		//校验ServiceFilter 栏位的类型和取值栏位
		Set<String> sortedSNSet = keySN_valueMML.keySet();
		// Every classified sequence number needs a non-empty field type in the definition, or
		// LCNEO00162 is thrown with the filter ID and sequence number. As a result, the field maps
		// end up with the same keys as keySN_valueMML.
		for(String senquenceNo : sortedSNSet){
			String conditionFieldType = serviceFilterInstance.getConditionFieldType(senquenceNo);
			String conditionFieldKey = serviceFilterInstance.getConditionFieldKey(senquenceNo);
			if(conditionFieldType!=null && !"".equals(conditionFieldType)){
				keySN_valueCONDITIONFIELDTYPE.put(senquenceNo,conditionFieldType);
				keySN_valueCONDITIONFIELDKEY.put(senquenceNo,conditionFieldKey);
			}else{
				 HashMap rtnMsgM = new HashMap();
				 rtnMsgM.put("#1", "LCNEO12656");
				 rtnMsgM.put("#2", serviceFilterID);
				 rtnMsgM.put("#3", "LCNEO01606");
				 rtnMsgM.put("#4", senquenceNo);
				 rtnMsgM.put("#5", "LCNEO04325");
			     throw new LCServiceFilterException(this,"LCNEO00162","",rtnMsgM); 
			}
		}
		LCLogger.debug(this,"keySN_valueCONDITIONFIELDTYPE = " + keySN_valueCONDITIONFIELDTYPE);
		LCLogger.debug(this,"keySN_valueCONDITIONFIELDKEY = " + keySN_valueCONDITIONFIELDKEY);
		
		//校验 Note的查询条件的值是否符合要求
		for(String senquenceNo : sortedSNSet){
			checkNoteQryCondValue(senquenceNo);
		}
	}
	
	
	/**
	 * 1.note的查询条件不能为空
	 * 2.note的查询条件的类型
	 * @throws LCServiceFilterException
	 */
	private void checkNoteQryCondValue(String senquenceNo )throws LCServiceFilterException {
	
		// A wrong value type shows up as a ClassCastException from the cast and is rethrown as
		// LCNEO00075; a missing value is rethrown as LCNEO00024.
		if("String".equals(keySN_valueCONDITIONFIELDTYPE.get(senquenceNo))){
			String noteQryCondValue = null;
			// The caller loops over keySN_valueMML's own key set, so this lookup never returns
			// null.
			if (keySN_valueMML.get(senquenceNo).equals(MIN)){
				try{
					noteQryCondValue = (String)serviceFilterQryCond.get(SERVICEFILTER_MIN + senquenceNo);
				}catch(ClassCastException e){
				   HashMap rtnMsgM = new HashMap();
				   rtnMsgM.put("#1", "LCNEO09835");
				   rtnMsgM.put("#2", SERVICEFILTER_MIN + senquenceNo);
				   rtnMsgM.put("#3", "LCNEO11743");
				   throw new LCServiceFilterException(this,"LCNEO00075","",rtnMsgM); 
				}
				
				if(noteQryCondValue == null){
					 HashMap rtnMsgM = new HashMap();
					 rtnMsgM.put("#1", "LCNEO09835");
					 rtnMsgM.put("#2", SERVICEFILTER_MIN + senquenceNo);
					 rtnMsgM.put("#3", "LCNEO10139");
					 throw new LCServiceFilterException(this,"LCNEO00024","",rtnMsgM); 
				}
			}else if (keySN_valueMML.get(senquenceNo).equals(MAX)){
				try{
					noteQryCondValue = (String)serviceFilterQryCond.get(SERVICEFILTER_MAX + senquenceNo);
				}catch(ClassCastException e){
				   HashMap rtnMsgM = new HashMap();
				   rtnMsgM.put("#1", "LCNEO09835");
				   rtnMsgM.put("#2", SERVICEFILTER_MAX + senquenceNo);
				   rtnMsgM.put("#3", "LCNEO11743");
				   throw new LCServiceFilterException(this,"LCNEO00075","",rtnMsgM); 
				}
				
				if(noteQryCondValue == null){
					 HashMap rtnMsgM = new HashMap();
					 rtnMsgM.put("#1", "LCNEO09835");
					 rtnMsgM.put("#2", SERVICEFILTER_MAX + senquenceNo);
					 rtnMsgM.put("#3", "LCNEO10139");
					 throw new LCServiceFilterException(this,"LCNEO00024","",rtnMsgM); 
				}
			}else if (keySN_valueMML.get(senquenceNo).equals(MINMAX)){
				try{
					noteQryCondValue = (String)serviceFilterQryCond.get(SERVICEFILTER_MIN + senquenceNo);
				}catch(ClassCastException e){
				   HashMap rtnMsgM = new HashMap();
				   rtnMsgM.put("#1", "LCNEO09835");
				   rtnMsgM.put("#2", SERVICEFILTER_MIN + senquenceNo);
				   rtnMsgM.put("#3", "LCNEO11743");
				   throw new LCServiceFilterException(this,"LCNEO00075","",rtnMsgM); 
				}
				
				if(noteQryCondValue == null){
					 HashMap rtnMsgM = new HashMap();
					 rtnMsgM.put("#1", "LCNEO09835");
					 rtnMsgM.put("#2", SERVICEFILTER_MIN + senquenceNo);
					 rtnMsgM.put("#3", "LCNEO10139");
					 throw new LCServiceFilterException(this,"LCNEO00024","",rtnMsgM); 
				}
				
				try{
					noteQryCondValue = (String)serviceFilterQryCond.get(SERVICEFILTER_MAX + senquenceNo);
				}catch(ClassCastException e){
				   HashMap rtnMsgM = new HashMap();
				   rtnMsgM.put("#1", "LCNEO09835");
				   rtnMsgM.put("#2", SERVICEFILTER_MAX + senquenceNo);
				   rtnMsgM.put("#3", "LCNEO11743");
				   throw new LCServiceFilterException(this,"LCNEO00075","",rtnMsgM); 
				}
				
				if(noteQryCondValue == null){
					 HashMap rtnMsgM = new HashMap();
					 rtnMsgM.put("#1", "LCNEO09835");
					 rtnMsgM.put("#2", SERVICEFILTER_MAX + senquenceNo);
					 rtnMsgM.put("#3", "LCNEO10139");
					 throw new LCServiceFilterException(this,"LCNEO00024","",rtnMsgM); 
				}
			}else if (keySN_valueMML.get(senquenceNo).equals(LIKE) || keySN_valueMML.get(senquenceNo).equals(ASSIGN)){
				try{
					noteQryCondValue = (String)serviceFilterQryCond.get(SERVICEFILTER_ + senquenceNo);
				}catch(ClassCastException e){
				   HashMap rtnMsgM = new HashMap();
				   rtnMsgM.put("#1", "LCNEO09835");
				   rtnMsgM.put("#2", SERVICEFILTER_ + senquenceNo);
				   rtnMsgM.put("#3", "LCNEO11743");
				   throw new LCServiceFilterException(this,"LCNEO00075","",rtnMsgM); 
				}
				
				if(noteQryCondValue == null){
					 HashMap rtnMsgM = new HashMap();
					 rtnMsgM.put("#1", "LCNEO09835");
					 rtnMsgM.put("#2", SERVICEFILTER_ + senquenceNo);
					 rtnMsgM.put("#3", "LCNEO10139");
					 throw new LCServiceFilterException(this,"LCNEO00024","",rtnMsgM); 
				}
			}
		}else if("Decimal".equals(keySN_valueCONDITIONFIELDTYPE.get(senquenceNo))){
			// Decimal fields need BigDecimal values; the cast failure reports LCNEO11744 where the
			// String branch reports LCNEO11743.
			BigDecimal noteQryCondValue = null;
			if (keySN_valueMML.get(senquenceNo).equals(MIN)){
				try{
					noteQryCondValue = (BigDecimal)serviceFilterQryCond.get(SERVICEFILTER_MIN + senquenceNo);
				}catch(ClassCastException e){
				   HashMap rtnMsgM = new HashMap();
				   rtnMsgM.put("#1", "LCNEO09835");
				   rtnMsgM.put("#2", SERVICEFILTER_MIN + senquenceNo);
				   rtnMsgM.put("#3", "LCNEO11744");
				   throw new LCServiceFilterException(this,"LCNEO00075","",rtnMsgM); 
				}
				
				if(noteQryCondValue == null){
					 HashMap rtnMsgM = new HashMap();
					 rtnMsgM.put("#1", "LCNEO09835");
					 rtnMsgM.put("#2", SERVICEFILTER_MIN + senquenceNo);
					 rtnMsgM.put("#3", "LCNEO10139");
					 throw new LCServiceFilterException(this,"LCNEO00024","",rtnMsgM); 
				}
			}else if (keySN_valueMML.get(senquenceNo).equals(MAX)){
				try{
					noteQryCondValue = (BigDecimal)serviceFilterQryCond.get(SERVICEFILTER_MAX + senquenceNo);
				}catch(ClassCastException e){
				   HashMap rtnMsgM = new HashMap();
				   rtnMsgM.put("#1", "LCNEO09835");
				   rtnMsgM.put("#2", SERVICEFILTER_MAX + senquenceNo);
				   rtnMsgM.put("#3", "LCNEO11744");
				   throw new LCServiceFilterException(this,"LCNEO00075","",rtnMsgM); 
				}
				
				if(noteQryCondValue == null){
					 HashMap rtnMsgM = new HashMap();
					 rtnMsgM.put("#1", "LCNEO09835");
					 rtnMsgM.put("#2", SERVICEFILTER_MAX + senquenceNo);
					 rtnMsgM.put("#3", "LCNEO10139");
					 throw new LCServiceFilterException(this,"LCNEO00024","",rtnMsgM); 
				}
			}else if (keySN_valueMML.get(senquenceNo).equals(MINMAX)){
				try{
					noteQryCondValue = (BigDecimal)serviceFilterQryCond.get(SERVICEFILTER_MIN + senquenceNo);
				}catch(ClassCastException e){
				   HashMap rtnMsgM = new HashMap();
				   rtnMsgM.put("#1", "LCNEO09835");
				   rtnMsgM.put("#2", SERVICEFILTER_MIN + senquenceNo);
				   rtnMsgM.put("#3", "LCNEO11744");
				   throw new LCServiceFilterException(this,"LCNEO00075","",rtnMsgM); 
				}
				
				if(noteQryCondValue == null){
					 HashMap rtnMsgM = new HashMap();
					 rtnMsgM.put("#1", "LCNEO09835");
					 rtnMsgM.put("#2", SERVICEFILTER_MIN + senquenceNo);
					 rtnMsgM.put("#3", "LCNEO10139");
					 throw new LCServiceFilterException(this,"LCNEO00024","",rtnMsgM); 
				}
				
				try{
					noteQryCondValue = (BigDecimal)serviceFilterQryCond.get(SERVICEFILTER_MAX + senquenceNo);
				}catch(ClassCastException e){
				   HashMap rtnMsgM = new HashMap();
				   rtnMsgM.put("#1", "LCNEO09835");
				   rtnMsgM.put("#2", SERVICEFILTER_MAX + senquenceNo);
				   rtnMsgM.put("#3", "LCNEO11744");
				   throw new LCServiceFilterException(this,"LCNEO00075","",rtnMsgM); 
				}
				
				if(noteQryCondValue == null){
					 HashMap rtnMsgM = new HashMap();
					 rtnMsgM.put("#1", "LCNEO09835");
					 rtnMsgM.put("#2", SERVICEFILTER_MAX + senquenceNo);
					 rtnMsgM.put("#3", "LCNEO10139");
					 throw new LCServiceFilterException(this,"LCNEO00024","",rtnMsgM); 
				}
			}else if (keySN_valueMML.get(senquenceNo).equals(LIKE)){
			
				 // A LIKE condition on a Decimal field is always rejected, while an ASSIGN
				 // condition on a Decimal field passes here with no value check.
				 HashMap rtnMsgM = new HashMap();
				 rtnMsgM.put("#1", "LCNEO12558");
				 rtnMsgM.put("#2", SERVICEFILTER_ + senquenceNo);
				 rtnMsgM.put("#3", "LCNEO10139");
				 rtnMsgM.put("#4", "LCNEO11743");
				 throw new LCServiceFilterException(this,"LCNEO00204","",rtnMsgM); 
			
			}
		}
	}
	

	public boolean isSequenceNoValid(String sequenceNo,int length) throws LCServiceFilterException {	
		
		// Returns true only for a string of exactly length characters that are all ASCII digits:
		// 0001 passes, while 001 and 00a1 fail.
		char cc[] = sequenceNo.toCharArray();
		if(cc.length == length)
			return isSequencenoCharValid(sequenceNo);
		else
			return false;
	  }

	public boolean isSequencenoCharValid(String sequenceNo)throws LCServiceFilterException {
		char cc[] = sequenceNo.toCharArray();
		// Only the range 0 to 9 is checked, and an empty string returns true, so any length rule
		// must come from isSequenceNoValid.
		for(int i = 0;i < cc.length; i++){
			if(cc[i]<'0' || cc[i]>'9')
				return false;
		}
		return true;
	}
	
	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSqlValue(String value){
		// Null passes through unchanged; checkNoteQryCondValue has already rejected null values
		// for the String keys that reach this method.
		if(value == null)
			return null;
		// Doubling the quote keeps it inside the literal, so O'Neil is written as N'O''Neil'.
		return value.replace("'", "''");
	}
	
	/**
	 * 删除临时表
	 */
	private void dropTempTable(){
		try{
			// Uses the name built in the constructor, so only this run's table is dropped.
			String dropStr = "DROP TABLE " + TMP_TableName;
			LCServiceFilterTempDataBase.alterTable(dropStr,tenantId);
		}catch(Exception e){
			// Any failure, including a table that was never created, is only logged at debug
			// level, so it does not hide the caller's result or exception.
			LCLogger.debug(this,"DROP TABLE " + TMP_TableName + " FAIL !!");
		}
	}
}
