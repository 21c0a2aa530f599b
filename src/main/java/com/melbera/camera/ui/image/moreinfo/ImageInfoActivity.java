/*
 * Shows details of one image: it reads a BitmapBean from the launching intent, asks
 * ImageInfoHelper for a ContentValues of named fields, and shows one row per non-empty field.
 * onCreate sets the layout, binds views, styles the top panel and then fills the rows, in that
 * order because each step uses views the earlier ones made available. Tapping the location text
 * hands it to a map app through a geo URI, and the back button closes the screen.
 */
package com.melbera.camera.ui.image.moreinfo;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.model.BitmapBean;

import defaultpackage.ImageInfoHelper;

public class ImageInfoActivity extends XActivity {

    /**
     * Each name, type, album, date, resolution, size, path and location row pairs with a separator
     * line (mLine1 to mLine8 in that order), and bindInfo shows or hides the two together.
     */
    @Bind(R.id.activity_image_info) View mMoreInfoView;
    @Bind(R.id.name_layout) View mNameLayout;
    @Bind(R.id.line1) View mLine1;
    @Bind(R.id.type_layout) View mTypeLayout;
    @Bind(R.id.line2) View mLine2;
    @Bind(R.id.album_layout) View mAlbumLayout;
    @Bind(R.id.line3) View mLine3;
    @Bind(R.id.date_layout) View mDateLayout;
    @Bind(R.id.line4) View mLine4;
    @Bind(R.id.resolution_layout) View mResolutionLayout;
    @Bind(R.id.line5) View mLine5;
    @Bind(R.id.size_layout) View mSizeLayout;
    @Bind(R.id.line6) View mLine6;
    @Bind(R.id.path_layout) View mPathLayout;
    @Bind(R.id.line7) View mLine7;
    @Bind(R.id.location_layout) View mLocationLayout;
    @Bind(R.id.location_content) TextView mLocationTextView;
    @Bind(R.id.line8) View mLine8;
    @Bind(R.id.top_panel) View mTopPanel;
    @Bind(R.id.back) ImageView mBackBt;
    @Bind(R.id.title) TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_info);
        // Binding must follow setContentView, because views are looked up in the content just set;
        // the two calls below read the bound fields.
        ButterKnife.bind(ImageInfoActivity.this);
        setupTopPanel();
        bindInfo();
    }

    @OnClick({R.id.back})
    void onBackBtnClicked() {
        // finish closes this screen and returns to the previous activity in the task.
        finish();
    }

    @OnClick({R.id.location_content})
    void onLocationContentClicked() {
        // An empty location text makes the click do nothing.
        if (!TextUtils.isEmpty(mLocationTextView.getText())) {
            // The displayed text is appended to geo: unchanged; if it holds a pair such as
            // 12.5,30.1 the URI becomes geo:12.5,30.1. Catching Throwable keeps the screen alive
            // when no activity handles the intent, which startActivity reports with
            // ActivityNotFoundException.
            try {
                Uri uri = Uri.parse("geo:" + mLocationTextView.getText().toString());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(mapIntent);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    private void setupTopPanel() {
        mTopPanel.setBackgroundResource(R.drawable.top_panel_bg);
        mBackBt.setImageResource(R.drawable.top_panel_back);
        mBackBt.setBackgroundResource(R.drawable.top_panel_button_bg_selector);
    }

    private void bindInfo() {
        mTitle.setText(R.string.more_menu_more_info);
        // setFlags replaces the paint's flags, so only underline and anti-aliasing stay set on the
        // location text.
        mLocationTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG);

        // The bean arrives under the extra key extra_bean. getAsString returns null for any key
        // the helper did not put, and TextUtils.isEmpty treats null and an empty string alike, so
        // a missing field hides its row.
        BitmapBean bitmapBean = getIntent().getParcelableExtra("extra_bean");
        ContentValues info = ImageInfoHelper.getImageInfo(this, bitmapBean);
        String name = info.getAsString("name");
        String type = info.getAsString("type");
        String album = info.getAsString("album");
        String date = info.getAsString("date");
        String resolution = info.getAsString("resolution");
        String size = info.getAsString("size");
        String path = info.getAsString("path");
        String location = info.getAsString("location");
        if (!TextUtils.isEmpty(name)) {
            mNameLayout.setVisibility(View.VISIBLE);
            mLine1.setVisibility(View.VISIBLE);
            // Each content view is looked up inside its own row layout, and its text is set only
            // when the row is shown.
            TextView nameTextView = (TextView) mNameLayout.findViewById(R.id.name_content);
            nameTextView.setText(name);
        } else {
            mNameLayout.setVisibility(View.GONE);
            mLine1.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(type)) {
            mTypeLayout.setVisibility(View.VISIBLE);
            mLine2.setVisibility(View.VISIBLE);
            TextView typeTextView = (TextView) mTypeLayout.findViewById(R.id.type_content);
            typeTextView.setText(type);
        } else {
            mTypeLayout.setVisibility(View.GONE);
            mLine2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(album)) {
            mAlbumLayout.setVisibility(View.VISIBLE);
            mLine3.setVisibility(View.VISIBLE);
            TextView typeTextView = (TextView) mAlbumLayout.findViewById(R.id.album_content);
            typeTextView.setText(album);
        } else {
            mAlbumLayout.setVisibility(View.GONE);
            mLine3.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(date)) {
            mDateLayout.setVisibility(View.VISIBLE);
            mLine4.setVisibility(View.VISIBLE);
            TextView typeTextView = (TextView) mDateLayout.findViewById(R.id.date_content);
            typeTextView.setText(date);
        } else {
            mDateLayout.setVisibility(View.GONE);
            mLine4.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(resolution)) {
            mResolutionLayout.setVisibility(View.VISIBLE);
            mLine5.setVisibility(View.VISIBLE);
            TextView typeTextView = (TextView) mResolutionLayout.findViewById(R.id.resolution_content);
            typeTextView.setText(resolution);
        } else {
            mResolutionLayout.setVisibility(View.GONE);
            mLine5.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(size)) {
            mSizeLayout.setVisibility(View.VISIBLE);
            mLine6.setVisibility(View.VISIBLE);
            TextView typeTextView = (TextView) mSizeLayout.findViewById(R.id.size_content);
            typeTextView.setText(size);
        } else {
            mSizeLayout.setVisibility(View.GONE);
            mLine6.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(path)) {
            mPathLayout.setVisibility(View.VISIBLE);
            mLine7.setVisibility(View.VISIBLE);
            TextView typeTextView = (TextView) mPathLayout.findViewById(R.id.path_content);
            typeTextView.setText(path);
        } else {
            mPathLayout.setVisibility(View.GONE);
            mLine7.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(location)) {
            mLocationLayout.setVisibility(View.VISIBLE);
            mLine8.setVisibility(View.VISIBLE);
            // location_content is the id mLocationTextView is bound to, so this sets the text the
            // click handler later reads.
            TextView typeTextView = (TextView) mLocationLayout.findViewById(R.id.location_content);
            typeTextView.setText(location);
        } else {
            mLocationLayout.setVisibility(View.GONE);
            mLine8.setVisibility(View.GONE);
        }
    }
}
