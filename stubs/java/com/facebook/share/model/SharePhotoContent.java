// Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here). Content is
// only built: no Facebook screen here reads it.
package com.facebook.share.model;

public final class SharePhotoContent extends ShareContent {

    public static final class Builder {
        public Builder addPhoto(SharePhoto photo) {
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent();
        }
    }
}
