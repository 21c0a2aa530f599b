/*
 * Shows a single MyTemplatePage in the shared list layout with a titled top bar. The back button
 * calls finish, which has the page persist its order before the screen closes. Unlike the other
 * list screens, it sets no result for the caller.
 */
package com.melbera.camera.store.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.store.view.MyTemplatePage;

import defaultpackage.FontHelper;

/**
 * The downloaded templates: reorder them by dragging, delete them. The order is saved when the
 * screen closes.
 */
public class MyTemplateActivity extends XActivity {
    private MyTemplatePage templatePage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_list);
        TextView title = findViewById(R.id.filter_store_top_name);
        title.setText(R.string.store_my_templates);
        FontHelper.applyFont(title);
        findViewById(R.id.filter_store_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Inflated once the screen's layout is in place: the page looks that layout up.
        ViewGroup container = findViewById(R.id.my_page_container);
        templatePage = (MyTemplatePage) getLayoutInflater().inflate(R.layout.my_template_page, container, false);
        container.addView(templatePage);
    }

    @Override
    public void finish() {
        // The order is persisted before super.finish, so it is written whichever path closes the
        // screen, including the back button listener above.
        templatePage.persistOrder();
        super.finish();
    }
}
