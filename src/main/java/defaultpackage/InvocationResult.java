package defaultpackage;

/**
 * The outcome of matching arguments to overloaded members: a MemberInvocation or a
 * FailedInvocation.
 */
abstract class InvocationResult {
}
