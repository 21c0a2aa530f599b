// Stand-in for the ad SDK's remote config centre (ConfigCenter in the ad plumbing the app calls):
// holds the config objects it is handed per app key and tells that key's listeners when one
// changes. Nothing is fetched, so a key has no config until one is put.
package defaultpackage;

import android.content.BroadcastReceiver;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();
    private final Map<Integer, Object> configs = new HashMap<>();
    private final Map<Integer, List<BroadcastReceiver>> listeners = new HashMap<>();

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    public synchronized Object getConfig(int key, Class<?> type) {
        return configs.get(key);
    }

    public synchronized void addConfigListener(int key, BroadcastReceiver listener) {
        List<BroadcastReceiver> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }
        list.add(listener);
    }

    public void putConfig(int key, Object config) {
        List<BroadcastReceiver> list;
        synchronized (this) {
            configs.put(key, config);
            list = listeners.get(key) == null ? new ArrayList<BroadcastReceiver>() : new ArrayList<>(listeners.get(key));
        }
        for (BroadcastReceiver l : list) {
            l.onReceive(AppContext.getContext(), new Intent("config_changed"));
        }
    }
}
