/*
 * Shows a swipeable guide built from two parallel arrays of string resources, one page per index.
 * start puts the requested page into the intent, and onCreate clamps it and jumps there. The inner
 * adapter builds a new GuideItemView for each page the pager asks for, handing it the title id,
 * the resolved text and the page index as a string.
 */
package com.melbera.camera.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.ui.settings.guide.GuideItemView;

import defaultpackage.GuideItem;

/**
 * The guide: one page per tool, each with a video or animation of the tool and its text. The
 * editors open it at the page of the tool in use.
 */
public class GuideManualActivity extends XActivity {
    /**
     * The intent key that start writes and onCreate reads; both must use it for the page to carry
     * over.
     */
    private static final String EXTRA_INDEX = "extra_guide_index";

    /** Titles of the pages, in page order; page i shows video id i. */
    private static final int[] TITLES = {
            R.string.guide_sticker, R.string.guide_mixer, R.string.guide_repair,
            R.string.guide_teeth, R.string.guide_bust, R.string.guide_buttocks,
            R.string.guide_hair, R.string.guide_lip, R.string.guide_taller,
            R.string.guide_smooth, R.string.guide_whiten, R.string.guide_eyes};
    /**
     * Must stay in step with TITLES: the adapter counts pages from TITLES and reads CONTENTS at
     * the same position, so a shorter array would throw on the last pages.
     */
    private static final int[] CONTENTS = {
            R.string.guide_sticker_text, R.string.guide_mixer_text, R.string.guide_repair_text,
            R.string.guide_teeth_text, R.string.guide_bust_text, R.string.guide_buttocks_text,
            R.string.guide_hair_text, R.string.guide_lip_text, R.string.guide_taller_text,
            R.string.guide_smooth_text, R.string.guide_whiten_text, R.string.guide_eyes_text};

    /** Opens the guide at the page index (out-of-range indexes open the first page). */
    public static void start(Context context, int index) {
        Intent intent = new Intent(context, GuideManualActivity.class);
        intent.putExtra(EXTRA_INDEX, index);
        // Starting an activity from a context that is not an Activity, such as a service or the
        // application, needs FLAG_ACTIVITY_NEW_TASK, so the flag is added only then.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_manual);
        findViewById(R.id.guide_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        pager.setAdapter(new GuidePagerAdapter());
        // A missing extra gives 0, and any index outside 0..11 (say 12 or -1) also falls back to
        // page 0; false makes the pager jump there instead of scrolling.
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        pager.setCurrentItem(index >= 0 && index < TITLES.length ? index : 0, false);
    }

    /**
     * Builds pages on demand and never reuses them: each instantiated view is its own key, so
     * isViewFromObject compares by identity and destroyItem removes that same view.
     */
    class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GuideItemView view = new GuideItemView(GuideManualActivity.this);
            // The title stays a resource id while the text is resolved to a string here; the
            // position, as a string, is the third argument.
            view.setData(new GuideItem(TITLES[position], getString(CONTENTS[position]), String.valueOf(position)));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
