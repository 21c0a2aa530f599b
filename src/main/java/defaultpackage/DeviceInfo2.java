package defaultpackage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public final class DeviceInfo2
{

    public static final String NET_WIFI = StringDecoder.decode("");
    public static final String NET_MOBILE = StringDecoder.decode("");
    public static final String NET_ETHERNET = StringDecoder.decode("");
    public static final String NET_BLUETOOTH = StringDecoder.decode("");
    public static final String NET_UNKNOWN = StringDecoder.decode("");
    
    
    private static final String versionCodeKey = StringDecoder.decode("");
    private static final String networkOperatorKey = StringDecoder.decode("");
    private static final String adIdKey = StringDecoder.decode("");
    private static final String adPrefsFileName = StringDecoder.decode("");
    
    
    private static final String className = DeviceInfo2.class.getName();
    
    private static int appVersionCode = -2;
    private static String appVersionName;
    private static boolean networkOperatorFetched;
    
    
    private static String androidId = null;
    private static String cachedImei = "";
   
    private static String networkOperator = "";
   
    private static String cachedAdIdText = "";
    private static String deviceModel = "";
    private static String advertisingId = null;
    private static String cachedSerial = null;
 
    
    
    public static String getAndroidId(Context context)
    {
		if (TextUtils.isEmpty(androidId))
		{
			androidId = Settings.Secure.getString(context.getContentResolver(),StringDecoder.decode(""));
		}
		return androidId;
	}
    

    public static String getSimCountry(Context paramContext) {
        String str = "";
       
        try {
            TelephonyManager localTelephonyManager = (TelephonyManager)paramContext.getSystemService(StringDecoder.decode(""));
            if (localTelephonyManager != null)
                str = localTelephonyManager.getSimCountryIso().toUpperCase();
          
        }
        catch (Throwable localThrowable)
        {
            localThrowable.printStackTrace();
        }
       
        
        if (TextUtils.isEmpty(str))
        {
           
            str = Locale.getDefault().getCountry().toString().toUpperCase();
        }
        return str;
    }

    
    public static String getDeviceModel() {
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = getSystemProperty( StringDecoder.decode(""));
            if (TextUtils.isEmpty(deviceModel)) {
                deviceModel = 
                        Build.MODEL;
            }
        }
        return deviceModel;
    }


 
    public static String getSystemProperty(String paramString) {
        String str = "";
        try {
            Class localClass = Class.forName(StringDecoder.decode(""));
            Method localMethod = localClass.getDeclaredMethod(StringDecoder.decode(""), new Class[] { String.class, String.class });
            str = (String)localMethod.invoke(null, new Object[] { paramString, "" });
            
        }
        catch (SecurityException localSecurityException) {
            localSecurityException.printStackTrace();
        } catch (IllegalArgumentException localIllegalArgumentException) {
            localIllegalArgumentException.printStackTrace();
        } catch (ClassNotFoundException localClassNotFoundException) {
            localClassNotFoundException.printStackTrace();
        } catch (NoSuchMethodException localNoSuchMethodException) {
            localNoSuchMethodException.printStackTrace();
        } catch (IllegalAccessException localIllegalAccessException) {
            localIllegalAccessException.printStackTrace();
        } catch (InvocationTargetException localInvocationTargetException) {
            localInvocationTargetException.printStackTrace();
        }
        return str;
    }

   

    public static long getTotalMemory()
    {
        String str1 = StringDecoder.decode("");
        long l = 0L;
        BufferedReader localBufferedReader = null;
        try {
            FileReader localFileReader = new FileReader(str1);
            localBufferedReader = new BufferedReader(localFileReader, 8192);
            String str2 = localBufferedReader.readLine();
            String[] arrayOfString = str2.split(StringDecoder.decode(""));
            l = Integer.valueOf(arrayOfString[1]).intValue();
            localBufferedReader.close();
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        finally
        {
            if (localBufferedReader != null)
                try {
                    localBufferedReader.close();
                } catch (IOException localIOException3) {
                    localIOException3.printStackTrace();
                }
        }
        return l / 1024L;
    }

    
    public static int getCpuCount()
    {
        return Runtime.getRuntime().availableProcessors();
    }

   
    public static String getStorageSize(Context paramContext) {
        String str = "";
        try {
            StatFs localStatFs = new StatFs(Environment.getDataDirectory().getPath());
            long l = localStatFs.getBlockCount();
            str = "" + l * localStatFs.getBlockSize() / 1024L / 1024L;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return str;
    }

    
    public static String getScreenResolution(Context paramContext) {
        if (paramContext == null)
            return "";
        WindowManager localWindowManager = (WindowManager)paramContext.getSystemService(StringDecoder.decode(""));
        int i = localWindowManager.getDefaultDisplay().getWidth();
        int j = localWindowManager.getDefaultDisplay().getHeight();
        return i + StringDecoder.decode("") + j;
    }

    
    public static String getNetworkType(Context context) 
    {
            try
            {
                ConnectivityManager localConnectivityManager = (ConnectivityManager)context.getSystemService(StringDecoder.decode(""));
                if (localConnectivityManager != null)
                {
                    NetworkInfo localObject = localConnectivityManager.getActiveNetworkInfo();
                    if ((localObject != null) && (((NetworkInfo)localObject).isAvailable()) && (((NetworkInfo)localObject).getState() == NetworkInfo.State.CONNECTED))
                    {
                        switch (((NetworkInfo)localObject).getType())
                        {
                            case ConnectivityManager.TYPE_MOBILE:
                                switch (((NetworkInfo)localObject).getSubtype()) {
				                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				                    return NET_UNKNOWN;
				                case TelephonyManager.NETWORK_TYPE_GPRS:
				                    return StringDecoder.decode("");
				                case TelephonyManager.NETWORK_TYPE_EDGE:
				                    return StringDecoder.decode("");
				                case TelephonyManager.NETWORK_TYPE_UMTS:
				                    return StringDecoder.decode("");
				                case TelephonyManager.NETWORK_TYPE_CDMA:
				                    return StringDecoder.decode("");
				                case TelephonyManager.NETWORK_TYPE_EVDO_0:
				                    return StringDecoder.decode("");
				                case TelephonyManager.NETWORK_TYPE_EVDO_A:
				                    return StringDecoder.decode("");
				                case TelephonyManager.NETWORK_TYPE_1xRTT:
				                    return StringDecoder.decode("");
				                case TelephonyManager.NETWORK_TYPE_HSDPA:
				                    return StringDecoder.decode("");
				                case TelephonyManager.NETWORK_TYPE_HSUPA:
				                    return StringDecoder.decode("");
				                case TelephonyManager.NETWORK_TYPE_HSPA:
				                    return StringDecoder.decode("");
				                case TelephonyManager.NETWORK_TYPE_IDEN:
				                    return StringDecoder.decode("");
				                case TelephonyManager.NETWORK_TYPE_EVDO_B:
				                    return StringDecoder.decode("");
				                case TelephonyManager.NETWORK_TYPE_LTE:
				                    return StringDecoder.decode("");
				                case TelephonyManager.NETWORK_TYPE_EHRPD:
				                    return StringDecoder.decode("");
				                case TelephonyManager.NETWORK_TYPE_HSPAP:
				                    return StringDecoder.decode("");
				                case TelephonyManager.NETWORK_TYPE_GSM:
				                    return StringDecoder.decode("");
				                default:
				                    return NET_UNKNOWN;
				                }
                            case ConnectivityManager.TYPE_WIFI:
                                return NET_WIFI;
                            default:
                                return NET_UNKNOWN;
                        }
                    }
                }   
            }
            catch (Exception localException)
             {
                localException.printStackTrace();
            }
       
        return NET_UNKNOWN;
    }

    
    public static String getLocale(Context paramContext) {
        Locale localLocale = Locale.getDefault();
        return String.format(StringDecoder.decode(""), new Object[] { localLocale.getLanguage().toLowerCase(), localLocale.getCountry().toLowerCase() });
    }

    public static String getPackageName(Context paramContext)
    {
        return paramContext.getApplicationInfo().packageName;
    }

    
    public static String getOsVersion(Context paramContext) {
        return System.getProperty(StringDecoder.decode(""));
    }

    
    public static int isTablet(Context context) {
        int result = 0;
        Configuration localConfiguration = context.getResources().getConfiguration();
        // 3 is SCREENLAYOUT_SIZE_LARGE
        if ((localConfiguration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3)
            result = 1;
        return result;
    }

   public static String getAppVersionName(Context paramContext) {
        if (appVersionName == null)
            loadVersionName(paramContext);
        return appVersionName;
    }

    private static void loadVersionName(Context paramContext) {
        if (paramContext == null) {
            appVersionName = StringDecoder.decode("");
            return;
        }
        try {
            appVersionName = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 0).versionName;
            return;
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
            appVersionName = StringDecoder.decode("");
        }
    }

    
    public static int getAppVersionCode(Context paramContext) {
        if (appVersionCode < 0)
            loadVersionCode(paramContext);
        return appVersionCode;
    }

    private static void loadVersionCode(Context paramContext) {
        if (paramContext == null) {
            appVersionCode = 0;
            return;
        }
        try {
            appVersionCode = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 0).versionCode;
            return;
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
            appVersionCode = 0;
        }
    }

    
    public static String getNetworkOperator(Context paramContext) {
        if (!networkOperatorFetched)
            loadNetworkOperator(paramContext);
        return networkOperator;
    }

    private static void loadNetworkOperator(Context paramContext) {
        if (paramContext == null) {
            networkOperatorFetched = true;
            return;
        }
        TelephonyManager localTelephonyManager = (TelephonyManager)paramContext.getSystemService(StringDecoder.decode(""));
        if (localTelephonyManager == null) {
            networkOperatorFetched = true;
            return;
        }
        networkOperator = localTelephonyManager.getNetworkOperator();
        if (TextUtils.isEmpty(networkOperator))
            networkOperator = "";
        networkOperatorFetched = true;
    }

    
    public static SharedPreferences getPreferences(String paramString, Context paramContext) {
        if (paramContext == null)
            return null;
        // 4 is MODE_MULTI_PROCESS
        if (Build.VERSION.SDK_INT > 10)
            return paramContext.getSharedPreferences(paramString, 4);
        return paramContext.getSharedPreferences(paramString, 0);
    }

   
    public static String getAdvertisingId(final Context context)
    {
    	if(advertisingId == null)
    	{
    		try
    		{
    			advertisingId= getAdPreferences(context).getString(adIdKey, "");
    			if(TextUtils.isEmpty(advertisingId))
    			{
    				advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    				SharedPreferences.Editor prefsEditor = getAdPreferences(context).edit();    			
    				prefsEditor.putString(adIdKey, advertisingId);
    				prefsEditor.commit();
    			}
    		}
    		catch(Throwable t)
    		{
    			t.printStackTrace();
    		}
    	}

    	return advertisingId;
    }


    
    public static SharedPreferences getAdPreferences(Context paramContext) {
        return getPreferences(adPrefsFileName, paramContext);
    }
}
