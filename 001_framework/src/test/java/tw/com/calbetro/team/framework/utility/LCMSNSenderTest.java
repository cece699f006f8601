/*
 * Sends an instant message through LCMSNSender to a friend logged in with the messenger library,
 * and checks that the friend's listener receives it. A second sender with a wrong password reports
 * failure and delivers nothing.
 */
package tw.com.calbetro.team.framework.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import rath.msnm.MSNMessenger;
import rath.msnm.SwitchboardSession;
import rath.msnm.entity.MsnFriend;
import rath.msnm.event.MsnAdapter;
import rath.msnm.msg.MimeMessage;

public class LCMSNSenderTest {

    @Test
    public void theMessageReachesTheFriendAndABadLoginFails() {
        // Registers both accounts with their passwords; the refused sender below uses another
        // password for the first account.
        MSNMessenger.register("sender@example.test", "pw");
        MSNMessenger.register("friend@example.test", "pw2");
        MSNMessenger friend = new MSNMessenger("friend@example.test", "pw2");
        List<String> received = new ArrayList<>();
        friend.addMsnListener(new MsnAdapter() {
            public void instantMessageReceived(SwitchboardSession session, MsnFriend from, MimeMessage message) {
                received.add(from.getLoginName() + ": " + message.getMessage());
            }
        });
        // The friend logs in before the send, so its listener is there to take the message.
        friend.login();

        LCMSNSender sender = new LCMSNSender("sender@example.test", "pw");
        sender.send("friend@example.test", "您有一份新的工作!");
        assertTrue(sender.isSendSuccess());
        assertEquals(List.of("sender@example.test: 您有一份新的工作!"), received);
        sender.logout();

        LCMSNSender refused = new LCMSNSender("sender@example.test", "wrong");
        refused.send("friend@example.test", "again");
        assertFalse(refused.isSendSuccess());
        // The count stays at 1, showing that the refused sender delivered nothing.
        assertEquals(1, received.size());
    }
}
