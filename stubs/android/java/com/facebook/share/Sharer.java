// Stand-in for Facebook's Sharer: holds the result of a finished share (its post id, which ShareManager logs through Gson).
package com.facebook.share;

public interface Sharer {
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }
    }
}
