// Stand-in for the feedback SDK's agent: the feedback service is not reachable here, so the
// default conversation is kept on the device for the app's run.
package com.umeng.fb;

import android.content.Context;

/**
 * Feedback agent: hands out the default conversation.
 */
public class a_2 {
    private static com.umeng.fb.f.a_2 conversation;

    public a_2(Context context) {
    }

    /**
     * The default conversation, the same one each time during the run.
     */
    public com.umeng.fb.f.a_2 b() {
        if (conversation == null) {
            conversation = new com.umeng.fb.f.a_2();
        }
        return conversation;
    }
}
