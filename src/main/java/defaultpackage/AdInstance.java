package defaultpackage;

/**
 * A loaded ad of one product type and placement.
 */
class AdInstance {
}
