/*
 * Unchecked data access exception; both constructors forward input object, return message,
 * description and optional cause to LCRuntimeException.
 */
package tw.com.calbetro.team.framework.dao;

import tw.com.calbetro.team.framework.exception.LCRuntimeException;

/**
 * 資料存取層的執行期例外
 */
public class LCDAOException extends LCRuntimeException {

    public LCDAOException(Object inputObject, String returnMsg, String description) {
        super(inputObject, returnMsg, description);
    }

    public LCDAOException(Object inputObject, String returnMsg, String description, Exception ex) {
        super(inputObject, returnMsg, description, ex);
    }
}
