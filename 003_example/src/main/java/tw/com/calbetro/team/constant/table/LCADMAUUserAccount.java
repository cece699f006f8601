package tw.com.calbetro.team.constant.table;

import tw.com.calbetro.team.framework.constant.LCADMAUUserAccountCLONE;

/**
 * The application's table constant of LCADMAUUSERACCOUNT (TABLENAME and one field a column), as
 * LCDataBaseChecker reads it from LCConstant.jar; the example's host packs it into that jar.
 */
public class LCADMAUUserAccount extends LCADMAUUserAccountCLONE {
}
