package defaultpackage;

/**
 * The configuration an ad's notifiers are created for; they keep nothing of it.
 */
final class AdConfig2 {
}
