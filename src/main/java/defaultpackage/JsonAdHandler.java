/*
 * Handles ads described by JSON: validate a config, show it for an activity with a callback, and
 * report events.
 */
package defaultpackage;

import android.app.Activity;

import org.json.JSONObject;

/**
 * json广告操作接口
 *
 */

public interface JsonAdHandler {

    void showAd(Activity activity, String adUnitId, String adsName, JSONObject jsonObject, AdRequestCallback callback);

    boolean isValid(JSONObject jsonObject);

    void onEvent(JSONObject jsonObject);
}
