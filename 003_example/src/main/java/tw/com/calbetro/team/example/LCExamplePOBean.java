package tw.com.calbetro.team.example;

import tw.com.calbetro.team.framework.dao.po.LCPOBean;

/**
 * The example's persistence bean: the framework's LCPOBean; the order's PHOTO column is a BLOB.
 */
public class LCExamplePOBean extends LCPOBean {

    public void ejbCreate() {
    }

    protected void init() {
        // PHOTO must be marked as a BLOB, or its bytes would not be stored apart from the row and
        // read back.
        markMap.setBLOB("PHOTO");
    }
}
