/*
 * Stand-in for the rath.msnm friend entity (see rath.msnm.MSNMessenger).
 */
package rath.msnm.entity;

public class MsnFriend {

    private final String loginName;

    public MsnFriend(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginName() {
        return loginName;
    }
}
