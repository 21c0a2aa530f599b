/*
 * Hosts a swipe pager whose single page is a camera fragment, and passes button clicks, key
 * presses, touches, new intents and activity results to that fragment while page 0 is shown.
 * During creation it sets up transparent or tinted system bars according to the platform level,
 * then binds views and builds the pager. Pager setup reuses a camera fragment that the fragment
 * manager already holds, or creates one, and the adapter always returns that same instance. On
 * destroy, views are unbound and a shared cleaner is cleared.
 */
package com.melbera.camera.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melbera.camera.R;
import com.melbera.camera.app.AppApplication;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.widget.SwipeViewPager;

import defaultpackage.AppLifecycleCleaner;
import defaultpackage.CameraFragment;
import defaultpackage.MediaEditCallback;
import defaultpackage.StatusBarController;

import java.util.List;

public class MainActivity extends XActivity implements MediaEditCallback {
    @Bind(R.id.pager)
    SwipeViewPager mPager;
    private PagerAdapter pagerAdapter;

    private CameraFragment cameraFragment;
    private StatusBarController statusBarHelper;
    /**
     * Set to true on API 19 and above; when true, the camera fragment is told whether the status
     * bar config reports translucency.
     */
    private boolean translucentBars = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarHelper = new StatusBarController(this);
        // set up translucent system bars where supported
        if (Build.VERSION.SDK_INT >= 21) {
            translucentBars = true;
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            translucentBars = true;
        } else if (Build.VERSION.SDK_INT >= 19) {
            translucentBars = true;
            statusBarHelper.setTintEnabled(true);
            statusBarHelper.setTintColor(Color.TRANSPARENT);
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Binding has to happen before initViews, because setupPager uses mPager straight away.
        ButterKnife.bind(this);
        initViews();
        AppApplication.reportBackgroundUsage();
    }

    private void initViews() {
        setupPager();
        setupExtras();

    }

    private void setupExtras() {
    }

    private void setupPager() {
        // A fragment restored from saved state may already be attached, so reusing it keeps
        // cameraFragment pointing at the live instance. The list can contain null entries, and if
        // there are several CameraFragments the last one wins.
        List<Fragment> list = getSupportFragmentManager().getFragments();
        // find camera fragment
        if (list != null) {
            for (Fragment f : list) {
                if (f != null) {
                    if (f instanceof CameraFragment) {
                        this.cameraFragment = (CameraFragment) f;
                        if (translucentBars)
                            cameraFragment.showGridToast(statusBarHelper.getConfig().isTranslucent());
                        this.cameraFragment.setActivity(this);
                    }
                }
            }
        }

        // if no camera fragment was found, create a new one
        if (cameraFragment == null) {
            this.cameraFragment = new CameraFragment();
            if (translucentBars)
                cameraFragment.showGridToast(statusBarHelper.getConfig().isTranslucent());

            this.cameraFragment.setActivity(this);
        }

        // initCamera runs here once and then again on every page selection, through the listener
        // below.
        this.cameraFragment.initCamera();
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);
        mPager.addPageChangeListener(pageChangeListener);
        mPager.setEdgesDragEnable(true);
        mPager.setCurrentItem(getStartPage());
    }

    /**
     * The click is forwarded only while page 0 is current; on any other page it is ignored.
     */
    public void clickedButton(View v) {
        if (isFirstPageShown()) {
            cameraFragment.clickedButton(v);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        boolean exit = false;

        // On page 0 the fragment gets the key first, and the activity's default handling runs only
        // if the fragment returns false.
        if (isFirstPageShown() && cameraFragment.handleKeyDown(keyCode, keyevent)) {
            exit = true;
        }

        return exit || super.onKeyDown(keyCode, keyevent);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatched = false;
        // A touch that the fragment uses to dismiss its collage is consumed and never reaches the
        // view hierarchy.
        if (isFirstPageShown()) {
            if (cameraFragment.dismissCollageOnTouch(ev)) {
                dispatched = true;
            }
        }

        return dispatched || super.dispatchTouchEvent(ev);
    }

    private boolean isFirstPageShown() {
        return mPager.getCurrentItem() == 0;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The value is -1 when the extra is absent. Only 0 is acted on: it switches to page 0 if
        // needed and then hands the intent to the fragment. Any other value is ignored.
        int page = intent.getIntExtra("com.melbera.camera.extra.PAGE", -1);
        if (page == 0) {
            if (!isFirstPageShown()) {
                mPager.setCurrentItem(page);
            }
        }

        if (page == 0) {
            cameraFragment.handleIntent(intent);
        }
    }


    /**
     * Returns true only for positions 1, 3 and 6, and false for every other position.
     */
    @Override
    public boolean isCameraPage(int position) {
        switch (position) {
            case 1:
            case 3:
            case 6:
                return true;
            default:
                return false;
        }

    }

    private int getStartPage() {
        return 0;
    }

    /**
     * Every position returns the shared cameraFragment, so setupPager must assign it before this
     * adapter is attached.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return cameraFragment;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    /**
     * Each page selection runs initCamera again and turns edge dragging back on.
     */
    private SwipeViewPager.OnPageChangeListener pageChangeListener = new SwipeViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            cameraFragment.initCamera();
            mPager.setEdgesDragEnable(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        AppLifecycleCleaner.getInstance().clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the fragment only while page 0 is shown and the fragment exists.
        if (isFirstPageShown()) {
            if (cameraFragment != null) {
                cameraFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
