// Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here). Content is
// only built: no Facebook screen here reads it.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {

    public static final class Builder {
        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public Builder setContentDescription(String description) {
            return this;
        }

        public Builder setContentTitle(String title) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
