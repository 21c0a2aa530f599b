package defaultpackage;

/**
 * What a member lookup found: a MemberModel, or a LookupFailure.
 */
abstract class MemberLookup {
}
