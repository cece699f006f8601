/*
 * Filters a list of standard query results down to the items whose attached notes meet the
 * conditions in a caller-supplied map. doFilter copies the result list into a temporary table,
 * then processStdJoinNote checks the condition map and records, per four-digit sequence number, an
 * operator, a counterpart column or an item type. It then builds one SQL query that joins that
 * table to the note tables, and the Integers it returns pick the surviving items. The TreeMaps and
 * noteFilterInstance are filled during checking and read while the SQL is built, so checking must
 * run first. The temporary table is dropped after the query, or when an LCNoteFilterException
 * leaves doFilter.
 */
package tw.com.calbetro.team.framework.notefilter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;

import tw.com.calbetro.team.framework.utility.LCLogger;
import tw.com.calbetro.team.framework.utility.LCTime;

public class LCNoteFilter 
{
	/**
	 * Passed to every LCNoteFilterTempDataBase call and to LCNoteFilterInstance.
	 */
	private String tenantId;
	/**
	 * Condition map from the caller, keyed by NOTEFILTER_NOTEFILTERID, NOTEFILTER_NOTEUIID and
	 * per-sequence keys NOTEFILTER_MIN<seq>, NOTEFILTER_MAX<seq> or NOTEFILTER_<seq>, where seq is
	 * four digits; values are String or BigDecimal. checkNoteFilterKey removes the two ID keys
	 * from this same map.
	 */
	private HashMap noteQryCond;
	/**
	 * Items to filter; doFilter returns the ones at the positions the query yields.
	 */
	private ArrayList  stdQryResultList;
	/**
	 * Set in the constructor and used by the create, insert, query and drop statements.
	 */
	public String TMP_TableName;
	/**
	 * Integer column of the temporary table; the final query orders by it and returns it.
	 */
	public String TMP_INDEX="TMP_INDEX";
	/**
	 * Database product name, fetched once per instance; it picks the string concatenation and
	 * set-difference syntax.
	 */
	private String dbType = null;
	
	/**
	 * Both keys are removed from noteQryCond before the per-sequence keys are parsed.
	 */
	private final String NOTEFILTER_NOTEFILTERID = "NOTEFILTER_NOTEFILTERID";
	private final String NOTEFILTER_NOTEUIID = "NOTEFILTER_NOTEUIID";
	/**
	 * Prefixes followed by a four-digit sequence number, e.g. NOTEFILTER_MIN0003 has sequence
	 * 0003.
	 */
	private final String NOTEFILTER_MIN = "NOTEFILTER_MIN";
	private final String NOTEFILTER_MAX = "NOTEFILTER_MAX";
	/**
	 * Prefix of LIKE and ASSIGN value keys; it is also the start of every other key, so the MIN
	 * and MAX prefixes are tested before it.
	 */
	private final String NOTEFILTER_ = "NOTEFILTER_";
	/**
	 * Operator tags stored in keySN_valueMML; MINMAX marks a sequence number that has both a MIN
	 * and a MAX key.
	 */
	private final String MIN = "MIN";
	private final String MAX = "MAX";
	private final String MINMAX = "MINMAX";
	private final String LIKE = "LIKE";
	private final String ASSIGN = "ASSIGN";
	
	/**
	 * Sequence number to operator tag; each tagged sequence number adds one WHERE condition.
	 * Because the keys are fixed-length digit strings, TreeMap order equals numeric order, so
	 * columns and conditions come out sorted by sequence.
	 */
	private TreeMap<String, String> keySN_valueMML = new TreeMap<String, String>();
	/**
	 * Sequence number to counterpart column name, for sequence numbers whose condition field
	 * source is in counterpartConstant; these columns are added to every SELECT list.
	 */
	private TreeMap<String, String> keySN_value1TO8Col = new TreeMap<String, String>();
	/**
	 * Sequence number to item type, for sequence numbers whose source is NoteUIDetailSequenceNO;
	 * each one gets an ITEMSN<seq> column and, in selectString2, a VAR<seq> join.
	 */
	private TreeMap<String, String> keySN_valueITEMTYPE = new TreeMap<String, String>();
	
	/**
	 * Taken from noteQryCond by checkNoteFilterKey; noteUISysID is looked up from noteUIID and
	 * compared with NOTE.NOTEUI.
	 */
	private String noteFilterID;
	private String noteUIID;
	private String noteUISysID;
	/**
	 * Created in processStdJoinNote before the condition keys are parsed, because parsing needs
	 * its per-sequence lookups.
	 */
	private LCNoteFilterInstance noteFilterInstance;
	
	//Counterpart Constant
	private String[] counterpartConstant = { 
	    "CounterpartDescriptOne",
		"CounterpartDescriptTwo",
		"CounterpartDescriptThree",
		"CounterpartDescriptFour",
		"CounterpartDescriptFive",
		"CounterpartDescriptSix",
		"CounterpartDescriptSeven",
	    "CounterpartDescriptEight",
	};
	
	//Note Column Name
	private String[] counterpartColumnName = { 
	    "COUNTERPARTDESCRIPTONE",
		"COUNTERPARTDESCRIPTTWO",
		"COUNTERPARTDESCRIPTTHREE",
		"COUNTERPARTDESCRIPTFOUR",
		"COUNTERPARTDESCRIPTFIVE",
		"COUNTERPARTDESCRIPTSIX",
		"COUNTERPARTDESCRIPTSEVEN",
	    "COUNTERPARTDESCRIPTEIGHT",
	};
	
	/**
	 * Keeps the given list and map, without copying them, so later changes to noteQryCond are
	 * visible to the caller. messageSetName must not be null.
	 */
	public LCNoteFilter(String messageSetName, ArrayList  stdQryResultList, HashMap noteQryCond, String tenantId ) {
		this.tenantId = tenantId;
		this.stdQryResultList = stdQryResultList;
		this.noteQryCond = noteQryCond;
		LCTime time = new LCTime();
		// Only the first 10 characters of the message set name go into the table name; a
		// 16-character name is cut to its first 10.
		String messageSetName_sub = ( messageSetName.length() > 10 ) ? messageSetName.substring(0, 10) : messageSetName ;
		// The date string, time string and Math.round(10*random()), a number from 0 to 10, make
		// names from separate instances differ; the table itself is created in insertStdQry.
		TMP_TableName = "NF_"+messageSetName_sub+time.get2WordYearDateString()+time.getFullTimeString()+java.lang.Math.round(10*java.lang.Math.random());
		LCLogger.debug(this, "noteQryCond = "+this.noteQryCond);
	}
	
	// doubles single quotes so a value stays inside its SQL string literal
	private static String escapeLiteral(String value) {
		// Null passes through unchanged; e.g. it's becomes it''s, which SQL reads back as it's.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Returns the items kept by the note conditions, in ascending TMP_INDEX order from the query.
	 */
	public ArrayList doFilter() throws LCNoteFilterException {
		ArrayList  resultList = new ArrayList();
		// For an empty list no temporary table is created or dropped.
		if( stdQryResultList.size() == 0 ) return resultList;
		try {
			//step1 insert std into temp table
			insertStdQry();
			//step2 process std
			ArrayList<Integer> validItemIndex = processStdJoinNote();
			// Each returned Integer is used as a position in stdQryResultList, so TMP_INDEX values
			// must be valid positions in that list.
			for ( int i = 0 ; i < validItemIndex.size() ; i++ ) {
				resultList.add( stdQryResultList.get(validItemIndex.get(i)) );
			}

			// The drop comes after the query has been read, because the query needs the table
			// until then.
			dropTempTable();
			return resultList;
		}
		catch ( LCNoteFilterException ex ) {
			// Dropping here keeps a failed check or query from leaving the table behind;
			// dropTempTable swallows its own errors, so ex is still the exception thrown.
			dropTempTable();
			throw ex;
		}
	}
	
	/**
	 * Creates the two-column table, then passes the whole result list to insertStdQryResult with a
	 * two-parameter INSERT; which values go into SYSID and TMP_INDEX is decided there.
	 */
	private void insertStdQry() throws LCNoteFilterException {
		String createStr = "CREATE TABLE "+ TMP_TableName +"(SYSID VARCHAR(45) NOT NULL, "+TMP_INDEX+" INTEGER )";
		LCNoteFilterTempDataBase.alterTable( createStr , tenantId);
		String insterStr = "INSERT INTO "+ TMP_TableName +" VALUES (?,?)";
		LCNoteFilterTempDataBase.insertStdQryResult( insterStr, stdQryResultList , tenantId);
	}
	
	/**
	 * Builds and runs the filter query and returns the TMP_INDEX values of the rows that pass.
	 */
	private ArrayList<Integer> processStdJoinNote() throws LCNoteFilterException {
		// Must run before checkNAssemblyNoteQryCond: it removes the two ID keys, which also start
		// with NOTEFILTER_ and would otherwise fail the four-digit sequence check.
		checkNoteFilterKey();
		LCLogger.debug(this, "processStdJoinNote ==> noteFilterID = "+noteFilterID+"noteUIID = "+noteUIID);
		noteFilterInstance = new LCNoteFilterInstance( noteFilterID, noteUIID , tenantId);
		// Needs noteFilterInstance from the line above, since parsing asks it for filter action
		// types.
		checkNAssemblyNoteQryCond();
		if( dbType == null ) {
			dbType =  LCNoteFilterTempDataBase.getDataBaseType( tenantId );	
		}
		noteUISysID = noteFilterInstance.getNoteUISysID( noteUIID );
		// Four SELECT lists with the same leading columns: selectString1 reads the derived table
		// TT, selectString2 reads notes joined to their item values, and selectString3 and
		// selectString4 read temp rows left-joined to notes with null item columns. Each column
		// added below goes to all four, in the same position, as UNION and MINUS/EXCEPT require.
		String selectString1 = "SELECT TT."+"SYSID"+", TT."+TMP_INDEX+", TT."+"NOTEID"+", TT."+"COUNTERPART"+", TT."+"NOTEUI";
		String selectString2 = "SELECT TMP."+"SYSID"+", TMP."+TMP_INDEX+", NOTE."+"NOTEID"+", NOTE."+"COUNTERPART"+", NOTE."+"NOTEUI";
		String selectString3 = "SELECT TMP."+"SYSID"+", TMP."+TMP_INDEX+", NOTE."+"NOTEID"+", NOTE."+"COUNTERPART"+", NOTE."+"NOTEUI";
		String selectString4 = "SELECT TMP."+"SYSID"+", TMP."+TMP_INDEX+", NOTE."+"NOTEID"+", NOTE."+"COUNTERPART"+", NOTE."+"NOTEUI";
		//colNameList
		ArrayList appeardColumnList = new ArrayList();
		//select sequence
		Set<String> sortedKeySet = keySN_value1TO8Col.keySet();
		for ( String sequenceNo : sortedKeySet ) {
			
			// Two sequence numbers can map to the same counterpart column; selecting it twice
			// would repeat a column name in TT, so each column is added once.
			if( appeardColumnList.contains( keySN_value1TO8Col.get(sequenceNo) ) ) continue;
			appeardColumnList.add( keySN_value1TO8Col.get(sequenceNo) );
			
			selectString1+=", TT."+keySN_value1TO8Col.get(sequenceNo);
			selectString2+=", NOTE."+keySN_value1TO8Col.get(sequenceNo);
			selectString3+=", NOTE."+keySN_value1TO8Col.get(sequenceNo);
			selectString4+=", NOTE."+keySN_value1TO8Col.get(sequenceNo);
		}

		// From here sortedKeySet holds the item sequence numbers, and the VAR join loop below
		// reads it before it is reassigned for the WHERE clause.
		sortedKeySet = keySN_valueITEMTYPE.keySet();
		for(String sequenceNo : sortedKeySet ) {
		    // Only selectString2 reads the stored value; the other lists supply null AS
		    // ITEMSN<seq> so the column counts stay equal.
		    if("Alphabetic".equals(keySN_valueITEMTYPE.get(sequenceNo))) {
		    	selectString1+=", TT.ITEMSN"+sequenceNo;
		    	selectString2+=", VAR"+sequenceNo+"."+"ALPHABETICITEMVALUE"+" AS ITEMSN"+sequenceNo;
		    	selectString3+=", null AS ITEMSN"+sequenceNo;
		    	selectString4+=", null AS ITEMSN"+sequenceNo;
		    }
		    else if("Numeric".equals(keySN_valueITEMTYPE.get(sequenceNo))) {
		    	selectString1+=", TT.ITEMSN"+sequenceNo;
		    	selectString2+=", VAR"+sequenceNo+"."+"NUMERICITEMVALUE"+" AS ITEMSN"+sequenceNo;
		    	selectString3+=", null AS ITEMSN"+sequenceNo;
		    	selectString4+=", null AS ITEMSN"+sequenceNo;
		    }
		    else if("File".equals(keySN_valueITEMTYPE.get(sequenceNo))) {
		    	// A File value is its location followed by its file name, joined with || on Oracle
		    	// and PostgreSQL and with + on SQL Server; for any other dbType no File column is
		    	// added.
		    	if( "Oracle".equals(dbType) || "PostgreSQL".equals(dbType) ){
				   	selectString1+=", TT.ITEMSN"+sequenceNo;
				   	selectString2+=", VAR"+sequenceNo+"."+"FILEITEMFILELOCATION"+" || VAR"+sequenceNo+"."+"FILEITEMFILENAME"+" AS ITEMSN"+sequenceNo;
			    	selectString3+=", null AS ITEMSN"+sequenceNo;
			    	selectString4+=", null AS ITEMSN"+sequenceNo;						    	
		    	}
		    	else if( "Microsoft SQL Server".equals(dbType) || "Microsoft SQL Server".equals(dbType) || "Microsoft SQL Server".equals(dbType) ){
				   	selectString1+=", TT.ITEMSN"+sequenceNo;
				   	selectString2+=", VAR"+sequenceNo+"."+"FILEITEMFILELOCATION"+" + VAR"+sequenceNo+"."+"FILEITEMFILENAME"+" AS ITEMSN"+sequenceNo;
			    	selectString3+=", null AS ITEMSN"+sequenceNo;
			    	selectString4+=", null AS ITEMSN"+sequenceNo;						    	
		    	}
		    }
		}
		
		//append from tmp STDQRY
		selectString2+=" FROM "+ TMP_TableName +" TMP "+" LEFT OUTER JOIN "+"LCNMNOTE"+" NOTE "+" ON (NOTE."+"COUNTERPART"+" = TMP.SYSID "+" AND NOTE."+"NOTEUI"+" = N'"+escapeLiteral(noteUISysID)+"')"+" JOIN "+"LCNMNOTEUI"+" UI"+" ON (NOTE."+"NOTEUI"+" = UI.SYSID"+" AND UI."+"NOTEUIID"+" = N'"+escapeLiteral(noteUIID)+"')";
		// selectString3 keeps every temp row, with NOTE columns null when no note of this UI
		// matches.
		selectString3+=" FROM "+ TMP_TableName +" TMP "+" LEFT OUTER JOIN "+"LCNMNOTE"+" NOTE "+" ON (NOTE."+"COUNTERPART"+" = TMP.SYSID "+" AND NOTE."+"NOTEUI"+" = N'"+escapeLiteral(noteUISysID)+"')";
		// selectString4 is selectString3 with the same UI join as selectString2, so selectString3
		// minus selectString4 gives the rows that join drops, such as temp rows without a note;
		// the UNION adds those back beside selectString2.
		selectString4+=" FROM "+ TMP_TableName +" TMP "+" LEFT OUTER JOIN "+"LCNMNOTE"+" NOTE "+" ON (NOTE."+"COUNTERPART"+" = TMP.SYSID "+" AND NOTE."+"NOTEUI"+" = N'"+escapeLiteral(noteUISysID)+"')"+" JOIN "+"LCNMNOTEUI"+" UI"+" ON (NOTE."+"NOTEUI"+"=UI.SYSID"+" AND UI."+"NOTEUIID"+" = N'"+escapeLiteral(noteUIID)+"')";
		
		for ( String sequenceNo : sortedKeySet ) {
		   	// One aliased join per item sequence number, e.g. VAR0002 for 0002, matched by the
		   	// item name from noteFilterInstance; being a left join, a note without that item still
		   	// appears with a null ITEMSN column.
		   	selectString2+=" LEFT OUTER JOIN "+"LCNMNOTEVARIITEM"+ " VAR"+sequenceNo+" ON (VAR"+sequenceNo+"."+"NOTE"+" = NOTE.SYSID"+" AND VAR"+sequenceNo+"."+"ITEMNAME"+" = N'"+escapeLiteral(noteFilterInstance.getItemName( noteUIID, sequenceNo ))+"')";
		}
		
		// (1=1) lets each condition be appended as AND ...; with no tagged sequence numbers every
		// row of TT passes.
		String whereString = " WHERE (1=1) ";
		sortedKeySet = keySN_valueMML.keySet();
		for( String sequenceNo : sortedKeySet ) {
			// A source in counterpartConstant filters the mapped counterpart column,
			// NoteUIDetailSequenceNO filters ITEMSN<seq>, and any other source adds no condition.
			String conditionFieldSource = noteFilterInstance.getConditionFieldSource(noteUIID, sequenceNo);
			if( MIN.equals( keySN_valueMML.get(sequenceNo) ) ) {
				// The operator taken from the key name must match the action type set for this
				// sequence number, otherwise LCNEO00204 is thrown.
				if( !"MINMAXFilter".equals(noteFilterInstance.getFilterActionType(noteUIID,sequenceNo)) ){
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO12559");
					rtnMsgM.put("#2", NOTEFILTER_+sequenceNo );
					rtnMsgM.put("#3", "LCNEO12569");
					rtnMsgM.put("#4", "MINMAXFilter");
					throw new LCNoteFilterException(this, "LCNEO00204", "", rtnMsgM);
				}
				for (int i=0;i< counterpartConstant.length;i++)
				{	
					if(counterpartConstant[i].equals(conditionFieldSource))
					{
						String noteQryCondValue = (String) noteQryCond.get( NOTEFILTER_MIN+sequenceNo );
						// A counterpart minimum is a string comparison and drops rows whose column
						// is null; the maximum case below keeps them.
						whereString+=" AND TT."+counterpartColumnName[i]+" >= N'"+ escapeLiteral(noteQryCondValue) +"'";
						break;
					}
				}
				if("NoteUIDetailSequenceNO".equals( conditionFieldSource )) {
					if("Alphabetic".equals(keySN_valueITEMTYPE.get(sequenceNo)) || "File".equals(keySN_valueITEMTYPE.get(sequenceNo)) ) {						

						String noteQryCondValue = (String) noteQryCond.get( NOTEFILTER_MIN+sequenceNo );
						whereString+=" AND TT.ITEMSN"+sequenceNo+" >= N'"+ escapeLiteral(noteQryCondValue) +"'";					
					}
					else if("Numeric".equals(keySN_valueITEMTYPE.get(sequenceNo))) {
						// The cast holds because checkNoteQryCondValue required a BigDecimal;
						// toPlainString writes 1E+3 as 1000. E.g. minimum -5 gives (TT.ITEMSN0002
						// >= -5 OR TT.ITEMSN0002 IS NULL), while minimum 3 gives TT.ITEMSN0002 >=
						// 3 alone.
						BigDecimal noteQryCondValue = (BigDecimal) noteQryCond.get( NOTEFILTER_MIN+sequenceNo );
						// a non-positive minimum also keeps rows without a value
						if(noteQryCondValue.compareTo( new BigDecimal(0) ) <= 0)
							whereString+=" AND (TT.ITEMSN"+sequenceNo+" >= "+noteQryCondValue.toPlainString()+" OR TT.ITEMSN"+sequenceNo+" IS NULL)";
						else
							whereString+=" AND TT.ITEMSN"+sequenceNo+" >= "+noteQryCondValue.toPlainString();
					}
				}				
			}
			else if( MAX.equals( keySN_valueMML.get(sequenceNo) ) ) {
				if( !"MINMAXFilter".equals(noteFilterInstance.getFilterActionType(noteUIID,sequenceNo)) ){
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO12559");
					rtnMsgM.put("#2", NOTEFILTER_+sequenceNo );
					rtnMsgM.put("#3", "LCNEO12569");
					rtnMsgM.put("#4", "MINMAXFilter");
					throw new LCNoteFilterException(this, "LCNEO00204", "", rtnMsgM);
				}
				for (int i=0;i< counterpartConstant.length;i++)
				{	
					if(counterpartConstant[i].equals(conditionFieldSource))
					{
						String noteQryCondValue = (String) noteQryCond.get( NOTEFILTER_MAX+sequenceNo );
						// A counterpart maximum also keeps rows whose column is null.
						whereString+=" AND (TT."+counterpartColumnName[i]+" <= N'"+ escapeLiteral(noteQryCondValue) +"'"+" OR TT."+counterpartColumnName[i]+ " IS NULL" +")";
						break;
					}
				}
				if("NoteUIDetailSequenceNO".equals( conditionFieldSource )) {
						if("Alphabetic".equals(keySN_valueITEMTYPE.get(sequenceNo)) || "File".equals(keySN_valueITEMTYPE.get(sequenceNo)) ) {						

							String noteQryCondValue = (String) noteQryCond.get( NOTEFILTER_MAX+sequenceNo );
							whereString+=" AND (TT.ITEMSN"+sequenceNo+" <= N'"+ escapeLiteral(noteQryCondValue) +"'"+" OR TT.ITEMSN"+sequenceNo+ " IS NULL" +")";				
						}
						else if("Numeric".equals(keySN_valueITEMTYPE.get(sequenceNo))) {
							// E.g. maximum 0 gives (TT.ITEMSN0002 <= 0 OR TT.ITEMSN0002 IS NULL),
							// while maximum -2 gives TT.ITEMSN0002 <= -2 alone.
							BigDecimal noteQryCondValue = (BigDecimal) noteQryCond.get( NOTEFILTER_MAX+sequenceNo );
							// a non-negative maximum also keeps rows without a value
							if(new BigDecimal(0).compareTo( noteQryCondValue ) <= 0)
								whereString+=" AND (TT.ITEMSN"+sequenceNo+" <= "+noteQryCondValue.toPlainString()+" OR TT.ITEMSN"+sequenceNo+" IS NULL)";
							else
								whereString+=" AND TT.ITEMSN"+sequenceNo+" <= "+noteQryCondValue.toPlainString();
						}
						
				}					
			}
			else if( MINMAX.equals( keySN_valueMML.get(sequenceNo) ) ) {
				if( !"MINMAXFilter".equals(noteFilterInstance.getFilterActionType(noteUIID,sequenceNo)) ){
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO12559");
					rtnMsgM.put("#2", NOTEFILTER_+sequenceNo );
					rtnMsgM.put("#3", "LCNEO12569");
					rtnMsgM.put("#4", "MINMAXFilter");
					throw new LCNoteFilterException(this, "LCNEO00204", "", rtnMsgM);
				}
				for (int i=0;i< counterpartConstant.length;i++)
				{	
					if(counterpartConstant[i].equals(conditionFieldSource))
					{
						// MINMAX reads both the MIN and the MAX key of the same sequence number;
						// checkNoteQryCondValue has confirmed both are present.
						String min_noteQryCondValue = (String) noteQryCond.get( NOTEFILTER_MIN+sequenceNo );
						String max_noteQryCondValue = (String) noteQryCond.get( NOTEFILTER_MAX+sequenceNo );
						
						whereString+=" AND TT."+counterpartColumnName[i]+" >= N'"+ escapeLiteral(min_noteQryCondValue) +"'"
						+" AND (TT."+counterpartColumnName[i]+" <= N'"+ escapeLiteral(max_noteQryCondValue) +"'"
						+" OR TT."+counterpartColumnName[i]+ " IS NULL)";

						break;
					}
				}
				if("NoteUIDetailSequenceNO".equals( conditionFieldSource )) {
						if("Alphabetic".equals(keySN_valueITEMTYPE.get(sequenceNo)) || "File".equals(keySN_valueITEMTYPE.get(sequenceNo)) ) {						

							String min_noteQryCondValue = (String) noteQryCond.get( NOTEFILTER_MIN+sequenceNo );
							String max_noteQryCondValue = (String) noteQryCond.get( NOTEFILTER_MAX+sequenceNo );
							whereString+=" AND TT.ITEMSN"+sequenceNo+" >= N'"+ escapeLiteral(min_noteQryCondValue) +"'"
							+" AND (TT.ITEMSN"+sequenceNo+" <= N'"+ escapeLiteral(max_noteQryCondValue) +"'"+" OR TT.ITEMSN"+sequenceNo+ " IS NULL)";				
						}
						else if("Numeric".equals(keySN_valueITEMTYPE.get(sequenceNo))) {
							// E.g. min -1 and max 10 contain zero, so the null branch is added;
							// min 1 and max 10 do not, so only the two bounds apply.
							BigDecimal min_noteQryCondValue = (BigDecimal) noteQryCond.get( NOTEFILTER_MIN+sequenceNo );
							BigDecimal max_noteQryCondValue = (BigDecimal) noteQryCond.get( NOTEFILTER_MAX+sequenceNo );
							// a range containing zero also keeps rows without a value
							if(max_noteQryCondValue.compareTo( new BigDecimal(0) ) >= 0 && new BigDecimal(0).compareTo( min_noteQryCondValue ) >= 0)
								whereString+=" AND ((TT.ITEMSN"+sequenceNo+" >= "+min_noteQryCondValue.toPlainString()+" AND TT.ITEMSN"+sequenceNo+" <= "+max_noteQryCondValue.toPlainString()+")"
								+" OR TT.ITEMSN"+sequenceNo+" IS NULL )";
							else
								whereString+=" AND TT.ITEMSN"+sequenceNo+" >= "+min_noteQryCondValue.toPlainString()+" AND TT.ITEMSN"+sequenceNo+" <= "+max_noteQryCondValue.toPlainString();
						}							
				}					
			}
			else if( LIKE.equals( keySN_valueMML.get(sequenceNo) ) ) {
				// LIKE conditions require the LikeFilter action type for this sequence number.
				if( !"LikeFilter".equals( noteFilterInstance.getFilterActionType(noteUIID,sequenceNo) ) ){
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO12558");
					rtnMsgM.put("#2", NOTEFILTER_+sequenceNo );
					rtnMsgM.put("#3", "LCNEO12569");
					rtnMsgM.put("#4", "LikeFilter");
					throw new LCNoteFilterException(this, "LCNEO00204", "", rtnMsgM);
				}
				for (int i=0;i< counterpartConstant.length;i++)
				{	
					if(counterpartConstant[i].equals(conditionFieldSource))
					{
						String noteQryCondValue = (String) noteQryCond.get( NOTEFILTER_+sequenceNo );
						// '*' is the user wildcard and becomes SQL '%', e.g. AB* becomes AB%; '%'
						// and '_' typed in the value keep their SQL meaning.
						String new_noteQryCondValue = noteQryCondValue.replace('*', '%');
						whereString+=" AND TT."+counterpartColumnName[i]+" LIKE N'"+ escapeLiteral(new_noteQryCondValue) +"'";
						break;
					}
				}
				if("NoteUIDetailSequenceNO".equals( conditionFieldSource )) {
						String noteQryCondValue = (String) noteQryCond.get( NOTEFILTER_+sequenceNo );
						String new_noteQryCondValue = noteQryCondValue.replace('*', '%');							
						whereString+=" AND TT.ITEMSN"+sequenceNo+" LIKE N'"+ escapeLiteral(new_noteQryCondValue) +"'";
				}
			}
			else if( ASSIGN.equals( keySN_valueMML.get(sequenceNo) ) ) {
				// No action-type check here, because checkNAssemblyNoteQryCond records ASSIGN only
				// for the AssignFilter action type.
				for (int i=0;i< counterpartConstant.length;i++)
				{	
					if(counterpartConstant[i].equals(conditionFieldSource))
					{
						String noteQryCondValue = (String) noteQryCond.get( NOTEFILTER_+sequenceNo );
						String new_noteQryCondValue = "";
						// Comma-separated values become an IN list: each piece is trimmed and
						// escaped, and the trailing comma is cut at lastIndexOf, e.g. "A, B" gives
						// IN(N'A',N'B').
						String[] splitedString = noteQryCondValue.split(",");
						for( String str : splitedString ){
							str=str.trim();
							new_noteQryCondValue+="N'"+ escapeLiteral(str) +"',";
						}
						new_noteQryCondValue = new_noteQryCondValue.substring( 0,new_noteQryCondValue.lastIndexOf(",") );
						whereString+=" AND TT."+counterpartColumnName[i]+" IN("+ new_noteQryCondValue +")";
						break;
					}
				}
				if("NoteUIDetailSequenceNO".equals( conditionFieldSource )) {
						String noteQryCondValue = (String) noteQryCond.get( NOTEFILTER_+sequenceNo );
						String new_noteQryCondValue = "";
						String[] splitedString = noteQryCondValue.split(",");
						for( String str : splitedString ){
							str=str.trim();
							new_noteQryCondValue+="N'"+ escapeLiteral(str) +"',";
						}
						new_noteQryCondValue = new_noteQryCondValue.substring( 0,new_noteQryCondValue.lastIndexOf(",") );								
						whereString+=" AND TT.ITEMSN"+sequenceNo+" IN("+ new_noteQryCondValue +")";
				}					
			}
		}

		// Set-difference keyword for the inner term: MINUS on Oracle, EXCEPT on SQL Server and
		// PostgreSQL.
		String MINUSorEXCEPT = " ";
		if("Oracle".equals(dbType) ) {
			MINUSorEXCEPT = " MINUS ";
		}
		else if("Microsoft SQL Server".equals(dbType) || "Microsoft SQL Server".equals(dbType) || "Microsoft SQL Server".equals(dbType) || "PostgreSQL".equals(dbType) ) {
			MINUSorEXCEPT = " EXCEPT ";
		}
		// Shape: selectString1 FROM (selectString2 UNION (selectString3 MINUS/EXCEPT
		// selectString4)) TT WHERE ... ORDER BY TT.TMP_INDEX. The conditions name TT columns
		// because they filter the combined rows; UNION also drops duplicate rows.
		String qryString = selectString1+" FROM ("+selectString2+" UNION ("+selectString3+MINUSorEXCEPT+selectString4+" )) TT "+whereString+ " ORDER BY TT."+TMP_INDEX;
		LCLogger.debug(this, "NOTE Query = "+qryString);
		// Returns the Integers queryNoteFilter reads from this query; doFilter uses them as list
		// positions.
		return LCNoteFilterTempDataBase.queryNoteFilter(qryString, tenantId);
	}
	
	/**
	 * Takes both IDs out of noteQryCond with remove, so the caller's map no longer holds them
	 * afterwards; a missing or empty value throws LCNEO00023 naming the key.
	 */
	private void checkNoteFilterKey() throws LCNoteFilterException {
		
		noteFilterID = (String) noteQryCond.remove( NOTEFILTER_NOTEFILTERID );
		if( noteFilterID == null || "".equals(noteFilterID) ) {
			HashMap rtnMsgM = new HashMap();
			rtnMsgM.put("#1", NOTEFILTER_NOTEFILTERID);
			throw new LCNoteFilterException(this,"LCNEO00023","",rtnMsgM);
		}
		noteUIID = (String) noteQryCond.remove( NOTEFILTER_NOTEUIID );
		if( noteUIID == null || "".equals(noteUIID) ) {
			HashMap rtnMsgM = new HashMap();
			rtnMsgM.put("#1", NOTEFILTER_NOTEUIID);
			throw new LCNoteFilterException(this,"LCNEO00023","",rtnMsgM);
		}
		
	}

	/**
	 * Turns the remaining condition keys into the three TreeMaps, then checks each value's type.
	 * Every key must be a String; keys not starting with NOTEFILTER_ are ignored.
	 */
	private void checkNAssemblyNoteQryCond() throws LCNoteFilterException {
		Set<String> keySet = noteQryCond.keySet();
		for( String key : keySet ) {
			// HashMap order is arbitrary, so MIN and MAX each check for the other: MIN0001 then
			// MAX0001 records MIN and then MINMAX, and the reverse order ends the same way.
			if( key.startsWith(NOTEFILTER_MIN) ) {
				String sequenceNo = key.substring(NOTEFILTER_MIN.length());
				// The sequence must be exactly four digits; e.g. NOTEFILTER_MIN12 throws
				// LCNEO00052 naming the key.
				if( isSequenceNoValid(sequenceNo,4) ) {	
					if( MAX.equals(keySN_valueMML.get( sequenceNo ))){
						keySN_valueMML.put( sequenceNo, MINMAX);
					}
					else {
						keySN_valueMML.put( sequenceNo, MIN);
					}
				}
				else{
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", key);
					throw new LCNoteFilterException(this,"LCNEO00052","",rtnMsgM);
				}
			}
			else if( key.startsWith(NOTEFILTER_MAX) ) {
				String sequenceNo = key.substring(NOTEFILTER_MAX.length());
				if( isSequenceNoValid(sequenceNo,4) ) {
					if( MIN.equals(keySN_valueMML.get( sequenceNo ) )){
						keySN_valueMML.put( sequenceNo, MINMAX);
					}
					else {
						keySN_valueMML.put( sequenceNo, MAX);
					}
				}
				else {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", key);
					throw new LCNoteFilterException(this,"LCNEO00052","",rtnMsgM);
				}
			}
			else if( key.startsWith(NOTEFILTER_) && !key.startsWith(NOTEFILTER_MIN) && !key.startsWith(NOTEFILTER_MAX) ) {
				String sequenceNo = key.substring(NOTEFILTER_.length());
				if( isSequenceNoValid(sequenceNo,4) ) {
					// An action type other than LikeFilter or AssignFilter leaves the sequence
					// number untagged, so its value adds no condition.
					String filterActionType = noteFilterInstance.getFilterActionType(noteUIID,sequenceNo);
					if( "LikeFilter".equals(filterActionType) ){
						keySN_valueMML.put( sequenceNo, LIKE);
					}
					else if( "AssignFilter".equals(filterActionType) ) {
						keySN_valueMML.put( sequenceNo, ASSIGN);
					}
				}
				else{
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", key);
					throw new LCNoteFilterException(this,"LCNEO00052","",rtnMsgM);				
				}
			}	
		}
		LCLogger.debug(this, "keySN_valueMML = "+keySN_valueMML);
		//check keySN_valueMML & keySN_value1TO8Col
		Set<String> snSet = keySN_valueMML.keySet();
		// Second pass over tagged sequence numbers: counterpart sources get their column, and
		// NoteUIDetailSequenceNO sources must have an item type, otherwise LCNEO00157 is thrown.
		for( String sequenceNo : snSet ) {
			
			String conditionFieldSource = noteFilterInstance.getConditionFieldSource(noteUIID,sequenceNo);
			//check Counterpart
			for (int i=0;i< counterpartConstant.length;i++)
			{	
				// counterpartConstant and counterpartColumnName are parallel arrays, e.g.
				// CounterpartDescriptThree at index 2 maps to COUNTERPARTDESCRIPTTHREE.
				if(counterpartConstant[i].equals(conditionFieldSource)){
					keySN_value1TO8Col.put(sequenceNo, counterpartColumnName[i] );
				}
			}
			//check NoteUIDetailSequenceNO
			if("NoteUIDetailSequenceNO".equals( conditionFieldSource )) {
				String itemType = noteFilterInstance.getItemType(noteUIID,sequenceNo);
				if( itemType == null || "".equals(itemType) ) {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO11745");
					rtnMsgM.put("#2", noteUIID );
					rtnMsgM.put("#3", "LCNEO01606" );
					rtnMsgM.put("#4", sequenceNo );
					rtnMsgM.put("#5", "LCNEO12568" );
					rtnMsgM.put("#6", "NoteUIDetailSequenceNO" );
					rtnMsgM.put("#7", "LCNEO10706" );
					throw new LCNoteFilterException(this,"LCNEO00157","",rtnMsgM);
				}
				else keySN_valueITEMTYPE.put(sequenceNo,itemType);
			}
		}
		LCLogger.debug(this, "keySN_value1TO8Col = "+keySN_value1TO8Col );
		LCLogger.debug(this, "keySN_valueITEMTYPE = "+keySN_valueITEMTYPE );
		// check condition query value
		for( String sequenceNo : snSet ) {
			checkNoteQryCondValue(sequenceNo);
		}
	}
	
	/**
	 * Makes the casts in processStdJoinNote hold: sequence numbers with no item type, Alphabetic
	 * or File need String values, Numeric ones need BigDecimal. A wrong type throws LCNEO00075 and
	 * a missing value LCNEO00024, both naming the key.
	 */
	private void checkNoteQryCondValue( String sequenceNo ) throws LCNoteFilterException {

		// A null item type means a counterpart or other non-item source, which is compared as a
		// string.
		if( keySN_valueITEMTYPE.get( sequenceNo ) == null || "Alphabetic".equals(keySN_valueITEMTYPE.get(sequenceNo)) || "File".equals(keySN_valueITEMTYPE.get(sequenceNo)) ) {

			String noteQryCondValue = null;
			if(keySN_valueMML.get(sequenceNo).equals(MIN))
			{
				try {
						// get does not fail on a wrong type; the String cast is what throws the
						// ClassCastException caught below.
						noteQryCondValue = (String) noteQryCond.get( NOTEFILTER_MIN+sequenceNo );	
				}
				catch (ClassCastException ex) {
						HashMap rtnMsgM = new HashMap();
						rtnMsgM.put("#1", "LCNEO09835");
						rtnMsgM.put("#2", NOTEFILTER_MIN+sequenceNo );
						rtnMsgM.put("#3", "LCNEO11743");
						throw new LCNoteFilterException(this,"LCNEO00075","",rtnMsgM);
				}
				if( noteQryCondValue == null ) {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", NOTEFILTER_MIN+sequenceNo );
					rtnMsgM.put("#3", "LCNEO10139");
					throw new LCNoteFilterException(this,"LCNEO00024","",rtnMsgM);
				}
			}
			else if(keySN_valueMML.get(sequenceNo).equals(MAX))
			{
				try {
						noteQryCondValue = (String) noteQryCond.get( NOTEFILTER_MAX+sequenceNo );	
				}
				catch (ClassCastException ex) {
						HashMap rtnMsgM = new HashMap();
						rtnMsgM.put("#1", "LCNEO09835");
						rtnMsgM.put("#2", NOTEFILTER_MAX+sequenceNo );
						rtnMsgM.put("#3", "LCNEO11743");
						throw new LCNoteFilterException(this,"LCNEO00075","",rtnMsgM);
				}
				if( noteQryCondValue == null ) {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", NOTEFILTER_MAX+sequenceNo );
					rtnMsgM.put("#3", "LCNEO10139");
					throw new LCNoteFilterException(this,"LCNEO00024","",rtnMsgM);
				}
			}
			else if(keySN_valueMML.get(sequenceNo).equals(MINMAX))
			{
				// MINMAX checks both keys; noteQryCondValue is reused, since only the type and
				// null tests matter.
				try {
						noteQryCondValue = (String) noteQryCond.get( NOTEFILTER_MIN+sequenceNo );	
				}
				catch (ClassCastException ex) {
						HashMap rtnMsgM = new HashMap();
						rtnMsgM.put("#1", "LCNEO09835");
						rtnMsgM.put("#2", NOTEFILTER_MIN+sequenceNo );
						rtnMsgM.put("#3", "LCNEO11743");
						throw new LCNoteFilterException(this,"LCNEO00075","",rtnMsgM);
				}
				if( noteQryCondValue == null ) {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", NOTEFILTER_MIN+sequenceNo );
					rtnMsgM.put("#3", "LCNEO10139");
					throw new LCNoteFilterException(this,"LCNEO00024","",rtnMsgM);
				}
				try {
						noteQryCondValue = (String) noteQryCond.get( NOTEFILTER_MAX+sequenceNo );	
				}
				catch (ClassCastException ex) {
						HashMap rtnMsgM = new HashMap();
						rtnMsgM.put("#1", "LCNEO09835");
						rtnMsgM.put("#2", NOTEFILTER_MAX+sequenceNo );
						rtnMsgM.put("#3", "LCNEO11743");
						throw new LCNoteFilterException(this,"LCNEO00075","",rtnMsgM);
				}
				if( noteQryCondValue == null ) {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", NOTEFILTER_MAX+sequenceNo );
					rtnMsgM.put("#3", "LCNEO10139");
					throw new LCNoteFilterException(this,"LCNEO00024","",rtnMsgM);
				}
			}
			else if(keySN_valueMML.get(sequenceNo).equals(LIKE) || keySN_valueMML.get(sequenceNo).equals(ASSIGN) )
			{
				try {
						noteQryCondValue = (String) noteQryCond.get( NOTEFILTER_+sequenceNo );	
				}
				catch (ClassCastException ex) {
						HashMap rtnMsgM = new HashMap();
						rtnMsgM.put("#1", "LCNEO09835");
						rtnMsgM.put("#2", NOTEFILTER_+sequenceNo );
						rtnMsgM.put("#3", "LCNEO11743");
						throw new LCNoteFilterException(this,"LCNEO00075","",rtnMsgM);
				}
				if( noteQryCondValue == null ) {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", NOTEFILTER_+sequenceNo );
					rtnMsgM.put("#3", "LCNEO10139");
					throw new LCNoteFilterException(this,"LCNEO00024","",rtnMsgM);
				}
			}
		}
		else if("Numeric".equals(keySN_valueITEMTYPE.get(sequenceNo))) {
			// Same checks as the string branch, but each value must be a BigDecimal.
			BigDecimal noteQryCondValue = null;
			if(keySN_valueMML.get(sequenceNo).equals(MIN))
			{
				try {
						noteQryCondValue = (BigDecimal) noteQryCond.get( NOTEFILTER_MIN+sequenceNo );	
				}
				catch (ClassCastException ex) {
						HashMap rtnMsgM = new HashMap();
						rtnMsgM.put("#1", "LCNEO09835");
						rtnMsgM.put("#2", NOTEFILTER_MIN+sequenceNo );
						rtnMsgM.put("#3", "LCNEO11744");
						throw new LCNoteFilterException(this,"LCNEO00075","",rtnMsgM);
				}
				if( noteQryCondValue == null ) {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", NOTEFILTER_MIN+sequenceNo );
					rtnMsgM.put("#3", "LCNEO10139");
					throw new LCNoteFilterException(this,"LCNEO00024","",rtnMsgM);
				}
			}
			else if(keySN_valueMML.get(sequenceNo).equals(MAX))
			{
				try {
						noteQryCondValue = (BigDecimal) noteQryCond.get( NOTEFILTER_MAX+sequenceNo );	
				}
				catch (ClassCastException ex) {
						HashMap rtnMsgM = new HashMap();
						rtnMsgM.put("#1", "LCNEO09835");
						rtnMsgM.put("#2", NOTEFILTER_MAX+sequenceNo );
						rtnMsgM.put("#3", "LCNEO11744");
						throw new LCNoteFilterException(this,"LCNEO00075","",rtnMsgM);
				}
				if( noteQryCondValue == null ) {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", NOTEFILTER_MAX+sequenceNo );
					rtnMsgM.put("#3", "LCNEO10139");
					throw new LCNoteFilterException(this,"LCNEO00024","",rtnMsgM);
				}
			}
			else if(keySN_valueMML.get(sequenceNo).equals(MINMAX))
			{
				try {
						noteQryCondValue = (BigDecimal) noteQryCond.get( NOTEFILTER_MIN+sequenceNo );	
				}
				catch (ClassCastException ex) {
						HashMap rtnMsgM = new HashMap();
						rtnMsgM.put("#1", "LCNEO09835");
						rtnMsgM.put("#2", NOTEFILTER_MIN+sequenceNo );
						rtnMsgM.put("#3", "LCNEO11744");
						throw new LCNoteFilterException(this,"LCNEO00075","",rtnMsgM);
				}
				if( noteQryCondValue == null ) {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", NOTEFILTER_MIN+sequenceNo );
					rtnMsgM.put("#3", "LCNEO10139");
					throw new LCNoteFilterException(this,"LCNEO00024","",rtnMsgM);
				}
				
				try {
						noteQryCondValue = (BigDecimal) noteQryCond.get( NOTEFILTER_MAX+sequenceNo );	
				}
				catch (ClassCastException ex) {
						HashMap rtnMsgM = new HashMap();
						rtnMsgM.put("#1", "LCNEO09835");
						rtnMsgM.put("#2", NOTEFILTER_MAX+sequenceNo );
						rtnMsgM.put("#3", "LCNEO11744");
						throw new LCNoteFilterException(this,"LCNEO00075","",rtnMsgM);
				}
				if( noteQryCondValue == null ) {
					HashMap rtnMsgM = new HashMap();
					rtnMsgM.put("#1", "LCNEO09835");
					rtnMsgM.put("#2", NOTEFILTER_MAX+sequenceNo );
					rtnMsgM.put("#3", "LCNEO10139");
					throw new LCNoteFilterException(this,"LCNEO00024","",rtnMsgM);
				}
			}
			else if(keySN_valueMML.get(sequenceNo).equals(LIKE))
			{
				// LIKE is refused for Numeric items with LCNEO00204; a Numeric ASSIGN passes this
				// method unchecked.
				HashMap rtnMsgM = new HashMap();
				rtnMsgM.put("#1", "LCNEO12558");
				rtnMsgM.put("#2", NOTEFILTER_+sequenceNo );
				rtnMsgM.put("#3", "LCNEO10139");
				rtnMsgM.put("#4", "LCNEO11743");
				throw new LCNoteFilterException(this,"LCNEO00204","",rtnMsgM);
			}
		}

	}

	/**
	 * True only when the string has exactly length characters, all digits; with length 4, 0012
	 * passes while 12 and 00A1 do not.
	 */
	public boolean isSequenceNoValid( String sequenceNo,int length ) throws LCNoteFilterException {
		char cc[]=sequenceNo.toCharArray();
		if (cc.length!=length) {
			return false;
		}
		return isSequencenoCharValid(sequenceNo);	
	}

	/**
	 * Accepts only the ASCII digits 0 to 9; an empty string returns true because the loop never
	 * runs.
	 */
	public boolean isSequencenoCharValid( String sequenceNo ) throws LCNoteFilterException {
		char cc[]=sequenceNo.toCharArray();
		for (int i=0;i<cc.length;i++) {
			if ((cc[i]<'0')||(cc[i]>'9')) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Any failure, including a table that was never created, is only logged at debug level, so
	 * doFilter's result or rethrown exception is not replaced.
	 */
	private void dropTempTable(){
		try{
			String dropStr = "DROP TABLE "+TMP_TableName;
			LCNoteFilterTempDataBase.alterTable( dropStr , tenantId);
		}catch( Exception ex ){
			LCLogger.debug(this, "DROP TABLE "+TMP_TableName + " FAIL !!");
		}
	}
	
}
