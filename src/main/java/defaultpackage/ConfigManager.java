/*
 * Eager singleton that builds a new Config from the stored preference on every getConfig call.
 */
package defaultpackage;

/**
 * The app's configuration: the privacy policy address shown from the consent screen, taken from
 * the setting {@link #KEY_PRIVACY_POLICY_URL} (none until one is set).
 */
public final class ConfigManager {
    public static final String KEY_PRIVACY_POLICY_URL = "privacy_policy_url";
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        // Read afresh on each call, so a newly stored address shows in the next Config; null when
        // the setting is absent.
        return new Config(PreferenceHelper.getInstance().getString(KEY_PRIVACY_POLICY_URL, null));
    }

    /**
     * Immutable snapshot of the address as it was when the Config was made.
     */
    public static final class Config {
        private final String privacyPolicyUrl;

        Config(String privacyPolicyUrl) {
            this.privacyPolicyUrl = privacyPolicyUrl;
        }

        public String getPrivacyPolicyUrl() {
            return privacyPolicyUrl;
        }
    }
}
