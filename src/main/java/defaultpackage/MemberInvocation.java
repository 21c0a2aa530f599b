/*
 * Pairs the chosen member with its arguments, a result handed back from call resolution.
 */
package defaultpackage;

/**
 * The member chosen for a call, with the arguments to call it with.
 */
final class MemberInvocation extends InvocationResult {
    final MemberModel member;
    final Object[] arguments;

    MemberInvocation(MemberModel member, Object[] arguments) {
        this.member = member;
        this.arguments = arguments;
    }
}
