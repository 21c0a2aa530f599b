/*
 * Builds the home screen: a two-page pager of entry buttons all routed to onClick, rows of store
 * items filled from the homepage config, and a settings panel that a button toggles and Back
 * closes. The homepage listener is registered in onCreate and removed in onDestroy; it redraws the
 * rows after each successful load, and a stale config triggers a reload. The privacy check then
 * decides whether the consent dialog or the loading splash comes up. Store items open either the
 * gallery, to use something already downloaded, or the detail screen for their type.
 */
package com.melbera.camera.ui.entrance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.service.ViewDetailActivity;
import com.melbera.camera.store.activity.BackgroundDetailActivity;
import com.melbera.camera.store.activity.BackgroundStoreActivity;
import com.melbera.camera.store.activity.CategoryDetailActivity;
import com.melbera.camera.store.activity.StickerDetailActivity;
import com.melbera.camera.store.activity.StoreActivity;
import com.melbera.camera.store.activity.TemplateDetailActivity;
import com.melbera.camera.store.activity.TemplateStoreActivity;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.SplashLoadingActivity;
import com.melbera.camera.ui.entrance.view.GoodsContentItem;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.main.MainActivity;
import com.melbera.camera.widget.DotIndicator;
import com.melbera.camera.widget.EntranceBtnViewPager;

import java.util.ArrayList;
import java.util.List;

import defaultpackage.BaseConfigManager;
import defaultpackage.CameraSettings;
import defaultpackage.DensityUtil;
import defaultpackage.HomepageManager;
import defaultpackage.StoreItemListener;

/**
 * The home screen. A first start shows the privacy dialog, which must be accepted before the app
 * goes on (declining closes it). Home holds the entries (camera, edit, collage, template and the
 * stores) on a two-page button pager, rows of store items from the homepage config, and the
 * settings panel.
 */
public class EntranceActivity extends XActivity implements View.OnClickListener {
    /**
     * Read in onCreate: when privacy is already accepted and EXTRA_FROM_OUTSIDE is false, a true
     * value starts the loading splash.
     */
    public static final String EXTRA_FROM_SPLASH = "EXTRA_FROM_SPLASH";
    /** Opened by a link from outside, under the screen the link shows. */
    public static final String EXTRA_FROM_OUTSIDE = "EXTRA_FROM_OUTSIDE";
    /** Store entrance number the store screens get from home. */
    static final int STORE_ENTRANCE_HOME = 0;
    /**
     * Items per goods row, and also the column count used to size each item.
     */
    private static final int ROW_SIZE = 3;
    /**
     * One layout per button page; the adapter's page count is this array's length.
     */
    private static final int[] PAGES = {R.layout.entrance_btn_page1, R.layout.entrance_btn_page2};

    private View settingPanel;
    private LinearLayout goodsContainer;
    private AlertDialog privacyDialog;

    /**
     * A failed load keeps the rows already shown, and a finishing activity skips the redraw.
     */
    private final BaseConfigManager.DataLoadListener homepageListener = new BaseConfigManager.DataLoadListener() {
        @Override
        public void onLoaded(boolean success) {
            if (success && !isFinishing()) {
                showGoods();
            }
        }
    };

    /**
     * A detail tap and a download tap both go to openStoreItem, which chooses between gallery and
     * detail screen.
     */
    private final StoreItemListener itemListener = new StoreItemListener() {
        @Override
        public void onDetailClick(StoreOnlineBean bean, ImageView view, int type, boolean isPicture) {
            openStoreItem(bean, type);
        }

        @Override
        public void onDownloadClick(StoreOnlineBean bean, ImageView view, View progress, int type) {
            openStoreItem(bean, type);
        }

        // The home goods rows report only the two clicks above.
        @Override
        public void onPageIndexChanged(int pageId) {
        }

        @Override
        public void onBeanSelected(StoreOnlineBean bean, int pageId) {
        }

        @Override
        public void onExtraChanged(String packageName, String url, String data, int pageId) {
        }

        @Override
        public void onDetailOpen(StoreOnlineBean bean, String location, int isPicture) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrance);
        settingPanel = findViewById(R.id.entrance_setting_panel);
        goodsContainer = (LinearLayout) findViewById(R.id.entrance_goods_container);
        findViewById(R.id.entrance_setting).setOnClickListener(this);
        initButtonPager();

        // Registered before loadData so a quick reload still reaches showGoods; whatever modules
        // the manager holds now are shown at once and replaced when fresh ones arrive.
        HomepageManager.getInstance().addListener(homepageListener);
        showGoods();
        if (HomepageManager.getInstance().isExpired()) {
            HomepageManager.getInstance().loadData();
        }

        Intent intent = getIntent();
        boolean fromSplash = intent.getBooleanExtra(EXTRA_FROM_SPLASH, false);
        boolean fromOutside = intent.getBooleanExtra(EXTRA_FROM_OUTSIDE, false);
        // The privacy check comes first: until it is accepted, the dialog shows and the loading
        // splash is not started.
        if (!CameraSettings.isHasCheckPrivacy()) {
            showPrivacyDialog();
        } else if (fromSplash && !fromOutside) {
            // A returning user coming from the splash sees the loading splash over home.
            SplashLoadingActivity.start(this);
        }
    }

    private void showPrivacyDialog() {
        // Not cancelable, so Back or a tap outside cannot dismiss it; only its two buttons close
        // it.
        privacyDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.privacy_title)
                .setMessage(getString(R.string.privacy_message, getString(R.string.app_name)))
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Records the acceptance that onCreate checks through isHasCheckPrivacy.
                        CameraSettings.markHasCheckPrivacy();
                        // A link that waited for this check goes on now.
                        startActivity(new Intent(EntranceActivity.this, ViewDetailActivity.class)
                                .setAction("com.android.view.splash").putExtra("splash", 1));
                    }
                })
                .setNegativeButton(R.string.privacy_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is recorded here, so the dialog shows again on the next start.
                        finish();
                    }
                })
                .create();
        privacyDialog.show();
    }

    private void initButtonPager() {
        EntranceBtnViewPager pager = (EntranceBtnViewPager) findViewById(R.id.entrance_btn_pager);
        DotIndicator indicator = (DotIndicator) findViewById(R.id.entrance_dot_indicator);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Every direct child of the page gets this activity as click listener, so button
                // ids are handled in onClick whichever page they sit on.
                ViewGroup page = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(PAGES[position], container, false);
                for (int i = 0; i < page.getChildCount(); i++) {
                    page.getChildAt(i).setOnClickListener(EntranceActivity.this);
                }
                // The adapter adds the page itself and returns the view as its own key, which
                // isViewFromObject matches and destroyItem removes.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // The indicator follows the pager as a page-change listener.
        pager.addOnPageChangeListener(indicator);
    }

    /** One row of up to three items for each homepage module (filters, stickers, ...). */
    private void showGoods() {
        // Cleared first so a reload replaces the rows instead of adding a second set.
        goodsContainer.removeAllViews();
        List<StoreOnlineBean> modules = HomepageManager.getInstance().getFilteredModules();
        // With no modules loaded yet the area stays empty until the listener fires.
        if (modules == null) {
            return;
        }
        int padding = DensityUtil.dpToPx(this, 8);
        // Three equal squares with four gaps: a 1080 px screen with 8 dp = 24 px gives (1080 - 96)
        // / 3 = 328 px per item.
        int size = (DensityUtil.getScreenWidth(this) - padding * (ROW_SIZE + 1)) / ROW_SIZE;
        int line = 0;
        for (StoreOnlineBean module : modules) {
            List<StoreOnlineBean> children = module.getChildModules();
            // Modules without children add no row, and line counts only the rows actually added.
            if (children == null || children.isEmpty()) {
                continue;
            }
            StoreOnlineBean row = new StoreOnlineBean();
            // Only the first three children go into the row; the subList is copied so the row
            // holds its own list, not a view into the module's.
            row.setChildModules(new ArrayList<>(children.subList(0, Math.min(ROW_SIZE, children.size()))));
            GoodsContentItem item = new GoodsContentItem(this, ROW_SIZE, size, size, padding, 0, itemListener);
            goodsContainer.addView(item);
            // The item is added to the container before its data is set, with line as its row
            // index.
            item.setData(row, line++, ROW_SIZE);
        }
    }

    /** A store item on the device opens the gallery to use it; any other its detail screen. */
    void openStoreItem(StoreOnlineBean bean, int type) {
        if (bean == null) {
            return;
        }
        // Downloaded items go straight to picking a picture: type 1 to apply a filter, 3 to add a
        // sticker, 4 to a collage with that background, 5 to a template.
        if (BaseConfigManager.isDownloaded(bean)) {
            switch (type) {
                case 1:
                    GalleryActivity.startPickToApplyFilter(this, bean.getCategoryId(), bean.getPkgName());
                    return;
                case 3:
                    GalleryActivity.startPickToAddSticker(this, bean.getPkgName(), "");
                    return;
                case 4:
                    // The background's parent module supplies the category name; without a parent,
                    // an empty name is passed.
                    StoreOnlineBean category = HomepageManager.getInstance().getParentBean(bean);
                    GalleryActivity.startSelectForCollageWithBackground(this,
                            category != null ? category.getName() : "", bean.getName());
                    return;
                case 5:
                    // The param must be all digits to parse: "12" opens the template pick with 12,
                    // while an empty or non-numeric param falls through to the detail screen.
                    if (!TextUtils.isEmpty(bean.getParam()) && TextUtils.isDigitsOnly(bean.getParam())) {
                        GalleryActivity.startSelectForTemplate(this, bean.getPkgName(), Integer.parseInt(bean.getParam()));
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
        // Items not downloaded, or a template without a numeric param, open the detail screen for
        // their type; any other type does nothing.
        Class<?> detail;
        switch (type) {
            case 1:
                detail = CategoryDetailActivity.class;
                break;
            case 3:
                detail = StickerDetailActivity.class;
                break;
            case 4:
                detail = BackgroundDetailActivity.class;
                break;
            case 5:
                detail = TemplateDetailActivity.class;
                break;
            default:
                return;
        }
        Intent intent = new Intent(this, detail);
        intent.putExtra("EXTRA_STORE_ONLINE_BEAN", bean);
        // The detail screen gets the item and the home entrance number.
        intent.putExtra("extra_store_entrance", STORE_ENTRANCE_HOME);
        intent.putExtra("bean_from", 2);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.entrance_setting) {
            // Each tap flips the panel between shown and gone.
            settingPanel.setVisibility(settingPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.entrance_camera) {
            startActivity(new Intent(this, MainActivity.class));
        } else if (id == R.id.entrance_edit) {
            GalleryActivity.startPickToEdit(this, "home_edit");
        } else if (id == R.id.entrance_collage) {
            GalleryActivity.startSelectForCollage(this, "home_collage");
        } else if (id == R.id.entrance_template) {
            startActivity(new Intent(this, TemplateStoreActivity.class)
                    .putExtra("extra_store_entrance", STORE_ENTRANCE_HOME)
                    .putExtra("EXTRA_MAIN_BTN_ENTRANCE", "home_template"));
        } else if (id == R.id.entrance_store) {
            startActivity(new Intent(this, StoreActivity.class).putExtra("extra_store_entrance", STORE_ENTRANCE_HOME));
        } else if (id == R.id.entrance_background) {
            startActivity(new Intent(this, BackgroundStoreActivity.class).putExtra("extra_store_entrance", STORE_ENTRANCE_HOME));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open settings panel and is consumed; only with the panel hidden
        // does it reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && settingPanel.getVisibility() == View.VISIBLE) {
            settingPanel.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered so the manager stops calling into a destroyed activity.
        HomepageManager.getInstance().removeListener(homepageListener);
        // A dialog still showing is dismissed so it does not outlive its activity's window.
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
    }
}
