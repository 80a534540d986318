// Stand-in for the feedback SDK's conversation: the replies live on the device, and a sync marks
// the pending user replies sent (no developer replies arrive, the service is not reachable here).
package com.umeng.fb.f;

import java.util.ArrayList;
import java.util.List;

/**
 * A feedback conversation: its replies in order, and the user replies not yet synced.
 */
public class a_2 {
    private final List<b_2> replies = new ArrayList<>();
    private final List<b_2> pending = new ArrayList<>();

    /** All replies, oldest first. */
    public List<b_2> a() {
        return replies;
    }

    /** Adds a user reply, pending until the next sync. */
    public void a(String content) {
        b_2 reply = new b_2(content, "user_reply");
        replies.add(reply);
        pending.add(reply);
    }

    /** Syncs: reports the developer replies received (none) and the pending replies now sent. */
    public void a(com.umeng.fb.b_2 listener) {
        List<b_2> sent = new ArrayList<>(pending);
        pending.clear();
        listener.a(new ArrayList<b_2>());
        listener.b(sent);
    }
}
