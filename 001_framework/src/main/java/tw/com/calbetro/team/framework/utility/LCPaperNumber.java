/*
 * Requests new document numbers from a remote numbering service through
 * LCInternalBusinessDelegate. Each call builds a fresh delegate with a new LCStatefulKeeper and
 * sends to the UC_PAPER_INVOKENEWPAPERNUMBER service. getPaperNumber sends a plain HashMap and
 * checks a Y flag in the reply, while getBillNumber sends an LCMessageSet and relies on its
 * success check. Both wrap any failure in LCSystemUtilityException, which must be unchecked
 * because neither method declares it.
 */
package tw.com.calbetro.team.framework.utility;

import java.util.HashMap;

import tw.com.calbetro.team.framework.businessdelegate.LCInternalBusinessDelegate;
import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;
import tw.com.calbetro.team.framework.message.LCMessageSet;

public class LCPaperNumber
{

    public String getPaperNumber(String senderAccount, String hostInfo, String paperTypeCode)
    {
        LCTime myLCTime = new LCTime();
        // Stays "-6" when the reply has no RETURNVALUE key, or when the flag is not "Y" and
        // NEWPAPERNUMBER is null or empty; a non-empty NEWPAPERNUMBER on failure is returned as
        // the error code instead.
        String newPaperNumber = "-6";
        HashMap returnValue = new HashMap();
        HashMap params = new HashMap();
        params.put("SENDERACCOUNT", senderAccount);
        params.put("HOSTINFO", hostInfo);
        params.put("PAPERTYPECODE", paperTypeCode);
        try
        {
            LCInternalBusinessDelegate businessDelegate = new LCInternalBusinessDelegate(new LCStatefulKeeper());
            returnValue = (HashMap)businessDelegate.send("UC_PAPER_INVOKENEWPAPERNUMBER", "GETNEWPAPERNUMBER", params);
            if(returnValue.containsKey("RETURNVALUE"))
                if(returnValue.get("RETURNVALUE").equals("Y"))
                {
                    newPaperNumber = (String)returnValue.get("NEWPAPERNUMBER");
                } else
                {
                    String errorCode = (String)returnValue.get("NEWPAPERNUMBER");
                    if(errorCode != null && !errorCode.equals(""))
                        newPaperNumber = errorCode;
                }
        }
        catch(LCSystemUtilityException exception)
        {
            throw new LCSystemUtilityException(this, null, "\u627E\u4E0D\u5230\u4E2D\u7E7C\u9EDE", exception);
        }
        catch(Exception exception)
        {
            throw new LCSystemUtilityException(this, null, "\u53D6\u5F97\u55AE\u865F\u6642LcPaperNumber\u5DE5\u5177\u767C\u751F\u932F\u8AA4", exception);
        }
        return newPaperNumber;
    }

    public String getBillNumber(String billCode, String entityId, String siteId, String invokeDate, String senderAccount, String hostInfo)
    {
        LCTime myLCTime = new LCTime();
        // Returns null when the reply is not successful and carries no RETURNEXCEPTION entry.
        String newPaperNumber = null;
        LCMessageSet returnMessageSet = new LCMessageSet();
        try
        {
            LCMessageSet paramset = new LCMessageSet(senderAccount, hostInfo);
            paramset.put("BILLCODE", billCode);
            paramset.put("SITEID", siteId);
            paramset.put("INVOKEDATE", invokeDate);
            // ENTITYID is added only when non-null; otherwise the key is left out of the parameter
            // set entirely.
            if(entityId != null)
                paramset.put("ENTITYID", entityId);
            LCInternalBusinessDelegate businessDelegate = new LCInternalBusinessDelegate(new LCStatefulKeeper());
            returnMessageSet = new LCMessageSet((HashMap)businessDelegate.send("UC_PAPER_INVOKENEWPAPERNUMBER", "GETNEWBILLNUMBER", paramset));
            if(returnMessageSet.isSuccess())
            {
                newPaperNumber = (String)returnMessageSet.get("NEWBILLNUMBER");
            } else
            {
                if(returnMessageSet.containsKey("RETURNEXCEPTION"))
                    throw new LCSystemUtilityException(this, null, (String)returnMessageSet.get("RETURNEXCEPTION"));
            }
        }
        catch(LCSystemUtilityException exception)
        {
            throw new LCSystemUtilityException(this, null, "\u627E\u4E0D\u5230\u4E2D\u7E7C\u9EDE", exception);
        }
        catch(Exception exception)
        {
            throw new LCSystemUtilityException(this, null, "\u53D6\u5F97\u55AE\u865F\u6642LcPaperNumber\u5DE5\u5177\u767C\u751F\u932F\u8AA4", exception);
        }
        return newPaperNumber;
    }
}
