/*
 * Shows a full-screen native ad page configured by intent extras: "forWhat" selects the mode and
 * "fromWhere" selects the description text. In mode 1 it styles the text, binds the ad carried in
 * the intent into an inflated holder and keeps the page only if binding succeeded. Mode 2 hides
 * the text and mark, adds the holder view and finishes at once. Closing by the icon or the back
 * key sets RESULT_OK, and every finish plays a custom exit animation.
 */
package com.melbera.camera.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.b1.b2.b3.ui.view.BaseNativeAdView;
import com.ox.component.app.BaseActivity;
import com.melbera.camera.R;

import defaultpackage.AdManager3;
import defaultpackage.AuthorLinkOpener;
import defaultpackage.FontHelper;
import defaultpackage.NativeAdHolder;

@Deprecated
public class DownloadADActivity extends BaseActivity {

    /**
     * These fields are filled by the generated view binder during ButterKnife.bind, so they are
     * null before that call in onCreate and must not be private.
     */
    @Bind(R.id.ad_ll_container)
    FrameLayout mNativeAdView;
    @Bind(R.id.ad_iv_cover)
    ImageView mAdView;
    @Bind(R.id.tv_title)
    TextView mTitle;
    @Bind(R.id.ad_tv_title)
    TextView mAdTitle;
    @Bind(R.id.tv_desc)
    TextView mDesc;
    @Bind(R.id.ad_tv_desc)
    TextView mAdDesc;
    @Bind(R.id.ad_btn_download)
    TextView mAdDownload;
    @Bind(R.id.download_ad_mark)
    ImageView mAdIcon;

    private AuthorLinkOpener adHelper;
    private NativeAdHolder adViewHolder;
    /**
     * Read only in onDestroy; a null or empty value skips the AdManager3 removal.
     */
    private String downloadUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_ad);
        ButterKnife.bind(this);
        adHelper = new AuthorLinkOpener(this);
        Intent intent = getIntent();
        // Both extras default to 1, so an intent without them shows the filter description in ad
        // mode 1.
        int adType = intent.getIntExtra("forWhat", 1);
        int fromWhere = intent.getIntExtra("fromWhere", 1);
        // Any fromWhere other than 1 or 2 leaves the layout's own description text in place.
        if (fromWhere == 1) {
            mDesc.setText(getString(R.string.download_ad_desc_filter));
        } else if (fromWhere == 2) {
            mDesc.setText(getString(R.string.download_ad_desc_sticker));
        }
        // The holder is created for every mode, so onDestroy always has a holder to destroy once
        // onCreate has passed this point.
        adViewHolder = NativeAdHolder.create(getLayoutInflater(), R.layout.activity_download_ad_layout, null);
        if (adType == 1) {
            FontHelper.applyTitleFont(mTitle, mAdTitle);
            FontHelper.applyDescFont(mDesc, mAdDesc, mAdDownload);
            boolean hasAd = false;
            if (intent != null) {
                // The default image is set before bindAd so it is already in place for the ad
                // being bound.
                BaseNativeAdView adView = adViewHolder.getAdView();
                if (adView != null) {
                    adView.setDefaultImageResource(R.drawable.default_image);
                }
                // hasAd stays false unless bindAd returns true, and only then is the ad mark icon
                // made visible.
                hasAd = adViewHolder.bindAd(intent);
                if (hasAd) {
                    mAdIcon.setVisibility(View.VISIBLE);
                }
            }
            // The holder view is attached even when no ad was bound, just before the activity
            // finishes.
            mNativeAdView.addView(adViewHolder.getView());
            if (!hasAd) {
                closeSelf();
            }
        } else if (adType == 2) {
            mTitle.setVisibility(View.GONE);
            mDesc.setVisibility(View.GONE);
            mAdIcon.setVisibility(View.GONE);
            mNativeAdView.addView(adViewHolder.getView());
            closeSelf();
        }

    }


    /**
     * Goes through the overridden finish, so it also plays the custom exit transition.
     */
    private void closeSelf() {
        finish();
    }

    @OnClick({R.id.iv_close})
    void onclick(View v) {
        int id = v.getId();
        // The binder wires only the close icon to this method.
        if (id == R.id.iv_close) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adViewHolder != null) {
            adViewHolder.destroy();
        }
        if (!TextUtils.isEmpty(downloadUrl)) {
            AdManager3.getInstance().remove(downloadUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets RESULT_OK and finishes, and the event is still passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the close animation replaces the default activity
        // transition.
        overridePendingTransition(R.anim.activity_close_exit, R.anim.activity_no_animation);
    }
}
