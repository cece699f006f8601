/*
 * The contract for column types whose real value is kept apart from a stored displace value. It
 * covers reading, saving, removing and updating that value, plus a type identifier.
 */
package tw.com.calbetro.team.framework.dao.specialtype;

import java.io.Serializable;

import tw.com.calbetro.team.framework.dao.LCDBtype;

public interface LCSpecialType {
    public Serializable getValue(String tenantId, LCColumnMarkMap markMap, Object displaceValue);

    public Object saveValue(String tenantId, LCDBtype dbType, String displaceValue, Object realValue);

    public void removeValue(String tenantId, LCDBtype dbType, Object displaceValue);

    public String updateValue(String tenantId, LCDBtype dbType, String displaceValue, Object newRealValue);

    public String getTypeID();
}
