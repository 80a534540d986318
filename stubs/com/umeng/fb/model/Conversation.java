// Stand-in for the feedback SDK's conversation: the replies live on the device, and a sync marks
// the pending user replies sent (no developer replies arrive, the service is not reachable here).
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A feedback conversation: its replies in order, and the user replies not yet synced.
 */
public class Conversation {
    private final List<Reply> replies = new ArrayList<>();
    private final List<Reply> pending = new ArrayList<>();

    /** All replies, oldest first. */
    public List<Reply> getReplyList() {
        return replies;
    }

    /** Adds a user reply, pending until the next sync. */
    public void addUserReply(String content) {
        Reply reply = new Reply(content, "user_reply");
        replies.add(reply);
        pending.add(reply);
    }

    /** Syncs: reports the developer replies received (none) and the pending replies now sent. */
    public void sync(SyncListener listener) {
        // Both callbacks run on the calling thread before sync returns, whereas the feedback SDK
        // reports them only after its network sync.
        List<Reply> sent = new ArrayList<>(pending);
        pending.clear();
        listener.onReceiveDevReply(new ArrayList<Reply>());
        listener.onSendUserReply(sent);
    }
}
