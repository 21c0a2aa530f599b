/*
 * Draws one gallery grid cell that shows either a ThumbnailBean or an AdItemBean. Every
 * constructor inflates the cell layout, caches its child views and wires click, long-click and
 * touch listeners onto the thumbnail and play icon. bind then switches between the media container
 * and the ad container, and sets the badge, selection mask and pick-order number from the item.
 * The listeners forward events to a CellItemListener only while the bound item is a ThumbnailBean,
 * so ad cells raise no callbacks.
 */
package com.melbera.camera.gallery.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.model.ThumbnailBean;
import com.melbera.camera.ui.entrance.view.AdItemBean;

import defaultpackage.FileUtils;
import defaultpackage.IconProvider;
import defaultpackage.MediaTypeUtil;
import defaultpackage.ImageLoader3;

public class GalleryCellItem extends RelativeLayout {
    private ImageView thumbnailView;
    private ImageView playIcon;
    private ImageView signIcon;
    private ImageView checkBox;
    private View selMask;
    private View selBg;
    private TextView selNum;
    private RelativeLayout adContainer;//广告view容器
    /**
     * The last item passed to bind, of either type or null. The listeners read it, and the ad
     * refresh callback compares it by identity to tell whether the cell has been rebound since.
     */
    private Object data;

    public GalleryCellItem(Context context) {
        super(context);
        initViews();
    }

    public GalleryCellItem(Context context, AttributeSet set) {
        super(context, set);
        initViews();
    }

    public GalleryCellItem(Context context, AttributeSet set, int style) {
        super(context, set, style);
        initViews();
    }

    public static interface CellItemListener {
        void onPlayIconClick(GalleryCellItem item, ThumbnailBean thumb);

        void onTouchPressed(GalleryCellItem item, ThumbnailBean thumb);

        void onTouchReleased(GalleryCellItem item, ThumbnailBean thumb);

        void onThumbnailLongClick(GalleryCellItem item, ThumbnailBean thumb);

        void onThumbnailClick(GalleryCellItem item, ThumbnailBean thumb);
    }

    /**
     * Null until setOnItemListener is called; every forwarding path checks it, so events before
     * then are dropped.
     */
    private CellItemListener listener;

    public void setOnItemListener(CellItemListener listener) {
        this.listener = listener;
    }

    /**
     * Runs from each constructor. The lookups must follow inflate, and initListeners must come
     * last because it dereferences thumbnailView and playIcon.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_gallery_cell_item, this);
        thumbnailView = (ImageView) findViewById(R.id.img);
        playIcon = (ImageView) findViewById(R.id.play_icon);
        signIcon = (ImageView) findViewById(R.id.sign_icon);
        checkBox = (ImageView) findViewById(R.id.check_box);
        selMask = findViewById(R.id.sel_mask);
        selBg = findViewById(R.id.sel_bg);
        selNum = (TextView) findViewById(R.id.sel_num);
        adContainer = (RelativeLayout) findViewById(R.id.ad_container);


        initListeners();
    }

    /**
     * Views keep whatever an earlier bind left unless this call overwrites them. With a null item
     * or an item of neither type only data changes, and a ThumbnailBean with a null URI keeps the
     * previous image.
     */
    public void bind(Object item, boolean isPicked) {
        this.data = item;

        if (data instanceof ThumbnailBean) {
            // Hides any ad container left from an earlier ad binding and shows item_container
            // again.
            adContainer.setVisibility(View.INVISIBLE);
            findViewById(R.id.item_container).setVisibility(View.VISIBLE);
            ThumbnailBean thumb = (ThumbnailBean) data;
            // The value of getHeight() selects the media type here. A video that is picked or
            // whose path exists as a file gets the video badge; any other video shows the play
            // icon instead, a GIF gets the GIF badge, and anything else shows neither.
            if (MediaTypeUtil.isVideo(thumb.getHeight()) && (isPicked || FileUtils.fileExists(thumb.getPath()))) {
                signIcon.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.INVISIBLE);
                signIcon.setImageBitmap(IconProvider.getInstance().getVideoIcon());
            } else if (MediaTypeUtil.isVideo(thumb.getHeight())) {
                signIcon.setVisibility(View.INVISIBLE);
                playIcon.setVisibility(View.VISIBLE);
            } else if (MediaTypeUtil.isGif(thumb.getHeight())) {
                signIcon.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.INVISIBLE);
                signIcon.setImageBitmap(IconProvider.getInstance().getGifIcon());
            } else {
                signIcon.setVisibility(View.INVISIBLE);
                playIcon.setVisibility(View.INVISIBLE);
            }
            // Shows or hides the mask and check box from the item's checked flag, independently of
            // the pick number below.
            setSelected(thumb.isChecked());

            if (isPicked) {
                //设置选中图标
                int selOrder = thumb.getRotation();
                if (selOrder>0) {
                    selBg.setVisibility(VISIBLE);
                    selNum.setVisibility(VISIBLE);
                    selNum.setText(String.valueOf(selOrder));
                }else{
                    selBg.setVisibility(INVISIBLE);
                    selNum.setVisibility(INVISIBLE);
                }
            }else{
                //设置未选中
                selBg.setVisibility(INVISIBLE);
                selNum.setVisibility(INVISIBLE);
            }

            if (thumb.getUri() != null) {
                // The cast requires this cell's context to be an Activity; any other Context
                // throws ClassCastException.
                ImageLoader3.display((Activity) getContext(), thumb.getUri().toString(), -1, thumbnailView);
            }
        }else{
            if (data instanceof AdItemBean){ //包含广告类型
                // Hides the media container so that only the ad container shows in this cell.
                findViewById(R.id.item_container).setVisibility(View.INVISIBLE);
                adContainer.setVisibility(View.VISIBLE);
                final AdItemBean adItem = (AdItemBean) data;
                if (adItem.hasAd()) {
                    // Reuses the ad view the item already holds and creates one from the icon
                    // layout only when it has none.
                    View adView = adItem.getAdView();
                    if (adView == null) {
                        adView = adItem.createAdView(R.layout.ad_gallery_icon_view);
                    }
                    // Detaches the ad view from any previous parent and clears existing children
                    // before adding it.
                    if (adView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    adContainer.removeAllViews();
                    adContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    // add the ad view once it has been loaded
                    adItem.setOnAdRefreshListener(new AdItemBean.OnAdRefreshListener() {
                        @Override
                        public void onAdRefresh() {
                            // The cell may have been rebound to another item before the ad
                            // arrives; this identity check keeps a late ad from being placed over
                            // the new content.
                            if (data != adItem) {
                                return;
                            }
                            View adView = adItem.getAdView();
                            if (adView == null) {
                                adView = adItem.createAdView(R.layout.ad_gallery_icon_view);
                            }
                            if (adView.getParent() instanceof ViewGroup) {
                                ((ViewGroup) adView.getParent()).removeView(adView);
                            }
                            adContainer.removeAllViews();
                            adContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    });

                }
            }
        }
    }

    private void initListeners() {
        playIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ad cells and unbound cells ignore the tap.
                if (listener != null && data != null && data instanceof ThumbnailBean) {
                    listener.onPlayIconClick(GalleryCellItem.this, (ThumbnailBean) data);
                }
            }
        });
        // Both views share one long-click listener and one touch listener, so pressing either one
        // reports the same events.
        playIcon.setOnLongClickListener(longClickListener);
        playIcon.setOnTouchListener(touchListener);
        thumbnailView.setOnLongClickListener(longClickListener);
        thumbnailView.setOnTouchListener(touchListener);

        thumbnailView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (listener != null && data != null && data instanceof ThumbnailBean) {
                    listener.onThumbnailClick(GalleryCellItem.this, (ThumbnailBean) data);
                }
            }
        });
    }

    private OnLongClickListener longClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View arg0) {
            if (listener != null && data != null && data instanceof ThumbnailBean) {
                listener.onThumbnailLongClick(GalleryCellItem.this, (ThumbnailBean) data);
            }
            // Returns true even when nothing was forwarded, which consumes the long press so that
            // no click follows it.
            return true;
        }
    };
    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (listener != null && data != null && data instanceof ThumbnailBean) {
                // DOWN reports a press, and both UP and CANCEL report a release, so an aborted
                // gesture still reports a release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    listener.onTouchPressed(GalleryCellItem.this, (ThumbnailBean) data);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    listener.onTouchReleased(GalleryCellItem.this, (ThumbnailBean) data);
                }
            }
            // Returns false so that the views' own click and long-click handling still runs after
            // these callbacks.
            return false;
        }
    };

    /**
     * Also called from bind. The check box's selected state is set first, and then the mask and
     * check box are shown together or hidden together.
     */
    @Override
    public void setSelected(boolean isSelected) {
        checkBox.setSelected(isSelected);
        if (isSelected) {
            selMask.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);
        } else {
            selMask.setVisibility(View.INVISIBLE);
            checkBox.setVisibility(View.INVISIBLE);
        }
    }

    public Object getData() {
        return data;
    }

    /**
     * Returns null while the thumbnail has no drawable, or has one that is not a BitmapDrawable.
     */
    public Bitmap getThumbnail() {
        return thumbnailView.getDrawable() instanceof BitmapDrawable ?
                ((BitmapDrawable) thumbnailView.getDrawable()).getBitmap() : null;
    }

}
