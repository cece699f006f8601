/*
 * Stand-in for the rath.msnm listener adapter (see rath.msnm.MSNMessenger): every event does
 * nothing until a subclass overrides it.
 */
package rath.msnm.event;

import rath.msnm.SwitchboardSession;
import rath.msnm.entity.MsnFriend;
import rath.msnm.msg.MimeMessage;

public class MsnAdapter {

    public void loginComplete(MsnFriend own) {
    }

    public void loginError(String header) {
    }

    public void userOffline(String loginName) {
    }

    public void userOnline(MsnFriend friend) {
    }

    public void whoAddedMe(MsnFriend friend) {
    }

    public void whoRemovedMe(MsnFriend friend) {
    }

    public void whoJoinSession(SwitchboardSession session, MsnFriend join) {
    }

    public void switchboardSessionStarted(SwitchboardSession session) {
    }

    public void switchboardSessionEnded(SwitchboardSession session) {
    }

    public void instantMessageReceived(SwitchboardSession session, MsnFriend friend, MimeMessage message) {
    }
}
