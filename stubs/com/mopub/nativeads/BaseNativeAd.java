// Stand-in for the MoPub SDK's com.mopub.nativeads.BaseNativeAd, which no registry serves.
package com.mopub.nativeads;

public abstract class BaseNativeAd {
}
