/*
 * The position counts down from exponent - 1, and each call builds a new IndexedFlag, so callers
 * may keep the flags they receive.
 */
package defaultpackage;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks a BitSpan's mask from bit exponent - 1 down to bit 0, giving each bit's position and
 * whether it is set.
 */
final class BitSpanIterator implements Iterator<IndexedFlag> {
    private final BitSpan span;
    private int position;

    BitSpanIterator(BitSpan span) {
        this.span = span;
        // An exponent of 0 or less gives an empty iteration.
        this.position = span.exponent - 1;
    }

    @Override
    public boolean hasNext() {
        return position >= 0;
    }

    @Override
    public IndexedFlag next() {
        if (position < 0) {
            throw new NoSuchElementException();
        }
        IndexedFlag flag = new IndexedFlag();
        flag.index = position;
        // For exponent 3 and mask 0b101, the flags come out as (2, set), (1, clear), (0, set).
        flag.enabled = (span.mask & (1L << position)) != 0;
        position--;
        return flag;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
