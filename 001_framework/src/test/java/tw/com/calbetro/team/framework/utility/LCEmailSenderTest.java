package tw.com.calbetro.team.framework.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class LCEmailSenderTest {

    private GreenMail smtp;

    @Before
    public void startSmtp() {
        smtp = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        smtp.setUser("sender@example.test", "sender", "secret");
        // the sender sets its settings in the system properties; the port is this machine's test server
        System.setProperty("mail.smtp.port", "3025");
    }

    @After
    public void stopSmtp() {
        smtp.stop();
    }

    @Test
    public void aTextMailReachesTheServerAndABadRecipientFails() throws Exception {
        LCEmailSender sender = new LCEmailSender("sender@example.test", "寄件者", "127.0.0.1", "sender", "secret");
        assertTrue(sender.sendTextMail("receiver@example.test", "主旨", "內容"));
        MimeMessage[] received = smtp.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("主旨", received[0].getSubject());
        assertEquals("內容", received[0].getContent());
        assertEquals("true", System.getProperty("mail.smtp.starttls.enable"));

        try {
            sender.sendTextMail("receiver@@example.test", "主旨", "內容");
            fail();
        } catch (LCSystemUtilityException expected) {
        }
    }
}
