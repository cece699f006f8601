/*
 * Checks how framework exceptions produce their messages: a domain exception built from a return
 * code, a caller name and a parameter map; a persistence exception that wraps it; and a query
 * exception that wraps an SQL error.
 */
package tw.com.calbetro.team.framework.exception;

import static org.junit.Assert.assertEquals;

import java.sql.SQLException;
import java.util.HashMap;

import org.junit.Test;

import tw.com.calbetro.team.framework.dao.db.LCDBQueryException;
import tw.com.calbetro.team.framework.dao.po.LCPOException;
import tw.com.calbetro.team.framework.domain.LCDomainException;

public class LCExceptionTest {

    @Test
    public void codesAreTranslatedWithTheirParameters() {
        HashMap params = new HashMap();
        params.put("#1", "LCNEO15176");
        // The translated text is expected to come from code LCNEO00023 alone, since the "#1" value
        // does not appear in it.
        LCDomainException missing = new LCDomainException(LCExceptionTest.class, "LCNEO00023", "checkObjNotNullAndNotEmpty", params);
        assertEquals("租戶代號不得為空值", missing.getTranslatedReturnMsg());

        // an inner code wins over the outer one, and SQL errors map to their codes
        LCPOException outer = new LCPOException(this, "LCNEO02915", "create failed", missing);
        assertEquals("LCNEO00023", outer.getReturnMsg());
        assertEquals("租戶代號不得為空值", outer.getTranslatedReturnMsg());
        // The expected text comes from the wrapped unique-constraint error, not from this
        // exception's own code LCNEO08893.
        LCDBQueryException duplicate = new LCDBQueryException(this, "LCNEO08893", "query",
                new SQLException("ORA-00001: unique constraint violated"));
        assertEquals("資料值重複", duplicate.getTranslatedReturnMsg());
    }
}
