// Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here). There are no Facebook
// screens here: a request starts its screen for a result, and the outcome comes back only as
// Android delivers it, through onActivityResult.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
