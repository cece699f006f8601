/*
 * Sends one instant message over MSN with the rath.msnm library. The constructor builds the
 * messenger and registers an inner listener. send logs in, waits for the login, then calls the
 * target, and the listener delivers the stored text when someone joins the switchboard session.
 * Listener callbacks set the flags that isSendSuccess reads; run and logout both log out.
 */
package tw.com.calbetro.team.framework.utility;

import java.io.IOException;

import rath.msnm.MSNMessenger;
import rath.msnm.SwitchboardSession;
import rath.msnm.entity.MsnFriend;
import rath.msnm.event.MsnAdapter;
import rath.msnm.msg.MimeMessage;

public class LCMSNSender extends Thread {

    /**
     * Static, so each new LCMSNSender replaces the messenger used by every instance, including
     * ones already built.
     */
    private static MSNMessenger msn;
    private MSNAdapter adapter;
    private boolean isLogining = false;
    private boolean isloginFail = false;

    /**
     * Set to true when a switchboard session starts and to false when it ends, by the adapter;
     * isSendSuccess reads it.
     */
    public boolean sessionStart = false;

    /**
     * Manual test: sends once, then calls run directly on the calling thread to log out, whatever
     * isSendSuccess reports.
     */
    public static void main(String[] args) throws InterruptedException {
        System.out.println("Start main....");
        LCMSNSender send = new LCMSNSender("sender@mail.example", "password");
        send.send("receiver@mail.example", "是這樣的~");
        if (send.isSendSuccess()) {
            System.out.println("isSendSuccess...." + send.isSendSuccess());
            send.run();
        } else {
            System.out.println("isSendSuccess...." + send.isSendSuccess());
            send.run();
        }
        System.out.println("End main...." + send.isSendSuccess());

    }

    public LCMSNSender(String loginAccount, String loginPassword) {
        // Only configures the messenger with initial status NLN and the listener; the login
        // happens later, in send.
        msn = new MSNMessenger(loginAccount, loginPassword);
        msn.setInitialStatus("NLN");
        adapter = new MSNAdapter(msn);
        msn.addMsnListener(adapter);
    }

    /**
     * Log out from MSN.
     */
    public void run() {
        msn.logout();
        System.out.println("MSN Logout OK");
    }

    /**
     * Send Method.
     *
     * @param targetLoginName targetLoginName.
     * @param msgString Message String.
     */
    public synchronized void send(String targetLoginName, String msgString) {
        // Starts from a fresh login by logging out first. The text is stored on the adapter before
        // the call so that whoJoinSession can send it.
        msn.logout();
        msn.login();
        adapter.setCallmessage(msgString);

        // Need to check if logged in.
        if (!msn.isLoggedIn()) {
            System.out.println("LCMSNSender relogining!");
            isLogining = false;
            msn.login();
        }

        // Wait for the login to finish; give up after 20 tries
        int testTimes = 0;
        // Polls every 200 ms. On the twentieth check, about four seconds in, it logs out and stops
        // waiting. An interrupt only prints a line and keeps polling.
        while (!msn.isLoggedIn()) {
            System.out.println(testTimes++);

            try {
                Thread.sleep(200);
                if (testTimes == 20) {
                    msn.logout();
                    break;
                }
            } catch (InterruptedException e) {
                System.out.println("LCMSNSender wait for login exception: " + e.toString());
            }
        }

        if (msn.isLoggedIn()) {
            try {
                // Pauses 1.5 s after login before placing the call. doCallWait calls the target,
                // and when someone joins, whoJoinSession sends the stored text.
                Thread.sleep(1500);
                System.out.println("login success ........");
                msn.doCallWait(targetLoginName);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("LCMSNSender send message exception: " + e.toString());
            }
            System.out.println("Send message: " + msgString + " to: " + targetLoginName + " success!");
        } else {
            System.out.println("Send message: " + msgString + " to: " + targetLoginName + " false(登入MSN server失敗)!");
        }
    }

    public synchronized void logout() {
        msn.logout();
        System.out.println("MSN Logout OK!");
    }

    /**
     * Check that send is success.
     * 
     * @return send is success or not.
     */
    public boolean isSendSuccess() {
        // True only if no login error has been reported and a switchboard session is open right
        // now; once the session ends, sessionStart turns false again.
        if (!isloginFail && sessionStart) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * MSN Adapter.
     */
    class MSNAdapter extends MsnAdapter {
        MSNMessenger messenger;
        /**
         * Default text, replaced by setCallmessage on every send.
         */
        String callmessage = "您有一份新的工作!";

        public MSNAdapter(MSNMessenger messenger) {
            this.messenger = messenger;
        }

        public void loginComplete(MsnFriend own) {

            isLogining = true;
            System.out.println(own.getLoginName() + " Login OK");
        }

        public void loginError(String header) {
            isloginFail = true;
            System.out.println("Login Failed: " + header);
        }

        public void userOffline(String loginName) {
        }

        public void userOnline(MsnFriend friend) {
        }

        // 如果有人把你加到好友名單你就會收到通知
        public void whoAddedMe(MsnFriend friend) {
            try {
                // Adds back anyone who adds this account; errors are only printed.
                messenger.addFriend(friend.getLoginName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 如果有人把你從好友名單剔除你就會收到通知
        public void whoRemovedMe(MsnFriend friend) {
            try {
                messenger.removeFriend(friend.getLoginName());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void whoJoinSession(SwitchboardSession ss, MsnFriend join) {
            try {
                // Sends the stored text to the session as soon as anyone joins it.
                ss.sendInstantMessage(new MimeMessage(callmessage));
            } catch (IOException e) {
                System.out.println("系統打開新的session失敗: " + e.toString());
            }
        }

        public void setCallmessage(String msgString) {
            callmessage = msgString;
        }

        public void switchboardSessionStarted(SwitchboardSession ss) {
            sessionStart = true;
            System.out.println("switchboardSessionStarted");
        }

        public void switchboardSessionEnded(SwitchboardSession ss) {
            sessionStart = false;
            System.out.println("switchboardSessionEnded");
        }

    }

}
