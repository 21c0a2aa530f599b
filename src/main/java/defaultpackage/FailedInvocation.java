/*
 * An immutable failure result that holds a readable reason; one shared instance covers the
 * wrong-argument-count case, and factories build the other messages.
 */
package defaultpackage;

/**
 * A call for which no member could be chosen, and why.
 */
final class FailedInvocation extends InvocationResult {
    /**
     * A single shared instance, since its message never varies.
     */
    static final FailedInvocation NO_MATCH = new FailedInvocation("No member takes this number of arguments.");

    final String reason;

    private FailedInvocation(String reason) {
        this.reason = reason;
    }

    /** The argument at the 1-based position fits no member's parameter. */
    static FailedInvocation argumentMismatch(int position) {
        // For example, position 2 gives "Argument 2 can't be converted to the parameter type."
        return new FailedInvocation("Argument " + position + " can't be converted to the parameter type.");
    }

    static FailedInvocation fromLookup(LookupFailure failure, Object[] arguments) {
        // The message gives the call's argument count and says whether several members matched or
        // none did.
        return new FailedInvocation((failure.ambiguous ? "More than one member takes " : "No member takes ")
                + arguments.length + " arguments of these types.");
    }
}
