/*
 * Sends text and HTML mails, with and without an attachment, through LCEmailSender to a GreenMail
 * SMTP server started fresh for each test on port 3025, then reads what the server received. A
 * class-level setup fixes the JVM's default mail session before any sender runs. A failed send is
 * expected to throw rather than return false.
 */
package tw.com.calbetro.team.framework.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class LCEmailSenderTest {

    private GreenMail smtp;

    @BeforeClass
    public static void mailSessionOfThisJvm() {
        // the sender reads its settings from the system properties, and the default mail session of
        // the JVM is made once: made here first, it sees the test server's port
        System.setProperty("mail.smtp.port", "3025");
        Session.getDefaultInstance(System.getProperties());
    }

    @Before
    public void startSmtp() {
        // A new server for each test keeps the messages received in one test out of the counts in
        // the next.
        smtp = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        // The sender below logs in with this user's name and password.
        smtp.setUser("sender@example.test", "sender", "secret");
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
        // Sending is expected to have turned STARTTLS on in the system properties.
        assertEquals("true", System.getProperty("mail.smtp.starttls.enable"));

        try {
            // The doubled @ gives an address that is expected to be refused with
            // LCSystemUtilityException.
            sender.sendTextMail("receiver@@example.test", "主旨", "內容");
            fail();
        } catch (LCSystemUtilityException expected) {
        }
    }

    @Test
    public void htmlMailsAndAttachmentsArriveToo() throws Exception {
        LCEmailSender sender = new LCEmailSender("sender@example.test", "寄件者", "127.0.0.1", "sender", "secret");
        assertTrue(sender.sendHtmlMail("receiver@example.test", "html", "<b>粗體</b>"));
        assertTrue(sender.sendTextMail("receiver@example.test", "text+file", "see file", "a,b".getBytes("UTF-8"), "報表.csv"));
        assertTrue(sender.sendHtmlMail("receiver@example.test", "html+file", "<i>x</i>", "c,d".getBytes("UTF-8"), "b.csv"));

        MimeMessage[] received = smtp.getReceivedMessages();
        assertEquals(3, received.length);
        assertTrue(((String) received[0].getContent()).contains("<b>粗體</b>"));
        assertTrue(received[0].getContentType().startsWith("text/html"));
        // Messages 1 and 2 carry attachments, each as a two-part multipart whose second part is
        // the file.
        for (int i = 1; i < 3; i++) {
            MimeMultipart parts = (MimeMultipart) received[i].getContent();
            assertEquals(2, parts.getCount());
            // A file name with non-ASCII letters arrives MIME-encoded, so it is decoded before the
            // comparison.
            assertEquals(i == 1 ? "報表.csv" : "b.csv", MimeUtility.decodeText(parts.getBodyPart(1).getFileName()));
            assertEquals(i == 1 ? "a,b" : "c,d", new String(parts.getBodyPart(1).getInputStream().readAllBytes(), "UTF-8"));
        }
    }
}
