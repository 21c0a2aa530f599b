package defaultpackage;

/**
 * Told the outcome of showing an ad described in JSON.
 */
public interface AdRequestCallback {
}
