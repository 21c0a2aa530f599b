/*
 * Two shared instances stand for the two kinds of failure. The constructor is private, so callers
 * compare against NONE and AMBIGUOUS or read the flag.
 */
package defaultpackage;

/**
 * A member lookup that found no member, or more than one.
 */
final class LookupFailure extends MemberLookup {
    static final LookupFailure NONE = new LookupFailure(false);
    static final LookupFailure AMBIGUOUS = new LookupFailure(true);

    final boolean ambiguous;

    private LookupFailure(boolean ambiguous) {
        this.ambiguous = ambiguous;
    }
}
