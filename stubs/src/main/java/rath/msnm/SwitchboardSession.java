/*
 * Stand-in for the rath.msnm switchboard session (see MSNMessenger): a conversation between two
 * messengers of the in-memory service; a message sent in it reaches the other side's listeners.
 */
package rath.msnm;

import java.io.IOException;

import rath.msnm.entity.MsnFriend;
import rath.msnm.event.MsnAdapter;
import rath.msnm.msg.MimeMessage;

public class SwitchboardSession {

    private final MSNMessenger caller;
    private final MSNMessenger callee;

    SwitchboardSession(MSNMessenger caller, MSNMessenger callee) {
        this.caller = caller;
        this.callee = callee;
    }

    public void sendInstantMessage(MimeMessage message) throws IOException {
        if (!callee.isLoggedIn()) {
            throw new IOException(callee.getLoginName() + " has left the session");
        }
        MsnFriend from = new MsnFriend(caller.getLoginName());
        for (MsnAdapter l : callee.getListeners()) {
            l.instantMessageReceived(this, from, message);
        }
    }
}
