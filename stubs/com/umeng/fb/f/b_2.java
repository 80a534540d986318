// Stand-in for the feedback SDK's reply.
package com.umeng.fb.f;

/**
 * A reply: a is its content, c its type, "user_reply" or "dev_reply".
 */
public class b_2 {
    public String a;
    public String c;

    public b_2(String content, String type) {
        a = content;
        c = type;
    }
}
