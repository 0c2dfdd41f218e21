// Stand-in for the Hyphenate IM SDK (IM sign-in service): plain; keeps the message listeners and the unread count. The server is not here:
// a caller delivers incoming messages with receive and marks them read with markRead.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EMChatManager {
    private final List<EMMessageListener> listeners = new ArrayList<>();
    private int unread;

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public int getUnreadMessageCount() {
        return unread;
    }

    public void receive(EMMessage... messages) {
        unread += messages.length;
        for (EMMessageListener listener : new ArrayList<>(listeners)) {
            listener.onMessageReceived(Arrays.asList(messages));
        }
    }

    public void markRead(EMMessage... messages) {
        unread = Math.max(0, unread - messages.length);
        for (EMMessageListener listener : new ArrayList<>(listeners)) {
            listener.onMessageRead(Arrays.asList(messages));
        }
    }

    public List<EMMessageListener> getListeners() {
        return listeners;
    }
}
