// Stand-in for the EaseIM demo app (IM sign-in service): plain; the conversation list screen.
package com.hyphenate.easeim.section.conversation;

import android.app.Activity;

public class ConversationActivity extends Activity {
}
