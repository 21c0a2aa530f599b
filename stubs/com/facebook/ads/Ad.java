// Stand-in for Facebook Audience Network's ad handle (com.facebook.ads.Ad). The served SDK
// (com.facebook.android:audience-network-sdk) can't run on the JVM: see README.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void destroy();
}
