// Stand-in for the Hyphenate IM SDK (IM sign-in service): plain; keeps the signed-in user. A login with an empty user name or password fails
// with the SDK's codes (101, 102); any other succeeds.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * The callback runs at once on the caller's thread, unlike the SDK, which signs in
     * asynchronously.
     */
    public void login(String userName, String password, EMCallBack callBack) {
        if (userName == null || userName.isEmpty()) {
            callBack.onError(101, "invalid user name");
        } else if (password == null || password.isEmpty()) {
            callBack.onError(102, "invalid password");
        } else {
            currentUser = userName;
            callBack.onSuccess();
        }
    }

    public int logout(boolean unbindToken) {
        currentUser = null;
        return 0;
    }

    public void logout(boolean unbindToken, EMCallBack callBack) {
        callBack.onSuccess();
        logout(unbindToken);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
