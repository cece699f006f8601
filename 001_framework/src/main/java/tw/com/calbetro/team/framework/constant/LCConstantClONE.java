/*
 * Holds shared code values as string constants, grouped by prefix: field and parameter types, NM
 * item types, NM condition field sources, NM filter action types, and the two trace-field
 * direction values. Unlike the table classes, each value differs from its field name and is the
 * literal stored or compared.
 */
package tw.com.calbetro.team.framework.constant;

/**
 * LCConstantClONE 共用常數
 *
 *
 */
public class LCConstantClONE {

    public static final String PARAMETERORFIELDTYPE_STRING = "String";
    public static final String PARAMETERORFIELDTYPE_DECIMAL = "Decimal";
    public static final String PARAMETERORFIELDTYPE_INTEGER = "Integer";
    public static final String PARAMETERORFIELDTYPE_LISTOFSTRING = "ListOfString";
    public static final String NM_ITEMTYPE_ALPHABETIC = "Alphabetic";
    public static final String NM_ITEMTYPE_NUMERIC = "Numeric";
    public static final String NM_ITEMTYPE_FILE = "File";
    /**
     * The eight counterpart description sources run from One to Eight, and NoteUIDetailSequenceNO
     * is a ninth, separate source.
     */
    public static final String NM_CONDITIONFIELDSOURCE_COUNTERPARTDESCRIPTONE = "CounterpartDescriptOne";
    public static final String NM_CONDITIONFIELDSOURCE_COUNTERPARTDESCRIPTTWO = "CounterpartDescriptTwo";
    public static final String NM_CONDITIONFIELDSOURCE_COUNTERPARTDESCRIPTTHREE = "CounterpartDescriptThree";
    public static final String NM_CONDITIONFIELDSOURCE_COUNTERPARTDESCRIPTFOUR = "CounterpartDescriptFour";
    public static final String NM_CONDITIONFIELDSOURCE_COUNTERPARTDESCRIPTFIVE = "CounterpartDescriptFive";
    public static final String NM_CONDITIONFIELDSOURCE_COUNTERPARTDESCRIPTSIX = "CounterpartDescriptSix";
    public static final String NM_CONDITIONFIELDSOURCE_COUNTERPARTDESCRIPTSEVEN = "CounterpartDescriptSeven";
    public static final String NM_CONDITIONFIELDSOURCE_COUNTERPARTDESCRIPTEIGHT = "CounterpartDescriptEight";
    public static final String NM_CONDITIONFIELDSOURCE_NOTEUIDETAILSEQUENCENO = "NoteUIDetailSequenceNO";
    /**
     * Three filter kinds: a min/max range, a like match and a direct assignment.
     */
    public static final String NM_FILTERACTIONTYPE_MINMAXFILTER = "MINMAXFilter";
    public static final String NM_FILTERACTIONTYPE_LIKEFILTER = "LikeFilter";
    public static final String NM_FILTERACTIONTYPE_ASSIGNFILTER = "AssignFilter";
    /**
     * These two are the values written to
     * LCADMULSULPARAMTraceFieldCLONE.SENDINPARAMORSENDRETURNPARAM.
     */
    public static final String SENDINPARAMORSENDRETURNPARAM_SENDINPARAM = "SendInPARAM";
    public static final String SENDINPARAMORSENDRETURNPARAM_SENDRETURNPARAM = "SendReturnPARAM";

}
