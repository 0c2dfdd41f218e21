// Stand-in for the Hyphenate IM SDK (IM sign-in service): plain; one message.
package com.hyphenate.chat;

public class EMMessage {
}
