// Stand-in for the ad plumbing's page-enter trigger (an interstitial shown as a page opens): it
// keeps its switch, extras and log, but as ads never fill it is never ready, so it never fires and
// never takes over a page's start.
package defaultpackage;

import com.ox.component.log.DLog;

import java.util.ArrayList;
import java.util.List;

public class PageEnterTrigger {
    private final String scene;
    private final String version;
    private final int slotId;
    private boolean enabled;
    private String[] extras = new String[0];
    private final List<String> log = new ArrayList<>();

    public PageEnterTrigger(String scene, String version, int slotId) {
        this.scene = scene;
        this.version = version;
        this.slotId = slotId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Key, value pairs sent with the trigger's events. */
    public void setExtras(String... extras) {
        this.extras = extras;
    }

    /** Whether an ad of the slot is loaded and the trigger is on: never, with no ads. */
    public boolean canTrigger(int type) {
        return false;
    }

    public void trigger() {
        log("trigger");
    }

    /** Shows the ad before the page's task when it can; with no ad the caller runs the task. */
    public boolean tryEnter(DelayedTask task, String page) {
        recordTrigger("no_ad:" + page);
        return false;
    }

    public void recordTrigger(String triggerType) {
        log(triggerType);
    }

    public void log(String msg) {
        log.add(msg);
    }

    /** Writes the kept log out and clears it. */
    public void flush() {
        for (String msg : log) {
            DLog.d(scene + "_" + version, slotId + " " + msg);
        }
        log.clear();
    }
}
