// Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here). Content is
// only built: no Facebook screen here reads it.
package com.facebook.share.model;

import android.graphics.Bitmap;

public final class SharePhoto {

    public static final class Builder {
        public Builder setBitmap(Bitmap bitmap) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}
