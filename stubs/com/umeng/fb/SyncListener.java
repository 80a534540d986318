// Stand-in for the feedback SDK's sync listener.
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * Told the result of a conversation sync.
 */
public interface SyncListener {
    /** Replies received from the developer. */
    void onReceiveDevReply(List<Reply> replies);

    /** User replies sent by this sync. */
    void onSendUserReply(List<Reply> replies);
}
