// Stand-in for the Flurry analytics SDK's session listener (com.flurry.android.FlurryAgentListener).
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
