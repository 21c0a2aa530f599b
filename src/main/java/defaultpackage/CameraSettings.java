/*
 * Stores the app's settings, counters, timestamps and one-time UI flags as key/value pairs through
 * the PreferenceHelper singleton. Every method is static and fetches
 * PreferenceHelper.getInstance() anew, so the class itself keeps no cached copy of any value; the
 * one static field holds only what consumeAppFirstStart last read. Almost every getter passes its
 * own fallback, so a value reads as that fallback until its setter has run. A few methods do more
 * than one call: consumeAppFirstStart reads and then clears a flag, appendAlreadyBuyFilterId and
 * setInsShareImgUri read a stored string and write back a longer '#'-joined one, and
 * incrementStoreDownloadCountOfDay reads a count and writes it plus one. The holiday title and
 * content fall back to string resources reached through AppContext, and DebugConfig answers from
 * BuildFlags rather than from stored data.
 */
package defaultpackage;

import android.text.TextUtils;

import com.melbera.camera.R;

import java.io.File;

/**
 * Nothing here creates instances. A getter and its setter stay paired only because both name the
 * same key constant, or the same string literal for the guide flags near the end. Changing one
 * side alone splits them into two unrelated entries.
 */
public class CameraSettings
{
    /**
     * PreferenceHelper stores under the string value, not the constant's name. Editing a string
     * here leaves anything saved under the old string unreachable. Renaming a constant changes
     * nothing in storage.
     */
    private static final String KEY_IS_APP_FIRST_START = "IS_APP_FIRST_START";
    private static final String KEY_INIT_DB_DATA_SUCCESS = "INIT_DB_DATA_SUCCESS";
    private static final String KEY_CONFIG_SERVER_URL = "CONFIG_SERVER_URL";
    /**
     * This class has no setter for this key. getOnlyTwoCollageRatio makes each caller supply its
     * own fallback, so two callers can see different values before anything is stored.
     */
    private static final String KEY_ONLY_TWO_COLLAGE_RATIO = "ONLY_TWO_COLLAGE_RATIO";

    /**
     * Square and rect crop are two independent booleans rather than one choice. Nothing here keeps
     * them exclusive. Their fallbacks differ (square false, rect true), so on a fresh install only
     * rect reads true.
     */
    private static final String KEY_BITMAP_CROP_SQUARE = "BITMAP_CROP_SQUARE";
    private static final String KEY_BITMAP_CROP_RECT = "BITMAP_CROP_RECT";

    private static final String KEY_TOUCH_2_TAKE_PHOTO = "TOUCH_2_TAKE_PHOTO";

    private static final String KEY_PHOTO_SAVE_LOCATION = "PHOTO_SAVE_LOCATION";

    /**
     * Read with a fallback of 0, which doubles as "not yet recorded".
     */
    private static final String KEY_MAX_TEXTURE_SIZE = "MAX_TEXTURE_SIZE";

    private static final String KEY_COLLAGE_WITH_FRAME = "COLLAGE_WITH_FRAME";

    private static final String KEY_PLAY_SHUTTER_SOUND = "PLAY_SHUTTER_SOUND";

    /**
     * These three counts, like the picture count below, only have plain get and set. Raising one
     * means the caller reads, adds and writes back.
     */
    private static final String KEY_TAKE_VIDEO_COUNT = "TAKE_VIDEO_COUNT";
    private static final String KEY_TAKE_MOTION_COUNT = "TAKE_MOTION_COUNT";
    private static final String KEY_EDIT_COUNT = "EDIT_COUNT";

    private static final String KEY_TAKE_PICTURE_COUNT = "TAKE_PICTURE_COUNT";
    
    private static final String KEY_HDR_ON = "HDR_ON";

    private static final String KEY_VIGNETTE_ON = "VIGNETTE_ON";

    private static final String KEY_BLUR_STATE = "BLUR_STATE";

    /**
     * The fingerprint is kept as an opaque string. This class never parses or compares it.
     */
    private static final String KEY_CAMERA_SIZE_FINGERPRINT = "CAMERA_SIZE_FINGERPRINT";

    private static final String KEY_VIDEO_BITRATE = "VIDEO_BITRATE";

    private static final String KEY_VIDEO_FPS = "VIDEO_FPS";

    private static final String KEY_GRID_INFO = "GRID_INFO";

    private static final String KEY_SHOW_MOTION_PRESS_TIP = "SHOW_MOTION_PRESS_TIP";

    private static final String KEY_FLASH_VALUE = "FLASH_VALUE";

    private static final String KEY_TAKE_PHOTO_TIME = "TAKE_PHOTO_TIME";

    /**
     * The constant is named for video audio, but the stored key is RECORD_AUDIO_SRC. Search by
     * that string when tracing where this value is written.
     */
    private static final String KEY_VIDEO_AUDIO_SRC = "RECORD_AUDIO_SRC";

    private static final String KEY_PREVIEW_SIZE = "PREVIEW_SIZE";

    private static final String KEY_ROTATE_PREVIEW = "ROTATE_PREVIEW";

    /**
     * This key and the mirror key below use mixed-case strings, unlike most keys here. The exact
     * spelling must be kept, or earlier stored values stop being found.
     */
    private static final String KEY_FRONT_CAMERA = "FrontCamera";

    private static final String KEY_INIT_CAMERA_ID = "INIT_CAMERA_ID";

    private static final String KEY_MIRROR_FRONT_CAMERA = "MirrorFrontCamera";

    private static final String KEY_COLLAGE_DELAY_TIME = "COLLAGE_DELAY_TIME";

    private static final String KEY_SHOW_LOCATION = "SHOW_LOCATION";

    private static final String KEY_FIRST_IN_TIME_OF_DAY = "FIRST_IN_TIME_OF_DAY";

    private static final String KEY_OPEN_APP_CNT_PER_DAY = "OPEN_APP_CNT_PER_DAY";
    
    /**
     * The stored key is GIF_RECENTLY, without the _DATA suffix the constant carries.
     */
    private static final String KEY_GIF_RECENTLY_DATA = "GIF_RECENTLY";

    private static final String KEY_SHOW_THUMBNAIL_ANIMATION = "SHOW_THUMBNAIL_ANIMATION";

    private static final String KEY_IMAGE_QUALITY = "IMAGE_QUALITY";

    private static final String KEY_OPERATE_APP_CNT_PER_DAY = "OPERATE_APP_CNT_PER_DAY";

    private static final String KEY_DOWNLOAD_CNT_PER_DAY = "DOWNLOAD_CNT_PER_DAY";

    private static final String KEY_TILTSHIFT_CLICK_TIPS = "TILTSHIFT_CLICK_TIPS";

    /**
     * Holds a '#'-separated list of ids built by appendAlreadyBuyFilterId. This class has no
     * reader for it.
     */
    private static final String KEY_ALREADY_BUY_FILTER_ID = "ALREADY_BUY_FILTER_ID";

    private static final String KEY_HAS_NEW_FILTER = "HAS_NEW_FILTER";

    private static final String KEY_HAS_NEW_MARKING = "HAS_NEW_MARKING";

    private static final String KEY_FILL_IN_LIGHT = "FILL_IN_LIGHT";

    /**
     * The constant's name and its stored string differ. The string SHOW_SELECT_MULTI_PREVIEW_TIP
     * is what persists.
     */
    private static final String KEY_INTO_MULTI_SELECT_TIP = "SHOW_SELECT_MULTI_PREVIEW_TIP";

    /**
     * Two remembered share targets, each stored as a package name plus an activity name under
     * separate keys.
     */
    private static final String KEY_LAST_SHARE_IMAGE_TOOL1_PKGNAME = "LAST_SHARE_IMAGE_TOOL1_PKGNAME";
    private static final String KEY_LAST_SHARE_IMAGE_TOOL1_ACTIVITY_NAME = "LAST_SHARE_IMAGE_TOOL1_ACTIVITY_NAME";
    private static final String KEY_LAST_SHARE_IMAGE_TOOL2_PKGNAME = "LAST_SHARE_IMAGE_TOOL2_PKGNAME";
    private static final String KEY_LAST_SHARE_IMAGE_TOOL2_ACTIVITY_NAME = "LAST_SHARE_IMAGE_TOOL2_ACTIVITY_NAME";

    private static final String KEY_SAVE_IMG_IMMEDIATELY = "SAVE_IMG_IMMEDIATELY";

    private static final String KEY_COLLAGE_NEW = "COLLAGE_NEW";

    private static final String KEY_SHOW_OTHER_BEAUTY_NEW = "SHOW_OTHER_BEAUTY_NEW_ICON";

    private static final String KEY_HOLIDAY_DB_VERSION = "HOLIDAY_DB_VERSION";

    /**
     * Holds a list in which every entry is followed by '#', built up by setInsShareImgUri.
     */
    private static final String KEY_INS_SHARE_IMG_URI = "INS_SHARE_IMG_URI";

    /**
     * These two keys are camel-case strings and must be kept exactly as written.
     */
    private static final String KEY_BASIC_VIDEO_INIT = "BasicVideoInit";
    private static final String KEY_HAS_SAVE_GIF = "HasSaveGif";

    private static final String KEY_EDIT_SHOW_HAIR_COLOR_TIP = "EDIT_SHOW_HAIR_COLOR_TIP";

    private static final String KEY_SHOW_IMG_PREVIEW_DYNAMIC_TIP = "SHOW_IMG_PREVIEW_DYNAMIC_TIP";

    private static final String KEY_HAS_CHECK_PRIVACY = "HAS_CHECK_PRIVACY";

    private static final String KEY_SHOW_MAIN_FUNC_LIST_GUIDE_TIP = "SHOW_MAIN_FUNC_LIST_GUIDE_TIP";

    private static final String KEY_STORE_DOWNLOAD_COUNT_OF_DAY = "STORE_DOWNLOAD_COUNT_OF_DAY";

    /**
     * Each HAS_USE flag below is read with a fallback of false. Its setter takes any boolean, so
     * passing false clears it.
     */
    private static final String KEY_HAS_USE_BOOBJOB = "HAS_USE_BOOBJOB";
    private static final String KEY_HAS_USE_BUTTOCKS = "HAS_USE_BUTTOCKS";
    private static final String KEY_HAS_USE_COLLAGE = "HAS_USE_COLLAGE";
    private static final String KEY_HAS_USE_GIF_STICKER = "HAS_USE_GIF_STICKER";
    private static final String KEY_CAN_SHOW_GIF_STICKER = "CAN_SHOW_GIF_STICKER";
    private static final String KEY_HAS_USE_STICKER = "HAS_USE_STICKER";
    private static final String KEY_HAS_USE_HEALING = "HAS_USE_HEALING";
    private static final String KEY_HAS_USE_WHITEN = "HAS_USE_WHITEN";
    private static final String KEY_HAS_USE_SMOOTH = "HAS_USE_SMOOTH";
    private static final String KEY_HAS_USE_GLOW = "HAS_USE_GLOW";
    private static final String KEY_HAS_USE_HAIR_COLOR = "HAS_USE_HAIR_COLOR";
    private static final String KEY_HAS_USE_LIPSTICK = "HAS_USE_LIPSTICK";
    private static final String KEY_HAS_USE_EYE_TUNER = "HAS_USE_EYE_TUNER";
    private static final String KEY_HAS_USE_TALLER = "HAS_USE_TALLER";
    private static final String KEY_LAST_SHOW_TIME_MAIN_GUIDE = "LAST_SHOW_TIME_MAIN_GUIDE";
    private static final String KEY_HAS_USE_MIXER = "HAS_USE_MIXER";

    private static final String KEY_SHOW_TIP_SEL_BEYOND_30S_VIDEO = "SHOW_TIP_SEL_BEYOND_30S_VIDEO";

    /**
     * The store-update notification state is spread over several keys: a push flag, a key string,
     * an icon path and a show time. Each is read and written on its own.
     */
    private static final String KEY_NOTIFY_STORE_UPDATE_NEED_PUSH = "NOTIFY_STORE_UPDATE_NEED_PUSH";
    private static final String KEY_NOTIFY_STORE_UPDATE_KEY = "NOTIFY_STORE_UPDATE_KEY";
    private static final String KEY_NOTIFY_STORE_UPDATE_LARGE_ICON = "NOTIFY_STORE_UPDATE_LARGE_ICON";
    private static final String KEY_ENTER_MAIN_PAGE_BEFORE = "ENTER_MAIN_PAGE_BEFORE";
    private static final String KEY_NOTIFY_STORE_UPDATE_SHOW_TIME = "NOTIFY_STORE_UPDATE_SHOW_TIME";
    private static final String KEY_LAST_USE_APP_TIME = "LAST_USE_APP_TIME";
    private static final String KEY_LAST_SLIENT_USER_NOTIFY_TIME = "LAST_SLIENT_USER_NOTIFY_TIME";

    /**
     * Each feature below pairs a boolean flag with an int "time" entry. Both are read with
     * fallbacks of false and 0.
     */
    private static final String KEY_CLICK_COLLAGE_BTN = "CLICK_COLLAGE_BTN";
    private static final String KEY_SHOW_NOTIFY_COLLAGE_TIME = "SHOW_NOTIFY_COLLAGE_TIME";
    
    private static final String KEY_SAVE_VIDEO_COLLAGE = "SAVE_VIDEO_COLLAGE";
    private static final String KEY_SHOW_NOTIFY_VIDEO_COLLAGE_TIME = "SHOW_NOTIFY_VIDEO_COLLAGE_TIME";

    private static final String KEY_CLICK_FREESTYLE_BTN = "CLICK_FREESTYLE_BTN";
    private static final String KEY_SHOW_NOTIFY_FREESTYLE_TIME = "SHOW_NOTIFY_FREESTYLE_TIME";

    private static final String KEY_SAVE_DYNAMIC_TEMPLATE = "SAVE_DYNAMIC_TEMPLATE";
    private static final String KEY_SHOW_NOTIFY_DYNAMIC_TEMPLATE_TIME = "SHOW_NOTIFY_DYNAMIC_TEMPLATE_TIME";

    private static final String KEY_CLICK_CROP_BTN = "CLICK_CROP_BTN";
    private static final String KEY_SHOW_NOTIFY_CROP_TIME = "SHOW_NOTIFY_CROP_TIME";

    private static final String KEY_SAVE_GIF = "SAVE_GIF";
    private static final String KEY_SHOW_NOTIFY_GIF_TIME = "SHOW_NOTIFY_GIF_TIME";

    private static final String KEY_SHOW_VIDEO_COLLAGE_GUIDE_AGAIN = "SHOW_VIDEO_COLLAGE_GUIDE_AGAIN";
    private static final String KEY_SHOW_VIDEO_GIF_GUIDE_AGAIN = "SHOW_VIDEO_GIF_GUIDE_AGAIN";

    /**
     * The holiday notification fields each have their own key. Several fall back to fixed values
     * or string resources when nothing has been stored.
     */
    private static final String KEY_LAST_SHOW_HOLIDAY_NOTIF_TIME = "LAST_SHOW_HOLIDAY_NOTIF_TIME";
    private static final String KEY_LAST_SHOW_HOLIDAY_TITLE = "LAST_SHOW_HOLIDAY_TITLE";
    private static final String KEY_LAST_SHOW_HOLIDAY_CONTENT = "LAST_SHOW_HOLIDAY_CONTENT";
    private static final String KEY_LAST_SHOW_HOLIDAY_DAY_OF_WEEK = "LAST_SHOW_HOLIDAY_DAY_OF_WEEK";
    private static final String KEY_LAST_SHOW_HOLIDAY_HOUR_START = "LAST_SHOW_HOLIDAY_HOUR_START";
    private static final String KEY_LAST_SHOW_HOLIDAY_HOUR_END = "LAST_SHOW_HOLIDAY_HOUR_END";
    private static final String KEY_LAST_SHOW_HOLIDAY_ICON = "LAST_SHOW_HOLIDAY_ICON";

    private static final String KEY_ENABLE_NOTIFICATION = "ENABLE_NOTIFICATION";

    private static final String KEY_NEED_SHOW_SPLASH_AD = "NEED_SHOW_SPLASH_AD";

    private static final String KEY_LAST_TIME_INTO_MAIN = "LAST_TIME_INTO_MAIN";

    private static final String KEY_SHOW_BTN_RED_POT = "SHOW_BTN_RED_POT";

    private static final String KEY_SHOW_STORAGE_PERMISSION_DIALOG = "SHOW_STORAGE_PERMISSION_DIALOG";    //是存储权限弹窗

    private static final String KEY_REQ_FLOATWINDOW_PERMISSION = "REQ_FLOATWINDOW_PERMISSION";   //是悬浮窗权限

    /**
     * Written only by consumeAppFirstStart. It stays false until that method has run in the
     * current process, and afterwards holds whatever that call read.
     */
    private static boolean appFirstStart = false;

    public static void consumeAppFirstStart()
    {
        // The read must come before the write, or this would always see false. The stored flag
        // becomes false after the first call ever, so only the first call on a fresh install sets
        // appFirstStart true. A second call in the same run overwrites it with false.
        appFirstStart = PreferenceHelper.getInstance().getBoolean(KEY_IS_APP_FIRST_START, true);//是不是第一次启动应用
        PreferenceHelper.getInstance().putBoolean(KEY_IS_APP_FIRST_START, false);
    }

    public static boolean getInitDbDataSuccess()
    {
        // A fallback of false means an unset key reads as "initialisation not done".
        return PreferenceHelper.getInstance().getBoolean(KEY_INIT_DB_DATA_SUCCESS, false);
    }

    public static void setInitDbDataSuccess(boolean success)
    {
        // The caller can store false as well as true, so a failed attempt can record failure
        // explicitly.
        PreferenceHelper.getInstance().putBoolean(KEY_INIT_DB_DATA_SUCCESS, success);
    }



    public static boolean isTouchToTakePhoto()
    {
        // Off unless a caller has turned it on.
        return PreferenceHelper.getInstance().getBoolean(KEY_TOUCH_2_TAKE_PHOTO, false);
    }

    public static void setTouchToTakePhoto(boolean firstOnce)
    {
        // The parameter named firstOnce is stored directly as the touch-to-take flag.
        PreferenceHelper.getInstance().putBoolean(KEY_TOUCH_2_TAKE_PHOTO, firstOnce);
    }

    public static boolean isBitmapCropSquare()
    {
        return PreferenceHelper.getInstance().getBoolean(KEY_BITMAP_CROP_SQUARE, false);
    }

    public static void setBitmapCropSquare(boolean rectCrop)
    {
        // The argument, named rectCrop, is stored under the square-crop key.
        PreferenceHelper.getInstance().putBoolean(KEY_BITMAP_CROP_SQUARE, rectCrop);
    }

    public static boolean isBitmapCropRect()
    {
        // Reads true on a fresh install because of its fallback.
        return PreferenceHelper.getInstance().getBoolean(KEY_BITMAP_CROP_RECT, true);
    }

    public static void setBitmapCropRect(boolean rectCrop)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_BITMAP_CROP_RECT, rectCrop);
    }

    public static int getOnlyTwoCollageRatio(int def)
    {
        // The fallback comes from the caller, and no setter for this key appears in this class.
        return PreferenceHelper.getInstance().getInt(KEY_ONLY_TWO_COLLAGE_RATIO, def);
    }

    public static String getPhotoSaveLocation()
    {
        // The fallback is rebuilt on every read as ApkFileUtils.storageRoot plus File.separator
        // plus "Camera"; with a root of /sdcard that gives /sdcard/Camera. Once
        // setPhotoSaveLocation has stored a path, storageRoot no longer affects the result.
        return PreferenceHelper.getInstance().getString(KEY_PHOTO_SAVE_LOCATION, ApkFileUtils.storageRoot + File.separator + "Camera");
    }

    public static void setPhotoSaveLocation(String location)
    {
        // Stored exactly as given. This method does not check whether the directory exists.
        PreferenceHelper.getInstance().putString(KEY_PHOTO_SAVE_LOCATION, location);
    }

    public static int getMaxTextureSize()
    {
        // 0 is returned until setMaxTextureSize runs, so a caller cannot tell "never measured"
        // from a stored 0.
        return PreferenceHelper.getInstance().getInt(KEY_MAX_TEXTURE_SIZE, 0);
    }

    public static void setMaxTextureSize(int value)
    {
        PreferenceHelper.getInstance().putInt(KEY_MAX_TEXTURE_SIZE, value);
    }

    public static boolean isCollageWithFrame()
    {
        // Collage frames are off until turned on.
        return PreferenceHelper.getInstance().getBoolean(KEY_COLLAGE_WITH_FRAME, false);
    }

    public static void setCollageWithFrame(boolean withFrame)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_COLLAGE_WITH_FRAME, withFrame);
    }

    public static boolean isPlayShutterSound()
    {
        // With a fallback of true, the shutter sound plays unless it has been switched off.
        return PreferenceHelper.getInstance().getBoolean(KEY_PLAY_SHUTTER_SOUND, true);
    }

    public static void setPlayShutterSound(boolean play)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_PLAY_SHUTTER_SOUND, play);
    }

    public static int getTakeVideoCount()
    {
        // Returns 0 on a fresh install. The setter replaces the count outright.
        return PreferenceHelper.getInstance().getInt(KEY_TAKE_VIDEO_COUNT, 0);
    }

    public static void setTakeVideoCount(int count)
    {
        PreferenceHelper.getInstance().putInt(KEY_TAKE_VIDEO_COUNT, count);
    }

    public static int getTakeMotionCount()
    {
        // Works like the video count and starts at 0.
        return PreferenceHelper.getInstance().getInt(KEY_TAKE_MOTION_COUNT, 0);
    }

    public static void setTakeMotionCount(int count)
    {
        PreferenceHelper.getInstance().putInt(KEY_TAKE_MOTION_COUNT, count);
    }

    public static int getEditCount()
    {
        // Works like the other counts and starts at 0.
        return PreferenceHelper.getInstance().getInt(KEY_EDIT_COUNT, 0);
    }

    public static void setEditCount(int count)
    {
        PreferenceHelper.getInstance().putInt(KEY_EDIT_COUNT, count);
    }

    public static boolean isShowLocation()
    {
        // No setter for this key appears in this class, so the value here is false unless written
        // elsewhere.
        return PreferenceHelper.getInstance().getBoolean(KEY_SHOW_LOCATION, false);
    }

    public static int getTakePictureCount()
    {
        // Starts at 0. Callers raise it by reading it and passing the new total to
        // setTakePictureCount.
        return PreferenceHelper.getInstance().getInt(KEY_TAKE_PICTURE_COUNT, 0);
    }

    public static void setTakePictureCount(int count)
    {
        PreferenceHelper.getInstance().putInt(KEY_TAKE_PICTURE_COUNT, count);
    }
    
    public static boolean isHdrOn()
    {
        // HDR is off until a caller stores true.
        return PreferenceHelper.getInstance().getBoolean(KEY_HDR_ON, false);
    }
    
    public static void setHdrOn(boolean on)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_HDR_ON, on);
    }

    public static boolean isVignetteOn()
    {
        // The vignette is off until a caller stores true.
        return PreferenceHelper.getInstance().getBoolean(KEY_VIGNETTE_ON, false);
    }

    public static void setVignetteOn(boolean on)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_VIGNETTE_ON, on);
    }

    public static int getBlurState()
    {
        // Kept as a plain int with a fallback of 0. This class gives no meaning to the other
        // values.
        return PreferenceHelper.getInstance().getInt(KEY_BLUR_STATE, 0);
    }

    public static void setBlurState(int state)
    {
        PreferenceHelper.getInstance().putInt(KEY_BLUR_STATE, state);
    }

    public static String getCameraSizeFingerprint()
    {
        // An empty string is returned until a fingerprint has been stored.
        return PreferenceHelper.getInstance().getString(KEY_CAMERA_SIZE_FINGERPRINT, "");
    }

    public static void setCameraSizeFingerprint(String cameraSizeFingerprint)
    {
        PreferenceHelper.getInstance().putString(KEY_CAMERA_SIZE_FINGERPRINT, cameraSizeFingerprint);
    }

    public static String getVideoBitrate()
    {
        // Returned as a String, not a number. The literal "default" is the fallback, and this
        // class has no setter for it.
        return PreferenceHelper.getInstance().getString(KEY_VIDEO_BITRATE, "default");
    }

    public static String getVideoFps()
    {
        // Like the bitrate, held as a string whose fallback is the literal "default".
        return PreferenceHelper.getInstance().getString(KEY_VIDEO_FPS, "default");
    }

    public static String getPreviewSize()
    {
        // The fallback is a literal option name rather than a size. Callers must handle that value
        // as well as stored ones.
        return PreferenceHelper.getInstance().getString(KEY_PREVIEW_SIZE, "preference_preview_size_from_display");
    }

    public static String getRotatePreview()
    {
        // A rotation kept as a string, "0" when unset. Any numeric use needs parsing by the
        // caller.
        return PreferenceHelper.getInstance().getString(KEY_ROTATE_PREVIEW, "0");
    }

    public static String getGridInfo()
    {
        // An empty string is returned until setGridInfo stores something.
        return PreferenceHelper.getInstance().getString(KEY_GRID_INFO, "");
    }

    public static void setGridInfo(String gridInfo)
    {
        PreferenceHelper.getInstance().putString(KEY_GRID_INFO, gridInfo);
    }

    public static boolean isShowMotionPressTip()
    {
        // A fallback of true shows the tip until setShowMotionPressTip(false) is stored.
        return PreferenceHelper.getInstance().getBoolean(KEY_SHOW_MOTION_PRESS_TIP, true);
    }

    public static void setShowMotionPressTip(boolean show)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_SHOW_MOTION_PRESS_TIP, show);
    }

    public static String getFlashValue()
    {
        // Flash reads "flash_off" on a fresh install. Any other mode string a caller stores is
        // returned as is.
        return PreferenceHelper.getInstance().getString(KEY_FLASH_VALUE, "flash_off");
    }

    public static void setFlashValue(String flashValue)
    {
        PreferenceHelper.getInstance().putString(KEY_FLASH_VALUE, flashValue);
    }

    public static String getTakePhotoTime()
    {
        // A time stored as text, "0" when unset. This class does no parsing.
        return PreferenceHelper.getInstance().getString(KEY_TAKE_PHOTO_TIME, "0");
    }

    public static void setTakePhotoTime(String time)
    {
        PreferenceHelper.getInstance().putString(KEY_TAKE_PHOTO_TIME, time);
    }

    public static String getRecordAudioSrc()
    {
        // Read only here, with the literal "audio_src_camcorder" as fallback.
        return PreferenceHelper.getInstance().getString(KEY_VIDEO_AUDIO_SRC, "audio_src_camcorder");
    }

    public static boolean isMirrorFrontCamera()
    {
        // Mirroring is on by default, and this class has no setter for it.
        return PreferenceHelper.getInstance().getBoolean(KEY_MIRROR_FRONT_CAMERA, true);
    }

    public static boolean isFrontCamera()
    {
        // Independent of getInitCameraId. The two keys are stored separately, and nothing here
        // keeps them consistent.
        return PreferenceHelper.getInstance().getBoolean(KEY_FRONT_CAMERA, false);
    }

    public static void setFrontCamera(boolean frontCamera)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_FRONT_CAMERA, frontCamera);
    }

    public static long getCollageDelayTime()
    {
        // Returns a long, 0 when unset. This class has no setter for it.
        return PreferenceHelper.getInstance().getLong(KEY_COLLAGE_DELAY_TIME, 0);
    }

    public static boolean isShowThumbnailAnimation()
    {
        // On by default. This class has no setter for it.
        return PreferenceHelper.getInstance().getBoolean(KEY_SHOW_THUMBNAIL_ANIMATION, true);
    }

    public static String getImageQuality()
    {
        // Quality is kept as a string, "100" when unset. Callers needing a number must parse it.
        return PreferenceHelper.getInstance().getString(KEY_IMAGE_QUALITY, "100");
    }

    public static boolean isTiltshiftClickTips()
    {
        // Off until setTiltshiftClickTips(true) is stored.
        return PreferenceHelper.getInstance().getBoolean(KEY_TILTSHIFT_CLICK_TIPS, false);
    }

    public static void setTiltshiftClickTips(boolean value)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_TILTSHIFT_CLICK_TIPS, value);
    }

    public static boolean isHasNewFilter()
    {
        // Reads true on a fresh install. This class has no setter for it.
        return PreferenceHelper.getInstance().getBoolean(KEY_HAS_NEW_FILTER, true);
    }

    public static boolean isHasNewMarking()
    {
        // Reads true on a fresh install. No setter appears here.
        return PreferenceHelper.getInstance().getBoolean(KEY_HAS_NEW_MARKING, true);
    }

    public static boolean isFillInLight()
    {
        // Off until set.
        return PreferenceHelper.getInstance().getBoolean(KEY_FILL_IN_LIGHT, false);
    }

    public static void setFillInLight(boolean value)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_FILL_IN_LIGHT, value);
    }

    public static boolean isShowSelectMultiPreviewTip()
    {
        // Read only in this class, with a fallback of false.
        return PreferenceHelper.getInstance().getBoolean(KEY_INTO_MULTI_SELECT_TIP, false);
    }

    public static String getLastShareImageTool1Pkgname()
    {
        // The fallback is null, so callers must handle null when no share target has been
        // remembered.
        return PreferenceHelper.getInstance().getString(KEY_LAST_SHARE_IMAGE_TOOL1_PKGNAME, null);
    }

    public static void setLastShareImageTool1Pkgname(String pkgname)
    {
        // Only the package is written. The activity name has its own setter and key.
        PreferenceHelper.getInstance().putString(KEY_LAST_SHARE_IMAGE_TOOL1_PKGNAME, pkgname);
    }

    public static String getLastShareImageTool1ActivityName()
    {
        // Returns null when nothing is stored, just like the package getter.
        return PreferenceHelper.getInstance().getString(KEY_LAST_SHARE_IMAGE_TOOL1_ACTIVITY_NAME, null);
    }

    public static void setLastShareImageTool1ActivityName(String pkgname)
    {
        // Stores its argument as the first target's activity name. A pair stays matched only if
        // callers update both keys.
        PreferenceHelper.getInstance().putString(KEY_LAST_SHARE_IMAGE_TOOL1_ACTIVITY_NAME, pkgname);
    }

    public static String getLastShareImageTool2Pkgname()
    {
        // The second target mirrors the first: null when unset.
        return PreferenceHelper.getInstance().getString(KEY_LAST_SHARE_IMAGE_TOOL2_PKGNAME, null);
    }

    public static void setLastShareImageTool2Pkgname(String pkgname)
    {
        // Writes only the package of the second target.
        PreferenceHelper.getInstance().putString(KEY_LAST_SHARE_IMAGE_TOOL2_PKGNAME, pkgname);
    }

    public static String getLastShareImageTool2ActivityName()
    {
        // Returns null when unset.
        return PreferenceHelper.getInstance().getString(KEY_LAST_SHARE_IMAGE_TOOL2_ACTIVITY_NAME, null);
    }

    public static void setLastShareImageTool2ActivityName(String pkgname)
    {
        // Stores its argument as the second target's activity name. The package is set separately.
        PreferenceHelper.getInstance().putString(KEY_LAST_SHARE_IMAGE_TOOL2_ACTIVITY_NAME, pkgname);
    }

    public static boolean isCollageNew()
    {
        // Off until setCollageNew(true).
        return PreferenceHelper.getInstance().getBoolean(KEY_COLLAGE_NEW, false);
    }

    public static void setCollageNew(boolean isNew)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_COLLAGE_NEW, isNew);
    }

    public static boolean isShowOtherBeautyNewIcon()
    {
        // Off until set.
        return PreferenceHelper.getInstance().getBoolean(KEY_SHOW_OTHER_BEAUTY_NEW, false);
    }

    public static void setShowOtherBeautyNewIcon(boolean isNew)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_SHOW_OTHER_BEAUTY_NEW, isNew);
    }

    public static boolean isEditShowHairColorTip()
    {
        // Off until set.
        return PreferenceHelper.getInstance().getBoolean(KEY_EDIT_SHOW_HAIR_COLOR_TIP, false);
    }

    public static void setEditShowHairColorTip(boolean editShowHairColorTip)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_EDIT_SHOW_HAIR_COLOR_TIP, editShowHairColorTip);
    }

    public static boolean isShowImgPreviewDynamicTip()
    {
        // Off until set.
        return PreferenceHelper.getInstance().getBoolean(KEY_SHOW_IMG_PREVIEW_DYNAMIC_TIP, false);
    }

    public static void setShowImgPreviewDynamicTip(boolean show)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_SHOW_IMG_PREVIEW_DYNAMIC_TIP, show);
    }

    public static void setInitCameraId(int cameraId)
    {
        // Stores the id as given. There is no range check against the cameras the device has.
        PreferenceHelper.getInstance().putInt(KEY_INIT_CAMERA_ID, cameraId);
    }

    public static int getInitCameraId()
    {
        // Falls back to 1 when nothing has been stored.
        return PreferenceHelper.getInstance().getInt(KEY_INIT_CAMERA_ID, 1);
    }

    public static long getFirstInTimeOfDay()
    {
        // Uses the single-argument getLong, so the value for an unset key is whatever
        // PreferenceHelper returns in that case.
        return PreferenceHelper.getInstance().getLong(KEY_FIRST_IN_TIME_OF_DAY);
    }

    public static void setFirstInTimeOfDay(long inTime)
    {
        // Overwrites the stored time with the caller's value.
        PreferenceHelper.getInstance().putLong(KEY_FIRST_IN_TIME_OF_DAY, inTime);
    }

    public static int getOpenAppCountPerDay()
    {
        // Starts at 0. Nothing in this class resets it when a day changes.
        return PreferenceHelper.getInstance().getInt(KEY_OPEN_APP_CNT_PER_DAY, 0);
    }

    public static void setOpenAppCountPerDay(int count)
    {
        PreferenceHelper.getInstance().putInt(KEY_OPEN_APP_CNT_PER_DAY, count);
    }

    public static int getOperateAppCountPerDay()
    {
        // Starts at 0, and like the open count it is only replaced through its setter.
        return PreferenceHelper.getInstance().getInt(KEY_OPERATE_APP_CNT_PER_DAY, 0);
    }

    public static void setOperateAppCountPerDay(int count)
    {
        PreferenceHelper.getInstance().putInt(KEY_OPERATE_APP_CNT_PER_DAY, count);
    }

    public static int getDownloadCountPerDay()
    {
        // Starts at 0. It is separate from the store download count further down, which has its
        // own increment and reset.
        return PreferenceHelper.getInstance().getInt(KEY_DOWNLOAD_CNT_PER_DAY, 0);
    }

    public static void setDownloadCountPerDay(int count)
    {
        PreferenceHelper.getInstance().putInt(KEY_DOWNLOAD_CNT_PER_DAY, count);
    }

    public static void appendAlreadyBuyFilterId(String id)
    {
        // The read must come first so the new id is added to the existing list. The fallback ""
        // makes the first id stand alone.
        String idStr = PreferenceHelper.getInstance().getString(KEY_ALREADY_BUY_FILTER_ID, "");
        // If nothing is stored yet, "12" is written as "12". A later "15" becomes "12#15".
        // Duplicates are not checked, so adding "12" again gives "12#15#12". A null id is
        // concatenated as the text "null" once the list is non-empty.
        if(TextUtils.isEmpty(idStr))
            idStr = id;
        else
            idStr += "#" + id;
        // The whole joined string is written back over the old value.
        PreferenceHelper.getInstance().putString(KEY_ALREADY_BUY_FILTER_ID, idStr);
    }

    public static boolean isSaveImgImmediately()
    {
        // Off until stored elsewhere. This class has no setter for it.
        return PreferenceHelper.getInstance().getBoolean(KEY_SAVE_IMG_IMMEDIATELY, false);
    }

    public static int getHolidayDbVersion()
    {
        // 0 when unset, which compares as older than any stored positive version.
        return PreferenceHelper.getInstance().getInt(KEY_HOLIDAY_DB_VERSION, 0);
    }

    public static void setHolidayDbVersion(int version)
    {
        PreferenceHelper.getInstance().putInt(KEY_HOLIDAY_DB_VERSION, version);
    }
    
    public static String getGifRecently()
    {
        // An empty string is returned until setGifRecently runs.
        return PreferenceHelper.getInstance().getString(KEY_GIF_RECENTLY_DATA, "");
    }
    
    public static void setGifRecently(String gif)
    {
        // Replaces the whole stored string. It does not append.
        PreferenceHelper.getInstance().putString(KEY_GIF_RECENTLY_DATA, gif);
    }

    public static String getInsShareImgUri()
    {
        // Returns the accumulated list. Each entry ends with '#', and "" means empty.
        return PreferenceHelper.getInstance().getString(KEY_INS_SHARE_IMG_URI, "");
    }

    public static void setInsShareImgUri(String imgUri)
    {
        // An empty or null argument clears the list to "". Anything else is appended with a
        // trailing '#': starting from "", "a" then "b" gives "a#b#". The append reads the current
        // list first, so it depends on the earlier writes having been stored.
        if(TextUtils.isEmpty(imgUri))
            PreferenceHelper.getInstance().putString(KEY_INS_SHARE_IMG_URI, "");
        else
            PreferenceHelper.getInstance().putString(KEY_INS_SHARE_IMG_URI, getInsShareImgUri() + imgUri + "#");
    }

    public static void markBasicVideoInit()
    {
        // Only ever writes true. No method in this class clears it.
        PreferenceHelper.getInstance().putBoolean(KEY_BASIC_VIDEO_INIT, true);
    }

    public static boolean isBasicVideoInit()
    {
        // False until markBasicVideoInit has run.
        return PreferenceHelper.getInstance().getBoolean(KEY_BASIC_VIDEO_INIT, false);
    }

    public static void markHasSaveGif()
    {
        // A one-way flag set by this method.
        PreferenceHelper.getInstance().putBoolean(KEY_HAS_SAVE_GIF, true);
    }

    public static boolean isHasSaveGif()
    {
        // False until markHasSaveGif has run.
        return PreferenceHelper.getInstance().getBoolean(KEY_HAS_SAVE_GIF, false);
    }

    public static void markHasCheckPrivacy()
    {
        // Writes true only. This class offers no way to undo it.
        PreferenceHelper.getInstance().putBoolean(KEY_HAS_CHECK_PRIVACY, true);
    }

    public static boolean isHasCheckPrivacy()
    {
        // False until markHasCheckPrivacy has run.
        return PreferenceHelper.getInstance().getBoolean(KEY_HAS_CHECK_PRIVACY, false);
    }

    public static boolean isShowMainFuncListGuideTip()
    {
        // Shows the guide tip until a caller stores false.
        return PreferenceHelper.getInstance().getBoolean(KEY_SHOW_MAIN_FUNC_LIST_GUIDE_TIP, true);
    }

    public static void setShowMainFuncListGuideTip(boolean value)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_SHOW_MAIN_FUNC_LIST_GUIDE_TIP, value);
    }

    public static int getStoreDownloadCountOfDay()
    {
        // 0 when unset.
        return PreferenceHelper.getInstance().getInt(KEY_STORE_DOWNLOAD_COUNT_OF_DAY, 0);
    }

    public static void incrementStoreDownloadCountOfDay()
    {
        // On a fresh install this reads 0 and stores 1. At Integer.MAX_VALUE the +1 wraps to
        // Integer.MIN_VALUE.
        int oldCount = getStoreDownloadCountOfDay();
        PreferenceHelper.getInstance().putInt(KEY_STORE_DOWNLOAD_COUNT_OF_DAY, oldCount + 1);
    }

    public static void resetStoreDownloadCountOfDay()
    {
        // Writes 0 rather than removing the key, which reads the same as an unset key.
        PreferenceHelper.getInstance().putInt(KEY_STORE_DOWNLOAD_COUNT_OF_DAY, 0);
    }

    public static boolean isHasUseBoobjob()
    {
        // False until setHasUseBoobjob(true).
        return PreferenceHelper.getInstance().getBoolean(KEY_HAS_USE_BOOBJOB, false);
    }

    public static void setHasUseBoobjob(boolean value)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_HAS_USE_BOOBJOB, value);
    }

    public static boolean isHasUseButtocks()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean(KEY_HAS_USE_BUTTOCKS, false);
    }

    public static void setHasUseButtocks(boolean value)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_HAS_USE_BUTTOCKS, value);
    }

    public static boolean isHasUseCollage()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean(KEY_HAS_USE_COLLAGE, false);
    }

    public static void setHasUseCollage(boolean value)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_HAS_USE_COLLAGE, value);
    }

    public static boolean isHasUseGifSticker()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean(KEY_HAS_USE_GIF_STICKER, false);
    }

    public static void setHasUseGifSticker(boolean value)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_HAS_USE_GIF_STICKER, value);
    }

    public static boolean isCanShowGifSticker()
    {
        // Separate from the has-used flag above. Both are plain booleans that default to false.
        return PreferenceHelper.getInstance().getBoolean(KEY_CAN_SHOW_GIF_STICKER, false);
    }

    public static void setCanShowGifSticker(boolean value)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_CAN_SHOW_GIF_STICKER, value);
    }

    public static boolean isHasUseSticker()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean(KEY_HAS_USE_STICKER, false);
    }

    public static void setHasUseSticker(boolean value)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_HAS_USE_STICKER, value);
    }

    public static boolean isHasUseHealing()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean(KEY_HAS_USE_HEALING, false);
    }

    public static void setHasUseHealing(boolean value)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_HAS_USE_HEALING, value);
    }

    public static boolean isHasUseWhiten()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean(KEY_HAS_USE_WHITEN, false);
    }

    public static void setHasUseWhiten(boolean value)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_HAS_USE_WHITEN, value);
    }

    public static boolean isHasUseSmooth()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean(KEY_HAS_USE_SMOOTH, false);
    }

    public static void setHasUseSmooth(boolean value)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_HAS_USE_SMOOTH, value);
    }

    public static boolean isHasUseGlow()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean(KEY_HAS_USE_GLOW, false);
    }

    public static void setHasUseGlow(boolean value)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_HAS_USE_GLOW, value);
    }

    public static boolean isHasUseHairColor()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean(KEY_HAS_USE_HAIR_COLOR, false);
    }

    public static void setHasUseHairColor(boolean value)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_HAS_USE_HAIR_COLOR, value);
    }

    public static boolean isHasUseLipstick()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean(KEY_HAS_USE_LIPSTICK, false);
    }

    public static void setHasUseLipstick(boolean value)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_HAS_USE_LIPSTICK, value);
    }

    public static boolean isHasUseEyeTuner()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean(KEY_HAS_USE_EYE_TUNER, false);
    }

    public static void setHasUseEyeTuner(boolean value)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_HAS_USE_EYE_TUNER, value);
    }

    public static boolean isHasUseTaller()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean(KEY_HAS_USE_TALLER, false);
    }

    public static void setHasUseTaller(boolean value)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_HAS_USE_TALLER, value);
    }

    public static void recordLastShowTimeMainGuide()
    {
        // Stores the current wall-clock time in milliseconds, so a change to the device clock
        // shifts later comparisons.
        PreferenceHelper.getInstance().putLong(KEY_LAST_SHOW_TIME_MAIN_GUIDE, System.currentTimeMillis());
    }

    public static long getLastShowTimeMainGuide()
    {
        // Returns 0 when the guide has never been recorded, so "now minus this" is very large and
        // an unset value looks long past.
        return PreferenceHelper.getInstance().getLong(KEY_LAST_SHOW_TIME_MAIN_GUIDE, 0);
    }

    public static boolean isHasUseMixer()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean(KEY_HAS_USE_MIXER, false);
    }

    public static void setHasUseMixer(boolean value)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_HAS_USE_MIXER, value);
    }

    public static boolean isShowTipSelBeyond30sVideo()
    {
        // Returns true until setShowTipSelBeyond30sVideo(false) is stored.
        return PreferenceHelper.getInstance().getBoolean(KEY_SHOW_TIP_SEL_BEYOND_30S_VIDEO, true);
    }

    public static void setShowTipSelBeyond30sVideo(boolean isShow)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_SHOW_TIP_SEL_BEYOND_30S_VIDEO, isShow);
    }

    public static boolean isNotifyStoreUpdateNeedPush()
    {
        // False until a push has been requested.
        return PreferenceHelper.getInstance().getBoolean(KEY_NOTIFY_STORE_UPDATE_NEED_PUSH, false);
    }

    public static void setNotifyStoreUpdateNeedPush(boolean isNeedPush)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_NOTIFY_STORE_UPDATE_NEED_PUSH, isNeedPush);
    }

    public static String getNotifyStoreUpdateKey()
    {
        // An empty string is returned when no key has been stored.
        return PreferenceHelper.getInstance().getString(KEY_NOTIFY_STORE_UPDATE_KEY, "");
    }

    public static void setNotifyStoreUpdateKey(String key)
    {
        PreferenceHelper.getInstance().putString(KEY_NOTIFY_STORE_UPDATE_KEY, key);
    }

    public static String getNotifyStoreUpdateLargeIcon()
    {
        // An empty string means no icon path has been stored.
        return PreferenceHelper.getInstance().getString(KEY_NOTIFY_STORE_UPDATE_LARGE_ICON, "");
    }

    public static void setNotifyStoreUpdateLargeIcon(String iconPath)
    {
        PreferenceHelper.getInstance().putString(KEY_NOTIFY_STORE_UPDATE_LARGE_ICON, iconPath);
    }

    public static void markEnterMainPageBefore()
    {
        // Writes true only. This class has no reader for this key.
        PreferenceHelper.getInstance().putBoolean(KEY_ENTER_MAIN_PAGE_BEFORE, true);
    }

    public static long getNotifyStoreUpdateShowTime()
    {
        // Returns 0 when never shown.
        return PreferenceHelper.getInstance().getLong(KEY_NOTIFY_STORE_UPDATE_SHOW_TIME, 0);
    }

    public static void setNotifyStoreUpdateShowTime(long time)
    {
        PreferenceHelper.getInstance().putLong(KEY_NOTIFY_STORE_UPDATE_SHOW_TIME, time);
    }

    public static long getLastUseAppTime()
    {
        // Because the fallback is the current time, a caller computing "now minus last use" gets
        // about 0 on a fresh install, rather than a huge gap.
        return PreferenceHelper.getInstance().getLong(KEY_LAST_USE_APP_TIME, System.currentTimeMillis());//默认上次使用app时间为现在
    }

    public static void setLastUseAppTime(long time)
    {
        // Overwrites the stored time with the caller's value.
        PreferenceHelper.getInstance().putLong(KEY_LAST_USE_APP_TIME, time);
    }

    public static long getLastSlientUserNotifyTime()
    {
        // Like the last-use time, an unset value reads as the current moment, so elapsed time
        // starts near 0.
        return PreferenceHelper.getInstance().getLong(KEY_LAST_SLIENT_USER_NOTIFY_TIME, System.currentTimeMillis());//默认弹出推送时间为现在
    }

    public static void setLastSlientUserNotifyTime(long time)
    {
        PreferenceHelper.getInstance().putLong(KEY_LAST_SLIENT_USER_NOTIFY_TIME, time);
    }

    public static boolean isClickCollageBtn()
    {
        // False until the collage button is recorded as clicked.
        return PreferenceHelper.getInstance().getBoolean(KEY_CLICK_COLLAGE_BTN, false);
    }

    public static void setClickCollageBtn(boolean clickCollageBtn)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_CLICK_COLLAGE_BTN, clickCollageBtn);
    }

    public static int getShowNotifyCollageTime()
    {
        // An int with a fallback of 0, unlike the long timestamps elsewhere in this class.
        return PreferenceHelper.getInstance().getInt(KEY_SHOW_NOTIFY_COLLAGE_TIME, 0);
    }

    public static void setShowNotifyCollageTime(int time)
    {
        PreferenceHelper.getInstance().putInt(KEY_SHOW_NOTIFY_COLLAGE_TIME, time);
    }

    public static boolean isSaveVideoCollage()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean(KEY_SAVE_VIDEO_COLLAGE, false);
    }

    public static void setSaveVideoCollage(boolean saveVideoCollage)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_SAVE_VIDEO_COLLAGE, saveVideoCollage);
    }

    public static int getShowNotifyVideoCollageTime()
    {
        // An int with a fallback of 0.
        return PreferenceHelper.getInstance().getInt(KEY_SHOW_NOTIFY_VIDEO_COLLAGE_TIME, 0);
    }

    public static void setShowNotifyVideoCollageTime(int time)
    {
        PreferenceHelper.getInstance().putInt(KEY_SHOW_NOTIFY_VIDEO_COLLAGE_TIME, time);
    }

    public static boolean isClickFreestyleBtn()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean(KEY_CLICK_FREESTYLE_BTN, false);
    }

    public static void setClickFreestyleBtn(boolean clickFreestyleBtn)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_CLICK_FREESTYLE_BTN, clickFreestyleBtn);
    }

    public static int getShowNotifyFreestyleTime()
    {
        // An int with a fallback of 0.
        return PreferenceHelper.getInstance().getInt(KEY_SHOW_NOTIFY_FREESTYLE_TIME, 0);
    }

    public static void setShowNotifyFreestyleTime(int time)
    {
        PreferenceHelper.getInstance().putInt(KEY_SHOW_NOTIFY_FREESTYLE_TIME, time);
    }

    public static boolean isSaveDynamicTemplate()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean(KEY_SAVE_DYNAMIC_TEMPLATE, false);
    }

    public static void setSaveDynamicTemplate(boolean saveDynamicTemplate)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_SAVE_DYNAMIC_TEMPLATE, saveDynamicTemplate);
    }

    public static int getShowNotifyDynamicTemplateTime()
    {
        // An int with a fallback of 0.
        return PreferenceHelper.getInstance().getInt(KEY_SHOW_NOTIFY_DYNAMIC_TEMPLATE_TIME, 0);
    }

    public static void setShowNotifyDynamicTemplateTime(int time)
    {
        PreferenceHelper.getInstance().putInt(KEY_SHOW_NOTIFY_DYNAMIC_TEMPLATE_TIME, time);
    }

    public static boolean isClickCropBtn()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean(KEY_CLICK_CROP_BTN, false);
    }

    public static void setClickCropBtn(boolean clickCropBtn)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_CLICK_CROP_BTN, clickCropBtn);
    }

    public static int getShowNotifyCropTime()
    {
        // An int with a fallback of 0.
        return PreferenceHelper.getInstance().getInt(KEY_SHOW_NOTIFY_CROP_TIME, 0);
    }

    public static void setShowNotifyCropTime(int time)
    {
        PreferenceHelper.getInstance().putInt(KEY_SHOW_NOTIFY_CROP_TIME, time);
    }

    public static boolean isSaveGif()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean(KEY_SAVE_GIF, false);
    }

    public static void setSaveGif(boolean saveGif)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_SAVE_GIF, saveGif);
    }

    public static int getShowNotifyGifTime()
    {
        // An int with a fallback of 0.
        return PreferenceHelper.getInstance().getInt(KEY_SHOW_NOTIFY_GIF_TIME, 0);
    }

    public static void setShowNotifyGifTime(int time)
    {
        PreferenceHelper.getInstance().putInt(KEY_SHOW_NOTIFY_GIF_TIME, time);
    }

    public static boolean isShowVideoCollageGuideAgain()
    {
        // False unless a caller asks for the guide to be shown again.
        return PreferenceHelper.getInstance().getBoolean(KEY_SHOW_VIDEO_COLLAGE_GUIDE_AGAIN, false);
    }

    public static void setShowVideoCollageGuideAgain(boolean showVideoCollageGuideAgain)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_SHOW_VIDEO_COLLAGE_GUIDE_AGAIN, showVideoCollageGuideAgain);
    }

    public static boolean isShowVideoGifGuideAgain()
    {
        // False unless set.
        return PreferenceHelper.getInstance().getBoolean(KEY_SHOW_VIDEO_GIF_GUIDE_AGAIN, false);
    }

    public static void setShowVideoGifGuideAgain(boolean showVideoGifGuideAgain)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_SHOW_VIDEO_GIF_GUIDE_AGAIN, showVideoGifGuideAgain);
    }

    public static void setLastShowHolidayNotifTime(long value)
    {
        // Stores the caller's long value as given.
        PreferenceHelper.getInstance().putLong(KEY_LAST_SHOW_HOLIDAY_NOTIF_TIME, value);
    }

    public static long getLastShowHolidayNotifTime()
    {
        // Returns 0 when no holiday notification has been recorded.
        return PreferenceHelper.getInstance().getLong(KEY_LAST_SHOW_HOLIDAY_NOTIF_TIME, 0);
    }

    public static String getLastShowHolidayTitle()
    {
        // Java evaluates the resource lookup before getString runs, so AppContext.getContext()
        // must be usable on every call, even when a stored title exists.
        return PreferenceHelper.getInstance().getString(KEY_LAST_SHOW_HOLIDAY_TITLE, AppContext.getContext().getResources().getString(R.string.notify_holiday_title));
    }

    public static void setLastShowHolidayTitle(String value)
    {
        // Stores the title as given. A stored value replaces the resource fallback.
        PreferenceHelper.getInstance().putString(KEY_LAST_SHOW_HOLIDAY_TITLE, value);
    }

    public static String getLastShowHolidayContent()
    {
        // As with the title, the resource is read on each call whether or not a stored content
        // string exists.
        return PreferenceHelper.getInstance().getString(KEY_LAST_SHOW_HOLIDAY_CONTENT, AppContext.getContext().getResources().getString(R.string.notify_holiday_content));
    }

    public static void setLastShowHolidayContent(String value)
    {
        // Stores the content as given.
        PreferenceHelper.getInstance().putString(KEY_LAST_SHOW_HOLIDAY_CONTENT, value);
    }

    public static int getLastShowHolidayDayOfWeek()
    {
        // Falls back to 6 when unset.
        return PreferenceHelper.getInstance().getInt(KEY_LAST_SHOW_HOLIDAY_DAY_OF_WEEK, 6);
    }

    public static void setLastShowHolidayDayOfWeek(int value)
    {
        // Stored as given. The setter does no range check.
        PreferenceHelper.getInstance().putInt(KEY_LAST_SHOW_HOLIDAY_DAY_OF_WEEK, value);
    }

    public static int getLastShowHolidayHourStart()
    {
        // Falls back to 19. The setter does not check it against the end hour.
        return PreferenceHelper.getInstance().getInt(KEY_LAST_SHOW_HOLIDAY_HOUR_START, 19);
    }

    public static void setLastShowHolidayHourStart(int value)
    {
        // Stored as given.
        PreferenceHelper.getInstance().putInt(KEY_LAST_SHOW_HOLIDAY_HOUR_START, value);
    }

    public static int getLastShowHolidayHourEnd()
    {
        // Falls back to 21.
        return PreferenceHelper.getInstance().getInt(KEY_LAST_SHOW_HOLIDAY_HOUR_END, 21);
    }

    public static void setLastShowHolidayHourEnd(int value)
    {
        // Stored as given, with no check that it is after the start hour.
        PreferenceHelper.getInstance().putInt(KEY_LAST_SHOW_HOLIDAY_HOUR_END, value);
    }

    public static String getLastShowHolidayIcon()
    {
        // An empty string means no icon has been stored.
        return PreferenceHelper.getInstance().getString(KEY_LAST_SHOW_HOLIDAY_ICON, "");
    }

    public static void setLastShowHolidayIcon(String value)
    {
        // Stored as given.
        PreferenceHelper.getInstance().putString(KEY_LAST_SHOW_HOLIDAY_ICON, value);
    }

    public static void setEnableNotification(boolean enable)//是否启用系统通知
    {
        // The stored boolean replaces the true fallback used by isEnableNotification.
        PreferenceHelper.getInstance().putBoolean(KEY_ENABLE_NOTIFICATION, enable);
    }

    public static boolean isEnableNotification()
    {//用来控制是否启用通知
        // Notifications count as enabled until false is stored.
        return PreferenceHelper.getInstance().getBoolean(KEY_ENABLE_NOTIFICATION, true);
    }

    public static boolean isNeedShowSplashAd()
    {
        // False until markNeedShowSplashAd runs. Nothing in this class sets it back to false.
        return PreferenceHelper.getInstance().getBoolean(KEY_NEED_SHOW_SPLASH_AD, false);
    }

    public static void markNeedShowSplashAd()
    {
        // Writes true only.
        PreferenceHelper.getInstance().putBoolean(KEY_NEED_SHOW_SPLASH_AD, true);
    }

    public static void setLastTimeIntoMain(long value)
    {
        // Setter only. This class has no reader for this key.
        PreferenceHelper.getInstance().putLong(KEY_LAST_TIME_INTO_MAIN, value);
    }

    public static boolean isShowBtnRedPot()
    {
        // Shows the red dot until false is stored.
        return PreferenceHelper.getInstance().getBoolean(KEY_SHOW_BTN_RED_POT, true);
    }

    public static void setShowBtnRedPot(boolean showBtnRedPot)
    {
        PreferenceHelper.getInstance().putBoolean(KEY_SHOW_BTN_RED_POT, showBtnRedPot);
    }

    public static void setShowStoragePermissionDialog(boolean showStoragePermissionDialog)
    {
        // Stores whether the storage permission dialog should still appear.
        PreferenceHelper.getInstance().putBoolean(KEY_SHOW_STORAGE_PERMISSION_DIALOG, showStoragePermissionDialog);
    }

    public static boolean isShowStoragePermissionDialog()
    {
        // True on a fresh install, so the dialog is shown until a caller stores false.
        return PreferenceHelper.getInstance().getBoolean(KEY_SHOW_STORAGE_PERMISSION_DIALOG, true);
    }

    public static void setReqFloatwindowPermission(boolean showReqFloatwindowPermission)
    {
        // Stores whether the floating-window permission request should still be made.
        PreferenceHelper.getInstance().putBoolean(KEY_REQ_FLOATWINDOW_PERMISSION, showReqFloatwindowPermission);
    }

    public static boolean isReqFloatwindowPermission()
    {
        // True until a caller stores false.
        return PreferenceHelper.getInstance().getBoolean(KEY_REQ_FLOATWINDOW_PERMISSION, true);
    }

    /**
     * Address of the content config server (configs, store items). Defaults to the stand-in
     * server on this machine (stubs/contentserver), which the README starts on port 8765.
     */
    public static String getConfigServerUrl()
    {
        // Once setConfigServerUrl has stored a value, that value replaces the fallback completely.
        return PreferenceHelper.getInstance().getString(KEY_CONFIG_SERVER_URL, "http://127.0.0.1:8765");
    }

    public static void setConfigServerUrl(String url)
    {
        // Stored as given. This method does no format check of the URL.
        PreferenceHelper.getInstance().putString(KEY_CONFIG_SERVER_URL, url);
    }

    /** Runtime debug switches; off in a release build. */
    public static class DebugConfig
    {
        /**
         * Decided by BuildFlags at build level, not by a stored preference, so no setter in this
         * class can change it.
         */
        public static boolean isDebugEnabled()
        {
            return BuildFlags.isDebug();
        }
    }

    // Editor guides: each one-time flag is stored under its own key.

    public static boolean isMopiGuideShown()
    {
        // The key here is a string literal written out separately in the getter and the setter, so
        // both spellings must change together.
        return PreferenceHelper.getInstance().getBoolean("MOPI_GUIDE_SHOWN", false);
    }

    public static void setMopiGuideShown(boolean value)
    {
        // Same literal as the getter, stored as given.
        PreferenceHelper.getInstance().putBoolean("MOPI_GUIDE_SHOWN", value);
    }

    public static boolean isRepairGuideShown()
    {
        // False until setRepairGuideShown(true).
        return PreferenceHelper.getInstance().getBoolean("REPAIR_GUIDE_SHOWN", false);
    }

    public static void setRepairGuideShown(boolean value)
    {
        // Uses the same literal key as the getter above.
        PreferenceHelper.getInstance().putBoolean("REPAIR_GUIDE_SHOWN", value);
    }

    public static boolean isWhitenGuideShown()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean("WHITEN_GUIDE_SHOWN", false);
    }

    public static void setWhitenGuideShown(boolean value)
    {
        // The key matches the getter's literal.
        PreferenceHelper.getInstance().putBoolean("WHITEN_GUIDE_SHOWN", value);
    }

    public static boolean isHairGuideShown()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean("HAIR_GUIDE_SHOWN", false);
    }

    public static void setHairGuideShown(boolean value)
    {
        // The key matches the getter's literal.
        PreferenceHelper.getInstance().putBoolean("HAIR_GUIDE_SHOWN", value);
    }

    public static boolean isLipGuideShown()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean("LIP_GUIDE_SHOWN", false);
    }

    public static void setLipGuideShown(boolean value)
    {
        // The key matches the getter's literal.
        PreferenceHelper.getInstance().putBoolean("LIP_GUIDE_SHOWN", value);
    }

    public static boolean isEyesGuideShown()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean("EYES_GUIDE_SHOWN", false);
    }

    public static void setEyesGuideShown(boolean value)
    {
        // The key matches the getter's literal.
        PreferenceHelper.getInstance().putBoolean("EYES_GUIDE_SHOWN", value);
    }

    public static boolean isTailGuideShown()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean("TAIL_GUIDE_SHOWN", false);
    }

    public static void setTailGuideShown(boolean value)
    {
        // The key matches the getter's literal.
        PreferenceHelper.getInstance().putBoolean("TAIL_GUIDE_SHOWN", value);
    }

    public static boolean isWhiteTeethGuideShown()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean("WHITE_TEETH_GUIDE_SHOWN", false);
    }

    public static void setWhiteTeethGuideShown(boolean value)
    {
        // The key matches the getter's literal.
        PreferenceHelper.getInstance().putBoolean("WHITE_TEETH_GUIDE_SHOWN", value);
    }

    public static boolean isBoobjobGuideShown()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean("BOOBJOB_GUIDE_SHOWN", false);
    }

    public static void setBoobjobGuideShown(boolean value)
    {
        // The key matches the getter's literal.
        PreferenceHelper.getInstance().putBoolean("BOOBJOB_GUIDE_SHOWN", value);
    }

    public static boolean isButtocksGuideShown()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean("BUTTOCKS_GUIDE_SHOWN", false);
    }

    public static void setButtocksGuideShown(boolean value)
    {
        // The key matches the getter's literal.
        PreferenceHelper.getInstance().putBoolean("BUTTOCKS_GUIDE_SHOWN", value);
    }

    public static boolean isMixerGuideShown()
    {
        // False until set.
        return PreferenceHelper.getInstance().getBoolean("MIXER_GUIDE_SHOWN", false);
    }

    public static void setMixerGuideShown(boolean value)
    {
        // The key matches the getter's literal.
        PreferenceHelper.getInstance().putBoolean("MIXER_GUIDE_SHOWN", value);
    }

    /** The editor's guide overlay answers taps until it is dismissed once. */
    public static boolean isGuideEnabled()
    {
        // True on a fresh install.
        return PreferenceHelper.getInstance().getBoolean("EDIT_GUIDE_ENABLED", true);
    }

    public static void setGuideEnabled(boolean value)
    {
        // Storing false keeps the guide off on later launches too, until true is stored again.
        PreferenceHelper.getInstance().putBoolean("EDIT_GUIDE_ENABLED", value);
    }

    public static boolean isGifToVideoTipShown()
    {
        // False until the no-argument setter below has run.
        return PreferenceHelper.getInstance().getBoolean("GIF_TO_VIDEO_TIP_SHOWN", false);
    }

    public static void setGifToVideoTipShown()
    {
        // Takes no argument and only ever writes true, so this class offers no way to show the tip
        // again.
        PreferenceHelper.getInstance().putBoolean("GIF_TO_VIDEO_TIP_SHOWN", true);
    }

    /** Whether the sticker tool opens with its sticker panel showing. */
    public static boolean shouldShowStickerBar()
    {
        // Only a getter exists here, so the bar reads as shown unless the key has been written
        // elsewhere.
        return PreferenceHelper.getInstance().getBoolean("SHOW_STICKER_BAR", true);
    }
}
