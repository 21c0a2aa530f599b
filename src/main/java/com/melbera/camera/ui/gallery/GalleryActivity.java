/*
 * Hosts a two-page media picker: page 0 (a GalleryPhotoFragment) and page 1 (a
 * GalleryFolderFragment) sit in a ViewPager, and parseIntent turns the intent action from one of
 * the static launchers into an integer mode. That mode decides which controls show, how many items
 * may be picked and where the Next button sends the picks. In the multi-select modes,
 * addSelectedBean adds a BitmapBean to selectedBitmaps and a removable thumbnail entry to the
 * bottom strip, while canSelectMore enforces the total limit and the limit on type 1 and 4 items.
 * buildItems and buildRow flatten thumbnails into section headers, grid rows and ad entries, and
 * record a count for each section in a map. onCreate must run parseIntent, bindViews and
 * loadIntentThumbnails in that order, and the fragments report back through boolSetter and
 * galleryCallback to update the header, counts and dirty flags.
 */
package com.melbera.camera.ui.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.b1.b2.b3.receiver.ScreenStatusBroadcastReceiver;
import com.ox.component.ui.widget.ripple.RippleTextView;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.gallery.common.GalleryRowItem;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.model.ThumbnailBean;
import com.melbera.camera.ui.collage.CollageActivity;
import com.melbera.camera.ui.collage.freestyle.FreeStyleActivity;
import com.melbera.camera.ui.entrance.view.AdItemBean;
import com.melbera.camera.ui.main.MainActivity;

import defaultpackage.AdConfigManager;
import defaultpackage.AppContext;
import defaultpackage.CameraSettings;
import defaultpackage.Analytics;
import defaultpackage.BoolSetter;
import defaultpackage.ClickStats;
import defaultpackage.ConfirmDialog;
import defaultpackage.DelayedTask;
import defaultpackage.DensityUtil;
import defaultpackage.ExitTracker;
import defaultpackage.FontHelper;
import defaultpackage.GalleryBaseFragment;
import defaultpackage.GalleryCallback;
import defaultpackage.GalleryFolderFragment;
import defaultpackage.GalleryPhotoFragment;
import defaultpackage.GuideDialog;
import defaultpackage.ImageLoader3;
import defaultpackage.LocaleSetup;
import defaultpackage.MediaGroupKey;
import defaultpackage.MediaInfoReader;
import defaultpackage.MimeUtils;
import defaultpackage.OverlayPermissionDialog;
import defaultpackage.ReceiverManager;
import defaultpackage.SearchPagerAdapter;
import defaultpackage.SectionItem;
import defaultpackage.ToastUtils;
import defaultpackage.VerticalImageSpan;
import defaultpackage.ZoomAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryActivity extends XActivity {

    public static void startPickToEdit(Context context) {
        Intent intent = new Intent("com.melbera.camera.action.PICK_TO_EDIT");
        intent.setComponent(new ComponentName(context, GalleryActivity.class));
        intent.setType("image/*");
        context.startActivity(intent);
    }

    /**
     * PICK_TO_BEAUTY_EDIT becomes mode 11, which parseIntent logs under the entrance name
     * "beauty".
     */
    public static void startPickToBeautyEdit(Context context) {
        Intent intent = new Intent("com.melbera.camera.action.PICK_TO_BEAUTY_EDIT");
        intent.setComponent(new ComponentName(context, GalleryActivity.class));
        intent.setType("image/*");
        context.startActivity(intent);
    }

    /**
     * SELECT_IMAGE_TO_COLLAGE becomes mode 4, the multi-select collage mode with the bottom
     * selection strip; without background extras, Next opens CollageActivity with request 106.
     */
    public static void startSelectForCollage(Context context) {
        Intent intent = new Intent("com.melbera.camera.action.SELECT_IMAGE_TO_COLLAGE");
        intent.setComponent(new ComponentName(context, GalleryActivity.class));
        intent.setType("image/*");
        context.startActivity(intent);
    }

    /**
     * The entrance extra is stored in the entrance field, read by getEntrance, sent with
     * reportBack and reportNext, and passed on to the collage and freestyle launches; when it is
     * empty, neither report is sent.
     */
    public static void startPickToEdit(Context context, String entrance) {
        Intent intent = new Intent("com.melbera.camera.action.PICK_TO_EDIT");
        intent.setComponent(new ComponentName(context, GalleryActivity.class));
        intent.setType("image/*");
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entrance);
        context.startActivity(intent);
    }

    public static void startPickToBeautyEdit(Context context, String entrance) {
        Intent intent = new Intent("com.melbera.camera.action.PICK_TO_BEAUTY_EDIT");
        intent.setComponent(new ComponentName(context, GalleryActivity.class));
        intent.setType("image/*");
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entrance);
        context.startActivity(intent);
    }

    public static void startSelectForCollage(Context context, String entrance) {
        Intent intent = new Intent("com.melbera.camera.action.SELECT_IMAGE_TO_COLLAGE");
        intent.setComponent(new ComponentName(context, GalleryActivity.class));
        intent.setType("image/*");
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entrance);
        context.startActivity(intent);
    }

    /**
     * SELECT_IMAGE_TO_FREESTYLE becomes mode 14, where the strip tips count photos only and Next
     * opens FreeStyleActivity with request 106.
     */
    public static void startSelectForFreestyle(Context context, String entrance) {
        Intent intent = new Intent("com.melbera.camera.action.SELECT_IMAGE_TO_FREESTYLE");
        intent.setComponent(new ComponentName(context, GalleryActivity.class));
        intent.setType("image/*");
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entrance);
        context.startActivity(intent);
    }

    /**
     * Only the collage (4) and freestyle (14) branches of parseIntent read the two background
     * extras back. A non-null category makes Next use CollageActivity.launchWithBackground instead
     * of launchWithRequest.
     */
    public static void startSelectForCollageWithBackground(Context context, String categoryName, String itemName) {
        Intent intent = new Intent("com.melbera.camera.action.SELECT_IMAGE_TO_COLLAGE");
        intent.setComponent(new ComponentName(context, GalleryActivity.class));
        intent.putExtra("com.melbera.camera.extra.EXTRA_BACKGROUND_CATEGORY_NAME", categoryName);
        intent.putExtra("com.melbera.camera.extra.EXTRA_BACKGROUND_ITEM_NAME", itemName);
        intent.setType("image/*");
        context.startActivity(intent);
    }

    /**
     * In mode 13 a positive imageNum becomes both maxCount and collageMaxCount; with 0, the
     * defaults of 15 and 4 stay.
     */
    public static void startSelectForTemplate(Context context, String pkg, int imageNum) {
        Intent intent = new Intent("com.melbera.camera.action.SELECT_IMAGE_TO_TEMPLATE");
        intent.setComponent(new ComponentName(context, GalleryActivity.class));
        intent.putExtra("com.melbera.camera.extra.PACKAGE_NAME", pkg);
        intent.putExtra("com.melbera.camera.extra.IMAGE_NUM", imageNum);
        intent.setType("image/*");
        context.startActivity(intent);
    }

    public static void startSelectForTemplate(Context context, String pkg, int imageNum, String source) {
        Intent intent = new Intent("com.melbera.camera.action.SELECT_IMAGE_TO_TEMPLATE");
        intent.setComponent(new ComponentName(context, GalleryActivity.class));
        intent.putExtra("com.melbera.camera.extra.PACKAGE_NAME", pkg);
        intent.putExtra("com.melbera.camera.extra.IMAGE_NUM", imageNum);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", source);
        intent.setType("image/*");
        context.startActivity(intent);
    }

    /**
     * Mode 9; the package name and GIF title are only stored, and are handed out through
     * getStickerPackageName and getGifTitle.
     */
    public static void startPickToAddSticker(Context context, String pkg, String gifTitle) {
        Intent intent = new Intent("com.melbera.camera.action.PICK_TO_ADD_STICKER_EDIT");
        intent.setComponent(new ComponentName(context, GalleryActivity.class));
        intent.putExtra("com.melbera.camera.extra.PACKAGE_NAME", pkg);
        intent.putExtra("com.melbera.camera.extra.GIF_TITLE", gifTitle);
        intent.setType("image/*");
        context.startActivity(intent);
    }

    /**
     * Any position other than -1 makes onCreate show a short toast; the value itself is exposed
     * through getAutoScrollPosition.
     */
    public static void startPickToAddSticker(Context context, String pkg, String gifTitle, int autoScrollPosition) {
        Intent intent = new Intent("com.melbera.camera.action.PICK_TO_ADD_STICKER_EDIT");
        intent.setComponent(new ComponentName(context, GalleryActivity.class));
        intent.putExtra("com.melbera.camera.extra.PACKAGE_NAME", pkg);
        intent.putExtra("com.melbera.camera.extra.GIF_TITLE", gifTitle);
        intent.putExtra("com.melbera.camera.extra.EXTRA_AUTO_SCROLL_POSITION", autoScrollPosition);
        intent.setType("image/*");
        context.startActivity(intent);
    }

    /**
     * Mode 12; parseIntent keeps the category and package for getCategoryId and getFilterPackage.
     */
    public static void startPickToApplyFilter(Context context, String categoryId, String pkg) {
        Intent intent = new Intent("com.melbera.camera.action.PICK_TO_APPLY_FILTER");
        intent.setComponent(new ComponentName(context, GalleryActivity.class));
        intent.putExtra("com.melbera.camera.extra.CATEGORY_ID", categoryId);
        intent.putExtra("com.melbera.camera.extra.PACKAGE_NAME", pkg);
        intent.setType("image/*");
        context.startActivity(intent);
    }

    /**
     * Mode 5 turns off allowScroll, and computeSourceType maps it to "4".
     */
    public static void startChangeToCollage(Activity activity, int requestCode) {
        Intent intent = new Intent("com.melbera.camera.action.CHANGE_IMAGE_TO_COLLAGE");
        intent.setComponent(new ComponentName(activity, GalleryActivity.class));
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Mode 16; the supportGif extra decides whether computeSourceType returns "1" or "4".
     */
    public static void startChangeToFreestyle(Activity activity, int requestCode, boolean supportGif) {
        Intent intent = new Intent("com.melbera.camera.action.CHANGE_IMAGE_TO_FREESTYLE");
        intent.setComponent(new ComponentName(activity, GalleryActivity.class));
        intent.setType("image/*");
        intent.putExtra("com.melbera.camera.extra.EXTRA_SUPPORT_GIF", supportGif);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startGetContent(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setComponent(new ComponentName(activity, GalleryActivity.class));
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Mode 15 reads IMAGE_NUM as maxCount when it is positive, and reads the GIF count as
     * collageMaxCount, defaulting to 4 when absent. SUPPORT_GIF is true for any non-zero GIF
     * count. Passing 0 therefore turns GIF support off and also sets the type 1/4 limit to 0, so
     * canSelectMore refuses every type 1 or 4 item.
     */
    public static void startAddImagesForFreestyle(Activity activity, int requestCode, int maxCount, int gifMaxCount) {
        Intent intent = new Intent("com.melbera.camera.action.ADD_IMAGES_FOR_FREESTYLE");
        intent.setComponent(new ComponentName(activity, GalleryActivity.class));
        intent.setType("image/*");
        intent.putExtra("com.melbera.camera.extra.IMAGE_NUM", maxCount);
        intent.putExtra("com.melbera.camera.extra.EXTRA_SUPPORT_GIF_COUNT", gifMaxCount);
        intent.putExtra("com.melbera.camera.extra.EXTRA_SUPPORT_GIF", gifMaxCount != 0);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Adds one picked item to the selection and the strip. The limit check comes first, so when
     * the selection is full or the type 1/4 limit is reached, the method returns after a toast and
     * changes nothing. It needs the selectedBitmaps list, which parseIntent creates only for modes
     * 4, 8, 13, 14 and 15, and the strip views bound in bindViews. page is the pager index whose
     * adapter is refreshed when the entry is removed.
     */
    public void addSelectedBean(final ThumbnailBean data, boolean doCheck, int page, Bitmap preview) {
        if (!canSelectMore(data.getHeight())) {
            return;
        }
        // The ThumbnailBean fields are copied under other names: height becomes type, width
        // becomes degree and the date-added value becomes duration. bindViews does the reverse
        // mapping for the with_data bean.
        BitmapBean bitmapBean = new BitmapBean();
        bitmapBean.uri = data.getUri();
        bitmapBean.type = data.getHeight();
        bitmapBean.path = data.getPath();
        bitmapBean.degree = data.getWidth();
        bitmapBean.duration = data.getDateAdded();

        // Duplicate detection uses BitmapBean equality through contains. Callers that pass doCheck
        // false, such as loadIntentThumbnails, skip the check and can add the same item twice.
        if (doCheck && selectedBitmaps.contains(bitmapBean)) {
            ToastUtils.showToast(R.string.slecet_duplicate_picture);
            return;
        }
        // The tip text picks a photo-only or photo-and-video string by mode, and a singular or
        // plural string by maxCount. The same four-way choice is repeated in the close listener
        // and in onSelectDeleteAllBtnClick so the shown count stays in step.
        selectedBitmaps.add(bitmapBean);
        if (maxCount == 1) {
            if (isFreestyleSelect() || isLockBackground() || isTemplateSelect()) {
                selectTips.setText(getString(R.string.select_photo_one, maxCount, selectedBitmaps.size()));
            } else {
                selectTips.setText(getString(R.string.select_photo_video_one, maxCount, selectedBitmaps.size()));
            }
        } else {
            if (isFreestyleSelect() || isLockBackground() || isTemplateSelect()) {
                selectTips.setText(getString(R.string.select_photos, maxCount, selectedBitmaps.size()));
            } else {
                selectTips.setText(getString(R.string.select_photos_videos, maxCount, selectedBitmaps.size()));
                // The one-time hint shows only in plural, non-photo-only modes, and only when the
                // duration copied above exceeds 30000 and the setting still allows it. The setting
                // is cleared before the dialog opens, so the hint appears once.
                if (data.getDateAdded() > 30000L && CameraSettings.isShowTipSelBeyond30sVideo()) {
                    CameraSettings.setShowTipSelBeyond30sVideo(false);
                    showGifToVideoConfirm(this, null);
                }
            }
        }

        //布局
        RelativeLayout relativeLayout = new RelativeLayout(this);
        // selectedItems is created here on first use, so it exists whenever anything has been
        // added to selectedBitmaps; onSelectDeleteAllBtnClick relies on this.
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        // The SelectedItem is stored as the container's tag; the close listener reads it back to
        // learn which bean to remove and which page to refresh.
        SelectedItem selectedItem = new SelectedItem(bitmapBean, data, page);
        selectedItems.add(selectedItem);
        relativeLayout.setTag(selectedItem);
        int bitmapSize = getResources().getDimensionPixelSize(R.dimen.gallery_select_bitmap_size);
        int closeSize = getResources().getDimensionPixelSize(R.dimen.gallery_select_close_size);

        RelativeLayout.LayoutParams bitParams = new RelativeLayout.LayoutParams(bitmapSize, bitmapSize);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image is offset by half the close icon's size on the top and left. The icon, pinned
        // to the container's top-left corner, then overlaps the image's corner.
        bitParams.topMargin = closeSize / 2;
        bitParams.leftMargin = closeSize / 2;
        relativeLayout.addView(imageView, bitParams);
        // A preview bitmap that is already available is shown directly; otherwise ImageLoader3
        // loads the URI, showing default_image as a placeholder.
        if (preview == null) {
            ImageLoader3.display(this, bitmapBean.uri.toString(), R.drawable.default_image, imageView);
        } else {
            imageView.setImageBitmap(preview);
        }

        ImageView closeView = new ImageView(this);
        closeView.setTag("close");
        closeView.setImageResource(R.drawable.icon_collage_select_cancle);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(closeSize, closeSize);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        relativeLayout.addView(closeView, closeParams);

        // One listener serves both the image and the close icon. v.getParent() is the entry's
        // RelativeLayout in either case, so tapping the thumbnail also removes it.
        View.OnClickListener closeOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout layout = (RelativeLayout) (RelativeLayout) v.getParent();
                SelectedItem selectedItem = (SelectedItem) layout.getTag();
                selectedBitmaps.remove(selectedItem.bitmapBean);
                scrollContent.removeView(layout);

                if (maxCount == 1) {
                    if (isFreestyleSelect() || isLockBackground() || isTemplateSelect()) {
                        selectTips.setText(getString(R.string.select_photo_one, maxCount, selectedBitmaps.size()));
                    } else {
                        selectTips.setText(getString(R.string.select_photo_video_one, maxCount, selectedBitmaps.size()));
                    }
                } else {
                    if (isFreestyleSelect() || isLockBackground() || isTemplateSelect()) {
                        selectTips.setText(getString(R.string.select_photos, maxCount, selectedBitmaps.size()));
                    } else {
                        selectTips.setText(getString(R.string.select_photos_videos, maxCount, selectedBitmaps.size()));
                    }
                }

                // Below two picks the delete-all button hides again, mirroring the rule at the end
                // of addSelectedBean that shows it.
                if (selectedBitmaps.size() < 2) {
                    if (selectDeleteAllButton.getVisibility() == View.VISIBLE) {
                        selectDeleteAllButton.setVisibility(View.GONE);
                    }
                }
                // The thumbnail's rotation value is lowered by one before the owning page's
                // adapter is refreshed; onSelectDeleteAllBtnClick sets it back to 0 for every
                // item.
                selectedItem.thumbnail.setRotation(selectedItem.thumbnail.getRotation() - 1);
                pages.get(selectedItem.pageIndex).getPhotoAdapter().notifyDataSetChanged();
            }
        };

        imageView.setOnClickListener(closeOnClickListener);
        closeView.setOnClickListener(closeOnClickListener);

        int width = getResources().getDimensionPixelSize(R.dimen.gallery_select_layout_width);
        int height = getResources().getDimensionPixelSize(R.dimen.gallery_select_layout_height);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, height);
        scrollContent.addView(relativeLayout, linearParams);

        // Posting the scroll lets the new child be laid out first, so fullScroll(FOCUS_RIGHT)
        // reaches the entry just added at the right end.
        scrollContent.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });

        // Delete-all appears from the second pick onward; with a single pick, its own close icon
        // removes it.
        if (selectedBitmaps.size() >= 2) {
            if (selectDeleteAllButton.getVisibility() != View.VISIBLE) {
                selectDeleteAllButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the tip dialog for long picks. On the positive button, the optional listener runs
     * first and the dialog is then dismissed; tapping outside or pressing back also cancels it.
     * The message string must contain a "1": its first occurrence is replaced by the emoji image
     * span. If there is none, indexOf returns -1 and setSpan rejects the range.
     */
    public static void showGifToVideoConfirm(Context context, final DialogInterface.OnClickListener listener) {
        ConfirmDialog.DialogBuilder builder = new ConfirmDialog.DialogBuilder(context);
        builder.setPositiveButton(R.string.check_gif_to_video_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onClick(dialog, which);
                        dialog.dismiss();
                    }
                });
        builder.setTitle(R.string.tip);
        Drawable emojiIcon = AppContext.getContext().getResources().getDrawable(R.drawable.update_emoji1);
        emojiIcon.setBounds(0, 0, DensityUtil.dpToPx(18.0f), DensityUtil.dpToPx(15.0f));//这里设置图片的大小
        VerticalImageSpan imageSpan = new VerticalImageSpan(emojiIcon);
        imageSpan.setVerticalAlignment(0);
        String strMessage = AppContext.getContext().getResources().getString(R.string.sel_beyond_30s_video_dialog_msg);
        SpannableString spanString = new SpannableString(strMessage);
        int startIndex = strMessage.indexOf("1");//方法用于返回子字符串在此字符串中第一次出现处的索引，这里的“1”指代需要替换成图片的地方
        spanString.setSpan(imageSpan, startIndex, startIndex + 1, 1);
        builder.setMessage(spanString);
        ConfirmDialog confirmDialog = builder.create();
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
        FontHelper.applyFontToDialog(confirmDialog);
        confirmDialog.show();
    }

    /**
     * Decides whether one more item of the given type may be added. The total is checked against
     * maxCount first; only below that limit does a type 1 or 4 item also face collageMaxCount.
     * Example with the defaults 15 and 4: with four type 1 items already picked, another type 1
     * item is refused with collage_video_max_tip, while items of other types are still accepted
     * until fifteen are picked in all.
     */
    public boolean canSelectMore(int type) {
        boolean isYes;
        if (selectedBitmaps.size() >= maxCount) {
            if (maxCount == 1) {
                if (isCollageSelect()) {
                    ToastUtils.showToast(getString(R.string.already_select_photos_videos, maxCount));
                } else {
                    ToastUtils.showToast(getString(R.string.already_select_photo_video_one, maxCount));
                }
            } else {
                if (isCollageSelect()) {
                    ToastUtils.showToast(getString(R.string.already_select_photos, maxCount));
                } else {
                    ToastUtils.showToast(getString(R.string.already_select_photo_one, maxCount));
                }
            }
            isYes = false;
        } else if (type == 1 || type == 4) {
            if (countVideos() >= collageMaxCount) {
                ToastUtils.showToast(getString(R.string.collage_video_max_tip, collageMaxCount));
                isYes = false;
            } else {
                isYes = true;
            }
        } else {
            isYes = true;
        }
        return isYes;
    }

    /**
     * Counts the picks whose type is 1 or 4. canSelectMore limits the same pair, and
     * onSelectNextBtnClicked refuses a single pick of either type for a collage.
     */
    public int countVideos() {
        int count = 0;
        for (BitmapBean bitmapBean : selectedBitmaps) {
            if (bitmapBean.type == 4 || bitmapBean.type == 1) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void finish() {
        super.finish();
    }

    public String getStickerPackageName() {
        return packageName;
    }

    public String getGifTitle() {
        return gifTitle;
    }

    public int getAutoScrollPosition() {
        return autoScrollPosition;
    }

    public String getFilterPackage() {
        return filterPackageName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Links a strip entry to three things: its BitmapBean in selectedBitmaps, the ThumbnailBean
     * shown in the grid, and the pager page that shows it, so a removal can update all three.
     */
    class SelectedItem {
        BitmapBean bitmapBean;
        ThumbnailBean thumbnail;
        int pageIndex;

        public SelectedItem(BitmapBean bitmapBean, ThumbnailBean thumbnail, int pageIndex) {
            this.bitmapBean = bitmapBean;
            this.thumbnail = thumbnail;
            this.pageIndex = pageIndex;
        }
    }

    /**
     * These static labels are read from the application context once, when the class loads, and
     * onStart rewrites them. buildItems uses them as sectionMap keys and SectionItem labels, so
     * after each onStart the keys follow the current locale's strings.
     */
    public static String todayLabel = AppContext.getContext().getString(R.string.today);
    public static String yesterdayLabel = AppContext.getContext().getString(R.string.yesterday);
    public static String thisMonthLabel = AppContext.getContext().getString(R.string.this_month);
    /**
     * Key prefixes in sectionMap: sponsored_<adIndex> marks a banner ad with a count of 0, and
     * <label>_ad holds the number of icon ads placed in a section.
     */
    public static String sponsoredType = "sponsored";
    public static String adType = "ad";
    private View topPanel;
    private ImageView photoButton;
    private View checkedTopPanel;
    private ImageView backButton;
    private TextView titleText;
    private ImageView cancelButton;
    private View numLayout;
    private TextView numText;
    private ImageView superscript;
    private ImageView shareButton;
    private ImageView deleteButton;
    private TextView myAlbumText;
    private TextView otherAlbumText;
    private GalleryViewPager viewPager;
    private View lineLayout;
    /**
     * Index 0 holds the GalleryPhotoFragment and index 1 the GalleryFolderFragment; several
     * methods cast the pages by these positions.
     */
    private ArrayList<GalleryBaseFragment> pages;
    private PageChangeListener pageListener;
    private SearchPagerAdapter pagerAdapter;
    private ConfirmDialog infoDialog;
    private GuideDialog guideDialog;
    private ContentObserver contentObserver;
    private ConfirmDialog resultDialog;
    private String todayText = todayLabel;
    private String yesterdayText = yesterdayLabel;
    private String thisMonthText = thisMonthLabel;
    /**
     * True only when the intent carried with_data together with a non-null data bean; see
     * bindViews.
     */
    private boolean hasData;
    private boolean selectAll = false;
    private boolean allowScroll = true;
    /**
     * parseIntent sets this once from the intent action; 0 is plain browsing, and 1 to 16 are the
     * pick modes assigned there.
     */
    private int mode = 0; //normal mode
    private String mimeType = null;
    private int textColor;
    private int selectedTextColor;
    private View bannerLine;
    /**
     * The pager index, 0 or 1. switchPage and resetPage keep it in step, and it routes button
     * clicks to the visible fragment.
     */
    private int currentPage = 0;
    private LinearLayout selectLayout;
    private View lineBottom;
    private HorizontalScrollView scrollView;
    private LinearLayout scrollContent;
    private TextView selectTips;
    private RippleTextView selectNextButton;
    private RippleTextView selectDeleteAllButton;
    /**
     * Holds at most the single ThumbnailBean built from the with_data intent extra; otherwise it
     * is null.
     */
    private ArrayList<ThumbnailBean> thumbnails;

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Handles only request 4008, sent by requestStoragePermission. If WRITE_EXTERNAL_STORAGE is
     * granted anywhere in the result arrays, every page reloads its data. Any other outcome,
     * including an empty result, closes the gallery. The analytics event records true or false
     * either way.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4008) {
            boolean hasPermission = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED && permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    hasPermission = true;
                }
            }
            Analytics.logEvent("permission_gallery", "storage_dlg_click", String.valueOf(hasPermission));
            if (hasPermission) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pages != null) {
                            for (GalleryBaseFragment fragment : pages) {
                                fragment.reloadData();
                            }
                        }
                    }
                });
            } else {
                finish();
            }
        }
    }

    /**
     * True for each mode from 1 through 16, so among the modes parseIntent assigns, only plain
     * mode 0 is not a gallery mode.
     */
    public boolean isGalleryMode() {
        return mode == 2 || mode == 1 || mode == 3 || mode == 4 || mode == 14 || mode == 5 || mode == 6
                || mode == 7 || mode == 8 || mode == 9 || mode == 12 || mode == 10 || mode == 11
                || mode == 13 || mode == 15 || mode == 16;
    }

    /**
     * Each predicate below tests the single mode number that parseIntent assigns to one action;
     * IMAGE_PICK_TO_EDIT_AND_SHARE gives 3.
     */
    public boolean isImagePickEdit() {
        return mode == 3;
    }

    public boolean isPickToEdit() {
        return mode == 6;
    }

    public boolean isPipEdit() {
        return mode == 10;
    }

    public boolean isBeautyEdit() {
        return mode == 11;
    }

    public boolean isPublishMode() {
        return mode == 7;
    }

    public boolean isCollageSelect() {
        return mode == 4;
    }

    public boolean isFreestyleSelect() {
        return mode == 14;
    }

    public boolean isTemplateSelect() {
        return mode == 13;
    }

    /**
     * True for mode 15, which the ADD_IMAGES_FOR_FREESTYLE action sets; in this mode Next returns
     * the picks to the caller instead of opening another screen.
     */
    public boolean isLockBackground() {
        return mode == 15;
    }

    public boolean isChangeCollage() {
        return mode == 5;
    }

    public boolean isChangeFreestyle() {
        return mode == 16;
    }

    /**
     * True for mode 8, set by SELECT_SCREEN_LOCK_BG; only this mode preloads picks from the
     * URI_ARRAY extra.
     */
    public boolean isTopicEntrance() {
        return mode == 8;
    }

    public boolean isStickerEdit() {
        return mode == 9;
    }

    public boolean isFilterEdit() {
        return mode == 12;
    }

    /**
     * Only stores the flag; parseIntent clears it for modes 1, 2, 5, 15 and 16.
     */
    public void setAllowScroll(boolean allowScroll) {
        this.allowScroll = allowScroll;
    }

    /**
     * Extras that parseIntent stores for the sticker (9) and filter (12) modes; in other modes
     * they stay null and autoScrollPosition stays -1.
     */
    private String packageName;
    private String gifTitle;
    private String filterPackageName;
    private String categoryId;
    private int autoScrollPosition = -1;

    /**
     * The entrance tag from EXTRA_MAIN_BTN_ENTRANCE; it is null when the launcher gave none.
     */
    private String entrance;

    /**
     * The order of steps matters. parseIntent fixes the mode and the limits, bindViews reads them
     * to set up the strip and the pages, and loadIntentThumbnails then adds preloaded picks to
     * those views. Passing null to super hands no saved state to the base class.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);
        parseIntent();
        bindViews();
        loadIntentThumbnails();
        // ClickStats is built with reporting turned off. It records one gallery click only when
        // config item 76 exists and canRecord(0) allows it; runGatedTask may hand the Next task to
        // it, and onDestroy releases it.
        clickStats = new ClickStats("gallery_click", "1", 76);
        clickStats.setExtras(new String[]{"where", entranceName});
        clickStats.setReportEnabled(false);
        if (AdConfigManager.getInstance().getConfigItem(76) != null && clickStats.canRecord(0)) {
            clickStats.record();
        }
        // The receiver listens for the refresh broadcast and the screen action; onDestroy
        // unregisters it inside a try block.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ScreenStatusBroadcastReceiver.actionTwo);
        intentFilter.addAction("action_refresh_gallery");
        registerReceiver(galleryReceiver, intentFilter);
        if (autoScrollPosition != -1) {
            Toast.makeText(this, "Choose your photo to add this", Toast.LENGTH_SHORT).show();
        }

        // The show-again flag is read and then cleared before any check, so this open consumes it
        // even when neither guide applies.
        boolean flag = CameraSettings.isShowVideoCollageGuideAgain();
        CameraSettings.setShowVideoCollageGuideAgain(false);
        // The collage guide shows in mode 4 the first time collage is used, or when the show-again
        // flag was set.
        if (isCollageSelect() && (!CameraSettings.isHasUseCollage() || flag)) {

            CameraSettings.setHasUseCollage(true);
            guideDialog = new GuideDialog(this, R.string.guide_collage_title, R.string.guide_collage_content, R.string.got_it, R.drawable.guide_collage, "104", null);
            guideDialog.show();
        } else if (isPickToEdit() && CameraSettings.isShowVideoGifGuideAgain()) {
            LocaleSetup localeSetup = LocaleSetup.getInstance();
            String gifStickerAd = localeSetup.getValue("114");
            if(!TextUtils.isEmpty(gifStickerAd)) {
                String localPath = localeSetup.getCachedPath(gifStickerAd);
                if(!TextUtils.isEmpty(localPath)) {
                    guideDialog = new GuideDialog(this, R.string.guide_gif_sticker_title, R.string.guide_gif_sticker_content, R.string.try_it, localPath, null);
                    guideDialog.show();
                    CameraSettings.setHasUseGifSticker(true);
                    CameraSettings.setCanShowGifSticker(false);
                    LocaleSetup.getInstance().markShown(gifStickerAd);
                }
            }
            CameraSettings.setShowVideoGifGuideAgain(false);
        }
        // The permission request comes last, after the pages exist, so that a grant can reload
        // them.
        requestStoragePermission();
    }

    /**
     * Set when requestStoragePermission actually started a request; onActivityResult for 4008 then
     * logs once and clears it.
     */
    private boolean permissionRequested = false;
    /**
     * The media ContentObserver delivers onChange on this main-thread handler, so page reloads run
     * on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Cleared when the gallery closes to hand on to another screen, so that is no exit. */
    private boolean exitFlag = true;

    public void setExitFlag(boolean exitFlag) {
        this.exitFlag = exitFlag;
    }

    /**
     * Only mode 8 preloads picks. Media info is read on a worker thread, one URI at a time, and
     * each readable bean is posted to the UI thread for addSelectedBean with duplicate checks off
     * and no preview bitmap. URIs that yield null are skipped. canSelectMore still caps the total,
     * so URIs beyond the limit only produce toasts.
     */
    private void loadIntentThumbnails() {
        if (isTopicEntrance()) {
            final ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra("com.melbera.camera.extra.URI_ARRAY");
            if (uris != null && uris.size() > 0) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        for (Uri uri : uris) {
                            final BitmapBean bean = MediaInfoReader.readMediaInfo(AppContext.getContext(), uri);
                            if (bean != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addSelectedBean(new ThumbnailBean(bean.path, bean.date, true, bean.uri, bean.degree, bean.type), false, currentPage, null);
                                    }
                                });
                            }
                        }
                    }
                }.start();
            }
        }
    }

    public String computeSourceType() {
        String sourceType = "0";
        if (isGalleryMode()) {
            if (isPipEdit()) {
                sourceType = "1";
            } else if (isChangeCollage()) {
                sourceType = "4";
            } else if (isChangeFreestyle() || isLockBackground()) {
                sourceType = supportGif ? "1" : "4";
            } else if (isPickToEdit() || isPublishMode()) {
                sourceType = Build.VERSION.SDK_INT < 18 ? "1" : "3";
            } else if (isBeautyEdit()) {
                sourceType = "1";
            } else if (isCollageSelect()) {
                sourceType = "0";
            } else if (isFreestyleSelect()) {
                sourceType = "1";
            } else if (isTemplateSelect()) {
                sourceType = "1";
            } else {
                String type = getMimeType();
                if (!TextUtils.isEmpty(type)) {
                    if (type.equalsIgnoreCase("image/*") || MimeUtils.isImage(MimeUtils.parse(type))) {
                        sourceType = "1";
                    } else if (type.equalsIgnoreCase("video/*") || MimeUtils.isVideo(MimeUtils.parse(type))) {
                        sourceType = "2";
                    }
                }
            }
        }
        return sourceType;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // contentObserver is created in onResume. If the activity is destroyed before it ever
        // resumed, there is nothing to unregister.
        if (contentObserver != null) {
            getContentResolver().unregisterContentObserver(contentObserver);
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The catch keeps teardown going, so ButterKnife and clickStats are still
        // released.
        try {
            ReceiverManager.getInstance().release();
            unregisterReceiver(galleryReceiver);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        ButterKnife.unbind(this);
        if (clickStats != null) {
            clickStats.release();
        }
    }

    /**
     * Turns the action into a mode and reads that mode's extras. Only modes 4, 8, 13, 14 and 15
     * create selectedBitmaps, so only these modes can use the selection strip. An unknown or null
     * action falls back to mode 0 with no MIME type. Example: SELECT_IMAGE_TO_TEMPLATE with
     * IMAGE_NUM 3 gives mode 13, maxCount 3 and collageMaxCount 3.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_GET_CONTENT.equals(action)) {
            mode = 2;
            mimeType = intent.getType();
            computeSourceType();
        } else if (Intent.ACTION_PICK.equals(action)) {
            mode = 1;
            mimeType = intent.getType();
            computeSourceType();
        } else if ("com.melbera.camera.action.IMAGE_PICK_TO_EDIT_AND_SHARE".equals(action)) {
            mode = 3;
            mimeType = intent.getType();
            computeSourceType();
        } else if ("com.melbera.camera.action.SELECT_IMAGE_TO_COLLAGE".equals(action)) {
            mode = 4;
            backgroundCategory = getIntent().getStringExtra("com.melbera.camera.extra.EXTRA_BACKGROUND_CATEGORY_NAME");
            itemName = getIntent().getStringExtra("com.melbera.camera.extra.EXTRA_BACKGROUND_ITEM_NAME");
            mimeType = intent.getType();
            selectedBitmaps = new ArrayList<>();
        } else if ("com.melbera.camera.action.SELECT_IMAGE_TO_FREESTYLE".equals(action)) {
            mode = 14;
            backgroundCategory = getIntent().getStringExtra("com.melbera.camera.extra.EXTRA_BACKGROUND_CATEGORY_NAME");
            itemName = getIntent().getStringExtra("com.melbera.camera.extra.EXTRA_BACKGROUND_ITEM_NAME");
            mimeType = intent.getType();
            selectedBitmaps = new ArrayList<>();
        } else if ("com.melbera.camera.action.SELECT_IMAGE_TO_TEMPLATE".equals(action)) {
            mode = 13;
            mimeType = intent.getType();
            templatePackage = getIntent().getStringExtra("com.melbera.camera.extra.PACKAGE_NAME");
            imageNum = getIntent().getIntExtra("com.melbera.camera.extra.IMAGE_NUM", 0);
            if (imageNum > 0) {
                maxCount = imageNum;
                collageMaxCount = imageNum;
            }
            selectedBitmaps = new ArrayList<>();
        } else if ("com.melbera.camera.action.SELECT_SCREEN_LOCK_BG".equals(action)) {
            mode = 8;
            mimeType = intent.getType();
            selectedBitmaps = new ArrayList<>();
        } else if ("com.melbera.camera.action.CHANGE_IMAGE_TO_COLLAGE".equals(action)) {
            mode = 5;
            mimeType = intent.getType();
        } else if ("com.melbera.camera.action.CHANGE_IMAGE_TO_FREESTYLE".equals(action)) {
            mode = 16;
            // A missing EXTRA_SUPPORT_GIF counts as true, here and in mode 15.
            supportGif = getIntent().getBooleanExtra("com.melbera.camera.extra.EXTRA_SUPPORT_GIF", true);
            mimeType = intent.getType();
        } else if ("com.melbera.camera.action.PICK_TO_EDIT".equals(action)) {
            mode = 6;
        } else if ("com.melbera.camera.action.PICK_TO_EDIT_AND_PUBLISH".equals(action)) {
            mode = 7;
        } else if ("com.melbera.camera.action.PICK_TO_ADD_STICKER_EDIT".equals(action)) {
            mode = 9;
            mimeType = intent.getType();
            packageName = getIntent().getStringExtra("com.melbera.camera.extra.PACKAGE_NAME");
            gifTitle = getIntent().getStringExtra("com.melbera.camera.extra.GIF_TITLE");
            autoScrollPosition = getIntent().getIntExtra("com.melbera.camera.extra.EXTRA_AUTO_SCROLL_POSITION", -1);
        } else if ("com.melbera.camera.action.PICK_TO_APPLY_FILTER".equals(action)) {
            mode = 12;
            mimeType = intent.getType();
            filterPackageName = getIntent().getStringExtra("com.melbera.camera.extra.PACKAGE_NAME");
            categoryId = getIntent().getStringExtra("com.melbera.camera.extra.CATEGORY_ID");
        } else if ("com.melbera.camera.action.PICK_TO_PIP_EDIT".equals(action)) {
            mode = 10;
        } else if ("com.melbera.camera.action.PICK_TO_BEAUTY_EDIT".equals(action)) {
            mode = 11;
        } else if ("com.melbera.camera.action.ADD_IMAGES_FOR_FREESTYLE".equals(action)) {
            mode = 15;
            supportGif = getIntent().getBooleanExtra("com.melbera.camera.extra.EXTRA_SUPPORT_GIF", true);
            collageMaxCount = getIntent().getIntExtra("com.melbera.camera.extra.EXTRA_SUPPORT_GIF_COUNT", 4);
            int count = intent.getIntExtra("com.melbera.camera.extra.IMAGE_NUM", 0);
            if (count > 0) maxCount = count;
            mimeType = intent.getType();
            selectedBitmaps = new ArrayList<>();
        } else {
            mode = 0; //normal mode
            mimeType = null;
        }

        entrance = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");
        // Scrolling is turned off for modes 1, 2, 5, 15 and 16; every other mode keeps the default
        // of true.
        if (mode == 1 || mode == 2 || mode == 15 || mode == 5 || mode == 16) {
            allowScroll = false;
        }

        // entranceName groups the modes for analytics. Every mode from 0 to 16 belongs to a group,
        // so gallery_in is logged with a non-empty value for any mode parseIntent sets.
        if (mode == 0) {
            entranceName = "gallery";
        } else if (mode == 1) {
            entranceName = "pick";
        } else if (mode == 2) {
            entranceName = "get_content";
        } else if (mode == 6 || mode == 7 || mode == 3 || mode == 10 || mode == 8) {
            entranceName = "edit";
        } else if (mode == 4 || mode == 5) {
            entranceName = "collage";
        } else if (mode == 14 || mode == 15 || mode == 16) {
            entranceName = "freestyle";
        } else if (mode == 11) {
            entranceName = "beauty";
        } else if (mode == 9 || mode == 12 || mode == 13) {
            entranceName = "effect";
        }

        Analytics.logEvent("gallery_in", "where", entranceName);
    }

    private String entranceName = "";

    public String getEntranceName() {
        return entranceName;
    }

    /**
     * Must run after parseIntent, because the visibility of the camera button and the strip, the
     * tip text and the Next label all depend on mode and maxCount.
     */
    private void bindViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.content);
        viewPager = (GalleryViewPager) findViewById(R.id.viewpager);
        titleText = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back);
        topPanel = findViewById(R.id.top_panel);
        photoButton = (ImageView) findViewById(R.id.photo_bt);
        // The camera shortcut stays visible only in plain mode 0; INVISIBLE keeps its space in the
        // layout.
        if (mode != 0) {
            photoButton.setVisibility(View.INVISIBLE);
        }
        selectBanner = findViewById(R.id.select_banner);
        checkedTopPanel = findViewById(R.id.checked_top_panel);
        cancelButton = (ImageView) findViewById(R.id.cancel);
        numLayout = findViewById(R.id.num_layout);
        numText = (TextView) findViewById(R.id.num);
        superscript = (ImageView) findViewById(R.id.superscript);
        shareButton = (ImageView) findViewById(R.id.share);
        deleteButton = (ImageView) findViewById(R.id.delete);

        selectLayout = (LinearLayout) findViewById(R.id.select_layout);
        lineBottom = findViewById(R.id.line_bottom);
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
        scrollContent = (LinearLayout) findViewById(R.id.scrollView_layout);
        selectTips = (TextView) findViewById(R.id.select_tips);
        selectNextButton = (RippleTextView) findViewById(R.id.select_next);
        FontHelper.applyFont(selectNextButton);
        // Modes 4 and 8 get photo-and-video tips, and modes 13, 14 and 15 get photo-only tips.
        // Modes 8 and 15 also widen Next to 100 dp for the lock-background label.
        if (isCollageSelect() || isTopicEntrance()) {
            selectLayout.setVisibility(View.VISIBLE);
            lineBottom.setVisibility(View.VISIBLE);
            if (maxCount == 1) {
                selectTips.setText(getString(R.string.select_photo_video_one, maxCount, 0));
            } else {
                selectTips.setText(getString(R.string.select_photos_videos, maxCount, 0));
            }
            if (isTopicEntrance()) {
                selectNextButton.getLayoutParams().width = DensityUtil.dpToPx(100.0f);
                selectNextButton.setText(R.string.set_custom_lock_background);
            }
        }

        if (isFreestyleSelect() || isLockBackground() || isTemplateSelect()) {
            selectLayout.setVisibility(View.VISIBLE);
            lineBottom.setVisibility(View.VISIBLE);
            if (maxCount == 1) {
                selectTips.setText(getString(R.string.select_photo_one, maxCount, 0));
            } else {
                selectTips.setText(getString(R.string.select_photos, maxCount, 0));
            }
            if (isLockBackground()) {
                selectNextButton.getLayoutParams().width = DensityUtil.dpToPx(100.0f);
                selectNextButton.setText(R.string.set_custom_lock_background);
            }
        }

        selectDeleteAllButton = (RippleTextView) findViewById(R.id.select_delete_all);
        FontHelper.applyBoldFont(selectDeleteAllButton);

        myAlbumText = (TextView) findViewById(R.id.my_album);
        otherAlbumText = (TextView) findViewById(R.id.other_album);

        lineLayout = findViewById(R.id.line_layout);
        bannerLine = findViewById(R.id.gallery_baner_line);
        pageListener = new PageChangeListener();
        viewPager.setOnPageChangeListener(pageListener);

        selectedTextColor = getResources().getColor(R.color.gallery_select_banner_selected_text_color);
        textColor = getResources().getColor(R.color.gallery_select_banner_text_color);
        // Both fragments share boolSetter and galleryCallback. An offscreen limit of the page
        // count minus one keeps both alive, so switching pages does not recreate them.
        pages = new ArrayList<>();
        pages.add(new GalleryPhotoFragment(boolSetter, galleryCallback));
        pages.add(new GalleryFolderFragment(boolSetter, galleryCallback));
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), pages);

        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCanScroll(true);
        Intent intent = getIntent();
        // The type extra chooses the opening page and defaults to 0; the pager jumps there without
        // animation.
        currentPage = intent.getIntExtra("type", 0);
        viewPager.setCurrentItem(currentPage, false);
        // When with_data is true, the data BitmapBean is turned back into a ThumbnailBean by
        // reversing addSelectedBean's field mapping. A missing bean resets hasData, so thumbnails
        // is non-null only when it holds a real item.
        hasData = intent.getBooleanExtra("with_data", false);
        if (hasData) {
            thumbnails = new ArrayList<ThumbnailBean>(1);
            BitmapBean bitmapBean = intent.getParcelableExtra("data");
            if (bitmapBean != null) {
                ThumbnailBean thumbnail = new ThumbnailBean();
                thumbnail.setUri(bitmapBean.uri);
                thumbnail.setHeight(bitmapBean.type);
                thumbnail.setDateTaken(bitmapBean.date);
                thumbnail.setWidth(bitmapBean.degree);
                thumbnail.setPath(bitmapBean.path);
                thumbnails.add(thumbnail);
            } else {
                hasData = false;
                thumbnails = null;
            }
        }
        FontHelper.applyFont(titleText);
        FontHelper.applyFont(myAlbumText, otherAlbumText, numText, selectTips);
        // bindViews ends by setting the title for the current page through refreshSelectCount.
        refreshSelectCount();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Resets the photo page and the folder page before toggling select-all, so the new state
     * starts from clean pages.
     */
    @OnClick(R.id.num_layout)
    void onNumLayoutClicked() {
        resetAllPages();
        selectAll = !selectAll;
        applySelectMode(selectAll);
    }

    /**
     * The current fragment may consume the back press; only when it does not is back reported and
     * the activity finished. This path does not notify ExitTracker, unlike closeGallery.
     */
    @OnClick(R.id.back)
    void onBackBtnClicked() {
        if (!pages.get(currentPage).onBackPressed(backButton)) {
            reportBack();
            finish();
        }
    }

    @OnClick(R.id.cancel)
    void onCancelBtnClicked() {
        pages.get(currentPage).onCancelClick(cancelButton);
    }

    @OnClick(R.id.share)
    void onShareBtnClicked() {
        pages.get(currentPage).onShareClick(shareButton);
    }

    /**
     * Both pages are reset before the current fragment handles delete.
     */
    @OnClick(R.id.delete)
    void onDeleteBtnClicked() {
        resetAllPages();
        pages.get(currentPage).onDeleteClick(deleteButton);
    }

    /**
     * Switches only when another page is shown, so the visible page is not reloaded.
     */
    @OnClick(R.id.my_album)
    void onAlbumBtnClicked() {
        if (currentPage != 0) {
            switchPage(0);
        }
    }

    /**
     * Brings MainActivity to the front at page 0 and marks both pages dirty, so they refresh when
     * the gallery is shown again; this method does not finish the gallery.
     */
    @OnClick(R.id.photo_bt)
    void onPhotoBtnClicked() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("com.melbera.camera.extra.PAGE", 0);
        startActivity(intent);
        galleryCallback.onDataChanged(0);
        galleryCallback.onDataChanged(1);
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }

    /**
     * Unlike the my-album button, this also resets both pages before switching to page 1.
     */
    @OnClick(R.id.other_album)
    void onOtherAlbumBtnClicked() {
        if (currentPage != 1) {
            resetAllPages();
            switchPage(1);
        }
    }

    /**
     * With nothing picked, Next only shows a toast; otherwise the routing below runs as a gated
     * task.
     */
    @OnClick(R.id.select_next)
    void onSelectNextBtnClicked() {
        if (selectedBitmaps.size() > 0) {
            runGatedTask(new DelayedTask(1) {
                @Override
                public void run() {
                    // In mode 13 without a template package, Next opens a plain collage. With a
                    // package, the picks are padded to imageNum by repeating the last one; for
                    // example, imageNum 4 and picks A and B give A, B, B, B. Both template
                    // launches use request 108.
                    if (isTemplateSelect()) {
                        if (TextUtils.isEmpty(templatePackage)) {
                            CollageActivity.launchWithRequest(GalleryActivity.this, selectedBitmaps, 108, entrance);
                        } else {
                            //重复最后一张
                            if (selectedBitmaps.size() == imageNum) {
                                CollageActivity.launchWithTemplate(GalleryActivity.this, selectedBitmaps, templatePackage, 108, entrance);
                            } else {
                                BitmapBean repeatBitmap = selectedBitmaps.get(selectedBitmaps.size() - 1);
                                ArrayList<BitmapBean> temp = new ArrayList<>(imageNum);
                                temp.addAll(selectedBitmaps);
                                for (int i = selectedBitmaps.size(); i < imageNum; i++) {
                                    temp.add(repeatBitmap);
                                }
                                CollageActivity.launchWithTemplate(GalleryActivity.this, temp, templatePackage, 108, entrance);
                            }
                        }
                    } else if (isFreestyleSelect()) {
                        FreeStyleActivity.start(GalleryActivity.this, selectedBitmaps, 106, entrance);
                    } else if (isLockBackground()) {
                        Intent data = getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("images", selectedBitmaps);
                        data.putExtra("images", bundle);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        // Any other mode, including 4 and 8, opens the collage. A single pick of
                        // type 1 or 4 is refused with a toast and an early return, which also
                        // skips reportNext.
                        if (selectedBitmaps.size() == 1 && (selectedBitmaps.get(0).type == 4 || selectedBitmaps.get(0).type == 1)) {
                            ToastUtils.showToast(R.string.at_least_two_video);
                            return;
                        }
                        if (backgroundCategory != null) {
                            CollageActivity.launchWithBackground(GalleryActivity.this, selectedBitmaps, backgroundCategory, itemName, 106);
                        } else {
                            CollageActivity.launchWithRequest(GalleryActivity.this, selectedBitmaps, 106, entrance);
                        }
                    }
                    reportNext();
                }
            });
        } else {
            ToastUtils.showToast(R.string.at_least_one_photo);
        }
    }

    /**
     * If clickStats is absent or its runTask returns false, the task runs at once through execute;
     * otherwise running it is left to clickStats.
     */
    public void runGatedTask(DelayedTask runnable) {
        if (clickStats == null || !clickStats.runTask(runnable, "gallery")) {
            runnable.execute();
        }
    }

    /**
     * backgroundCategory and itemName come from the collage and freestyle launches;
     * templatePackage and imageNum come from the template launch.
     */
    private String backgroundCategory;
    private String itemName;
    private String templatePackage;
    private int imageNum;

    /**
     * Acts only when at least one item is picked. addSelectedBean created selectedItems on the
     * first pick, so the loop below never sees null. Both pages' adapters are refreshed so that
     * every thumbnail shows its reset rotation.
     */
    @OnClick(R.id.select_delete_all)
    void onSelectDeleteAllBtnClick() {
        if (selectedBitmaps.size() > 0) {
            //清空子布局+删除数据
            selectedBitmaps.clear();
            scrollContent.removeAllViews();
            if (maxCount == 1) {
                if (isFreestyleSelect() || isLockBackground() || isTemplateSelect()) {
                    selectTips.setText(getString(R.string.select_photo_one, maxCount, selectedBitmaps.size()));
                } else {
                    selectTips.setText(getString(R.string.select_photo_video_one, maxCount, selectedBitmaps.size()));
                }
            } else {
                if (isFreestyleSelect() || isLockBackground() || isTemplateSelect()) {
                    selectTips.setText(getString(R.string.select_photos, maxCount, selectedBitmaps.size()));
                } else {
                    selectTips.setText(getString(R.string.select_photos_videos, maxCount, selectedBitmaps.size()));
                }
            }

            selectDeleteAllButton.setVisibility(View.GONE);
            for (SelectedItem item : selectedItems) {
                item.thumbnail.setRotation(0);
            }
            if (pages != null && pages.get(0) != null && pages.get(0).getPhotoAdapter() != null)
                pages.get(0).getPhotoAdapter().notifyDataSetChanged();
            if (pages != null && pages.get(1) != null && pages.get(1).getPhotoAdapter() != null)
                pages.get(1).getPhotoAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Refreshes the photo fragment and hides the folder fragment's share layer; the casts rely on
     * pages holding the photo fragment at 0 and the folder fragment at 1.
     */
    private void resetAllPages() {
        ((GalleryPhotoFragment) pages.get(0)).refreshGallery();
        ((GalleryFolderFragment) pages.get(1)).hideShareLayer();
    }

    /**
     * Clears select-all and switches the given grid adapter out of edit mode.
     */
    public void resetAdapterSelection(ListGridAdapter adapter) {
        selectAll = false;
        adapter.setEditMode(false);
    }

    public void resetFolderSelection(FolderListAdapter adapter) {
        selectAll = false;
        adapter.setSelectionMode(false);
    }

    /**
     * On page 1 the folder fragment toggles its own edit mode. Other pages use the grid adapter's
     * selectAll, which is skipped when the adapter does not exist yet.
     */
    private void applySelectMode(boolean selectAll) {
        if (currentPage == 1) {
            ((GalleryFolderFragment) pages.get(1)).setEditMode(selectAll);
        } else {
            ListGridAdapter adapter = pages.get(currentPage).getPhotoAdapter();
            if (adapter != null) {
                adapter.selectAll(selectAll);
            }
        }
    }

    /**
     * Callbacks the fragments use to drive this screen's header: the allowed flag swaps the normal
     * and checked top panels, and the level values carry counts.
     */
    private BoolSetter boolSetter = new BoolSetter() {
        @Override
        public void setAllowed(boolean allowed) {
            if (allowed) {
                topPanel.setVisibility(View.INVISIBLE);
                checkedTopPanel.setVisibility(View.VISIBLE);
            } else {
                topPanel.setVisibility(View.VISIBLE);
                checkedTopPanel.setVisibility(View.GONE);
            }
        }

        @Override
        public void setAllowedForLevel(boolean allowed, int level) {
            // Stores the count that getSelectedCount returns and that getRemainingCount subtracts.
            selectedCount = level;
        }

        // level is shown against the fragment's item count, as in 3/20. A level of 0 dims share
        // and delete to 0.6 alpha and disables them. On page 0 it also takes the grid adapter out
        // of edit mode; on page 1 it refreshes the folder fragment. On page 1 the share button
        // changes only when the folder fragment is in mode 1; otherwise only delete changes.
        @Override
        public void setVisibleForLevel(boolean visible, int level) {
            totalCount = level;
            numText.setText(level + "/" + pages.get(currentPage).getItemCount());
            if (currentPage == 0) {
                if (level == 0) {
                    shareButton.setAlpha(0.6f);
                    shareButton.setEnabled(false);
                    deleteButton.setAlpha(0.6f);
                    deleteButton.setEnabled(false);
                    ListGridAdapter adapter = pages.get(currentPage).getPhotoAdapter();
                    if (adapter != null) {
                        resetAdapterSelection(adapter);
                    }
                } else {
                    shareButton.setAlpha(1.0f);
                    deleteButton.setAlpha(1.0f);
                    shareButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                }
            } else if (currentPage == 1) {
                GalleryFolderFragment fragment = (GalleryFolderFragment) pages.get(currentPage);
                if (fragment.getMode() == 1) {
                    if (level == 0) {
                        shareButton.setAlpha(0.6f);
                        shareButton.setEnabled(false);
                        deleteButton.setAlpha(0.6f);
                        deleteButton.setEnabled(false);
                        fragment.refreshGallery();
                    } else {
                        shareButton.setAlpha(1.0f);
                        deleteButton.setAlpha(1.0f);
                        shareButton.setEnabled(true);
                        deleteButton.setEnabled(true);
                    }
                } else {
                    if (level == 0) {
                        deleteButton.setAlpha(0.6f);
                        deleteButton.setEnabled(false);
                        fragment.refreshGallery();
                    } else {
                        deleteButton.setAlpha(1.0f);
                        deleteButton.setEnabled(true);
                    }
                }
            }
        }

        @Override
        public void setVisible(boolean visible) {
            // Keeps selectAll in step with the fragment, so the num-layout toggle flips from the
            // right state.
            selectAll = visible;
        }
    };

    /**
     * Fragments report changes here. Pages are only flagged, not reloaded, so any reload happens
     * when a page next acts on its flag.
     */
    private GalleryCallback galleryCallback = new GalleryCallback() {
        @Override
        public void onPageRefresh(int pageNum) {
            // Only a refresh for the visible page triggers switchPage, which reloads that page and
            // resets its selection.
            if (pageNum == currentPage) {
                switchPage(currentPage);
            }
        }

        @Override
        public void onDataChanged(int pageNum) {
            // If the folder page is in mode 1, it marks its open folder as changed; otherwise it
            // is flagged dirty, as page 0 always is.
            if (pageNum == 1) {
                GalleryFolderFragment f = (GalleryFolderFragment) pages.get(1);
                if (f.getMode() == 1) {
                    f.markSelectedFolderChanged(true);
                } else {
                    f.setDirty(true);
                }
            } else {
                pages.get(pageNum).setDirty(true);
            }
        }
    };

    /**
     * Rereads the three date labels, so both the instance texts and the static keys follow the
     * current locale's strings. It then lets the visible page refresh and closes any info or
     * result dialog that is still showing.
     */
    @Override
    protected void onStart() {
        super.onStart();
        todayText = getString(R.string.today);
        yesterdayText = getString(R.string.yesterday);
        thisMonthText = getString(R.string.this_month);

        todayLabel = todayText;
        yesterdayLabel = yesterdayText;
        thisMonthLabel = thisMonthText;
        pages.get(currentPage).refreshOnStart();
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
    }

    /**
     * The screen action is received but ignored; action_refresh_gallery flags both pages dirty
     * through galleryCallback.
     */
    private BroadcastReceiver galleryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ScreenStatusBroadcastReceiver.actionTwo)) {
                return;
            }
            if (intent.getAction().equals("action_refresh_gallery")) {
                galleryCallback.onDataChanged(0);
                galleryCallback.onDataChanged(1);
            }
        }
    };

    /**
     * The preview opens with request 101, and onActivityResult forwards that code to the current
     * fragment.
     */
    public void previewThumbnail(ThumbnailBean thumbnailBean) {
        pages.get(currentPage).openPreview(thumbnailBean, 101);
    }

    /**
     * Used for switches from buttons and callbacks, so it also moves the pager and the indicator.
     * resetPage is called after a swipe has already moved the pager, so it does neither. A page
     * number other than 0 or 1 only clears the selection and refreshes the folder page.
     */
    public void switchPage(int pageNum) {
        ListGridAdapter adapter = pages.get(currentPage).getPhotoAdapter();
        if (adapter != null) {
            resetAdapterSelection(adapter);
        }
        ((GalleryFolderFragment) pages.get(1)).refreshGallery();
        pageListener.updateScrollOffset(pageNum);
        if (pageNum == 0) {
            currentPage = 0;
            viewPager.setCurrentItem(currentPage, false);
            pages.get(currentPage).loadData();
            updateTitle(pageNum);
        } else if (pageNum == 1) {
            currentPage = 1;
            viewPager.setCurrentItem(currentPage, false);
            pages.get(currentPage).loadData();
            updateTitle(pageNum);
        }
    }

    /**
     * Called from onPageSelected once the pager already shows pageNum, so it only resets the
     * selection, reloads the page and updates the title.
     */
    private void resetPage(int pageNum) {
        ListGridAdapter adapter = pages.get(currentPage).getPhotoAdapter();
        if (adapter != null) {
            resetAdapterSelection(adapter);
        }
        ((GalleryFolderFragment) pages.get(1)).refreshGallery();
        if (pageNum == 0) {
            currentPage = 0;
            pages.get(currentPage).loadData();
            updateTitle(pageNum);
        } else if (pageNum == 1) {
            currentPage = 1;
            pages.get(currentPage).loadData();
            updateTitle(pageNum);
        }
    }

    /**
     * Page 0 gets the Gallery title. Page 1 shows other_gallery when the folder fragment is in
     * mode 0 (the folder list), or the open folder's path in mode 1. Share is hidden only for the
     * folder list.
     */
    private void updateTitle(int index) {
        if (index == 0) {
            titleText.setText(R.string.gallery);
            shareButton.setVisibility(View.VISIBLE);
            myAlbumText.setTextColor(selectedTextColor);
            otherAlbumText.setTextColor(textColor);
        } else if (index == 1) {
            GalleryFolderFragment fragment = (GalleryFolderFragment) pages.get(1);
            if (fragment.getMode() == 0) {
                titleText.setText(R.string.other_gallery);
                shareButton.setVisibility(View.GONE);
                myAlbumText.setTextColor(textColor);
                otherAlbumText.setTextColor(selectedTextColor);
            } else if (fragment.getMode() == 1) {
                titleText.setText(fragment.getFolderPath(fragment.getSelectedIndex()));
                shareButton.setVisibility(View.VISIBLE);
                myAlbumText.setTextColor(textColor);
                otherAlbumText.setTextColor(selectedTextColor);
            }
        }
    }

    /**
     * Requests 106 and 108 come from the collage, freestyle and template launches in
     * onSelectNextBtnClicked, and 107 is handled the same way. A RESULT_OK from any of them closes
     * the gallery, while any other result leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            pages.get(currentPage).onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 106 || requestCode == 108) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == 107) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == 4008) {
            if (permissionRequested) {
                Analytics.logEvent("permission_gallery", "storage_dlg_click", String.valueOf(!OverlayPermissionDialog.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)));
                permissionRequested = false;
            }
        }
    }

    /**
     * totalCount minus selectedCount; boolSetter's level callbacks supply both values.
     */
    public int getRemainingCount() {
        return totalCount - selectedCount;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    private RelativeLayout contentLayout;
    private View selectBanner;

    /**
     * Ends by updating the title for the current page; bindViews calls this last.
     */
    public void refreshSelectCount() {
        int childCount = scrollContent.getChildCount();
        for (int i = 0; i < childCount; i++) {

        }
        updateTitle(currentPage);
    }

    /**
     * The current fragment gets the back key first. If it does not consume it, closeGallery
     * reports and records the exit but does not finish the activity, so leaving is left to the
     * superclass handling that follows.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pages.get(currentPage).onKeyDown(keyCode, event))
                return true;
            closeGallery();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The observer is created on the first resume and kept until onDestroy. Any change under
     * external images reloads every page. A guide dialog that is showing is refreshed on each
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (contentObserver == null) {
            contentObserver = new ContentObserver(mainHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    if (pages != null) {
                        for (GalleryBaseFragment fragment : pages) {
                            fragment.reloadData();
                        }
                    }
                }
            };
            getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, contentObserver);
        }
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.refresh();
        }
    }

    /**
     * Sets the header for a page and a folder index: page 0 shows other_gallery and hides share;
     * page 1 shows share and the path of the folder at the selected index.
     */
    public void updateHeader(int page, int selected) {
        if (page == 0) {
            titleText.setText(R.string.other_gallery);
            shareButton.setVisibility(View.GONE);
        } else if (page == 1) {
            shareButton.setVisibility(View.VISIBLE);
            GalleryFolderFragment fragment = (GalleryFolderFragment) pages.get(1);
            titleText.setText(fragment.getFolderPath(selected));
        }
    }

    /**
     * Convenience form that passes an empty ad list, so no ads are placed.
     */
    public ArrayList<Object> buildItems(ArrayList<ThumbnailBean> thumbnails, HashMap<String, Integer> sectionMap,
                                        MediaGroupKey mediaGroupKey, int columnCount) {
        return buildItems(thumbnails, sectionMap, mediaGroupKey, columnCount, new ArrayList<AdItemBean>());
    }

    /**
     * Flattens thumbnails into the grid model. itemList holds SectionItem headers, ArrayList rows
     * of up to columnCount thumbnails or icon ads, and banner AdItemBeans. sectionMap gets each
     * section label's thumbnail count and a label_ad icon-ad count. Sections open in the order
     * today, yesterday, days within the last week, then months, each starting at the first
     * thumbnail that did not match the previous section. adRow counts sections, and ads are placed
     * by it: icon ads go inside section n, and a banner with row n+1 goes after section n.
     */
    public ArrayList<Object> buildItems(ArrayList<ThumbnailBean> thumbnails, HashMap<String, Integer> sectionMap, MediaGroupKey mediaGroupKey, int columnCount, List<AdItemBean> adItems) {
        ArrayList<Object> itemList = new ArrayList<Object>();
        int size = thumbnails.size();
        // An empty list returns an empty itemList and leaves sectionMap untouched.
        if (size == 0) {
            return itemList;
        }
        ThumbnailBean bean = thumbnails.get(0);
        MediaGroupKey current = new MediaGroupKey(bean.getDateTaken());

        // mediaGroupKey is reset to the current time, and yesterdayKey is set one day (86,400,000
        // ms) earlier; every section decision compares against these two keys.
        mediaGroupKey.setTime(System.currentTimeMillis());
        MediaGroupKey yesterdayKey = new MediaGroupKey(mediaGroupKey.getTime() - 86400000L);
        int adRow = 1;
        int adIndex = 0;
        AdItemBean banner = getAdAt(adItems, adIndex);
        // A leading banner goes first only when the first ad is a banner with row 1; it is
        // recorded as sponsored_0 with a count of 0.
        if (banner != null && banner.isBanner() && banner.getAdPosition().getRow() - 1 == 0) {
            itemList.add(banner);
            sectionMap.put(sponsoredType + "_" + adIndex, 0);
            adIndex++;
        }
        boolean existToday = false;
        boolean existYesterday = false;
        boolean existWeek = false;
        // The first thumbnail picks the first header. A thumbnail from yesterday is not same-day,
        // so it lands in the within-seven-days branch; the Yesterday header can therefore only
        // follow a Today section.
        if (current.isSameDay(mediaGroupKey)) {
            itemList.add(new SectionItem(todayText, todayLabel));
            existToday = true;
        } else if (current.isWithinDays(mediaGroupKey, 7)) {
            existWeek = true;
            itemList.add(new SectionItem(current.dateLabel()));
        } else if (current.isSameMonth(mediaGroupKey)) {
            itemList.add(new SectionItem(thisMonthText, thisMonthLabel));
        } else {
            itemList.add(new SectionItem(current.monthLabel()));
        }
        // The first thumbnail starts a new row alone. buildRow continues filling this row because
        // it reuses the last list in itemList and starts its counts at 1.
        ArrayList<Object> trendItems = new ArrayList<>();
        itemList.add(trendItems);
        int index = 1;
        trendItems.add(bean);
        // exit becomes true when the today section used up every thumbnail; this skips all later
        // blocks except the trailing banner.
        boolean exit = false;
        if (existToday) {
            // buildRow returns {next index, thumbnails in the section, next ad index, icon ads
            // placed}. Example with 3 columns and five thumbnails from today, t0 to t4: the rows
            // are [t0, t1, t2] and [t3, t4], the index is 5 and the count is 5, so Today maps to
            // 5.
            int result[] = buildRow(thumbnails, sectionMap, current, columnCount, adItems, itemList, adRow, index, adIndex, 1);
            index = result[0];
            adIndex = result[2];
            sectionMap.put(todayLabel, result[1]);
            sectionMap.put(todayLabel + "_" + adType, result[3]);
            if (index < size) {
                current = new MediaGroupKey(thumbnails.get(index).getDateTaken());
                // After Today, the next thumbnail opens a Yesterday, dated week, This month or
                // month-label section. Its first item starts a new row before the next buildRow
                // call.
                if (current.isSameDay(yesterdayKey)) {
                    existYesterday = true;
                    itemList.add(new SectionItem(yesterdayText, yesterdayLabel));
                } else if (current.isWithinDays(mediaGroupKey, 7)) {
                    existWeek = true;
                    existYesterday = false;
                    itemList.add(new SectionItem(current.dateLabel()));
                } else if (current.isSameMonth(mediaGroupKey)) {
                    existYesterday = false;
                    itemList.add(new SectionItem(thisMonthText, thisMonthLabel));
                } else {
                    existYesterday = false;
                    itemList.add(new SectionItem(current.monthLabel()));
                }
                ArrayList<Object> yesterdayItems = new ArrayList<>();
                itemList.add(yesterdayItems);
                yesterdayItems.add(thumbnails.get(index));
                index++;
                // adRow moves on whenever a new section begins, which keeps ad placement tied to
                // section order.
                adRow++;
            } else {
                exit = true;
            }
        }
        //Yesterday
        boolean existWeekAfterToday = false;
        if (!exit && existYesterday) {
            int result[] = buildRow(thumbnails, sectionMap, current, columnCount, adItems, itemList, adRow, index, adIndex, 1);
            index = result[0];
            adIndex = result[2];
            sectionMap.put(yesterdayLabel, result[1]);
            sectionMap.put(yesterdayLabel + "_" + adType, result[3]);
            if (index < size) {
                current = new MediaGroupKey(thumbnails.get(index).getDateTaken());
                // The yesterday section is followed by a week, this-month or month section; a week
                // section sets existWeek, so the loop below continues day by day.
                if (current.isWithinDays(mediaGroupKey, 7)) {
                    existWeek = true;
                    itemList.add(new SectionItem(current.dateLabel()));
                } else if (current.isSameMonth(mediaGroupKey)) {
                    itemList.add(new SectionItem(thisMonthText, thisMonthLabel));
                } else {
                    itemList.add(new SectionItem(current.monthLabel()));
                }
                ArrayList<Object> yesterdayItems = new ArrayList<>();
                itemList.add(yesterdayItems);
                yesterdayItems.add(thumbnails.get(index));
                index++;
                adRow++;
            } else {
                existWeekAfterToday = true;
            }
        }
        boolean existThisMonth = false;
        // Loops over day sections within the last seven days, using sectionType 1 so that buildRow
        // stops where the day changes. When it reaches an older thumbnail, it opens that month's
        // section with the thumbnail in a new row and breaks into the month block. Running out of
        // thumbnails sets existThisMonth instead, which skips the month block.
        if (!exit && !existWeekAfterToday && existWeek) {
            while (true) {
                if (index >= size) {
                    // the last thumbnail began its own day-section: that section holds it alone
                    sectionMap.put(current.dateLabel(), 1);
                    existThisMonth = true;
                    break;
                }
                int result[] = buildRow(thumbnails, sectionMap, current, columnCount, adItems, itemList, adRow, index, adIndex, 1);
                index = result[0];
                adIndex = result[2];
                sectionMap.put(current.dateLabel(), result[1]);
                sectionMap.put(current.dateLabel() + "_" + adType, result[3]);

                if (index < size) {
                    current = new MediaGroupKey(thumbnails.get(index).getDateTaken());
                    if (current.isWithinDays(mediaGroupKey, 7)) {
                        itemList.add(new SectionItem(current.dateLabel()));
                    } else {
                        if (current.isSameMonth(mediaGroupKey)) {
                            itemList.add(new SectionItem(thisMonthText, thisMonthLabel));
                        } else {
                            itemList.add(new SectionItem(current.monthLabel()));
                        }
                        ArrayList<Object> monthItems = new ArrayList<>();
                        itemList.add(monthItems);
                        index++;
                        monthItems.add(thumbnails.get(index - 1));
                        adRow++;
                        break;
                    }
                    ArrayList<Object> weekItems = new ArrayList<>();
                    itemList.add(weekItems);
                    index++;
                    weekItems.add(thumbnails.get(index - 1));
                    adRow++;
                } else {
                    existThisMonth = true;
                    break;
                }
            }
        }

        // Month sections use sectionType 2, so buildRow groups by calendar month. The count is
        // stored under thisMonthLabel for the current month and under the month label for any
        // other month.
        if (!exit && !existWeekAfterToday && !existThisMonth) {
            boolean lastCounted = false;
            while (true) {
                if (index >= size) {
                    break;
                }
                int result[] = buildRow(thumbnails, sectionMap, current, columnCount, adItems, itemList, adRow, index, adIndex, 2);
                index = result[0];
                adIndex = result[2];
                String monthKey;
                if (current.isSameMonth(mediaGroupKey)) {
                    monthKey = thisMonthLabel;
                } else {
                    monthKey = current.monthLabel();
                }
                sectionMap.put(monthKey, result[1]);
                sectionMap.put(monthKey + "_" + adType, result[3]);
                lastCounted = true;
                // A following thumbnail opens the next month section with its own header and row,
                // and lastCounted is cleared until buildRow counts that section.
                if (index < size) {
                    lastCounted = false;
                    current = new MediaGroupKey(thumbnails.get(index).getDateTaken());
                    itemList.add(new SectionItem(current.monthLabel()));
                    ArrayList<Object> monthItems = new ArrayList<>();
                    itemList.add(monthItems);
                    index++;
                    monthItems.add(thumbnails.get(index - 1));
                    adRow++;
                }
            }
            // When the last thumbnail began its own month section and buildRow never counted it,
            // that section gets a count of 1.
            if (!lastCounted && current.isSameMonth(mediaGroupKey)) {
                sectionMap.put(thisMonthLabel, 1);
            } else if (!lastCounted) {
                sectionMap.put(current.monthLabel(), 1);
            }
        }
        // After the last section, an ad still pending at adIndex is appended if it is a banner,
        // whatever its row.
        AdItemBean trailingAd = getAdAt(adItems, adIndex);
        if (trailingAd != null && trailingAd.isBanner()) {
            itemList.add(trailingAd);
            sectionMap.put(sponsoredType + "_" + adIndex, 0);
        }
        return itemList;
    }

    /**
     * Fills the section whose first thumbnail the caller has just put into the last row of
     * itemList, which is why count and column start at 1. index advances until a thumbnail leaves
     * the day (sectionType 1) or month (sectionType 2) of mediaGroupKey, and a new row list opens
     * whenever a row reaches columnCount. Returns {next index, thumbnails in section, next ad
     * index, icon ads placed}.
     */
    private int[] buildRow(
            ArrayList<ThumbnailBean> thumbnails,
            HashMap<String, Integer> sectionMap,
            MediaGroupKey mediaGroupKey,
            int columnCount,
            List<AdItemBean> adItems,
            ArrayList<Object> itemList,
            int row,
            int index,
            int adIndex, int sectionType) {
        AdItemBean adItem = getAdAt(adItems, adIndex);
        ArrayList<Object> trendItems;
        // The last row is continued when itemList ends in a list; every caller ensures this by
        // adding the section's first row just before the call.
        Object last = itemList.get(itemList.size() - 1);
        if (last instanceof ArrayList) {
            trendItems = (ArrayList<Object>) last;
        } else {
            trendItems = new ArrayList<>();
        }
        int size = thumbnails.size();
        int count = 1;
        int column = 1;
        int adCount = 0;
        while (index < size) {
            // An icon ad for this section goes in once the thumbnails and ads already placed reach
            // its offset. Example: an ad with offset 2 in section 1, with one thumbnail already in
            // the row; t1 is added first (count 2), then the ad follows it. index is decremented
            // so the loop's increment does not skip a thumbnail.
            if (adItem != null && adItem.isIcon() && adItem.getAdPosition().getRow() == row
                    && adItem.getAdPosition().getOffset() <= count + adCount) {
                // A full row wraps by starting a new list and setting column to 0; the shared
                // increment below then counts the item just placed as 1.
                if (column < columnCount) {
                    trendItems.add(adItem);
                } else {
                    trendItems = new ArrayList<>();
                    column = 0;
                    itemList.add(trendItems);
                    trendItems.add(adItem);
                }
                column++;
                index--;
                adCount++;
                adIndex++;
                adItem = getAdAt(adItems, adIndex);
            } else {
                MediaGroupKey current = new MediaGroupKey(thumbnails.get(index).getDateTaken());
                if ((sectionType == 1 && current.isSameDay(mediaGroupKey))
                        || (sectionType == 2 && current.isSameMonth(mediaGroupKey))) {
                    if (column < columnCount) {
                        trendItems.add(thumbnails.get(index));
                    } else {
                        trendItems = new ArrayList<>();
                        column = 0;
                        itemList.add(trendItems);
                        trendItems.add(thumbnails.get(index));
                    }
                    column++;
                    count++;
                } else {
                    // the section ends here: place the pending icon ad and a following banner
                    if (adItem != null && adItem.isIcon()) {
                        if (adItem.getAdPosition().getRow() == row) {
                            // An icon ad for this section that never reached its offset is
                            // appended at the section's end, unless the row already ends in an ad.
                            // Either way it is consumed, and the ads left over for earlier
                            // sections are skipped.
                            if (!(trendItems.get(column - 1) instanceof AdItemBean)) {
                                if (column < columnCount) {
                                    trendItems.add(adItem);
                                } else {
                                    trendItems = new ArrayList<>();
                                    itemList.add(trendItems);
                                    trendItems.add(adItem);
                                }
                            }
                            adIndex++;
                            adItem = getAdAt(adItems, adIndex);
                        }
                        while (adItem != null && adItem.getAdPosition().getRow() < row) {
                            adIndex++;
                            adItem = getAdAt(adItems, adIndex);
                        }
                    }
                    // A banner whose row is one past this section's number follows the section
                    // directly, and is recorded as sponsored_<adIndex> with a count of 0.
                    if (adItem != null && adItem.isBanner() && adItem.getAdPosition().getRow() - 1 == row) {
                        itemList.add(adItem);
                        sectionMap.put(sponsoredType + "_" + adIndex, 0);
                        adIndex++;
                        adItem = getAdAt(adItems, adIndex);
                    }
                    break;
                }
            }
            index++;
        }
        return new int[]{index, count, adIndex, adCount};
    }

    /**
     * Returns null for a null list or an index past the end, so callers treat a missing ad the
     * same as having no ads.
     */
    private AdItemBean getAdAt(List<AdItemBean> adItems, int adIndex) {
        AdItemBean adItem = null;
        if (adItems != null && adItems.size() > adIndex) {
            adItem = adItems.get(adIndex);
        }
        return adItem;
    }

    /**
     * Reads TOPIC_ID from the launch intent; it is 0 when absent.
     */
    public int getTopicId() {
        int id = 0;
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getIntExtra("com.melbera.camera.extra.TOPIC_ID", 0);
        }
        return id;
    }

    private ArrayList<BitmapBean> selectedBitmaps;
    private List<SelectedItem> selectedItems;
    /**
     * Default limits are 15 picks in all and 4 of type 1 or 4; parseIntent may change them for
     * modes 13 and 15.
     */
    public int maxCount = 15;
    public int collageMaxCount = 4;

    /**
     * Read only through computeSourceType, for modes 15 and 16; a missing extra leaves it true.
     */
    private boolean supportGif = true;
    private int selectedCount = 0;
    private int totalCount = 0;
    private ClickStats clickStats;

    /**
     * Starts the zoom preview for a grid item; a null bitmap makes it return before anything
     * changes. Otherwise the item's parent is told not to intercept touches and pager swiping is
     * disabled, so the ongoing gesture stays with the zoom; stopZoom undoes both. The ZoomAnimator
     * is created on first use and then reused.
     */
    public void startZoom(ViewGroup viewGroup, GalleryRowItem item, ThumbnailBean curBean, RectF curRect, Bitmap bitmap) {
        if (bitmap == null) return;
        if (zoomAnimator == null) {
            zoomAnimator = new ZoomAnimator();
        }
        ViewParent parentView = item.getParent();
        if (parentView != null) parentView.requestDisallowInterceptTouchEvent(true);
        viewPager.setCanScroll(false);
        zoomAnimator.start(this, viewGroup, item, curBean, curRect, bitmap, null, false);
    }

    /**
     * Restores touch interception and pager swiping, and resets the animator if one was ever
     * created; it also works when startZoom never ran.
     */
    public void stopZoom(GalleryRowItem item) {
        ViewParent parentView = item.getParent();
        if (parentView != null) {
            parentView.requestDisallowInterceptTouchEvent(false);
        }
        viewPager.setCanScroll(true);
        if (zoomAnimator != null) {
            zoomAnimator.reset();
        }
    }

    private ZoomAnimator zoomAnimator;


    public String getEntrance() {
        return entrance;
    }

    /**
     * Reports back and, unless setExitFlag(false) was called, notifies ExitTracker; it does not
     * finish the activity.
     */
    public void closeGallery() {
        reportBack();
        if (exitFlag) {
            ExitTracker.onExit();
        }
    }

    public void reportBack() {
        if (!TextUtils.isEmpty(entrance)) {
            Analytics.reportEntranceEvent(entrance, "back");
        }
    }

    public void reportNext() {
        if (!TextUtils.isEmpty(entrance)) {
            Analytics.reportEntranceEvent(entrance, "next");
        }
    }

    /**
     * Requests storage access with code 4008 only when OverlayPermissionDialog.checkPermission
     * returns true; onActivityResult negates the same check to log the outcome.
     * permissionRequested stores the negation of requestPermission's return value.
     */
    public void requestStoragePermission() {
        if (OverlayPermissionDialog.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Analytics.logEvent("permission_gallery", "storage_dlg_show", String.valueOf(true));
            permissionRequested = !OverlayPermissionDialog.requestPermission(this,
                    4008, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Moves the tab indicator (lineLayout) along with pager swipes. The indicator rests at 0 for
     * page 0 and at minus half of MediaInfoReader.tabWidth for page 1, and during a swipe it moves
     * by half the pixel offset. A lastOffset of -1 marks a fresh reset, so the first callback
     * after updateScrollOffset neither judges direction nor scrolls.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        int currentIndex = currentPage;
        boolean dragging = false;
        /**
         * The initial direction and offset come from currentPage at construction time; it is still
         * 0 then, because bindViews creates this listener before reading the type extra.
         */
        boolean movingRight = currentPage == 0;
        int lastOffset = movingRight ? 0 : MediaInfoReader.tabWidth;

        @Override
        public void onPageSelected(int index) {
            // A swipe to a different page resets and reloads it through resetPage, since the pager
            // already shows it.
            if (index != currentPage) {
                currentIndex = index;
                resetPage(currentIndex);
            }
        }

        @Override
        public void onPageScrolled(int index, float offsetP, int offset) {
            Log.e("dev", index + "..." + offsetP + "..." + offset);
            // While the user drags, a growing offset means moving right and a shrinking one means
            // moving left; an equal offset keeps the last direction.
            if (dragging && lastOffset != -1) {
                if (lastOffset > offset) {
                    movingRight = false;
                } else if (lastOffset < offset) {
                    movingRight = true;
                }
            }
            // An offset of 0 is skipped, so when a swipe settles exactly on a page,
            // updateScrollOffset places the indicator.
            if (lastOffset != -1 && offset != 0) {
                if (currentIndex == 0) {
                    lineLayout.scrollTo(-offset / 2, 0);
                } else if (currentIndex == 1) {
                    if (movingRight) {
                        if (index == 0) {
                            lineLayout.scrollTo(-offset / 2, 0);
                        } else if (index == 1) {
                            lineLayout.scrollTo(-MediaInfoReader.tabWidth / 2 - offset / 2, 0);
                        }
                    } else {
                        if (index == 0) {
                            lineLayout.scrollTo(-offset / 2, 0);
                        } else if (index == 1) {
                            lineLayout.scrollTo(-MediaInfoReader.tabWidth / 2 - offset / 2, 0);
                        }
                    }
                } else if (currentIndex == 2) {
                    lineLayout.scrollTo(-MediaInfoReader.tabWidth / 2 - offset / 2, 0);
                }
            }
            lastOffset = offset;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 1 is SCROLL_STATE_DRAGGING. On state 0, idle, the indicator snaps to the
            // resting position for currentPage.
            if (state == 1) {
                dragging = true;
            } else {
                dragging = false;
            }
            if (state == 0) {
                updateScrollOffset(currentPage);
            }
        }

        /**
         * Snaps the indicator for page 0 or 1 and sets lastOffset to -1; any other index changes
         * nothing.
         */
        public void updateScrollOffset(int index) {
            if (index == 0) {
                currentIndex = 0;
                lineLayout.scrollTo(0, 0);
                lastOffset = -1;
            } else if (index == 1) {
                currentIndex = 1;
                lineLayout.scrollTo(-MediaInfoReader.tabWidth / 2, 0);
                lastOffset = -1;
            }
        }
    }
}
