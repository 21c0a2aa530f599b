/*
 * Shows a single MyBackgroundPage inside the shared list layout, under a titled top bar whose back
 * button calls finish. Closing always runs through the overridden finish. It first has the page
 * save its order, then returns RESULT_OK to the caller with the page's deleted-category extras.
 */
package com.melbera.camera.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.db.BackgroundCategoryBean;
import com.melbera.camera.store.view.MyBackgroundPage;

import defaultpackage.FontHelper;

/**
 * The downloaded background categories: reorder them by dragging, delete them. The order is saved
 * when the screen closes; the result lists the deleted categories.
 */
public class MyBackgroundActivity extends XActivity {

    /** A category's delete button was tapped. */
    public interface BackgroundSelectListener {
        void onSelect(BackgroundCategoryBean category);
    }

    private MyBackgroundPage backgroundPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_list);
        TextView title = findViewById(R.id.filter_store_top_name);
        title.setText(R.string.store_my_backgrounds);
        FontHelper.applyFont(title);
        findViewById(R.id.filter_store_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden finish below, so the order is saved on this path
                // too.
                finish();
            }
        });
        // Inflated once the screen's layout is in place: the page looks that layout up.
        ViewGroup container = findViewById(R.id.my_page_container);
        backgroundPage = (MyBackgroundPage) getLayoutInflater().inflate(R.layout.my_background_page, container, false);
        container.addView(backgroundPage);
    }

    @Override
    public void finish() {
        // The order is saved before the result is built and before super.finish, so it is stored
        // whichever way the screen closes. The result is RESULT_OK even when nothing was deleted.
        backgroundPage.saveOrder();
        Intent data = new Intent();
        backgroundPage.putDeletedExtras(data);
        setResult(RESULT_OK, data);
        super.finish();
    }
}
