// Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here). A click opens the liked
// object's address.
package com.facebook.share.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

public class LikeView extends FrameLayout {
    public enum ObjectType {
        PAGE
    }

    private String objectId;

    public LikeView(Context context) {
        super(context);
        setOnClickListener(view -> getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(objectId))));
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
    }
}
