package defaultpackage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ox.gpuimage.AmazingFilter;
import com.ox.gpuimage.GPUImageFilter;
import com.ox.gpuimage.GPUImageLookupFilter;
import com.ox.gpuimage.GPUImageTwoInputFilter;
import com.ox.gpuimage.util.FilterTools;
import com.melbera.camera.R;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.store.module.StoreOnlineBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 滤镜帮助工具类
 *
 */
public class FilterHelper {

    public static final String originalFilterName = AppContext.getContext().getResources().getString(R.string.original_filter);

    public static final String[] filterPackageNames = AppContext.getContext().getResources().getStringArray(R.array.filter_pkg_name);

    public static final HashMap<String, Integer> packageIcons = new HashMap<>(32);
    public static final HashMap<String, String> packageValues = new HashMap<>(32);
    public static final HashMap<String, String> packageExtras = new HashMap<>(32);
    public static final HashMap<String, String> packageDisplayNames = new HashMap<>(32);
    public static final HashMap<String, String> categoryIds = new HashMap<>(32);
    public static final HashMap<String, String> categoryNames = new HashMap<>(32);
    public static final HashMap<String, Integer> categoryIcons = new HashMap<>(32);
    public static final HashMap<String, Integer> packageRawResIds = new HashMap<>(32);
    public static final HashMap<String, Float> packageIntensities = new HashMap<>(32);

    static {

        packageIcons.put("com.melbera.camera.imagefilter.plugins.veggie", R.drawable.veggie);
        packageIcons.put("com.melbera.camera.imagefilter.plugins.sushi", R.drawable.sushi);
        packageIcons.put("com.melbera.camera.imagefilter.plugins.pekingduck", R.drawable.pekingduck);
        packageIcons.put("com.melbera.camera.imagefilter.plugins.mexicochocolate", R.drawable.chocolate);
        packageIcons.put("com.melbera.camera.imagefilter.plugins.neapolitanpizza", R.drawable.pizza);

        packageIcons.put("com.melbera.camera.imagefilter.plugins.smile", R.drawable.smile);
        packageIcons.put("com.melbera.camera.imagefilter.plugins.amazing", R.drawable.amazing);
        packageIcons.put("com.melbera.camera.imagefilter.plugins.lol", R.drawable.lol);

        packageIcons.put("com.melbera.camera.imagefilter.plugins.cool", R.drawable.cool);
        packageIcons.put("com.melbera.camera.imagefilter.plugins.bored", R.drawable.bored);


        packageExtras.put("com.melbera.camera.imagefilter.plugins.veggie", "");
        packageExtras.put("com.melbera.camera.imagefilter.plugins.sushi", "");
        packageExtras.put("com.melbera.camera.imagefilter.plugins.pekingduck", "");
        packageExtras.put("com.melbera.camera.imagefilter.plugins.mexicochocolate", "");
        packageExtras.put("com.melbera.camera.imagefilter.plugins.neapolitanpizza", "");
        packageExtras.put("com.melbera.camera.imagefilter.plugins.smile", "");
        packageExtras.put("com.melbera.camera.imagefilter.plugins.amazing", "");
        packageExtras.put("com.melbera.camera.imagefilter.plugins.lol", "");
        packageExtras.put("com.melbera.camera.imagefilter.plugins.cool", "");
        packageExtras.put("com.melbera.camera.imagefilter.plugins.bored", "");

         packageDisplayNames.put("com.melbera.camera.imagefilter.plugins.veggie", "Veggie");  // 素肉
         packageDisplayNames.put("com.melbera.camera.imagefilter.plugins.sushi", "Sushi");  // 寿司
        packageDisplayNames.put("com.melbera.camera.imagefilter.plugins.pekingduck", "Peking duck");  // 北京烤鸭
       packageDisplayNames.put("com.melbera.camera.imagefilter.plugins.mexicochocolate", "Mexico chocolate");  // 墨西哥巧克力
       packageDisplayNames.put("com.melbera.camera.imagefilter.plugins.neapolitanpizza", "Neapolitan pizza");  // 意大利披萨

        packageDisplayNames.put("com.melbera.camera.imagefilter.plugins.smile", "Smile");  // 微笑
         packageDisplayNames.put("com.melbera.camera.imagefilter.plugins.amazing", "Amazing");  // 惊讶
         packageDisplayNames.put("com.melbera.camera.imagefilter.plugins.lol", "LOL");  // 大笑

         packageDisplayNames.put("com.melbera.camera.imagefilter.plugins.cool", "Cool");  // 帅气
         packageDisplayNames.put("com.melbera.camera.imagefilter.plugins.bored", "Bored");   // 无聊

        categoryIds.put("com.melbera.camera.imagefilter.plugins.veggie", "1");  // 素肉
        categoryIds.put("com.melbera.camera.imagefilter.plugins.sushi", "1");  // 寿司
        categoryIds.put("com.melbera.camera.imagefilter.plugins.pekingduck", "1");  // 北京烤鸭
        categoryIds.put("com.melbera.camera.imagefilter.plugins.mexicochocolate", "1");  // 墨西哥巧克力
        categoryIds.put("com.melbera.camera.imagefilter.plugins.neapolitanpizza", "1");  // 意大利披萨

        categoryIds.put("com.melbera.camera.imagefilter.plugins.smile", "3");  // 微笑
        categoryIds.put("com.melbera.camera.imagefilter.plugins.amazing", "3");  // 惊讶
        categoryIds.put("com.melbera.camera.imagefilter.plugins.lol", "3");  // 大笑

        categoryIds.put("com.melbera.camera.imagefilter.plugins.cool", "3");  // 帅气
        categoryIds.put("com.melbera.camera.imagefilter.plugins.bored", "3");   // 无聊

        categoryNames.put("1", AppContext.getContext().getResources().getString(R.string.image_filter_category_foodie));
        categoryNames.put("3",  AppContext.getContext().getResources().getString(R.string.image_filter_category_mood));

        categoryIcons.put("1", R.drawable.veggie);
        categoryIcons.put("3", R.drawable.smile);

        packageRawResIds.put("com.melbera.camera.imagefilter.plugins.veggie", R.raw.veggie);  // 素肉
        packageRawResIds.put("com.melbera.camera.imagefilter.plugins.sushi", R.raw.sushi);  // 寿司
        packageRawResIds.put("com.melbera.camera.imagefilter.plugins.pekingduck", R.raw.pekingduck);  // 北京烤鸭
        packageRawResIds.put("com.melbera.camera.imagefilter.plugins.mexicochocolate", R.raw.chocolate);  // 墨西哥巧克力
        packageRawResIds.put("com.melbera.camera.imagefilter.plugins.neapolitanpizza", R.raw.pizza);  // 意大利披萨

        packageRawResIds.put("com.melbera.camera.imagefilter.plugins.smile", R.raw.smile);  // 微笑
        packageRawResIds.put("com.melbera.camera.imagefilter.plugins.amazing", R.raw.amazing);  // 惊讶
        packageRawResIds.put("com.melbera.camera.imagefilter.plugins.lol", R.raw.lol);  // 大笑

        packageRawResIds.put("com.melbera.camera.imagefilter.plugins.cool", R.raw.cool);  // 帅气
        packageRawResIds.put("com.melbera.camera.imagefilter.plugins.bored", R.raw.bored);   // 无聊


        packageIntensities.put("com.melbera.camera.imagefilter.plugins.veggie", 0.8f);  // 素肉
        packageIntensities.put("com.melbera.camera.imagefilter.plugins.sushi", 0.7f);  // 寿司
        packageIntensities.put("com.melbera.camera.imagefilter.plugins.pekingduck",0.7f); // 北京烤鸭
        packageIntensities.put("com.melbera.camera.imagefilter.plugins.mexicochocolate", 0.7f);  // 墨西哥巧克力
        packageIntensities.put("com.melbera.camera.imagefilter.plugins.neapolitanpizza",0.7f);  // 意大利披萨

        packageIntensities.put("com.melbera.camera.imagefilter.plugins.smile", 1f);  // 微笑
        packageIntensities.put("com.melbera.camera.imagefilter.plugins.amazing", 0.8f);  // 惊讶
        packageIntensities.put("com.melbera.camera.imagefilter.plugins.lol",1f);  // 大笑

        packageIntensities.put("com.melbera.camera.imagefilter.plugins.cool", 1f);  // 帅气
        packageIntensities.put("com.melbera.camera.imagefilter.plugins.bored", 0.7f);   // 无聊
    }

    /**
     * 根据滤镜配置信息创建滤镜
     */
    public static GPUImageFilter createFilter(Context context, FilterBean filterBean) {
        GPUImageFilter filter = null;
        if (filterBean != null) {
            int type = filterBean.getType();
            if (type == 1) {
                String pkgName = filterBean.getPackageName();
                int index = -1;
                for (int i = 0; i < filterPackageNames.length; i ++) {
                    if (filterPackageNames[i].equals(pkgName)) {
                        index = i;
                        break;
                    }
                }
                if (pkgName.equals("com.melbera.camera.imagefilter.plugins.amazing")) {
                    GPUImageTwoInputFilter twoInputFilter = new AmazingFilter();
                    twoInputFilter.setBitmap(FilterTools.getDecryptBitmap(context, packageRawResIds.get(pkgName)));
                    twoInputFilter.setIntensity(packageIntensities.get(pkgName));
                    filter = twoInputFilter;
                } else {
                    GPUImageTwoInputFilter twoInputFilter = new GPUImageLookupFilter();
                    twoInputFilter.setBitmap(FilterTools.getDecryptBitmap(context, packageRawResIds.get(pkgName)));
                    twoInputFilter.setIntensity(packageIntensities.get(pkgName));
                    filter = twoInputFilter;
                }
            } else if (type == 3) {
                filter = PluginResourceLoader.loadFilter(context, filterBean.getApkUri(), filterBean.getPackageName());
            } else if (type == 4) {
                filter = new GPUImageFilter();
            }
        } else {
            filter = new GPUImageFilter();
        }
        return filter;
    }

    /**
     * 加载滤镜的icon。
     */
    public static void loadIcon(ImageView filterIcon, Context context,
                                String packageName, String apkPath, String defaultIconUrl) {
        Drawable drawable = PluginResourceLoader.loadIcon(context, apkPath, packageName);
        if (drawable == null) {
            ImageLoader3.display(defaultIconUrl, filterIcon);
        }
        filterIcon.setImageDrawable(drawable);
    }


    public static ArrayList<FilterCategoryBean> getCategories(Context context, boolean loadLaterCategory) {

        ArrayList<FilterCategoryBean> categories = (ArrayList<FilterCategoryBean>) ResourceManager.getInstance().getFilterCategories();

        for (FilterCategoryBean filterCategoryBean : categories) {
            Integer iconResId = categoryIcons.get(filterCategoryBean.getCategoryId());
            if (iconResId != null) {
                filterCategoryBean.setIconResId(iconResId);
            }
            if (!TextUtils.isEmpty(filterCategoryBean.getFirstFilterId())) {
                filterCategoryBean.setSelFilterBean(ResourceManager.getInstance().findFilterByPackage(filterCategoryBean.getFirstFilterId()));
            }
        }

        // 从后台获取的滤镜信息
        if (loadLaterCategory) {
            StoreOnlineBean filterModule = StoreDataManager.getInstance().getModule("101");
            if (filterModule != null) {
                List<StoreOnlineBean> filterCategoryModules = filterModule.getChildModules();
                for (StoreOnlineBean filterCategoryModule : filterCategoryModules) {
                    if(ResourceManager.getInstance().hasFilterCategory(filterCategoryModule.getId())){
                        continue;
                    }

                    if (!AdRewardController.canUse(filterCategoryModule, 1)) {
                        continue;
                    }

                    if (!filterCategoryModule.isLockMain()) {
                        continue;
                    }
                    categories.add(filterCategoryModule.getLockPosition() > categories.size() ? categories.size() : filterCategoryModule.getLockPosition(), StoreDataManager.toFilterCategory(filterCategoryModule));
                }
            }
        }

        FilterCategoryBean original = new FilterCategoryBean();
        original.setName(context.getString(R.string.original_filter));
        original.setIconResId(R.drawable.original);
        categories.add(0, original);

        FilterCategoryBean more = new FilterCategoryBean();
        more.setName(context.getString(R.string.more));
        more.setIconResId(R.drawable.store_more);
        categories.add(more);
        return categories;
    }


    public static ArrayList<FilterBean> getFiltersForCategory(Context context,String key) {
        List<FilterBean> list = ResourceManager.getInstance().getFiltersByCategory(key);
        return (ArrayList<FilterBean>)list;
    }

    public static ArrayList<FilterBean> getFilters(Context context) {
        List<FilterBean> list = ResourceManager.getInstance().getVisibleFilters();

        FilterBean original = new FilterBean();
         original.setName("Original");
        original.setType(4);
        original.setPackageName("com.star.camera.imagefilter.plugins.original");
         list.add(0, original);
        return (ArrayList<FilterBean>)list;
    }

    /**
     * 重置一下滤镜的强度
     */
    public static void resetIntensity(GPUImageFilter filter) {
        if (filter != null) {
            if (filter.isSupportIntensity()) {
                filter.setIntensity(1f);
            } else {
                filter.setIntensity(1f);
            }
        }
    }

    public static float getIntensity(GPUImageFilter filter) {
        return filter == null ? 1f : filter.getIntensity();
    }

    public static void setIntensity(GPUImageFilter filter,float intensity) {
        if (filter != null) {
            filter.setIntensity(intensity);
        }
    }
}
