// Stand-in for the feedback SDK's agent: the feedback service is not reachable here, so the
// default conversation is kept on the device for the app's run.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

/**
 * Feedback agent: hands out the default conversation.
 */
public class FeedbackAgent {
    private static Conversation conversation;

    public FeedbackAgent(Context context) {
    }

    /**
     * The default conversation, the same one each time during the run.
     */
    public Conversation getDefaultConversation() {
        if (conversation == null) {
            conversation = new Conversation();
        }
        return conversation;
    }
}
