/*
 * Stand-in for the rath.msnm MSN Messenger client and the retired MSN service it spoke to, with only
 * the members that the framework's utility/LCMSNSender calls. The "service" lives in memory in this
 * JVM: accounts are registered with register(), login checks the password, doCallWait opens a
 * switchboard session with an online friend, and messages are handed to the friend's listeners.
 * Every step fires the listener events that a real client would.
 */
package rath.msnm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rath.msnm.entity.MsnFriend;
import rath.msnm.event.MsnAdapter;

public class MSNMessenger {

    /** The in-memory service: registered accounts and the messengers logged in now. */
    private static final Map<String, String> accounts = new HashMap<>();
    private static final Map<String, MSNMessenger> online = new HashMap<>();

    private final String loginName;
    private final String password;
    private final List<MsnAdapter> listeners = new ArrayList<>();
    private final List<String> friends = new ArrayList<>();
    private String initialStatus = "NLN";
    private boolean loggedIn;

    public MSNMessenger(String loginName, String password) {
        this.loginName = loginName;
        this.password = password;
    }

    /** Creates an account on the in-memory service. */
    public static synchronized void register(String loginName, String password) {
        accounts.put(loginName, password);
    }

    public void setInitialStatus(String status) {
        this.initialStatus = status;
    }

    public void addMsnListener(MsnAdapter listener) {
        listeners.add(listener);
    }

    public void login() {
        synchronized (MSNMessenger.class) {
            if (!password.equals(accounts.get(loginName))) {
                for (MsnAdapter l : listeners) {
                    l.loginError("911 authentication failed for " + loginName);
                }
                return;
            }
            loggedIn = true;
            online.put(loginName, this);
        }
        MsnFriend own = new MsnFriend(loginName);
        for (MsnAdapter l : listeners) {
            l.loginComplete(own);
        }
    }

    public void logout() {
        synchronized (MSNMessenger.class) {
            if (online.get(loginName) == this) {
                online.remove(loginName);
            }
            loggedIn = false;
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void addFriend(String friendLoginName) {
        if (!friends.contains(friendLoginName)) {
            friends.add(friendLoginName);
        }
    }

    public void removeFriend(String friendLoginName) {
        friends.remove(friendLoginName);
    }

    /**
     * Opens a switchboard session with the friend and waits until the friend has joined it.
     * @throws java.io.IOException when this messenger is not logged in or the friend is not online
     */
    public SwitchboardSession doCallWait(String friendLoginName) throws java.io.IOException {
        MSNMessenger friend;
        synchronized (MSNMessenger.class) {
            friend = online.get(friendLoginName);
        }
        if (!loggedIn) {
            throw new java.io.IOException("not logged in");
        }
        if (friend == null || !"NLN".equals(friend.initialStatus)) {
            throw new java.io.IOException(friendLoginName + " is not online");
        }
        SwitchboardSession session = new SwitchboardSession(this, friend);
        for (MsnAdapter l : listeners) {
            l.switchboardSessionStarted(session);
        }
        for (MsnAdapter l : friend.listeners) {
            l.switchboardSessionStarted(session);
        }
        MsnFriend joined = new MsnFriend(friendLoginName);
        for (MsnAdapter l : listeners) {
            l.whoJoinSession(session, joined);
        }
        return session;
    }

    String getLoginName() {
        return loginName;
    }

    List<MsnAdapter> getListeners() {
        return listeners;
    }
}
