/*
 * Stand-in for the rath.msnm instant message (see rath.msnm.MSNMessenger).
 */
package rath.msnm.msg;

public class MimeMessage {

    private final String message;

    public MimeMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
