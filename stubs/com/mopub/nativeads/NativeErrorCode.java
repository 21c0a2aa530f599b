// Stand-in for the MoPub SDK's com.mopub.nativeads.NativeErrorCode, which no registry serves.
package com.mopub.nativeads;

/**
 * Empty here, unlike the SDK's enum, which has error constants.
 */
public enum NativeErrorCode {
}
