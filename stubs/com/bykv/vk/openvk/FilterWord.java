// Stand-in for the express-ad SDK's filter word: a reason a user can give for disliking an ad.
package com.bykv.vk.openvk;

/**
 * A dislike reason.
 */
public interface FilterWord {
    String getName();
}
