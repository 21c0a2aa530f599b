package defaultpackage;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * Shared key contributing nothing to a disk cache key, for content with no signature.
 */
public final class EmptySignature implements Key {
  private static final EmptySignature EMPTY_KEY = new EmptySignature();

  public static EmptySignature getInstance() {
    return EMPTY_KEY;
  }

  private EmptySignature() {
    // Empty constructor.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }

  @Override
  // Since instances of this class are singletons, using default #equals and #hashCode methods is
  // fine.
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Do nothing.
  }
}
