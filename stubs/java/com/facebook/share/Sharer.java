// Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here).
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
