// Stand-in for the MIUI app-store referrer listener that the AppsFlyer library loads and no
// registry serves: with it the library loads and then skips that referrer by itself.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
