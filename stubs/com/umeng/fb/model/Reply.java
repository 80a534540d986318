// Stand-in for the feedback SDK's reply.
package com.umeng.fb.model;

/**
 * A reply: its content, and its type, "user_reply" or "dev_reply".
 */
public class Reply {
    public String content;
    public String type;

    public Reply(String content, String type) {
        this.content = content;
        this.type = type;
    }
}
