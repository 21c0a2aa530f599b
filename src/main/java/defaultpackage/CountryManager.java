/*
 * Holds one CountryProvider, a DefaultCountryProvider created when the class loads; every
 * getProvider call returns that same instance, and nothing here replaces it.
 */
package defaultpackage;

/**
 * Where the network provider's country comes from.
 */
public final class CountryManager {
    private static final CountryProvider provider = new DefaultCountryProvider();

    private CountryManager() {
    }

    public interface CountryProvider {
        /** The country code in upper case, or "" when unknown. */
        String getCountryCode();
    }

    public static CountryProvider getProvider() {
        return provider;
    }
}
