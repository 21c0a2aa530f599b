/*
 * Holds the homepage configuration, inherited as data from BaseConfigManager, and answers lookups
 * on its child modules through the one instance returned by getInstance. After a successful load
 * in the main process it sends broadcast type 2 through ChildProcessBroadcastReceiver. When it
 * receives type 2 it refreshes and reports success.
 */
package defaultpackage;

import android.os.Environment;
import android.text.TextUtils;

import com.melbera.camera.preference.ChildProcessBroadcastReceiver;
import com.melbera.camera.store.module.StoreOnlineBean;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomepageManager extends BaseConfigManager
    implements ChildProcessBroadcastReceiver.ResultListener {

  /**
   * Registering here makes the single holder-created instance listen for broadcasts for as long as
   * it lives.
   */
  private HomepageManager() {
    ChildProcessBroadcastReceiver.getInstance().addListener(this);
  }

  public static HomepageManager getInstance() {
    return HomepageHolder.instance;
  }

  @Override protected Request buildRequest() {
    return new Builder("daltarel-soft/photo-edit-maker/homepage-v4", "homepage").setTestUrl(
        "daltarel-soft/photo-edit-maker/homepage-test-v4").build();
  }

  public StoreOnlineBean getHomeBannerModule() {
    if (data == null) {
      return null;
    }
    List<StoreOnlineBean> childModules = data.getChildModules();
    if (childModules == null) {
      return null;
    }
    for (StoreOnlineBean module : childModules) {
      // Returns the first child whose id is exactly "210". Returns null when data, its child list
      // or a match is missing.
      if (TextUtils.equals("210", module.getId())) {
        return module;
      }
    }
    return null;
  }

  public List<StoreOnlineBean> getFilteredModules() {
    if (data == null) {
      return null;
    }
    List<StoreOnlineBean> filteredModules = new ArrayList<>();
    List<StoreOnlineBean> childModules = data.getChildModules();
    // Missing data or children give null, while no matching names give an empty list, so callers
    // must tell the two apart.
    if (childModules == null) {
      return null;
    }
    for (StoreOnlineBean module : childModules) {
      if (TextUtils.equals("filter", module.getName()) || TextUtils.equals("sticker",
          module.getName()) || TextUtils.equals("template", module.getName())
          || TextUtils.equals("background", module.getName()) || TextUtils.equals("gif",
          module.getName())) {
        filteredModules.add(module);
      }
    }
    return filteredModules;
  }

  /**
   * An item's own non-empty jump URL wins. Otherwise only its first child is searched,
   * recursively: an item with no URL whose first child has "x" yields "x", and siblings are never
   * consulted.
   */
  public String resolveJumpUrl(StoreOnlineBean item) {
    if (item == null) {
      return null;
    }
    if (!TextUtils.isEmpty(item.getJumpUrl())) {
      return item.getJumpUrl();
    }
    List<StoreOnlineBean> modules = item.getChildModules();
    if (modules == null || modules.size() == 0) {
      return null;
    }
    return resolveJumpUrl(modules.get(0));
  }

  @Override protected synchronized void onLoadResult(boolean success) {
    super.onLoadResult(success);
    if (success && ProcessChecker.isMainProcess(AppContext.getContext())) {
      ChildProcessBroadcastReceiver.getInstance().sendType(2);
    }
  }

  @Override public void onResult(final int type, int relType, Serializable result) {
    switch (type) {
      case 2:
        refresh();
        onLoadResult(true);
        break;
    }
  }

  static class HomepageHolder {
    private static final HomepageManager instance = new HomepageManager();
  }

  @Override protected boolean loadFromPath(final String path) {
    // In debug mode a homepage file under external storage is preferred whenever resolvePath
    // yields a non-empty path.
    if (CameraSettings.DebugConfig.isDebugEnabled()) {
      String sdLocalPath = Environment.getExternalStorageDirectory() + File.separator + "homepage";
      sdLocalPath = ApkFileUtils.resolvePath(sdLocalPath);
      if (!TextUtils.isEmpty(sdLocalPath)) {
        return super.loadFromPath(sdLocalPath);
      }
    }
    return super.loadFromPath(path);
  }

}
