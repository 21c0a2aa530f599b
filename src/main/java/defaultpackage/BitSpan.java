package defaultpackage;

import java.util.Iterator;

final class BitSpan implements Iterable<IndexedFlag> {
  /**
   * Position of the highest set bit of maxIndex + 1.
   */
  final int exponent;

  /**
   * maxIndex + 1 with its highest set bit cleared.
   */
  long mask;

  /**
   * Construct a {@link BitSpan} with the maximum index as the highest order term
   *
   * @param maxIndex the maximum index that the bitspan can hold
   */
  public BitSpan(int maxIndex) {
    maxIndex += 1;
    // floor(log2(n)) gives the top bit's position; for maxIndex 9, n is 10, e is 3 and p is 7, so
    // mask is 10 & 7 = 2.
    int e = (int) Math.floor(Math.log(maxIndex) / Math.log(2.0d));
    long p = (long) Math.pow(2.0d, e) - 1L;

    this.exponent = e;
    this.mask = maxIndex & p;

  }

  @Override
  public final Iterator<IndexedFlag> iterator() {
    return new BitSpanIterator(this);
  }

}
