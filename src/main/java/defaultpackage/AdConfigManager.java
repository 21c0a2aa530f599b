/*
 * A singleton whose slot map and hideGif flag are read and written under the instance lock;
 * putConfigItem replaces any earlier item for the id. checkProtocol takes no lock and consults
 * only CameraSettings.isHasCheckPrivacy(), so its other arguments do not change the answer.
 */
package defaultpackage;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad settings the remote config brings, per ad slot id, and the checks an ad request goes
 * through before it is made. A slot the config names nothing for has no settings (null).
 */
public final class AdConfigManager {
    private static final AdConfigManager INSTANCE = new AdConfigManager();

    private final Map<Integer, AdConfig.AdConfigItem> items = new HashMap<>();
    private boolean hideGif;

    private AdConfigManager() {
    }

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    /** The settings of the ad slot, or null. */
    public synchronized AdConfig.AdConfigItem getConfigItem(int adId) {
        return items.get(adId);
    }

    /** Keeps the settings the config brought for a slot. */
    public synchronized void putConfigItem(int adId, AdConfig.AdConfigItem item) {
        // Putting null makes the slot read as unset again.
        items.put(adId, item);
    }

    /** Whether the config hides the GIF preview's select bar. */
    public synchronized boolean isHideGif() {
        return hideGif;
    }

    public synchronized void setHideGif(boolean hideGif) {
        this.hideGif = hideGif;
    }

    /**
     * Whether an ad may be requested for the slot at this placement: not before the user has
     * accepted the privacy terms. On refusal reason[0] tells why.
     */
    public boolean checkProtocol(int adId, String placement, String fromWhere, String type,
            AdConfig.AdConfigItem item, String[] reason) {
        if (!CameraSettings.isHasCheckPrivacy()) {
            // reason is written only on refusal and only when it has room; on success it keeps
            // whatever the caller put there, so callers should clear it first.
            if (reason != null && reason.length > 0) {
                reason[0] = "privacy";
            }
            return false;
        }
        return true;
    }
}
