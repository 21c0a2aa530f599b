/*
 * Collects the device's model, brand, OS version, country, SDK version code and device id once
 * from DeviceInfoProvider and keeps them in a single shared instance. getInstance creates that
 * instance lazily on the first call. After that, the getters return the captured values and never
 * query the provider again, except getDensity, which asks the provider on every call.
 */
package defaultpackage;

import android.content.Context;

/**
 * 设备信息
 */
public class DeviceInfo
{

    private String deviceModel;
    private String brand;
    private String osVersion;
    private String country;
    private String deviceId;
    private int    sdkVersionCode;
    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static DeviceInfo instance = null;

    /**
     * Not cached: delegates to DeviceInfoProvider on every call, using whatever Context is passed.
     */
    public float getDensity(Context context)
    {
        return DeviceInfoProvider.getDensity(context);
    }

    private DeviceInfo(Context context)
    {
        this.deviceModel = DeviceInfoProvider.getModel();
        this.brand = DeviceInfoProvider.getBrand();
        this.osVersion = DeviceInfoProvider.getOsVersion();
        this.country = DeviceInfoProvider.getCountry();
        this.sdkVersionCode = DeviceInfoProvider.getSdkVersionCode();

        deviceId = DeviceInfoProvider.getDeviceId(context);
    }

    /**
     * Only the first call's Context is used to build the instance; later calls ignore their
     * argument. The null check has no locking.
     */
    public static DeviceInfo getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    public String getDeviceModel()
    {
        return this.deviceModel;
    }

    public String getBrand()
    {
        return this.brand;
    }

    public String getOsVersion()
    {
        return this.osVersion;
    }

    public String getCountry()
    {
        return this.country;
    }

    public int getSdkVersionCode()
    {
        return this.sdkVersionCode;
    }
    public String getDeviceId(){
        return this.deviceId;
    }

    public static String getVersion()
    {
        // Fixed string, independent of any instance.
        return "5.63";
    }
}
