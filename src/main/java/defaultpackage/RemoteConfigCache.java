package defaultpackage;

import android.content.Context;
import android.text.TextUtils;

import com.ox.component.log.DLog;
import com.ox.component.log.RLog;
import com.umeng.statistics.StatisticsUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Config cache kept in memory and in a local file.
 *
 * The cached data is loaded from the file once and requested again from the
 * remote source when it is older than 8 hours.
 */
public class RemoteConfigCache {
    private static final String TAG = StringDecoder.Rm("");

    private static final String DEFAULT_CONFIG = StringDecoder.Rm("");
    private boolean initialized;
    private long lastUpdateTime = 0;
    private String configUrl = DEFAULT_CONFIG;
    private Map<String, ArrayList<ConfigItem>> cache;
    private static final String CACHE_FILE_NAME = StringDecoder.Rm("");
    private static final String KEY_SECRET = StringDecoder.Rm("");
    private static final String KEY_CODE = StringDecoder.Rm("");
    private static RemoteConfigCache INSTANCE = new RemoteConfigCache();
    /** Setting that points the config requests at a server. */
    public static final String KEY_CONFIG_URL = "config_server_url";
    
    static ReentrantLock lock = new ReentrantLock();

    private RemoteConfigCache() {
    }

    public static RemoteConfigCache getInstance() {
        return INSTANCE;
    }

    /**
     * Initialize the config cache once and schedule the background refresh.
     */
    public synchronized void initialize(String configUrl) {
        if (!initialized) {
            initialized = true;

            this.configUrl = configUrl;
            this.fetchFromNetwork();
        }
    }
    
    /**
     * Initializes with the config server named by the setting {@link #KEY_CONFIG_URL}, which
     * defaults to a server on this machine.
     */
    public void refresh()
    {
        initialize(PreferenceHelper.getInstance().getString(KEY_CONFIG_URL, "http://127.0.0.1:8080/config"));
    }

    /**
     * Get all config items for a config key.
     * Schedules a background refresh, which only reloads when the cache is stale.
     */
    public ArrayList<ConfigItem> getItems(String placementName) 
    {
        fetchFromNetwork();

        return this.cache == null ? null : this.cache.get(placementName);
    }

    /**
     * Returns an iterator for all items with the given config key.
     */
    public Iterator<ConfigItem> itemIterator(String configKey) 
    {
        ArrayList<ConfigItem> list = getItems(configKey);

        return list != null ? list.iterator() : new ArrayList<ConfigItem>().iterator();
    }
    
    /**
     * Parses the server response into a list of items per key, each list sorted by priority.
     */
    private Map<String, ArrayList<ConfigItem>> parseConfig(String json) 
    {
        Map<String, ArrayList<ConfigItem>> configMap = new HashMap<String, ArrayList<ConfigItem>>();
        try {
            JSONObject root = new JSONObject(json);
            
            if (root.optInt(KEY_CODE) == 200) 
            {
                JSONObject data = root.optJSONObject(StringDecoder.Rm(""));
                if (data != null) 
                {
                    JSONObject configs = data.optJSONObject(StringDecoder.Rm(""));
                    if (configs != null) 
                    {
                        Iterator<String> keys = configs.keys();
                        while (keys.hasNext()) 
                        {
                            String key = keys.next();
                            JSONArray itemArray = configs.optJSONArray(key);
                            
                            if (itemArray != null && itemArray.length() >= 1) 
                            {
                                ArrayList<ConfigItem> itemList = new ArrayList<ConfigItem>();
                                for (int i = 0; i < itemArray.length(); i++) 
                                {
                                    JSONObject json2 = itemArray.optJSONObject(i);
                                    ConfigItem configItem = ConfigItem.fromJson(json2);
                                    if (configItem != null) 
                                    {
                                        itemList.add(configItem);
                                    }
                                }
                                Collections.sort(itemList);
                                configMap.put(key, itemList);
                            }
                        }
                    }
                }
            }
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        return configMap;
    }

    /**
     * Loads config from a JSON string into the internal cache.
     */
    protected void loadFromJson(String json) {
        this.cache = parseConfig(json);
    }

    private void fetchFromNetwork() {
        DelayedTask.schedule(new ConfigFetchTask(this), 0L, 3);
    }
    
    /** Refresh from file and/or network if cache is stale (> 8 hours) */
    final void refreshIfStale()
    {
        long delta = System.currentTimeMillis() - this.lastUpdateTime;
        if (!TextUtils.isEmpty(this.configUrl) && delta > 28800000L)
        {
            this.requestRemoteConfig(this.configUrl, 3, false);
        }

        if (this.lastUpdateTime == 0)
        {
            this.loadFromFile();
        }
    }

    private void requestRemoteConfig(String proxyUrl, int retryCount, boolean updateLastModifyTime) {
        if (!TextUtils.isEmpty(proxyUrl)) 
        {
            new RemoteConfigTask(this, 2, proxyUrl, retryCount).execute();
        }
    }

    /**
     * Reads the stream into a string. Unless skipTimestamp is set,
     * the leading long is first read as the last update time.
     */
    private String readStream(InputStream inputStream, boolean skipTimestamp) 
    {
        String cachedConfig = null;
        DataInputStream dataout = null;
        try {
            dataout = new DataInputStream(inputStream);
            if (!skipTimestamp) 
            {
                this.lastUpdateTime = dataout.readLong();
            }

            // Read remaining bytes into a byte array output
            ByteArrayOutputStream cache = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesCount = inputStream.read(buffer);
            while (bytesCount > 0) 
            {
                cache.write(buffer, 0, bytesCount);
                bytesCount = inputStream.read(buffer);
            }
            
            cachedConfig = cache.toString();
            cache.close();
        } 
        catch (FileNotFoundException e) 
        {
            e.printStackTrace();
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
        }
        finally
        {
            try {
                if (dataout != null) 
                {
                    dataout.close();
                }
            } 
            catch (IOException e) 
            {
                e.printStackTrace();
            }
        }
        return cachedConfig;
    }

    /**
     * Load cached config from the local file storage.
     * Reports whether the cache file was present.
     */
    private void loadFromFile() {
        InputStream inputStream = null;
        boolean neverWritten = true;
        String cachedConfig = null;
        Context context = AppContext.getContext();
        File file = TextUtils.isEmpty(CACHE_FILE_NAME) ? null : new File(context.getFilesDir(), CACHE_FILE_NAME);
        try {
            if (file != null && file.exists()) {
                inputStream = new FileInputStream(file);
                neverWritten = false;
                StatisticsUtils.statisics(StringDecoder.Rm(""),
                        StringDecoder.Rm(""),
                        new String[]{StringDecoder.Rm(""),
                        StringDecoder.Rm("")});
            } else {
                StatisticsUtils.statisics(StringDecoder.Rm(""),
                        StringDecoder.Rm(""),
                        new String[]{StringDecoder.Rm(""),
                        StringDecoder.Rm("")});
            }
            cachedConfig = readStream(inputStream, neverWritten);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            if (BuildFlags.isDebug() || CameraSettings.DebugConfig.isDebugEnabled()) {
                RLog.e(TAG, StringDecoder.Rm("") + e.toString());
            }
        }
        finally
        {
            try {
                if (inputStream != null)
                {
                    inputStream.close();
                }
            } 
            catch (IOException e) 
            {
                e.printStackTrace();
            }
        }
        
        if(!TextUtils.isEmpty(cachedConfig)) 
        {
            this.loadFromJson(cachedConfig);
        }
    }

    /**
     * Saves config JSON with the current time to the local file storage,
     * then optionally loads it into the cache.
     */
    synchronized void saveToFile(String json, boolean updateCache) 
    {
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(CACHE_FILE_NAME))
        {
            StatisticsUtils.statisics(StringDecoder.Rm(""),
                    StringDecoder.Rm(""),
                    new String[]{StringDecoder.Rm(""),
                    StringDecoder.Rm("")});
        }
        else
        {
            Context context = AppContext.getContext();
            File file = new File(context.getFilesDir(), CACHE_FILE_NAME);
            DataOutputStream out = null;
            try 
            {
                out = new DataOutputStream(new FileOutputStream(file));
                this.lastUpdateTime = System.currentTimeMillis();
                out.writeLong(this.lastUpdateTime);
                byte[] bytes = json.getBytes();
                out.write(bytes, 0, bytes.length);
            } 
            catch (FileNotFoundException e2) 
            {
                e2.printStackTrace();
                StatisticsUtils.statisics(StringDecoder.Rm(""), StringDecoder.Rm(""), new String[]{StringDecoder.Rm(""), StringDecoder.Rm("") + e2.getMessage()});
            }
            catch (IOException e3) 
            {
                e3.printStackTrace();
                StatisticsUtils.statisics(StringDecoder.Rm(""), StringDecoder.Rm(""), new String[]{StringDecoder.Rm(""), StringDecoder.Rm("") + e3.getMessage()});
            }
            finally
            {
                try {
                    if (out != null) 
                    {
                        out.close();
                    }
                } 
                catch (IOException e4) 
                {
                    e4.printStackTrace();
                }
            }

            if (updateCache && !TextUtils.isEmpty(json)) {
                this.loadFromJson(json);
            }
        }
    }

    /**
     * A named value with a priority.
     * Sorts by descending priority.
     */
    public static class ConfigItem implements Comparable 
    {
        private String name;
        private String value;
        private int priority;

        @Override
        public int compareTo(Object other) 
        {
            return this.comparePriority((ConfigItem)other);
        }
        
        @Override
        public String toString() 
        {
            return StringDecoder.Rm("") + this.name + StringDecoder.Rm("") + this.value + StringDecoder.Rm("") + this.priority;
        }

        public String getName() 
        {
            return this.name;
        }
        
        public String getValue() 
        {
            return this.value;
        }
        
        public int comparePriority(ConfigItem item) 
        {
            Integer thisPriority = Integer.valueOf(this.priority);
            Integer otherPriority = Integer.valueOf(item.priority);
            
            return otherPriority.compareTo(thisPriority);
        }
        
        private static ConfigItem fromJson(JSONObject json) 
        {
            ConfigItem item;
            if (json == null) 
            {
                item = null;
            } 
            else 
            {
                item = new ConfigItem();
                
                item.priority = json.optInt(StringDecoder.Rm(""));
                item.name = json.optString(StringDecoder.Rm("")).trim();
                item.value = json.optString(StringDecoder.Rm("")).trim();
            }
            return item;
        }
    }

    /**
     * Requests the config through {@link ConfigRequester} and reports the outcome.
     * Returns null when the network is not available.
     */
    final String requestData(String url) 
    {
        String response = null;
        if(!NetworkChecker.isAvailable()) 
        {
            StatisticsUtils.statisics(StringDecoder.Rm(""), StringDecoder.Rm(""), new String[]{StringDecoder.Rm(""), StringDecoder.Rm("")});
        }
        else {
            Context context = AppContext.getContext();
            ConfigRequester requester = new ConfigRequester();
            String response2 = requester.execute(url, DeviceInfo2.getAndroidId(context), DeviceInfo2.getOsVersion(context));
            DLog.i(TAG, response2);
            if (TextUtils.isEmpty(response2)) 
            {
                StatisticsUtils.statisics(StringDecoder.Rm(""), StringDecoder.Rm(""), new String[]{StringDecoder.Rm(""), StringDecoder.Rm("")});
            } 
            else 
            {
                StatisticsUtils.statisics(StringDecoder.Rm(""), StringDecoder.Rm(""), new String[]{StringDecoder.Rm(""), StringDecoder.Rm(""), StringDecoder.Rm(""), StringDecoder.Rm("")});
            }
            response = response2;
        }
        return response;
    }
}
