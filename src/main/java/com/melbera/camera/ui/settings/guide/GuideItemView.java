/*
 * Shows one guide entry: a title, body text and a looping demo video, with a Lottie animation as a
 * placeholder. setData stores the GuideItem and fills the text. On attach, the view looks up a
 * video URL for the item's id through LocaleSetup and plays a cached file at once, or shows the
 * animation and starts a VideoLoadTask download whose success swaps the video in. A fresh
 * TextureVideoView is made on each attach and removed on detach, and becoming visible resumes
 * stopped playback. setData must run before attach for any video to load.
 */
package com.melbera.camera.ui.settings.guide;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.melbera.camera.R;
import com.melbera.camera.widget.ScaleManager;
import com.melbera.camera.widget.TextureVideoView;

import defaultpackage.AppContext;
import defaultpackage.DensityUtil;
import defaultpackage.DownloadItem;
import defaultpackage.DownloadManager;
import defaultpackage.DownloadTask;
import defaultpackage.FontHelper;
import defaultpackage.GuideItem;
import defaultpackage.ImageLoader;
import defaultpackage.LocaleSetup;
import defaultpackage.ScreenUtils;
import defaultpackage.UrlHelper;

import java.io.File;
import java.lang.ref.WeakReference;

public class GuideItemView extends FrameLayout implements TextureVideoView.PlaybackListener
{

    /**
     * A new player is created on each attach; after detach the field still points at the removed
     * player.
     */
    private TextureVideoView videoView;
    /**
     * The last download started; the next attach that needs a download cancels it and removes it
     * from DownloadManager before replacing it.
     */
    private DownloadTask loadTask;
    private GuideItem guideItem;
    private TextView titleText;
    private TextView contentText;
    private LottieAnimationView lottieView;
    private RelativeLayout videoContainer;
    private ImageView maskImage;
    private View contentContainer;

    public GuideItemView(Context context)
    {
        super(context);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initViews();
    }

    private void initViews()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.item_guide, this, true);
        titleText = (TextView) findViewById(R.id.tv_guide_item_title);
        contentText = (TextView) findViewById(R.id.tv_guide_item_content);
        lottieView = (LottieAnimationView) findViewById(R.id.lottie_guide);
        videoContainer = (RelativeLayout) findViewById(R.id.video_content);
        maskImage = (ImageView) findViewById(R.id.iv_guide_mask);
        FontHelper.applyTitleFont(titleText);
        FontHelper.applyContentFont(contentText);
        contentContainer = findViewById(R.id.content);

        // Assumes the content view's parent is a LinearLayout, otherwise this cast fails.
        LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) contentContainer.getLayoutParams());
        float horizontalMargin = DensityUtil.dpToPx(AppContext.get(), 24.0F);
        int displayWidth = ScreenUtils.screenWidth;
        // Worked example: a 1080 px wide screen with 24 dp = 72 px at density 3 gives (1080 − 144)
        // × 876 / 936 = 876 px.
        int displayHeight = 876;
        double ratio = 936 * 1.0;

        // Scale the guide content height to the 876:936 ratio of the available width
        lp.height = (int) ((displayWidth - horizontalMargin * 2) * displayHeight * 1.0 / ratio);
    }

    public void setData(GuideItem guideItem)
    {
        // Passing the same item skips the assignment, but the text is refilled either way. The
        // stored item must not be null, or getTitleRes throws.
        if (this.guideItem != guideItem)
        {
            this.guideItem = guideItem;
        }
        titleText.setText(getResources().getString(this.guideItem.getTitleRes()));
        contentText.setText(this.guideItem.getContent());
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Without data nothing loads, and the container keeps whatever children it had.
        if (guideItem != null)
        {
            // Any player from an earlier attach is dropped before the new one is added, so the
            // container holds one video view.
            videoContainer.removeAllViews();

            videoView = new TextureVideoView(getContext());
            videoContainer.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            String videoId = guideItem.getVideoId();
            // An empty or missing URL for this id takes the animation-only branch below.
            String url = LocaleSetup.getInstance().getValue(videoId);

            if (!TextUtils.isEmpty(url))
            {
                String turl = UrlHelper.normalizeUrl(url);
                String cachePath = LocaleSetup.getInstance().getCachedPath(turl);
                // Only an existing regular file counts as cached; anything else triggers a
                // download.
                if (cachePath != null && new File(cachePath).exists() && new File(cachePath).isFile())
                {
                    stopLottie();
                    maskImage.setVisibility(VISIBLE);
                    // The same cached file path is handed to ImageLoader for the mask image.
                    ImageLoader.with(getContext()).load(new File(cachePath).getAbsolutePath()).into(maskImage);
                    videoView.setScaleType(ScaleManager.ScaleType.FIT_CENTER);
                    videoView.setPlayLooping(true);
                    // The listener id is the video id parsed as an int, so ids must be numeric or
                    // parseInt throws NumberFormatException. onVideoCompletion compares against
                    // this same number.
                    videoView.setPlaybackListener(this, Integer.parseInt(guideItem.getVideoId()));
                    videoView.setVideoFilePath(new File(cachePath).getAbsolutePath());
                    videoView.play();
                }
                else
                {
                    if (lottieView != null)
                    {
                        // An animation that is already running is left alone rather than
                        // restarted.
                        if (!lottieView.isAnimating())
                        {
                            lottieView.setVisibility(VISIBLE);
                            lottieView.playAnimation();
                        }
                    }
                    maskImage.setVisibility(GONE);
                    videoView.setScaleType(ScaleManager.ScaleType.FIT_CENTER);
                    videoView.setPlayLooping(true);
                    videoView.setPlaybackListener(this, Integer.parseInt(guideItem.getVideoId()));

                    String path = LocaleSetup.getCachePath(turl);
                    // Any earlier task is cancelled and removed from DownloadManager before its
                    // replacement is added.
                    if (loadTask == null)
                    {
                        loadTask = new VideoLoadTask(turl, path, this);
                    }
                    else
                    {
                        DownloadManager.getInstance().cancel(loadTask);
                        DownloadManager.getInstance().remove(loadTask);

                        loadTask = new VideoLoadTask(turl, path, this);
                    }
                    DownloadManager.getInstance().add(loadTask);
                    // The task is registered first, then the download for this URL and path is
                    // started.
                    DownloadManager.getInstance().start(turl, path);
                }
            }
            else
            {
                // Show lottie animation
                if (lottieView != null)
                {
                    if (!lottieView.isAnimating())
                    {
                        lottieView.setVisibility(VISIBLE);
                        lottieView.playAnimation();
                        maskImage.setVisibility(GONE);
                        // clearCurrent runs only when the animation was not already playing.
                        LocaleSetup.getInstance().clearCurrent();
                    }
                }
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility == View.VISIBLE)
        {
            if (videoView != null)
            {
                // Playback resumes 200 ms after the view becomes visible, and only if the player
                // is not already playing. The runnable reads videoView when it runs, so it acts on
                // whichever player exists then.
                postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!videoView.isPlaying())
                        {
                            videoView.play();
                        }
                    }
                }, 200);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        stopLottie();
        // Pairs with the new player created on each attach.
        videoContainer.removeAllViews();
    }

    private void stopLottie()
    {
        if (lottieView != null)
        {
            if (lottieView.getVisibility() == VISIBLE)
            {
                lottieView.cancelAnimation();
                lottieView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, final int width, final int height)
    {

    }

    @Override
    public void onVideoPrepared(MediaPlayer mediaPlayer, int id)
    {

    }

    @Override
    public void onVideoCompletion(MediaPlayer mediaPlayer, int id)
    {
        // The animation is stopped only when the finished video's id matches this item's id.
        if (id == Integer.parseInt(guideItem.getVideoId()) && lottieView != null && videoView != null)
        {
            stopLottie();
        }
    }

    @Override
    public void onVideoEvent(MediaPlayer mediaPlayer, int whatEvent, int extra, int id)
    {

    }

    @Override
    public boolean onVideoError(MediaPlayer mediaPlayer, int whatError, int extra, int id)
    {
        return false;
    }

    @Override
    public boolean onVideoInfo(MediaPlayer mediaPlayer, int whatInfo, int extra, int id)
    {
        return false;
    }

    static class VideoLoadTask extends DownloadTask
    {
        /**
         * The view is held weakly so a pending download does not keep a discarded view alive; once
         * the view is collected, onSuccess does nothing.
         */
        private WeakReference<GuideItemView> viewRef;

        public VideoLoadTask(String url, String cachePath, GuideItemView view)
        {
            super(url, cachePath);
            viewRef = new WeakReference<GuideItemView>(view);
        }

        @Override
        public void onProgress(DownloadItem item, int completedSize, int totalSize)
        {
        }

        @Override
        public void onSuccess(DownloadItem item)
        {
            if (viewRef != null && viewRef.get() != null)
            {
                GuideItemView view = viewRef.get();
                // A player must exist, which means at least one attach has happened.
                if (view.videoView != null)
                {
                    view.maskImage.setVisibility(VISIBLE);
                    ImageLoader.with(AppContext.get()).load(item.getFilePath()).into(view.maskImage);
                    view.stopLottie();
                    // The downloaded file replaces the placeholder: the mask is shown and the
                    // animation stopped, then the file is played.
                    view.videoView.setVideoFilePath(item.getFilePath());
                    view.videoView.play();
                }
            }
        }
    }
}
