// Stand-in for the feedback SDK's sync listener.
package com.umeng.fb;

import java.util.List;

/**
 * Told the result of a conversation sync.
 */
public interface b_2 {
    /** Replies received from the developer. */
    void a(List<com.umeng.fb.f.b_2> replies);

    /** User replies sent by this sync. */
    void b(List<com.umeng.fb.f.b_2> replies);
}
