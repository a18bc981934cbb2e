// Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here). Content is
// only built: no Facebook screen here reads it.
package com.facebook.share.model;

public final class GameRequestContent {

    public static final class Builder {
        public Builder setMessage(String message) {
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent();
        }
    }
}
