package tw.com.calbetro.team.framework.locator;

import tw.com.calbetro.team.framework.exception.LCException;

/**
 * Service Locator 無法定位到 EJB Home 或 DataSource 時丟出的例外
 */
public class LCServiceLocatorException extends LCException
{
    public LCServiceLocatorException(Object inputObject, String returnMsg,
            String description, Exception ex)
    {
        // There is no constructor without a cause, so the lower-level failure is always passed on.
        super(inputObject, returnMsg, description, ex);
    }
}
