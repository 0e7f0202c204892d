/* Stand-in for the Facebook SDK's Sharer: only its Result, handed to onSuccess after a share. */
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
