/*
 * Shows mirror templates in a horizontal list and reports the tapped template through a
 * TempletSelectListener. A base bitmap can be given before or after the templates: it is stored
 * here and passed to whichever MirrorTemplateAdapter exists. Each setTemplates call builds a new
 * adapter and receives the stored bitmap.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.melbera.camera.R;
import com.melbera.camera.image.collage.templet.Ratio;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.image.ImageEditActivity;
import com.melbera.camera.widget.HorizontalListView;

import defaultpackage.MirrorTemplateAdapter;
import defaultpackage.Templet;
import defaultpackage.TempletSelectListener;

import java.util.ArrayList;

public class MirrorBarView  extends RelativeLayout{
    private HorizontalListView templateList;

    private MirrorTemplateAdapter adapter;
    private TempletSelectListener callback;
    private Bitmap baseBitmap;
    private BitmapBean bitmapBean;
    /**
     * Set by a field initializer after super(), so the view's context must be an ImageEditActivity
     * or construction throws ClassCastException.
     */
    private ImageEditActivity activity = (ImageEditActivity) getContext();

    public MirrorBarView(Context context) {
        this(context, null);
    }

    public MirrorBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        templateList = (HorizontalListView) findViewById(R.id.mirror_template_list);
    }

    /**
     * Replaces the adapter and the listener on every call. A tap first marks the row selected in
     * the adapter, then passes that row's template to the callback if one is set.
     */
    public void setTemplates(ArrayList<Templet> templets, Ratio.RATIO ratio, TempletSelectListener listener) {
        this.callback = listener;
        adapter = new MirrorTemplateAdapter(getContext(), templets, ratio);
        if (baseBitmap != null) {
            adapter.setBaseBitmap(baseBitmap,bitmapBean);
        }
        templateList.setAdapter(adapter);

        templateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.markSelected(position, view);

                if (callback != null) {
                    callback.onTempletSelected(adapter.getTemplet(position));
                }
            }
        });
    }

    public void selectDefault() {
        // Needs setTemplates first; before that the adapter is null.
        adapter.setSelectedPosition(0);
    }

    /**
     * The bitmap and bean are stored even with no adapter, so a later setTemplates can still apply
     * them.
     */
    public void setBaseBitmap(Bitmap baseBitmap,BitmapBean bean) {
        this.baseBitmap = baseBitmap;
        this.bitmapBean = bean;
        if (adapter != null) {
            adapter.setBaseBitmap(baseBitmap,bean);
        }
    }

    public Bitmap getBaseBitmap() {
        return baseBitmap;
    }
}
